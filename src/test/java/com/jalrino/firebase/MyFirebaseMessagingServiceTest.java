/*
 * Feeds RemoteMessages straight into the messaging service and checks the shadow
 * NotificationManager and the stored appliance state. A bundle with gcm.n keys carries a title and
 * body and is expected to post a notification. A bundle of plain keys names an appliance and its
 * new state and is expected to post none.
 */
package com.jalrino.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrino.activity.SyncedHomeTest;
import com.jalrino.activity.WindowSecurityNotificationActivity;
import com.jalrino.database.DbHelperOperations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Pushes from Firebase: the manifest's MESSAGING_EVENT service shows them, or applies an appliance's new state. */
public class MyFirebaseMessagingServiceTest extends SyncedHomeTest {

    /**
     * First checks that the manifest resolves the MESSAGING_EVENT action in this package to this
     * service, taking the first match. It then builds the service through Robolectric, which runs
     * its onCreate.
     */
    private MyFirebaseMessagingService service() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                context.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheWindowAlerts() {
        Bundle push = new Bundle();
        // The gcm.n keys make the RemoteMessage carry a notification payload with this title and
        // body.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Window Security");
        push.putString("gcm.n.body", "Study Window was opened");
        service().onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the first notification posted.
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Window Security", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Study Window was opened", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow of the content PendingIntent exposes the intent that a tap on the
        // notification would open.
        Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(WindowSecurityNotificationActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aDataPushSwitchesTheApplianceItNamesAndShowsNothing() {
        // Signs in so the home is loaded before the push names appliance 1 in room 1.
        signIn();
        Bundle push = new Bundle();
        // No gcm.n keys here: id and room_id pick the appliance, and status_on_off 1 is its new
        // state.
        push.putString("id", "1");
        push.putString("room_id", "1");
        push.putString("status_on_off", "1");
        service().onMessageReceived(new RemoteMessage(push));

        assertEquals(1, new DbHelperOperations(context).getApplianceFromRoom(1, 1).getOnOrOff());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A data-only push must leave the notification list empty.
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());
    }
}
