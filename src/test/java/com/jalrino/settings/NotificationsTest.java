/*
 * Toggles the light and sensor switches on the notification screen. It checks the preference, the
 * posted notification and the activity its content intent names. The light test then launches that
 * activity, taps an appliance in the room dialog, and checks the hub command and the locally
 * stored state. It signs in and connects the hub first, while the sensor test does neither.
 * Toggling each switch again clears its preference and leaves no notification.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.AppTest;
import com.jalrino.activity.NotificationListActivity;
import com.jalrino.activity.RoomDailogTransActivity;
import com.jalrino.activity.SensorNotificationActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.tools.Preferences;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notification switches: the light notification opens the room dialog, whose taps switch
 * appliances through the hub; the sensor notification opens the sensor dialog.
 */
public class NotificationsTest extends AppTest {

    @Test
    public void theLightNotificationOpensTheRoomDialogThatSwitchesAppliances() {
        signIn();
        connectHub();
        NotificationListActivity screen = launch(new Intent(context, NotificationListActivity.class));
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));

        screen.findViewById(R.id.ivLightNotify).performClick();
        assertTrue(Preferences.getAppPrefBool("notification_status", false));
        // The light notification is posted under id 1, the sensor one under id 2.
        Notification shown = notifications.getNotification(1);
        assertNotNull(shown);
        // The PendingIntent's saved intent names the activity it would start.
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RoomDailogTransActivity.class.getName(), open.getComponent().getClassName());

        // The dialog shows the first room's appliances, those on first; a tap switches one on.
        launch(open);
        Dialog rooms = ShadowDialog.getLatestDialog();
        RecyclerView grid = rooms.findViewById(R.id.rvAppliances);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("TV Socket", name(grid, 0));
        assertEquals("Ceiling Light", name(grid, 1));
        Finger.row(grid, 1).performClick();
        // The command is awaited by the given prefix, and only its first 26 characters are
        // compared, so anything after them is not checked.
        assertEquals("JALHUB0001R01M01A1D000RX00", hub.awaitCommand("JALHUB0001R01M01A", 5000).substring(0, 26));
        // The local database now records the tapped appliance as on (1).
        assertEquals(1, new DbHelperOperations(context).getApplianceFromRoom(1, 1).getOnOrOff());

        // Off again takes the notification away.
        screen.findViewById(R.id.ivLightNotify).performClick();
        assertFalse(Preferences.getAppPrefBool("notification_status", true));
        // A count of 0 means switching off cancelled the posted notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void theSensorNotificationOpensTheSensorDialog() {
        NotificationListActivity screen = launch(new Intent(context, NotificationListActivity.class));
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));
        screen.findViewById(R.id.ivSensorNotify).performClick();
        assertTrue(Preferences.getAppPrefBool("sensor_notification", false));
        // The sensor notification's content intent is read the same way, from id 2.
        Intent open = Shadows.shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent();
        assertEquals(SensorNotificationActivity.class.getName(), open.getComponent().getClassName());
        screen.findViewById(R.id.ivSensorNotify).performClick();
        assertFalse(Preferences.getAppPrefBool("sensor_notification", true));
        assertEquals(0, notifications.size());
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) Finger.row(grid, position).findViewById(R.id.tvDeviceName)).getText().toString();
    }
}
