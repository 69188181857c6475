/*
 * Base activity that gives its subclasses a shared toolbar, a room spinner, a hub spinner and a
 * hub connection indicator. setToolbar binds the toolbar views and sends their taps and long
 * presses to empty hook methods that subclasses override. A local broadcast receiver registered in
 * onResume handles hub status messages: it cancels the pending "Hub not connected" toast, marks
 * hub icons on, and recolours the status dot through dataTransferModeChange. onStart registers a
 * Wi-Fi receiver and starts HostService on a background task, and onDestroy undoes both.
 * Subclasses must call setContentView and then setToolbar before using any toolbar field, because
 * those fields stay null until then.
 */
package com.jalrino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.entity.entAC;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.network.HostService;
import com.jalrino.network.WiFiStateReceiver;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.CircleImageView;
import com.jalrino.view.TextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityChirag extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnLongClickListener {
    public DonutProgress progress_circular;
    public Toolbar toolbar;
    public TextView txtTitle;
    public TextView ivBack, tvDot, tvGrouping, tvMic, ivOnOff, tvSetting;
    public ImageView ivHub, ivMenu;
    public WiFiStateReceiver wiFiStateReceiver = new WiFiStateReceiver();
    public BroadcastReceiver broadcast, data_change_receiver;
    public AppCompatSpinner spinRooms, spinHub;
    public IntentFilter intentFilter_action_wifi;
    public Intent service_intent;
    /**
     * Set to true by a long press on tvGrouping and cleared by the next tap on it, so it decides
     * whether that tap calls onGrouping or desableMultiselect.
     */
    public boolean enableMultiselect = false;
    public boolean mTouch = false;
    List<entAC> updateAcs = new ArrayList<>();
    protected com.jalrino.activity.BaseActivityChirag.HubCustomAdapter hubAdapter;
    private MediaPlayer mp;
    private WifiManager wifiManager;
    /**
     * Drawable names for each hub spinner entry, with position 0 as the summary entry. It is
     * static, so every instance of this class and its subclasses shares one array, and both the
     * hub adapter and the broadcast receiver change it.
     */
    public static String[] image;
    protected Typeface mTfRegular;
    /**
     * Together with runnable, this makes a timeout: a hub request posts the toast 6 seconds ahead,
     * and a live message removes it first, so the toast only shows when no reply arrives in time.
     */
    private Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ToastHelper.displayAlertToast("Hub not connected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * If any step throws, init ends silently and the steps after it do not run, which leaves their
     * fields or receivers unset.
     */
    private void init() {
        try {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            intentFilter_action_wifi = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mTfRegular = Typeface.createFromAsset(getAssets(), getString(R.string.font));
            // Both receivers are only created here; broadcast is registered in onResume and
            // data_change_receiver in the background task that onStart runs.
            initDataChangeReceiver();
            broadcastListener();
        } catch (Exception e) {

        }
    }

    /**
     * Must be called after setContentView. Every view that gets a listener below must exist in the
     * layout, or a NullPointerException follows.
     */
    public void setToolbar() {
        toolbar = findViewById(R.id.tool_bar);

        txtTitle = findViewById(R.id.text_title);
        ivOnOff = findViewById(R.id.ivOnOff);
        progress_circular = findViewById(com.hbb20.R.id.progress_circular);
        ivBack = findViewById(R.id.ivBack);
        ivMenu = findViewById(R.id.ivMenu);
        tvSetting = findViewById(R.id.tvSetting);
        spinRooms = findViewById(R.id.spinRooms);
        tvGrouping = findViewById(R.id.tvGrouping);
        tvMic = findViewById(R.id.tvMic);
        tvDot = findViewById(R.id.tvDot);
        spinHub = findViewById(R.id.spinHub);
        ivHub = findViewById(R.id.ivHub);

        tvGrouping.setOnClickListener(this);
        tvMic.setOnClickListener(this);
        tvGrouping.setOnLongClickListener(this);
        ivOnOff.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivOnOff.setOnLongClickListener(this);
        ivMenu.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        ivHub.setOnClickListener(this);

        // The beep player is created only when tvDot is visible at this moment, and
        // buttonPressEvent needs this player.
        if (tvDot.getVisibility() == View.VISIBLE)
            mp = MediaPlayer.create(this, R.raw.beep);
    }

    public void setTitleName(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick call super, as BedHistoryActivity does, so toolbar taps
        // still reach these hooks.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivOnOff:
                onOffClick(v);
                break;
            case R.id.ivMenu:
                onMenuClick(v);
                break;
            case R.id.tvSetting:
                onSetting();
                break;
            case R.id.tvGrouping:
                if (!enableMultiselect) {
                    onGrouping(v);
                } else {
                    enableMultiselect = false;
                    desableMultiselect();
                }
                break;
            case R.id.ivHub:
                // A tap on ivHub while the hub spinner is visible hides it and opens its dropdown
                // with performClick; otherwise the tap only shows the spinner.
                if (spinHub.getVisibility() == View.VISIBLE) {
                    spinHub.setVisibility(View.GONE);
                    ivHub.invalidate();
                    spinHub.performClick();
                } else
                    spinHub.setVisibility(View.VISIBLE);
                break;
            case R.id.tvMic:
                onMicClick();
                break;
            default:
                break;
        }
    }

    public void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Empty hook methods follow; a subclass overrides the ones its screen uses, and the rest do
     * nothing.
     */
    public void desableMultiselect() {

    }

    public void enableMultiselect() {

    }

    public void onGrouping(View v) {

    }

    public void onMicClick() {

    }

    public void onMenuClick(View view) {
    }

    /**
     * Puts the room spinner in place of the title. A position past the end falls back to 0; for
     * example, 3 rooms with selectedPos 5 selects room 0.
     */
    public void showSpinners(entRooms[] entRooms, int selectedPos) {
        spinRooms.setVisibility(View.VISIBLE);
        spinRooms.setOnItemSelectedListener(this);
        txtTitle.setVisibility(View.GONE);
        tvSetting.setVisibility(View.GONE);
        tvGrouping.setVisibility(View.VISIBLE);
        ivMenu.setVisibility(View.VISIBLE);
        MyCustomAdapter dataAdapter = new MyCustomAdapter(BaseActivityChirag.this,
                R.layout.spinner_item, entRooms);
        spinRooms.setAdapter(dataAdapter);
        if (selectedPos >= entRooms.length)
            selectedPos = 0;
        spinRooms.setSelection(selectedPos);
    }

    /**
     * Like showSpinners, but with plain strings, and it leaves the settings, grouping and menu
     * views as they are.
     */
    public void showSpinnersAddress(String[] numbers, int selectedPos) {
        spinRooms.setVisibility(View.VISIBLE);
        spinRooms.setOnItemSelectedListener(this);
        txtTitle.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spiner_blue_item, numbers);
        spinRooms.setAdapter(adapter);
        if (selectedPos >= numbers.length)
            selectedPos = 0;
        spinRooms.setSelection(selectedPos);
    }

    public void showSpinnersCurtain(String[] curtain, int selectedPos) {
        spinRooms.setVisibility(View.VISIBLE);
        spinRooms.setOnItemSelectedListener(this);
        txtTitle.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spiner_blue_item, curtain);
        spinRooms.setAdapter(adapter);
        if (selectedPos >= curtain.length)
            selectedPos = 0;
        spinRooms.setSelection(selectedPos);
    }

    public void onTimeLongClick() {

    }

    /**
     * Builds one entry per hub, labelled by its index. With KEY_TOTAL_HUB at 3 there are 4
     * entries, "0" to "3", all starting as ic_hub_off. When the key is unset it defaults to 1,
     * which gives a single entry.
     */
    public void showSpinnerHub() {
        spinHub.setVisibility(View.VISIBLE);
        String intData;
        // A single hub gets one entry; several hubs get an extra summary entry at position 0
        if (Preferences.getAppPrefInt(Preferences.KEY_TOTAL_HUB, 1) == 1) {
            intData = Preferences.getAppPrefInt(Preferences.KEY_TOTAL_HUB, 1)+"";
        } else {
            // Java evaluates this from left to right, so the two ints are added before the string
            // is joined: 3 + 1 + "" gives "4", not "31".
            intData = Preferences.getAppPrefInt(Preferences.KEY_TOTAL_HUB, 1) + 1+"";
        }
        image = new String[Integer.parseInt(intData)];
        final String[] strings = new String[Integer.parseInt(intData)];
        for (int i = 0; i < image.length; i++) {
            image[i] = "ic_hub_off";
            strings[i] = i + "";
        }

        hubAdapter = new HubCustomAdapter(BaseActivityChirag.this,
                R.layout.spinner_imageview, image, strings);
        spinHub.setSelection(0);
        spinHub.setAdapter(hubAdapter);
        spinHub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the summary entry and is ignored, which also stops the
                // setSelection(0) below from sending anything. Choosing hub n sends "HIOOB" plus
                // n, starts the 6 second timeout, shows that hub as off until it replies, and
                // returns the spinner to the summary entry.
                if(position>0) {
                    OOBApplication.getApp().sendData("HIOOB" + position);
                    handler.postDelayed(runnable, 6000);
                    image[position]="ic_hub_off";
                    spinHub.setSelection(0);
                    hubAdapter.setNewData(image);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void onOffClick(View view) {

    }

    public void onSetting() {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Plays the beep, then shows v in red for 500 ms before setting it back to black. This needs
     * mp to have been created by setToolbar.
     */
    public void buttonPressEvent(final TextView v) {
        mp.start();
        if (v != null) {
            v.setTextColor(getResources().getColor(R.color.red));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    v.setTextColor(getResources().getColor(R.color.black));
                }
            }, 500);
        }

    }

    /**
     * Returning true consumes the long press, so the same gesture does not also trigger onClick.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.ivOnOff:
                onTimeLongClick();
                break;
            case R.id.tvGrouping:
                enableMultiselect = true;
                enableMultiselect();
                break;
        }
        return true;
    }

    /**
     * Its onReceive is empty, so registering it has no visible effect.
     */
    private void initDataChangeReceiver() {
        data_change_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
    }

    private void broadcastListener() {
        broadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    if (intent.getExtras().getString(BroadcastConstant.MESSAGE).contains("I am Live Enjoy")) {
                        try {

                            handler.removeCallbacks(runnable);
                            ToastHelper.displayInfo("Hub connected");
                            if (hubAdapter != null) {
                                // Index 0 is the summary icon that the spinner shows while it is
                                // closed.
                                image[0]= "ic_hub_on";
                                hubAdapter.setNewData(image);
                            }
                            dataTransferModeChange();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (intent.getExtras().getString(BroadcastConstant.MESSAGE).contains("LIVE")) {
                        try {
                            handler.removeCallbacks(runnable);
                            ToastHelper.displayInfo("Hub connected");
                            String address = intent.getExtras().getString(BroadcastConstant.MESSAGE);
                            if(address!=null) {
                                // The hub number is read from the fourth character of the message.
                                // When there are several entries, position 0 is the summary, so
                                // the digit is used as the index as it is; with one entry the
                                // index is the digit minus 1. For example, digit 2 with 4 entries
                                // gives index 2, and digit 1 with one entry gives index 0. A
                                // non-digit character or an index out of range throws, and the
                                // catch below only prints it.
                                int position = image.length>1? Integer.parseInt(address.substring(3, 4)) : Integer.parseInt(address.substring(3, 4))-1;
                                image[position] = "ic_hub_on";
                            }
                            if (hubAdapter != null) {
                                for(String s : image){
                                    if(s.equals("ic_hub_on")){
                                        image[0]= "ic_hub_on";
                                    }else{
                                        image[0]= "ic_hub_off";
                                    }
                                }
                                hubAdapter.setNewData(image);
                            }
                            dataTransferModeChange();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Also makes this activity the one OOBApplication refers to while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("roomUIupdate");
        // Registered once: the registration of an earlier resume is removed first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intentFilter);
        dataTransferModeChange();
        OOBApplication.appActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if no other activity has replaced it, so a newer activity that resumed
        // first keeps its reference.
        if (OOBApplication.appActivity == this)
            OOBApplication.appActivity = null;
    }

    /**
     * Colours the status dot. Green means a network is available, internet mode is on and the
     * client is connected. White means a network and internet mode but no client, or a client that
     * is not connected. Red covers every other case. It runs on each resume and after each live
     * message.
     */
    public void dataTransferModeChange() {
        if (OOBApplication.getApp().client != null) {
            if (Utils.isNetworkAvailable(getApplicationContext()) && Utils.isInternetMode() && OOBApplication.getApp().client.isConnected()) {
                tvDot.setTextColor(getResources().getColor(R.color.green));
            } else if (Utils.isNetworkAvailable(getApplicationContext()) && Utils.isInternetMode() && !OOBApplication.getApp().client.isConnected()) {
                tvDot.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDot.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            if (Utils.isNetworkAvailable(getApplicationContext()) && Utils.isInternetMode()) {
                tvDot.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDot.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }


    //Register BroadCastReceivers
    @Override
    protected void onStart() {
        // On failure this unregisters the receiver and registers it again, which clears an earlier
        // registration. super.onStart runs only after the service task has started.
        if (!DashBoardActivity.isRunnig) {
            try {
                registerReceiver(wiFiStateReceiver, intentFilter_action_wifi);
            } catch (Exception e) {
                e.printStackTrace();
                unregisterReceiver(wiFiStateReceiver);
                registerReceiver(wiFiStateReceiver, intentFilter_action_wifi);
            }
        }
        // The intent is built before the task starts, because the task reads it on a background
        // thread.
        service_intent = new Intent(this, HostService.class);
        new SetupServiceReceiverTask(true).execute();
        super.onStart();
    }


    //UnRegister BroadCastReceivers
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onStart: the Wi-Fi receiver is unregistered and the service stopped only when
        // the dashboard flag is false.
        if (!DashBoardActivity.isRunnig) {
            try {
                if (wiFiStateReceiver != null)
                    unregisterReceiver(wiFiStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();

            }
            new SetupServiceReceiverTask(false).execute();
            Preferences.writeSharedPreferencesBool("dialog_show", true);
        }
        // This matches the registration of broadcast in onResume, which each resume renews, and
        // that of data_change_receiver in onStart, whether or not the dashboard is running.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        unregisterLocalReceiver();

    }

    //Register LocalReceiver for room UI updates
    private void registerLocalReceiver() {
        final IntentFilter intentFilter = new IntentFilter("roomUIupdate");
        LocalBroadcastManager.getInstance(this).registerReceiver(data_change_receiver, intentFilter);
    }

    //UnRegister LocalReceiver
    private void unregisterLocalReceiver() {
        if (data_change_receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(data_change_receiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Home key finishes every activity in this task instead of passing the key on;
        // dispatchKeyEvent below does the same for events that arrive there first.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finishAffinity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            finishAffinity();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs off the main thread. With true it starts HostService and registers data_change_receiver
     * for "roomUIupdate"; with false it stops the service and unregisters that receiver.
     */
    public class SetupServiceReceiverTask extends AsyncTask<Void, Void, Void> {
        private boolean isResume;

        public SetupServiceReceiverTask(boolean isResume) {
            this.isResume = isResume;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (isResume) {
                wifiManager.isWifiEnabled();

                try {
                    startService(service_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                registerLocalReceiver();

            } else {
                if (service_intent != null) {
                    stopService(service_intent);
                }
                unregisterLocalReceiver();
            }
            return null;
        }
    }


    /**
     * Shows a room's name and picture. A new row is inflated on every call, and convertView is not
     * reused.
     */
    public class MyCustomAdapter extends ArrayAdapter<entRooms> {
        Context context;
        entRooms rooms[];

        public MyCustomAdapter(Context context, int layoutResourceId,
                               entRooms data[]) {
            super(context, layoutResourceId, data);
            rooms = data;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
            View mySpinner = getLayoutInflater().inflate(R.layout.spinner_item, prnt, false);

            TextView main_text = (TextView) mySpinner.findViewById(R.id.tvName);
            main_text.setText(rooms[pos].getROOM_NAME());
            CircleImageView icon = (CircleImageView) mySpinner.findViewById(com.hbb20.R.id.icon);
            // Picasso loads the room picture, resized to 100 by 100, and uses the app logo as both
            // placeholder and error image; an empty path goes straight to the logo.
            if (!Utils.isEmptyString(rooms[pos].getRoomImage()))
                Picasso.get()
                        .load(rooms[pos].getRoomImage())
                        .placeholder(R.drawable.app_logo)
                        .error(R.drawable.app_logo)
                        .resize(100, 100)
                        .into(icon);
            else
                icon.setImageResource(R.drawable.app_logo);

            return mySpinner;
        }
    }

    /**
     * Shows a hub's on or off icon. Position 0, the summary entry, shows only the icon, while the
     * other positions also show their index label.
     */
    public class HubCustomAdapter extends ArrayAdapter {
        Context context;
        String image[];
        String strings[];
        int count = 0;

        public HubCustomAdapter(Context context, int layoutResourceId,
                                String image[], String strings[]) {
            super(context, layoutResourceId, image);
            this.image = image;
            this.strings = strings;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
            View mySpinner = getLayoutInflater().inflate(R.layout.spinner_imageview, prnt, false);


            ImageView icon = (ImageView) mySpinner.findViewById(com.hbb20.R.id.icon);
            // The drawable name stored in image, such as ic_hub_on, is turned into a resource
            // through Constants.getImage.
            icon.setImageResource(Constants.getImage(context, image[pos]));
            if(pos>0) {
                TextView main_text = (TextView) mySpinner.findViewById(R.id.tvName);
                main_text.setText(strings[pos]);
            }

            return mySpinner;
        }
        /**
         * Replaces the icon names and redraws the spinner. Callers pass the shared static array
         * after changing its entries.
         */
        public void setNewData(String image[]) {
            this.image = image;
            notifyDataSetChanged();
        }
    }

}
