/*
 * Sign-up screen that checks a 10-character phone number and posts it to the sign-up endpoint with
 * the country code, device details and FCM token. A tap on submit leads to signUpApiCall, which
 * shows a loading dialog. RestClient then reports back through onCompleteResponse or
 * onFailureResponse, and both dismiss that dialog. On success it saves the profile data and the
 * API token, then moves on to OTP verification.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.jalrino.app.R;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, ApiRequestListener {

    TextInputLayout layEmailId, layPhoneNumber;
    TextInputEditText edtEmailId, edtPhoneNumber;
    CountryCodePicker spCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Only the phone number views are bound here.
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        layPhoneNumber = findViewById(R.id.layPhoneNumber);
        spCountryCode = findViewById(R.id.spCountryCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The number must be exactly 10 characters long, so "98765" fails. The error is
                // shown on the wrapping layout.
                if (edtPhoneNumber.getText().toString().isEmpty() ||
                        edtPhoneNumber.getText().toString().length() != 10) {
                    layPhoneNumber.requestFocus();
                    layPhoneNumber.setError("Error in input data");
                } else {
                    signUpApiCall();
                }
        }
    }

    private void redirectOTPverify() {
        Intent intent = new Intent(SignUpActivity.this,OtpVerifyActivity.class);
        // The extra's key is the text of the str_code_sent_via string, so the OTP screen has to
        // read it with that same text. finish means back won't return here.
        intent.putExtra(getString(R.string.str_code_sent_via),edtPhoneNumber.getText().toString());
        startActivity(intent);
        finish();
    }

    private void signUpApiCall(){
        DialogUtils.loadingDialog(this,"Sending OTP on your mobile number");
        JsonObject jsonObject = new JsonObject();
        // Throws NullPointerException if the field's editable text is null.
        jsonObject.addProperty("phone_number", Objects.requireNonNull(edtPhoneNumber.getText()).toString());
        jsonObject.addProperty("country_id", spCountryCode.getSelectedCountryCodeAsInt());
        jsonObject.addProperty("operating_system", "android");
        jsonObject.addProperty("android_version", Utils.getAndroidVersion());
        jsonObject.addProperty("ios_version", "");
        jsonObject.addProperty("device_name", Utils.getDeviceName());
        jsonObject.addProperty("fcm_id", Preferences.getAppPrefString(Preferences.FCM_DEVICE_TOKEN));
        // This activity is passed as the listener, so the reply arrives in onCompleteResponse or
        // onFailureResponse.
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().sign_up(jsonObject), this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCompleteResponse(String TAG, JSONObject jsonObject) {
        switch (TAG) {
            case "users/signup":
                DialogUtils.cancel();
                // optString turns a numeric 1 in the reply into "1" as well, so either form counts
                // as success.
                if (jsonObject.optString("status").equals("1")) {
                    ToastHelper.displayInfo(jsonObject.optString("message"));
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    Utils.saveProfileData(jsonData);
                    // The token is saved under "api_token" before the OTP screen starts.
                    Preferences.writeSharedPreferences("api_token", jsonData.optString("token"));
                    redirectOTPverify();
                } else {
                    // Shows only the first entry of the "errors" array. If the array is missing or
                    // empty, nothing is shown.
                    JSONArray jsonArray = jsonObject.optJSONArray("errors");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonError = jsonArray.optJSONObject(0);
                        ToastHelper.displayInfo(jsonError.optString("message"));
                    }
                }
                break;
        }
    }

    @Override
    public void onFailureResponse(String TAG, String errorMessage) {
        // The loading dialog is dismissed before the error text appears.
        DialogUtils.cancel();
        ToastHelper.displayInfo(errorMessage);
    }
}
