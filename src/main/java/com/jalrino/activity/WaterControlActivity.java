/*
 * Decides in onResume which water screen applies. Without a stored capacity it opens
 * SettingsWaterActivity, and for a flat it opens WaterControlFlatActivity; both times this screen
 * closes. Otherwise showLevel compares the first stored water-level row against the capacity.
 * Because the checks run on every resume, settings changed from the gear take effect when the user
 * comes back.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.WaterLevelModel;
import com.jalrino.tools.Preferences;
import com.jalrino.view.TextView;

import java.util.ArrayList;

/**
 * The water level of a bungalow's own tank: the capacity set in SettingsWaterActivity and the
 * water now available in the tank the server reported (the stored water-level rows), as litres
 * and as a share of the capacity. A home set up as a flat goes to WaterControlFlatActivity.
 */
public class WaterControlActivity extends BaseActivityChirag {

    private TextView tvTank, tvCapacity, tvAvailable, tvLevel;
    private ProgressBar pbLevel;
    private DbHelperOperations db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_control);
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_water_level));
        tvSetting.setVisibility(View.VISIBLE);
        tvTank = (TextView) findViewById(R.id.tvTank);
        tvCapacity = (TextView) findViewById(R.id.tvCapacity);
        tvAvailable = (TextView) findViewById(R.id.tvAvailable);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        pbLevel = (ProgressBar) findViewById(R.id.pbLevel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY).isEmpty()) {
            startActivity(new Intent(this, SettingsWaterActivity.class));
            finish();
            return;
        }
        if (!Preferences.getAppPrefBool(Preferences.KEY_IS_BUNGALOW, true)) {
            startActivity(new Intent(this, WaterControlFlatActivity.class));
            finish();
            return;
        }
        showLevel();
    }

    private void showLevel() {
        // SettingsWaterActivity stores only digit strings under this key, which parseInt reads.
        int capacity = Integer.parseInt(Preferences.getAppPrefString(Preferences.KEY_TOTAL_CAPACITY));
        tvCapacity.setText(capacity + " " + getString(R.string.litre));
        ArrayList<WaterLevelModel> tanks = db.getWaterLevelList(db.waterLevelHouseType());
        if (tanks.isEmpty()) {
            tvTank.setText(R.string.no_tank_data);
            return;
        }
        // Only the first row is shown, even when several tanks are stored.
        WaterLevelModel tank = tanks.get(0);
        tvTank.setText(tank.getW_UGT_NO() + " / " + tank.getW_TRT_NO());
        // An empty value counts as 0, and the cast drops any fraction, so "350.7" becomes 350.
        int available = tank.getW_CURRENT_AVAILABLE().isEmpty() ? 0 : (int) Float.parseFloat(tank.getW_CURRENT_AVAILABLE());
        // Integer percent, capped at 100, and 0 when the capacity is 0. For example, 350 of 1000
        // gives 35, and 1200 of 1000 gives 100.
        int percent = capacity > 0 ? Math.min(100, available * 100 / capacity) : 0;
        tvAvailable.setText(available + " " + getString(R.string.litre));
        tvLevel.setText(percent + "%");
        pbLevel.setProgress(percent);
    }

    @Override
    public void onSetting() {
        startActivity(new Intent(this, SettingsWaterActivity.class));
    }
}
