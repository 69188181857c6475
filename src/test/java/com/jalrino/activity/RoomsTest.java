package com.jalrino.activity;

import android.os.Looper;

import com.jalrino.AppTest;
import com.jalrino.OOBApplication;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.WifiUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Shadows;

import standin.hub.Hub;

/**
 * What the tests of the rooms, lights and appliances screens share: a signed-in home whose app
 * reaches the hub stand-in over the local Wi-Fi socket (each test has its own listener, so no MQTT
 * session outlives a test), the hub's reports handed to the app's parser, the stored appliances,
 * and the address's security code that starts every hub command. The Kitchen of
 * stubs/server/home.json (room R03) has board M01 with Kitchen Light (A, off, dim 40) and Kitchen
 * Fan (B, on) and board M02 with Chimney (A, off).
 */
abstract class RoomsTest extends AppTest {
    protected DbHelperOperations db;
    protected Hub home;

    /** Signs in, in local (socket) mode; the one-time guided tours count as seen. */
    protected void home() {
        signIn();
        Preferences.writeSharedPreferencesBool("first_light_intro", true);
        Preferences.writeSharedPreferencesBool("first_appliance_intro", true);
        Preferences.writeSharedPreferencesBool("first_group_appliance_intro", true);
        db = new DbHelperOperations(context);
        // The hub's socket listens on a free port of 127.0.0.1 (port 80 may be another run's).
        home = Hub.start(null, null, null, code(), 0);
        // "1" selects local socket mode; internetMode() sets "2".
        Preferences.writeSharedPreferences("key_data_transfer_mode", "1");
        OOBApplication.getApp().sendIp("");
        // Port 0 lets the system choose, so the app must be pointed at the port the hub actually
        // bound.
        WifiUtils.server_port = String.valueOf(home.socketPort());
    }

    /** Internet mode: the app talks to the cloud API for what it only does online. */
    protected static void internetMode() {
        Preferences.writeSharedPreferences("key_data_transfer_mode", "2");
    }

    /**
     * What the test set going (answers of the API, hub sockets) ends within it, and the hub stops.
     */
    @After
    public void stopHome() throws Exception {
        // 20 rounds give 2 s of main-looper time and about 0.5 s of real time. Background answers
        // can post and run before the hub stops.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        if (home != null) home.stop();
        // The port is a shared static, so it is reset to "80" for the next test.
        WifiUtils.server_port = "80";
    }

    protected static String code() {
        return Preferences.getAppPrefString("security_code");
    }

    /** The next hub command starting with the security code and this text. */
    protected String command(String start) {
        // Waits up to 5000 ms for a matching command.
        return home.awaitCommand(code() + start, 5000);
    }

    /** A report of the hub, handed to the app's parser as its MQTT callback does. */
    protected static void report(String message) {
        // Topic and message both carry the security code, as the hub sends them.
        OOBApplication.getApp().processData(code() + "SB", code() + message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored appliance with this id, hidden or not. */
    protected ApplianceModel stored(int apiId) {
        // Hidden appliances are not in this list, so they are searched afterwards.
        for (ApplianceModel m : db.getListOfAppliances(-2, false)) {
            if (m.getApiId() == apiId) return m;
        }
        List<ApplianceModel> hidden = new ArrayList<>();
        // Only rooms 1 to 3 are searched; an appliance hidden in any other room yields null.
        for (int room = 1; room <= 3; room++) hidden.addAll(db.getHideAppliances(room));
        for (ApplianceModel m : hidden) {
            if (m.getApiId() == apiId) return m;
        }
        return null;
    }
}
