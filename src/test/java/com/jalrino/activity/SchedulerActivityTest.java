/*
 * Walks one schedule through its life on the scheduler screen, reading the database and the list
 * adapter after each step. Making a schedule needs, in order, a date dialog, a from/to time pick
 * and an appliance dialog. The checks pin the stored date format, the 12-hour time format and the
 * comma-joined appliance ids.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.entity.SchedularModel;

import java.util.List;

import org.junit.Test;

/**
 * The scheduler (the dashboard's Scheduler tile): a schedule made from a date, a time range and
 * appliances, then switched off, opened to its appliances, and removed.
 */
public class SchedulerActivityTest extends RoomsTest {

    /**
     * Called with -1, as every check here does, it returns the stored schedules.
     */
    private List<SchedularModel> schedules() {
        return db.getOrDeleteSchduleData(-1);
    }

    @Test
    public void aScheduleIsMadeSwitchedOpenedAndRemoved() {
        home();
        SchedulerActivity scheduler = launch(new Intent(context, SchedulerActivity.class));
        RecyclerView list = scheduler.findViewById(R.id.rvSchedular);
        // With no schedule stored, the empty-state text is shown.
        assertEquals(View.VISIBLE, scheduler.findViewById(R.id.tvNoSchedule).getVisibility());

        scheduler.tvSetting.performClick();
        DatePickerDialog date = (DatePickerDialog) Ui.lastDialog();
        // DatePicker months are zero-based, so 0 is January, stored as "15/01/2030".
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // From 7:00 to 8:30 on a 24-hour clock, stored as "07:00 AM" and "08:30 AM".
        Ui.pickTimes(7, 0, 8, 30);
        RecyclerView appliances = Ui.lastDialog().findViewById(R.id.rv_room);
        // Nothing picked: nothing is made.
        Ui.click(R.id.btnSubmit);
        assertEquals(0, schedules().size());
        Ui.tapRow(appliances, Ui.rowOf(appliances, R.id.tvAppliancesName, "Kitchen Light"));
        Ui.tapRow(appliances, Ui.rowOf(appliances, R.id.tvAppliancesName, "Chimney"));
        // Submit with the two ticked appliances stores exactly one schedule.
        Ui.click(R.id.btnSubmit);

        assertEquals(1, schedules().size());
        SchedularModel made = schedules().get(0);
        assertEquals("15/01/2030", made.getDate());
        assertEquals("07:00 AM", made.getFromTime());
        assertEquals("08:30 AM", made.getToTime());
        // These are the ids of the two ticked appliances, joined by a comma with no spaces.
        assertEquals("4,6", made.getApplsIds());
        assertEquals(1, list.getAdapter().getItemCount());
        // The row joins both times with " To ".
        assertEquals("07:00 AM To 08:30 AM", ((TextView) Ui.row(list, 0).findViewById(R.id.tvTimer)).getText().toString());

        // The tap turns the stored flag to 0, so a newly made schedule starts switched on.
        Ui.tapChild(list, 0, R.id.ivOnOff);
        assertEquals(0, schedules().get(0).getIsSchedularOnorOff());

        // The arrow expands the row into a nested list of the schedule's appliances.
        Ui.tapChild(list, 0, R.id.tvUpDownArrow);
        RecyclerView its = Ui.row(list, 0).findViewById(R.id.rvSchedularList);
        assertEquals(View.VISIBLE, its.getVisibility());
        // One nested row for each of the two ticked appliances.
        assertEquals(2, its.getAdapter().getItemCount());

        // A long press only asks. After Ui.confirm the schedule is gone from both the database and
        // the adapter, and the empty-state text returns.
        Ui.longPressRow(list, 0);
        Ui.confirm();
        assertTrue(schedules().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, scheduler.findViewById(R.id.tvNoSchedule).getVisibility());
    }
}
