/*
 * Lets device tilt switch appliances. A dialog anchored at the top shows on/off toggles for the x,
 * y and z axes, and while it is open an accelerometer listener watches for a strong reading on an
 * armed axis. A reading of 8 or more sends an on command, and one below -8 sends an off command,
 * to each appliance mapped to a matching enabled sensor; the new state is then saved locally.
 * Commands are spaced at least three seconds apart through lastUpdate. Cancelling the dialog
 * finishes the activity, and onDestroy unregisters the listener.
 */
package com.jalrino.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.SensorModel;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;

import java.util.List;

public class SensorNotificationActivity extends Activity implements SensorEventListener, View.OnClickListener {

    /**
     * Each toggle keeps its state in its content description, "on" or "off", and the accelerometer
     * handler reads that text to decide whether an axis is armed.
     */
    private ImageView ivXsensor, ivYsensor, ivZsensor;
    private DbHelperOperations db;

    /**
     * Loaded once in onCreate, so changes to the sensor table while the dialog is open are not
     * seen.
     */
    private List<SensorModel> sensors;
    private SensorManager sensorManager;
    /**
     * Time of the last accepted tilt command in milliseconds. It starts at the creation time, so
     * readings in the first three seconds after opening are dropped.
     */
    private long lastUpdate;
    private SensorModel sensorModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only on versions before Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The dialog is built before the listener is registered, so the toggle views exist when
        // the first reading arrives; the handler dereferences them.
        showDialogData();
        db=new DbHelperOperations(this);
        sensors=db.getSensorList();
        lastUpdate = System.currentTimeMillis();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_NORMAL sets the delivery rate; the three-second gap in sendSensorData is
        // what limits commands.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void showDialogData() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_sensor_notification);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog at the top and clears the dim flag, so the screen behind stays
        // visible.
        wlp.gravity = Gravity.TOP;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        ivXsensor = dialog.findViewById(R.id.ivXsensor);
        ivYsensor = dialog.findViewById(R.id.ivYsensor);
        ivZsensor = dialog.findViewById(R.id.ivZsensor);

        ivXsensor.setOnClickListener(this);
        ivYsensor.setOnClickListener(this);
        ivZsensor.setOnClickListener(this);

        dialog.show();
        // Cancelling the dialog, including by a touch outside it, finishes the activity, which
        // then unregisters the accelerometer in onDestroy.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        // Each tap flips one axis between armed and disarmed, swapping both the image and the text
        // the handler checks. Any description other than "off" is treated as on and switched to
        // off.
        switch (v.getId()) {
            case R.id.ivXsensor:
                if (ivXsensor.getContentDescription().equals("off")) {
                    ivXsensor.setImageResource(R.drawable.on);
                    ivXsensor.setContentDescription("on");
                } else {
                    ivXsensor.setImageResource(R.drawable.off);
                    ivXsensor.setContentDescription("off");
                }
                break;
            case R.id.ivYsensor:
                if (ivYsensor.getContentDescription().equals("off")) {
                    ivYsensor.setImageResource(R.drawable.on);
                    ivYsensor.setContentDescription("on");
                } else {
                    ivYsensor.setImageResource(R.drawable.off);
                    ivYsensor.setContentDescription("off");
                }
                break;
            case R.id.ivZsensor:
                if (ivZsensor.getContentDescription().equals("off")) {
                    ivZsensor.setImageResource(R.drawable.on);
                    ivZsensor.setContentDescription("on");
                } else {
                    ivZsensor.setImageResource(R.drawable.off);
                    ivZsensor.setContentDescription("off");
                }
                break;
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;

        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            getAccelerometer(event);
        }
    }

    /**
     * Axes are checked in the order x, y, z, positive before negative, and only the first armed
     * axis past its threshold acts, so one reading triggers at most one command. With x at 9.5 and
     * x armed, x-on is sent even if z is also high. With x disarmed, the same reading falls
     * through to y and then z. Values between -8 and 8 do nothing.
     */
    public void getAccelerometer(SensorEvent event) {
        float[] values = event.values;
        // Movement
        float x = values[0];
        float y = values[1];
        float z = values[2];

        long currentTime = System.currentTimeMillis();
        if (x >= 8 && ivXsensor.getContentDescription().equals("on")) {

            sendSensorData(currentTime,"x",true);

        } else if (x < -8 && ivXsensor.getContentDescription().equals("on")) {

            sendSensorData(currentTime,"x",false);

        } else if (y >= 8 && ivYsensor.getContentDescription().equals("on")) {

            sendSensorData(currentTime,"y",true);

        } else if (y < -8 && ivYsensor.getContentDescription().equals("on")) {

            sendSensorData(currentTime,"y",false);

        } else if (z >= 8 && ivZsensor.getContentDescription().equals("on")) {

            sendSensorData(currentTime,"z",true);

        } else if (z < -8 && ivZsensor.getContentDescription().equals("on")) {

            sendSensorData(currentTime,"z",false);

        }

    }

    /**
     * The throttle runs before any matching: a call within 3000 ms of the last accepted one is
     * dropped, and an accepted call resets the clock even if no sensor matches. A sensor matches
     * by the name "<axis> axis", ignoring case, and must be enabled and assigned to a room.
     */
    private void sendSensorData(long currentTime, String _axis, boolean _isTurnOn) {

        if (currentTime - lastUpdate < 3000) {
            return;
        } else
            lastUpdate = currentTime;

        for (SensorModel model : sensors){
            if (model.getSensorName().equalsIgnoreCase(_axis+" axis") && model.getIsEnable()==1 && model.getRoomId()!=0) {
                ApplianceModel applianceModel=db.getApplianceFromRoom(model.getRoomId(),model.getApplianceId());
                if (applianceModel != null) {
                    if (_isTurnOn){
                        // The state flips only when it differs and child lock is 0. The command is
                        // sent and the row saved either way, so a locked appliance gets its
                        // current state sent again.
                        if (applianceModel.getOnOrOff() == 0 && applianceModel.getChildLock() == 0) {
                            applianceModel.setOnOrOff(1);
                        }
                    } else {
                        if (applianceModel.getOnOrOff() == 1 && applianceModel.getChildLock() == 0) {
                            applianceModel.setOnOrOff(0);
                        }
                    }
                    // Concatenates the stored security code; the room, module and appliance
                    // numbers; the on/off digit; "D" with the dim level from
                    // Constants.getThreeDigit; "RX"; the RGB state; and the mic value.
                    OOBApplication.getApp().sendData(Preferences.getAppPrefString("security_code") + applianceModel.getRoomNumber() + applianceModel.getModuleNumber() + applianceModel.getNumber() + applianceModel.getOnOrOff() + "D" + Constants.getThreeDigit(applianceModel.getDim()) + "RX"
                            + applianceModel.getRGBAppStat() + applianceModel.getMic());
                    db.updateAppliance(applianceModel);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super, so no further readings reach this activity.
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) { }
}
