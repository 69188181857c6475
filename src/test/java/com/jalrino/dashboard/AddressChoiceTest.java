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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.AppTest;
import com.jalrino.activity.DashBoardActivity;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ApiServer;

/** The address choice after login, when the home has two addresses. */
public class AddressChoiceTest extends AppTest {

    @Test
    public void afterLoginTheUserPicksOneOfTwoAddressesAndARememberedChoiceStays() throws Exception {
        homeWithTwoAddresses();
        signIn();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        RecyclerView rows = choice.findViewById(R.id.rvAddress);
        assertEquals(2, rows.getAdapter().getItemCount());
        touch(rows, 1);
        ((android.widget.CheckBox) choice.findViewById(R.id.cbRemember)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Preferences.getAppPrefInt("address_id", 0));
        assertEquals("JALHUB0002", Preferences.getAppPrefString("security_code"));
        assertTrue(Preferences.getAppPrefBool(Preferences.KEY_ADDRESS_REMEMBER, false));

        // The next login's sync asks no more: the remembered address stays.
        AtomicInteger synced = new AtomicInteger();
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
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertEquals(2, Preferences.getAppPrefInt("address_id", 0));
    }

    /** The stand-in's home with a second address, an office with its own hub. */
    private void homeWithTwoAddresses() throws Exception {
        JsonObject home = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/home.json")))).getAsJsonObject();
        JsonObject office = home.getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
        office.addProperty("id", 2);
        office.addProperty("address_type", "Office");
        office.addProperty("address_postfix", "Town Office");
        office.addProperty("device_id", "JALHUB0002");
        home.getAsJsonArray("addresses").add(office);
        Path file = Files.createTempFile("home", ".json");
        Files.write(file, home.toString().getBytes());
        server.stop();
        server = ApiServer.start(0, file);
        System.setProperty("server.url", server.url());
    }

    /** A finger's tap on a row of the list (the dialog's rows answer touches, not clicks). */
    private static void touch(RecyclerView list, int position) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A tap is a tap once no second one follows.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }
}
