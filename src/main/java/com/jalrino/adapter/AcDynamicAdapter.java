package com.jalrino.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.tools.Constants;

import java.util.List;

/**
 * The learned buttons of a type B AC, one row each with mode icon, mode, wind and temperature.
 * getView hands out the views of the first row for the intro tour.
 */
public class AcDynamicAdapter extends BaseQuickAdapter<AC_B_Setting_List, BaseViewHolder> {

    private BaseViewHolder firstRow;

    public AcDynamicAdapter(Context context, int layoutResId, List<AC_B_Setting_List> data) {
        // The context is not kept.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AC_B_Setting_List item) {
        // Holders are recycled, so firstRow may later be showing another position's data.
        if (helper.getAdapterPosition() == 0) {
            firstRow = helper;
        }
        // The icon is chosen by the mode name, so names must match what
        // Constants.getImageForAcBMode knows.
        helper.setImageResource(R.id.ivModeACB, Constants.getImageForAcBMode(item.getModeName()));
        helper.setText(R.id.tvModeACB, item.getModeName());
        helper.setText(R.id.tvAirACB, item.getWindName());
        helper.setText(R.id.tvTempACB, item.getTempAc());
    }

    /**
     * The view with this id in the first row, or null before a row is bound.
     */
    public View getView(int viewId) {
        return firstRow == null ? null : firstRow.getView(viewId);
    }
}
