package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplOnOffLogModel;
import com.jalrino.tools.DateFormat;

import java.util.ArrayList;

/**
 * An appliance's on/off log, one row per change: the date and time it happened and whether the
 * appliance went on or off.
 */
public class ApplOnOffLogAdapter extends BaseQuickAdapter<ApplOnOffLogModel, BaseViewHolder> {

    public ApplOnOffLogAdapter(ArrayList<ApplOnOffLogModel> data) {
        super(R.layout.row_appl_on_off_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplOnOffLogModel item) {
        // changed_on is in seconds, as getHours reads it.
        helper.setText(R.id.tvDate, DateFormat.applyFormat(item.getChanged_on() * 1000L, "dd-MM-yyyy"));
        // The 1000L makes the product a long. An int product would overflow past about 2.1 million
        // seconds.
        helper.setText(R.id.tvTime, DateFormat.applyFormat(item.getChanged_on() * 1000L, "hh:mm a"));
        // Status 1 means switched on. Any other value reads as switched off.
        helper.setText(R.id.tvStatus, mContext.getString(item.getStatus() == 1 ? R.string.switched_on : R.string.switched_off));
    }
}
