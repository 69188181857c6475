/*
 * Drives the account screens (login, forgotten password, sign-up with OTP, terms with a signature,
 * and the start screen's skip) through their views, as a user would tap them. Each test checks
 * three things: what the test server received, what was written to Preferences, and which activity
 * was started next. The helpers inherited from AppTest launch screens, read started intents and
 * poll conditions, so most steps click and then waitFor an outcome. Tests that change server-side
 * state on the shared server put it back in a finally block.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.AppTest;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.service.ApiService;
import com.jalrino.tools.Preferences;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, from the login screen against the cloud API stand-in. */
public class AccountTest extends AppTest {

    /**
     * Fills the phone, password and remember-me fields of a fresh login screen and taps login. It
     * returns at once without waiting, so callers must wait for the screen to finish or for a
     * toast before checking the result.
     */
    private Activity typeLogin(String phone, String password, boolean remember) {
        Activity login = launchApp();
        ((TextView) login.findViewById(R.id.edtUsername)).setText(phone);
        ((TextView) login.findViewById(R.id.edtPass)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.chk_remember)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Gives the class name of the next started intent's component, or null when no intent was
     * started.
     */
    private String nextScreen() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void logInOpensTheDashboardAndKeepsRememberMe() {
        // With remember-me ticked, a login should store the remember flag, a subscription value of
        // "0" and a non-empty api_token.
        Activity login = typeLogin(PHONE, PASSWORD, true);
        waitFor(login::isFinishing);
        assertEquals(DashBoardActivity.class.getName(), nextScreen());
        assertTrue(Preferences.getAppPrefBool("remember", false));
        assertEquals("0", Preferences.getAppPrefString(Preferences.KEY_HAS_SUBSCRIPTION));
        assertFalse(Preferences.getAppPrefString("api_token").isEmpty());
        // The password is not kept on the phone.
        assertEquals("", Preferences.getAppPrefString("password"));
    }

    @Test
    public void withASubscriptionTheMainNumberIsVerifiedByOtpAndTheAlternateGoesStraightIn() {
        // Gives this account a subscription on the server. The finally block puts back "0", so
        // later tests on the same server see the plain account again.
        server.setSubscription(PHONE, "1");
        try {
            Activity login = typeLogin(PHONE, PASSWORD, false);
            waitFor(login::isFinishing);
            assertEquals(OtpVerifyActivity.class.getName(), nextScreen());
            // A subscribed login by the main number leads to OTP verification, and it writes 0 to
            // this key.
            assertEquals(0, Preferences.getAppPrefInt("key_login_otp_verify", -1));

            // The same password through the account's second number skips the OTP and marks the
            // login as via the alternate number.
            login = typeLogin("9876500001", PASSWORD, false);
            waitFor(login::isFinishing);
            assertEquals(DashBoardActivity.class.getName(), nextScreen());
            assertTrue(Preferences.getAppPrefBool(Preferences.KEY_LOGIN_VIA_ALTERNATE_NUMBER, false));
        } finally {
            server.setSubscription(PHONE, "0");
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // A rejected login keeps the login screen open and shows the server's text. The count of
        // one login request shows the app did not retry.
        Activity login = typeLogin(PHONE, "Wrong@999", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(1, server.received("users/login").size());
    }

    @Test
    public void forgotPasswordChecksTheCodeAndNewPasswordThenVerifies() {
        Activity login = launchApp();
        ((TextView) login.findViewById(R.id.edtUsername)).setText(PHONE);
        login.findViewById(R.id.tvForgotPass).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reset = ShadowDialog.getLatestDialog();
        TextView code = reset.findViewById(R.id.et_old_pass), password = reset.findViewById(R.id.et_new_pass);

        // A three-digit code with a valid password triggers the six-digit-code error.
        code.setText("123");
        password.setText(PASSWORD);
        reset.findViewById(R.id.btn_ok).performClick();
        assertEquals(login.getString(R.string.error_enter_six_digit_otp), ShadowToast.getTextOfLatestToast());
        // The real code with a five-character password triggers the password-length error.
        // Together these check each field's rule on its own.
        code.setText(server.lastCode(PHONE));
        password.setText("12345");
        reset.findViewById(R.id.btn_ok).performClick();
        assertEquals(login.getString(R.string.error_new_pass_six_lengh), ShadowToast.getTextOfLatestToast());

        password.setText(PASSWORD);
        reset.findViewById(R.id.btn_ok).performClick();
        // Only when both fields are valid is verify_forgot_otp sent, and it carries the typed code
        // and the new password.
        waitFor(() -> !server.received("users/verify_forgot_otp").isEmpty());
        JsonObject sent = server.received("users/verify_forgot_otp").get(0);
        assertEquals(server.lastCode(PHONE), sent.get("otp").getAsString());
        assertEquals(PASSWORD, sent.get("password").getAsString());
    }

    @Test
    public void signUpVerifiesThePhoneByOtp() {
        Activity login = launchApp();
        login.findViewById(R.id.tvSignIn).performClick();
        Activity signUp = launch(nextStarted());
        TextView phone = signUp.findViewById(R.id.edtPhoneNumber);
        // An eight-digit number is refused on the phone, so no signup request reaches the server.
        phone.setText("90000001");
        signUp.findViewById(R.id.btnSubmit).performClick();
        assertTrue(server.received("users/signup").isEmpty());

        phone.setText("9000000001");
        signUp.findViewById(R.id.btnSubmit).performClick();
        waitFor(signUp::isFinishing);
        Activity otp = launch(nextStarted());
        assertTrue(otp instanceof OtpVerifyActivity);
        TextView code = otp.findViewById(R.id.edtOtp);

        // Picks a code that surely differs from the one the server issued. It is "111111" if the
        // real code happens to be "000000", and "000000" otherwise.
        code.setText("000000".equals(server.lastCode("9000000001")) ? "111111" : "000000");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(otp.isFinishing());

        code.setText(server.lastCode("9000000001"));
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        waitFor(otp::isFinishing);
        // The correct code finishes the OTP screen, stores the phone as verified ("1") and moves
        // on to the terms screen.
        assertEquals("1", Preferences.getAppPrefString(Preferences.KEY_IS_PHONE_VERIFY));
        assertEquals(TermsConditionsActivity.class.getName(), nextScreen());
    }

    @Test
    public void termsWithADrawnSignatureCreateTheAccountAndSyncTheHome() {
        Activity login = typeLogin(PHONE, PASSWORD, false);
        waitFor(login::isFinishing);
        nextStarted();
        Activity terms = launch(new Intent(context, TermsConditionsActivity.class));
        ((TextView) terms.findViewById(R.id.edtPassword)).setText(PASSWORD);
        ((TextView) terms.findViewById(R.id.edtConfPass)).setText(PASSWORD);
        ((android.widget.CheckBox) terms.findViewById(R.id.ckTermsNdConditions)).setChecked(true);
        terms.findViewById(R.id.btnSignUp).performClick();
        // With both passwords typed and the terms ticked, an empty signature pad still blocks
        // sign-up.
        assertEquals("Please sign your signature", ShadowToast.getTextOfLatestToast());

        View pad = terms.findViewById(R.id.signature);
        // Four touch events on the pad draw one stroke: down at (10,10), two moves, then up at
        // (120,80), 150 ms apart in total.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 120, 80, 0));
        terms.findViewById(R.id.btnSignUp).performClick();
        waitFor(terms::isFinishing);

        // The create_account request must mark the terms as accepted and carry the _files part.
        JsonObject sent = server.received("users/create_account").get(0);
        assertEquals("1", sent.get("is_accepted_terms").getAsString());
        assertNotNull(sent.get("_files"));
        Intent dashboard = nextStarted();
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        // Starting the dashboard and its services runs the sync. The water-level list request is
        // awaited before the local database is read.
        launch(dashboard);
        runStartedServices();
        waitFor(() -> !server.received("water_level_get_data/get_list").isEmpty());
        DbHelperOperations db = new DbHelperOperations(context);
        assertEquals(1, db.getAllAddress().size());
        assertEquals("JALHUB0001", db.getAllAddress().get(0).getAddSecurityCode());
    }

    @Test
    public void theStartSkipsTheLoginScreenOnlyForARememberedLogin() {
        // A stored user_id alone does not skip the login screen, so the start screen stays open.
        Preferences.writeSharedPreferences("user_id", "1");
        Activity start = launchApp();
        assertFalse(start.isFinishing());

        // Adding remember-me makes the start screen finish straight into the dashboard.
        Preferences.writeSharedPreferencesBool("remember", true);
        start = launchApp();
        assertTrue(start.isFinishing());
        assertEquals(DashBoardActivity.class.getName(), nextScreen());

        // A subscribed, registered user whose OTP value is 0 is kept on the login screen again.
        Preferences.writeSharedPreferences(Preferences.KEY_HAS_SUBSCRIPTION, "1");
        Preferences.writeSharedPreferences(Preferences.KEY_IS_REGISTERED, "1");
        Preferences.writeSharedPreferencesInt("key_login_otp_verify", 0);
        start = launchApp();
        assertFalse(start.isFinishing());
    }

    @Test
    public void theSyncFetchesTheHomeIntoTheLocalDatabase() throws Exception {
        signIn();
        // Reads the same home.json the server serves, from the working directory. Each table count
        // must equal the length of its JSON array.
        JsonObject home = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/home.json")))).getAsJsonObject();
        DbHelperOperations db = new DbHelperOperations(context);
        assertEquals(home.getAsJsonArray("modules").size(), db.getAllModules().size());
        assertEquals(home.getAsJsonArray("acs").size(), db.getListAC().size());
        assertEquals(home.getAsJsonArray("tvs").size(), db.getListTV().size());
        assertEquals(home.getAsJsonArray("sensors").size(), db.getSensorList().size());
        assertEquals(home.getAsJsonArray("gates").size(), db.getGateList().size());
        assertEquals(home.getAsJsonArray("door_locks").size(), db.getDoorLockList().size());
        assertEquals(home.getAsJsonArray("lifts").size(), db.getLiftList().size());
        assertEquals(home.getAsJsonArray("room_groups").size(), db.getRoomGroup().size());
        assertEquals("Ceiling Light", db.getApplianceFromModuleAndRoom("R01", "M01", "A").getName());
    }

    @Test
    public void theSyncGoesOnPastAListWithoutDataAndItsUpdatePromptOpensTheStore() throws Exception {
        signIn();
        ApiService sync = Robolectric.buildService(ApiService.class).create().get();
        // Feeds the sync a favourite-channels reply that has a status but no data. Sensor/get_list
        // being requested a second time shows the sync carried on past it.
        sync.onCompleteResponse("favourite_channels/get_list", new JSONObject().put("status", 1));
        waitFor(() -> server.received("sensor/get_list").size() == 2);

        // A reply with update_state 1 raises an update dialog. Its positive button must finish the
        // dashboard and open the app's store page.
        sync.responseModuleAllData(new JSONObject().put("login", 1).put("update_state", 1));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dashboard::isFinishing);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalrino.app", store.getDataString());
    }
}
