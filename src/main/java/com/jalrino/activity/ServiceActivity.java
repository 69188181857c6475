/*
 * Service contact screen. Toolbar views open an email composer, or a request dialog that posts a
 * comment to the server, optionally with a date range. For the call-request variant, the dialog's
 * two date fields are kept in fields so the onClick cases for them can open a date-time picker
 * that writes the chosen value back. callRequestApi later parses those values into seconds. A
 * loading dialog covers the request; the failure callback and the call_back_request success case
 * dismiss it and show a toast.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DateFormat;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;

import java.util.Date;

import org.json.JSONObject;

public class ServiceActivity extends BaseActivityChirag implements ApiRequestListener {
    /**
     * Set only when the request dialog opens with dates; they point at that dialog's views and are
     * read when the request is sent.
     */
    private EditText edtFromDate, edtToDate;
    private boolean isFromDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        setToolbar();
        tvSetting.setVisibility(View.GONE);
        setTitleName("Service");
    }


    /**
     * Builds a plain-text send intent with the service recipients and a fixed subject, leaving the
     * choice of app to the user.
     */
    private void sendEmail() {
        String[] TO = {"service@mail.example", "testing@mail.example"};
        // setType clears the data set here, so the recipients come only from EXTRA_EMAIL.
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "For Service");


        startActivity(emailIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The base handler runs first, then the ids below. The two dialog variants differ only in
     * whether the date row is shown and in their title.
     */
    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvCall:
                callDial();
                break;
            case R.id.tvEmail:
                sendEmail();
                break;
            case R.id.tvNewProduct:
                callDialForNewProduct();
                break;
            case R.id.tvRequestCall:
                showServiceCallChatDialog(true, "Request For Call");
                break;
            case R.id.tvsms:
                showServiceCallChatDialog(false, "SMS BOX");
                break;
            case R.id.edtFromDate:
                showDateTimePickerDialog(edtFromDate, "From Date");
                break;

            case R.id.edtToDate:
                showDateTimePickerDialog(edtToDate, "To Date");
                break;
            default:
                break;
        }
    }

    private void callDial() {
    }

    private void callDialForNewProduct() {
    }

    /**
     * A one-element array lets the listener update the chosen text. If the picker is never moved,
     * OK writes the date the picker initially shows into the field.
     */
    private void showDateTimePickerDialog(EditText edtText, String title) {
        final String[] selectedDate = {""};
        Dialog dialog;
        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_date_time);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        Button btn_ok = dialog.findViewById(R.id.btnOk);
        Button btn_cancel = dialog.findViewById(R.id.btnCancel);
        SingleDateAndTimePicker singleDateAndTimePicker = dialog.findViewById(R.id.dateTimePicker);
        // The pattern gives day-month-year with 12-hour time and an AM/PM marker; callRequestApi
        // parses the field with the same pattern, so the two must stay identical.
        selectedDate[0] = DateFormat.applyFormat(singleDateAndTimePicker.getDate().getTime(), "dd-MM-yyyy hh:mm aa");

        singleDateAndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                selectedDate[0] = DateFormat.applyFormat(date.getTime(), "dd-MM-yyyy hh:mm aa");
            }


        });


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK writes the chosen text and closes; Cancel closes without touching the field.
                edtText.setText(selectedDate[0]);
                dialog.cancel();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * The dialog is shown before its views are looked up. The dated variant stores its date fields
     * in the activity fields so onClick and callRequestApi can reach them. The SMS variant hides
     * the date row and leaves those fields as they were.
     */
    private void showServiceCallChatDialog(boolean isShowDate, String title) {

        Dialog dialog;
        dialog = new Dialog(this, R.style.DialogStyle);

        dialog.setContentView(R.layout.dialog_service_request_call);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        LinearLayout layDate = dialog.findViewById(R.id.layDate);
        if (isShowDate) {
            edtFromDate = dialog.findViewById(R.id.edtFromDate);
            edtToDate = dialog.findViewById(R.id.edtToDate);
        } else {
            layDate.setVisibility(View.GONE);
        }
        EditText edtComment = dialog.findViewById(R.id.edtComment);

        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is read when OK is tapped and the dialog closes before the request
                // starts; an empty comment is still sent.
                dialog.cancel();
                callRequestApi(isShowDate, edtComment.getText().toString());
            }
        });
        tv_title.setText(title);
    }

    /**
     * Dates are parsed with the picker's pattern and divided by 1000 with integer division, so a
     * parsed 90,500 ms is sent as "90". Without dates both fields go as empty strings, and
     * address_id falls back to 0 when none is stored.
     */
    private void callRequestApi(boolean isShowDate, String message) {
        DialogUtils.loadingDialog(this, getString(R.string.please_wait));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id", 0) + "");
        jsonObject.addProperty("from_date", isShowDate ? Utils.timeInMillis(edtFromDate.getText().toString(), "dd-MM-yyyy hh:mm aa") / 1000 + "" : "");
        jsonObject.addProperty("to_date", isShowDate ? Utils.timeInMillis(edtToDate.getText().toString(), "dd-MM-yyyy hh:mm aa") / 1000 + "" : "");
        jsonObject.addProperty("comment", message);

        RestClient.post(this, RestClient.getEndPoint().call_chat_request(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(@NonNull String apiType, @NonNull JSONObject response) {
        // Only the call_back_request type dismisses the loader and shows the success toast; other
        // types are ignored.
        switch (apiType) {
            case "services/call_back_request":
                DialogUtils.cancel();
                ToastHelper.displayInfo("SMS Successfully Sent");
                break;
            default:


        }
    }

    @Override
    public void onFailureResponse(@NonNull String apiType, @NonNull String error) {
        // Every failure closes the loader and shows the error text unchanged.
        DialogUtils.cancel();
        ToastHelper.displayInfo(error);
    }
}
