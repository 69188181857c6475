/*
 * Tests the nurse call screens with one ward and two beds served as JSON, checking the list rows,
 * the four-set bar chart, the history screen's month filter and the view choice kept in
 * KEY_NURSE_BED_VIEW. That preference decides where openTile lands: 1 gives the bar chart, while
 * an unset value gives the list. history() builds records dated from today, so the month filter
 * can be checked on any day, and at() pins each one to noon so that zone offsets within a day
 * cannot move it to another date. cacheBeds() writes beds straight into the table to show that
 * nothing is displayed when no nursing system is served.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.PatientBedModel;
import com.jalrino.tools.Preferences;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;

/** The nurse call screens (the dashboard's Nurse Call Systems tile): the beds, their chart, a bed's history and its chart. */
public class NursingTest extends BuildingTest {
    /**
     * One ward at address 1; both beds below belong to it through nursing_system_id 1.
     */
    private static final String SYSTEMS = "[{\"id\": 1, \"address_id\": 1, \"nursing_title\": \"Ward A\"}]";
    /**
     * Bed 1 counts 3 nurse, 1 doctor and 2 helper calls with a total of 6; Bed 2 counts 0, 4 and 0
     * with a total of 4, so each total is the sum of the three.
     */
    private static final String BEDS = "[{\"id\": 11, \"nursing_system_id\": 1, \"nursing_bed_name\": \"Bed 1\", \"total_nurse_call\": 3,"
            + " \"total_doctor_call\": 1, \"total_helper_call\": 2, \"total_terminate_call\": 6},"
            + " {\"id\": 12, \"nursing_system_id\": 1, \"nursing_bed_name\": \"Bed 2\", \"total_nurse_call\": 0,"
            + " \"total_doctor_call\": 4, \"total_helper_call\": 0, \"total_terminate_call\": 4}]";

    /** Noon of the given day, in epoch seconds. */
    private static long at(LocalDate day) {
        return day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Three records are for bed 12, two this month (days 1 and 2) and one on the first of last
     * month, plus one for bed 11, so bed 12 shows 2 rows now and 1 after picking last month.
     */
    private static String history(LocalDate now) {
        // Taking the 1st before subtracting makes lastMonth the first day of the previous month,
        // whatever today's date is.
        LocalDate lastMonth = now.withDayOfMonth(1).minusMonths(1);
        return "[{\"id\": 1, \"nursing_module_id\": 12, \"status\": \"1\", \"status_name\": \"Nurse call\", \"changed_on\": " + at(now.withDayOfMonth(1)) + "},"
                + " {\"id\": 2, \"nursing_module_id\": 12, \"status\": \"2\", \"status_name\": \"Doctor call\", \"changed_on\": " + at(now.withDayOfMonth(2)) + "},"
                + " {\"id\": 3, \"nursing_module_id\": 12, \"status\": \"3\", \"status_name\": \"Terminated\", \"changed_on\": " + at(lastMonth) + "},"
                + " {\"id\": 4, \"nursing_module_id\": 11, \"status\": \"1\", \"status_name\": \"Nurse call\", \"changed_on\": " + at(now.withDayOfMonth(1)) + "}]";
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same as the overload above, but looks inside a row view instead of an activity.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theBedListIsRefreshedFromTheServerAndOpensABedsHistory() {
        serve("nursing_systems", SYSTEMS, "nursing_beds", BEDS);
        signIn();
        PatientBedActivity beds = openTile("Nurse Call Systems");
        RecyclerView list = beds.findViewById(R.id.rvBedList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ward A", beds.txtTitle.getText().toString());
        // Rows keep the served order, so row 1 is Bed 2.
        assertEquals("Bed 2", text(row(list, 1), R.id.tvBedName));
        assertEquals("4", text(row(list, 1), R.id.tvDoctorCall));
        // tvSleeperCall shows total_helper_call (2 for Bed 1) and tvTotalCall shows
        // total_terminate_call (6).
        assertEquals("2", text(row(list, 0), R.id.tvSleeperCall));
        assertEquals("6", text(row(list, 0), R.id.tvTotalCall));
        // The refresh also stores both beds in patient_bed_table.
        assertEquals(2, new PatientBedModel().getData(new DbHelperOperations(context).getList("patient_bed_table")).size());
        // The list request carries the signed-in address, id 1, as a string.
        assertEquals("1", server.received("nursing_system/get_list").get(0).get("address_id").getAsString());

        // The history icon on Bed 2's row starts BedHistoryActivity with the bed model as the
        // "pos" extra.
        tap(list, 1, R.id.ivHistory);
        Intent history = nextStarted();
        assertEquals(BedHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(12, ((PatientBedModel) history.getSerializableExtra("pos")).getId());
    }

    @Test
    public void theChartDrawsFourCallBarsPerBedAndOpensTheHistoryChart() {
        serve("nursing_systems", SYSTEMS, "nursing_beds", BEDS);
        signIn();
        // Storing 1 before opening the tile makes openTile land on the chart screen instead of the
        // list.
        Preferences.writeSharedPreferencesInt(Preferences.KEY_NURSE_BED_VIEW, 1);
        PatientBedBarChartActivity screen = openTile("Nurse Call Systems");
        BarChart chart = screen.findViewById(R.id.barChartBed);
        waitFor(() -> chart.getData() != null);
        assertEquals("Ward A", screen.txtTitle.getText().toString());
        // Four data sets, with "Total call" last, each holding one entry per bed.
        assertEquals(4, chart.getData().getDataSetCount());
        assertEquals("Total call", chart.getData().getDataSetByIndex(3).getLabel());
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        // The x axis ends at 2, the bed count, and its formatter maps index 1 to Bed 2.
        assertEquals(2f, chart.getXAxis().getAxisMaximum(), 0f);
        assertEquals("Bed 2", chart.getXAxis().getValueFormatter().getFormattedValue(1, chart.getXAxis()));

        Entry bed2 = ((BarDataSet) chart.getData().getDataSetByIndex(2)).getEntryForIndex(1);
        // The Bed 2 entry of the third data set is highlighted with listener calls on and then
        // cleared; after that, the history chart screen has been started.
        chart.highlightValue(new Highlight(bed2.getX(), bed2.getY(), 2), true);
        chart.highlightValue(null, true);
        Intent next = nextStarted();
        assertEquals(BedHistoryChartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bed 2", next.getStringExtra("name"));
        assertEquals("19", next.getStringExtra("value"));
        // The history asks for the bed chosen.
        launch(next);
        waitFor(() -> !server.received("nursing_system/get_history").isEmpty());
        // The history chart's request must name module 12, which is Bed 2's id.
        assertEquals(12, server.received("nursing_system/get_history").get(0).get("nursing_module_id").getAsInt());
    }

    /** Beds stored by an earlier visit, as the screens cache them. */
    private void cacheBeds() {
        DbHelperOperations db = new DbHelperOperations(context);
        for (int id = 11; id <= 12; id++) {
            PatientBedModel bed = new PatientBedModel();
            bed.setId(id);
            bed.setBedName("Bed " + (id - 10));
            db.insert("patient_bed_table", bed.getContentValues());
        }
    }

    @Test
    public void aHomeWithoutANursingSystemShowsNoBedsInTheListOrTheChart() {
        signIn();
        // The beds are cached but no nursing system is served, so the list must still end up
        // empty.
        cacheBeds();
        PatientBedActivity beds = launch(new Intent(context, PatientBedActivity.class));
        RecyclerView list = beds.findViewById(R.id.rvBedList);
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // The beds are seeded again so the chart screen also starts with stored beds.
        cacheBeds();
        PatientBedBarChartActivity screen = launch(new Intent(context, PatientBedBarChartActivity.class));
        BarChart chart = screen.findViewById(R.id.barChartBed);
        // With no beds shown, the chart never receives data and getData stays null.
        waitFor(() -> chart.getData() == null);
    }

    @Test
    public void eachScreenOffersTheOtherViewAndRemembersTheChoice() {
        serve("nursing_systems", SYSTEMS, "nursing_beds", BEDS);
        signIn();
        PatientBedActivity beds = openTile("Nurse Call Systems");
        beds.ivMenu.performClick();
        // The menu leads through a View as choice to List or Bar Chart.
        chooseItem(context.getString(R.string.view_as));
        chooseItem("Bar Chart");
        assertTrue(beds.isFinishing());
        // The default passed differs from the expected value, so the assert shows that 1 was
        // actually written; the check below uses a default of 1 for the same reason.
        assertEquals(1, Preferences.getAppPrefInt(Preferences.KEY_NURSE_BED_VIEW, 0));
        Intent chart = nextStarted();
        assertEquals(PatientBedBarChartActivity.class.getName(), chart.getComponent().getClassName());

        PatientBedBarChartActivity charts = launch(chart);
        charts.ivMenu.performClick();
        chooseItem(context.getString(R.string.view_as));
        chooseItem("List");
        assertTrue(charts.isFinishing());
        assertEquals(0, Preferences.getAppPrefInt(Preferences.KEY_NURSE_BED_VIEW, 1));
        assertEquals(PatientBedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aBedsHistoryShowsThePickedMonth() {
        // The dates come from today, so the served history always falls in the current and
        // previous month.
        LocalDate now = LocalDate.now();
        serve("nursing_systems", SYSTEMS, "nursing_beds", BEDS, "nursing_history", history(now));
        signIn();
        PatientBedModel bed = new PatientBedModel();
        bed.setId(12);
        bed.setBedName("Bed 2");
        // The history screen takes the bed as the serializable "pos" extra, in the same form the
        // list screen sends.
        Intent intent = new Intent(context, BedHistoryActivity.class).putExtra("pos", bed);
        BedHistoryActivity screen = launch(intent);
        RecyclerView list = screen.findViewById(R.id.rvLogList);
        // Only two rows show: bed 12's records from the current month.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Bed 2", screen.txtTitle.getText().toString());
        // Newest first: the day 2 doctor call is row 0 with row number 2, and its date is
        // formatted day-month-year.
        assertEquals("Doctor call", text(row(list, 0), R.id.tvStatus));
        assertEquals("2", text(row(list, 0), R.id.tvRowNo));
        assertEquals(String.format("02-%02d-%d", now.getMonthValue(), now.getYear()), text(row(list, 0), R.id.tvDate));
        JsonObject asked = server.received("nursing_system/get_history").get(0);
        assertEquals("12", asked.get("nursing_module_id").getAsString());
        // The request sends month and year as strings, with the month not zero-padded.
        assertEquals(String.valueOf(now.getMonthValue()), asked.get("month").getAsString());

        // Tapping the month label opens the picker; picking last month sends a second request with
        // that month and year.
        screen.findViewById(R.id.tvMonthYear).performClick();
        pickPreviousMonth();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Terminated", text(row(list, 0), R.id.tvStatus));
        LocalDate lastMonth = now.withDayOfMonth(1).minusMonths(1);
        asked = server.received("nursing_system/get_history").get(1);
        assertEquals(String.valueOf(lastMonth.getMonthValue()), asked.get("month").getAsString());
        assertEquals(String.valueOf(lastMonth.getYear()), asked.get("year").getAsString());
        // After the switch the local history table holds only last month's single row, so the
        // stored rows were replaced rather than added to.
        assertEquals(1, new DbHelperOperations(context).getList("patient_bed_history_table").getCount());
        assertTrue(text(screen, R.id.tvMonthYear).endsWith(String.valueOf(lastMonth.getYear())));
    }

    /** In the month picker shown last: the month before this one (going back a year in January), then OK. */
    private void pickPreviousMonth() {
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LocalDate lastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        // Comparing years gives the same result as checking for January, since only a January
        // today makes lastMonth's year smaller.
        if (lastMonth.getYear() < LocalDate.now().getYear()) {
            clickText(picker.getWindow().getDecorView(), "<");
        }
        // The short month names come from the default locale and are indexed from 0, so month
        // value 3 picks index 2, the third name.
        clickText(picker.getWindow().getDecorView(), new java.text.DateFormatSymbols().getShortMonths()[lastMonth.getMonthValue() - 1]);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by OK, including the new request, before the caller waits on
        // the list.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
