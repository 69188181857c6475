/*
 * Exercises the window security screen end to end. open() signs in, connects the hub and builds
 * the activity through an ActivityController kept in a field, so tests can later pause or recreate
 * it. Each tap on the Study Window's row is checked three ways: the WLS command the hub receives,
 * the window_security row with ws_id 2 read back by study(), and, after pause, the array posted to
 * room_window_securities/update_by_arrays. Rows are found by their visible name, by walking the
 * whole view tree. One test stores an unsynced lock before the screen starts, to check that the
 * lock survives the server's list and is then pushed.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Window security (the dashboard's Window Security tile): one page per room, each window enabled
 * and locked on the hub, the hub's WLS reports shown, and the changes pushed when leaving.
 * home.json's Study Window (room "003", module "001", window "1") starts enabled and unlocked.
 */
public class WindowSecurityActivityTest extends SyncedHomeTest {

    /**
     * Set by open() or directly by a test. pause() and recreate() act on whichever activity it
     * currently holds.
     */
    private ActivityController<WindowSecurityActivity> controller;

    private WindowSecurityActivity open() {
        realSpinners();
        signIn();
        connectHub();
        // setup() takes the activity through create, start and resume, so the pages are built
        // before the test taps anything.
        controller = Robolectric.buildActivity(WindowSecurityActivity.class, new Intent(context, WindowSecurityActivity.class)).setup();
        return controller.get();
    }

    private static View studyRow(View root) {
        TextView name = findText(root, "Study Window");
        assertNotNull(name);
        // Takes the name's grandparent as the row that holds the lock and enable icons. This
        // depends on the row layout placing the name two levels deep.
        return (View) name.getParent().getParent();
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text matches exactly,
     * or null when none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int study(String column) {
        // Reads the first column of the Study Window's row as an int. The row has to exist,
        // because the result of moveToFirst is not checked.
        Cursor c = new DbHelperOperations(context).getRecordByQuery("SELECT " + column + " FROM window_security WHERE ws_id=2");
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }

    @Test
    public void aWindowIsLockedAndDisabledOnTheHubAndTheChangeIsPushedOnLeaving() {
        WindowSecurityActivity screen = open();
        View root = screen.getWindow().getDecorView();
        tap(studyRow(root).findViewById(R.id.ivLockUnlock));
        // security code, room 003, module 001, WLS, window 1, lock 1
        assertNotNull(hub.awaitCommand("JALHUB0001003001WLS11Q", 5000));
        // The lock is stored locally at once, before anything is pushed to the server.
        assertEquals(1, study("ws_is_lock"));

        tap(studyRow(root).findViewById(R.id.ivEnableDisable));
        assertNotNull(hub.awaitCommand("JALHUB0001003001WLS1EN0Q", 5000));
        assertEquals(0, study("ws_is_enable"));
        // Disabling the window also clears its stored lock.
        assertEquals(0, study("ws_is_lock"));

        tap(studyRow(root).findViewById(R.id.ivLockUnlock));
        // While the window is disabled, a lock tap only shows this toast and leaves the stored
        // lock at 0.
        assertEquals(screen.getString(R.string.enable_securit_feature), ShadowToast.getTextOfLatestToast());
        assertEquals(0, study("ws_is_lock"));

        // Pausing finishes the screen and sends the pending changes. The test reads the first
        // update_by_arrays request recorded.
        controller.pause();
        waitFor(screen::isFinishing);
        JsonArray pushed = new JsonParser().parse(server.received("room_window_securities/update_by_arrays").get(0).get("data").getAsString()).getAsJsonArray();
        JsonObject window = null;
        // Picks the entry with id 2. If there is none, window stays null and the assertion after
        // it throws.
        for (int i = 0; i < pushed.size(); i++) if (pushed.get(i).getAsJsonObject().get("id").getAsInt() == 2) window = pushed.get(i).getAsJsonObject();
        assertEquals(0, window.get("is_silent").getAsInt());
        assertEquals(0, window.get("is_locked").getAsInt());
    }

    @Test
    public void aLockNotYetPushedOutlastsTheServersListAndIsPushedOnLeaving() {
        realSpinners();
        signIn();
        connectHub();
        // An earlier push failed: the Study Window's lock is stored but not yet on the server.
        ContentValues values = new ContentValues();
        values.put("ws_is_lock", 1);
        values.put("isSync", 0);
        new DbHelperOperations(context).update("window_security", values, "ws_id=2");
        // Only create() runs here, so the adapter built during creation can be captured before
        // start and resume load the server's list.
        controller = Robolectric.buildActivity(WindowSecurityActivity.class, new Intent(context, WindowSecurityActivity.class)).create();
        WindowSecurityActivity screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        PagerAdapter shown = pager.getAdapter();
        controller.start().resume();
        // The server's list rebuilds the pages.
        waitFor(() -> pager.getAdapter() != shown);
        assertEquals(1, study("ws_is_lock"));

        controller.pause();
        waitFor(screen::isFinishing);
        JsonArray pushed = new JsonParser().parse(server.received("room_window_securities/update_by_arrays").get(0).get("data").getAsString()).getAsJsonArray();
        JsonObject window = null;
        for (int i = 0; i < pushed.size(); i++) if (pushed.get(i).getAsJsonObject().get("id").getAsInt() == 2) window = pushed.get(i).getAsJsonObject();
        assertEquals(1, window.get("is_locked").getAsInt());
        // After the push the row is marked synced.
        assertEquals(1, study("isSync"));
    }

    @Test
    public void aTurnedScreenShowsTheRoomsWindowsAgain() {
        open();
        // recreate() replaces the activity, so the lookup below goes through controller.get() and
        // not through a reference kept from open().
        controller.recreate();
        waitFor(() -> findText(controller.get().getWindow().getDecorView(), "Study Window") != null);
    }

    @Test
    public void theHubsWlsReportIsStoredAndShown() {
        WindowSecurityActivity screen = open();
        // selecting the room asks the hub for its windows
        assertNotNull(hub.awaitCommand("JALHUB0001WLSUPDATE003Q", 5000));
        // The hub's report for the Study Window is written to the database and marks the row,
        // checked through the stored values and the row's gray background.
        hub.report("JALHUB0001UPDATE003001WLS111Q");
        waitFor(() -> "Device Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, study("ws_is_enable"));
        assertEquals(1, study("ws_is_lock"));
        View row = studyRow(screen.getWindow().getDecorView());
        assertEquals(screen.getColor(R.color.gray), ((android.graphics.drawable.ColorDrawable) ((View) row).getBackground()).getColor());
    }

    @Test
    public void theToolbarDisablesTheWholeRoomAndThenRefusesToLockIt() {
        WindowSecurityActivity screen = open();
        // The toolbar's grouping control disables every window of the selected room with a single
        // room-level command.
        screen.findViewById(R.id.tvGrouping).performClick();
        assertNotNull(hub.awaitCommand("JALHUB0001003WLSEN0Q", 5000));
        assertEquals(0, study("ws_is_enable"));
        screen.findViewById(R.id.ivOnOff).performClick();
        assertEquals(screen.getString(R.string.enable_securit_feature), ShadowToast.getTextOfLatestToast());
        // Nothing with this prefix may arrive within 500 ms after the refused lock.
        assertTrue(hub.awaitCommand("JALHUB0001003WLS", 500) == null);
    }
}
