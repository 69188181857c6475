package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.jalrino.app.R;
import com.jalrino.helper.ToastHelper;
import com.jalrino.tools.Preferences;
import com.jalrino.view.EditText;

/**
 * The water settings: the tank's total capacity in litres and whether the home is a bungalow (its
 * own tank, WaterControlActivity) or a flat (the building's usage chart, WaterControlFlatActivity).
 * Both water screens send the user here while no capacity is stored.
 */
public class SettingsWaterActivity extends BaseActivityChirag {

    private EditText edtCapacity;
    private RadioButton rbBungalow, rbFlat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_water);
        setToolbar();
        setTitleName(getString(R.string.title_water_settings));
        tvSetting.setVisibility(View.GONE);
        edtCapacity = (EditText) findViewById(R.id.edtCapacity);
        rbBungalow = (RadioButton) findViewById(R.id.rbBungalow);
        rbFlat = (RadioButton) findViewById(R.id.rbFlat);
        edtCapacity.setText(Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY));
        // With nothing stored, the home counts as a bungalow.
        boolean bungalow = Preferences.getAppPrefBool(Preferences.KEY_IS_BUNGALOW, true);
        rbBungalow.setChecked(bungalow);
        rbFlat.setChecked(!bungalow);
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
    }

    /** Stores the capacity (whole litres, read as a number by the water screens) and the house type. */
    private void save() {
        String capacity = edtCapacity.getText().toString().trim();
        // Digits only, so "1000" passes, while an empty field, "10.5", "-5" and "1 000" fail.
        // Leading zeros pass.
        if (!capacity.matches("[0-9]+")) {
            ToastHelper.displayCustomToast(getString(R.string.msg_enter_capacity));
            return;
        }
        // Stored as the digit string, not as a number.
        Preferences.writeSharedPreferences(Preferences.KEY_TOTAL_CAPACITY, capacity);
        // Flat is stored as "not a bungalow".
        Preferences.writeSharedPreferencesBool(Preferences.KEY_IS_BUNGALOW, rbBungalow.isChecked());
        // Closes only after a valid save. Invalid input keeps the screen open with nothing stored.
        finish();
    }
}
