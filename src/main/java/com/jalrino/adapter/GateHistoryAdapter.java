/*
 * Fills the shared history row from values the gate model already holds, including its own row
 * number, so no counting or date formatting happens here.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.GateHistoryModel;
import com.jalrino.tools.Constants;

import java.util.ArrayList;

public class GateHistoryAdapter extends BaseQuickAdapter<GateHistoryModel, BaseViewHolder> {

    public GateHistoryAdapter(Context context, ArrayList<GateHistoryModel> data) {
        super(R.layout.row_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GateHistoryModel item) {
        helper.setText(R.id.tvRowNo, item.getGATE_ROW_NO() + "");
        helper.setText(R.id.tvDate, item.getGATE_DATE());
        helper.setText(R.id.tvTime, item.getGATE_TIME());
        // The percentage goes through Constants.getThreeDigit and gets a % sign appended; the lock
        // icon is left as the layout defines it.
        helper.setText(R.id.tvPercentage, Constants.getThreeDigit( item.getGATE_PERCENTAGE()) + "%");
    }
}
