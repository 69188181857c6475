/*
 * Shows the light and fan remote screen with a "REMOTE" title and a "Room Name" toolbar label, and
 * goes back when the back icon is tapped.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.jalrino.app.R;

public class RemoteLightFanActivity extends BaseActivityChirag {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_light_fan);
        setToolbar();
        updateToolbar();
    }

    private void updateToolbar() {
        txtTitle.setText("REMOTE");
        tvSetting.setText("Room Name");
        // 12 is in scaled pixels, so the label follows the user's font size setting.
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.ivBack){
            onBackPressed();
        }
    }
}
