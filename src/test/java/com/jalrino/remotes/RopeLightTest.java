/*
 * Drives the rope light remote against the test server and hub that RemotesTest sets up. Each test
 * calls home() first, opens the remote and presses its views. It then checks what the hub and the
 * server received, and what the preferences, toasts and local database hold. Commands are awaited
 * on the hub code plus "IRROP" for up to five seconds, so each press is matched to the next
 * command of that kind taken from the hub.
 */
package com.jalrino.remotes;

import static com.jalrino.activity.Ui.pickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.RemoteRopLightActivity;
import com.jalrino.activity.RopeLightSetupActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.tools.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rope light remote (the dashboard's "Rope Light" tile) and its setup (rename). */
public class RopeLightTest extends RemotesTest {

    /**
     * Waits until the room spinner's adapter holds exactly one entry, the home's one rope light,
     * so callers can read the selection at once.
     */
    private RemoteRopLightActivity open() {
        RemoteRopLightActivity remote = launch(new Intent(context, RemoteRopLightActivity.class));
        waitFor(() -> remote.spinRooms.getAdapter() != null && remote.spinRooms.getAdapter().getCount() == 1);
        return remote;
    }

    @Test
    public void theRemoteSwitchesTheLightAndSetsItsColour() {
        home();
        RemoteRopLightActivity remote = open();
        assertEquals("Cove Light", remote.spinRooms.getSelectedItem());
        // Exactly one rope_light/get_list request carried an address_id.
        assertEquals(1, server.received("rope_light/get_list").stream().filter(b -> b.has("address_id")).count());

        remote.findViewById(R.id.ivOn).performClick();
        assertEquals(CODE + "IRROPR01ONQ", hub.awaitCommand(CODE + "IRROP", 5000));
        // The on/off state is kept in a preference, which the next test shows the colour keys
        // check before sending.
        assertEquals("ON", Preferences.getAppPrefString(Preferences.KEY_ON_OFF_IR));
        remote.findViewById(R.id.ivGreen050).performClick();
        assertEquals(CODE + "IRROPR01G050Q", hub.awaitCommand(CODE + "IRROP", 5000));
        remote.findViewById(R.id.txt_fade).performClick();
        assertEquals(CODE + "IRROPR01FADEQ", hub.awaitCommand(CODE + "IRROP", 5000));
    }

    @Test
    public void aSwitchedOffLightTakesOnlyOn() {
        home();
        RemoteRopLightActivity remote = open();
        remote.findViewById(R.id.ivOff).performClick();
        assertEquals(CODE + "IRROPR01OFFQ", hub.awaitCommand(CODE + "IRROP", 5000));
        assertEquals("OFF", Preferences.getAppPrefString(Preferences.KEY_ON_OFF_IR));

        remote.findViewById(R.id.ivRed100).performClick();
        assertEquals("Turn on Rope Light!", ShadowToast.getTextOfLatestToast());
        // A one-second wait that returns null shows the refused colour sent nothing to the hub.
        assertNull(hub.awaitCommand(CODE + "IRROP", 1000));
    }

    @Test
    public void setupRenamesTheRopeLight() {
        home();
        RemoteRopLightActivity remote = open();
        // Rename in the menu finishes the remote, and the setup screen is then launched from the
        // intent the remote started.
        remote.ivMenu.performClick();
        pickMenu("Rename");
        assertTrue(remote.isFinishing());
        RopeLightSetupActivity setup = launch(nextStarted());
        RecyclerView list = setup.findViewById(R.id.rv_room);
        assertEquals("Cove Light", text(inRow(list, 0, R.id.tvName)));

        tap(inRow(list, 0, R.id.tvName));
        enterName("Stair Light");
        waitFor(() -> !server.received("rope_light/rope_light_rename").isEmpty());
        JsonObject sent = server.received("rope_light/rope_light_rename").get(0);
        assertEquals("1", sent.get("id").getAsString());
        assertEquals("Stair Light", sent.get("rope_light_name").getAsString());
        // The list row is read only after the database row with id 1 holds the new name, so the
        // screen has had the chance to refresh.
        waitFor(() -> "Stair Light".equals(new DbHelperOperations(context).getRopeLightData(1).get(0).getRope_light_name()));
        assertEquals("Stair Light", text(inRow(list, 0, R.id.tvName)));
    }
}
