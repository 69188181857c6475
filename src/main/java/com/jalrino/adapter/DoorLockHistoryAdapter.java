/*
 * Lists door lock events with a countdown row number, date, time and a locked or unlocked icon,
 * hiding the percentage field of the shared history row.
 */
package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.DoorLockHistoryModel;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DateFormat;

import java.util.ArrayList;

public class DoorLockHistoryAdapter extends BaseQuickAdapter<DoorLockHistoryModel, BaseViewHolder> {

    private ArrayList<DoorLockHistoryModel> data;

    public DoorLockHistoryAdapter(ArrayList<DoorLockHistoryModel> data) {
        super(R.layout.row_history,data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, DoorLockHistoryModel item) {
        // Counts down from the list size, so with 3 items position 0 yields 3 before
        // Constants.getThreeDigit formats it.
        helper.setText(R.id.tvRowNo, Constants.getThreeDigit( data.size() - helper.getAbsoluteAdapterPosition()) + "");
        helper.setText(R.id.tvDate, DateFormat.applyFormat(item.getDoorLockUtcTime()*1000L, "dd-MM-yyyy"));
        helper.setText(R.id.tvTime, DateFormat.applyFormat(item.getDoorLockUtcTime()*1000L, "hh:mm a"));
        helper.setVisible(R.id.tvPercentage, false);
        helper.setVisible(R.id.ivLockStatus, true);

        // Only status 0 shows the lock icon; every other value shows the unlock icon.
        if (item.getDoorLockStatus() == 0)
            helper.setImageResource(R.id.ivLockStatus, R.drawable.ic_lock);
        else
            helper.setImageResource(R.id.ivLockStatus, R.drawable.ic_unlock);
    }
}
