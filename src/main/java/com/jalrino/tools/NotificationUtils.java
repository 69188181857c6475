/*
 * Each call builds a new notification and posts it under one fixed id, so a later message replaces
 * the one on screen rather than adding another. The caller's intent is wrapped in a pending intent
 * that opens it when the notification is tapped. The title, body and parsed time stamp go into an
 * expandable text layout, which gives way to a picture layout when the image downloads. On Android
 * 8 and later the channel is created just before posting. The sound is separate and plays only
 * when playNotificationSound is called.
 */
package com.jalrino.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.jalrino.app.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows push messages as system notifications that open the given intent when tapped, and plays
 * the default notification sound.
 */
public class NotificationUtils {

    /**
     * Every notification is posted on this channel id; creating the channel again on each post
     * still leaves one channel under this id.
     */
    private static final String CHANNEL_ID = "jalrino_alerts";
    /**
     * A single id, so each notify replaces the previous notification from this class.
     */
    private static final int NOTIFICATION_ID = 100;
    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /** With an image URL the picture is shown expanded under the text; a message-less push shows nothing. */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        if (TextUtils.isEmpty(message))
            return;
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running copy of the target activity at
        // the top instead of starting a second one; NEW_TASK lets it start from a non-activity
        // context.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT every call reuses one pending intent and
        // replaces its extras with this intent's; the mutability flag is one Android 12 and later
        // require.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // The download runs before the notification is built, so posting waits for it; a failed
        // fetch gives null and the text layout stays.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            // The picture layout replaces the text layout, so the message is kept as its summary
            // line.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (API 26); on older versions the builder's channel id
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void playNotificationSound() {
        try {
            // The null check covers a device where no default notification sound can be resolved.
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null)
                ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs on the messaging service's worker thread, so the image is fetched in line. */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            // load(...).get() blocks until the image is decoded; any failure is logged and becomes
            // null.
            return Picasso.get().load(imageUrl).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The time stamp as Date.toString writes it; now when it reads otherwise. */
    private static long getTimeMilliSec(String timeStamp) {
        try {
            // Locale.US lets the English day and month names parse whatever the device language; a
            // null time stamp throws NullPointerException, which is caught and gives the current
            // time.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(timeStamp).getTime();
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }
}
