/*
 * Tests the three-level drill-down of flat water use: the chart of all flats, a flat's months, and
 * a month's days, each a BarChart with id chart1. Bars and labels are read straight from the
 * chart's first data set and its x-axis formatter. Opening and leaving the flats chart sends the
 * hub a FLATWATERLEVEL command, and opening it also asks the server for usage. A flat's months
 * come from backups made by backupWaterData, and sample bars stand in when there are none.
 * tapBarTwice starts each next level and returns the intent that carries the flat, month and usage
 * extras.
 */
package com.jalrino.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jalrino.AppTest;
import com.jalrino.activity.SettingsWaterActivity;
import com.jalrino.activity.WaterControlActivity;
import com.jalrino.activity.WaterControlFlatActivity;
import com.jalrino.activity.WaterControlFlatDetailActivity;
import com.jalrino.activity.WaterControlFlatMonthActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.tools.Preferences;
import com.jalrino.view.TextView;

import java.util.Calendar;

import org.junit.Test;

/**
 * A building's water use (the dashboard's water-level tile for a flat): the flats' usage chart,
 * a flat's months and a month's days, each bar tapped (and tapped again) opening the next.
 */
public class WaterFlatTest extends AppTest {
    /**
     * The security code that prefixes every hub command, the same value as TvTest's CODE.
     */
    private static final String CODE = "JALHUB0001";

    private static IBarDataSet bars(android.app.Activity screen) {
        // The bars of the chart's first data set. getData gives null before the chart has data, so
        // this line throws a NullPointerException in that case.
        return ((BarChart) screen.findViewById(R.id.chart1)).getData().getDataSetByIndex(0);
    }

    private static String label(android.app.Activity screen, int index) {
        BarChart chart = screen.findViewById(R.id.chart1);
        // The label comes from the formatter the chart itself draws with, so values like 101 or
        // 01-2024 are the screen's own formatting.
        return chart.getXAxis().getValueFormatter().getFormattedValue(index, chart.getXAxis());
    }

    private static String title(android.app.Activity screen) {
        return ((android.widget.TextView) screen.findViewById(R.id.text_title)).getText().toString();
    }

    /** Selects the bar at the index, then taps it again: the screen opens the next one. */
    private Intent tapBarTwice(android.app.Activity screen, int index) {
        BarChart chart = screen.findViewById(R.id.chart1);
        BarEntry bar = bars(screen).getEntryForIndex(index);
        // Drains intents started earlier, such as at launch, so the one returned afterwards was
        // caused by this bar.
        while (nextStarted() != null) {
            // what was started before
        }
        // callListener true makes the chart call the screen's onValueSelected with this bar's x
        // and y on data set 0.
        chart.highlightValue(new Highlight(bar.getX(), bar.getY(), 0), true);
        // A null highlight with the listener fires onNothingSelected, which is the chart library's
        // response to tapping a selected bar again.
        chart.highlightValue(null, true);
        // null if the screen started nothing.
        return nextStarted();
    }

    @Test
    public void theFlatsUsageIsChartedAndABarOpensTheFlat() {
        signIn();
        connectHub();
        Preferences.writeSharedPreferences(Preferences.KEY_TOTAL_CAPACITY, "5000");
        // A capacity is set and the house is a flat: the only state in which the chart stays open,
        // as the next test shows.
        Preferences.writeSharedPreferencesBool(Preferences.KEY_IS_BUNGALOW, false);
        // The request count is taken before launch, so the wait below passes only on this screen's
        // own request.
        int asked = server.received("water_level_get_data/get_list").size();

        WaterControlFlatActivity flats = launch(new Intent(context, WaterControlFlatActivity.class));
        // Opening sends FLATWATERLEVEL with 1. awaitCommand waits up to 5000 ms for a command with
        // that prefix and returns it whole.
        assertEquals(CODE + "FLATWATERLEVEL1Q", hub.awaitCommand(CODE + "FLATWATERLEVEL", 5000));
        waitFor(() -> server.received("water_level_get_data/get_list").size() > asked);
        // home.json's one flat, 101, has used 1200 litres.
        assertEquals(1, bars(flats).getEntryCount());
        // Delta 0 makes this an exact float match.
        assertEquals(1200f, bars(flats).getEntryForIndex(0).getY(), 0f);
        assertEquals("101", label(flats, 0));
        assertEquals("1200", ((TextView) flats.findViewById(R.id.tvTotalUsed)).getText().toString());
        BarChart chart = flats.findViewById(R.id.chart1);
        // The left axis formats litres with a thousands separator and the Ltr unit.
        assertEquals("1,500 Ltr", chart.getAxisLeft().getValueFormatter().getFormattedValue(1500f, chart.getAxisLeft()));

        Intent flat = tapBarTwice(flats, 0);
        assertEquals(WaterControlFlatDetailActivity.class.getName(), flat.getComponent().getClassName());
        assertEquals("101", flat.getStringExtra("flatName"));
        // Usage travels as the string 1200, with no decimal part.
        assertEquals("1200", flat.getStringExtra("usage"));

        // tvSetting is read as a field of the activity, not looked up by id.
        flats.tvSetting.performClick();
        assertEquals(SettingsWaterActivity.class.getName(), nextStarted().getComponent().getClassName());
        flats.onBackPressed();
        // Leaving the chart sends FLATWATERLEVEL with 0.
        assertEquals(CODE + "FLATWATERLEVEL0Q", hub.awaitCommand(CODE + "FLATWATERLEVEL", 5000));
    }

    /** The flat chart needs a capacity and a home set up as a flat; else it hands over and closes. */
    @Test
    public void withoutCapacityOrAsABungalowTheFlatChartHandsOver() {
        // Flat chosen but no capacity: the chart finishes and opens the settings.
        Preferences.writeSharedPreferencesBool(Preferences.KEY_IS_BUNGALOW, false);
        WaterControlFlatActivity noCapacity = launch(new Intent(context, WaterControlFlatActivity.class));
        assertTrue(noCapacity.isFinishing());
        assertEquals(SettingsWaterActivity.class.getName(), nextStarted().getComponent().getClassName());

        Preferences.writeSharedPreferences(Preferences.KEY_TOTAL_CAPACITY, "5000");
        // A capacity is set but the house is a bungalow, so the chart finishes and opens the tank
        // screen.
        Preferences.writeSharedPreferencesBool(Preferences.KEY_IS_BUNGALOW, true);
        WaterControlFlatActivity bungalow = launch(new Intent(context, WaterControlFlatActivity.class));
        assertTrue(bungalow.isFinishing());
        assertEquals(WaterControlActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFlatShowsItsBackedUpMonthsAndAMonthOpensItsDays() {
        DbHelperOperations db = new DbHelperOperations(context);
        // Each entry is a flat name followed directly by its usage, separated by commas: A101 with
        // 1250 and B202 with 900.
        Preferences.writeSharedPreferences(Preferences.KEY_FLAT_WATER, "A1011250,B202900");
        // Backing up under month 01-2024 stores these usages and clears the preference, as the
        // next line checks.
        db.backupWaterData("01-2024");
        assertEquals("", Preferences.getAppPrefString(Preferences.KEY_FLAT_WATER));
        Preferences.writeSharedPreferences(Preferences.KEY_FLAT_WATER, "A101800");
        // A second month that holds only A101, with 800 litres.
        db.backupWaterData("02-2024");

        WaterControlFlatDetailActivity flat = launch(new Intent(context, WaterControlFlatDetailActivity.class)
                .putExtra("flatName", "A101").putExtra("usage", "1250"));
        assertEquals("A101", title(flat));
        // One bar per backed-up month of this flat: 01-2024 first, then 02-2024.
        assertEquals(2, bars(flat).getEntryCount());
        assertEquals("01-2024", label(flat, 0));
        assertEquals(1250f, bars(flat).getEntryForIndex(0).getY(), 0f);
        assertEquals("02-2024", label(flat, 1));
        assertEquals(800f, bars(flat).getEntryForIndex(1).getY(), 0f);

        // Tapping the second bar opens that month's days.
        Intent month = tapBarTwice(flat, 1);
        assertEquals(WaterControlFlatMonthActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("A101", month.getStringExtra("flatName"));
        assertEquals("02-2024", month.getStringExtra("monthName"));
        // Here the usage is taken from the bar's float value, hence 800.0 rather than the plain
        // 1200 the flats chart passes.
        assertEquals("800.0", month.getStringExtra("usage"));
    }

    /** A month of a flat with nothing backed up: one bar a day, each below usage/days + 100. */
    @Test
    public void aMonthWithoutBackupShowsADayBarEach() {
        // B303 has no backup, so its day bars are generated; the month extra carries no zero
        // padding.
        WaterControlFlatMonthActivity month = launch(new Intent(context, WaterControlFlatMonthActivity.class)
                .putExtra("flatName", "B303").putExtra("monthName", "2-2024").putExtra("usage", "2800"));
        assertEquals("B303 (2-2024)", title(month));
        Calendar february = Calendar.getInstance();
        // Setting day 1 first keeps the month change from rolling over: from the 30th, set(MONTH,
        // FEBRUARY) would land in March.
        february.set(Calendar.DAY_OF_MONTH, 1);
        february.set(Calendar.MONTH, Calendar.FEBRUARY);
        // February of the calendar's current year, so 28 or 29 days.
        int days = february.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(days, bars(month).getEntryCount());
        // Day labels read day-month, with the day zero-padded to two digits.
        assertEquals("01-2", label(month, 0));
        assertEquals(days + "-2", label(month, days - 1));
        for (int i = 0; i < days; i++) {
            // 2800 / days is integer division: 100 for 28 days gives a bound of 200, and 96 for 29
            // days gives 196.
            assertTrue(bars(month).getEntryForIndex(i).getY() < 2800 / days + 100);
        }
    }

    /**
     * Without stored rows the flat shows eight sample months below usage/8 + 1000, and the month
     * before this one (taken as still running) shows the days up to today.
     */
    @Test
    public void withoutBackupsTheScreensShowSampleBars() {
        WaterControlFlatDetailActivity flat = launch(new Intent(context, WaterControlFlatDetailActivity.class)
                .putExtra("flatName", "C404").putExtra("usage", "16000"));
        // C404 has no backup rows, so eight sample months appear, labelled 01-2017 to 08-2017.
        assertEquals(8, bars(flat).getEntryCount());
        assertEquals("01-2017", label(flat, 0));
        assertEquals("08-2017", label(flat, 7));
        for (int i = 0; i < 8; i++) {
            // 16000 / 8 + 1000 = 3000, the upper bound for every sample bar.
            assertTrue(bars(flat).getEntryForIndex(i).getY() < 16000 / 8 + 1000);
        }

        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The previous month as month-year without zero padding, like the 2-2024 extra above.
        // Calendar.add moves January back to December of the previous year.
        String running = (last.get(Calendar.MONTH) + 1) + "-" + last.get(Calendar.YEAR);
        WaterControlFlatMonthActivity month = launch(new Intent(context, WaterControlFlatMonthActivity.class)
                .putExtra("flatName", "C404").putExtra("monthName", running).putExtra("usage", "3000"));
        // The expected count is today's day of the month, for example 15 bars on the 15th.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), bars(month).getEntryCount());
    }
}
