/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is saved to preferences and
 * announced in a local "registrationComplete" broadcast. An incoming message with a notification
 * part plays a sound and posts a notification that opens WindowSecurityNotificationActivity. A
 * message without one is read as data that switches one stored appliance on or off. The two
 * private show helpers reuse the notificationUtils field, while handleNotification creates its own
 * local instance.
 */
package com.jalrino.firebase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrino.activity.WindowSecurityNotificationActivity;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.NotificationUtils;
import com.jalrino.tools.Preferences;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // store the new token
        Preferences.writeSharedPreferences(Preferences.FCM_DEVICE_TOKEN, token);

        // broadcasting token
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // The broadcast stays inside the app process, so only receivers registered for the
        // "registrationComplete" action see the token, under the "token" extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageSent(@NonNull String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is ignored, so neither handler has to check for it.
        if (remoteMessage == null) {
            return;
        }
        // A message with a notification part is shown; a data-only message updates the appliance
        // it names.
        if (remoteMessage.getNotification() != null)
            handleNotification(remoteMessage.getNotification());
        else
            handleDataMessage(remoteMessage.getData());
    }

    private void handleNotification(RemoteMessage.Notification remoteMessage) {
        Intent pushNotification = new Intent(MyFirebaseMessagingService.this, WindowSecurityNotificationActivity.class);
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.playNotificationSound();
        // The timestamp is the device's current time from Date.toString at the moment of receipt,
        // not the time the message was sent.
        notificationUtils.showNotificationMessage(remoteMessage.getTitle(), remoteMessage.getBody(), new Date().toString(), pushNotification);
    }


    /**
     * Function to handle Data payload from push notification.
     * Updates the Appliance object based on data received.
     * <p>
     * Data: { id: "xyz", status_on_off: "0/1", room_id: "xyz" }
     */
    private void handleDataMessage(Map<String, String> data) {
        try {

            DbHelperOperations db = new DbHelperOperations(this);
            // A missing "room_id", "id" or "status_on_off" key makes Integer.parseInt throw. The
            // catch below only logs it, so a malformed payload changes nothing in the database.
            ApplianceModel model = db.getApplianceFromRoom(Integer.parseInt(data.get("room_id")), Integer.parseInt(data.get("id")));
            model.setOnOrOff(Integer.parseInt(data.get("status_on_off")));

            // The confirmation is printed only when the update reports at least one changed row.
            if (db.updateAppliance(model) > 0) {
                System.out.println("Push Notification:\n" + "  Appliance updated!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        // CLEAR_TASK clears the target task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }
}
