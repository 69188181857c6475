package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.GroupAppliancesRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.entGroupAppliances;
import com.jalrino.tools.Preferences;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Appliance groups (the dashboard's Scenario tile): a group switched from its row or by the hub,
 * its members edited, new groups made from appliances and curtains, and groups removed. The hub
 * hears the commands over the socket; the server takes groups only online, so the tests go online
 * to submit. home.json's group "All Lights" (GR01) holds appliances 1 and 2.
 */
public class AppliancesGroupingActivityTest extends RoomsTest {

    private List<entGroupAppliances> groups() {
        return db.getAllGroups(Preferences.getAppPrefInt("address_id", 0));
    }

    @Test
    public void aGroupIsSwitchedFromItsRowAndByTheHubAndItsMembersEdited() {
        home();
        // The group has a saved schedule and dimming, which an edit of its members keeps.
        entGroupAppliances saved = groups().get(0);
        saved.setTimerStart1("7:30 pm");
        saved.setWeekDays("01000000");
        saved.setIsRepeat(1);
        saved.setDim(60);
        db.updateGroupAppliances(saved, 1);
        AppliancesGroupingActivity grouping = launch(new Intent(context, AppliancesGroupingActivity.class));
        RecyclerView list = grouping.findViewById(R.id.rv_room);
        assertEquals("All Lights", ((TextView) Ui.row(list, 0).findViewById(R.id.tvGroupName)).getText().toString());

        Ui.tapChild(list, 0, R.id.ivOnOff);
        assertEquals(code() + "GRPAPP011Q", command("GRPAPP"));
        assertEquals(1, groups().get(0).getStatus());
        assertEquals(1, stored(1).getOnOrOff());
        assertEquals(1, stored(2).getOnOrOff());

        // The hub reports the group off.
        report("GRPAPP010Q");
        assertEquals(0, groups().get(0).getStatus());
        assertEquals(0, ((GroupAppliancesRecyclerAdapter) list.getAdapter()).getItem(0).getStatus());

        // Settings: the hub is told the group is being edited, its members come ticked, and a
        // tap adds the Kitchen Light (switching it on to show which it is).
        Ui.tapChild(list, 0, R.id.tvSetting);
        assertEquals(code() + "MULGRP011Q", command("MULGRP"));
        RecyclerView members = Ui.lastDialog().findViewById(R.id.rv_room);
        assertEquals("Lighting", ((TextView) Ui.row(members, 0).findViewById(R.id.tvSection)).getText().toString());
        Ui.tapRow(members, Ui.rowOf(members, R.id.tvAppliancesName, "Kitchen Light"));
        assertTrue(command("R03M01A").startsWith(code() + "R03M01A1D040RX"));
        internetMode();
        Ui.click(R.id.btnSubmit);
        waitFor(() -> server.received("groups/create_group_by_index").stream().anyMatch(o ->
                o.get("group_index").getAsString().equals("GR01") && o.get("group_appliance_ids").getAsString().equals("1,2,4")
                        && o.get("timer_start_one").getAsString().equals("7:30 pm") && o.get("week_days").getAsString().equals("01000000")
                        && o.get("is_repeat").getAsInt() == 1 && o.get("dimmer").getAsInt() == 60));
        waitFor(() -> groups().size() == 1 && groups().get(0).getDeviceIds().equals("1,2,4"));
        assertEquals("7:30 pm", groups().get(0).getTimerStart1());
    }

    @Test
    public void groupsAreMadeOfAppliancesAndCurtainsAndRemoved() {
        home();
        AppliancesGroupingActivity grouping = launch(new Intent(context, AppliancesGroupingActivity.class));
        RecyclerView list = grouping.findViewById(R.id.rv_room);
        // A group renamed here keeps its name until it is sent, whatever the server lists meanwhile.
        Ui.tapChild(list, 0, R.id.tvGroupName);
        ((TextView) Ui.lastDialog().findViewById(R.id.edtName)).setText("Evening");
        Ui.click(R.id.btn_ok);

        grouping.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("Add Group");
        ((TextView) Ui.lastDialog().findViewById(R.id.edtName)).setText("Night");
        Ui.click(R.id.btn_ok);
        assertEquals(code() + "MULGRP021Q", command("MULGRP"));
        RecyclerView members = Ui.lastDialog().findViewById(R.id.rv_room);
        Ui.tapRow(members, Ui.rowOf(members, R.id.tvAppliancesName, "Kitchen Fan"));
        assertTrue(command("R03M01B").startsWith(code() + "R03M01B1D003RX"));
        Ui.tapRow(members, Ui.rowOf(members, R.id.tvAppliancesName, "Window Curtain"));
        assertTrue(command("CURT").endsWith("GRPSEL1Q"));
        // Offline the group is not made, and the dialog stays for another try.
        Ui.click(R.id.btnSubmit);
        assertTrue(server.received("groups/create_group_by_index").isEmpty());
        internetMode();
        Ui.click(R.id.btnSubmit);
        waitFor(() -> server.received("groups/create_group_by_index").stream().anyMatch(o ->
                o.get("group_index").getAsString().equals("GR02") && o.get("group_name").getAsString().equals("Night")
                        && o.get("group_appliance_ids").getAsString().equals("5") && o.get("group_curtain_ids").getAsString().equals("1")));
        waitFor(() -> groups().size() == 2 && list.getAdapter().getItemCount() == 2);
        assertTrue(groups().stream().anyMatch(g -> g.getName().equals("Evening")));

        // Switching a group from its row does not hold the screen for its curtain.
        int row = Ui.rowOf(list, R.id.tvGroupName, "Night");
        long start = System.currentTimeMillis();
        Ui.tapChild(list, row, R.id.ivOnOff);
        assertTrue(System.currentTimeMillis() - start < 1000);

        // A long press removes a group once the server has.
        int night = Ui.rowOf(list, R.id.tvGroupName, "Night");
        int apiId = ((GroupAppliancesRecyclerAdapter) list.getAdapter()).getItem(night).getApiId();
        Ui.longPressRow(list, night);
        Ui.confirm();
        waitFor(() -> groups().size() == 1 && list.getAdapter().getItemCount() == 1);
        assertTrue(server.received("groups/remove_group").stream().anyMatch(o -> o.get("id").getAsInt() == apiId));
        assertEquals("Evening", groups().get(0).getName());
    }

    @Test
    public void inScenarioBTheAppSendsEachMemberOffTheScreensThreadAndClosesItsDialog() {
        home();
        Preferences.writeSharedPreferences(Preferences.KEY_SCENARIO_TYPE, "B");
        AppliancesGroupingActivity grouping = launch(new Intent(context, AppliancesGroupingActivity.class));
        RecyclerView list = grouping.findViewById(R.id.rv_room);

        // The members' commands go out a second apart while the screen stays free. Wi-Fi is off
        // at first, so the app turns it on and sends the first command half a second later.
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        long start = System.currentTimeMillis();
        Ui.tapChild(list, 0, R.id.ivOnOff);
        assertTrue(System.currentTimeMillis() - start < 1000);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing() && stored(2).getOnOrOff() == 1);
        assertTrue(command("R01M01A").startsWith(code() + "R01M01A1D"));
        assertTrue(command("R01M01B").startsWith(code() + "R01M01B1D"));

        // A group none of whose members is stored any more sends nothing, and its dialog closes.
        ((GroupAppliancesRecyclerAdapter) list.getAdapter()).getItem(0).setDeviceIds("9");
        Ui.tapChild(list, 0, R.id.ivOnOff);
        Dialog empty = ShadowDialog.getLatestDialog();
        waitFor(() -> !empty.isShowing());
    }
}
