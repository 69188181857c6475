package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.BedHistoryModel;
import com.jalrino.tools.DateFormat;

import java.util.ArrayList;

/**
 * Shows a bed's status changes, newest first, numbered down from the list size, with the date and
 * time of each change and the name of the status it changed to.
 */
public class BedHistoryAdapter extends BaseQuickAdapter<BedHistoryModel, BaseViewHolder> {

    public BedHistoryAdapter(ArrayList<BedHistoryModel> data) {
        super(R.layout.row_bed_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BedHistoryModel item) {
        // Numbers count down: with 5 entries the first row shows 5 and the last shows 1. The + ""
        // makes it text, so setText does not take the int for a resource id.
        helper.setText(R.id.tvRowNo, getData().size() - helper.getAdapterPosition() + "");
        // changed_on is in seconds.
        helper.setText(R.id.tvDate, DateFormat.applyFormat(item.getChanged_on() * 1000L, "dd-MM-yyyy"));
        helper.setText(R.id.tvTime, DateFormat.applyFormat(item.getChanged_on() * 1000L, "hh:mm a"));
        helper.setText(R.id.tvStatus, item.getStatus_name());
    }
}
