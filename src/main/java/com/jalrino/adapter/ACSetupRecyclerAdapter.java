package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.entAC;

import java.util.List;

/**
 * Lists ACs by name for renaming; taps on the name are reported through the adapter's child click
 * listener.
 */
public class ACSetupRecyclerAdapter extends BaseQuickAdapter<entAC, BaseViewHolder> {

    public ACSetupRecyclerAdapter(Context context, List<entAC> acs) {
        // The context is not kept. Rows reuse the room selection layout.
        super(R.layout.row_room_selection, acs);
    }

    @Override
    protected void convert(BaseViewHolder helper, entAC item) {
        helper.setText(R.id.tvName, item.getAC_NAME());
        // Only the name reports taps, through the adapter's child click listener, not its item
        // click listener.
        helper.addOnClickListener(R.id.tvName);
    }
}
