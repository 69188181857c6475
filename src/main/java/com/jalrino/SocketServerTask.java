/*
 * AsyncTask that sends one string to a host and port off the UI thread through
 * HostUtils.sendToHost, then reports the outcome on the UI thread. The task is cancelled before
 * starting when Wi-Fi is off, and then onCancelled runs instead of onPostExecute. On success it
 * shows a toast and sends a local broadcast; on failure it shows only a toast.
 */
package com.jalrino;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.HostUtils;
import com.jalrino.tools.Utils;

public class SocketServerTask extends AsyncTask<String, String, Void> {

    private Context mContext;
    private String data, port, ip;
    private boolean isData, isIP, success;
    private String msg_failed = "Failed to connect to host..";
    public String message = "Sending data....";

    public SocketServerTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            // Cancelling here means onPostExecute is never called for this run, so no toast or
            // broadcast reports success.
            cancel(true);
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Expects at least three arguments in the order data, ip, port; fewer raises
        // ArrayIndexOutOfBoundsException.
        data = strings[0];
        ip = strings[1];
        port = strings[2];

        System.out.println("IP " + ip + "\t" + data);
        isData = data.contains("devicesdata");
        isIP = data.contains("CLIENTIP");
        // The result is stored in a field because onPostExecute receives no value; AsyncTask makes
        // it visible there on the UI thread.
        success = HostUtils.sendToHost(data, ip, port);
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Also reached when onPreExecute cancels because Wi-Fi is disabled.
        Utils.showToast(mContext, "Canceled by user ..");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        Utils.showToast(mContext, values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (success) {
            System.out.println("SOCKET: Published msg " + data);
            Utils.showToast(mContext, "Successfully sent..\n" + data);

            // Sent only on success and only within this app's process, carrying true under the
            // MESSAGE extra.
            Intent sendResult = new Intent(BroadcastConstant.BROADCAST_ACTION_LOGDATA);
            sendResult.putExtra(BroadcastConstant.MESSAGE, true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendResult);
        } else {
            Utils.showToast(mContext, msg_failed);
        }
    }

}
