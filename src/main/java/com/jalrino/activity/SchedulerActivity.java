/*
 * Keeps schedules in the local database and shows them. setList is the single place that installs
 * a list, rebuilding the adapter each time so that schedules and the adapter always refer to the
 * same list. Adding a schedule is a chain of callbacks. onSetting opens a date picker, which fills
 * newDate and opens the range time picker. onTimeSet formats both ends and opens the appliance
 * dialog. Submit inserts the schedule and reloads the list. The two times are captured by the
 * dialog's lambdas, while the date travels through the newDate field.
 */
package com.jalrino.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.adapter.AppliancesSelectionAdapter;
import com.jalrino.adapter.SchedApplianceAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.SchedularModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.PixelUtil;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The schedules kept on the phone: each shows its date, time range and appliances, can be
 * switched on or off, opened to list its appliances, and removed with a long press. A new schedule
 * is made from a date, a time range and the appliances picked for it.
 */
public class SchedulerActivity extends BaseActivityChirag implements TimePickerDialog.OnTimeSetListener {

    private RecyclerView rvSchedular;
    private SchedApplianceAdapter adapter;
    private ArrayList<SchedularModel> schedules;
    private DbHelperOperations db;
    /**
     * The date ("dd/MM/yyyy") of the schedule being made, between the date and time pickers.
     */
    private String newDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler);
        setToolbar();
        setTitleName(getString(R.string.title_scheduler));
        tvSetting.setText(getString(R.string.add_schedule));
        db = new DbHelperOperations(this);
        rvSchedular = findViewById(R.id.rvSchedular);
        rvSchedular.setLayoutManager(new LinearLayoutManager(this));
        // Only child clicks and long presses act; a plain tap on a row does nothing.
        rvSchedular.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes schedules, the same list setList gave to the current adapter.
                SchedularModel model = schedules.get(position);
                if (view.getId() == R.id.ivOnOff) {
                    // Flips 1 to 0 and any other value to 1. The new state is written to the
                    // database before the icon changes.
                    model.setIsSchedularOnorOff(model.getIsSchedularOnorOff() == 1 ? 0 : 1);
                    db.updateSchedule_ON_OFF(model.getIsSchedularOnorOff(), model.getSchd_id());
                    ((ImageView) view).setImageResource(model.getIsSchedularOnorOff() == 1 ? R.drawable.on : R.drawable.off);
                } else if (view.getId() == R.id.tvUpDownArrow) {
                    // The adapter shows the appliance list while the arrow reads "up".
                    TextView arrow = (TextView) view;
                    // Compares the arrow's text with the up glyph and swaps it, so each tap
                    // alternates between up and down.
                    arrow.setText(arrow.getText().toString().equals(getString(R.string.icon_arrow_up))
                            ? R.string.icon_arrow_down : R.string.icon_arrow_up);
                    // A payload rebinds this same row, whose arrow now holds the new state.
                    adapter.notifyItemChanged(position, "arrow");
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // On YES, the list returned by getOrDeleteSchduleData for this schedule's id is
                // shown as the new list, rather than a separate reread.
                DialogUtils.showAlertDialog(SchedulerActivity.this, getString(R.string.app_name), "Are you sure want to delete this schedule ?", "YES", "NO",
                        (dialog, which) -> setList(db.getOrDeleteSchduleData(schedules.get(position).getSchd_id())));
            }
        });
        setList(db.getOrDeleteSchduleData(-1));
    }

    private void setList(ArrayList<SchedularModel> list) {
        // A new adapter is built on every reload instead of notifying the old one, so click
        // positions always match this list.
        schedules = list;
        adapter = new SchedApplianceAdapter(this, R.layout.row_schedule, schedules);
        rvSchedular.setAdapter(adapter);
        findViewById(R.id.tvNoSchedule).setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Add: a date first, then the time range, then the appliances.
     */
    @Override
    public void onSetting() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            // DatePicker months are zero-based, hence month + 1. For example, day 5 with month
            // index 2 gives "05/03/" followed by the year.
            newDate = Constants.getTwoDigit(day) + "/" + Constants.getTwoDigit(month + 1) + "/" + year;
            // This activity is the OnTimeSetListener, so the chosen range comes back in onTimeSet.
            DialogUtils.openTimePickerDialog(this, this);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        // Both ends are converted as picked; nothing here checks that the end comes after the
        // start.
        openApplianceDialog(to12Hour(hourOfDay, minute), to12Hour(hourOfDayEnd, minuteEnd));
    }

    /**
     * "hh:mm AM/PM", the form the schedule date check reads; 0 h is 12 AM and 12 h is 12 PM.
     */
    private String to12Hour(int hour, int minute) {
        // Worked examples: hour 0 gives 12 AM, hour 12 gives 12 PM, and 13:05 gives h = 1, so
        // "01:05 PM".
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return Constants.getTwoDigit(h) + ":" + Constants.getTwoDigit(minute) + (hour < 12 ? " AM" : " PM");
    }

    private void openApplianceDialog(String fromTime, String toTime) {
        // The appliance list is read again each time the dialog opens.
        List<ApplianceModel> appliances = db.getListOfAppliances(-2, true);
        Dialog dialog = new Dialog(this);
        // Reuses the room selection layout: its toolbar is hidden and its submit and cancel
        // buttons are shown.
        dialog.setContentView(R.layout.activity_room_selection);
        LinearLayout lnr_tool = dialog.findViewById(R.id.lnr_tool);
        RecyclerView rv_room = dialog.findViewById(R.id.rv_room);
        com.jalrino.view.Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        com.jalrino.view.Button btnCancel = dialog.findViewById(R.id.btnCancel);
        lnr_tool.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        AppliancesSelectionAdapter selectionAdapter = new AppliancesSelectionAdapter(this, R.layout.raw_appliances, appliances);
        rv_room.setLayoutManager(new LinearLayoutManager(this));
        rv_room.setAdapter(selectionAdapter);
        rv_room.addItemDecoration(new AppliancesSelectionActivity.VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
        rv_room.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ApplianceModel item = selectionAdapter.getItem(position);
                // The selection flag is kept on the model itself, and submit reads it back from
                // the adapter's data.
                item.setIsSelected(item.getIsSelected() == 1 ? 0 : 1);
                selectionAdapter.notifyItemChanged(position);
            }
        });
        btnSubmit.setOnClickListener(v -> {
            StringBuilder ids = new StringBuilder();
            for (ApplianceModel item : selectionAdapter.getData()) {
                if (item.getIsSelected() == 1) {
                    // Joins the selected API ids with commas, adding a comma only before the
                    // second and later ids. For example, selections 4, 7 and 9 give "4,7,9".
                    ids.append(ids.length() == 0 ? "" : ",").append(item.getApiId());
                }
            }
            // With nothing selected the dialog stays open and nothing is stored.
            if (ids.length() == 0) {
                ToastHelper.displayCustomToast("Please select at least one Appliance!");
                return;
            }
            dialog.cancel();
            // After the insert, the whole list is read again and installed through setList.
            db.insertOrUpdateSchedList(new SchedularModel(-1, newDate, fromTime, toTime, ids.toString(), 1, 0));
            setList(db.getOrDeleteSchduleData(-1));
        });
        btnCancel.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    @Override
    public void onBackClicked(View view) {
        // The toolbar back arrow behaves like the system back button.
        onBackPressed();
    }
}
