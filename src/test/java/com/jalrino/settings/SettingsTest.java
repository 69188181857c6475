/*
 * Drives the settings screen under Robolectric after the base class's sign-in. One test clicks
 * each entry, checks the screen it starts, then toggles the light notification on and off. One
 * test switches the data transfer mode and watches the app's MQTT client leave and rejoin the hub.
 * One test opens the address choice and checks what is kept or stored. The dialog helpers follow
 * one order: click the entry, call Finger.idle(), then look up the latest dialog or the fragment
 * tagged fragment_alert, which must already be showing.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.AppTest;
import com.jalrino.OOBApplication;
import com.jalrino.activity.AboutUsActivity;
import com.jalrino.activity.ConnectOobWifiActivity;
import com.jalrino.activity.DashBoardActivity;
import com.jalrino.activity.DeviceSetupActivity;
import com.jalrino.activity.LogActivity;
import com.jalrino.activity.RoomDailogTransActivity;
import com.jalrino.activity.ServiceActivity;
import com.jalrino.activity.SettingsActivity;
import com.jalrino.activity.TimerActivity;
import com.jalrino.activity.UserProfileActivity;
import com.jalrino.activity.WindowSecurityNotificationActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.tools.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The settings screen: its entries, the data transfer mode, the light notification, the address choice. */
public class SettingsTest extends AppTest {

    @Test
    public void eachEntryOpensItsScreenAndTheLightSwitchPostsTheRoomNotification() {
        signIn();
        SettingsActivity settings = launch(new Intent(context, SettingsActivity.class));
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.text_title)).getText().toString());
        // The owner of a home with the appliance log sees its entry.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvApplLog).getVisibility());
        // The two arrays are paired by index: clicking entries[i] must start screens[i]. A new
        // entry needs its screen at the same position in both arrays.
        int[] entries = {R.id.tvProfile, R.id.tvDeviceSetup, R.id.tvWifiConfig, R.id.tvTimer, R.id.tvAlertNotification,
                R.id.tvApplLog, R.id.tvServices, R.id.tvAboutUs};
        Class<?>[] screens = {UserProfileActivity.class, DeviceSetupActivity.class, ConnectOobWifiActivity.class, TimerActivity.class,
                WindowSecurityNotificationActivity.class, LogActivity.class, ServiceActivity.class, AboutUsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            // Each click is checked against the next started intent the base class reports, so the
            // clicks and the expected screens must stay in the same order.
            Intent opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the log entry is expected to carry the readLog extra; the other screens are
            // checked by class alone.
            if (entries[i] == R.id.tvApplLog) {
                assertTrue(opened.getBooleanExtra("readLog", false));
            }
        }

        // The shadow manager is taken before the first tap, so the notification that tap posts can
        // be read back by its id, 1.
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));
        settings.findViewById(R.id.ivLightNotify).performClick();
        // The default of false in this read means the assertion passes only if true was actually
        // written.
        assertTrue(Preferences.getAppPrefBool("notification_status", false));
        // The posted notification's content intent must open RoomDailogTransActivity.
        assertEquals(RoomDailogTransActivity.class.getName(),
                Shadows.shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());
        // The second tap switches the notification off; reading with a default of true means a
        // stored false is required, not just a missing key.
        settings.findViewById(R.id.ivLightNotify).performClick();
        assertFalse(Preferences.getAppPrefBool("notification_status", true));
        // A size of 0 shows the off tap cancels the notification instead of leaving it posted.
        assertEquals(0, notifications.size());
    }

    @Test
    public void wifiModeLeavesTheBrokerAndInternetModeJoinsItAgain() {
        signIn();
        // The hub must be connected first, so that leaving the broker is something that can be
        // observed.
        connectHub();
        SettingsActivity settings = launch(new Intent(context, SettingsActivity.class));
        TextView dot = settings.findViewById(R.id.tvDot);

        // Dialog row 0 is stored as "1" and, below, row 1 as "2"; the stored value is one more
        // than the row index.
        chooseMode(settings, 0);
        assertEquals("1", Preferences.getAppPrefString("key_data_transfer_mode"));
        // connected() turns a closed client's exception into false, so this wait also ends when
        // the client has been closed rather than only disconnected.
        waitFor(() -> !connected());
        assertEquals(context.getColor(R.color.red), dot.getCurrentTextColor());

        // Counts the HIOOB commands received so far. The later wait can then pass only on a new
        // one sent after rejoining, not on one left from connectHub().
        long greeted = hub.commands().stream().filter(c -> c.startsWith("HIOOB")).count();
        chooseMode(settings, 1);
        assertEquals("2", Preferences.getAppPrefString("key_data_transfer_mode"));
        // Rejoining is proven by the hub seeing at least one more HIOOB command than before the
        // switch.
        waitFor(() -> hub.commands().stream().filter(c -> c.startsWith("HIOOB")).count() > greeted);
        // A second on, the dot no longer says "no internet mode" (red).
        waitFor(() -> dot.getCurrentTextColor() != context.getColor(R.color.red));
    }

    @Test
    public void theChosenAddressIsStoredButADisabledOneOnlyClosesSettings() throws Exception {
        signIn();
        SettingsActivity settings = launch(new Intent(context, SettingsActivity.class));
        // With the home's one address there is nothing to choose.
        settings.findViewById(R.id.tvChangeAddress).performClick();
        // Idling first lets any dialog appear, so the null lookup below really means no choice was
        // shown.
        Finger.idle();
        assertEquals(null, settings.getSupportFragmentManager().findFragmentByTag("fragment_alert"));

        // The last argument is is_disabled: address 2 is enabled and address 3 disabled. Together
        // with the signed-in home's address 1, the list holds three rows.
        addAddress(2, "Farm House", "JALHUB0002", 0);
        addAddress(3, "Old Shop", "JALHUB0003", 1);
        RecyclerView list = openChoice(settings);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is the current address 1, so its radio button starts checked.
        assertTrue(((RadioButton) Finger.row(list, 0).findViewById(R.id.rbAddress)).isChecked());
        assertEquals("Farm House", ((TextView) Finger.row(list, 1).findViewById(R.id.tvAddressName)).getText().toString());

        // The disabled one closes the screen and keeps the address.
        Finger.tap(Finger.row(list, 2));
        // Confirming with the disabled row and remember unticked finishes the screen, and
        // address_id stays at 1.
        choose(settings, false);
        assertTrue(settings.isFinishing());
        assertEquals(1, Preferences.getAppPrefInt("address_id", 0));

        // A fresh launch is needed because the previous activity is finishing.
        settings = launch(new Intent(context, SettingsActivity.class));
        list = openChoice(settings);
        Finger.tap(Finger.row(list, 1));
        // Tapping row 1 moves the check to it and clears row 0, so only one address is selected at
        // a time.
        assertTrue(((RadioButton) Finger.row(list, 1).findViewById(R.id.rbAddress)).isChecked());
        assertFalse(((RadioButton) Finger.row(list, 0).findViewById(R.id.rbAddress)).isChecked());
        choose(settings, true);
        // Confirming an enabled address stores its id, its device_id as security_code, and the
        // remember flag. It also sets the static DashBoardActivity.wasSettingPage.
        assertEquals(2, Preferences.getAppPrefInt("address_id", 0));
        assertEquals("JALHUB0002", Preferences.getAppPrefString("security_code"));
        assertTrue(Preferences.getAppPrefBool("key_address_remember", false));
        assertTrue(DashBoardActivity.wasSettingPage);
    }

    /** Whether the app's MQTT client is connected; a closed client has no connection at all. */
    private static boolean connected() {
        try {
            return OOBApplication.getApp().client.isConnected();
        } catch (IllegalArgumentException closed) {
            return false;
        }
    }

    /**
     * Opens the data transfer dialog, takes it as the latest dialog, selects row mode by position
     * and id, and presses OK. It then idles so the stored mode and the connection change can be
     * read.
     */
    private static void chooseMode(SettingsActivity settings, int mode) {
        settings.findViewById(R.id.tvDataTransfer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, mode, mode);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Finger.idle();
    }

    /**
     * The choice is a DialogFragment tagged fragment_alert. Its list lives in the fragment's
     * dialog, not in the activity's views, so it is found through getDialog().
     */
    private RecyclerView openChoice(SettingsActivity settings) {
        settings.findViewById(R.id.tvChangeAddress).performClick();
        Finger.idle();
        DialogFragment choice = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        return choice.getDialog().findViewById(R.id.rvAddress);
    }

    /**
     * Acts on the fragment_alert dialog that is already open, so openChoice() or an earlier tap
     * must have shown it, or the lookup is null. It sets the remember box before pressing OK.
     */
    private static void choose(SettingsActivity settings, boolean remember) {
        DialogFragment choice = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        ((android.widget.CheckBox) choice.getDialog().findViewById(R.id.cbRemember)).setChecked(remember);
        choice.getDialog().findViewById(R.id.btnOk).performClick();
        Finger.idle();
    }

    /** Another address of this account, as the home's sync would store it. */
    private void addAddress(int id, String name, String code, int disabled) throws Exception {
        // The MQTT fields copy the signed-in home's server settings from Preferences, so the new
        // address points at the same broker.
        JSONObject json = new JSONObject().put("id", id).put("address_type", "Home").put("address_postfix", name)
                .put("device_id", code).put("is_disabled", disabled)
                .put("mqtt_url", Preferences.getAppPrefString("server_url")).put("mqtt_port", Preferences.getAppPrefString("server_port"))
                .put("mqtt_username", Preferences.getAppPrefString("server_user")).put("mqtt_password", Preferences.getAppPrefString("server_pass"));
        // AddressModel turns the JSON into AddressTable content values, the same path the sync
        // uses, so the screen reads these rows like any others.
        new DbHelperOperations(context).insert("AddressTable", new AddressModel(json).getContentValue());
    }
}
