/*
 * Runs a six-digit OTP screen that verifies a phone number, an email address or a login by posting
 * JSON requests through RestClient, and handles each reply in onCompleteResponse by switching on
 * the endpoint string. init reads the launching intent to set the mode flags (fromProfile,
 * codeSentSMS, fromLogin) and the target number or email. Those flags then decide which request
 * onClick sends and where each success leads. A 30-second CountDownTimer gates resending, and its
 * label text doubles as the state checked before a resend. Every request carries user_id,
 * parent_id and token from Preferences, and opens a loading dialog that either callback closes.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.service.ApiService;
import com.jalrino.tools.Constant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.OtpEditText;
import com.jalrino.view.TextView;

import org.json.JSONObject;

public class OtpVerifyActivity extends BaseActivityChirag implements ApiRequestListener {

    private boolean fromProfile;
    /**
     * True while the screen verifies a phone code; set false for email mode, either from an
     * isEmail extra or after phone verification moves on to email.
     */
    private boolean codeSentSMS = true;
    /**
     * Set true whenever the intent has an isFromNotification extra, whatever its boolean value; it
     * then routes verification to the login endpoint and resends to the phone.
     */
    private boolean fromLogin = false;
    private boolean isFromNoti;
    private TextView tvSentCodeVia, tvResendOtp;
    private OtpEditText edtOtp;
    private ImageView ivLogo;
    private CountDownTimer countDownTimer;
    private String mobileNumber, email;
    /**
     * Asset animations loaded by Glide into ivLogo to show which channel the code went to.
     */
    private static final String PHONE_GIF = "file:///android_asset/gif_phone_verification.gif";
    private static final String EMAIL_GIF = "file:///android_asset/gif_mail_verification.gif";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        setToolbar();
        setTitleName("OTP Verification");
        tvSetting.setVisibility(View.GONE);
        init();
    }

    private void init() {
        tvSentCodeVia = findViewById(R.id.tvSentCodeVia);
        tvResendOtp = findViewById(R.id.tvResendOtp);
        edtOtp = findViewById(R.id.edtOtp);
        ivLogo = findViewById(R.id.ivLogo);
        Intent intent = getIntent();

        // In the profile branch, if neither isPhone nor isEmail is present, no target is stored,
        // the label keeps its layout text and codeSentSMS stays true.
        if (intent.getBooleanExtra("fromProfile", false)) {
            fromProfile = true;
            if (intent.hasExtra("isPhone")) {
                mobileNumber = intent.getStringExtra("isPhone");
                // Masks the number, keeping characters 0-1 and 7-9 around the str_code_sent_via
                // text, so "9876543210" shows "98", the resource text, then "210"; the number must
                // have at least 10 characters or substring throws StringIndexOutOfBoundsException.
                tvSentCodeVia.setText(mobileNumber.substring(0, 2) + getString(R.string
                        .str_code_sent_via) + mobileNumber.substring(7, 10));
                setGifFile(PHONE_GIF);
            } else if (intent.hasExtra("isEmail")) {
                email = intent.getStringExtra("isEmail");
                tvSentCodeVia.setText(email);
                codeSentSMS = false;
                setGifFile(EMAIL_GIF);
            }
        } else {
            // Outside the profile flow the number is read under an extra whose key is the
            // str_code_sent_via string itself, and the same 10-character masking rule applies.
            mobileNumber = intent.getStringExtra(getString(R.string.str_code_sent_via));
            tvSentCodeVia.setText(mobileNumber.substring(0, 2) + getString(R.string
                    .str_code_sent_via) + mobileNumber.substring(7, 10));
            setGifFile(PHONE_GIF);
        }

        if (intent.hasExtra("isFromNotification")) {
            isFromNoti = intent.getBooleanExtra("isFromNotification", false);
            fromLogin = true;
        }

        // Started at once, so resending is blocked for the first 30 seconds.
        setCountDown();
    }

    /**
     * Any running timer is cancelled first, so only one timer ever writes to tvResendOtp when this
     * is called again after a resend.
     */
    private synchronized void setCountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 29500 ms gives 29 and, through
                // Constants.getTwoDigit, the label "00:29".
                tvResendOtp.setText("00:" + Constants.getTwoDigit((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // onClick compares against this exact text, so both places must change together.
                tvResendOtp.setText("RESEND");
                cancel();
            }
        }.start();
    }

    private void setGifFile(String file) {
        Glide.with(this).load(file).into(ivLogo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnVerifyOtp:
                // The click does nothing unless exactly six characters were entered; fromLogin is
                // checked before codeSentSMS, so login mode wins over the phone or email choice.
                if (edtOtp.getText().toString().length() == 6) {
                    if (fromLogin)
                        login_otp_verify_call(edtOtp.getText().toString().trim());
                    else if (codeSentSMS)
                        sms_otp_verify(edtOtp.getText().toString().trim());
                    else
                        email_otp_verify(edtOtp.getText().toString().trim());
                }
                break;

            case R.id.tvResendOtp:
                // While counting, the label reads "00:ss" and taps are ignored.
                if (tvResendOtp.getText().toString().equals("RESEND")) {
                    // Email is resent only outside login mode with codeSentSMS false; every other
                    // case resends to mobileNumber.
                    if (!fromLogin && !codeSentSMS) {
                        send_email_otp(email);
                    } else {
                        send_phone_otp(mobileNumber);
                    }
                }
                break;
        }
    }

    private void redirectDashboard() {

        // The key defaults to true when missing, so ApiService starts only once the key has been
        // written as false and a network is available.
        if (!Preferences.getAppPrefBool("key_first_load_api", true)) {
            if (Utils.isNetworkAvailable(this))
                startService(new Intent(this, ApiService.class));
        }

        // Resets a static flag on the dashboard before launching it; the notification flag is
        // passed on to it.
        DashBoardActivity.isResumed = false;
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.putExtra("isFromNotification", isFromNoti);
        startActivity(intent);
        finish();
    }

    private void redirectSubscribePlan() {
        Intent intent = new Intent(this, SubscribePackActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Login verification sends only the stored ids, token and the code, without a phone number or
     * email.
     */
    private void login_otp_verify_call(String otp) {
        DialogUtils.loadingDialog(this, "Please wait");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("otp", otp);

        RestClient.post(this, RestClient.getEndPoint().login_otp_verify(jsonObject), this);
    }

    private void sms_otp_verify(String otp) {
        DialogUtils.loadingDialog(this, "Please wait");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("otp", otp);
        jsonObject.addProperty("phone_number", mobileNumber);

        RestClient.post(this, RestClient.getEndPoint().sms_otp_verify(jsonObject), this);
    }

    private void send_phone_otp(String phone_number) {
        DialogUtils.loadingDialog(this, "Sending OTP on your mobile number");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("phone_number", phone_number);

        RestClient.post(this, RestClient.getEndPoint().send_phone_otp(jsonObject), this);
    }

    private void send_email_otp(String email) {
        DialogUtils.loadingDialog(this, "Sending OTP on your email address");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("email", email);

        RestClient.post(this, RestClient.getEndPoint().send_email_otp(jsonObject), this);

    }

    private void email_otp_verify(String otp) {
        DialogUtils.loadingDialog(this, "Please wait");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("otp", otp);
        jsonObject.addProperty("email", email);
        RestClient.post(this, RestClient.getEndPoint().email_otp_verify(jsonObject), this);
    }

    /**
     * The empty body makes the back button do nothing, so the screen is left only through the
     * redirect methods or finishAndRedirectProfile.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCompleteResponse(String mEndPoint, JSONObject responseData) {
        // The loading dialog is closed first for every endpoint, including ones no case matches.
        DialogUtils.cancel();
        switch (mEndPoint) {
            // After a successful send the countdown restarts, replacing RESEND with the timer so
            // another resend needs a new 30-second wait.
            case "users/send_phone_otp":
                if (responseData != null) {
                    ToastHelper.displayInfo("OTP has been sent to your phone number", Gravity.CENTER);
                    Utils.saveProfileData(responseData);
                    setCountDown();
                }
                break;

            case "users/send_email_otp":
                if (responseData != null) {
                    ToastHelper.displayInfo("OTP has been sent to your email address", Gravity.CENTER);
                    Utils.saveProfileData(responseData);
                    setCountDown();
                }
                break;

            case "users/sms_otp_verify":
                if (responseData != null) {
                    Utils.saveProfileData(responseData);

                    // The flag is read back from Preferences after the response is saved; if it is
                    // not "1", nothing more happens and the user stays on this screen.
                    if (Preferences.getAppPrefString(Preferences.KEY_IS_PHONE_VERIFY).equals("1")) {
                        DialogUtils.showSuccessDialog(OtpVerifyActivity.this, "Your mobile number has been verified", "");
                        // The 2500 ms delay keeps the success dialog visible before it is
                        // cancelled and the flow moves on.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.cancel();
                                if (fromProfile) {
                                    finishAndRedirectProfile();
                                } else {
                                    // In sign-up, a verified phone with email still "0" turns this
                                    // same screen into email mode (flag, animation, label, cleared
                                    // input, stored email) and sends an email code, so the next
                                    // verify goes to email_otp_verify; flag values other than "0"
                                    // or "1" leave the user here.
                                    if (Preferences.getAppPrefString(Preferences.KEY_IS_EMAIL_VERIFY).equals("0")) {
                                        codeSentSMS = false;
                                        setGifFile(EMAIL_GIF);
                                        tvSentCodeVia.setText(Preferences.getAppPrefString(Preferences.KEY_API_EMAIL_ID));
                                        edtOtp.setText("");
                                        email = Preferences.getAppPrefString(Preferences.KEY_API_EMAIL_ID);
                                        send_email_otp(Preferences.getAppPrefString(Preferences.KEY_API_EMAIL_ID));
                                    } else if (Preferences.getAppPrefString(Preferences.KEY_IS_EMAIL_VERIFY).equals("1")) {
                                        redirectCreateAccount();
                                    }
                                }
                            }
                        }, 2500L);
                    }
                }
                break;

            case "users/email_otp_verify":
                if (responseData != null)
                    Utils.saveProfileData(responseData);

                // This check runs even when responseData is null, using whatever flag is already
                // stored.
                if (Preferences.getAppPrefString(Preferences.KEY_IS_EMAIL_VERIFY).equals("1")) {
                    DialogUtils.showSuccessDialog(OtpVerifyActivity.this, "Your email address has been verified", "");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.cancel();
                            if (fromProfile) {
                                finishAndRedirectProfile();
                            } else {
                                redirectCreateAccount();
                            }
                        }
                    }, 2500L);
                }
                break;

            case "users/login_otp_verify":
                // No flag is checked here: any completed response marks the login OTP as verified
                // (1) and opens the dashboard.
                Utils.saveProfileData(responseData);
                Preferences.writeSharedPreferencesInt("key_login_otp_verify", 1);
                redirectDashboard();
                break;

        }
    }

    private void finishAndRedirectProfile() {
        // Hands the original intent back to the caller with the OLD_USER_OTP result code before
        // closing.
        setResult(Constant.OLD_USER_OTP, getIntent());
        finish();
    }

    private void redirectCreateAccount() {
        Intent intent = new Intent(this, TermsConditionsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only the dialog is closed and the error shown; the mode flags and timer are unchanged, so
     * the user can retry.
     */
    @Override
    public void onFailureResponse(String mEndPoint, String error) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(error);

    }
}
