/*
 * Shows each TV by name in a room-selection row and makes the name view a child click target. A
 * tap is then reported to the adapter's child click listener along with the row position.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.entTV;

import java.util.List;

public class TVSetupRecyclerAdapter extends BaseQuickAdapter<entTV, BaseViewHolder> {

    public TVSetupRecyclerAdapter(Context activity, List<entTV> tvSetupEntities) {
        super(R.layout.row_room_selection, tvSetupEntities);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, entTV tvSetupEntity) {
        baseViewHolder.setText(R.id.tvName,tvSetupEntity.getTV_NAME());
        // Registered on every bind so that recycled rows keep reporting taps on the name.
        baseViewHolder.addOnClickListener(R.id.tvName);
    }
}
