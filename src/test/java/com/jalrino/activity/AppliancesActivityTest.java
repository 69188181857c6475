package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.entity.entRooms;
import com.jalrino.service.ApplUpdateService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * All appliances (the dashboard's Appliances tile) with their live state: the update service asks
 * each room's hub in turn and shows its progress, the hub's answers mark the rows, a row's box
 * switches its appliance and All Off all of them; the log list (Settings' log) only shows them.
 */
public class AppliancesActivityTest extends RoomsTest {

    /**
     * Rows are found by the appliance's name, so the test does not depend on the order the adapter
     * shows them in.
     */
    private static int rowOf(RecyclerView list, String name) {
        return Ui.rowOf(list, R.id.tvAppliancesName, name);
    }

    @Test
    public void theUpdateServiceAndTheHubsAnswersShowTheLiveState() {
        home();
        AppliancesActivity appliances = launch(new Intent(context, AppliancesActivity.class));
        RecyclerView list = appliances.findViewById(R.id.rv_room);
        assertEquals(6, list.getAdapter().getItemCount());

        // The service the screen starts (and binds) asks every room's hub, one every interval.
        Intent started = Shadows.shadowOf(context).getNextStartedService();
        // The screen may start other services first; this skips their intents until the update
        // service's own comes up.
        while (!started.getComponent().getClassName().equals(ApplUpdateService.class.getName())) {
            started = Shadows.shadowOf(context).getNextStartedService();
        }
        // Built from the intent the screen sent, the service gets the same extras (the rooms to
        // ask) as it would on a device.
        Robolectric.buildService(ApplUpdateService.class, started).create().bind().startCommand(0, 1);
        assertEquals(code() + "OOBUPDATER01Q", command("OOBUPDATE"));
        // Ten seconds of looper time is one interval, so the service moves on to the next room;
        // five requests in turn mean five rooms asked in order.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(code() + "OOBUPDATER02Q", command("OOBUPDATE"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(code() + "OOBUPDATER03Q", command("OOBUPDATE"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(code() + "OOBUPDATER04Q", command("OOBUPDATE"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(code() + "OOBUPDATER05Q", command("OOBUPDATE"));
        Ui.idle();
        java.util.List<Intent> progress = Shadows.shadowOf(context).getBroadcastIntents();
        // The last progress broadcast carries 100 only once every room has been asked.
        assertEquals(ApplUpdateService.ROOM_UPDATE_BROADCAST, progress.get(progress.size() - 1).getAction());
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("value", 0));

        // The Kitchen's board answers: its rows get the dot and the new state.
        report("UPDATER03M01A1005000B0000301Q");
        View light = Ui.row(list, rowOf(list, "Kitchen Light"));
        assertEquals(View.VISIBLE, light.findViewById(R.id.tvRefreshDot).getVisibility());
        assertEquals(true, ((android.widget.CheckBox) light.findViewById(R.id.cbOnOff)).isChecked());
        assertEquals(View.GONE, Ui.row(list, rowOf(list, "Ceiling Light")).findViewById(R.id.tvRefreshDot).getVisibility());

        // A row's box switches its appliance.
        Ui.row(list, rowOf(list, "Chimney")).findViewById(R.id.cbOnOff).performClick();
        // The click stores the new state of appliance 6 (the Chimney) as well as sending the
        // command.
        assertEquals(1, stored(6).getOnOrOff());
        assertEquals(code() + "R03M02A1D000RX00Q", command("R03M02A"));

        // All Off: one command, and every appliance that was on is stored off.
        appliances.tvSetting.performClick();
        Ui.confirm();
        assertEquals(code() + "OOBALLOFFQ", command("OOBALLOFF"));
        // Appliance 4 was switched on by the report and 6 by the click; All Off stores every one
        // of them off.
        assertEquals(0, stored(4).getOnOrOff());
        assertEquals(0, stored(6).getOnOrOff());
        assertEquals(0, stored(3).getOnOrOff());
    }

    @Test
    public void theUpdateServiceStartedForNoRoomsAsksNothing() {
        // An empty room list: even after a full interval no room is asked, so no progress
        // broadcast goes out.
        Intent none = new Intent(context, ApplUpdateService.class).putExtra("pos", new java.util.ArrayList<entRooms>());
        Robolectric.buildService(ApplUpdateService.class, none).create().bind().startCommand(0, 1);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Filtered by action, since the context may send other broadcasts.
        assertEquals(0, Shadows.shadowOf(context).getBroadcastIntents().stream()
                .filter(i -> ApplUpdateService.ROOM_UPDATE_BROADCAST.equals(i.getAction())).count());
    }

    @Test
    public void theLogListOnlyShowsTheAppliances() {
        home();
        // The readLog extra turns the screen into a list that only shows: no boxes, no All Off, no
        // update service.
        AppliancesActivity log = launch(new Intent(context, AppliancesActivity.class).putExtra("readLog", true));
        RecyclerView list = log.findViewById(R.id.rv_room);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, Ui.row(list, 0).findViewById(R.id.cbOnOff).getVisibility());
        assertEquals(View.GONE, log.tvSetting.getVisibility());
        Intent service;
        // Drains every started service; not one of them may be the update service.
        while ((service = Shadows.shadowOf(context).getNextStartedService()) != null) {
            assertEquals(false, service.getComponent().getClassName().equals(ApplUpdateService.class.getName()));
        }
    }
}
