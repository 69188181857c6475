/*
 * Shows lift buttons labelled from the model, tints selected ones blue, and reports taps to the
 * owner through the child-click callback.
 */
package com.jalrino.adapter;

import android.content.res.ColorStateList;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.LiftButtonModel;

import java.util.List;

public class LiftButtonAdapter extends BaseQuickAdapter<LiftButtonModel, BaseViewHolder> {


    public LiftButtonAdapter(List<LiftButtonModel> data) {
        super(R.layout.row_lift_button, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiftButtonModel item) {

        helper.setText(R.id.btn10,item.getLiftButtonName());

        Button btn=helper.getView(R.id.btn10);

        helper.addOnClickListener(R.id.btn10);

        // Both branches set a tint, so a recycled button never keeps the highlight of the item it
        // showed before.
        if (item.isButtonSelected) {
            btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.blue)));
        } else {
            btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.White)));
        }


    }

}
