/*
 * Runs a curtain's learning screen. It reads the curtain passed in the launching intent under
 * "pos", shows its name as the title, and turns each button tap into a text command sent through
 * the application's sendData while animating the curtain image. updateToolbar must run in onCreate
 * before any click, because sendStringToHardware reads mCurtain's room id and index.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.entity.entCurtain;
import com.jalrino.tools.Preferences;

public class CurtainLearningActivity extends BaseActivityChirag {

    private ImageView ivCurtain;

    private entCurtain mCurtain;
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_learning);
        setToolbar();
        updateToolbar();
        init();
    }

    private void updateToolbar() {
        // The extra must be present and be an entCurtain; without it mCurtain is null and the next
        // line throws.
        mCurtain = (entCurtain) getIntent().getSerializableExtra("pos");

        setTitleName(mCurtain.getCURTAIN_NAME());
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
    }

    private void init() {
        ivCurtain = findViewById(R.id.ivCurtain);

        // Loaded once and shared by Test and Start; each tap only changes its repeat mode before
        // starting it.
        animation = AnimationUtils.loadAnimation(this, R.anim.curtain_animaton);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.btnTest:
                sendStringToHardware("TEST");
                ivCurtain.setImageResource(R.drawable.curtain);
                // REVERSE makes each repeat play in the opposite direction, so the image moves
                // back and forth; Start uses RESTART so each repeat replays from the beginning.
                animation.setRepeatMode(Animation.REVERSE);
                ivCurtain.startAnimation(animation);

                break;
            case R.id.btnStart:
                sendStringToHardware("START");
                ivCurtain.setImageResource(R.drawable.curtain);
                animation.setRepeatMode(Animation.RESTART);
                ivCurtain.startAnimation(animation);
                break;
            case R.id.btnStop:
                sendStringToHardware("STOP");
                // Both calls are needed: clearAnimation detaches the animation from the view, and
                // cancel stops the shared animation object itself.
                ivCurtain.clearAnimation();
                animation.cancel();
                break;
            case R.id.btnClear:
                sendStringToHardware("CLEAR");
                // The curtain drawable is replaced by a plain gray colour, so the image stays
                // blank until Test or Start sets it again.
                ivCurtain.setImageResource(R.color.gray);
                ivCurtain.clearAnimation();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Command = security code + "CURT" + room id + curtain index + action
    private void sendStringToHardware(String st) {
        // Parts are joined with no separator. For example, with security code "1234", room id 5,
        // index 2 and action "START", the command is "1234CURT52START".
        String stringToSend = Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX();
        stringToSend += st;
        OOBApplication.getApp().sendData(stringToSend);
    }
}
