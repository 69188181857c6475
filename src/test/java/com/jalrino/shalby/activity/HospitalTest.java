/*
 * Exercises the hospital screens reached from the dashboard's Hospital tile, on the BuildingTest
 * base with its fake server and hub. The dashboard test checks each tile against the screen it
 * starts. The floor test serves one floor, then adds and renames floors through name() and then
 * pickAppliances(), both of which act on the latest dialog, and checks the server requests and
 * floor_table rows. The last two tests switch a floor's appliances and set a timer and days,
 * asserting each command the hub receives within five seconds.
 */
package com.jalrino.shalby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.AppliancesGroupingActivity;
import com.jalrino.activity.BuildingTest;
import com.jalrino.activity.RoomActivity;
import com.jalrino.activity.UserActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.shalby.model.FloorModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The hospital screens (the dashboard's Hospital tile): its dashboard, the floors and a floor's appliances. */
public class HospitalTest extends BuildingTest {
    /**
     * The served floor list holds floor 5 of address 1 with appliances 1 and 2; the edit below
     * expects id "5" back in the update request.
     */
    private static final String FLOORS = "[{\"id\": 5, \"address_id\": 1, \"floor_name\": \"Ward Floor\", \"floor_appliance_ids\": \"1,2\"}]";

    @Test
    public void theDashboardsTilesOpenMembersFloorsGroupingAndPanel() {
        signIn();
        ShalbyDashboardActivity hospital = openTile("Hospital");
        assertEquals("Dashboard", hospital.txtTitle.getText().toString());
        // Paired by index: tiles[i] must start screens[i].
        int[] tiles = {R.id.tvAddMember, R.id.tvFloor, R.id.tvPanel};
        Class<?>[] screens = {UserActivity.class, FloorActivity.class, RoomActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            hospital.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        ((ViewGroup) hospital.findViewById(R.id.tvAddMember).getParent()).findViewById(R.id.tvGrouping).performClick();
        assertEquals(AppliancesGroupingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** In the appliance dialog shown last: ticks these rows and submits. */
    private void pickAppliances(int... rows) {
        // Always the latest dialog, so this must run right after the appliance dialog opens and
        // before any other dialog shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_room);
        for (int row : rows) {
            tap(list, row, 0);
        }
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Fills edtName in the latest dialog and presses OK. In the floor flows this dialog comes
     * before the appliance dialog, so name() is called before pickAppliances().
     */
    private void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtName)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void floorsAreListedAddedAndEditedWithTheirAppliances() {
        // The floor response is registered before the screen launches, so the screen's first load
        // receives it.
        serve("floors", FLOORS);
        signIn();
        FloorActivity floors = launch(new Intent(context, FloorActivity.class));
        RecyclerView list = floors.findViewById(R.id.rvFloorList);
        // The adapter is set only after the served list arrives, so the wait checks for null
        // before reading the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Ward Floor", ((TextView) row(list, 0).findViewById(R.id.tvHeader)).getText().toString());

        // Adding a floor takes three steps in order: the menu item, then the name dialog, then the
        // appliance dialog with rows 0 and 2 ticked.
        floors.ivMenu.performClick();
        chooseItem("Add Floor");
        name("ICU");
        pickAppliances(0, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        JsonObject added = server.received("floors/create_floor").get(0);
        assertEquals("ICU", added.get("floor_name").getAsString());
        // The local floor_table holds the served floor plus the new one, giving 2.
        assertEquals(2, new FloorModel().getArrayList(new DbHelperOperations(context).getList("floor_table")).size());

        // A long press on row 0 opens the same name and appliance dialogs, this time as an edit of
        // floor 5.
        longPress(list, 0, 0);
        name("Ward Floor East");
        pickAppliances(2);
        waitFor(() -> server.received("floors/update_floor").size() == 1);
        JsonObject updated = server.received("floors/update_floor").get(0);
        assertEquals("5", updated.get("id").getAsString());
        assertEquals("Ward Floor East", updated.get("floor_name").getAsString());
        // The header is polled because the row is rebound only after the update completes.
        waitFor(() -> "Ward Floor East".equals(((TextView) row(list, 0).findViewById(R.id.tvHeader)).getText().toString()));

        tap(list, 0, 0);
        Intent appliances = nextStarted();
        assertEquals(ApplianceFloorActivity.class.getName(), appliances.getComponent().getClassName());
        // The tapped floor reaches ApplianceFloorActivity as a serialized FloorModel under "pos",
        // carrying the new name.
        assertEquals("Ward Floor East", ((FloorModel) appliances.getSerializableExtra("pos")).getFloorName());
    }

    @Test
    public void aFloorsAppliancesAreSwitchedThroughTheHub() {
        ApplianceFloorActivity screen = wardFloor();
        RecyclerView list = screen.findViewById(R.id.rvApplianceList);
        // Two rows, one for each id in "1,2".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ward Floor", screen.txtTitle.getText().toString());
        // Tapping the device icon of row 0 must send the full command for room R01, module M01,
        // appliance A. awaitCommand waits up to 5000 ms for a command with the given prefix.
        tap(list, 0, R.id.ivDevice);
        assertEquals(CODE + "R01M01A1D000RX00Q", hub.awaitCommand(CODE + "R01M01A", 5000));
        // The switch is also written locally: the appliance is on, one entry is queued in the
        // on/off status list, and ApplUpdateService is started.
        assertEquals(1, new DbHelperOperations(context).getApplianceFromModuleAndRoom("R01", "M01", "A").getOnOrOff());
        assertEquals(1, new DbHelperOperations(context).getApplOnOffStatus().size());
        assertTrue(Shadows.shadowOf(context).getAllStartedServices().stream()
                .anyMatch(i -> "com.jalrino.service.ApplUpdateService".equals(i.getComponent().getClassName())));

        // Row 1 is expanded first so that its im_cl control can be tapped.
        tap(list, 1, R.id.ivExpand);
        tap(list, 1, R.id.im_cl);
        assertEquals(CODE + "R01M01BCL1Q", hub.awaitCommand(CODE + "R01M01B", 5000));
        // After the command, the control's image must be the selected lock drawable.
        assertEquals(R.drawable.lock_selected, Shadows.shadowOf(((ImageView) row(list, 1).findViewById(R.id.im_cl)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSecondDayTurnsRepeatOnAndBothDaysReachTheHub() {
        ApplianceFloorActivity screen = wardFloor();
        RecyclerView list = screen.findViewById(R.id.rvApplianceList);
        tap(list, 0, R.id.ivExpand);
        tap(list, 0, R.id.layTimer1);
        com.jalrino.activity.Ui.pickTimes(22, 0, 23, 0);
        // The day string is read back from the stored appliance, so the expected commands follow
        // whatever days that row already holds.
        String today = new DbHelperOperations(context).getApplianceFromModuleAndRoom("R01", "M01", "A").getWeekDays();
        assertEquals(CODE + "R01M01AT122002300XXXXDAY" + today + "Q", hub.awaitCommand(CODE + "R01M01AT1", 5000));

        // Picks a day that is not yet set: a string starting with '1' gives index 1, and one
        // starting with any other character gives index 0. The character at that index is then set
        // to '1'.
        int other = today.indexOf('1') == 0 ? 1 : 0;
        StringBuilder both = new StringBuilder(today);
        both.setCharAt(other, '1');
        ((ViewGroup) row(list, 0).findViewById(R.id.ll_days)).getChildAt(other).performClick();
        // With a second day set, the expected command has R before DAY and carries both days.
        assertEquals(CODE + "R01M01ARDAY" + both + "Q", hub.awaitCommand(CODE + "R01M01A", 5000));

        // Tapped again once the row is bound anew, the day is cleared.
        waitFor(() -> !list.isLayoutRequested() && !list.hasPendingAdapterUpdates());
        ((ViewGroup) row(list, 0).findViewById(R.id.ll_days)).getChildAt(other).performClick();
        // Clearing the added day brings back the original day string, with no R.
        assertEquals(CODE + "R01M01ADAY" + today + "Q", hub.awaitCommand(CODE + "R01M01A", 5000));
    }

    /** Signed in with the hub connected, the appliances of a floor holding appliances 1 and 2. */
    private ApplianceFloorActivity wardFloor() {
        signIn();
        connectHub();
        // The FloorModel is built in memory and never stored; only its name and appliance ids
        // reach the screen, through "pos".
        FloorModel floor = new FloorModel();
        floor.setFloorName("Ward Floor");
        floor.setApplianceIds("1,2");
        ApplianceFloorActivity screen = launch(new Intent(context, ApplianceFloorActivity.class).putExtra("pos", floor));
        return screen;
    }
}
