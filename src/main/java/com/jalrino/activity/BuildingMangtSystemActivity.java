/*
 * Sends building-management codes through OOBApplication.sendData. Each of the twelve numbered
 * buttons sends its two-digit code, and the add-member button opens a dialog that sends "BMS"
 * followed by the typed pin. Every message is prefixed with the stored security_code preference.
 * Messages go out only when Utils.isInternetMode() is false; otherwise the click sends nothing.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;

public class BuildingMangtSystemActivity extends BaseActivityChirag {
    /**
     * Clicks are matched by view id in onClick, not through these fields.
     */
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_mangt_system);
        setToolbar();
        init();

    }

    private void init() {
        // The toolbar title is fixed to "BMS" and the settings control is hidden.
        setTitleName("BMS");
        tvSetting.setVisibility(View.GONE);
    }

    @Override
    public void onBackClicked(View v) {
        // The base handling runs first, then back navigation.
        super.onBackClicked(v);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each id maps to a zero-padded code, so tv7 sends security_code + "07".
        switch (v.getId()) {
            case R.id.tv1:
                sendData("01");
                break;
            case R.id.tv2:
                sendData("02");
                break;
            case R.id.tv3:
                sendData("03");
                break;
            case R.id.tv4:
                sendData("04");
                break;
            case R.id.tv5:
                sendData("05");
                break;
            case R.id.tv6:
                sendData("06");
                break;
            case R.id.tv7:
                sendData("07");
                break;
            case R.id.tv8:
                sendData("08");
                break;
            case R.id.tv9:
                sendData("09");
                break;
            case R.id.tv10:
                sendData("10");
                break;
            case R.id.tv11:
                sendData("11");
                break;
            case R.id.tv12:
                sendData("12");
                break;
            case R.id.btnAddMember:
                showPinDialog();
                break;
        }
    }

    /**
     * Reuses dialog_channel_number with its hint changed to "Enter Pin". The dialog stays open on
     * an empty pin and moves focus back to the field. A pin such as 1234 sends security_code +
     * "BMS1234" and closes the dialog.
     */
    private void showPinDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_channel_number);

        EditText edtPin = dialog.findViewById(R.id.edtName);
        TextInputLayout ilayName = dialog.findViewById(R.id.ilayUsername);
        ilayName.setHint("Enter Pin");

        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);

        // The listeners are attached after show; they still take effect because clicks are
        // delivered only once this method returns to the UI thread.
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edtPin.getText().toString().isEmpty()) {
                    sendData("BMS" + edtPin.getText());
                    dialog.dismiss();
                } else {
                    edtPin.requestFocus();
                }
            }
        });
    }

    /**
     * The prefix is read from preferences on every send, so a changed security code applies from
     * the next click.
     */
    private void sendData(String data) {
        // Sending happens only outside internet mode; in internet mode nothing is sent and no
        // message is shown.
        if (!Utils.isInternetMode()) {
            OOBApplication.getApp().sendData(Preferences.getAppPrefString("security_code")+ data);
        }
    }
}
