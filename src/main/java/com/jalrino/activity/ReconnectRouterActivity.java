/*
 * Guides the user back onto the home Wi-Fi network named by the "ssid" extra, and closes once the
 * app reports it is live. init fills the instructions with that name, marks steps one and two as
 * done and step three as current, and builds a receiver. The receiver listens for local
 * "roomUIupdate" broadcasts only between onResume and onPause. The Next button starts MQTT through
 * the application object.
 */
package com.jalrino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.view.TextView;

public class ReconnectRouterActivity extends BaseActivityChirag {

    private TextView textView1,textView2;

    private TextView tvStep1, tvStep2, tvStep3;
    private BroadcastReceiver broadcastReceiver;
    private String SSID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconnect_router);
        setToolbar();
        txtTitle.setText("Reconnect to Router");
        tvSetting.setVisibility(View.GONE);
        // init must run here, before onResume registers broadcastReceiver, because the receiver is
        // created inside it.
        init();
    }

    private void init() {
        // getStringExtra returns null when no "ssid" was passed.
        SSID=getIntent().getStringExtra("ssid");
        textView1 =findViewById(R.id.textView1);
        textView2 =findViewById(R.id.textView2);

        tvStep1 =  findViewById(R.id.tvStep1);
        tvStep2 =  findViewById(R.id.tvStep2);
        tvStep3 =  findViewById(R.id.tvStep3);

        textView1.setText(getString(R.string.connect_home_wifi, SSID));
        textView2.setText(getString(R.string.connect_home_wifi_16, SSID));

        setupStepComplete();
        broadcastListener();
    }

    private void setupStepComplete() {
        // Steps one and two get the bordered style with a check mark, and step three gets the
        // filled style, marking it as the current step.
        tvStep1.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_border_blue_round));
        tvStep1.setText(getString(R.string.str_check));
        tvStep1.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));

        tvStep2.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_border_blue_round));
        tvStep2.setText(getString(R.string.str_check));
        tvStep2.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));

        tvStep3.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_blue_round));
        tvStep3.setTextColor(ContextCompat.getColor(this,R.color.White));
    }

    private void broadcastListener() {
        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.hasExtra(BroadcastConstant.MESSAGE)) {
                    if (intent.getExtras().getString(BroadcastConstant.MESSAGE).contains("I am Live Enjoy") || intent.getExtras().getString(BroadcastConstant.MESSAGE).contains("LIVE")
                            ) {
                        redirectDashboard();
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("roomUIupdate");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Because the receiver is unregistered here, messages that arrive while the screen is
        // hidden are missed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btnNext) {
            // The Next button only starts MQTT; the screen then waits for a live message before it
            // closes.
            OOBApplication.getApp().initMQTT();
        }
    }

    private void redirectDashboard() {

        finish();
    }
}
