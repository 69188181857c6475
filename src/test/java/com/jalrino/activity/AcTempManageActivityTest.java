/*
 * Checks the screen where each AC's maximum and minimum temperature are set. Valid limits go to
 * the hub as a command straight away. They are stored with the AC marked unsynced, and they are
 * posted to the server only when Back is pressed. Invalid or empty limits are refused with a
 * message and change nothing. Back still closes the screen when the post fails. openForStudyAc
 * signs in, waits for four ACs in the spinner and selects the second one, which is the AC with
 * stored id 2.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
import com.jalrino.tools.Preferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The smart-AC tile's screen: each AC's temperature limits. */
public class AcTempManageActivityTest extends ClimateTest {

    /** Opens the screen as the dashboard's smart AC tile does and picks the type a AC (room R03). */
    private AcTempManageActivity openForStudyAc() {
        signInWithHub();
        AcTempManageActivity screen = launch(new Intent(context, AcTempManageActivity.class));
        Spinner acs = screen.findViewById(R.id.spinAcs);
        // The spinner is filled asynchronously, and setting the selection earlier would select
        // nothing.
        waitFor(() -> acs.getAdapter() != null && acs.getAdapter().getCount() == 4);
        acs.setSelection(1);
        // Android tells the spinner's listener in the layout pass after the selection.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, acs.getSelectedItemPosition());
        return screen;
    }

    @Test
    public void aNewLimitIsStoredSentToTheHubAndPushedOnBack() {
        AcTempManageActivity screen = openForStudyAc();
        // The current minimum is read so the expected difference can be computed below.
        int min = storedAc(2).getAcMinTemp();
        ((EditText) screen.findViewById(R.id.edtMaxTemp)).setText("28");
        screen.findViewById(R.id.btnMaxTemp).performClick();

        // The hub command is the room code, then the temperature digits, then a closing Q. For
        // example, a limit of 28 gives ACR03XONTEMP28Q.
        assertEquals(CODE + "ACR03XONTEMP28Q", hub.awaitCommand(CODE + "ACR03XONTEMP", 5000));
        entAC stored = storedAc(2);
        assertEquals(28, stored.getAcMaxTemp());
        // Sync flag 0 marks the AC as changed locally and not yet pushed to the server.
        assertEquals(0, stored.getAC_IS_SYNC());
        // The label is the absolute gap between the two limits, with two spaces before the number.
        // For example, a minimum of 18 and a new maximum of 28 give 10.
        assertEquals("Temperature Difference  " + Math.abs(28 - min), ((TextView) screen.findViewById(R.id.tvDistance)).getText().toString());

        int posted = server.received("customers/set_ac_status").size();
        // Back is what triggers the server push. Exactly one set_ac_status post should follow,
        // carrying the AC's id and the new maximum.
        screen.onBackPressed();
        waitFor(screen::isFinishing);
        assertEquals(posted + 1, server.received("customers/set_ac_status").size());
        JsonObject body = lastPosted("customers/set_ac_status");
        assertEquals(2, body.get("id").getAsInt());
        assertEquals(28, body.get("ac_max_temp").getAsInt());
    }

    @Test
    public void limitsOutside16To32OrEmptyAreRefusedAndBackJustCloses() {
        AcTempManageActivity screen = openForStudyAc();
        // The toasts are checked here, and the screen only shows them in developer mode.
        Preferences.writeSharedPreferencesBool("developer_mode", true); // the screen's messages show in developer mode
        int max = storedAc(2).getAcMaxTemp(), min = storedAc(2).getAcMinTemp();
        ((EditText) screen.findViewById(R.id.edtMaxTemp)).setText("33");
        screen.findViewById(R.id.btnMaxTemp).performClick();
        assertEquals(context.getString(R.string.error_valid_temp), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edtMaxTemp)).setText("");
        screen.findViewById(R.id.btnMaxTemp).performClick();
        assertEquals(context.getString(R.string.error_max_temp), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edtMinTemp)).setText("15");
        screen.findViewById(R.id.btnMinTemp).performClick();
        assertEquals(context.getString(R.string.error_valid_temp), ShadowToast.getTextOfLatestToast());

        // The test waits one second and expects no command at all for room R03.
        assertNull(hub.awaitCommand(CODE + "ACR03", 1000));
        assertEquals(max, storedAc(2).getAcMaxTemp());
        assertEquals(min, storedAc(2).getAcMinTemp());
        int posted = server.received("customers/set_ac_status").size();
        screen.onBackPressed();
        // Nothing was changed, so Back closes the screen at once: there is no wait and no post.
        assertEquals(true, screen.isFinishing());
        assertEquals(posted, server.received("customers/set_ac_status").size());
    }

    @Test
    public void backStillClosesWhenThePushFails() {
        AcTempManageActivity screen = openForStudyAc();
        ((EditText) screen.findViewById(R.id.edtMaxTemp)).setText("28");
        screen.findViewById(R.id.btnMaxTemp).performClick();
        // Waiting for the hub command ensures the limit was already applied before the server goes
        // away, so Back really tries a push and has to survive its failure.
        hub.awaitCommand(CODE + "ACR03XONTEMP", 5000);
        server.stop();
        screen.onBackPressed();
        waitFor(screen::isFinishing);
    }

    @Test
    public void withNoAcsStoredTheButtonsDoNothing() {
        // This test signs in without a hub and deletes every AC stored for the current address.
        signIn();
        new DbHelperOperations(context).deleteAcData(Preferences.getAppPrefInt("address_id", 0));
        // Wi-Fi mode: the screen lists the stored ACs only.
        Preferences.writeSharedPreferences("key_data_transfer_mode", "1");
        AcTempManageActivity screen = launch(new Intent(context, AcTempManageActivity.class));
        ((EditText) screen.findViewById(R.id.edtMaxTemp)).setText("24");
        // With no AC selected, both buttons must return without throwing and without sending
        // anything.
        screen.findViewById(R.id.btnMaxTemp).performClick();
        ((EditText) screen.findViewById(R.id.edtMinTemp)).setText("18");
        screen.findViewById(R.id.btnMinTemp).performClick();
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spinAcs)).getCount());
    }
}
