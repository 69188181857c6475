/*
 * Drives the sensors screen through Robolectric against the recording server and hub that
 * SyncedHomeTest provides. Each test signs in, launches SecurityActivity, then checks three
 * things: the grid rows, the local sensor table read through DbHelperOperations, and the requests
 * the server recorded. Request counts are taken before launch, so a test can wait for the request
 * the screen itself makes. Wheel edits are stored at once and go out as sensor/update when the
 * screen is left with the back button. Offline, the grid is built from the table and leaving sends
 * nothing.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.SensorModel;
import com.jalrino.wheel.WheelView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The sensors screen (the dashboard's Security tile): the grid, its refresh, the wheel editor and the upload on leaving. */
public class SecurityActivityTest extends SyncedHomeTest {

    /**
     * Signs in and launches the screen, then returns once the screen's own sensor/get_list has
     * been answered. The count taken before launch marks which request is new, so a list request
     * made during sign-in is not mistaken for it.
     */
    private SecurityActivity open() {
        signIn();
        int lists = server.received("sensor/get_list").size();
        SecurityActivity screen = launch(new Intent(context, SecurityActivity.class));
        // The screen's refresh is answered, a moment after the server has it, before a test edits a sensor.
        waitForAnswer("sensor/get_list", lists);
        return screen;
    }

    /**
     * Scans only the RecyclerView's attached children, so only rows laid out on screen can be
     * found. If no row's tvName equals the name, the AssertionError fails the test.
     */
    private static View row(SecurityActivity screen, String name) {
        RecyclerView grid = screen.findViewById(R.id.rv_room);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the table anew on each call and returns the first sensor with exactly this name, or
     * null when none has it; the long-press test relies on that null.
     */
    private static SensorModel stored(DbHelperOperations db, String name) {
        for (SensorModel s : db.getSensorList()) if (s.getSensorName().equals(name)) return s;
        return null;
    }

    /**
     * The Motion Sensor's location is set to "Old hall" in the table first, so the "Hall" later
     * seen in the row can only have come from the server's list replacing the stored one.
     */
    @Test
    public void theGridShowsTheTableAndTheServerListReplacesIt() {
        signIn();
        DbHelperOperations db = new DbHelperOperations(context);
        SensorModel motion = stored(db, "Motion Sensor");
        motion.setSensorLocation("Old hall");
        db.updateSensor(motion);
        int lists = server.received("sensor/get_list").size();

        SecurityActivity screen = launch(new Intent(context, SecurityActivity.class));
        // Waits for both the new get_list request and the refreshed row, because the request is
        // recorded before its answer reaches the grid.
        waitFor(() -> server.received("sensor/get_list").size() > lists
                && ((TextView) row(screen, "Motion Sensor").findViewById(R.id.tvLocation)).getText().toString().equals("Hall"));

        // After the refresh, the adapter holds exactly as many rows as the table and nothing is
        // left unsynced. The request at index lists, the first one after launch, carried parent_id
        // 1.
        assertEquals(db.getSensorList().size(), ((RecyclerView) screen.findViewById(R.id.rv_room)).getAdapter().getItemCount());
        // The action column shows the linked appliance followed by its room in parentheses.
        assertEquals("Ceiling Light(Living Room)", ((TextView) row(screen, "x axis").findViewById(R.id.tvAction)).getText().toString());
        assertEquals("Hall", stored(db, "Motion Sensor").getSensorLocation());
        assertTrue(db.getUnSyncData().isEmpty());
        assertEquals("1", server.received("sensor/get_list").get(lists).get("parent_id").getAsString());
    }

    /**
     * ivMenu opens the picker, where number 7 is typed and the wheel p2 is turned to the Fan.
     */
    @Test
    public void theWheelEditIsStoredAndPushedWhenLeaving() {
        SecurityActivity screen = open();
        row(screen, "Motion Sensor").findViewById(R.id.ivMenu).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TextView) picker.findViewById(R.id.edtNumber)).setText("7");
        List<ApplianceModel> appliances = new DbHelperOperations(context).getListOfAppliances(-2, true);
        // The Fan's index is found in getListOfAppliances(-2, true). The loop walks until the name
        // matches and would throw IndexOutOfBoundsException if no Fan existed.
        int fan = 0;
        while (!appliances.get(fan).getName().equals("Fan")) fan++;
        ((WheelView) picker.findViewById(R.id.p2)).setCurrentItem(fan);
        picker.findViewById(R.id.btn_ok).performClick();
        // OK on the picker brings up a second dialog whose OK must also be pressed before the edit
        // is stored. Idling the main looper then runs the work they posted.
        Dialog roomModule = ShadowDialog.getLatestDialog();
        roomModule.findViewById(R.id.btn_ok).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        DbHelperOperations db = new DbHelperOperations(context);
        SensorModel edited = stored(db, "Motion Sensor");
        assertEquals("7", edited.getSensorNumber());
        assertEquals("Fan", edited.getApplianceName());
        // The edit is stored with exactly one unsynced row pending, and the row's text already
        // shows the Fan before any upload.
        assertEquals(1, db.getUnSyncData().size());
        assertEquals("Fan(Living Room)", ((TextView) row(screen, "Motion Sensor").findViewById(R.id.tvAction)).getText().toString());

        // Leaving with the back button sends the upload, carrying sensor id 1, number 7, module
        // appliance id 2 for the Fan chosen, and room id 1.
        screen.findViewById(R.id.ivBack).performClick();
        waitFor(screen::isFinishing);
        JsonObject update = server.received("sensor/update").get(0);
        assertEquals("1", update.get("id").getAsString());
        assertEquals("7", update.get("sensor_no").getAsString());
        assertEquals("2", update.get("module_appliance_id").getAsString());
        assertEquals("1", update.get("room_id").getAsString());
    }

    /**
     * Clearing both the mobile and the Wi-Fi network info makes the phone offline. The table is
     * edited to "Porch", so the row's text proves the grid came from the table and not from the
     * server.
     */
    @Test
    public void offlineTheGridComesFromTheTableAndLeavingSendsNothing() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        int lists = server.received("sensor/get_list").size();
        DbHelperOperations db = new DbHelperOperations(context);
        SensorModel motion = stored(db, "Motion Sensor");
        motion.setSensorLocation("Porch");
        db.updateSensor(motion);

        SecurityActivity screen = launch(new Intent(context, SecurityActivity.class));
        assertEquals("Porch", ((TextView) row(screen, "Motion Sensor").findViewById(R.id.tvLocation)).getText().toString());
        screen.findViewById(R.id.ivBack).performClick();
        // Offline, the screen is already finishing right after the back click, with no wait. No
        // new list request is recorded and no update is sent.
        assertTrue(screen.isFinishing());
        assertEquals(lists, server.received("sensor/get_list").size());
        assertTrue(server.received("sensor/update").isEmpty());
    }

    /**
     * A tap on a sensor's card, confirmed with the positive button, sends the hub a disable
     * command and stores isEnable 0.
     */
    @Test
    public void tappingASensorDisablesItOnTheHubAndADisabledSensorHasNoEditor() {
        SecurityActivity screen = open();
        connectHub();
        View motion = row(screen, "Motion Sensor");
        motion.findViewById(R.id.card).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // security code, SS, sensor id 01, room R01, module M01, the light's device code, EN0, AC0
        String command = hub.awaitCommand("JALHUB0001SS01", 5000);
        // Only the command's start and end are checked; the light's device code in the middle is
        // left unchecked.
        assertNotNull(command);
        assertTrue(command, command.startsWith("JALHUB0001SS01R01M01") && command.endsWith("EN0AC0Q"));
        assertEquals(0, stored(new DbHelperOperations(context), "Motion Sensor").getIsEnable());

        // The latest dialog is captured first, so the identity check shows that ivMenu on a
        // disabled sensor opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        row(screen, "Motion Sensor").findViewById(R.id.ivMenu).performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    /**
     * A long press asks to delete. Once confirmed, the grid shrinks to 3 rows when the server's
     * sensor/remove is answered; that request carries id 4, and the Door Sensor leaves the table.
     */
    @Test
    public void aLongPressDeletesTheSensorOnceTheServerConfirms() {
        SecurityActivity screen = open();
        row(screen, "Door Sensor").findViewById(R.id.card).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        RecyclerView grid = screen.findViewById(R.id.rv_room);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("4", server.received("sensor/remove").get(0).get("id").getAsString());
        assertNull(stored(new DbHelperOperations(context), "Door Sensor"));
    }
}
