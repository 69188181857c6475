package com.jalrino.activity;

import android.os.Bundle;

import com.jalrino.app.R;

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
