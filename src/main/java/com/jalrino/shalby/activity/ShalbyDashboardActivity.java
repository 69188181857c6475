/*
 * Dashboard screen that shows the company logo stored in preferences and opens the member, floor,
 * grouping or panel screens from its tap targets.
 */
package com.jalrino.shalby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrino.activity.AppliancesGroupingActivity;
import com.jalrino.activity.BaseActivityChirag;
import com.jalrino.activity.RoomActivity;
import com.jalrino.activity.UserActivity;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

public class ShalbyDashboardActivity extends BaseActivityChirag {
    private ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shalby_dashboard);
        setToolbar();
        txtTitle.setText("Dashboard");
        tvSetting.setVisibility(View.GONE);
        init();
    }

    private void init() {
        ivLogo = findViewById(R.id.ivLogo);
        // The logo URL comes from the "company_logo" preference and is loaded into the image view.
        Utils.setImageFromUrl(this, ivLogo, Preferences.getAppPrefString("company_logo"));
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first. Ids not listed below get no further handling here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvAddMember:
                startActivity(new Intent(this, UserActivity.class));
                break;
            case R.id.tvFloor:
                startActivity(new Intent(this, FloorActivity.class));
                break;
            case R.id.tvGrouping:
                startActivity(new Intent(this, AppliancesGroupingActivity.class));
                break;
            case R.id.tvPanel:
                startActivity(new Intent(this, RoomActivity.class));
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes the activity after the default back handling.
        finish();
    }
}
