/*
 * Shows one curtain name per row in the row_room_selection layout and makes that name text
 * clickable on its own.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.entCurtain;

import java.util.List;

public class CurtainSetupRecyclerAdapter extends BaseQuickAdapter<entCurtain, BaseViewHolder> {
    public CurtainSetupRecyclerAdapter(Context context, List<entCurtain> data) {
        super(R.layout.row_room_selection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, entCurtain item) {
        helper.setText(R.id.tvName, item.getCURTAIN_NAME());
        // Taps on tvName reach the listener set through the base adapter's item-child-click
        // callback, not a plain item click.
        helper.addOnClickListener(R.id.tvName);
    }
}
