package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The X / Y / Z toggles the sensor notification opens: tilting the phone past 8 m/s² along an axis
 * that is on switches the appliance of the enabled "x axis" sensor (home.json: the Ceiling Light).
 */
public class SensorNotificationActivityTest extends SyncedHomeTest {

    private ImageView xToggle;

    /**
     * Sign-in and opening are split so a test can change the database between the two steps.
     */
    private void openWithXOn() {
        signIn();
        openWithXOnAfterSignIn();
    }

    private void openWithXOnAfterSignIn() {
        connectHub();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager lists no sensors until one is added, so the accelerometer
        // must exist before the screen looks it up.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = new Intent(context, SensorNotificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity screen = launch(intent);
        Dialog toggles = ShadowDialog.getLatestDialog();
        xToggle = toggles.findViewById(R.id.ivXsensor);
        // A single click turns the X axis on; the content description confirms it before any tilt
        // is sent.
        xToggle.performClick();
        assertEquals("on", xToggle.getContentDescription());
    }

    /** Tilts the phone along x, again and again (commands wait 3 s after the screen opens), until the hub hears one. */
    private String tiltUntilCommand(float x, String prefix) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A one-element array, because the lambda cannot assign a local variable.
        String[] command = new String[1];
        waitFor(() -> {
            Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0, 0}).setTimestamp(System.nanoTime()).build());
            // Each round waits up to 200 ms for a hub command starting with the prefix.
            command[0] = hub.awaitCommand(prefix, 200);
            return command[0] != null;
        });
        return command[0];
    }

    @Test
    public void tiltingAlongXSwitchesTheLinkedLightOn() {
        openWithXOn();
        // security code, room 01, module 01, appliance 01, on, D and the dim in three digits
        assertNotNull(tiltUntilCommand(9f, "JALHUB0001R01M01A1D000RX"));
        // The stored Ceiling Light (room 1, appliance 1) now reads as on.
        assertEquals(1, new DbHelperOperations(context).getApplianceFromRoom(1, 1).getOnOrOff());
    }

    @Test
    public void aChildLockedLightKeepsItsStateThoughTheCommandIsSent() {
        signIn();
        DbHelperOperations db = new DbHelperOperations(context);
        ApplianceModel light = db.getApplianceFromRoom(1, 1);
        light.setChildLock(1);
        db.updateAppliance(light);
        openWithXOnAfterSignIn();
        // The command still goes out, here with A0; the child lock only keeps the stored state at
        // 0.
        assertNotNull(tiltUntilCommand(9f, "JALHUB0001R01M01A0D000RX"));
        assertEquals(0, db.getApplianceFromRoom(1, 1).getOnOrOff());
    }
}
