/*
 * Shows one header row per floor by binding a FloorModel to the rv_header layout and writing only
 * its floor name into tvHeader; the Context argument is not stored.
 */
package com.jalrino.shalby.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.shalby.model.FloorModel;

import java.util.ArrayList;

public class FloorAdapter extends BaseQuickAdapter<FloorModel, BaseViewHolder> {


    public FloorAdapter(Context context, ArrayList<FloorModel> arrayList) {
        super(R.layout.rv_header, arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, FloorModel item) {
        helper.setText(R.id.tvHeader, item.getFloorName());
    }
}
