/*
 * Shows appliance names in a strip and highlights the one whose API id equals applianceId; items
 * are matched by API id, not by position.
 */
package com.jalrino.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;

import java.util.List;

public class ApplianceHorizontalAdapter extends BaseQuickAdapter<ApplianceModel, BaseViewHolder> {

    private List<ApplianceModel> applianceModels;
    /**
     * Public so a caller can move the highlight, which shows after the rows are bound again.
     */
    public int applianceId;

    public ApplianceHorizontalAdapter(List<ApplianceModel> data, int applianceID) {
        super(R.layout.raw_roome, data);
        this.applianceId = applianceID;
        this.applianceModels = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplianceModel item) {
        helper.setText(R.id.tvName, item.getName());
        // Matching name cells get a light blue background and all others a dark one, e.g. with
        // applianceId 12 only the item whose API id is 12 is blue.
        if (applianceId == item.getApiId()) {
            helper.setBackgroundColor(R.id.tvName, Color.parseColor("#ff00afef"));
        } else {
            helper.setBackgroundColor(R.id.tvName, Color.parseColor("#3E3933"));
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, so it follows that list even if
        // the adapter's data is later replaced.
        return applianceModels.size();
    }


}
