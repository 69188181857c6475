/*
 * Decides at launch whether to skip straight to the dashboard or show the login form, using flags
 * saved in Preferences: the subscription flag, alternate-number login, registration state, the
 * OTP-verify state and "remember". On first use of the form it seeds the local database from a
 * bundled CSV asset and two string-array resources. The login and forgot-password actions post
 * JSON through RestClient with this activity as listener. Replies come back to onCompleteResponse,
 * which branches on the endpoint path. A successful forgot-password reply opens a dialog whose
 * input is sent to the OTP-verify endpoint.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entChannelModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the click listener for the login screen and the ApiRequestListener for every
 * request it sends, so all server replies arrive in onCompleteResponse or onFailureResponse.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiRequestListener {
  private TextInputEditText et_uname, et_pass;
  private CheckBox chk_remember;
  private Button btn_login;
  /**
   * Read from the launching intent and passed on to the dashboard or OTP screen; when true, the
   * login button is tapped automatically once the form is bound.
   */
  boolean isFromNoti = false;
  /**
   * Assigned only in insertChannelData, so insertSprinklerZoneList depends on running after it.
   */
  private DbHelperOperations db;
  private FirebaseCrashlytics crashlytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    crashlytics = FirebaseCrashlytics.getInstance();
    crashlytics.didCrashOnPreviousExecution();
    setContentView(R.layout.activity_login);
    if (getIntent().hasExtra("isFromNotification")) {
      isFromNoti = getIntent().getBooleanExtra("isFromNotification", false);
    }
    // The flag is written at the end of addShortcut, so the shortcut broadcast goes out once
    // unless preferences are cleared.
    if (!Preferences.getAppPrefBool("key_shortcut_create", false)) {
      addShortcut();
    }

    // Wi-Fi data transfer mode needs Wi-Fi switched on
    WifiManager mng=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // Any stored mode other than "1" (case-insensitive) leaves the Wi-Fi state as it is.
    if(!mng.isWifiEnabled()&& Preferences.getAppPrefString("key_data_transfer_mode").equalsIgnoreCase("1")){
      mng.setWifiEnabled(true);
    }

    // Subscribed users take the first branch. Others go to the dashboard only when a user id is
    // stored and "remember" is true, and otherwise see the login form.
    if (Preferences.getAppPrefString(Preferences.KEY_HAS_SUBSCRIPTION).equals("1")){
      if (Preferences.getAppPrefBool(Preferences.KEY_LOGIN_VIA_ALTERNATE_NUMBER,false)){
        redirectDashboard();
      }else if (!Preferences.getAppPrefBool(Preferences.KEY_LOGIN_VIA_ALTERNATE_NUMBER,false)){
        // Unregistered users, users whose OTP step is still pending (flag 0), and users who did
        // not tick "remember" all get the login form. For example, registered "1", OTP flag 1 and
        // remember true falls through to the dashboard redirect below.
        if (Preferences.getAppPrefString(Preferences.KEY_IS_REGISTERED).equals("0")
                || Preferences.getAppPrefInt("key_login_otp_verify",-1)==0
                || !Preferences.getAppPrefBool("remember", false)){
          initialSetup();
        }
        else if(Preferences.getAppPrefString(Preferences.KEY_IS_REGISTERED).equals("1")){
          if (Preferences.getAppPrefInt("key_login_otp_verify",-1)==0){
            Preferences.writeSharedPreferencesInt("key_login_otp_verify",1);
            redirectDashboard();
            return;
          }
          else if (Preferences.getAppPrefInt("key_login_otp_verify",-1)==1)
            redirectDashboard();
        }
      }
    }else {
      if (Utils.isEmptyString(Preferences.getAppPrefString("user_id"))) {
        initialSetup();
      } else {
        if (!Preferences.getAppPrefBool("remember", false)) {
          initialSetup();
        } else
          redirectDashboard();
      }
    }

  }

  private void addShortcut() {
    Intent shortcutIntent = new Intent(getApplicationContext(),LoginActivity.class);

    shortcutIntent.setAction(Intent.ACTION_MAIN);
    Intent addIntent = new Intent();
    addIntent
            .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
            Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
    // Asks the receiver not to add a second shortcut when one with this name already exists.
    addIntent.putExtra("duplicate", false);
    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    getApplicationContext().sendBroadcast(addIntent);
    Preferences.writeSharedPreferencesBool("key_shortcut_create",true);
  }

  /**
   * Must run before any click handling, because onCreateCall is what binds the input fields that
   * onClick and the response handler read.
   */
  private void initialSetup() {
    System.out.println("Init " + Preferences.getAppPrefString("ip_address"));
    if (Preferences.getAppPrefString("ip_address").equalsIgnoreCase("")) {
      Preferences.writeSharedPreferences("ip_address", "192.168.0.201");
    }
    // A missing "is_first" counts as true, so seeding runs on the first pass. The flag is cleared
    // afterwards so later launches skip it.
    if (Preferences.getAppPrefBool("is_first", true)) {
      dbInsert();
      Preferences.writeSharedPreferencesBool("is_first", false);
    }
    onCreateCall();
  }

  private void onCreateCall() {
    et_uname = findViewById(R.id.edtUsername);
    et_pass = findViewById(R.id.edtPass);
    chk_remember = findViewById(R.id.chk_remember);
    btn_login = findViewById(R.id.btn_login);
    btn_login.setOnClickListener(this);
    // Simulates a tap so the same field validation and login request in onClick run without user
    // input.
    if(isFromNoti) btn_login.callOnClick();
  }

  private void dbInsert() {
    insertChannelData();
  }

  /**
   * Reads the asset line by line and turns each comma-separated row into one channel row. Columns
   * 0 and 1 are stored as text, and columns 2 to 7 go through Utils.getNumber. When the asset
   * cannot be opened, br stays null, no rows are read, and sprinkler and zone seeding still runs.
   */
  private void insertChannelData() {
    db = new DbHelperOperations(this);
    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(getAssets().open("oob_automation_name_number.csv")));
    } catch (IOException e) {
      e.printStackTrace();
    }
    try {
      String line;
      // The first readLine happens here so that an empty asset skips the do-while body completely.
      if ((line = br != null ? br.readLine() : null) != null) {
        do {
          Debug.trace("LINE " + line);
          // A row needs at least eight comma-separated fields; fewer would make s[7] throw
          // ArrayIndexOutOfBoundsException.
          String[] s = line.split(",");
          entChannelModel ent = new entChannelModel();
          ent.setCHANNEL_NAME(s[0]);
          ent.setCHANNEL_IMAGE(s[1]);
          ent.setGTPL_CODE(Utils.getNumber(s[2]));
          ent.setDISTV_CODE(Utils.getNumber(s[3]));
          ent.setAIRTEL_CODE(Utils.getNumber(s[4]));
          ent.setVIDEOCON_CODE(Utils.getNumber(s[5]));
          ent.setTATASKY_CODE(Utils.getNumber(s[6]));
          ent.setRELIANCE_CODE(Utils.getNumber(s[7]));
          // This code is not read from the file and is stored as 0 for every row.
          ent.setJIO_CODE(0);
          db.insertChannals(ent);
        } while ((line = br.readLine()) != null);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    insertSprinklerZoneList();
  }


  /**
   * Pairs the two arrays by index: item i of sprinkler_item is stored with item i of zone_item.
   * zone_item must be at least as long as sprinkler_item, or get(i) throws.
   */
  private void insertSprinklerZoneList() {
    List<String> sprinklerList = Arrays.asList(getResources().getStringArray(R.array.sprinkler_item));
    List<String> zoneList = Arrays.asList(getResources().getStringArray(R.array.zone_item));
    for (int i = 0; i < sprinklerList.size(); i++) {
      db.insertSprinklerZoneList(sprinklerList.get(i), zoneList.get(i));
    }
  }

  private void redirectOTPVerify() {
    crashlytics.setCustomKey("user_id", Preferences.getAppPrefString("user_id"));
    crashlytics.setCustomKey("user_name", Preferences.getAppPrefString("user_name"));
    // The typed phone number is passed under a key taken from a string resource, so the OTP screen
    // has to read it with that same resource string.
    Intent intent = new Intent(this, OtpVerifyActivity.class).putExtra("isFromNotification", isFromNoti).putExtra(getString(R.string.str_code_sent_via),et_uname.getText().toString());
    startActivity(intent);
    finish();
  }

  private void redirectSubscribePlan() {
    Intent intent = new Intent(this, SubscribePackActivity.class);
    startActivity(intent);
    finish();
  }

  private void redirectDashboard() {
    crashlytics.setCustomKey("user_id", Preferences.getAppPrefString("user_id"));
    crashlytics.setCustomKey("user_name", Preferences.getAppPrefString("user_name"));
    // Reset before the dashboard starts; the flag lives on DashBoardActivity and is shared across
    // instances.
    DashBoardActivity.isResumed = false;
    Intent intent = new Intent(this, DashBoardActivity.class).putExtra("isFromNotification", isFromNoti);
    // This activity is finished after starting the dashboard, so Back does not return to the login
    // form.
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    finish();
  }

  @Override
  public void onClick(View v) {
    // Only the login button gets this listener in the code shown. The other ids act only if a
    // layout assigns this activity to those views.
    switch (v.getId()) {
      case R.id.btn_login:
      case R.id.logo:
        if (et_uname.length() > 0 && et_pass.length() > 0)
          loginApiCall();
        else
          ToastHelper.displayInfo(getString(R.string.error_enter_credential), Gravity.CENTER);
        break;
      case R.id.tvForgotPass:
        if (et_uname.length() > 0)
          forgotPass();
        else
          ToastHelper.displayInfo(getString(R.string.error_enter_Mobile));
        break;
      case R.id.tvSignIn:
        Intent signin = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivity(signin);
        finish();
        break;
    }
  }

  /**
   * Shows a loading dialog that stays up until onCompleteResponse or onFailureResponse cancels it.
   */
  private void loginApiCall() {
    DialogUtils.loadingDialog(this, "Please wait..");
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("phone_number", et_uname.getText().toString());
    jsonObject.addProperty("password", et_pass.getText().toString());
    jsonObject.addProperty("operating_system", "android");
    jsonObject.addProperty("android_version", Utils.getAndroidVersion());
    jsonObject.addProperty("ios_version", "");
    jsonObject.addProperty("device_name", Utils.getDeviceName());
    RestClient.postGetAllResponse(this, RestClient.getEndPoint().LOGIN(jsonObject), this);
  }
  private void forgotPass() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("phone_number", et_uname.getText().toString());
    RestClient.postGetAllResponse(this, RestClient.getEndPoint().FORGOT_PASSWORD(jsonObject), this);
  }

  /**
   * Sends the code from the reset dialog as "otp" together with the new password, the user id from
   * the forgot-password reply, and the phone number still in the login field.
   */
  private void verifyOtpApi(String otp, String pass,String user_id) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("phone_number", et_uname.getText().toString());
    jsonObject.addProperty("otp", otp);
    jsonObject.addProperty("password", pass);
    jsonObject.addProperty("user_id", user_id);
    RestClient.postGetAllResponse(this, RestClient.getEndPoint().VERIFY_OTP(jsonObject), this);
  }
  /**
   * The dialog cannot be closed by touching outside it; only a valid submit dismisses it.
   */
  void showPassResetDialog(String user_id) {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_reset_pass);
    dialog.setCanceledOnTouchOutside(false);
    TextView tv_title = dialog.findViewById(R.id.tv_title);
    tv_title.setText(R.string.reset_password);
    EditText et_old_pass = dialog.findViewById(R.id.et_old_pass);
    EditText et_new_pass = dialog.findViewById(R.id.et_new_pass);
    dialog.show();
    Button btn_ok = dialog.findViewById(R.id.btn_ok);
    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String old = et_old_pass.getText().toString(), newpa = et_new_pass.getText().toString();
        if(!old.isEmpty()&&!newpa.isEmpty()){
          // The first field is the code sent as "otp". A value such as "12345" (five characters)
          // shows the code-length error and leaves the dialog open.
          if(old.length()<6){
            ToastHelper.displayInfo(getString(R.string.error_enter_six_digit_otp));
          }else if (newpa.length()<6){
            ToastHelper.displayInfo(getString(R.string.error_new_pass_six_lengh));
          }
          else {
            // The dialog is dismissed before the request, so a failed verification needs a new
            // forgot-password round to enter the code again.
            dialog.dismiss();
            verifyOtpApi(old,newpa,user_id);
          }
        }else {
          ToastHelper.displayInfo(getString(R.string.error_enter_value));
        }
      }
    });
  }
  /**
   * Cancels any loading dialog first, including for forgot-password, which never opened one. Each
   * endpoint uses the same reply convention: status 1 means success, error 1 shows the first
   * message in the "errors" array, and anything else shows the top-level "message".
   */
  @Override
  public void onCompleteResponse(String webService, JSONObject jsonObject) {
    DialogUtils.cancel();
    switch (webService) {
      case "users/login":
        if (jsonObject.optInt("status") == 1) {
          JSONObject data_obj = jsonObject.optJSONObject("data");
          Utils.saveProfileData(data_obj);
          Preferences.writeSharedPreferences("username", et_uname.getText().toString());
          // Both values are written so that a login without the box ticked overrides an earlier
          // true, and the next launch shows the form again.
          if (chk_remember.isChecked()) {
            Preferences.writeSharedPreferencesBool("remember", true);
          } else {
            Preferences.writeSharedPreferencesBool("remember", false);
          }

          String alternatePhoneNUmber = data_obj.optString("alternate_phone_number");
          String phoneNumber = data_obj.optString("phone_number");
          // The subscription flag is read after saveProfileData has processed the reply.
          // Unsubscribed users go to the dashboard with no OTP step.
          if (Preferences.getAppPrefString(Preferences.KEY_HAS_SUBSCRIPTION).equals("0")) {
            redirectDashboard();
          }
          else if (et_uname.getText().toString().equals(alternatePhoneNUmber) && Preferences.getAppPrefString(Preferences.KEY_HAS_SUBSCRIPTION).equals("1")) {
            Preferences.writeSharedPreferencesBool(Preferences.KEY_LOGIN_VIA_ALTERNATE_NUMBER, true);
            redirectDashboard();
          }else if (et_uname.getText().toString().equals(phoneNumber) && Preferences.getAppPrefString(Preferences.KEY_HAS_SUBSCRIPTION).equals("1")) {
            Preferences.writeSharedPreferencesInt("key_login_otp_verify", 0);
             redirectOTPVerify();
          }

        } else if (jsonObject.optInt("error") == 1) {
          JSONArray jsonArray = jsonObject.optJSONArray("errors");
          JSONObject jsonObject1 = jsonArray.optJSONObject(0);
          ToastHelper.displayInfo(jsonObject1.optString("message"));
        } else {
          ToastHelper.displayInfo(jsonObject.optString("message"));
        }
        break;
      case "users/forgot_password":
        if (jsonObject.optInt("status") == 1) {
          ToastHelper.displayInfo(jsonObject.optString("message"));
          JSONObject data_obj = jsonObject.optJSONObject("data");
          showPassResetDialog(data_obj.optString("user_id"));
        } else if (jsonObject.optInt("error") == 1) {
          JSONArray jsonArray = jsonObject.optJSONArray("errors");
          JSONObject jsonObject1 = jsonArray.optJSONObject(0);
          ToastHelper.displayInfo(jsonObject1.optString("message"));
        } else {
          ToastHelper.displayInfo(jsonObject.optString("message"));
        }
        break;
      // A successful verification only shows the server message; the user stays on the login form
      // to sign in with the new password.
      case "users/verify_forgot_otp":
        if (jsonObject.optInt("status") == 1) {
          ToastHelper.displayInfo(jsonObject.optString("message"));
        } else if (jsonObject.optInt("error") == 1) {
          JSONArray jsonArray = jsonObject.optJSONArray("errors");
          JSONObject jsonObject1 = jsonArray.optJSONObject(0);
          ToastHelper.displayInfo(jsonObject1.optString("message"));
        } else {
          ToastHelper.displayInfo(jsonObject.optString("message"));
        }
    }
  }

  /**
   * Transport-level failures for any endpoint close the loading dialog and show the given message.
   */
  @Override
  public void onFailureResponse(String webService, String message) {
    DialogUtils.cancel();
    ToastHelper.displayInfo(message);
  }
}
