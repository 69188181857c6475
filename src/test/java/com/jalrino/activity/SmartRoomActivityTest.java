/*
 * Tests the smart room screen in local mode and in internet mode. In local mode, the hub gets an
 * OOBUPDATE query for each room whose tab is shown. The first page's appliance toggle also goes
 * out as a hub command. Pausing the screen posts the changed appliances and their on/off records.
 * In internet mode, the groups come from room_groups/get_list, and menu drives the toolbar popup
 * to add, update or delete a group. The checks wait on the stored groups, since each change is
 * stored only after the server answers.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalrino.app.R;
import com.jalrino.entity.RoomGroupModel;
import com.jalrino.fragment.RoomFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The smart room (the dashboard's Smart Room tile): a room group's rooms as tabs, each page a room
 * list, and the groups made, changed and removed on the server. home.json's group "Ground Floor"
 * holds the Living Room and the Bedroom.
 */
public class SmartRoomActivityTest extends RoomsTest {

    @Test
    public void aGroupsRoomsAreTabsWhosePagesSwitchAppliances() {
        home();
        ActivityController<SmartRoomActivity> controller =
                Robolectric.buildActivity(SmartRoomActivity.class, new Intent(context, SmartRoomActivity.class)).setup();
        SmartRoomActivity smart = controller.get();
        // Opening queries the hub for the first tab's room: the security code, OOBUPDATE, R01,
        // then Q.
        assertEquals(code() + "OOBUPDATER01Q", command("OOBUPDATE"));
        TabLayout tabs = smart.findViewById(R.id.tabRoom);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Bedroom", tabs.getTabAt(1).getText().toString());

        // Runs the main looper so the pager has attached its first page before its fragment is
        // read.
        Ui.idle();
        Fragment page = smart.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof RoomFrag);
        RecyclerView list = page.getView().findViewById(R.id.rvAppliance);
        assertEquals("CEILING LIGHT", ((TextView) Ui.row(list, 0).findViewById(R.id.tvName)).getText().toString().toUpperCase());
        Ui.row(list, 0).findViewById(R.id.ivDevice).performClick();
        assertEquals(1, stored(1).getOnOrOff());
        // The tap stores the light as on and sends room 01, module 01, appliance 01 with 1 for on,
        // matched here by prefix.
        assertTrue(command("R01M01A").startsWith(code() + "R01M01A1D000RX"));

        tabs.getTabAt(1).select();
        // Selecting the Bedroom tab queries room 02 the same way.
        assertEquals(code() + "OOBUPDATER02Q", command("OOBUPDATE"));

        // Leaving sends the changed appliances, then the on/off records.
        controller.pause();
        waitFor(() -> server.received("module_appliance/set_status").stream().anyMatch(o -> o.get("data").getAsString().contains("\"id\":1")));
        // The on/off record carries its data as an escaped JSON string, hence the backslash-quoted
        // appliance_id in the match.
        waitFor(() -> server.received("appliance/on_off_status").stream().anyMatch(o -> o.toString().contains("\\\"appliance_id\\\":1")));
    }

    @Test
    public void roomGroupsAreAddedUpdatedAndRemovedOnTheServer() {
        home();
        internetMode();
        SmartRoomActivity smart = launch(new Intent(context, SmartRoomActivity.class));
        // Waits for both the list request and the storing of its single group.
        waitFor(() -> !server.received("room_groups/get_list").isEmpty() && db.getRoomGroup().size() == 1);

        menu(smart, 1);
        ((TextView) Ui.lastDialog().findViewById(R.id.edtName)).setText("Cooking");
        Ui.click(R.id.btn_ok);
        RecyclerView rooms = Ui.lastDialog().findViewById(R.id.rv_room);
        // Row 2 of the room list gives room_ids "3".
        Ui.tapRow(rooms, 2);
        Ui.click(R.id.btnSubmit);
        waitFor(() -> db.getRoomGroup().size() == 2);
        assertTrue(server.received("room_groups/add_group").stream().anyMatch(o ->
                o.get("room_group_name").getAsString().equals("Cooking") && o.get("room_ids").getAsString().equals("3")));
        // The spinner now offers both groups.
        assertEquals(2, smart.spinRooms.getAdapter().getCount());

        // Opened again, the screen has the groups from the server. Update: the group's rooms
        // come ticked and the Living Room joins them.
        smart.finish();
        SmartRoomActivity again = launch(new Intent(context, SmartRoomActivity.class));
        waitFor(() -> again.spinRooms.getAdapter() != null && again.spinRooms.getAdapter().getCount() == 2);
        // Position 1 is Cooking, the second stored group, which is read next so its id can be
        // matched.
        again.spinRooms.setSelection(1);
        Ui.idle();
        RoomGroupModel cooking = db.getRoomGroup().get(1);
        menu(again, 2);
        // Update asks first. Its room dialog opens with Cooking's room ticked, and tapping row 0
        // adds the Living Room, so room_ids becomes "1,3".
        Ui.confirm();
        Ui.tapRow(Ui.lastDialog().findViewById(R.id.rv_room), 0);
        Ui.click(R.id.btnSubmit);
        waitFor(() -> server.received("room_groups/update_group").stream().anyMatch(o ->
                o.get("id").getAsInt() == cooking.getRoom_group_id() && o.get("room_ids").getAsString().equals("1,3")));
        // The tabs follow the updated group's two rooms.
        waitFor(() -> ((TabLayout) again.findViewById(R.id.tabRoom)).getTabCount() == 2);

        menu(again, 3);
        Ui.confirm();
        // Delete also asks first. Its removal is awaited in the database, then checked in the
        // request body, leaving Ground Floor.
        waitFor(() -> db.getRoomGroup().size() == 1);
        assertTrue(server.received("room_groups/remove_group").stream().anyMatch(o -> o.get("id").getAsInt() == cooking.getRoom_group_id()));
        assertEquals("Ground Floor", db.getRoomGroup().get(0).getRoom_group_name());
    }

    /** Picks an item (1 Add, 2 Update, 3 Delete) of the toolbar menu. */
    private static void menu(SmartRoomActivity smart, int item) {
        smart.findViewById(R.id.ivMenu).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // The listener is called directly with the item found by id, so the numbers passed in must
        // be the menu items' ids.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(item));
        Ui.idle();
    }

    /** Removing the only group clears its tabs; a first group can then be added and keeps its server id. */
    @Test
    public void theLastGroupRemovedLeavesNoTabsAndAFirstOneIsAdded() {
        home();
        internetMode();
        SmartRoomActivity smart = launch(new Intent(context, SmartRoomActivity.class));
        waitFor(() -> !server.received("room_groups/get_list").isEmpty() && db.getRoomGroup().size() == 1);
        TabLayout tabs = smart.findViewById(R.id.tabRoom);
        assertEquals(2, tabs.getTabCount());

        menu(smart, 3);
        Ui.confirm();
        waitFor(() -> db.getRoomGroup().isEmpty());
        // Removing the only group empties the tab strip.
        assertEquals(0, tabs.getTabCount());

        menu(smart, 1);
        ((TextView) Ui.lastDialog().findViewById(R.id.edtName)).setText("Cooking");
        Ui.click(R.id.btn_ok);
        Ui.tapRow(Ui.lastDialog().findViewById(R.id.rv_room), 2);
        Ui.click(R.id.btnSubmit);
        // The new group is awaited until it has a nonzero id, the one that comes from the server's
        // answer.
        waitFor(() -> db.getRoomGroup().size() == 1 && db.getRoomGroup().get(0).getRoom_group_id() != 0);
        assertEquals(1, tabs.getTabCount());
    }
}
