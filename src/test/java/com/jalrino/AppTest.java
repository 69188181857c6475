package com.jalrino;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.firebase.FirebaseApp;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.tools.Preferences;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.hub.Hub;
import standin.server.ApiServer;

/**
 * What the tests share: the stand-ins of the cloud API (started anew for each test, with the home
 * of stubs/server/home.json) and of the hub, and the parts of Android that Robolectric leaves out
 * (the content providers the manifest declares, starting the services the app asks for, binding
 * paho's MqttService).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The user of stubs/server/home.json. */
    protected static final String PHONE = "9876543210", PASSWORD = "Demo@1234";
    protected static ApiServer server;
    protected static Hub hub;

    protected Application context;
    /** The dashboard that the login opened. */
    protected Activity dashboard;

    @Before
    public void startHost() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = ApiServer.start(0, Paths.get("stubs/server/home.json"));
        System.setProperty("server.url", server.url());
        context = RuntimeEnvironment.getApplication();
        // A device has an id; Robolectric's has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The hub's local socket is on this machine.
        Preferences.writeSharedPreferences("ip_address", "127.0.0.1");
        FirebaseApp.initializeApp(context);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalrino.app.com.squareup.picasso");
        Shadows.shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
    }

    /**
     * What a test's app leaves behind in this JVM goes with it: its MQTT connection (which would
     * pass the hub's reports on) and the local broadcast managers its screens registered with.
     */
    @After
    public void leaveApp() {
        OOBApplication app = OOBApplication.getApp();
        if (app.client != null) {
            try {
                app.client.disconnect();
            } catch (Exception e) {
                // already gone
            }
        }
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * From here on in this test, spinner selections reach their listener after layout and only on a
     * change, as on a device (Robolectric's own call it on every setSelection).
     */
    protected static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Logs in as the user of home.json through the login screen and waits for the home's sync. */
    protected void signIn() {
        Activity login = launchApp();
        ((android.widget.TextView) login.findViewById(R.id.edtUsername)).setText(PHONE);
        ((android.widget.TextView) login.findViewById(R.id.edtPass)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        dashboard = launch(nextStarted());
        runStartedServices();
        waitFor(() -> !server.received("water_level_get_data/get_list").isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The user picks the home's one address, as the dashboard's address choice stores it.
        AddressModel address = new DbHelperOperations(context).getAllAddress().get(0);
        Preferences.writeSharedPreferencesInt("address_id", Integer.parseInt(address.getApiId()));
        Preferences.writeSharedPreferences("security_code", address.getAddSecurityCode());
    }

    /** Taps the tile with this name on the login's dashboard and starts the screen it opens. */
    protected <T extends Activity> T openTile(String name) {
        RecyclerView grid = dashboard.findViewById(R.id.rvDashboard);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = tile(grid, i);
            if (name.contentEquals(((TextView) tile.findViewById(R.id.tvName)).getText())) {
                tile.performClick();
                return launch(nextStarted());
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The dashboard's tile at an adapter position, scrolled into view. */
    protected static View tile(RecyclerView grid, int position) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        grid.scrollToPosition(position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Connects the app to the hub stand-in over MQTT with the address's settings, as initMQTT does,
     * and waits until the app has subscribed (it then greets the hub with HIOOB).
     */
    protected void connectHub() {
        OOBApplication app = OOBApplication.getApp();
        // The dashboard connects once the address is chosen; connecting again then subscribes again.
        // What reached the hub before, from this test or an earlier one, is not awaited.
        if (app.client != null) waitFor(() -> app.client.isConnected());
        while (hub != null && hub.awaitCommand("", 0) != null) {
        }
        app.initMQTT();
        if (hub == null) {
            hub = Hub.start("tcp://" + Preferences.getAppPrefString("server_url") + ":" + Preferences.getAppPrefString("server_port"),
                    "hub", "hub", Preferences.getAppPrefString("security_code"), -1);
        }
        int greeted = (int) hub.commands().stream().filter(c -> c.startsWith("HIOOB")).count();
        waitFor(() -> hub.commands().stream().filter(c -> c.startsWith("HIOOB")).count() > greeted);
    }

    /** Creates and starts the services that the app asked Android to start. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(context).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                if (type != MqttService.class) {
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the manifest names as the launcher, as Android's home screen would. */
    protected static Activity launchApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent start = main.setClassName(context, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch(start);
    }

    /** Starts an activity through the intent its caller builds, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity the app started last, or null. */
    protected Intent nextStarted() {
        return Shadows.shadowOf(context).getNextStartedActivity();
    }

    /** The next command with this prefix that reaches the hub, in full; the app's main looper runs meanwhile. */
    protected static String sentToHub(String prefix) {
        String[] command = new String[1];
        waitFor(() -> (command[0] = hub.awaitCommand(prefix, 0)) != null);
        return command[0];
    }

    /** Waits until the API stand-in has had a request on this path beyond the given count, and a moment more for its answer to reach the app. */
    protected static void waitForAnswer(String path, int before) {
        waitFor(() -> server.received(path).size() > before);
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    /**
     * Runs the main looper, moving its clock on a tenth of a second at a time, until the condition
     * holds; at most ten seconds of real time.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
