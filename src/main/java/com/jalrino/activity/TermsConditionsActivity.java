/*
 * Final sign-up step: the user sets a password, draws a signature and accepts the terms before the
 * account is created. Once every check in `isValidate` passes, the signature is written to a
 * temporary file and sent as a multipart create-account request. That request also carries the
 * stored user id, parent id and token. On success, profile data and the "remember" flag are saved
 * and the dashboard opens, after a 2.5 second success dialog when `user_id` equals `parent_id`.
 * System back is ignored, and a password-requirements popup owned by `Validation` follows the
 * password field.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrino.app.R;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.service.ApiService;
import com.jalrino.tools.BitmapUtil;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.tools.Validation;
import com.jalrino.view.CheckBox;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TermsConditionsActivity extends BaseActivityChirag implements ApiRequestListener {

    private CheckBox ckTermsNdConditions;
    private SignaturePad signature;
    private TextInputEditText edtPassword, edtConfPass;
    private TextInputLayout layPassword, layConfPass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        setToolbar();
        init();
        setCheckBoxText();
    }

    private void init() {
        setTitleName("Sign Up");
        tvSetting.setVisibility(View.GONE);
        ckTermsNdConditions = findViewById(R.id.ckTermsNdConditions);
        signature = findViewById(R.id.signature);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfPass = findViewById(R.id.edtConfPass);
        layPassword = findViewById(R.id.layPassword);
        layConfPass = findViewById(R.id.layConfPass);

        // Losing focus closes the requirements popup so it does not stay over other fields.
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Validation.cancelDialog();
                }
            }
        });
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is passed only when the popup must be opened. While it is already
                // showing, each keystroke calls again with null in its place.
                if (Validation.dialogPass == null) {
                    Validation.showPasswordVerificationDialog(TermsConditionsActivity.this, s, edtPassword);
                } else {
                    if (!Validation.dialogPass.isShowing()) {
                        Validation.showPasswordVerificationDialog(TermsConditionsActivity.this, s, edtPassword);
                    } else {
                        Validation.showPasswordVerificationDialog(TermsConditionsActivity.this, s, null);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setCheckBoxText() {
        String strTerms = getString(R.string.terms_and_conditions);
        SpannableString spannedString = new SpannableString(strTerms);

        // The span runs from index 9 to the end, so the first nine characters stay plain checkbox
        // text and the rest is an underlined blue link that opens the terms page in a browser.
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/terms-and-conditions/")));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.blue));
            }
        }, 9, spannedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ckTermsNdConditions.setText(spannedString);
        // Without `LinkMovementMethod` the span would never receive the tap.
        ckTermsNdConditions.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then this screen's own view ids. Because `onBackPressed` is
        // empty here, `ivBack` has no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnSignUp:
                isValidate();
                break;
            case R.id.ivClear:
                signature.clear();
                break;
        }
    }

    /**
     * With this empty, the screen is left through `finish` in `redirectDashboard` after a
     * successful request.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    private void isValidate() {
        // Clears old error messages first so that only the current failure is shown.
        layPassword.setErrorEnabled(false);
        layConfPass.setErrorEnabled(false);
        // Checks stop at the first failure; a 7-character password reports the length error and
        // nothing else.
        if (edtPassword.getText().toString().length() < 8) {
            layPassword.setError("Minimum 8 character Required");
        } else if (!Validation.isValidPassword(edtPassword.getText().toString())) {
            layPassword.setError("Password Not Valid\nFollow Popup List");
        } else if (!edtConfPass.getText().toString().equals(edtPassword.getText().toString())) {
            layConfPass.setError("Password not Match");
        } else if (signature.isEmpty()) {
            ToastHelper.displayInfo("Please sign your signature", Gravity.CENTER);
        } else if (!ckTermsNdConditions.isChecked()) {
            ToastHelper.displayInfo("Please accept Terms & Conditions", Gravity.CENTER);
        } else {
            // The signature is drawn on a transparent background, turned into bytes and written to
            // a temporary file whose path is passed on.
            String file = BitmapUtil.getTempFile(BitmapUtil.getBytesFromBitmap(signature.getTransparentSignatureBitmap()));
            create_account(file);
        }

    }

    private void create_account(String file) {
        DialogUtils.loadingDialog(this, "Creating Account..");
        RequestBody body_user_id = RestClient.getParam_Multipart(Preferences.getAppPrefString("user_id"));
        RequestBody body_parent_id = RestClient.getParam_Multipart(Preferences.getAppPrefString("parent_id"));
        RequestBody body_token = RestClient.getParam_Multipart(Preferences.getAppPrefString("api_token"));
        RequestBody body_password = RestClient.getParam_Multipart(edtPassword.getText().toString());
        // Always "1", since this method is reached only after the checkbox check passes.
        RequestBody body_confirmed_toc = RestClient.getParam_Multipart("1");

        // The file goes up under the form field name `signature_image`.
        MultipartBody.Part body_file = RestClient.getImage_MultipartFile(file, "signature_image");

        RestClient.post(this,
                RestClient.getEndPoint().create_account(body_user_id, body_parent_id
                        , body_token, body_password, body_confirmed_toc, body_file), this);
    }

    private void redirectDashboard() {
        // The service starts only when `key_first_load_api` is stored as false (it defaults to
        // true when absent) and a network is available.
        if (!Preferences.getAppPrefBool("key_first_load_api", true) && Utils.isNetworkAvailable(this))
            startService(new Intent(this, ApiService.class));
        Preferences.writeSharedPreferencesInt("key_login_otp_verify", 1);
        // Resets the dashboard's static flag before launching it.
        DashBoardActivity.isResumed = false;
        startActivity(new Intent(this, DashBoardActivity.class).putExtra("isFromNotification", false));
        finish();
    }

    @Override
    public void onCompleteResponse(String url, JSONObject object) {
        DialogUtils.cancel();
        // Only the create-account URL is handled; any other URL just closes the loading dialog.
        switch (url) {
            case "users/create_account":
                // A null reply skips saving and redirecting, so the user stays here with the
                // loading dialog closed.
                if (object != null) {
                    Utils.saveProfileData(object);
                    Preferences.writeSharedPreferencesBool("remember", true);
                    // Only an account whose user_id equals its parent_id gets the success dialog
                    // before the redirect. Any other account opens the dashboard directly.
                    if (Preferences.getAppPrefString("user_id")
                            .equals(Preferences.getAppPrefString("parent_id"))) {
                        DialogUtils.showSuccessDialog(this, "Your account is created successfully", "");
                        // After 2500 ms the success dialog is closed and the redirect runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.cancel();
                                redirectDashboard();
                            }
                        }, 2500);
                    } else {
                        redirectDashboard();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailureResponse(String url, String msg) {
        DialogUtils.cancel();
        // Shows the failure message as a toast, and the user stays on this screen.
        ToastHelper.displayInfo(msg);
    }
}
