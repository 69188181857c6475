/*
 * Checks the building management panel against a hub listening on a local socket. Each test writes
 * the security code, starts a Hub with that code, calls sendIp and opens the panel. With the
 * transfer mode set to "1", a tile click reaches the hub as the code, the tile's number and Q, and
 * the member PIN dialog sends the code, BMS, the PIN and Q. The second test leaves the mode
 * unwritten and expects neither a command nor a toast. Each hub is stopped in a finally block, so
 * a failed assertion does not leave its socket open for later tests.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.hub.Hub;

/** The building management panel (the dashboard's last Coming Soon tile): its tiles and the member PIN, over the hub's local socket. */
public class BuildingManagementTest extends BuildingTest {

    @Test
    public void tilesSendTheirCodeAndAMemberPinGoesWithBms() {
        Preferences.writeSharedPreferences("security_code", CODE);
        Hub socketHub = Hub.start(null, null, null, CODE, 80);
        try {
            // With the mode at "1" the tile clicks reach the hub socket; the second test skips
            // this write and gets no command at all.
            Preferences.writeSharedPreferences("key_data_transfer_mode", "1");
            OOBApplication.getApp().sendIp("");
            BuildingMangtSystemActivity panel = launch(new Intent(context, BuildingMangtSystemActivity.class));
            assertEquals("BMS", panel.txtTitle.getText().toString());
            panel.findViewById(R.id.tv7).performClick();
            assertEquals(CODE + "07Q", socketHub.awaitCommand(CODE, 5000));
            panel.findViewById(R.id.tv12).performClick();
            assertEquals(CODE + "12Q", socketHub.awaitCommand(CODE, 5000));

            panel.findViewById(R.id.btnAddMember).performClick();
            Dialog pin = ShadowDialog.getLatestDialog();
            // OK with the PIN field still empty keeps the dialog open, and the count check at the
            // end shows it sent nothing.
            pin.findViewById(R.id.btn_ok).performClick();
            assertTrue(pin.isShowing());
            ((TextView) pin.findViewById(R.id.edtName)).setText("4321");
            pin.findViewById(R.id.btn_ok).performClick();
            assertFalse(pin.isShowing());
            assertEquals(CODE + "BMS4321Q", socketHub.awaitCommand(CODE, 5000));
            // Three commands: tile 7, tile 12 and the PIN; the empty-PIN OK added none.
            assertEquals(3, socketHub.commands().size());
        } finally {
            socketHub.stop();
        }
    }

    @Test
    public void inInternetModeTheTilesSendNothing() {
        Preferences.writeSharedPreferences("security_code", CODE);
        Hub socketHub = Hub.start(null, null, null, CODE, 80);
        try {
            OOBApplication.getApp().sendIp("");
            BuildingMangtSystemActivity panel = launch(new Intent(context, BuildingMangtSystemActivity.class));
            panel.findViewById(R.id.tv1).performClick();
            // A second with no command counts as nothing sent, and a null toast shows the click
            // also told the user nothing.
            assertNull(socketHub.awaitCommand(CODE, 1000));
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            socketHub.stop();
        }
    }
}
