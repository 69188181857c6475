/*
 * Checks the water screens that turn on two preferences: the total capacity and whether the house
 * is a bungalow. WaterControlActivity shows a stored tank against the capacity when one is set. It
 * finishes and starts the settings when no capacity is stored, and starts the flat chart when the
 * house is set as a flat. SettingsWaterActivity checks and saves the two preferences behind that
 * choice. WaterLvTypeThreeActivity is tested on its own, for its pump toggle and its 12-hour time
 * display.
 */
package com.jalrino.water;

import com.jalrino.activity.Ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrino.AppTest;
import com.jalrino.activity.SettingsWaterActivity;
import com.jalrino.activity.WaterControlActivity;
import com.jalrino.activity.WaterControlFlatActivity;
import com.jalrino.activity.WaterLvTypeThreeActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.WaterLevelModel;
import com.jalrino.tools.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/**
 * A bungalow's own tank (the dashboard's water-level tile for a bungalow), the water settings
 * that choose between it and the flats' chart, and the water level screen with a time and a pump.
 */
public class WaterControlTest extends AppTest {

    /**
     * Reads a TextView's text by id straight from the activity.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theTankShowsWhatIsLeftOfTheCapacity() throws Exception {
        // A bungalow's tank row with 3800 of 5000 litres available, stored as if synced.
        new DbHelperOperations(context).insertOrUpdateWaterLevelData(new WaterLevelModel(new JSONObject(
                "{\"id\": 7, \"underground_tank_no\": \"UGT-1\", \"terrace_tank_no\": \"TT-1\", \"tank_capacity\": \"5000\","
                        + " \"current_available\": \"3800\", \"house_type\": \"Bungalow\"}")), false);
        // Without this preference the screen finishes at once, as the next test shows.
        Preferences.writeSharedPreferences(Preferences.KEY_TOTAL_CAPACITY, "5000");

        WaterControlActivity tank = launch(new Intent(context, WaterControlActivity.class));
        assertFalse(tank.isFinishing());
        assertEquals("UGT-1 / TT-1", text(tank, R.id.tvTank));
        assertEquals("5000 Ltr", text(tank, R.id.tvCapacity));
        assertEquals("3800 Ltr", text(tank, R.id.tvAvailable));
        // 3800 / 5000 = 0.76, shown both as 76% and as the progress bar's value.
        assertEquals("76%", text(tank, R.id.tvLevel));
        assertEquals(76, ((ProgressBar) tank.findViewById(R.id.pbLevel)).getProgress());

        // nextStarted reads the intent the activity started, here the settings screen.
        tank.findViewById(R.id.tvSetting).performClick();
        assertEquals(SettingsWaterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A capacity is a whole number of litres; the house type picks the water screen. */
    @Test
    public void theSettingsStoreCapacityAndHouseType() {
        // No capacity is stored yet, so the screen finishes at once and starts the settings
        // instead.
        WaterControlActivity unset = launch(new Intent(context, WaterControlActivity.class));
        assertTrue(unset.isFinishing());
        assertEquals(SettingsWaterActivity.class.getName(), nextStarted().getComponent().getClassName());

        SettingsWaterActivity settings = launch(new Intent(context, SettingsWaterActivity.class));
        // Bungalow is the preselected type when nothing is stored.
        assertTrue(((RadioButton) settings.findViewById(R.id.rbBungalow)).isChecked());
        ((TextView) settings.findViewById(R.id.edtCapacity)).setText("5.5k");
        // 5.5k is not a whole number, so saving keeps the screen open and writes no capacity,
        // which reads back as an empty string.
        settings.findViewById(R.id.btnSave).performClick();
        assertFalse(settings.isFinishing());
        assertEquals("", Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY));

        ((TextView) settings.findViewById(R.id.edtCapacity)).setText("6000");
        // With Flat chosen and a valid capacity, saving writes both preferences and closes the
        // screen.
        settings.findViewById(R.id.rbFlat).performClick();
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("6000", Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY));
        // The default true would come back if nothing were stored, so false proves that the flat
        // choice was written.
        assertFalse(Preferences.getAppPrefBool(Preferences.KEY_IS_BUNGALOW, true));

        WaterControlActivity flat = launch(new Intent(context, WaterControlActivity.class));
        assertTrue(flat.isFinishing());
        // With the house set as a flat, the tank screen hands over to the flat chart.
        assertEquals(WaterControlFlatActivity.class.getName(), nextStarted().getComponent().getClassName());
        SettingsWaterActivity again = launch(new Intent(context, SettingsWaterActivity.class));
        // Reopened settings load the stored values back into the field and the radio buttons.
        assertEquals("6000", text(again, R.id.edtCapacity));
        assertTrue(((RadioButton) again.findViewById(R.id.rbFlat)).isChecked());
    }

    @Test
    public void theLevelScreenSetsATimeAndSwitchesThePump() {
        // This screen needs no stored data or preferences.
        WaterLvTypeThreeActivity level = launch(new Intent(context, WaterLvTypeThreeActivity.class));
        ImageView status = level.findViewById(R.id.ivStatus);
        // Each click toggles the pump. On shows the on icon and starts a 5000 ms animation on
        // viewAnim; off restores the off icon and clears the animation.
        status.performClick();
        // getCreatedFromResId tells which drawable resource the ImageView now shows.
        assertEquals(R.drawable.on, Shadows.shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(5000, level.findViewById(R.id.viewAnim).getAnimation().getDuration());
        status.performClick();
        assertEquals(R.drawable.off, Shadows.shadowOf(status.getDrawable()).getCreatedFromResId());
        assertNull(level.findViewById(R.id.viewAnim).getAnimation());

        // The 12-hour display: 13:05 is 01:05 PM, noon stays 12 PM, midnight reads 00 AM.
        int[][] times = {{13, 5}, {12, 0}, {0, 30}};
        // The expected texts pair with the times by index, and each round opens the picker anew
        // through the timer layout.
        String[] shown = {"01:05 PM", "12:00 PM", "00:30 AM"};
        for (int i = 0; i < times.length; i++) {
            level.findViewById(R.id.layTimer).performClick();
            TimePickerDialog picker = (TimePickerDialog) Ui.lastDialog();
            // updateTime takes a 24-hour hour; the screen converts it when the positive button
            // confirms.
            picker.updateTime(times[i][0], times[i][1]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Hour, minute and AM/PM sit in three views, joined here into one string for
            // comparison.
            assertEquals(shown[i], text(level, R.id.tvHour) + ":" + text(level, R.id.tvMinute) + " " + text(level, R.id.tvAmPm));
        }
    }
}
