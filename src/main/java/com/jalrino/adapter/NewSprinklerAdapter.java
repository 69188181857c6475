/*
 * Binds sprinkler schedules into rows that show the title and two timer windows, each as a start
 * and an end time.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.NewSprinklerModel;

import java.util.List;

public class NewSprinklerAdapter extends BaseQuickAdapter<NewSprinklerModel, BaseViewHolder> {

    private Context context;
    /**
     * The same list object that is handed to the base adapter.
     */
    private List<NewSprinklerModel> modelList;


    public NewSprinklerAdapter(Context context, List<NewSprinklerModel> modelList) {
        super(R.layout.raw_sprinkler, modelList);
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewSprinklerModel item) {
        helper.setText(R.id.tvName, item.getSprinkler_title());
        helper.setText(R.id.tvTimer1From, item.getTimer_start_one());
        helper.setText(R.id.tvTimer1to, item.getTimer_end_one());
        helper.setText(R.id.tvTimer2From, item.getTimer_start_two());
        helper.setText(R.id.tvTimer2to, item.getTimer_end_two());
        // Taps on the expand and on/off icons go to the adapter's child click listener, which
        // decides what they do.
        helper.addOnClickListener(R.id.ivExpand);
        helper.addOnClickListener(R.id.ivOnOff);
    }
}
