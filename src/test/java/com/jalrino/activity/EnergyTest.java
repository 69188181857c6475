/*
 * Drives the energy charts, the donut and pie screens, and the appliance log screens. The tests
 * check the values the charts draw against the activities' own data and against commands and
 * reports passed through the hub client. The on/off log tests first post switch changes to the
 * test server over plain HTTP, then open the log through the lighting list and check the hours and
 * kWh the screen derives. Helpers at the end read chart bars, locate fragment pages, pick months
 * and type watts into dialogs. Several steps poll with waitFor, because sync and hub traffic
 * finish on other threads.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.AppTest;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.fragment.DailyFragment;
import com.jalrino.fragment.MonthlyFragment;
import com.jalrino.fragment.WeeklyFragment;
import com.jalrino.fragment.YearlyFragment;
import com.jalrino.tools.Preferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The energy and log jobs, against the API and hub stand-ins. */
public class EnergyTest extends AppTest {
    /**
     * The hub code that starts every command and report expected in these tests.
     */
    private static final String CODE = "JALHUB0001";

    /**
     * Needs the row at this position to be laid out already, which is why callers first wait on
     * getChildCount.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Connects to the hub and waits for this app's own connection: another app on the broker (a
     * test elsewhere) may have greeted the hub first.
     */
    private void connectOwnHub() {
        // The connected-client check ties the wait to this app's own client, not just to any
        // greeting on the broker.
        connectHub();
        waitFor(() -> OOBApplication.getApp().client.isConnected());
    }

    /** Has the hub report and waits until the app shows it. */
    private static void reportUntil(String report, BooleanSupplier shown) {
        // Sends the report and then polls the given condition, because the app handles hub
        // messages off the test thread.
        hub.report(report);
        waitFor(shown);
    }

    /**
     * Collects the y values of the chart's first data set, in entry order. Comparing bars as lists
     * checks both their count and their heights.
     */
    private static List<Float> bars(BarChart chart) {
        List<Float> out = new ArrayList<>();
        BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) out.add(set.getEntryForIndex(i).getY());
        return out;
    }

    /**
     * Finds the attached fragment of the given class among the activity's support fragments. If
     * none is attached it fails the test with an AssertionError naming the page.
     */
    private static View pageOf(EnergyActivity energy, Class<? extends Fragment> page) {
        for (Fragment f : energy.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static BarChart chartOf(EnergyActivity energy, Class<? extends Fragment> page) {
        return pageOf(energy, page).findViewById(R.id.chart1);
    }

    /**
     * All four period pages come from one yearly series. Each day, week and month bar is that
     * figure divided by 365, 52 or 12, and every bar is in thousands.
     */
    @Test
    public void energyShowsEachPeriodOfTheRoomsAppliancesAndABarTapAsksTheHub() throws Exception {
        signIn();
        connectOwnHub();
        EnergyActivity energy = launch(new Intent(context, EnergyActivity.class));
        RecyclerView rooms = energy.findViewById(R.id.rvRooms);
        waitFor(() -> rooms.getChildCount() > 1);
        assertEquals(new DbHelperOperations(context).getListOfRooms(false).size(), rooms.getAdapter().getItemCount());
        assertEquals("Living Room", rowText(rooms, 0));
        assertEquals("Bedroom", rowText(rooms, 1));
        TabLayout tabs = energy.findViewById(R.id.tabLayout);
        assertEquals("Daily", tabs.getTabAt(0).getText());
        assertEquals("Yearly", tabs.getTabAt(3).getText());

        BarChart daily = chartOf(energy, DailyFragment.class);
        List<Float> year = bars(chartOf(energy, YearlyFragment.class)), day = bars(daily),
                week = bars(chartOf(energy, WeeklyFragment.class)), month = bars(chartOf(energy, MonthlyFragment.class));
        // The room's three appliances, then blank bars up to eight.
        assertEquals(8, day.size());
        // The living room has three appliances, so x index 1 is labelled "Fan", while index 3 is a
        // padding bar with an empty label.
        assertEquals("Fan", daily.getXAxis().getValueFormatter().getFormattedValue(1, null));
        assertEquals("", daily.getXAxis().getValueFormatter().getFormattedValue(3, null));
        // Example: a yearly value of 3650 gives a year bar of 3.65 and a day bar of 0.01.
        for (int i = 0; i < 8; i++) {
            double yearly = energy.getYearData().get(i).getDateTime();
            assertEquals(yearly / 1000.0, year.get(i), 0.01);
            assertEquals(yearly / 365 / 1000.0, day.get(i), 0.01);
            assertEquals(yearly / 52 / 1000.0, week.get(i), 0.01);
            assertEquals(yearly / 12 / 1000.0, month.get(i), 0.01);
        }
        // The week's page names its first and last day.
        Calendar weekDay = Calendar.getInstance();
        while (weekDay.get(Calendar.DAY_OF_WEEK) != weekDay.getFirstDayOfWeek()) weekDay.add(Calendar.DATE, -1);
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String firstDay = dayFormat.format(weekDay.getTime());
        weekDay.add(Calendar.DATE, 6);
        assertEquals(firstDay + " - " + dayFormat.format(weekDay.getTime()),
                ((TextView) pageOf(energy, WeeklyFragment.class).findViewById(R.id.tvDate)).getText().toString());

        // Highlighting bar 1 as a user tap should send the hub a PC request for that appliance.
        daily.highlightValue(new Highlight(1, day.get(1), 0), true);
        assertEquals(CODE + "R01M01PCBQ", hub.awaitCommand(CODE + "R01M01PC", 5000));
        // The hub's report: the fan ran 2 h 45 min; whole hours only reach the year.
        reportUntil(CODE + "ENERGYR01M01PCBH2M45Q", () -> bars(chartOf(energy, YearlyFragment.class)).get(1) == 0.002f);
        // After the report, the year data holds 2 and the year bar shows 2/1000 = 0.002.
        assertEquals(2, energy.getYearData().get(1).getDateTime(), 0);

        // The bedroom has no appliances: eight blank bars, and a tap on one asks the hub nothing.
        Ui.tapRow(rooms, 1);
        // The bedroom's chart becomes eight zero bars, and their labels are empty.
        waitFor(() -> bars(chartOf(energy, DailyFragment.class)).equals(Collections.nCopies(8, 0f)));
        BarChart bedroom = chartOf(energy, DailyFragment.class);
        assertEquals("", bedroom.getXAxis().getValueFormatter().getFormattedValue(0, null));
        // Counts the PC commands sent so far. The unchanged count at the end proves the blank-bar
        // tap sent none.
        long asked = hub.commands().stream().filter(c -> c.contains("PC")).count();
        bedroom.highlightValue(new Highlight(0, 0, 0), true);

        // The menu's update asks the hub for a month's data.
        energy.findViewById(R.id.ivMenu).performClick();
        // Picks the second entry of the menu's popup list.
        findView(Shadows.shadowOf(context).getLatestPopupWindow().getContentView(), ListView.class, null)
                .performItemClick(null, 1, 1);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((Spinner) picker.findViewById(R.id.spinTvName)).setSelection(2);
        ((Spinner) picker.findViewById(R.id.spintvProtocol)).setSelection(3);
        picker.findViewById(R.id.btn_ok).performClick();
        // After choosing entries in both spinners, OK must send the hub one SD command. Waiting
        // for it also gives time for any stray PC command to arrive.
        assertEquals(CODE + "SD032020Q", hub.awaitCommand(CODE + "SD", 5000));
        assertEquals(asked, hub.commands().stream().filter(c -> c.contains("PC")).count());
    }

    @Test
    public void newEnergyShowsADonutPerRoom() {
        signIn();
        NewEnergyActivity screen = launch(new Intent(context, NewEnergyActivity.class));
        RecyclerView rooms = screen.findViewById(R.id.rvRoom);
        waitFor(() -> rooms.getChildCount() > 1);
        // The donut screen lists the rooms that getListOfRooms(true) returns, not the false
        // variant used by the bar screens.
        assertEquals(new DbHelperOperations(context).getListOfRooms(true).size(), rooms.getAdapter().getItemCount());
        assertEquals("Energy", text(screen, R.id.text_title));
        for (int i = 0; i < 2; i++) {
            DonutProgress donut = rooms.getLayoutManager().findViewByPosition(i).findViewById(R.id.donutEnergy);
            // Each donut's text is its progress truncated to an integer plus " %", and the
            // progress stays in [0, 100).
            assertEquals((int) donut.getProgress() + " %", donut.getText());
            assertTrue(donut.getProgress() >= 0 && donut.getProgress() < 100);
        }
        assertEquals("Bedroom", rowText(rooms, 1));
    }

    @Test
    public void barChartFollowsTheHubsEnergyReportsForTheTappedAppliance() throws Exception {
        signIn();
        connectOwnHub();
        EnergyBarChartActivity screen = launch(new Intent(context, EnergyBarChartActivity.class));
        RecyclerView rooms = screen.findViewById(R.id.rvRooms), appliances = screen.findViewById(R.id.rvAppliance);
        BarChart chart = screen.findViewById(R.id.chart_bar);
        waitFor(() -> appliances.getChildCount() == 3);
        assertEquals("Living Room", rowText(rooms, 0));
        assertEquals("TV Socket", rowText(appliances, 2));
        // Each appliance starts at ten until a report comes.
        assertEquals(List.of(10f, 10f, 10f), bars(chart));
        assertEquals("Fan", chart.getXAxis().getValueFormatter().getFormattedValue(1, null));

        Ui.tapRow(appliances, 1);
        assertEquals(CODE + "R01M01PCBQ", hub.awaitCommand(CODE + "R01M01PC", 5000));
        // A report of 2 h 30 min shows as 2.5 on this chart, and only the tapped appliance's bar
        // changes.
        reportUntil(CODE + "ENERGYR01M01PCBH2M30Q", () -> bars(chart).get(1) == 2.5f);
        assertEquals(List.of(10f, 2.5f, 10f), bars(chart));

        // Another room's appliances: the bedroom has none.
        Ui.tapRow(rooms, 1);
        // Switching to the bedroom, which has no appliances, leaves the chart with no entries.
        assertEquals(0, bars(chart).size());
    }

    @Test
    public void aRoomWithoutAppliancesEmptiesTheStripAndATapAsksTheHubOnce() {
        signIn();
        connectOwnHub();
        EnergyBarChartActivity screen = launch(new Intent(context, EnergyBarChartActivity.class));
        RecyclerView rooms = screen.findViewById(R.id.rvRooms), appliances = screen.findViewById(R.id.rvAppliance);
        waitFor(() -> appliances.getChildCount() == 3);
        // The bedroom has none, so no living room appliance is left to tap.
        Ui.tapRow(rooms, 1);
        // Going to the bedroom and back must rebuild the appliance strip to three rows before the
        // tap.
        waitFor(() -> appliances.getChildCount() == 0);
        Ui.tapRow(rooms, 0);
        waitFor(() -> appliances.getChildCount() == 3);
        Ui.tapRow(appliances, 1);
        assertEquals(CODE + "R01M01PCBQ", hub.awaitCommand(CODE + "R01M01PC", 5000));
        // A second matching command within a further second fails the test, so the tap must reach
        // the hub exactly once.
        assertNull(hub.awaitCommand(CODE + "R01M01PC", 1000));
    }

    @Test
    public void pieChartShowsItsTenSlices() {
        // The pie screen needs no sign-in, and the test only checks its fixed ten entries and its
        // title.
        EnergyPieChartActivity screen = launch(new Intent(context, EnergyPieChartActivity.class));
        PieChart chart = screen.findViewById(R.id.chart_pie);
        PieDataSet set = (PieDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(10, set.getEntryCount());
        assertEquals("2008", set.getEntryForIndex(0).getLabel());
        assertEquals(1240f, set.getEntryForIndex(3).getValue(), 0);
        assertEquals(1695f, set.getEntryForIndex(9).getValue(), 0);
        assertEquals("Pie Chart", text(screen, R.id.text_title));
    }

    @Test
    public void clearingTheDailySelectionOpensTheMonthOfTheLastTappedApplianceADayABar() {
        signIn();
        EnergyActivity energy = launch(new Intent(context, EnergyActivity.class));
        BarChart daily = chartOf(energy, DailyFragment.class);
        // Selects bar 2 (TV Socket) and then clears the selection. Clearing is what opens the
        // month detail for the last tapped appliance.
        daily.highlightValue(new Highlight(2, bars(daily).get(2), 0), true);
        daily.highlightValue(null, true);
        Intent detail = nextStarted();
        Calendar now = Calendar.getInstance();
        // The month extra is the zero-padded month, a dash and the year, such as "03-2026".
        String month = String.format(Locale.US, "%02d-%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        assertEquals("TV Socket", detail.getStringExtra("name"));
        assertEquals(month, detail.getStringExtra("monthName"));
        float value = Float.parseFloat(detail.getStringExtra("value"));
        // The value passed on is that appliance's day figure divided by 1000.
        assertEquals(energy.getDayData().get(2).getDateTime() / 1000.0, value, 0.01);

        EnergyApplianceMothDetailActivity screen = launch(detail);
        assertEquals("TV Socket (" + month + ")", text(screen, R.id.text_title));
        List<Float> days = bars(screen.findViewById(R.id.chart1));
        // The current month shows one bar per day from the 1st up to today.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), days.size());
        BarChart chart = screen.findViewById(R.id.chart1);
        assertEquals("1", chart.getXAxis().getValueFormatter().getFormattedValue(0, null));
        // Each day is drawn at random below the month's value shared over its days plus 100, in thousands.
        float most = (value / days.size() + 100) / 1000f;
        for (float day : days) assertTrue(day >= 0 && day < most);
    }

    @Test
    public void theLogGridOpensTheLightingAndTheAcLogLists() {
        // As the settings' appliance log opens it.
        LogActivity log = launch(new Intent(context, LogActivity.class).putExtra("readLog", true));
        assertEquals("Log", text(log, R.id.text_title));
        RecyclerView grid = log.findViewById(R.id.rv_log);
        // The grid has three columns. The lighting and AC tiles each pass readLog on to the list
        // screen they open.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Lighting", rowText(grid, 0));
        assertEquals("AC", rowText(grid, 1));
        ImageView icon = Ui.row(grid, 1).findViewById(R.id.ivLogo);
        assertEquals(R.drawable.apps_ac, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        Ui.row(grid, 0).performClick();
        Intent lighting = nextStarted();
        assertEquals(AppliancesActivity.class.getName(), lighting.getComponent().getClassName());
        assertTrue(lighting.getBooleanExtra("readLog", false));
        Ui.row(grid, 1).performClick();
        Intent ac = nextStarted();
        assertEquals(AcListActivity.class.getName(), ac.getComponent().getClassName());
        assertTrue(ac.getBooleanExtra("readLog", false));
    }

    /** Opens the on/off log of the appliance named from the log grid's lighting list, as a tap there does. */
    private ApplOnOffLogActivity openOnOffLog(String appliance) {
        // Opens the lighting list in read-log mode, taps the named appliance's row and launches
        // the intent that the tap started.
        AppliancesActivity lighting = launch(new Intent(context, AppliancesActivity.class).putExtra("readLog", true));
        RecyclerView list = lighting.findViewById(R.id.rv_room);
        Ui.row(list, Ui.rowOf(list, R.id.tvAppliancesName, appliance)).performClick();
        return launch(nextStarted());
    }

    @Test
    public void theOnOffLogOfAMonthGivesTheHoursAndTheTypedWattsTheEnergy() throws Exception {
        signIn();
        ApplianceModel fan = new DbHelperOperations(context).getApplianceFromModuleAndRoom("R01", "M01", "B");
        // Posts a switch-on at 08:00 on the 1st and a switch-off five hours later, as epoch
        // seconds.
        long on = firstOfMonthAt8();
        postOnOffLog(fan.getApiId(), new long[]{on, 1}, new long[]{on + 5 * 3600, 0});

        ApplOnOffLogActivity screen = openOnOffLog("Fan");
        assertEquals("Fan", text(screen, R.id.text_title));
        pickThisMonth();
        RecyclerView rows = screen.findViewById(R.id.rvLogList);
        // The list is awaited because the month's log comes back asynchronously after the month is
        // picked.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        JsonObject asked = server.received("appliance/on_off_status_get_list").get(0);
        assertEquals(fan.getApiId(), asked.get("id").getAsInt());
        // The request names the appliance's API id and the 1-based current month.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, asked.get("month").getAsInt());
        // Newest first: the switch-off, then the switch-on.
        assertEquals("Off", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(on * 1000L),
                ((TextView) rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.tvTime)).getText().toString());
        // One finished five-hour on period. With no watts typed, the screen shows 0.00 kWh.
        assertEquals("5.0 hours", text(screen, R.id.tvTime));
        assertEquals("0.00 kWh", text(screen, R.id.tvkWhPerMonth));

        typeWatt(screen, "200");
        assertEquals("200.0 watt", text(screen, R.id.tvWatt));
        // 200 W × 5 h = 1000 Wh, shown as 1.00 kWh.
        assertEquals("1.00 kWh", text(screen, R.id.tvkWhPerMonth));
    }

    @Test
    public void onlyFinishedOnPeriodsCountAndAnEmptyWattKeepsTheLastOne() throws Exception {
        signIn();
        ApplianceModel fan = new DbHelperOperations(context).getApplianceFromModuleAndRoom("R01", "M01", "B");
        // t is 08:00 on the 1st, and h is one hour in seconds.
        long t = firstOfMonthAt8(), h = 3600;
        // On 2 h, off 1 h, on 3 h, then on again until now.
        postOnOffLog(fan.getApiId(), new long[]{t, 1}, new long[]{t + 2 * h, 0}, new long[]{t + 3 * h, 1},
                new long[]{t + 6 * h, 0}, new long[]{t + 7 * h, 1});
        ApplOnOffLogActivity screen = openOnOffLog("Fan");
        pickThisMonth();
        // Only the 2 h and 3 h periods that ended count, which gives 5.0 hours. The last switch-on
        // has no matching off, so it adds nothing.
        waitFor(() -> text(screen, R.id.tvTime).equals("5.0 hours"));
        typeWatt(screen, "100");
        // 100 W × 5 h = 0.50 kWh.
        assertEquals("0.50 kWh", text(screen, R.id.tvkWhPerMonth));
        // An empty entry keeps 100 W, so the energy figure stays the same.
        typeWatt(screen, "");
        assertEquals("100.0 watt", text(screen, R.id.tvWatt));
        assertEquals("0.50 kWh", text(screen, R.id.tvkWhPerMonth));

        // A month with no changes logged.
        screen.findViewById(R.id.tvMonthYear).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Moves the picker back one month, which has no logged changes, and confirms it. A second
        // log request must then be sent.
        findView(picker.getWindow().getDecorView(), Button.class, "<").performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.received("appliance/on_off_status_get_list").size() == 2);
        waitFor(() -> text(screen, R.id.tvTime).equals("0.0 hours"));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvLogList)).getAdapter().getItemCount());
        // An empty month shows no rows, 0.0 hours and 0.00 kWh.
        assertEquals("0.00 kWh", text(screen, R.id.tvkWhPerMonth));
    }

    @Test
    public void theOnOffLogCountsItsHoursUnderALocaleWithADecimalComma() {
        signIn();
        Locale before = Locale.getDefault();
        // Under the German locale, a decimal comma could appear in formatted numbers. The hours
        // text must still read "0.0 hours". The default locale is put back in the finally block so
        // later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            ApplOnOffLogActivity screen = openOnOffLog("Fan");
            pickThisMonth();
            waitFor(() -> text(screen, R.id.tvTime).equals("0.0 hours"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void lastMonthShowsEveryDayOfTheMonth() {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The screen takes last month unpadded, e.g. "3-2026".
        Intent intent = new Intent(context, EnergyApplianceMothDetailActivity.class).putExtra("name", "Fan")
                .putExtra("value", "3000").putExtra("monthName", (last.get(Calendar.MONTH) + 1) + "-" + last.get(Calendar.YEAR));
        EnergyApplianceMothDetailActivity screen = launch(intent);
        // A past month draws every day it has, not just the days up to today.
        assertEquals(last.getActualMaximum(Calendar.DAY_OF_MONTH), bars(screen.findViewById(R.id.chart1)).size());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Eight in the morning of the 1st of this month, in epoch seconds. */
    private static long firstOfMonthAt8() {
        // Sets the calendar to the 1st at 08:00:00 today-relative and converts milliseconds to
        // whole epoch seconds.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Logs changes of an appliance ({time, status} each) on the server, as a phone posts them. */
    private void postOnOffLog(int applianceId, long[]... changes) throws Exception {
        // Each change becomes one JSON item with the user, the appliance, the time in seconds and
        // the status, where 1 is on and 0 is off.
        JsonArray log = new JsonArray();
        for (long[] change : changes) {
            JsonObject item = new JsonObject();
            item.addProperty("user_id", Preferences.getAppPrefString("user_id"));
            item.addProperty("appliance_id", applianceId);
            item.addProperty("time", change[0]);
            item.addProperty("status", change[1]);
            log.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        // The item array is sent as a JSON string inside the body's on_off_status field, not as a
        // nested array.
        body.addProperty("on_off_status", log.toString());
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "appliance/on_off_status").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request. A status other than 200 fails the test
        // before the screen is opened.
        assertEquals(200, post.getResponseCode());
        post.disconnect();
    }

    /** Takes the month the picker opens at, this month. */
    private static void pickThisMonth() {
        // Relies on the month picker being the latest dialog, so it must be called right after
        // opening the log screen or clicking the month field.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void typeWatt(Activity screen, String watt) {
        // Tapping the watt field opens an input dialog. Its OK applies the typed text, including
        // an empty one.
        screen.findViewById(R.id.tvWatt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtName)).setText(watt);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** The first view of the type under v, with the text if one is given. */
    private static <T extends View> T findView(View v, Class<T> type, String text) {
        // Walks the view tree depth-first and returns the first match, or null if nothing matches.
        // A text filter casts to TextView, so it suits only TextView types such as Button.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findView(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }
}
