/*
 * Lists appliances with two radio buttons, off and keep, set from each appliance's power status.
 * Taps on either button go to the adapter's child click listener.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.List;

public class PowerStatusAdapter extends BaseQuickAdapter<ApplianceModel, BaseViewHolder> {

    private Context context;

    public PowerStatusAdapter(Context context, List<ApplianceModel> data) {
        super(R.layout.raw_power_on_status, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplianceModel item) {

        ImageView ivIcon = helper.getView(R.id.ivAppliance);
        RadioButton rbOff = helper.getView(R.id.rbOff);
        RadioButton rbKeep = helper.getView(R.id.rbKeep);


        helper.addOnClickListener(R.id.rbOff);
        helper.addOnClickListener(R.id.rbKeep);

        // The icon is loaded from the image address stored on the appliance.
        Utils.setImageFromUrl(context, ivIcon, item.getApplianceImage());

        TextView tvAppliancesName = helper.getView(R.id.tvAppliancesName);
        helper.setText(R.id.tvAppliancesName, item.getName());

        TextView tvRoomName = helper.getView(R.id.tvRoomName);
        helper.setText(R.id.tvRoomName, item.getRoomName());


        // Status 0 checks off and status 2 checks keep; any other value changes neither button.
        if (item.getPowerStatus() == 0) {
            rbOff.setChecked(true);
        } else if (item.getPowerStatus() == 2) {
            rbKeep.setChecked(true);
        }

    }
}
