/*
 * Walks one sprinkler schedule through its whole life on SprinklerActivity and checks the database
 * after each step. A schedule dated 2020 is stored first, so the Available page must leave it out.
 * The add button then leads through a date picker, a time range and a zone dialog. The new row is
 * switched off, expanded to its zones, and removed with a long press and a confirmation. The
 * on-screen count and the rows from getOrDeleteSprinklerData(-1) are always checked side by side,
 * because the page shows only part of what is stored.
 */
package com.jalrino.water;

import com.jalrino.activity.Ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrino.AppTest;
import com.jalrino.activity.SprinklerActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.SprinklerModel;

import java.util.List;

import org.junit.Test;

/**
 * The sprinklers (the dashboard's sprinkler tile): the page of schedules still to come, one made
 * from a date, a time range and zones, then switched off, opened to its zones, and removed.
 */
public class SprinklerTest extends AppTest {

    /**
     * Reads a row's TextView text by id; a view of another type fails the cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aSprinklerScheduleIsMadeOnTheAvailablePageSwitchedOpenedAndRemoved() {
        // The login screen's first start stores the four sprinklers' zones.
        launchApp();
        DbHelperOperations db = new DbHelperOperations(context);
        // A schedule dated 1 January 2020, stored before the screen opens, so the page's filtering
        // of past dates can be seen.
        db.insertOrUpdateSprinklerList(new SprinklerModel(-1, "01/01/2020", "06:00 AM", "06:30 AM", "2", 1, 0));

        SprinklerActivity sprinklers = launch(new Intent(context, SprinklerActivity.class));
        assertEquals("Sprinkler", ((TextView) sprinklers.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Available", sprinklers.tvSetting.getText().toString());
        // The pager holds a single page, the one the setting label names.
        assertEquals(1, ((ViewPager) sprinklers.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Lets the page's list load and bind before its count is read.
        Ui.idle();
        RecyclerView list = sprinklers.findViewById(R.id.rvSprinkler);
        // The schedule of 2020 has passed: not on this page.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sprinklers.findViewById(R.id.tvNoSchedule).getVisibility());

        sprinklers.findViewById(R.id.btnAddSprinkler).performClick();
        // The add button's first dialog is a date picker. updateDate takes a zero-based month, so
        // 0 means January and the stored date later reads 15/01/2030.
        DatePickerDialog date = (DatePickerDialog) Ui.lastDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Fills the from and to times as 6:00 and 6:30, which are stored below as 06:00 AM and
        // 06:30 AM.
        Ui.pickTimes(6, 0, 6, 30);
        RecyclerView zones = Ui.lastDialog().findViewById(R.id.rv_room);
        // Four zones, those of the four sprinklers stored by the first start.
        assertEquals(4, zones.getAdapter().getItemCount());
        // No zone picked: nothing is made.
        Ui.lastDialog().findViewById(R.id.btnSubmit).performClick();
        // Still only the seeded schedule: submitting with no zone picked stores nothing.
        assertEquals(1, db.getOrDeleteSprinklerData(-1).size());
        // Zones are picked by touches, not clicks. Rows 0 and 2 become zone ids 1 and 3, stored
        // joined as 1,3.
        Ui.touch(Ui.row(zones, 0), false);
        Ui.touch(Ui.row(zones, 2), false);
        // A picked zone's card turns blue, while an unpicked one keeps the dark colour.
        assertEquals(Color.parseColor("#00afef"), ((CardView) Ui.row(zones, 2).findViewById(R.id.card)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.parseColor("#3E3933"), ((CardView) Ui.row(zones, 1).findViewById(R.id.card)).getCardBackgroundColor().getDefaultColor());
        Ui.lastDialog().findViewById(R.id.btnSubmit).performClick();

        List<SprinklerModel> stored = db.getOrDeleteSprinklerData(-1);
        assertEquals(2, stored.size());
        // The new schedule is appended after the seeded one, so it sits at index 1.
        SprinklerModel made = stored.get(1);
        assertEquals("15/01/2030", made.getDate());
        assertEquals("06:00 AM", made.getFromTime());
        assertEquals("06:30 AM", made.getToTime());
        assertEquals("1,3", made.getSprk_zone_ids());
        // The list on screen updates in place to show the one future schedule.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("06:00 AM To 06:30 AM", text(Ui.row(list, 0), R.id.tvTimer));

        // Tapping the switch icon writes the off state, 0, to the stored row at once.
        Ui.tapChild(list, 0, R.id.ivOnOff);
        assertEquals(0, db.getOrDeleteSprinklerData(-1).get(1).getIsSprinklerOnorOff());

        // The arrow expands the row's own nested list, which has one row per picked zone: two
        // here, the second being zone 3.
        Ui.tapChild(list, 0, R.id.tvUpDownArrow);
        RecyclerView its = Ui.row(list, 0).findViewById(R.id.rvSchedularList);
        assertEquals(View.VISIBLE, its.getVisibility());
        assertEquals(2, its.getAdapter().getItemCount());
        assertEquals("Sprinkler 3", text(Ui.row(its, 1), R.id.tvAppliancesName));
        assertEquals("Zone 3", text(Ui.row(its, 1), R.id.tvRoomName));

        // true makes this a long press, which asks for removal. Ui.confirm accepts the dialog,
        // after which only the seeded row remains and the page shows its empty text again.
        Ui.touch(Ui.row(list, 0), true);
        Ui.confirm();
        assertEquals(1, db.getOrDeleteSprinklerData(-1).size());
        assertEquals(0, list.getAdapter().getItemCount());
        // isShown also requires every parent to be visible, unlike the getVisibility check
        // earlier.
        assertTrue(sprinklers.findViewById(R.id.tvNoSchedule).isShown());
    }
}
