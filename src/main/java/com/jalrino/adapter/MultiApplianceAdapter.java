/*
 * Shows appliances and curtains grouped under section headers, with a checkbox on each row for
 * choosing them. Header rows use their own layout and show the section title. Taps on a header's
 * add button are reported through the adapter's child click listener.
 */
package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.MultiApplSectionModel;

import java.util.List;

public class MultiApplianceAdapter extends BaseSectionQuickAdapter<MultiApplSectionModel, BaseViewHolder> {


    public MultiApplianceAdapter(int layoutResId, List<MultiApplSectionModel> data) {
        // The passed layout is used for item rows, and raw_appliance_head for section headers.
        super(layoutResId, R.layout.raw_appliance_head, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MultiApplSectionModel item) {
        helper.setText(R.id.tvHead, item.header);
        helper.addOnClickListener(R.id.ivAdd);

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiApplSectionModel item) {

        // Curtain rows set the name, clear the room text and set the checkbox from the row state.
        if (item.t.isCurtain()){
            helper.setText(R.id.tvName, item.t.getmEntCurtain().getCURTAIN_NAME());
            helper.setText(R.id.tvRoomName, "");
            helper.setChecked(R.id.cbSelect, item.t.getIsSelected() == 1);
        }

        // This check is separate from the curtain check, so a row flagged as both would be bound
        // twice, with the appliance values set last.
        if (item.t.isAppliance()) {
            ApplianceModel appliance = item.t.getApplianceModel();
            helper.setText(R.id.tvName, appliance.getMainName());
            helper.setText(R.id.tvRoomName, appliance.getRoomName());

            if (item.t.getIsSelected() == 1) {
                helper.setChecked(R.id.cbSelect, true);
            } else {
                helper.setChecked(R.id.cbSelect, false);
            }

            // Only appliance rows report checkbox taps; curtain rows do not pass them to the
            // adapter.
            helper.addOnClickListener(R.id.cbSelect);
        }

    }
}
