/*
 * Checks the login screen the launcher opens. Its login button shows. An empty login shows the
 * enter-credential toast and posts nothing to users/login. The sign-up link starts SignUpActivity
 * and finishes the login screen. Each test launches the app afresh through the AppTest setup, so
 * no state passes between tests.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrino.AppTest;
import com.jalrino.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void theLauncherOpensTheLoginScreen() {
        Activity login = launchApp();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void anEmptyLoginAsksForCredentialsAndSendsNothing() {
        Activity login = launchApp();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.error_enter_credential), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("users/login").isEmpty());
    }

    @Test
    public void theSignUpLinkOpensSignUp() {
        Activity login = launchApp();
        login.findViewById(R.id.tvSignIn).performClick();
        Activity signUp = launch(nextStarted());
        assertTrue(signUp instanceof SignUpActivity);
        assertTrue(login.isFinishing());
    }
}
