package com.jalrino.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jalrino.OOBApplication;

/**
 * Follows the Wi-Fi connection: once connected, the socket mode is pointed at the hub address
 * that the ip_address preference holds.
 */
public class WiFiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Only a connected state acts; a broadcast without network info, or a disconnect, does
        // nothing.
        if (info != null && info.isConnected()) {
            // The empty argument leaves the hub address to the ip_address preference.
            OOBApplication.getApp().sendIp("");
        }
    }
}
