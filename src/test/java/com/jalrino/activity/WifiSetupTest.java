/*
 * Tests Wi-Fi module setup by scripting the phone's Wi-Fi state through Robolectric shadows,
 * opening ConnectOobWifiActivity, and reading what a Hub started on port 80 receives. wifi(...)
 * has to be called before open(), because open() waits until the network spinner holds as many
 * entries as the WifiManager reports in its scan results. The first test enters a network and a
 * password, then expects one automationWIFI command and a hand-off to ReconnectRouterActivity with
 * the chosen SSID. The second checks the refusals when the phone is joined to an ordinary network
 * or to none. The third drives the reconnect screen against the inherited hub.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.hub.Hub;

/** Wi-Fi module setup (Settings' Wi-Fi item): the network list, the credentials sent to the module, the reconnect to the router. */
public class WifiSetupTest extends BuildingTest {

    /** The phone's Wi-Fi: these networks in range, joined to the given one (null: to none). */
    private void wifi(String joined, String... networks) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        for (String name : networks) {
            // Each name becomes a bare ScanResult with only its SSID set, added in argument order.
            // The first test's selection 0 therefore gives the first name passed.
            ScanResult result = new ScanResult();
            result.SSID = name;
            results.add(result);
        }
        Shadows.shadowOf(wifi).setScanResults(results);
        // The WifiInfo is created and given its SSID through reflection. A null join becomes an
        // empty SSID byte array.
        WifiInfo info = ReflectionHelpers.callConstructor(WifiInfo.class);
        ReflectionHelpers.callInstanceMethod(info, "setSSID", ReflectionHelpers.ClassParameter.from(android.net.wifi.WifiSsid.class,
                android.net.wifi.WifiSsid.fromBytes(joined == null ? new byte[0] : joined.getBytes())));
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        Shadows.shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The state and the connected flag both follow joined, so a null join reads as
        // disconnected Wi-Fi.
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                joined == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, joined != null));
    }

    private ConnectOobWifiActivity open() {
        ConnectOobWifiActivity setup = launch(new Intent(context, ConnectOobWifiActivity.class));
        Spinner networks = setup.findViewById(R.id.spinSSID);
        // The first wait covers each way the screen can finish its scan: networks listed, a toast
        // shown, or the current-SSID label filled. The label case is what ends the wait when there
        // are no networks.
        waitFor(() -> networks.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null
                || ((TextView) setup.findViewById(R.id.tvCurrSSID)).length() > 0);
        // Waits until every scan result is in the spinner, so a selection by index is stable. With
        // no networks this holds at zero.
        waitFor(() -> networks.getAdapter().getCount() == ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults().size());
        return setup;
    }

    @Test
    public void theModuleGetsTheChosenNetworkAndPasswordOverItsAccessPoint() {
        wifi("Oob_4F2A", "Home Net", "Office");
        // The Hub is given CODE and port 80. Its awaitCommand below is how the test sees what the
        // screen sent to the module.
        Hub module = Hub.start(null, null, null, CODE, 80);
        try {
            OOBApplication.getApp().sendIp("");
            ConnectOobWifiActivity setup = open();
            // The current network is shown with quotes, the way WifiInfo reports an SSID.
            assertEquals("\"Oob_4F2A\"", ((TextView) setup.findViewById(R.id.tvCurrSSID)).getText().toString());
            assertEquals("1", Preferences.getAppPrefString("key_data_transfer_mode"));
            setup.findViewById(R.id.btnNext).performClick();
            // Pressing Next with no password puts this error on the password field and does not
            // leave the screen.
            assertEquals(context.getString(R.string.enter_wifi_password), ((TextInputLayout) setup.findViewById(R.id.layPassword)).getError().toString());

            ((Spinner) setup.findViewById(R.id.spinSSID)).setSelection(0);
            ((TextView) setup.findViewById(R.id.edtPassword)).setText("s3cret!");
            setup.findViewById(R.id.btnNext).performClick();
            // The fields are joined by '*' and the command ends in Q. The space in "Home Net" is
            // sent as '^'.
            assertEquals("automationWIFI*Home^Net*s3cret!*127.0.0.1*127.0.0.1*Q", module.awaitCommand("automationWIFI", 5000));
            waitFor(setup::isFinishing);
            Intent next = nextStarted();
            assertEquals(ReconnectRouterActivity.class.getName(), next.getComponent().getClassName());
            // The reconnect screen gets the plain SSID, without the quotes shown in the
            // current-network label.
            assertEquals("Home Net", next.getStringExtra("ssid"));
        } finally {
            module.stop();
        }
    }

    @Test
    public void awayFromTheModuleNothingIsSentAndWithNoNetworkNothingGoesOn() {
        wifi("Home Net", "Home Net");
        Hub module = Hub.start(null, null, null, CODE, 80);
        try {
            OOBApplication.getApp().sendIp("");
            ConnectOobWifiActivity setup = open();
            ((TextView) setup.findViewById(R.id.edtPassword)).setText("s3cret!");
            setup.findViewById(R.id.btnNext).performClick();
            // A short wait that returns null shows nothing was sent while the phone was joined to
            // a network other than the module's.
            assertNull(module.awaitCommand("automationWIFI", 500));
            assertEquals("Connect to the module Wi-Fi first", ShadowToast.getTextOfLatestToast());
            assertTrue(!setup.isFinishing());
        } finally {
            module.stop();
        }

        // After the Hub stops, the phone is set to no network joined and none in range, and a
        // fresh screen is opened.
        wifi(null);
        ConnectOobWifiActivity empty = open();
        ((TextView) empty.findViewById(R.id.edtPassword)).setText("s3cret!");
        empty.findViewById(R.id.btnNext).performClick();
        assertEquals(context.getString(R.string.no_wifi_found), ShadowToast.getTextOfLatestToast());
        assertEquals("Not Connected", ((TextView) empty.findViewById(R.id.tvCurrSSID)).getText().toString());
        assertTrue(!empty.isFinishing());
    }

    @Test
    public void theReconnectStepConnectsToTheHubAndClosesWhenTheModuleIsLive() {
        signIn();
        ReconnectRouterActivity reconnect = launch(new Intent(context, ReconnectRouterActivity.class).putExtra("ssid", "Home Net"));
        assertEquals(context.getString(R.string.connect_home_wifi, "Home Net"), ((TextView) reconnect.findViewById(R.id.textView1)).getText().toString());
        // A hub is started on the broker only if the base class has not already set one.
        if (hub == null) {
            hub = Hub.start("tcp://127.0.0.1:1883", "hub", "hub", CODE, -1);
        }
        // Counts the HIOOB greetings already received, so the wait after Next needs a new
        // greeting, not an earlier one.
        long greeted = hub.commands().stream().filter(c -> c.startsWith("HIOOB")).count();
        reconnect.findViewById(R.id.btnNext).performClick();
        waitFor(() -> hub.commands().stream().filter(c -> c.startsWith("HIOOB")).count() > greeted);
        // The screen finishes only after this LIVE report arrives for CODE.
        hub.report(CODE + "LIVE1Q");
        waitFor(reconnect::isFinishing);
    }
}
