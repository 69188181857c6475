package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalrino.app.R;
import com.jalrino.service.ApiService;

/**
 * The home screen that login, OTP verification and sign-up lead to.
 */
public class DashBoardActivity extends BaseActivityChirag {
    /** False until the dashboard has been shown since the last login. */
    public static boolean isResumed;
    /** True while the dashboard is alive; other screens then leave Wi-Fi and service work to it. */
    public static boolean isRunnig;
    /** Set when the settings screen was opened from here. */
    public static boolean wasSettingPage;
    /** The target of the data sync's progress. */
    public static int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        setToolbar();
        setTitleName(getString(R.string.app_name));
        isRunnig = true;
        // The callers clear isResumed on the way in from login: the home is then synced.
        if (!isResumed) {
            startService(new Intent(this, ApiService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onDestroy() {
        isRunnig = false;
        super.onDestroy();
    }
}
