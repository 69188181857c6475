/*
 * Shows the about screen under the shared toolbar with the settings icon hidden, and fills the
 * version line from the build's VERSION_NAME through the str_version format string.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;

import com.jalrino.app.BuildConfig;
import com.jalrino.app.R;
import com.jalrino.view.TextView;

/**
 * The settings' About Us entry: what the app is, and the version installed.
 */
public class AboutUsActivity extends BaseActivityChirag {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setToolbar();
        setTitleName(getString(R.string.title_about_us));
        tvSetting.setVisibility(View.GONE);
        TextView tvVersion = findViewById(R.id.tvVersion);
        // The version comes from BuildConfig, so it always matches the installed build rather than
        // any stored value.
        tvVersion.setText(getString(R.string.str_version, BuildConfig.VERSION_NAME));
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
