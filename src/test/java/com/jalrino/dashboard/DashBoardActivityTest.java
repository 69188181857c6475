/*
 * Drives the dashboard activity under Robolectric, either through signIn or by launching it
 * directly, and then checks its RecyclerView grid. The checks cover the tile names, the column
 * count, the icon width, and the intent that each tile tap starts. Before a launch, tests seed
 * dashboard items through DbHelperOperations and settings through Preferences. openSyncedDashboard
 * sets the static DashBoardActivity.isResumed flag first, which its doc ties to a dashboard
 * already shown since login. The static helpers (grid, names, columns, find, idle, chooseItem)
 * hold no state and are shared by every test.
 */
package com.jalrino.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.AppTest;
import com.jalrino.activity.AcControlActivity;
import com.jalrino.activity.AcTempManageActivity;
import com.jalrino.activity.AppliancesActivity;
import com.jalrino.activity.AppliancesGroupingActivity;
import com.jalrino.activity.BuildingMangtSystemActivity;
import com.jalrino.activity.CurtainActivity;
import com.jalrino.activity.DashBoardActivity;
import com.jalrino.activity.DoorLockActivity;
import com.jalrino.activity.ElevatorActivity;
import com.jalrino.activity.EnergyActivity;
import com.jalrino.activity.EntertainmentActivity;
import com.jalrino.activity.FactoryListingActivity;
import com.jalrino.activity.GateActivity;
import com.jalrino.activity.HotelActivity;
import com.jalrino.activity.NotificationListActivity;
import com.jalrino.activity.PatientBedActivity;
import com.jalrino.activity.PatientBedBarChartActivity;
import com.jalrino.activity.RemoteMusicSysActivity;
import com.jalrino.activity.RemoteProjectorActivity;
import com.jalrino.activity.RemoteRopLightActivity;
import com.jalrino.activity.RoomActivity;
import com.jalrino.activity.RoomGridViewActivity;
import com.jalrino.activity.SchedulerActivity;
import com.jalrino.activity.SecurityActivity;
import com.jalrino.activity.SettingsActivity;
import com.jalrino.activity.ServicesActivity;
import com.jalrino.activity.SmartRoomActivity;
import com.jalrino.activity.SprinklerActivity;
import com.jalrino.activity.TVControlActivity;
import com.jalrino.activity.TimerDeviceActivity;
import com.jalrino.activity.UserActivity;
import com.jalrino.activity.UserLoginStatusActivity;
import com.jalrino.activity.WaterControlActivity;
import com.jalrino.activity.WaterControlFlatActivity;
import com.jalrino.activity.WindowSecurityActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entDashboard;
import com.jalrino.shalby.activity.ShalbyDashboardActivity;
import com.jalrino.tools.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dashboard: after login the home's tiles, in the order and with the hiding of the home's
 * settings, while the sync's progress runs; each tile opens its screen.
 */
public class DashBoardActivityTest extends AppTest {
    /** The tiles of home.json's settings (has_lighting 1 ... has_coming_soon_2 30). */
    static final List<String> HOME_TILES = Arrays.asList("Lighting", "AC", "Curtain", "Water Level", "Appliances", "TV",
            "Scenario", "Security", "Gate", "Music System", "Projector", "Rope Light", "Energy", "CCTV", "Scheduler",
            "Door Lock", "Hotel", "Lift", "Sprinkler", "Smart AC", "Indus. Timer", "Smart Room", "Services",
            "Window Security", "Timer Device", "Entertainment", "Hospital", "Nurse Call Systems", "Coming Soon",
            "Coming Soon");

    @Test
    public void afterLoginTheHomesTilesShowWhileTheSyncProgressRunsToItsEnd() {
        // signIn starts the dashboard itself, so the test holds no controller for it. This
        // reference captures the instance from the lifecycle callback.
        AtomicReference<DashBoardActivity> shown = new AtomicReference<>();
        // Registered before signIn so the resume that the login causes is caught. Registering
        // afterwards would leave shown empty.
        whenDashboardResumed(shown::set);
        signIn();
        DashBoardActivity dashboard = shown.get();
        RecyclerView grid = grid(dashboard);
        assertEquals(HOME_TILES, names(grid));
        // The default grid size gives three columns. The stored-places test shows view type 2
        // giving four and view type 0 giving two.
        assertEquals(3, columns(grid));
        assertEquals(context.getString(R.string.app_name), dashboard.txtTitle.getText().toString());
        // The settings' places are stored (row i is key i of dashboard_json_name).
        List<entDashboard> stored = new DbHelperOperations(context).getListOfItemUnorder();
        // One stored row per entry in HOME_TILES. Row 13 holds the 14th tile (CCTV), so ITEM_HIDE
        // 14 is its one-based place.
        assertEquals(30, stored.size());
        assertEquals(14, stored.get(13).getITEM_HIDE());
        // The progress runs on to the target the sync's last steps set, then goes.
        assertEquals(100, DashBoardActivity.max);
        assertEquals(View.VISIBLE, dashboard.progress_circular.getVisibility());
        // waitFor polls until the circle is gone. Its text keeps the last value, checked next.
        waitFor(() -> dashboard.progress_circular.getVisibility() == View.GONE);
        assertEquals("100%", dashboard.progress_circular.getText());
        // The one address is the chosen one, with its hub's settings.
        assertEquals("JALHUB0001", Preferences.getAppPrefString("security_code"));
        assertEquals("a", Preferences.getAppPrefString(Preferences.KEY_HUB_TYPE));
        // In internet mode (the default) the app then connects to the address's MQTT broker.
        waitFor(() -> com.jalrino.OOBApplication.getApp().client != null && com.jalrino.OOBApplication.getApp().client.isConnected());
    }

    @Test
    public void eachTileOpensItsScreen() {
        RecyclerView grid = grid(openSyncedDashboard());
        assertEquals(HOME_TILES, names(grid));
        // Parallel to HOME_TILES by index. A Class means the tap must start that activity, "cctv"
        // expects a VIEW intent, and "nothing" expects no intent at all. The last entry expects
        // BuildingMangtSystemActivity for the second "Coming Soon" tile, while the first one
        // starts nothing.
        Object[] screens = {RoomActivity.class, AcControlActivity.class, CurtainActivity.class, WaterControlActivity.class,
                AppliancesActivity.class, TVControlActivity.class, AppliancesGroupingActivity.class, SecurityActivity.class,
                GateActivity.class, RemoteMusicSysActivity.class, RemoteProjectorActivity.class,
                RemoteRopLightActivity.class, EnergyActivity.class, "cctv", SchedulerActivity.class,
                DoorLockActivity.class, HotelActivity.class, ElevatorActivity.class, SprinklerActivity.class,
                AcTempManageActivity.class, FactoryListingActivity.class, SmartRoomActivity.class,
                ServicesActivity.class, WindowSecurityActivity.class, TimerDeviceActivity.class,
                EntertainmentActivity.class, ShalbyDashboardActivity.class, PatientBedActivity.class, "nothing",
                BuildingMangtSystemActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent started = tap(grid, i);
            if (screens[i] instanceof Class) {
                // The tile's name is the assertion message, so a failure names the tile rather
                // than an index.
                assertEquals(HOME_TILES.get(i), ((Class<?>) screens[i]).getName(), started.getComponent().getClassName());
            } else if ("nothing".equals(screens[i])) {
                // tap returns nextStarted's value, which is null when the click started nothing.
                assertNull(started);
            } else if ("cctv".equals(screens[i])) {
                // No camera app stored and the default viewer not installed: its store page.
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=com.mcu.iVMS", started.getDataString());
            }
        }
    }

    @Test
    public void theModeBranchesOfTheTiles() {
        // Six items at place 1 for address 0. The taps below rely on them showing at positions 0
        // to 5 in this order.
        for (String name : new String[]{"Lighting", "Water Level", "CCTV", "Entertainment", "Hospital", "Nurse Call Systems"})
            storeItem(name, 1, 0);
        RecyclerView grid = grid(openSyncedDashboard());
        // Rooms as a list (the default) get "update" false; as a grid, no extra.
        assertFalse(tap(grid, 0).getBooleanExtra("update", true));
        // The dashboard is not reopened, so the room view setting takes effect at tap time.
        Preferences.writeSharedPreferencesInt(Preferences.KEY_ROOM_VIEW, 1);
        assertScreen(RoomGridViewActivity.class, tap(grid, 0));
        // A house's water level, else a flat's.
        assertScreen(WaterControlActivity.class, tap(grid, 1));
        Preferences.writeSharedPreferencesBool(Preferences.KEY_IS_BUNGALOW, false);
        assertScreen(WaterControlFlatActivity.class, tap(grid, 1));
        // The address's camera app (its stored name trimmed) if installed, else its URL.
        Preferences.writeSharedPreferences(Preferences.KEY_CCTV_URL, "http://127.0.0.1/cctv");
        // The stored name carries spaces on both sides. The later check expects the bare package,
        // so the dashboard must trim it.
        Preferences.writeSharedPreferences(Preferences.KEY_CCTV_PACKAGENAME, " com.example.viewer ");
        Intent url = tap(grid, 2);
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://127.0.0.1/cctv", url.getDataString());
        // A MAIN/LAUNCHER activity in the shadow package manager makes the package look installed
        // and launchable, so the next tap opens it instead of the URL.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Main");
        ShadowPackageManager packages = Shadows.shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(viewer, launcher);
        assertEquals("com.example.viewer", tap(grid, 2).getComponent().getPackageName());
        assertScreen(EntertainmentActivity.class, tap(grid, 3));
        assertScreen(ShalbyDashboardActivity.class, tap(grid, 4));
        // Nurse beds as a list (view 0, the default), else as bar charts.
        assertScreen(PatientBedActivity.class, tap(grid, 5));
        // Bed view 1 replaces the list with bar charts.
        Preferences.writeSharedPreferencesInt(Preferences.KEY_NURSE_BED_VIEW, 1);
        assertScreen(PatientBedBarChartActivity.class, tap(grid, 5));
    }

    @Test
    public void theStoredPlacesHideAndOrderTheTilesAndTheGridSizeSetsColumnsAndIcons() {
        // Place 0 hides Lighting. Curtain at 1 and AC at 2 give the order Curtain, AC.
        storeItem("Lighting", 0, 0);
        storeItem("AC", 2, 0);
        storeItem("Curtain", 1, 0);
        // View type 2 means four columns and 50dp logos.
        Preferences.writeSharedPreferencesInt(Preferences.KEY_DASHBOARD_VIEW_TYPE, 2);
        // A controller is built here rather than through launch, so the same activity can later be
        // paused and resumed.
        DashBoardActivity.isResumed = true;
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent(context, DashBoardActivity.class)).setup();
        RecyclerView grid = grid(controller.get());
        assertEquals(Arrays.asList("Curtain", "AC"), names(grid));
        assertEquals(4, columns(grid));
        int px50 = context.getResources().getDimensionPixelSize(R.dimen._50dp);
        assertEquals(px50, tile(grid, 0).findViewById(R.id.ivLogo).getLayoutParams().width);
        // Back from the setups (the grid size, the setup's new places), the grid follows.
        Preferences.writeSharedPreferencesInt(Preferences.KEY_DASHBOARD_VIEW_TYPE, 0);
        // Index 0 is Lighting, the first row inserted. Place 3 puts it after AC.
        entDashboard lighting = new DbHelperOperations(context).getListOfItemUnorder().get(0);
        lighting.setITEM_HIDE(3);
        new DbHelperOperations(context).updateDashboard(lighting);
        // Pause and resume alone must reload the items and the view type into the same grid
        // object.
        controller.pause().resume();
        assertEquals(Arrays.asList("Curtain", "AC", "Lighting"), names(grid));
        assertEquals(2, columns(grid));
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen._70dp),
                tile(grid, 2).findViewById(R.id.ivLogo).getLayoutParams().width);
        controller.pause().stop().destroy();
        // A member without full access has the tiles of the chosen address.
        Preferences.writeSharedPreferences("user_id", "7");
        Preferences.writeSharedPreferences("parent_id", "1");
        Preferences.writeSharedPreferencesInt("address_id", 2);
        // Gate is shown at place 1. Hotel at place 0 is hidden, Lift belongs to address 3, and the
        // address-0 items from above are left out, so only Gate remains.
        storeItem("Gate", 1, 2);
        storeItem("Hotel", 0, 2);
        storeItem("Lift", 1, 3);
        assertEquals(Arrays.asList("Gate"), names(grid(openSyncedDashboard())));
    }

    @Test
    public void theToolbarOpensTheSettingsAndTheScreensNoTileOpens() {
        DashBoardActivity dashboard = openSyncedDashboard();
        // The settings icon starts SettingsActivity.
        dashboard.tvSetting.performClick();
        assertScreen(SettingsActivity.class, nextStarted());
        int[] items = {R.string.title_members, R.string.title_notifications, R.string.title_logged_in_devices};
        Class<?>[] screens = {UserActivity.class, NotificationListActivity.class, UserLoginStatusActivity.class};
        // Each pass clicks ivMenu again to show the popup before choosing. Items are matched by
        // their string-resource titles, not by position.
        for (int i = 0; i < items.length; i++) {
            dashboard.ivMenu.performClick();
            chooseItem(context.getString(items[i]));
            assertScreen(screens[i], nextStarted());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The dashboard as its callers start it, shown since the last login (so without a sync). */
    private DashBoardActivity openSyncedDashboard() {
        // The static flag must be set before launch, because the activity reads it during its
        // start.
        DashBoardActivity.isResumed = true;
        return launch(new Intent(context, DashBoardActivity.class).putExtra("isFromNotification", false));
    }

    /** Calls back with each dashboard resumed from now on (the login starts its own). */
    private void whenDashboardResumed(java.util.function.Consumer<DashBoardActivity> found) {
        // The callbacks stay registered for the rest of the test; only onActivityResumed acts.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                // Every resume reports, so a dashboard resumed twice calls found twice. A consumer
                // such as AtomicReference.set keeps the latest.
                if (a instanceof DashBoardActivity) found.accept((DashBoardActivity) a);
            }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    static RecyclerView grid(Activity dashboard) {
        return dashboard.findViewById(R.id.rvDashboard);
    }

    static List<String> names(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        // Reads each tile's tvName in adapter order, up to the adapter's item count.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            out.add(((TextView) tile(grid, i).findViewById(R.id.tvName)).getText().toString());
        return out;
    }

    /** Taps the tile and returns the intent it started, or null. */
    Intent tap(RecyclerView grid, int position) {
        // The click is followed by reading the next started intent, which is null if the click
        // started nothing.
        tile(grid, position).performClick();
        return nextStarted();
    }

    /** Stores a dashboard item as the sync or the setup leaves it (hide 0, else its place), for an address or 0. */
    void storeItem(String name, int hide, int addressId) {
        // Every item gets the same image name. Only name, place and address affect the grid.
        entDashboard item = new entDashboard();
        item.setITEM_NAME(name);
        item.setITEM_IMAGE("apps_lighting");
        item.setITEM_HIDE(hide);
        item.setAddressId(addressId);
        new DbHelperOperations(context).insertDashboard(item);
    }

    static void assertScreen(Class<?> expected, Intent started) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    /** Picks the item with this title from the popup menu shown last. */
    static void chooseItem(String title) {
        idle();
        // Reads WindowManagerGlobal's private mViews list by reflection. The last root is the most
        // recently added window, the popup.
        List<View> roots = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        // find is depth-first, so this takes the first list view under that root.
        AbsListView list = find(roots.get(roots.size() - 1), AbsListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the String with the CharSequence text directly.
            if (title.contentEquals(find(list.getChildAt(i), TextView.class).getText())) {
                // Passing the adapter's id gives the popup's listener the same arguments as a real
                // tap.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // No matching title fails the test and names the title it looked for.
        throw new AssertionError("no item " + title);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: the view itself first, then the children in index order. It returns
        // the first match, or null.
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof check in the loop condition gives a plain View no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static int columns(RecyclerView grid) {
        // Casts to GridLayoutManager, so another layout manager throws ClassCastException.
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    static void idle() {
        // Runs every task queued on the paused main looper before returning.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
