/*
 * Lets the user pick a home Wi-Fi network from a scan list, type its password and send both to a
 * module over the app's data link while the device is joined to the module's own access point.
 * init wires the views, binds listSSIDs to the spinner through adapterSSID and records the DHCP
 * gateway address. onResume sets the transfer mode preference to "1", loads scan results after a
 * two second delay and starts a five second loop that rescans and refreshes the shown current
 * SSID; onPause stops that loop. The Next button runs configModule, which checks its inputs, sends
 * one star-separated command and then moves to the reconnect screen.
 */
package com.jalrino.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.helper.ToastHelper;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.List;

public class ConnectOobWifiActivity extends BaseActivityChirag {

    private TextInputEditText edtPassword;
    private TextInputLayout layPassword;
    private TextView tvStep1, tvStep2, tvCurrSSID;
    private Spinner spinSSID;
    /**
     * Backing list of the spinner; getScanResult rewrites it in place, so adapterSSID, which holds
     * this same list, only needs notifyDataSetChanged.
     */
    private List<String> listSSIDs = new ArrayList<>();
    private ArrayAdapter adapterSSID;
    private WifiManager wifiManager;
    private Handler wifiHandler;
    private ImageView ivRefreshWifi;
    /**
     * Dotted IPv4 text of the DHCP gateway, set once during init and sent as the last field of the
     * configuration command.
     */
    private String addressGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_configuration);
        setToolbar();
        txtTitle.setText("Configuration");
        tvSetting.setVisibility(View.GONE);
        init();
    }

    private void init() {
        edtPassword = findViewById(R.id.edtPassword);
        layPassword = findViewById(R.id.layPassword);
        tvStep1 = findViewById(R.id.tvStep1);
        tvStep2 = findViewById(R.id.tvStep2);
        spinSSID = findViewById(R.id.spinSSID);
        tvCurrSSID = findViewById(R.id.tvCurrSSID);
        ivRefreshWifi = findViewById(R.id.ivRefreshWifi);
        setupStepComplete();
        // setWifiAdapter must run before getScanResult and scanEvery5Seconds, since both use
        // adapterSSID or wifiManager; onResume comes after onCreate, so this order holds.
        setWifiAdapter();
        getWifiIpAddress();
    }

    private void getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The gateway arrives as an int that formatIpAddress writes lowest byte first, so
        // 0x0101A8C0 becomes 192.168.1.1.
        int gateway = wifiManager.getDhcpInfo().gateway;
        addressGateway = Formatter.formatIpAddress(gateway);
    }

    private void setWifiAdapter() {
        adapterSSID = new ArrayAdapter(this, R.layout.simple_spiner_item_black, listSSIDs);
        adapterSSID.setDropDownViewResource(R.layout.simple_spiner_item_white);
        // Stored in the field because wifiRunnable, getScanResult and configModule all read it,
        // and it must be set before onResume starts them.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        spinSSID.setAdapter(adapterSSID);
    }

    /**
     * Shows step 1 as done, with the check text on a bordered background, and step 2 as filled.
     */
    private void setupStepComplete() {
        tvStep1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_blue_round));
        tvStep1.setText(getString(R.string.str_check));
        tvStep1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tvStep2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_blue_round));
        tvStep2.setTextColor(ContextCompat.getColor(this, R.color.White));
    }

    /**
     * Kept as a single field instance so removeCallbacks in onPause can find the pending post by
     * identity.
     */
    Runnable wifiRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run starts a new scan and then reschedules itself through scanEvery5Seconds, so
            // the loop keeps going until onPause removes the pending run.
            wifiManager.startScan();
            scanEvery5Seconds();
        }
    };

    /**
     * Does not scan by itself: it refreshes tvCurrSSID and posts wifiRunnable 5000 ms ahead, and
     * that runnable starts the scan and calls back here.
     */
    private void scanEvery5Seconds() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getSSID usually returns the name wrapped in double quotes, and the label shows it that
        // way.
        if (networkInfo.isConnected()) {
            tvCurrSSID.setText(wifiManager.getConnectionInfo().getSSID());
        } else {
            tvCurrSSID.setText("Not Connected");
        }
        // A new Handler is created on every pass; each onResume also calls this method, and
        // onPause removes the pending run, so only one chain of 5 second scans is active.
        wifiHandler = new Handler();
        wifiHandler.postDelayed(wifiRunnable, 5000);
    }


    /**
     * Reads the system's latest scan results after 2000 ms without starting a scan, then replaces
     * listSSIDs with their SSIDs in result order.
     */
    private void getScanResult() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                System.out.println("size " + scanResults.size());
                // Clearing first makes each refresh a full replacement; duplicate or empty SSIDs
                // in the results are kept as they come.
                listSSIDs.clear();
                for (int i = 0; i < scanResults.size(); i++) {
                    listSSIDs.add(scanResults.get(i).SSID);
                }
                // Ends the rotation that onClick starts on the refresh icon.
                Utils.stopAnimation(ivRefreshWifi);
                adapterSSID.notifyDataSetChanged();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the transfer mode to "1" while this screen is in front; onPause sets it to "2".
        Preferences.writeSharedPreferences("key_data_transfer_mode", "1");
        getScanResult();
        // Starts the first pass here; later passes are scheduled by wifiRunnable.
        scanEvery5Seconds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Preferences.writeSharedPreferences("key_data_transfer_mode", "2");
        // wifiHandler is null only if scanEvery5Seconds never ran; otherwise the last posted
        // wifiRunnable is removed, which ends the loop.
        if (wifiHandler != null) {
            wifiHandler.removeCallbacks(wifiRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivRefreshWifi:
                // The icon keeps rotating until the delayed callback in getScanResult stops it.
                Utils.startAnimation(v, R.anim.rotate);
                getScanResult();
                break;

            case R.id.btnNext:
                configModule();
                break;

            default:
                break;
        }
    }

    /**
     * Runs three checks in order: the list is non-empty, the password is non-empty, and the
     * current SSID starts with a quoted Oob_ or oob_. It reports the first check that fails, and
     * only when all pass does it send and leave. Any exception inside is printed and swallowed, so
     * the screen stays as it was.
     */
    private void configModule() {

        // Clears a password error left from an earlier attempt before the checks run again.
        layPassword.setErrorEnabled(false);
        try {
            Preferences.writeSharedPreferences("key_data_transfer_mode", "1");
            if (listSSIDs.size() > 0) {
                if (!edtPassword.getText().toString().isEmpty()) {
                    // Only send the router credentials while connected to the module's own access point
                    if (wifiManager.getConnectionInfo().getSSID().startsWith("\"Oob_") || wifiManager.getConnectionInfo().getSSID().startsWith("\"oob_")) {
                        OOBApplication.getApp().sendData(
                                "automationWIFI*" +
                                        spinSSID.getSelectedItem().toString().replace(" ", "^") + "*" +
                                        edtPassword.getText().toString() + "*" +
                                        Preferences.getAppPrefString("ip_address") + "*" +
                                        addressGateway + "*");
                        // The user moves on to the reconnect screen only after the data was sent.
                        redirectReconnectRouter();
                    } else {
                        ToastHelper.displayInfo("Connect to the module Wi-Fi first");
                    }
                } else {
                    layPassword.setError(getString(R.string.enter_wifi_password));
                }
            } else {
                ToastHelper.displayInfo(getString(R.string.no_wifi_found));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, then after 1000 ms opens ReconnectRouterActivity with the chosen
     * SSID, spaces kept, as extra "ssid" and finishes this screen so back does not return here.
     */
    private void redirectReconnectRouter() {
        DialogUtils.loadingDialog(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), ReconnectRouterActivity.class);
                intent.putExtra("ssid", spinSSID.getSelectedItem().toString());
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

}
