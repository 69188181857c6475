/*
 * Setup menu that sends each tapped option to its own setup screen and lets the user pick the
 * dashboard grid size. The home icon option, which opens DashboardSetupActivity, is hidden for
 * child members. The grid choice is stored in preferences as an index under
 * KEY_DASHBOARD_VIEW_TYPE.
 */
package com.jalrino.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalrino.app.R;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

public class DeviceSetupActivity extends BaseActivityChirag {

    TextView tvHomeIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setup);
        setToolbar();
        setTitleName(getString(R.string.title_setup));
        tvSetting.setVisibility(View.GONE);

        tvHomeIcon = (TextView) findViewById(R.id.tvHomeIcon);
        // Hiding the view means those users cannot reach DashboardSetupActivity from this screen.
        if(Utils.isChildMember()){
            tvHomeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The base class also sees every click after the switch, including ids the switch does not
     * list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRoomSelect:
                startActivity(new Intent(this, RoomSelectionActivity.class));
                break;
            case R.id.acSetup:
                startActivity(new Intent(this, ACSetupActivity.class));
                break;
            case R.id.tvRopeLight:
                startActivity(new Intent(this, RopeLightSetupActivity.class));
                break;
            case R.id.tvSetup:
                startActivity(new Intent(this, TVSetupActivity.class));
                break;
            case R.id.tvMusicSys:
                startActivity(new Intent(this, MusicSysSetupActivity.class));
                break;
            case R.id.curtainSetup:
                startActivity(new Intent(this, CurtainSetupActivity.class));
                break;
            case R.id.tvProjector:
                startActivity(new Intent(this, ProjectorSetupActivity.class));
                break;
            case R.id.tvAddressSetup:
                startActivity(new Intent(this, AddressSetupActivity.class));
                break;
            case R.id.tvDashboardViewType:
                showDashboardViewDialog();
                break;
            case R.id.tvHomeIcon:
                startActivity(new Intent(this, DashboardSetupActivity.class));
                break;

        }
        super.onClick(v);
    }

    /**
     * The option index is stored, not the label: 0 for 2x6, 1 for 3x6 and 2 for 4x6, with 1 used
     * when nothing has been saved yet.
     */
    private void showDashboardViewDialog() {

        final String gridItems[] = {"2x6", "3x6(Default)", "4x6"};
        // A one-element array lets the anonymous listener below change the choice while the
        // variable itself stays final.
        final int[] selectedItem = {Preferences.getAppPrefInt(Preferences.KEY_DASHBOARD_VIEW_TYPE, 1)};

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Dashboard Grid");

        alertDialog.setSingleChoiceItems(gridItems, selectedItem[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedItem[0] = which;
            }
        });

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Ok writes the preference; picking a row by itself stores nothing.
                Preferences.writeSharedPreferencesInt(Preferences.KEY_DASHBOARD_VIEW_TYPE, selectedItem[0]);
                dialog.cancel();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().cancel();
            }
        });

        alertDialog.create().show();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
