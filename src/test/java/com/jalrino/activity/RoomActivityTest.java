/*
 * Runs the room list against the stub server and a simulated hub. Each UI action is asserted by
 * three things: the stored appliance (stored takes the appliance id: 4 is the light, 5 the fan, 6
 * the Chimney), the hub command it produced, and, where one is posted, the server request. Most
 * tests open the Kitchen through openKitchen, which also checks the update request for room R03
 * sent on opening. The MQTT test instead sends hub reports and waits until the hub's answers are
 * applied before reading the store.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.tools.Preferences;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The room list (the dashboard's Lighting tile in list view): rows switched, dimmed, locked, muted
 * and timed; the room-wide menu; refresh and the room spinner. The Kitchen (R03, board M01) is
 * the third room of stubs/server/home.json: Kitchen Light (A, off, dim 40), Kitchen Fan (B, on)
 * and the hidden Chimney (C).
 */
public class RoomActivityTest extends RoomsTest {

    /** Opens the room list on the Kitchen, as the Lighting tile does. */
    private RoomActivity openKitchen() {
        home();
        // Position 2 of the saved room selection is the Kitchen, the third room, so RoomActivity
        // opens on it.
        Preferences.writeSharedPreferencesInt("selected_room_pos", 2);
        RoomActivity room = launch(new Intent(context, RoomActivity.class).putExtra("update", false));
        assertEquals(code() + "OOBUPDATER03Q", command("OOBUPDATE"));
        return room;
    }

    /**
     * Looks up a view inside one row, where row is a position in the list.
     */
    private static View child(RecyclerView list, int row, int id) {
        return Ui.row(list, row).findViewById(id);
    }

    @Test
    public void aRowSwitchesDimsLocksAndMutesItsAppliance() {
        RoomActivity room = openKitchen();
        RecyclerView list = room.findViewById(R.id.rv_room);
        assertEquals(3, list.getAdapter().getItemCount());
        // The list shows names upper-cased, so the fixture's Kitchen Light appears as KITCHEN
        // LIGHT.
        assertEquals("KITCHEN LIGHT", ((TextView) child(list, 0, R.id.tvName)).getText().toString());

        ApplianceModel light = stored(4);
        child(list, 0, R.id.ivDevice).performClick();
        assertEquals(1, stored(4).getOnOrOff());
        // Switching the light on sends its whole state: on flag 1, then D with its stored dim 40
        // as 040, then the colour and mic values. Those last two come from the stored model, which
        // is why the expected string is built from it.
        assertEquals(code() + "R03M01A1D040RX" + light.getRGBAppStat() + light.getMic() + "Q", command("R03M01A"));
        waitFor(() -> !server.received("appliance/on_off_status").isEmpty());
        // The server payload holds the ids inside an escaped JSON string, so the match includes
        // the escaped quotes.
        assertTrue(server.received("appliance/on_off_status").get(0).toString().contains("\\\"appliance_id\\\":4"));

        SeekBar dimmer = (SeekBar) child(list, 0, R.id.seekBar);
        // The listener is taken from the shadow and called by hand, first with fromUser true and
        // then with stop tracking, as a real drag would call it. setProgress alone does not play
        // the user's gesture.
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(dimmer).getOnSeekBarChangeListener();
        dimmer.setProgress(70);
        drag.onProgressChanged(dimmer, 70, true);
        drag.onStopTrackingTouch(dimmer);
        assertEquals("70 %", ((TextView) child(list, 0, R.id.tvSeekValue)).getText().toString());
        assertEquals(70, stored(4).getDim());
        // The dim command has X where the on flag goes: 70 goes out as D070.
        assertEquals(code() + "R03M01AXD070Q", command("R03M01AXD"));

        // Row 1 is the fan, so its lock icon stores childLock 1 for id 5 and sends CL1 for board
        // M01, appliance B.
        child(list, 1, R.id.im_cl).performClick();
        assertEquals(1, stored(5).getChildLock());
        assertEquals(code() + "R03M01BCL1Q", command("R03M01BCL"));

        // The mic flag is read first and expected to flip, whatever the fixture starts with: 0
        // becomes 1, or 1 becomes 0, both in the store and in the BUZZ command.
        int mic = stored(4).getMic();
        child(list, 0, R.id.ivBuzzer).performClick();
        assertEquals(1 - mic, stored(4).getMic());
        assertEquals(code() + "R03M01ABUZZ" + (1 - mic) + "Q", command("R03M01ABUZZ"));
    }

    @Test
    public void aRowsTimersAndRepeatReachTheHubAndTheServer() {
        RoomActivity room = openKitchen();
        RecyclerView list = room.findViewById(R.id.rv_room);

        child(list, 0, R.id.layTimer2).performClick();
        // Start 18:30 and end 20:15 are stored in 12-hour form as 06:30 PM and 08:15 PM, and sent
        // as 1830 and 2015.
        Ui.pickTimes(18, 30, 20, 15);
        assertEquals("06:30 PM", stored(4).getTimerStart2());
        assertEquals("08:15 PM", stored(4).getTimerEnd2());
        assertEquals(code() + "R03M01AT218302015XXXXRDAY11111110Q", command("R03M01AT2"));
        // The server update is matched by appliance id and by the timer_start_two field, because
        // other updates can arrive on the same endpoint.
        waitFor(() -> server.received("module_appliance/instant_update").stream().anyMatch(o -> o.get("id").getAsInt() == 4
                && o.has("timer_start_two") && o.get("timer_start_two").getAsString().equals("06:30 PM")));

        // Timer 1 limits the appliance to today, once; with one day chosen, Repeat turns repeating on.
        child(list, 0, R.id.layTimer1).performClick();
        Ui.pickTimes(22, 0, 23, 0);
        // Which day is today depends on the clock. So the test reads the stored days, checks that
        // exactly one day is set, and builds the expected command from them.
        String today = stored(4).getWeekDays();
        assertEquals(1, today.chars().filter(c -> c == '1').count());
        assertEquals(code() + "R03M01AT122002300XXXXDAY" + today + "Q", command("R03M01AT1"));
        child(list, 0, R.id.btnRepeat).performClick();
        assertEquals(1, stored(4).getIsRepeat());
        assertEquals(code() + "R03M01ARDAY" + today + "Q", command("R03M01ARDAY"));

        // A long press resets timer 2.
        child(list, 0, R.id.layTimer2).performLongClick();
        Ui.confirm();
        assertEquals("0000", stored(4).getTimerStart2());
        // After the reset the start is stored as "0000" and the command carries 99999999 where the
        // times go. Only the prefix is checked, because the day string after DAY follows the
        // stored days.
        assertTrue(command("R03M01AT2").startsWith(code() + "R03M01AT299999999XXXXDAY"));
    }

    /** Over MQTT: the hub's answers leave a timer as set or reset, and reports sent together all show. */
    @Test
    public void theHubsAnswersKeepTimersAsSetAndEachReportShows() {
        home();
        internetMode();
        // Switches to the internet path with a connected hub, so the screen receives the hub's
        // reports.
        connectHub();
        Preferences.writeSharedPreferencesInt("selected_room_pos", 2);
        RoomActivity room = launch(new Intent(context, RoomActivity.class).putExtra("update", false));
        RecyclerView list = room.findViewById(R.id.rv_room);
        hub.report(code() + "R03M01AXD021Q");
        hub.report(code() + "R03M01BXD004Q");
        // Two reports sent back to back must both reach their rows. The light shows 21 % while the
        // fan's row shows the bare value 4.
        waitFor(() -> seekText(list, 0).equals("21 %") && seekText(list, 1).equals("4"));

        child(list, 0, R.id.layTimer2).performClick();
        Ui.pickTimes(18, 30, 20, 15);
        // awaitCommand returns the timer command the hub received. answered(1) then makes sure the
        // hub's answers so far are applied before the store is read.
        String sent = hub.awaitCommand(code() + "R03M01AT2", 5000);
        answered(1);
        assertEquals("06:30 PM", stored(4).getTimerStart2());
        assertEquals("08:15 PM", stored(4).getTimerEnd2());
        // For a 30-character command, substring(21, 29) takes the eight characters before the
        // trailing Q. The stored days must equal them, so the store matches what the hub was told.
        assertEquals(sent.substring(sent.length() - 9, sent.length() - 1), stored(4).getWeekDays());

        child(list, 0, R.id.layTimer2).performLongClick();
        Ui.confirm();
        hub.awaitCommand(code() + "R03M01AT2", 5000);
        // The lock is reported back to 0 here, repeating the same wait for the reset.
        answered(0);
        assertEquals("0000", stored(4).getTimerStart2());
        assertEquals("0000", ((TextView) child(list, 0, R.id.tvTimer2From)).getText().toString());
    }

    private static String seekText(RecyclerView list, int row) {
        return ((TextView) child(list, row, R.id.tvSeekValue)).getText().toString();
    }

    /** Waits until the hub's answers so far are applied: its later report of the light's lock is. */
    private void answered(int lock) {
        hub.report(code() + "R03M01ACL" + lock + "Q");
        waitFor(() -> stored(4).getChildLock() == lock);
    }

    @Test
    public void theRoomMenuLocksMutesRestoresAndOpensTheOtherScreens() {
        RoomActivity room = openKitchen();
        room.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("All Child Lock");
        // The dialog's ivBuzzer view is clicked before OK. The command then carries CL1 for the
        // whole of room R03 rather than for one board.
        Ui.lastDialog().findViewById(R.id.ivBuzzer).performClick();
        Ui.click(R.id.btn_ok);
        assertEquals(code() + "R03ALLCL1Q", command("R03ALLCL"));

        room.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("All Mute/Unmute");
        Ui.lastDialog().findViewById(R.id.ivBuzzer).performClick();
        Ui.click(R.id.btn_ok);
        // The same click in the mute dialog produces BUZZ0 for the room.
        assertEquals(code() + "R03ALLBUZZ0Q", command("R03ALLBUZZ"));

        // A long press on a name hides the appliance; Restore brings it back.
        RecyclerView list = room.findViewById(R.id.rv_room);
        // Row 2 is the Chimney, id 6. Hiding it leaves two rows until it is restored.
        child(list, 2, R.id.tvName).performLongClick();
        Ui.confirm();
        assertEquals(1, stored(6).getIsHidden());
        assertEquals(2, list.getAdapter().getItemCount());
        room.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("Restore Appliances");
        RecyclerView hidden = Ui.lastDialog().findViewById(R.id.rv_room);
        // The restore dialog lists only hidden appliances, so its row 0 is the Chimney. Ticking it
        // and submitting clears is_hidden, and the server receives is_hidden "0" for id 6.
        Ui.tapChild(hidden, 0, R.id.cbOnOff);
        Ui.click(R.id.btnSubmit);
        assertEquals(0, stored(6).getIsHidden());
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor(() -> server.received("module_appliance/instant_update").stream()
                .anyMatch(o -> o.get("id").getAsInt() == 6 && o.get("is_hidden").getAsString().equals("0")));

        room.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("Priority");
        Intent priority = nextStarted();
        assertEquals(PrioritySetupByModuleActivity.class.getName(), priority.getComponent().getClassName());
        // The Priority screen receives the Kitchen's room id, 3, as roomId.
        assertEquals(3, priority.getIntExtra("roomId", 0));

        room.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("View As");
        Ui.lastDialog();
        ((androidx.appcompat.app.AlertDialog) Ui.lastDialog()).getListView().performItemClick(null, 1, 1);
        Ui.idle();
        assertEquals(1, Preferences.getAppPrefInt(Preferences.KEY_ROOM_VIEW, 0));
        assertEquals(RoomGridViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(room.isFinishing());
    }

    @Test
    public void refreshAllOnOffAndTheRoomSpinnerAskTheHub() {
        RoomActivity room = openKitchen();
        RecyclerView list = room.findViewById(R.id.rv_room);

        // Swipe to refresh asks the room's hub again; its answer updates the rows of that board.
        room.onRefresh();
        assertEquals(code() + "OOBUPDATER03Q", command("OOBUPDATE"));
        // The hub's reply for board M01 should leave the light on at dim 50. The first wait checks
        // this in the store, and the second in the adapter's own items.
        report("UPDATER03M01A1005000B1000301Q");
        waitFor(() -> stored(4).getOnOrOff() == 1 && stored(4).getDim() == 50);
        waitFor(() -> listShowsRefreshed(room));

        // With appliances on, All On/Off switches every unlocked one off.
        room.findViewById(R.id.ivOnOff).performClick();
        Ui.confirm();
        assertEquals(0, stored(5).getOnOrOff());
        assertEquals(0, stored(4).getOnOrOff());
        assertEquals(0, db.getAllStt(3));
        assertEquals(code() + "R03ALL0Q", command("R03ALL"));

        // Another room in the spinner shows its own appliances and asks its hub.
        room.spinRooms.setSelection(0);
        Ui.idle();
        assertEquals(code() + "OOBUPDATER01Q", command("OOBUPDATE"));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("CEILING LIGHT", ((TextView) child(list, 0, R.id.tvName)).getText().toString());
    }

    /**
     * Reads the adapter's item list rather than its views. It checks that the first item is marked
     * refreshed and switched on.
     */
    private static boolean listShowsRefreshed(RoomActivity room) {
        List<ApplianceModel> rows = ((com.jalrino.adapter.RoomRecyclerAdapter)
                ((RecyclerView) room.findViewById(R.id.rv_room)).getAdapter()).getItemList();
        return rows.get(0).isRefresh() && rows.get(0).getOnOrOff() == 1;
    }

    @Test
    public void aLockedRowAndAnInactiveRoomRefuseTheUser() {
        home();
        ApplianceModel light = stored(4);
        light.setChildLock(1);
        // The lock is written to the database before launch, so the row is built locked and its
        // switch disabled.
        db.updateAppliance(light);
        Preferences.writeSharedPreferencesInt("selected_room_pos", 2);
        RoomActivity room = launch(new Intent(context, RoomActivity.class).putExtra("update", false));
        // The opening update request is read here, as in openKitchen, before checking that no
        // switch command follows.
        command("OOBUPDATE");
        RecyclerView list = room.findViewById(R.id.rv_room);
        assertFalse(child(list, 0, R.id.ivDevice).isEnabled());
        child(list, 0, R.id.ivDevice).performClick();
        assertEquals(0, stored(4).getOnOrOff());
        // No command for appliance A of M01 may reach the hub within 500 ms. Both the disabled
        // state and the unchanged store show the click was ignored.
        assertNull(home.awaitCommand(code() + "R03M01A", 500));

        // No answer to the update request within 6 s: the user is asked to refresh.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("Data not received\nRefresh page", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.txt_toastMessage)).getText().toString());

        // An inactive room offers neither its menu nor All On/Off, and its rows do nothing.
        entRooms kitchen = db.getRoomFromId(3);
        kitchen.setIsActive(0);
        db.updateRoom(kitchen);
        // The room is marked inactive in the database, and a fresh RoomActivity is launched so
        // that the change shows.
        RoomActivity inactive = launch(new Intent(context, RoomActivity.class).putExtra("update", false));
        command("OOBUPDATE");
        inactive.findViewById(R.id.ivMenu).performClick();
        // A missing popup shows the menu was refused. For All On/Off, an unchanged count of shown
        // dialogs shows that no confirmation opened.
        assertNull(Shadows.shadowOf(context).getLatestPopupWindow());
        int dialogs = ShadowDialog.getShownDialogs().size();
        inactive.findViewById(R.id.ivOnOff).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        child(inactive.findViewById(R.id.rv_room), 1, R.id.ivDevice).performClick();
        assertNull(home.awaitCommand(code() + "R03M01B", 500));
    }
}
