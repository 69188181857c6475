/*
 * Logs the signed-in account in from two more devices by posting straight to the test server. It
 * then uses the login status screen to log out one of them and then all the others. The list is
 * looked up again inside each wait. Each step waits for the row count to drop before checking
 * which rows remain and what the server received. Row 0 is this device, marked by a "(You)" suffix
 * on its login time.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.AppTest;
import com.jalrino.activity.UserLoginStatusActivity;
import com.jalrino.app.R;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Login status: the devices where this account is logged in, logging out one or all others. */
public class LoggedInDevicesTest extends AppTest {

    @Test
    public void oneDeviceAndThenAllOthersAreLoggedOut() throws Exception {
        signIn();
        String tablet = loginElsewhere("Office Tablet");
        loginElsewhere("Old Phone");
        UserLoginStatusActivity screen = launch(new Intent(context, UserLoginStatusActivity.class));
        // The counts are read only once an adapter has been set on the list.
        waitFor(() -> screen.<RecyclerView>findViewById(R.id.rvLoginStatus).getAdapter() != null);
        RecyclerView list = screen.findViewById(R.id.rvLoginStatus);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(text(list, 0, R.id.tvLoginTime).endsWith("\t(You)"));
        assertEquals("Office Tablet", text(list, 1, R.id.tvDeviceName));

        // The tablet's row: its menu's Log out sends its token.
        Finger.tap(Finger.row(list, 1).findViewById(R.id.ivLogout));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        waitFor(() -> screen.<RecyclerView>findViewById(R.id.rvLoginStatus).getAdapter().getItemCount() == 2);
        // The request carries the tablet's token, returned by loginElsewhere, not this device's
        // token.
        assertEquals(tablet, server.received("users/logout").get(0).get("token").getAsString());
        assertEquals("Old Phone", text(screen.findViewById(R.id.rvLoginStatus), 1, R.id.tvDeviceName));

        // Log out from all devices leaves this one.
        screen.findViewById(R.id.layLogoutAllDevices).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming triggers the all-devices request, and the list shrinks to one row.
        waitFor(() -> screen.<RecyclerView>findViewById(R.id.rvLoginStatus).getAdapter().getItemCount() == 1);
        assertEquals(1, server.received("users/all_device_logout").size());
        // The one remaining row is this device.
        assertTrue(text(screen.findViewById(R.id.rvLoginStatus), 0, R.id.tvLoginTime).endsWith("(You)"));
    }

    /** Logs the account in from another device, as that device's app would; returns its token. */
    private static String loginElsewhere(String device) throws Exception {
        // The same phone and password as the signed-in account, with a device name that becomes
        // that row's label.
        JsonObject body = new JsonObject();
        body.addProperty("phone_number", PHONE);
        body.addProperty("password", PASSWORD);
        body.addProperty("device_name", device);
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "users/login").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The server's JSON reply holds the token of the new session, which the tablet's logout
        // later sends.
        JsonObject answer = new JsonParser().parse(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        post.disconnect();
        return answer.get("token").getAsString();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) Finger.row(list, position).findViewById(id)).getText().toString();
    }
}
