/*
 * Binds patient beds into rows showing the bed name and its nurse, doctor, sleeper and total call
 * counts. Taps on the history icon are reported through the child click listener.
 */
package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.PatientBedModel;

import java.util.List;

public class PatientBedAdapter extends BaseQuickAdapter<PatientBedModel, BaseViewHolder> {

    public PatientBedAdapter(List<PatientBedModel> data) {
        super(R.layout.row_patient_bed, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientBedModel item) {
        // Joining each value with "" turns it into text, so the string form of setText is used.
        helper.setText(R.id.tvBedName, "" + item.getBedName());
        helper.setText(R.id.tvNurseCall, "" + item.getNurseCall());
        helper.setText(R.id.tvDoctorCall, "" + item.getDoctorCall());
        helper.setText(R.id.tvSleeperCall, "" + item.getSleeperCall());
        helper.setText(R.id.tvTotalCall, "" + item.getTotalCall());

        helper.addOnClickListener(R.id.ivHistory);
    }
}
