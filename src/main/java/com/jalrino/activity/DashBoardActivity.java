package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalrino.app.R;
import com.jalrino.entity.AddressModel;
import com.jalrino.service.ApiService;
import com.jalrino.tools.Preferences;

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

    /**
     * The address choice of AddressSelectionDialogFragment: stores the chosen address (its id and
     * security code) and whether to remember the choice, as SettingsActivity.setAddressSelection does.
     */
    public void setAddressSelection(AddressModel addmodel, boolean isRemeber) {
        Preferences.writeSharedPreferencesBool("key_address_remember", isRemeber);
        Preferences.writeSharedPreferencesInt("address_id", Integer.parseInt(addmodel.getApiId()));
        Preferences.writeSharedPreferences("security_code", addmodel.getAddSecurityCode());
    }

    @Override
    protected void onDestroy() {
        isRunnig = false;
        super.onDestroy();
    }
}
