/*
 * Water level screen with a time display and an on/off status image. onCreate inflates the layout,
 * sets the toolbar, hides the settings entry and caches the views in init, which must run before
 * any click or time callback uses them. Tapping the timer opens a 12-hour time picker whose result
 * fills the hour, minute and AM/PM fields. Tapping the status image toggles between the on and off
 * drawables and starts or clears an animation on viewAnim.
 */
package com.jalrino.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jalrino.app.R;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.Calendar;

public class WaterLvTypeThreeActivity extends BaseActivityChirag implements TimePickerDialog.OnTimeSetListener {

    private LinearLayout layTimer;
    private TextView tvHour, tvMinute, tvAmPm;
    private View viewAnim;
    private ImageView ivStatus;
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_lv_type_three);
        setToolbar();
        updateToolbar();
        init();
    }

    private void updateToolbar(){
        tvSetting.setVisibility(View.GONE);
        setTitleName("WATER LEVEL");
    }

    private void init(){
        viewAnim = findViewById(R.id.viewAnim);
        layTimer = (LinearLayout) findViewById(R.id.layTimer);
        tvHour = (TextView) findViewById(R.id.tvHour);
        tvMinute = (TextView) findViewById(R.id.tvMinute);
        tvAmPm = (TextView) findViewById(R.id.tvAmPm);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.layTimer:
                // Opens at the current hour and minute in 12-hour mode (last argument false), with
                // a transparent window background so only the dialog theme shows.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                        this, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE),
                        false);
                timePickerDialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparant);
                timePickerDialog.show();
                break;
            case R.id.ivStatus:
                // Reads the current state by comparing the image's constant state with
                // R.drawable.off's; any other drawable counts as on and switches to off.
                if(ivStatus.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.off).getConstantState())
                {
                    ivStatus.setImageResource(R.drawable.on);
                    // Turning on plays the reverse curtain animation on viewAnim over 5000 ms;
                    // turning off clears it at once.
                    animation = AnimationUtils.loadAnimation(this,R.anim.curtain_animaton_reverse);
                    animation.setDuration(5000);
                    viewAnim.startAnimation(animation);
                }
                else {
                    ivStatus.setImageResource(R.drawable.off);
                    viewAnim.clearAnimation();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // set12HoursFormat takes and returns arrays: element 0 of its result is an int[] of hours
        // and element 1 a String[] of AM/PM markers, both read at index 0; any other layout throws
        // ClassCastException.
        int inputHour[] = {hourOfDay};
        Object[] outPutHours = Utils.set12HoursFormat(inputHour);
        int outputHour[] = (int[])outPutHours[0];
        String amPm[] = (String[])outPutHours[1];
        tvHour.setText(Constants.getTwoDigit(outputHour[0]));
        tvMinute.setText(Constants.getTwoDigit(minute));
        tvAmPm.setText(amPm[0]);
    }
}
