/*
 * Lets the user switch two ongoing status-bar notifications on and off: a light one that opens
 * RoomDailogTransActivity and a sensor one that opens SensorNotificationActivity. onCreate sets
 * each toggle image from the boolean preferences notification_status and sensor_notification, both
 * defaulting to off. Each tap in onClick flips the matching preference, swaps the image and calls
 * generateNotification or sensorNotification with the new state. Those methods post or cancel the
 * notification under fixed ids. The preferences carry the on or off state between visits, while
 * the notifications themselves stay in the system.
 */
package com.jalrino.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import java.text.DateFormat;
import java.util.Date;

public class NotificationListActivity extends BaseActivityChirag {

    private ImageView ivLightNotify;
    private ImageView ivSensorNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        setToolbar();
        setTitleName("Notification");
        tvSetting.setVisibility(View.GONE);
        ivLightNotify = findViewById(R.id.ivLightNotify);
        ivSensorNotify = findViewById(R.id.ivSensorNotify);
        if (Preferences.getAppPrefBool("notification_status", false)) {
            ivLightNotify.setImageResource(R.drawable.on);
        } else {
            ivLightNotify.setImageResource(R.drawable.off);
        }
        if (Preferences.getAppPrefBool("sensor_notification", false)) {
            ivSensorNotify.setImageResource(R.drawable.on);
        } else {
            ivSensorNotify.setImageResource(R.drawable.off);
        }
    }

    @Override
    public void onClick(View v) {
        // The stored flag, not the image, decides the new state, so a missing key counts as off
        // and the first tap turns it on.
        switch ((v.getId())) {
            case R.id.ivLightNotify:
                if (Preferences.getAppPrefBool("notification_status", false)) {
                    Preferences.writeSharedPreferencesBool("notification_status", false);
                    ivLightNotify.setImageResource(R.drawable.off);
                    System.out.println("OFF");
                    generateNotification(false);
                } else {
                    Preferences.writeSharedPreferencesBool("notification_status", true);
                    ivLightNotify.setImageResource(R.drawable.on);
                    System.out.println("ON");
                    generateNotification(true);
                }
                break;

            case R.id.ivSensorNotify:
                if (!Preferences.getAppPrefBool("sensor_notification", false)) {
                    Preferences.writeSharedPreferencesBool("sensor_notification", true);
                    ivSensorNotify.setImageResource(R.drawable.on);
                    sensorNotification(true);
                } else {
                    Preferences.writeSharedPreferencesBool("sensor_notification", false);
                    ivSensorNotify.setImageResource(R.drawable.off);
                    sensorNotification(false);
                }
                break;
        }
        // super.onClick runs after the toggles, so the base class still receives every click once
        // this screen has handled it.
        super.onClick(v);
    }

    /**
     * status true builds and posts the light notification with the notification layout as its
     * custom view; false cancels it.
     */
    public void generateNotification(boolean status) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (status) {
            Intent mIntent = new Intent(this, RoomDailogTransActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP avoids opening a second copy of the activity when it is
            // already on top.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this target;
            // the sensor intent names a different class, so the two stay separate.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                    mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Notification channels exist from Android 8.0 (O), and on those versions a
            // notification must name one, so the channel is created before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "channel_0";
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setContent(new RemoteViews(this.getPackageName(), R.layout.notification))
                        .setContentIntent(pendingNotificationIntent)
                        .setTicker(this.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(false)
                        .setOngoing(true).build();
                // The flags are added after build: FLAG_NO_CLEAR keeps clear-all from removing the
                // notification and FLAG_ONGOING_EVENT marks it as ongoing.
                notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                // Both methods use channel_0; creating an existing channel id again does not add a
                // second channel, so both notifications share one.
                NotificationChannel channel = new NotificationChannel(channelId, "111", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                // On O and later this notification uses id 1, and on older versions id 0; the
                // sensor notification uses its own id, so the two do not replace each other.
                notificationManager.notify(1, notification);
            } else {
                // Builder without a channel id, for versions before O, which have no channels.
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
                notifyBuilder.setContentIntent(pendingNotificationIntent);
                notifyBuilder.setTicker(this.getResources().getString(R.string.app_name));
                notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notifyBuilder.setAutoCancel(false);
                Notification notification = notifyBuilder.build();
                notification.flags |= Notification.FLAG_NO_CLEAR;
                RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification);
                String currentDateTimeString = DateFormat.getTimeInstance().format(new Date()).toString();
                remoteViews.setTextViewText(R.id.textView, this.getResources().getString(R.string.app_name));
                // The custom layout is attached through contentView directly, with the app name as
                // its text.
                notification.contentView = remoteViews;
                notificationManager.notify(0, notification);
            }
        } else {
            // Only the ids used by this notification are removed, so the sensor one stays.
            notificationManager.cancel(1);
            notificationManager.cancel(0);
        }
    }


    /**
     * Follows the same pattern as generateNotification but for the sensor, using the
     * sensor_notification layout and id 2 on every version, so turning it off needs only one
     * cancel.
     */
    public void sensorNotification(boolean status) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (status) {
            Notification noti;
            RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.sensor_notification);
            Intent intent = new Intent(this, SensorNotificationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "channel_0";
                NotificationChannel channel = new NotificationChannel(channelId, "111", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                noti = new Notification.Builder(this, channelId)
                        .setContentIntent(pendingNotificationIntent)
                        .setTicker(this.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(false).build();
                // The platform Notification.Builder is used here, and in both branches the custom
                // layout is set through contentView after build.
                noti.contentView = remoteViews;
                noti.flags |= Notification.FLAG_NO_CLEAR;
                notificationManager.notify(2, noti);
            } else {
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
                notifyBuilder.setContentIntent(pendingNotificationIntent);
                notifyBuilder.setTicker(this.getResources().getString(R.string.app_name));
                notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notifyBuilder.setAutoCancel(false);
                noti = notifyBuilder.build();
                noti.flags |= Notification.FLAG_NO_CLEAR;
                noti.contentView = remoteViews;
                notificationManager.notify(2, noti);
            }
        } else {
            // Only the sensor notification is removed, so the light one stays.
            notificationManager.cancel(2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
