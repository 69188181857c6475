/*
 * Loads every sprinkler schedule from DbHelperOperations, keeps those whose isEnable matches this
 * page, and rebuilds the SprinklerListAdapter after each change. Switching a schedule on or off
 * writes to the database and swaps the icon in place. Deleting and adding go through the database,
 * then setList reloads the full list. Adding runs three steps in order: a DatePickerDialog fills
 * newDate, the range time picker calls onTimeSet, and the zone dialog saves a new SprinklerModel
 * with the picked zone ids joined by commas.
 */
package com.jalrino.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.activity.SprinklerActivity;
import com.jalrino.adapter.SprinklerListAdapter;
import com.jalrino.adapter.SprinklerZoneAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.SprinklerModel;
import com.jalrino.entity.SprinklerZoneModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One page of SprinklerActivity: the sprinkler schedules kept on the phone whose start is still to
 * come ("status" argument R.string.available) or has passed (any other status). Each shows its
 * date, time range and zones, can be switched on or off, opened to list its zones, and removed
 * with a long press. A new schedule is made from a date, a time range and the zones picked for it.
 */
public class SprinklerFrag extends Fragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * The host cast in onCreateView; it is the Context for the database, the adapters and every
     * dialog, so the fragment must sit inside SprinklerActivity.
     */
    private SprinklerActivity parent;
    private DbHelperOperations db;
    private RecyclerView rvSprinkler;
    private TextView tvNoSchedule;
    private SprinklerListAdapter adapter;
    /**
     * Only this page's schedules, in adapter order, so click positions index into it; setList
     * replaces it with a new list each time.
     */
    private ArrayList<SprinklerModel> sprinklers;
    /**
     * Compared with the R.string.available text; it is empty when there are no arguments, which
     * puts the fragment on the other page.
     */
    private String status;
    /** The date ("dd/MM/yyyy") of the schedule being made, between the date and time pickers. */
    private String newDate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sprinkler, container, false);
        parent = (SprinklerActivity) getActivity();
        db = new DbHelperOperations(parent);
        status = getArguments() == null ? "" : getArguments().getString("status");
        tvNoSchedule = view.findViewById(R.id.tvNoSchedule);
        rvSprinkler = view.findViewById(R.id.rvSprinkler);
        rvSprinkler.setLayoutManager(new LinearLayoutManager(parent));
        // Plain item taps do nothing; only the on/off icon, the arrow and long presses act.
        rvSprinkler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SprinklerModel model = sprinklers.get(position);
                if (view.getId() == R.id.ivOnOff) {
                    // 1 flips to 0 and any other value to 1; the value is stored by sprinkler id
                    // and the image is swapped directly, with no rebind.
                    model.setIsSprinklerOnorOff(model.getIsSprinklerOnorOff() == 1 ? 0 : 1);
                    db.updateSprinkler_ON_OFF(model.getIsSprinklerOnorOff(), model.getSprk_id());
                    ((ImageView) view).setImageResource(model.getIsSprinklerOnorOff() == 1 ? R.drawable.on : R.drawable.off);
                } else if (view.getId() == R.id.tvUpDownArrow) {
                    // The adapter shows the zone list while the arrow reads "up".
                    TextView arrow = (TextView) view;
                    // Up becomes down and any other text becomes up.
                    arrow.setText(arrow.getText().toString().equals(getString(R.string.icon_arrow_up))
                            ? R.string.icon_arrow_down : R.string.icon_arrow_up);
                    // The "arrow" payload makes this a partial change of the one row rather than a
                    // full rebind.
                    adapter.notifyItemChanged(position, "arrow");
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // On YES, the result of the call with this schedule's id is handed to setList as
                // the new full list; the position is the one from the long press.
                DialogUtils.showAlertDialog(parent, getString(R.string.app_name), getString(R.string.msg_delete_sprinkler), "YES", "NO",
                        (dialog, which) -> setList(db.getOrDeleteSprinklerData(sprinklers.get(position).getSprk_id())));
            }
        });
        view.findViewById(R.id.btnAddSprinkler).setOnClickListener(v -> addSprinkler());
        // The same call with -1 is used here and after each insert to read all schedules.
        setList(db.getOrDeleteSprinklerData(-1));
        return view;
    }

    /** Shows the schedules of this page: those still to come on the available page, the others elsewhere. */
    private void setList(ArrayList<SprinklerModel> all) {
        // A model whose isEnable() is true shows only on the available page, and any other model
        // only on the other page.
        boolean available = getString(R.string.available).equals(status);
        sprinklers = new ArrayList<>();
        for (SprinklerModel model : all) {
            if (model.isEnable() == available) {
                sprinklers.add(model);
            }
        }
        // A new adapter each time, because sprinklers is a new list.
        adapter = new SprinklerListAdapter(parent, R.layout.row_schedule, sprinklers);
        rvSprinkler.setAdapter(adapter);
        tvNoSchedule.setVisibility(sprinklers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Add: a date first, then the time range, then the zones. */
    private void addSprinkler() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(parent, (view, year, month, day) -> {
            // DatePickerDialog months run from 0 to 11, hence month + 1; day 5 and month 2 give
            // "05/03/" followed by the year.
            newDate = Constants.getTwoDigit(day) + "/" + Constants.getTwoDigit(month + 1) + "/" + year;
            // newDate is kept in a field because the time picker reports back through onTimeSet,
            // not through this lambda.
            DialogUtils.openTimePickerDialog(parent, this);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        // Both ends of the range become 12-hour text; newDate still holds the date picked before.
        openZoneDialog(to12Hour(hourOfDay, minute), to12Hour(hourOfDayEnd, minuteEnd));
    }

    /** "hh:mm AM/PM", the form SprinklerModel's date check reads; 0 h is 12 AM and 12 h is 12 PM. */
    private String to12Hour(int hour, int minute) {
        // For example 13:30 gives "01:30 PM" and 9:05 gives "09:05 AM".
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return Constants.getTwoDigit(h) + ":" + Constants.getTwoDigit(minute) + (hour < 12 ? " AM" : " PM");
    }

    private void openZoneDialog(String fromTime, String toTime) {
        Dialog dialog = new Dialog(parent);
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnr_tool = dialog.findViewById(R.id.lnr_tool);
        RecyclerView rv_room = dialog.findViewById(R.id.rv_room);
        com.jalrino.view.Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        com.jalrino.view.Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // The room-selection layout is reused for zones: the toolbar is hidden and the submit and
        // cancel buttons are shown.
        lnr_tool.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        // The isSelected flags are toggled on these zone objects and read back from the adapter's
        // data at submit.
        SprinklerZoneAdapter zoneAdapter = new SprinklerZoneAdapter(R.layout.raw_appliances, db.getSprinklerZoneData(null));
        rv_room.setLayoutManager(new GridLayoutManager(parent, 2));
        rv_room.setAdapter(zoneAdapter);
        rv_room.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SprinklerZoneModel zone = zoneAdapter.getItem(position);
                // A tap sets 1 to 0 and any other value to 1, then redraws only that cell.
                zone.setIsSelected(zone.getIsSelected() == 1 ? 0 : 1);
                zoneAdapter.notifyItemChanged(position);
            }
        });
        btnSubmit.setOnClickListener(v -> {
            StringBuilder ids = new StringBuilder();
            for (SprinklerZoneModel zone : zoneAdapter.getData()) {
                if (zone.getIsSelected() == 1) {
                    // A comma goes in only before the second and later ids; zones 2 and 5 give
                    // "2,5".
                    ids.append(ids.length() == 0 ? "" : ",").append(zone.getId());
                }
            }
            // With no zone picked, the dialog stays open and nothing is saved.
            if (ids.length() == 0) {
                ToastHelper.displayCustomToast(getString(R.string.msg_select_zone));
                return;
            }
            dialog.cancel();
            // The model gets -1 as its id along with this flow's date, times and zone ids; the
            // reload then puts it on whichever page its isEnable picks.
            db.insertOrUpdateSprinklerList(new SprinklerModel(-1, newDate, fromTime, toTime, ids.toString(), 1, 0));
            setList(db.getOrDeleteSprinklerData(-1));
        });
        // Cancel saves nothing; newDate keeps its value until the next date pick overwrites it.
        btnCancel.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }
}
