/*
 * Runs the address choice against a server restarted with a two-address home by
 * homeWithTwoAddresses(). That call has to come before signIn(), so the login sees both addresses.
 * The first test picks the second row with Remember ticked, checks the saved address id, security
 * code and flag, then relaunches the dashboard. Once a roomUIupdate broadcast shows a sync has
 * run, it checks that no new dialog appeared. The second test picks the first address at login,
 * switches to the office in Settings, resumes the dashboard, and follows the office's Hub through
 * its greeting and a light command. Dialog rows are tapped with raw touch events through
 * touch(...).
 */
package com.jalrino.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.AppTest;
import com.jalrino.OOBApplication;
import com.jalrino.activity.DashBoardActivity;
import com.jalrino.activity.SettingsActivity;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.hub.Hub;
import standin.server.ApiServer;

/** The address choice after login and in the settings, when the home has two addresses. */
public class AddressChoiceTest extends AppTest {

    @Test
    public void afterLoginTheUserPicksOneOfTwoAddressesAndARememberedChoiceStays() throws Exception {
        homeWithTwoAddresses();
        signIn();
        // The choice dialog is the latest one as soon as signIn() returns.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        RecyclerView rows = choice.findViewById(R.id.rvAddress);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is the office, which homeWithTwoAddresses() appends after the original address,
        // hence id 2 and device JALHUB0002 below.
        touch(rows, 1);
        ((android.widget.CheckBox) choice.findViewById(R.id.cbRemember)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Preferences.getAppPrefInt("address_id", 0));
        // The saved security code is the chosen address's device_id.
        assertEquals("JALHUB0002", Preferences.getAppPrefString("security_code"));
        assertTrue(Preferences.getAppPrefBool(Preferences.KEY_ADDRESS_REMEMBER, false));

        // The next login's sync asks no more: the remembered address stays.
        AtomicInteger synced = new AtomicInteger();
        // Each roomUIupdate broadcast is counted, as the sign that a sync has run.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                synced.incrementAndGet();
            }
        }, new IntentFilter("roomUIupdate"));
        DashBoardActivity.isResumed = false;
        launch(new Intent(context, DashBoardActivity.class).putExtra("isFromNotification", false));
        runStartedServices();
        // A later sync reloads the addresses only.
        waitFor(() -> synced.get() > 0);
        // The latest dialog is still the one from login, so the sync did not open a second choice.
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertEquals(2, Preferences.getAppPrefInt("address_id", 0));
    }

    @Test
    public void anAddressChangedInTheSettingsIsAppliedBackOnTheDashboard() throws Exception {
        homeWithTwoAddresses();
        signIn();
        Dialog choice = ShadowDialog.getLatestDialog();
        touch(choice.findViewById(R.id.rvAddress), 0);
        choice.findViewById(R.id.btnOk).performClick();
        // Waits for the app's client to connect before starting the office Hub on the saved
        // server_port.
        waitFor(() -> OOBApplication.getApp().client.isConnected());
        Hub office = Hub.start("tcp://127.0.0.1:" + Preferences.getAppPrefString("server_port"), "hub", "hub", "JALHUB0002", -1);
        try {
            ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                    new Intent(context, DashBoardActivity.class)).setup();
            dashboard.get().tvSetting.performClick();
            SettingsActivity settings = launch(nextStarted());
            // The dashboard is paused while Settings changes the address, so its resume below is
            // where the new address is applied.
            dashboard.pause();
            settings.findViewById(R.id.tvChangeAddress).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The change dialog is a DialogFragment tagged fragment_alert, so it is reached
            // through the fragment manager and not through ShadowDialog.
            Dialog change = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog();
            touch(change.findViewById(R.id.rvAddress), 1);
            change.findViewById(R.id.btnOk).performClick();

            // Back on the dashboard the office is the address, with its hub type, and its two hubs are greeted.
            dashboard.resume();
            // "c" is the hub_type that homeWithTwoAddresses() gives the office.
            assertEquals("c", Preferences.getAppPrefString(Preferences.KEY_HUB_TYPE));
            waitFor(() -> office.commands().contains("HIOOB2Q"));
            // Its Kitchen's light, tapped in the Lighting tile's room list, goes to the office's hub.
            Preferences.writeSharedPreferencesBool(Preferences.KEY_FIRST_LIGHT_INTRO, true);
            RecyclerView grid = dashboard.get().findViewById(R.id.rvDashboard);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            RecyclerView lights = launch(nextStarted()).findViewById(R.id.rv_room);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            lights.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDevice).performClick();
            // The light command starts with the office's code, so it went to the office's Hub.
            waitFor(() -> office.commands().stream().anyMatch(c -> c.startsWith("JALHUB0002R03M01A1D")));
        } finally {
            office.stop();
        }
    }

    /** The stand-in's home with a second address, an office with its own hub (of type c, two of them) and the Kitchen. */
    private void homeWithTwoAddresses() throws Exception {
        // Reads home.json through a relative path, so the tests must run from the directory that
        // holds stubs/.
        JsonObject home = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/home.json")))).getAsJsonObject();
        // deepCopy leaves the original address unchanged while the copy is edited into the office.
        JsonObject office = home.getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
        office.addProperty("id", 2);
        office.addProperty("address_type", "Office");
        office.addProperty("address_postfix", "Town Office");
        office.addProperty("device_id", "JALHUB0002");
        office.addProperty("hub_type", "c");
        office.addProperty("total_hub", 2);
        // The third room in the list moves to the office address.
        home.getAsJsonArray("rooms").get(2).getAsJsonObject().addProperty("address_id", 2);
        home.getAsJsonArray("addresses").add(office);
        Path file = Files.createTempFile("home", ".json");
        Files.write(file, home.toString().getBytes());
        server.stop();
        // The old server is stopped first. The new one serves the edited file, and its URL
        // replaces server.url for the rest of the run.
        server = ApiServer.start(0, file);
        System.setProperty("server.url", server.url());
    }

    /** A finger's tap on a row of the list (the dialog's rows answer touches, not clicks). */
    private static void touch(RecyclerView list, int position) {
        // Idling first lays out the rows, so the view holder below exists.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are in the list's own coordinates, which is what the list's
        // dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP follows the DOWN by 50 ms, short enough to count as a tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A tap is a tap once no second one follows.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }
}
