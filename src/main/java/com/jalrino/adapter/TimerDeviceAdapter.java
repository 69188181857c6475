/*
 * Renders appliances as grey cards with a name, a room and an image loaded from the appliance's
 * URL. Each card also holds two timer ranges in an expandable section. The model's expand flag
 * decides whether that section shows. Taps on the expand icon and on either timer block go to the
 * adapter's child click listener.
 */
package com.jalrino.adapter;

import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Utils;

import java.util.List;

public class TimerDeviceAdapter extends BaseQuickAdapter<ApplianceModel,BaseViewHolder> {

    public TimerDeviceAdapter(List<ApplianceModel> applianceModel) {
        super(R.layout.raw_appliances, applianceModel);
    }


    @Override
    protected void convert(BaseViewHolder helper, ApplianceModel applianceModel) {

        CardView cardView = helper.getView(R.id.card);
        // mContext is supplied by the base adapter; every card gets the same grey regardless of
        // its model.
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
        helper.setVisible(R.id.cbOnOff, false);
        helper.setText(R.id.tvAppliancesName, applianceModel.getName());
        helper.setText(R.id.tvRoomName, applianceModel.getRoomName());
        ImageView ivLogo = helper.getView(R.id.ivLogo);
        Utils.setImageFromUrl(mContext, ivLogo, applianceModel.getApplianceImage());
        helper.setVisible(R.id.ivExpand, true);
        helper.addOnClickListener(R.id.ivExpand);
        helper.addOnClickListener(R.id.layTimer1);
        helper.addOnClickListener(R.id.layTimer2);

        helper.setText(R.id.tvTimer1From, applianceModel.getTimerStart1());
        helper.setText(R.id.tvTimer1to, applianceModel.getTimerEnd1());

        helper.setText(R.id.tvTimer2From, applianceModel.getTimerStart2());
        helper.setText(R.id.tvTimer2to, applianceModel.getTimerEnd2());

        // Only the value 1 expands the section; any other value collapses it, and the else branch
        // stops a recycled row from staying open.
        if (applianceModel.getIsExpand() == 1) {
            helper.setVisible(R.id.layTimer, true);
        } else {
            helper.setVisible(R.id.layTimer, false);
        }
    }
}
