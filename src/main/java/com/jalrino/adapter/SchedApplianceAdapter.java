/*
 * Lists schedules, each row showing its date, a from-to time span and a nested vertical list of
 * the appliances it covers. On each bind, convert looks up those appliances in the local database
 * by the schedule's ids and builds a fresh ChildAdapter for them. Expansion and clickability are
 * also reapplied on each bind: the arrow text decides whether the nested list shows, and the
 * enabled flag decides dimming and whether the on/off and arrow views report child clicks.
 */
package com.jalrino.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.SchedularModel;
import com.jalrino.tools.Utils;
import com.jalrino.view.EnhancedCheckBox;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.List;

public class SchedApplianceAdapter extends BaseQuickAdapter<SchedularModel, BaseViewHolder> {

    private Context context;
    private int res;
    private ArrayList<SchedularModel> schedularModels;
    private DbHelperOperations dbHelperOperations;

    public SchedApplianceAdapter(Activity context, int res,
                                 ArrayList<SchedularModel> schedularModels) {
        super(res, schedularModels);
        this.context = context;
        this.res = res;
        this.schedularModels = schedularModels;
        dbHelperOperations = new DbHelperOperations(this.context);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SchedularModel privateModels) {

        viewHolder.setText(R.id.tvDate, privateModels.getDate());
        // Example: from 10:00 and to 11:30 reads "10:00 To 11:30".
        viewHolder.setText(R.id.tvTimer, privateModels.getFromTime() + " To " + privateModels.getToTime());

        // A database query, a new adapter and a new layout manager run on every bind of the row.
        List<ApplianceModel> childList = dbHelperOperations.getListOfAppliancesFromIds(privateModels.getApplsIds());

        ChildAdapter childAdapter = new ChildAdapter(R.layout.raw_appliances, childList);

        RecyclerView rvSchedularList = viewHolder.getView(R.id.rvSchedularList);
        rvSchedularList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSchedularList.setAdapter(childAdapter);

        TextView tvUpDownArrow = viewHolder.getView(R.id.tvUpDownArrow);

        // Expansion state lives in the arrow's text. When it shows the up-arrow icon string the
        // nested list is visible, otherwise it is gone, so changing the arrow text and rebinding
        // expands or collapses the row.
        if (tvUpDownArrow.getText().toString().equals(context.getString(R.string.icon_arrow_up))) {
            rvSchedularList.setVisibility(View.VISIBLE);
        } else {
            rvSchedularList.setVisibility(View.GONE);
        }


        if (!privateModels.isEnable()) {

            // Removing the ids from the holder's child-click set stops taps on the switch and
            // arrow from reaching the item-child-click listener while the schedule is disabled.
            viewHolder.setAlpha(R.id.row_schedule_layout, 0.5f);
            viewHolder.getChildClickViewIds().remove(R.id.ivOnOff);
            viewHolder.getChildClickViewIds().remove(R.id.tvUpDownArrow);

        } else {

            viewHolder.setAlpha(R.id.row_schedule_layout, 10);
            // Click listeners are added only when enabled; a disabled row clears them.
            viewHolder.addOnClickListener(R.id.ivOnOff);
            viewHolder.addOnClickListener(R.id.tvUpDownArrow);
        }

    }

    /**
     * An inner class, so it reuses the outer adapter's context for image loading. Its rows hide
     * the on/off checkbox and show the appliance image, main name and room name.
     */
    class ChildAdapter extends BaseQuickAdapter<ApplianceModel, BaseViewHolder> {

        public ChildAdapter(@LayoutRes int layoutResId, @Nullable List<ApplianceModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ApplianceModel apliencesModel) {
            EnhancedCheckBox cbOnOff = viewHolder.getView(R.id.cbOnOff);

            cbOnOff.setVisibility(View.GONE);

            Utils.setImageFromUrl(context, (ImageView) viewHolder.getView(R.id.ivLogo), apliencesModel.getApplianceImage());

            viewHolder.setText(R.id.tvAppliancesName, apliencesModel.getMainName());
            viewHolder.setText(R.id.tvRoomName, apliencesModel.getRoomName());
        }
    }


}
