/*
 * Lists appliances in restore rows showing name and image, and sends taps on each row's cbOnOff
 * view to the adapter's child-click listener.
 */
package com.jalrino.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Utils;

import java.util.List;

public class ApplianceHideAdapter extends BaseQuickAdapter<ApplianceModel, BaseViewHolder> {

    public ApplianceHideAdapter(List<ApplianceModel> data) {
        super(R.layout.row_appliance_restore, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplianceModel item) {
        helper.setText(R.id.tvAppliancesName, item.getName());
        Utils.setImageFromUrl(mContext, (ImageView) helper.getView(R.id.ivLogo), item.getApplianceImage());
        // Which appliance was tapped is known only from the click position, because the row sets
        // no tag.
        helper.addOnClickListener(R.id.cbOnOff);
    }


}
