/*
 * Shows the profile saved in preferences at once, then, when a network is available, asks the
 * server for a fresh copy. The answer is saved through Utils.saveProfileData and shown again. A
 * Verify tap posts an OTP request for the phone number or email on screen. The shared response
 * handler then starts OtpVerifyActivity with that value. When it returns OLD_USER_OTP, the stored
 * profile is shown again. Each request opens a loading dialog, which every answer, success or
 * failure, closes.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constant;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import org.json.JSONObject;

/**
 * The settings' profile entry: the user's name, picture, phone number and email as the server
 * holds them (users/get_profile). An unverified phone or email gets a Verify link that sends a
 * code and opens the OTP screen in its profile mode, which returns OLD_USER_OTP once verified.
 */
public class UserProfileActivity extends BaseActivityChirag implements ApiRequestListener {

    private ImageView ivProfile;
    private TextView tvName, tvPhone, tvEmail, tvPhoneVerify, tvEmailVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setToolbar();
        setTitleName(getString(R.string.title_profile));
        tvSetting.setVisibility(View.GONE);
        ivProfile = findViewById(R.id.ivProfile);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvEmail = findViewById(R.id.tvEmail);
        tvPhoneVerify = findViewById(R.id.tvPhoneVerify);
        tvEmailVerify = findViewById(R.id.tvEmailVerify);
        // Filled from preferences first, so the screen has content offline and before the server
        // answers.
        showProfile();
        // With no network there is no request and no message, and the stored values stay on
        // screen.
        if (Utils.isNetworkAvailable(this)) {
            DialogUtils.loadingDialog(this, "Please wait");
            RestClient.post(this, RestClient.getEndPoint().get_profile(Utils.getJsonObject(false)), this);
        }
    }

    /** Shows the profile as stored by Utils.saveProfileData. */
    private void showProfile() {
        tvName.setText(Preferences.getAppPrefString("user_name"));
        tvPhone.setText(Preferences.getAppPrefString(Preferences.KEY_API_MOBILE_NO));
        tvEmail.setText(Preferences.getAppPrefString(Preferences.KEY_API_EMAIL_ID));
        setVerify(tvPhoneVerify, Preferences.getAppPrefString(Preferences.KEY_IS_PHONE_VERIFY));
        setVerify(tvEmailVerify, Preferences.getAppPrefString(Preferences.KEY_IS_EMAIL_VERIFY));
        Utils.setImageFromUrl(this, ivProfile, Preferences.getAppPrefString("company_logo"));
    }

    private void setVerify(TextView tvVerify, String isVerified) {
        // Only the exact string "1" counts as verified. Any other value, including an empty one,
        // shows Verify and keeps the link clickable.
        tvVerify.setText(isVerified.equals("1") ? R.string.str_verified : R.string.verify);
        tvVerify.setEnabled(!isVerified.equals("1"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base request object is built for every click, though only the two verify cases use
        // it.
        JsonObject input = Utils.getJsonObject(false);
        switch (v.getId()) {
            case R.id.tvPhoneVerify:
                DialogUtils.loadingDialog(this, "Sending OTP on your mobile number");
                // The number sent is whatever the screen shows, which is the last stored or
                // fetched value.
                input.addProperty("phone_number", tvPhone.getText().toString());
                RestClient.post(this, RestClient.getEndPoint().send_phone_otp(input), this);
                break;
            case R.id.tvEmailVerify:
                DialogUtils.loadingDialog(this, "Sending OTP on your email address");
                input.addProperty("email", tvEmail.getText().toString());
                RestClient.post(this, RestClient.getEndPoint().send_email_otp(input), this);
                break;
        }
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        DialogUtils.cancel();
        // The OTP Intent is built for every answer but started only in the two OTP cases.
        Intent otp = new Intent(this, OtpVerifyActivity.class);
        otp.putExtra("fromProfile", true);
        switch (endPoint) {
            case "users/get_profile":
                Utils.saveProfileData(response.optJSONObject("data"));
                showProfile();
                break;
            case "users/send_phone_otp":
                // The "isPhone" and "isEmail" extras carry the number or address itself, not a
                // flag.
                otp.putExtra("isPhone", tvPhone.getText().toString());
                // onActivityResult checks the result code, not this request code, so any screen
                // that returns OLD_USER_OTP triggers a refresh.
                startActivityForResult(otp, Constant.OLD_USER_OTP);
                break;
            case "users/send_email_otp":
                otp.putExtra("isEmail", tvEmail.getText().toString());
                startActivityForResult(otp, Constant.OLD_USER_OTP);
                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The OTP screen has saved the verified profile before it returns.
        if (resultCode == Constant.OLD_USER_OTP) {
            showProfile();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, so the activity always closes.
        finish();
        super.onBackPressed();
    }
}
