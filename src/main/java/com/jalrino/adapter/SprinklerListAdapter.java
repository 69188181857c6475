/*
 * Shows each sprinkler schedule as a row with its date and time range, and nests a vertical list
 * of the zones it covers, loaded from the local database on every bind. Whether the nested list is
 * expanded follows the text currently shown in the row's arrow view. A schedule's enable flag
 * decides whether the row is dimmed and whether its on/off and arrow taps are forwarded to the
 * adapter's child click listener.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.activity.SprinklerActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.SprinklerModel;
import com.jalrino.entity.SprinklerZoneModel;
import com.jalrino.view.EnhancedCheckBox;
import com.jalrino.view.TextView;

import java.util.List;

public class SprinklerListAdapter extends BaseQuickAdapter<SprinklerModel, BaseViewHolder> {

    private Context context;
    private DbHelperOperations dbHelperOperations;

    /**
     * The int argument is the row layout resource handed to the base adapter; the database helper
     * is built once here and reused for every bind.
     */
    public SprinklerListAdapter(SprinklerActivity context, int scheduleFragment, List<SprinklerModel> sprinklerModels) {
        super(scheduleFragment, sprinklerModels);
        this.context = context;
        dbHelperOperations = new DbHelperOperations(this.context);
    }

    @Override
    protected void convert(BaseViewHolder helper, SprinklerModel sprinklerModel) {
        helper.setText(R.id.tvDate, sprinklerModel.getDate());
        // Example: a from time of "06:00" and a to time of "06:30" render as "06:00 To 06:30".
        helper.setText(R.id.tvTimer, sprinklerModel.getFromTime() + " To " + sprinklerModel.getToTime());
        // One database lookup runs per bind, so scrolling back to a row queries its zones again;
        // the stored zone ids value is passed unchanged.
        List<SprinklerZoneModel> sprinklerZones = dbHelperOperations.getSprinklerZoneData(sprinklerModel.getSprk_zone_ids());
        // A fresh child adapter and layout manager are set on every bind because the row view may
        // be recycled from another schedule.
        ChildAdapter childadapter = new ChildAdapter(R.layout.raw_appliances, sprinklerZones);
        RecyclerView rvSchedularList = (RecyclerView) helper.getView(R.id.rvSchedularList);
        rvSchedularList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSchedularList.setAdapter(childadapter);

        TextView arrow = helper.getView(R.id.tvUpDownArrow);
        // The arrow's displayed glyph is the only expansion state: the up-arrow string shows the
        // zones, any other text hides them.
        if (arrow.getText().toString().equals(context.getString(R.string.icon_arrow_up))) {
            rvSchedularList.setVisibility(View.VISIBLE);
        } else {
            rvSchedularList.setVisibility(View.GONE);
        }
        // Both branches must run because rows are recycled: a disabled row drops the two click ids
        // so its taps are not delivered, and an enabled row adds them back.
        if (!sprinklerModel.isEnable()) {
            helper.setAlpha(R.id.row_schedule_layout, (float) 0.5);
            helper.getChildClickViewIds().remove(R.id.ivOnOff);
            helper.getChildClickViewIds().remove(R.id.tvUpDownArrow);
        } else {
            helper.setAlpha(R.id.row_schedule_layout, (float) 10.0);
            helper.addOnClickListener(R.id.ivOnOff);
            helper.addOnClickListener(R.id.tvUpDownArrow);
        }
    }

    /**
     * Binds each zone of a schedule with its sprinkler and zone names and hides the on/off
     * checkbox; no click targets are registered for these nested rows.
     */
    class ChildAdapter extends BaseQuickAdapter<SprinklerZoneModel, BaseViewHolder> {

        private ChildAdapter(int attach_appliances, List<SprinklerZoneModel> sprinklerZone) {
            super(attach_appliances, sprinklerZone);
        }

        @Override
        protected void convert(BaseViewHolder helper, SprinklerZoneModel model) {

            EnhancedCheckBox state = (EnhancedCheckBox) helper.getView(R.id.cbOnOff);
            state.setVisibility(View.GONE);
            helper.setText(R.id.tvAppliancesName, model.getSprinkler());
            helper.setText(R.id.tvRoomName, model.getZone());
        }
    }
}
