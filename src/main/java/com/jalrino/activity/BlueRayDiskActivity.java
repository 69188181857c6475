/*
 * Sets up a screen from activity_blue_ray_disk. It installs the toolbar, then restyles it with a
 * large black dot in the settings slot and an empty, visible grouping label, and shows the menu
 * icon. After that it binds the layout's images and labels to fields and creates a database
 * helper. The only click handled here is the back button, which leaves the screen.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.view.TextView;

public class BlueRayDiskActivity extends BaseActivityChirag {
    /**
     * Bound from the layout by init.
     */
    private ImageView ivPowerOff, ivPowerOn, img_mute, img_play, img_repeatMusic, img_shuffle, normalProf, movieProf, musicProf, gameProf, img_leftSkip, img_rightSkip, ivmenu;
    private TextView txt_fm, txt_usb, txt_aux, txt_star, txt_back, txt_exit, tvVolPlus, tvVolMinus, tvChPlus, tvChMinus, tvOk, tvUp, tvDown, tvLeft, tvRight;
    private DbHelperOperations db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_ray_disk);
        setToolbar();
        // Must follow setToolbar because it changes the inherited toolbar views; it then calls
        // init to bind this screen's own views.
        updateToolbar();
    }

    private void updateToolbar() {
        tvGrouping.setVisibility(View.VISIBLE);
        // The settings slot is reused to show a single black dot at 40 sp.
        tvSetting.setText(".");
        tvSetting.setTextColor(getResources().getColor(R.color.black));
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        tvGrouping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvGrouping.setText("");
        ivMenu.setVisibility(View.VISIBLE);
        init();
    }

    private void init() {
        ivPowerOff = findViewById(R.id.ivPowerOff);
        ivPowerOn = findViewById(R.id.ivPowerOn);

        img_mute = findViewById(R.id.img_mute);
        img_play = findViewById(R.id.img_play);
        img_repeatMusic = findViewById(R.id.img_repeatMusic);
        img_shuffle = findViewById(R.id.img_shuffle);

        normalProf = findViewById(R.id.normalProf);
        movieProf = findViewById(R.id.movieProf);
        musicProf = findViewById(R.id.musicProf);
        gameProf = findViewById(R.id.gameProf);

        txt_fm = findViewById(R.id.txt_fm);
        txt_usb = findViewById(R.id.txt_usb);
        txt_aux = findViewById(R.id.txt_aux);
        txt_star = findViewById(R.id.txt_star);
        txt_back = findViewById(R.id.txt_back);
        txt_exit = findViewById(R.id.txt_exit);

        tvVolPlus = findViewById(R.id.tvVolPlus);
        tvVolMinus = findViewById(R.id.tvVolMinus);
        tvChPlus = findViewById(R.id.tvChPlus);
        tvChMinus = findViewById(R.id.tvChMinus);
        tvOk = findViewById(R.id.tvOk);
        tvUp = findViewById(R.id.tvUp);
        tvDown = findViewById(R.id.tvDown);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);

        img_leftSkip = findViewById(R.id.img_leftSkip);
        img_rightSkip = findViewById(R.id.img_rightSkip);
        ivmenu = findViewById(R.id.ivmenu);
        db = new DbHelperOperations(BlueRayDiskActivity.this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A back-button click runs the normal back navigation.
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
