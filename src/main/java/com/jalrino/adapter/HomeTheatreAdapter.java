/*
 * Shows home-theatre appliances in sections: a header row with a title and an add button, then
 * appliance rows with six checkboxes for entry, exit, play, pause, stop and resume. The checkboxes
 * only mirror the model and report taps; whoever owns the adapter handles the child clicks and
 * changes the model.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.HomeTheatreModel;
import com.jalrino.entity.HomeTheatreSectionModel;

import java.util.List;

public class HomeTheatreAdapter extends BaseSectionQuickAdapter<HomeTheatreSectionModel, BaseViewHolder> {

    private Context context;

    public HomeTheatreAdapter( List<HomeTheatreSectionModel> data) {
        // The first layout is used for item rows and the second for header rows.
        super( R.layout.raw_home_theatre, R.layout.raw_appliance_head, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeTheatreSectionModel item) {

        helper.setText(R.id.tvHead, item.header);
        helper.addOnClickListener(R.id.ivAdd);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTheatreSectionModel item) {

        final HomeTheatreModel homeTheatreModel = item.t;

        helper.setText(R.id.tvName, homeTheatreModel.getApplName());
        // A box is checked only when its flag is exactly 1.
        helper.setChecked(R.id.cbEnter, homeTheatreModel.getStt_entry()==1?true:false);
        helper.setChecked(R.id.cbExit, homeTheatreModel.getStt_exit()==1?true:false);
        helper.setChecked(R.id.cbPlay, homeTheatreModel.getStt_play()==1?true:false);
        helper.setChecked(R.id.cbPause, homeTheatreModel.getStt_pause()==1?true:false);
        helper.setChecked(R.id.cbStop, homeTheatreModel.getStt_stop()==1?true:false);
        helper.setChecked(R.id.cbResume, homeTheatreModel.getStt_resume()==1?true:false);

        // Taps are reported through the library's child-click callback rather than handled here.
        helper.addOnClickListener(R.id.cbEnter);
        helper.addOnClickListener(R.id.cbExit);
        helper.addOnClickListener(R.id.cbPlay);
        helper.addOnClickListener(R.id.cbPause);
        helper.addOnClickListener(R.id.cbStop);
        helper.addOnClickListener(R.id.cbResume);


    }
}
