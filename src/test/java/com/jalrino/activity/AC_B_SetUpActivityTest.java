/*
 * Tests the screen that sets a learned button on a type B AC. One test creates a new button, one
 * edits an existing button, and one checks the validation that blocks saving. A save should post
 * exactly one update_create_button request, store the button marked as synced with a server id,
 * and return it as the activity's result. The helpers are storedButton, sentButton and warmer.
 * storedButton reads a button back from the database by AC id and button number. sentButton
 * unpacks the button from the last request. warmer steps the temperature bar the way a keypad
 * would.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AC_B_Setting_List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Setting up a learned button of a type B AC: mode, wind and temperature, for a new button or one there is. */
public class AC_B_SetUpActivityTest extends ClimateTest {

    /**
     * Returns the first stored button of the AC whose number matches exactly, or null when the AC
     * has none. The validation test relies on that null.
     */
    private AC_B_Setting_List storedButton(int acId, String number) {
        for (AC_B_Setting_List b : new DbHelperOperations(context).getAcBData(acId)) {
            if (b.getButtonNumber().equals(number)) return b;
        }
        return null;
    }

    /** The one button of the last ac_button/update_create_button request, as the app sent it. */
    private static JsonObject sentButton() {
        // The request's "data" field holds a JSON array encoded as a string, so it has to be
        // parsed a second time.
        JsonArray data = new JsonParser().parse(lastPosted("ac_button/update_create_button").get("data").getAsString()).getAsJsonArray();
        // A single save must send exactly one button, never a batch.
        assertEquals(1, data.size());
        return data.get(0).getAsJsonObject();
    }

    private static void warmer(SeekBar temperature) {
        // A DPAD_RIGHT key-down is sent to the bar directly, so its progress moves by the bar's
        // key step, just as a hardware key would move it.
        temperature.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void aNewButtonIsStoredSentAndHandedBack() {
        signInWithHub();
        // There is no button extra, so the screen treats this as a new button with number B03 on
        // AC 1.
        AC_B_SetUpActivity screen = launch(new Intent(context, AC_B_SetUpActivity.class)
                .putExtra("extra_ac_id", 1).putExtra("extra_button_number", "B03"));
        screen.findViewById(R.id.ivDry).performClick();
        screen.findViewById(R.id.tvHigh).performClick();
        SeekBar temperature = screen.findViewById(R.id.skSetTemp);
        warmer(temperature);
        warmer(temperature);
        // Two steps from the screen's starting value give 26°C. A new button's label carries the
        // unit; the existing button in the next test shows a bare "24".
        assertEquals("26°C", text(screen.getWindow().getDecorView(), R.id.tvSetTemp));
        int sent = server.received("ac_button/update_create_button").size();
        screen.findViewById(R.id.btnSave).performClick();

        // Saving finishes the screen only after the request completes, so waiting for isFinishing
        // also waits for the network round trip.
        waitFor(screen::isFinishing);
        assertEquals(sent + 1, server.received("ac_button/update_create_button").size());
        assertEquals(1, lastPosted("ac_button/update_create_button").get("ac_id").getAsInt());
        JsonObject button = sentButton();
        assertEquals("Dry", button.get("ac_mode").getAsString());
        assertEquals("ac_dry", button.get("ac_mode_image").getAsString());
        assertEquals("High", button.get("ac_wind_name").getAsString());
        assertEquals("26°C", button.get("ac_temp").getAsString());
        assertEquals("B03", button.get("button_number").getAsString());

        AC_B_Setting_List stored = storedButton(1, "B03");
        assertEquals("Dry", stored.getModeName());
        assertEquals(1, stored.getIsSync());
        // A positive API id shows that the id from the server's reply was written back to the
        // stored row.
        assertTrue(stored.getAcApiId() > 0);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The caller receives the saved button as a Parcelable, carrying the same API id as the
        // stored row.
        AC_B_Setting_List handedBack = shadow.getResultIntent().getParcelableExtra("extra_ac_button_data");
        assertEquals("B03", handedBack.getButtonNumber());
        assertEquals(stored.getAcApiId(), handedBack.getAcApiId());
    }

    @Test
    public void aButtonThereIsShowsItsSettingAndSavesTheChange() {
        signInWithHub();
        AC_B_Setting_List button = storedButton(1, "1");
        // Passing an existing button puts the screen into edit mode, prefilled from that button's
        // saved setting.
        AC_B_SetUpActivity screen = launch(new Intent(context, AC_B_SetUpActivity.class).putExtra("extra_ac_button", button));
        assertEquals("24", text(screen.getWindow().getDecorView(), R.id.tvSetTemp));
        // In this fixture, progress 8 corresponds to the displayed 24.
        assertEquals(8, ((SeekBar) screen.findViewById(R.id.skSetTemp)).getProgress());

        screen.findViewById(R.id.ivHot).performClick();
        int sent = server.received("ac_button/update_create_button").size();
        screen.findViewById(R.id.btnSave).performClick();

        waitFor(screen::isFinishing);
        assertEquals(sent + 1, server.received("ac_button/update_create_button").size());
        JsonObject changed = sentButton();
        assertEquals("Heat", changed.get("ac_mode").getAsString());
        // Only the mode was changed, so the saved wind setting ("Auto") must go out unchanged
        // alongside it.
        assertEquals("Auto", changed.get("ac_wind_name").getAsString());
        assertEquals("1", changed.get("button_number").getAsString());
        AC_B_Setting_List stored = storedButton(1, "1");
        assertEquals("Heat", stored.getModeName());
        assertEquals(1, stored.getIsSync());
    }

    @Test
    public void aButtonNeedsAModeAndAWindBeforeItIsSaved() {
        signInWithHub();
        AC_B_SetUpActivity screen = launch(new Intent(context, AC_B_SetUpActivity.class)
                .putExtra("extra_ac_id", 1).putExtra("extra_button_number", "B09"));
        int sent = server.received("ac_button/update_create_button").size();
        // A wind is chosen but no mode, to reach the mode check on its own.
        screen.findViewById(R.id.tvLow).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Mode !", ShadowToast.getTextOfLatestToast());

        // A fresh screen is launched so the wind picked above cannot carry over into the second
        // case.
        screen = launch(new Intent(context, AC_B_SetUpActivity.class)
                .putExtra("extra_ac_id", 1).putExtra("extra_button_number", "B09"));
        screen.findViewById(R.id.ivCool).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Wind(Air)", ShadowToast.getTextOfLatestToast());

        // Neither rejected save may send a request or store button B09.
        assertEquals(sent, server.received("ac_button/update_create_button").size());
        assertEquals(null, storedButton(1, "B09"));
        // Only the second screen is checked here: a rejected save must leave it open.
        assertTrue(!screen.isFinishing());
    }
}
