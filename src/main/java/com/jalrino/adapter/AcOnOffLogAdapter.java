package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.AcOnOffLogModel;
import com.jalrino.tools.DateFormat;

import java.util.ArrayList;

/**
 * Rows of an AC's on/off log: date, time, the new status and the device that switched it.
 */
public class AcOnOffLogAdapter extends BaseQuickAdapter<AcOnOffLogModel, BaseViewHolder> {

    public AcOnOffLogAdapter(ArrayList<AcOnOffLogModel> data) {
        // The layout is fixed. Rows are shown in the order of the given list.
        super(R.layout.row_ac_on_off_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AcOnOffLogModel item) {
        // The time is held in seconds and scaled to milliseconds.
        helper.setText(R.id.tvDate, DateFormat.applyFormat(item.getTime() * 1000L, "dd-MM-yyyy"));
        helper.setText(R.id.tvTime, DateFormat.applyFormat(item.getTime() * 1000L, "hh:mm a"));
        // Status 1 shows on. Any other value shows off.
        helper.setText(R.id.tvStatus, mContext.getString(item.getStatus() == 1 ? R.string.ac_on : R.string.ac_off));
        helper.setText(R.id.tvDeviceName, item.getDevice_name());
    }
}
