/*
 * Tests the app's handling of hub traffic in three ways. Commands are sent over MQTT or in socket
 * mode and checked where the test hub receives them. Reports are written to the app's own socket
 * server. Reports are also handed straight to OOBApplication.processData and checked in the
 * appliance table or in local broadcasts. Most tests sign in first, so the database holds
 * home.json's appliances before any report is parsed. The last two tests check screen lifecycle
 * instead: a hub notice toasts once, and a destroyed screen stops hearing "roomUIupdate".
 */
package com.jalrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrino.activity.AboutUsActivity;
import com.jalrino.activity.DashBoardActivity;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Preferences;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.hub.Hub;

/** The app's side of the hub: commands in both modes, and the parser of the hub's reports. */
public class HubTest extends AppTest {
    /**
     * Every command and report in these tests starts with this security code; the broadcast test
     * also stores it as "security_code" before reporting.
     */
    private static final String CODE = "JALHUB0001";

    /**
     * Reads the row afresh on each call, so an assertion sees what the parser last stored; the
     * "R01" and "M01" passed here are the ones every report below names.
     */
    private ApplianceModel appliance(String number) {
        return new DbHelperOperations(context).getApplianceFromModuleAndRoom("R01", "M01", number);
    }

    /** Hands a report to the app's parser as its MQTT callback does, and runs what it posts. */
    private void report(String message) {
        // The topic is the code followed by "SB", the same form the MQTT callback receives.
        OOBApplication.getApp().processData(CODE + "SB", message);
        // Without this idle, an update or broadcast the parser posted to the main looper would not
        // yet have run when the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCommandReachesTheHubOverMqttAndItsAnswerUpdatesTheAppliance() {
        // connectHub reads the security code that signIn stores for the chosen address, so signIn
        // must come first.
        signIn();
        connectHub();
        // The app is given the command without a trailing "Q"; the hub's copy in the next line
        // ends with one.
        OOBApplication.getApp().sendData(CODE + "R01M01A1D000RX00");
        assertEquals(CODE + "R01M01A1D000RX00Q", hub.awaitCommand(CODE + "R01M01A", 5000));
        // The row changes only once the hub's answer comes back over MQTT, so this polls instead
        // of asserting at once.
        waitFor(() -> appliance("A").getOnOrOff() == 1);
    }

    @Test
    public void inSocketModeACommandReachesTheHubsListener() {
        signIn();
        // With no broker URL and port 80 this hub takes commands on a socket rather than over
        // MQTT, unlike the one connectHub starts.
        Hub socketHub = Hub.start(null, null, null, CODE, 80);
        try {
            // The value "1" selects the socket route, so the sendData below goes to this listener.
            Preferences.writeSharedPreferences("key_data_transfer_mode", "1");
            OOBApplication.getApp().sendIp("");
            OOBApplication.getApp().sendData(CODE + "R01M01B1D000RX00");
            // Only the prefix through "B1" is matched, within five seconds; the rest of the
            // command is not checked here.
            assertNotNull(socketHub.awaitCommand(CODE + "R01M01B1", 5000));
        } finally {
            // Stopped in finally so that port 80 is free for later tests even when the assertion
            // fails.
            socketHub.stop();
        }
    }

    /** Connects to the app's own socket server (port 8080), where the hub's reports arrive in Wi-Fi mode. */
    private static Socket appServerClient() {
        // A one-element array lets the lambda hand the connected socket back.
        Socket[] client = new Socket[1];
        // The server starts listening after signIn returns, so connecting is retried, with the
        // main looper idled between tries, until a connection is accepted or ten seconds pass.
        waitFor(() -> {
            try {
                client[0] = new Socket("127.0.0.1", 8080);
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        return client[0];
    }

    @Test
    public void aReportOnTheAppsSocketIsReadWhileAnotherClientStaysSilent() throws IOException {
        signIn(); // the screens it opens start the HostService, whose server listens on 8080
        // The silent client connects first and never writes. A server that blocked reading it
        // would never reach the reporter's line, and the wait below would time out.
        try (Socket silent = appServerClient(); Socket reporter = appServerClient()) {
            reporter.getOutputStream().write((CODE + "R01M01A1Q\n").getBytes(StandardCharsets.UTF_8));
            waitFor(() -> appliance("A").getOnOrOff() == 1);
        }
    }

    @Test
    public void updateRowsSetEachApplianceOfTheModule() {
        signIn();
        // One UPDATE report carries rows for more than one appliance of the module: A ends on,
        // locked and at dim 50; B ends off but locked.
        report(CODE + "UPDATER01M01A1105000B0100000Q");
        assertEquals(1, appliance("A").getOnOrOff());
        assertEquals(1, appliance("A").getChildLock());
        assertEquals(50, appliance("A").getDim());
        assertEquals(0, appliance("B").getOnOrOff());
        assertEquals(1, appliance("B").getChildLock());
    }

    @Test
    public void singleDeviceReportsSetTheFieldTheirKindNames() {
        signIn();
        // All these reports target appliance A in turn, and each assertion checks the one field
        // its kind of report sets.
        report(CODE + "R01M01ABUZZ1Q");
        assertEquals(1, appliance("A").getMic());
        report(CODE + "R01M01AXXXXXRX2Q");
        assertEquals(2, appliance("A").getRGBAppStat());
        report(CODE + "R01M01AT109301800D050REP11111110Q");
        assertEquals("09:30 AM", appliance("A").getTimerStart1());
        assertEquals("06:00 PM", appliance("A").getTimerEnd1());
        assertEquals("11111110", appliance("A").getWeekDays());
        assertEquals(1, appliance("A").getIsRepeat());
        // A second timer report replaces the week days set by the first, "11111110" becoming
        // "10000001".
        report(CODE + "R01M01AT207000800D050DAY10000001Q");
        assertEquals("07:00 AM", appliance("A").getTimerStart2());
        assertEquals("10000001", appliance("A").getWeekDays());
        // A DAY report sets the week days and clears isRepeat to 0; the RDAY report below sets
        // them and isRepeat to 1.
        report(CODE + "R01M01ADAY01010101Q");
        assertEquals("01010101", appliance("A").getWeekDays());
        assertEquals(0, appliance("A").getIsRepeat());
        report(CODE + "R01M01ARDAY00110011Q");
        assertEquals("00110011", appliance("A").getWeekDays());
        assertEquals(1, appliance("A").getIsRepeat());
        report(CODE + "R01M01ACL1Q");
        assertEquals(1, appliance("A").getChildLock());
        report(CODE + "R01M01AXD075Q");
        assertEquals(75, appliance("A").getDim());
        // A plain on/off report with a dim part sets both fields at once: off and 20.
        report(CODE + "R01M01A0D020RX00Q");
        assertEquals(0, appliance("A").getOnOrOff());
        assertEquals(20, appliance("A").getDim());
        report(CODE + "R01M01A1Q");
        assertEquals(1, appliance("A").getOnOrOff());
    }

    @Test
    public void otherReportsReachTheirScreensByBroadcast() {
        // Keyed by action, the map keeps only the latest intent of each action.
        Map<String, Intent> got = new HashMap<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // remove() is used for the AC-learning action, which both IR reports share, so the
                // second assertion cannot pass on the first report's intent.
                got.put(intent.getAction(), intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{BroadcastConstant.BROADCAST_ACTION_AC_LEARNING, BroadcastConstant.BROADCAST_CURTAIN_UPDATE,
                BroadcastConstant.BROADCAST_GROUPING_UPDATE, BroadcastConstant.BROADCAST_LIFT_UPDATE,
                BroadcastConstant.BROADCAST_ACTION_LOGDATA, BroadcastConstant.BROADCAST_WINDOW_SENSOR_UPDATE, "roomUIupdate"}) {
            filter.addAction(action);
        }
        // Registered with the LocalBroadcastManager instance that AppTest's leaveApp clears after
        // each test.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        // This test does not sign in, so the code is stored here before the first report.
        Preferences.writeSharedPreferences("security_code", CODE);

        report(CODE + "IRAIRCONR01B03Q");
        // The message extra is the report without the code prefix and trailing "Q".
        assertEquals("IRAIRCONR01B03", got.remove(BroadcastConstant.BROADCAST_ACTION_AC_LEARNING).getStringExtra(BroadcastConstant.MESSAGE));
        report(CODE + "IRTVR01K05Q");
        assertEquals("IRTVR01K05", got.remove(BroadcastConstant.BROADCAST_ACTION_AC_LEARNING).getStringExtra(BroadcastConstant.MESSAGE));
        report(CODE + "CURTREVR01C1050Q");
        assertEquals("CURTREVR01C1050", got.get(BroadcastConstant.BROADCAST_CURTAIN_UPDATE).getStringExtra(BroadcastConstant.MESSAGE));
        report(CODE + "GRPAPP01Q");
        assertEquals("GRPAPP01", got.get(BroadcastConstant.BROADCAST_GROUPING_UPDATE).getStringExtra(BroadcastConstant.MESSAGE));
        report(CODE + "LIFT0305Q");
        // LIFT reports pass only what follows the kind, and in the DATA extra rather than MESSAGE.
        assertEquals("0305", got.get(BroadcastConstant.BROADCAST_LIFT_UPDATE).getStringExtra(BroadcastConstant.DATA));
        report(CODE + "ENERGYR01M01A0120Q");
        // The ENERGY kind is dropped as well, leaving "R01M01A0120".
        assertEquals("R01M01A0120", got.get(BroadcastConstant.BROADCAST_ACTION_LOGDATA).getStringExtra(BroadcastConstant.MESSAGE));
        report(CODE + "UPDATER02001WLS110Q");
        // A window-sensor UPDATE sends only the fixed word "update", not the report.
        assertEquals("update", got.get(BroadcastConstant.BROADCAST_WINDOW_SENSOR_UPDATE).getStringExtra(BroadcastConstant.MESSAGE));
        report(CODE + "LIVE1Q");
        // LIVE and OK reports keep their trailing "Q", unlike the others above.
        assertEquals("LIVE1Q", got.get("roomUIupdate").getStringExtra(BroadcastConstant.MESSAGE));
        report(CODE + "OKQ");
        assertEquals("OKQ", got.get("roomUIupdate").getStringExtra(BroadcastConstant.MESSAGE));
    }

    @Test
    public void aScreenResumedAgainAndAgainTellsOfTheHubOnce() {
        // The screen resumes twice. If each resume registered another receiver, the one broadcast
        // below would toast more than once.
        Robolectric.buildActivity(AboutUsActivity.class).setup().pause().resume().pause().resume();
        // This message is the one the assertion expects to show as "Hub connected".
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomUIupdate").putExtra(BroadcastConstant.MESSAGE, "I am Live Enjoy"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Hub connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenClosedWhileTheDashboardRunsLetsGoOfItsLocalReceiver() {
        // The flag is static and outlives the test in this JVM, so its value is saved here and
        // restored in finally.
        boolean dashboardRunning = DashBoardActivity.isRunnig;
        DashBoardActivity.isRunnig = true;
        try {
            ActivityController<AboutUsActivity> screen = Robolectric.buildActivity(AboutUsActivity.class).create();
            int[] heard = {0};
            // Swapped in after create and before start and resume, so the screen registers this
            // counting receiver rather than its own.
            screen.get().data_change_receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    heard[0]++;
                }
            };
            screen.start().resume();
            // sendBroadcast returns true only when some receiver matched. Broadcasts are repeated
            // until the counting receiver has heard one, which proves it is registered.
            waitFor(() -> LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomUIupdate")) && heard[0] > 0);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
            // Reset so that only a broadcast after destroy can count.
            heard[0] = 0;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomUIupdate"));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, heard[0]);
        } finally {
            DashBoardActivity.isRunnig = dashboardRunning;
        }
    }
}
