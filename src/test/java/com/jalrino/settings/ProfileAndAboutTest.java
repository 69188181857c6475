/*
 * Checks that the profile screen replaces stale stored values with what the test server returns,
 * and that About Us shows its title and the app version.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalrino.AppTest;
import com.jalrino.activity.AboutUsActivity;
import com.jalrino.activity.UserProfileActivity;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import org.junit.Test;

/** The settings' Profile and About Us entries. */
public class ProfileAndAboutTest extends AppTest {

    @Test
    public void theProfileShowsWhatTheServerHolds() {
        signIn();
        // What this device last stored is out of date.
        Preferences.writeSharedPreferences("user_name", "Old Name");
        Preferences.writeSharedPreferences(Preferences.KEY_IS_EMAIL_VERIFY, "0");
        UserProfileActivity profile = launch(new Intent(context, UserProfileActivity.class));
        // The name changes only when the get_profile reply is applied, so waiting on it places the
        // later checks after that reply.
        waitFor(() -> text(profile, R.id.tvName).equals("Demo Owner"));
        assertEquals(1, server.received("users/get_profile").size());
        assertEquals("9876543210", text(profile, R.id.tvPhone));
        assertEquals("owner@home.test", text(profile, R.id.tvEmail));
        assertEquals("Verified", text(profile, R.id.tvEmailVerify));
        // Applying the reply also rewrites the stored email-verified flag from 0 to 1.
        assertEquals("1", Preferences.getAppPrefString(Preferences.KEY_IS_EMAIL_VERIFY));
    }

    @Test
    public void aboutUsShowsTheVersion() {
        AboutUsActivity about = launch(new Intent(context, AboutUsActivity.class));
        assertEquals("About Us", text(about, R.id.text_title));
        // contains rather than equals, so text around the version number is allowed.
        assertTrue(text(about, R.id.tvVersion).contains("1.1.46"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
