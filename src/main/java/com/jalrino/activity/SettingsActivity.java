/*
 * Settings screen that sends each tapped row to another screen, turns a persistent notification on
 * or off, and lets the user pick one of two data transfer modes or another saved address. Three
 * values are kept in preferences: "notification_status", "key_data_transfer_mode" (stored as "1"
 * or "2") and the chosen address. onCreate must run broadcastListener before the first onResume,
 * because onResume registers that receiver field. onPause unregisters it, so each registration is
 * paired with a removal. The database helper made in onCreate supplies the address list for the
 * change-address row.
 */
package com.jalrino.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.fragment.AddressSelectionDialogFragment;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends the shared base activity, which supplies tvSetting, setToolbar, setTitleName and the
 * onClick that runs after every tap here.
 */
public class SettingsActivity extends BaseActivityChirag {
    private ImageView ivLightNotify;
    private TextView tvApplLog;
    private DbHelperOperations db;
    /**
     * Created in broadcastListener during onCreate and registered in onResume, so it is never null
     * when registered.
     */
    private BroadcastReceiver broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_settings));
        tvSetting.setVisibility(View.GONE);
        ivLightNotify = findViewById(R.id.ivLightNotify);
        tvApplLog = findViewById(R.id.tvApplLog);
        // The icon mirrors the stored flag, which defaults to false, so the first launch shows the
        // off image.
        if (Preferences.getAppPrefBool("notification_status", false)) {
            ivLightNotify.setImageResource(R.drawable.on);
        } else {
            ivLightNotify.setImageResource(R.drawable.off);
        }
        broadcastListener();

        // The log row appears only when the stored flag is exactly "1" and the user is either not
        // a child member or a child member whose KEY_IS_FULL_ACCESS is 1; in every other case it
        // keeps the visibility set in the layout.
        if (Preferences.getAppPrefString(Preferences.KEY_IS_ENABLE_APPL_LOG).equals("1")) {
            if (!Utils.isChildMember()) {
                tvApplLog.setVisibility(View.VISIBLE);
            } else {
                if (Utils.isChildMember() && Preferences.getAppPrefInt(Preferences.KEY_IS_FULL_ACCESS, 0) == 1) {
                    tvApplLog.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvProfile:
                startActivity(new Intent(SettingsActivity.this, UserProfileActivity.class));
                break;
            case R.id.tvChangeAddress:
                // Opens the picker only when the database holds two or more addresses; with zero
                // or one it shows a toast instead.
                ArrayList<AddressModel> allAddress = db.getAllAddress();
                if (allAddress.size() > 1) {
                    showAddressSelectionDialog(allAddress);
                } else {
                    Utils.showToast(SettingsActivity.this, getString(R.string.error_only_one_add));
                }
                break;
            case R.id.tvDataTransfer:
                setDataMode();
                break;
            case R.id.tvAboutUs:
                startActivity(new Intent(SettingsActivity.this, AboutUsActivity.class));
                break;
            case R.id.tvTimer:
                startActivity(new Intent(SettingsActivity.this, TimerActivity.class));
                break;
            case R.id.tvAlertNotification:
                startActivity(new Intent(SettingsActivity.this, WindowSecurityNotificationActivity.class));
                break;
            case R.id.ivLightNotify:
                // Flips the stored flag, the icon and the posted notification together, so all
                // three stay in step.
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
            case R.id.tvApplLog:
                Intent applIntent = new Intent(SettingsActivity.this, LogActivity.class);
                // LogActivity gets readLog set to true.
                applIntent.putExtra("readLog", true);
                startActivity(applIntent);
                break;
            case R.id.tvServices:
                startActivity(new Intent(SettingsActivity.this, ServiceActivity.class));
                break;
            case R.id.tvDeviceSetup:
                startActivity(new Intent(SettingsActivity.this, DeviceSetupActivity.class));
                break;
            case R.id.tvWifiConfig:
                startActivity(new Intent(SettingsActivity.this, ConnectOobWifiActivity.class));
                break;
        }
        // Runs after every case, including ids not matched above, so the base class still handles
        // its own views.
        super.onClick(view);
    }


    private void showAddressSelectionDialog(ArrayList<AddressModel> addList) {
        FragmentManager fm = getSupportFragmentManager();
        // The dialog gets only a title, and it can't be cancelled, so it stays open until the user
        // picks an entry.
        AddressSelectionDialogFragment editNameDialogFragment = AddressSelectionDialogFragment.newInstance(getString(R.string.str_select_address));
        editNameDialogFragment.setCancelable(false);
        editNameDialogFragment.show(fm, "fragment_alert");
    }

    /**
     * Always sets DashBoardActivity.wasSettingPage first. A disabled address (is_disabled 1)
     * closes this screen and saves nothing. Otherwise the remember flag, the address id and the
     * security code are saved. The id comes from getApiId through Integer.parseInt, so a
     * non-numeric id throws NumberFormatException.
     */
    public void setAddressSelection(final AddressModel addmodel, boolean isRemeber) {
        DashBoardActivity.wasSettingPage = true;
        if (addmodel.getIs_disabled() == 1) {
            finish();
        } else {
            Preferences.writeSharedPreferencesBool("key_address_remember", isRemeber);
            Preferences.writeSharedPreferencesInt("address_id", Integer.parseInt(addmodel.getApiId()));
            Preferences.writeSharedPreferences("security_code", addmodel.getAddSecurityCode());
        }
    }

    private void setDataMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {getString(R.string.wifi_mode), getString(R.string.internet_mode)};
        // The stored mode is "1" for wifi or "2" for internet, and the list index is one less. An
        // empty value preselects index 1, internet. For example, a stored "1" gives selected 0 and
        // select[0] 1.
        int selected = Utils.isEmptyString(Preferences.getAppPrefString("key_data_transfer_mode")) ? 1 : Integer.parseInt(Preferences.getAppPrefString("key_data_transfer_mode")) - 1;
        // A one-element array lets the anonymous listeners change the choice. Pressing OK without
        // tapping a row saves the preselected mode, so an empty setting becomes "2".
        int[] select = {selected + 1};
        builder.setTitle(R.string.title_data_transfer_mode)
                .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select[0] = which + 1;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The mode is saved before any network check. Internet mode therefore
                        // stays stored even when the condition below fails and
                        // dataTransferModeChange never runs.
                        Preferences.writeSharedPreferences("key_data_transfer_mode", String.valueOf(select[0]));
                        // Internet mode starts MQTT only if a network is available and
                        // Utils.isInternetMode() is true; otherwise nothing else happens.
                        if (select[0] == 2) {
                            if (Utils.isNetworkAvailable(SettingsActivity.this) && Utils.isInternetMode()) {
                                OOBApplication.getApp().initMQTT();
                                // switch modes one second after starting MQTT
                                new Handler().postDelayed(new Runnable() {

                                    public void run() {
                                        dataTransferModeChange();
                                    }

                                }, 1000);
                            }
                        } else {
                            // Wifi mode stops MQTT and switches at once. If mobile data is
                            // connected, it then opens the system data-usage screen through an
                            // explicit component. If that launch throws, the internet error toast
                            // is shown.
                            OOBApplication.getApp().stopMqtt();
                            dataTransferModeChange();
                            if (netCheckin()) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.showToast(SettingsActivity.this, getString(R.string.error_internet));
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true only when TelephonyManager reports DATA_CONNECTED; disconnected, connecting and
     * suspended all return false.
     */
    private boolean netCheckin() {
        boolean netCheck = false;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        switch (tm.getDataState()) {
            case TelephonyManager.DATA_CONNECTED:
                netCheck = true;
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                break;
            default:
                break;
        }
        return netCheck;
    }

    /**
     * Passing false cancels only the ids this notification is posted with, so the sensor one stays.
     */
    public void generateNotification(boolean show) {
        NotificationManager notificationManager = (NotificationManager)
                this.getSystemService(NOTIFICATION_SERVICE);

        if (show) {
            Intent intent = new Intent(this, RoomDailogTransActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent across toggles.
            // SINGLE_TOP reuses the room dialog activity if it is already on top.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Android O and later require a channel, and this branch posts with id 1. Older
            // versions use the branch below with id 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "channel_0";// The id of the channel.
                CharSequence name = "111";// The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_HIGH;

                Notification notification1 = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContent(new RemoteViews(this.getPackageName(), R.layout.notification))
                        .setContentIntent(pIntent)
                        .setTicker(getResources().getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .build();

                // NO_CLEAR and ONGOING_EVENT stop the user from swiping the notification away or
                // clearing it with "clear all".
                notification1.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                // The channel is created on every show. Creating a channel with an existing id
                // doesn't add a second channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(mChannel);

                notificationManager.notify(1, notification1);
            } else {
                // Below O, the builder is made without a channel id, and the custom layout is
                // attached afterwards through contentView.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentIntent(pIntent);
                builder.setTicker(getResources().getString(R.string.app_name));
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setAutoCancel(false);

                Notification mNotification = null;
                mNotification = builder.build();
                mNotification.flags |= Notification.FLAG_NO_CLEAR;
                RemoteViews updateViews = new RemoteViews(this.getPackageName(), R.layout.notification);
                DateFormat df = DateFormat.getTimeInstance();
                String gmtTime = df.format(new Date());
                String nottifyContent = gmtTime.toString();

                // Writes the app name into the custom layout's textView before the view is
                // attached to the notification.
                updateViews.setTextViewText(R.id.textView, getResources().getString(R.string.app_name));
                mNotification.contentView = updateViews;

                notificationManager.notify(0, mNotification);
            }
        } else {
            // Both ids are cancelled because which one was posted depends on the SDK level at show
            // time.
            notificationManager.cancel(1);
            notificationManager.cancel(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only for the local "roomUIupdate" action, and only while the screen is in the
        // foreground.
        IntentFilter intentFilterStatus = new IntentFilter("roomUIupdate");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intentFilterStatus);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    /**
     * Builds the receiver that onResume registers. Each broadcast prints its extras to standard
     * output and reads the MESSAGE extra when one is present.
     */
    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("extras " + intent.getExtras());
                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    intent.getExtras().getString(BroadcastConstant.MESSAGE).equalsIgnoreCase("update");
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Calls finish before the default back handling closes the screen.
        finish();
        super.onBackPressed();
    }
}
