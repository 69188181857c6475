/*
 * Runs the room grid against the stub server and the simulated hub. It reads the grid through the
 * ApplianceGridAdapter's section list, in which each board header and each appliance take one
 * entry. openKitchen starts on room position 2 and checks the update request for R03. The tests
 * then use taps, each appliance's dialog opened from its option icon, grouping and hiding, and
 * check the stored rows, hub commands and server updates that each one causes.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.ApplianceGridAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.ApplianceSection;
import com.jalrino.tools.Preferences;

import java.util.List;

import org.junit.Test;

/**
 * The room grid (the Lighting tile in grid view): a strip of rooms and the chosen room's
 * appliances in board sections, each with its function dialog; grouping and the room menu.
 */
public class RoomGridViewActivityTest extends RoomsTest {

    private RoomGridViewActivity openKitchen() {
        home();
        Preferences.writeSharedPreferencesInt("selected_room_pos", 2);
        RoomGridViewActivity grid = launch(new Intent(context, RoomGridViewActivity.class));
        assertEquals(code() + "OOBUPDATER03Q", command("OOBUPDATE"));
        return grid;
    }

    @SuppressWarnings("unchecked")
    private static List<ApplianceSection> sections(RoomGridViewActivity grid) {
        // Fetched again at each call, so counts taken after a hide, restore or room change reflect
        // the current adapter.
        return ((ApplianceGridAdapter) ((RecyclerView) grid.findViewById(R.id.rvGridAppl)).getAdapter()).getData();
    }

    @Test
    public void theGridShowsBoardsSwitchesAndChangesRoom() {
        RoomGridViewActivity grid = openKitchen();
        RecyclerView appliances = grid.findViewById(R.id.rvGridAppl);
        List<ApplianceSection> rows = sections(grid);
        // Five entries for the Kitchen: the BOARD 1 header, the light and the fan, then the BOARD
        // 2 header and the Chimney.
        assertEquals(5, rows.size());
        assertEquals("BOARD 1", rows.get(0).header);
        assertEquals("Kitchen Light", rows.get(1).t.getName());
        assertEquals("BOARD 2", rows.get(3).header);
        assertEquals("Chimney", rows.get(4).t.getName());
        assertEquals("BOARD 2", ((TextView) Ui.row(appliances, 3).findViewById(R.id.tvSection)).getText().toString());

        // Position 1 is the light. The tap switches it on, and the command begins with on flag 1
        // and dim 040, with the rest following the stored colour and mic.
        Ui.tapRow(appliances, 1);
        assertEquals(1, stored(4).getOnOrOff());
        assertTrue(command("R03M01A").startsWith(code() + "R03M01A1D040RX"));
        waitFor(() -> server.received("appliance/on_off_status").stream().anyMatch(o -> o.toString().contains("\\\"appliance_id\\\":4")));

        // All On/Off: appliances are on, so all go off.
        grid.findViewById(R.id.ivonoff_gridview).performClick();
        Ui.confirm();
        assertEquals(0, stored(4).getOnOrOff());
        assertEquals(0, stored(5).getOnOrOff());
        assertEquals(code() + "R03ALL0Q", command("R03ALL"));

        // Another room in the strip: its title, its appliances, and an update request to its hub.
        Ui.tapRow(grid.findViewById(R.id.rvGridRoom), 0);
        assertEquals("Living Room", grid.txtTitle.getText().toString());
        assertEquals(code() + "OOBUPDATER01Q", command("OOBUPDATE"));
        assertEquals(4, sections(grid).size());
        assertEquals("Ceiling Light", sections(grid).get(1).t.getName());
    }

    @Test
    public void anAppliancesDialogLocksTimesAndRenamesIt() {
        RoomGridViewActivity grid = openKitchen();
        RecyclerView appliances = grid.findViewById(R.id.rvGridAppl);

        // The light's option icon opens its function dialog, and the timer control is then found
        // in the latest dialog.
        Ui.tapChild(appliances, 1, R.id.ivOptionMenu);
        Ui.lastDialog().findViewById(R.id.layTimer2).performClick();
        // 6:00 to 7:45 is stored as 06:00 AM and 07:45 AM and sent as 0600 and 0745.
        Ui.pickTimes(6, 0, 7, 45);
        assertEquals("06:00 AM", stored(4).getTimerStart2());
        assertEquals("07:45 AM", stored(4).getTimerEnd2());
        assertEquals(code() + "R03M01AT206000745XXXXRDAY11111110Q", command("R03M01AT2"));
        waitFor(() -> server.received("module_appliance/instant_update").stream().anyMatch(o -> o.get("id").getAsInt() == 4
                && o.has("timer_end_two") && o.get("timer_end_two").getAsString().equals("07:45 AM")));

        Ui.tapChild(appliances, 2, R.id.ivOptionMenu);
        Ui.click(R.id.im_cl);
        assertEquals(1, stored(5).getChildLock());
        assertEquals(code() + "R03M01BCL1Q", command("R03M01BCL"));

        // Tapping the Chimney's name opens the rename dialog. The store keeps Hood as typed, while
        // the grid shows it upper-cased.
        Ui.tapChild(appliances, 4, R.id.tvDeviceName);
        ((TextView) Ui.lastDialog().findViewById(R.id.edtName)).setText("Hood");
        Ui.click(R.id.btn_ok);
        assertEquals("Hood", stored(6).getName());
        assertEquals("HOOD", ((TextView) Ui.row(appliances, 4).findViewById(R.id.tvDeviceName)).getText().toString());
        waitFor(() -> server.received("module_appliance/instant_update").stream().anyMatch(o -> o.get("id").getAsInt() == 6
                && o.has("appliance_name") && o.get("appliance_name").getAsString().equals("Hood")));
    }

    @Test
    public void groupingPicksAppliancesAndSwitchesTheGroup() {
        RoomGridViewActivity grid = openKitchen();
        RecyclerView appliances = grid.findViewById(R.id.rvGridAppl);

        grid.findViewById(R.id.imageViewgroup).performClick();
        Ui.confirm();
        // Confirming the group button enters multi-select and sends GRP ending LP1. Leaving
        // multi-select later sends LP0.
        assertEquals(code() + "R03GRP0B0GRLP1Q", command("R03GRP"));
        // In multi-select, tapping the Chimney adds it to the group and turns it on, and
        // group_on_off "1" reaches the server.
        Ui.tapRow(appliances, 4);
        assertEquals(1, stored(6).getIsGroup());
        assertEquals(1, stored(6).getOnOrOff());
        waitFor(() -> server.received("module_appliance/instant_update").stream().anyMatch(o -> o.get("id").getAsInt() == 6
                && o.has("group_on_off") && o.get("group_on_off").getAsString().equals("1")));

        // Leaving multi-select saves the choice and asks for the group's colour and buzzer.
        grid.findViewById(R.id.imageViewgroup).performClick();
        Ui.click(R.id.btn_ok);
        assertEquals(code() + "R03GRP0B0GRLP0Q", command("R03GRP"));

        // The group is on, so the grouping button switches its members off.
        grid.findViewById(R.id.tvgrouing_gridview).performClick();
        // With the group on, the grouping label sends G0 for room R03 and the Chimney goes off.
        assertEquals(code() + "R03G0Q", command("R03G"));
        assertEquals(0, stored(6).getOnOrOff());

        // A long press hides an appliance; the menu's restore brings it back.
        Ui.longPressRow(appliances, 4);
        Ui.confirm();
        // Hiding the Chimney takes away two entries, 5 becoming 3, so the BOARD 2 header goes
        // along with its only appliance.
        assertEquals(1, stored(6).getIsHidden());
        assertEquals(3, sections(grid).size());
        grid.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("Restore Appliances");
        RecyclerView hidden = Ui.lastDialog().findViewById(R.id.rv_room);
        Ui.tapChild(hidden, 0, R.id.cbOnOff);
        Ui.click(R.id.btnSubmit);
        assertEquals(0, stored(6).getIsHidden());
        assertEquals(5, sections(grid).size());
    }

    @Test
    public void aSavedRoomNoLongerThereOpensTheFirstRoom() {
        home();
        // Position 9 names no room of the fixture, so the grid opens the first room, the Living
        // Room, and asks R01 for an update.
        Preferences.writeSharedPreferencesInt("selected_room_pos", 9);
        RoomGridViewActivity grid = launch(new Intent(context, RoomGridViewActivity.class));
        assertEquals("Living Room", grid.txtTitle.getText().toString());
        assertEquals(code() + "OOBUPDATER01Q", command("OOBUPDATE"));
    }

    @Test
    public void aLongPressOnABoardHeaderHidesNothing() {
        RoomGridViewActivity grid = openKitchen();
        // Position 0 is the BOARD 1 header. The count staying at 5 shows that nothing was hidden.
        Ui.longPressRow(grid.findViewById(R.id.rvGridAppl), 0);
        assertEquals(5, sections(grid).size());
    }

    /** A timer 1 past midnight also marks each chosen day's next day; the repeat flag stays last. */
    @Test
    public void anOvernightTimersDaysReachTheHubWithTheNextDays() {
        home();
        ApplianceModel fan = stored(5);
        fan.setTimerStart1("10:00 PM");
        fan.setTimerEnd1("06:00 AM");
        // The fan's timer 1 is written to the database before launch as 10:00 PM to 06:00 AM, a
        // span that crosses midnight.
        db.updateAppliance(fan);
        Preferences.writeSharedPreferencesInt("selected_room_pos", 2);
        RoomGridViewActivity grid = launch(new Intent(context, RoomGridViewActivity.class));

        Ui.tapChild(grid.findViewById(R.id.rvGridAppl), 2, R.id.ivOptionMenu);
        ((LinearLayout) Ui.lastDialog().findViewById(R.id.ll_days)).getChildAt(3).performClick();
        assertEquals("01010001", stored(5).getWeekDays());
        // The stored days 01010001 and the days sent, 01111001, differ: the store keeps the
        // choice, while the hub gets it with the next days added.
        assertEquals(code() + "R03M01BRDAY01111001Q", command("R03M01BRDAY"));
    }
}
