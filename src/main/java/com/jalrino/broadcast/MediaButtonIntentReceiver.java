/*
 * Turns media-button broadcasts into commands for the appliance linked to the enabled "Earphone
 * Sensor" record in the local database. onReceive reduces the extras or the released key to a mode
 * (1 on, 0 off, -1 toggle) and picks one of three update methods. Each method loads the sensor and
 * its appliance and checks the child lock. It then sends a command string through the application
 * object and writes the new state back to the database. The db field is rebuilt on each broadcast,
 * before any update method reads it.
 */
package com.jalrino.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jalrino.OOBApplication;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.SensorModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Overwritten by every update method with the sensor record just read, so it never carries
     * state between broadcasts.
     */
    private SensorModel sensor;
    private DbHelperOperations db;

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("ON RECEIVE");
        // Must be assigned before any update method runs, because all three read db straight away.
        db = new DbHelperOperations(context);
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // When the sender sets isFromOreo, isOn alone picks on (1) or off (0), and no KeyEvent
            // is read.
            if (intent.getExtras().getBoolean("isFromOreo") && intent.getExtras().getBoolean("isOn")) {
                updateAppliance(1);
            } else if (intent.getExtras().getBoolean("isFromOreo") && !intent.getExtras().getBoolean("isOn")) {
                updateAppliance(0);
            } else {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                if (event == null) {
                    return;
                }

                int keycode = event.getKeyCode();
                int action = event.getAction();

                // Only the release is handled, so one press (down then up) sends one command, not
                // two.
                if (action == KeyEvent.ACTION_UP) {
                    // Keys not listed here do nothing. PREVIOUS and NEXT toggle as well, but only
                    // for the sensor numbers checked in their own methods.
                    switch (keycode) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            updateAppliance(-1);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            updateAppliance(1);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            updateSecondAppliance(-1);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            updateThirdAppliance(-1);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            updateAppliance(0);
                            break;
                    }
                }

            }
        }
    }

    /**
     * The mode sets the new state: 1 forces on, 0 forces off, -1 flips it. Any other value leaves
     * the state as it is but still sends it and saves it.
     */
    private void updateAppliance(int i) {
        sensor = db.getEarphoneSensor();
        // The name is compared here ignoring case, while the two methods below compare it exactly.
        if (sensor != null && sensor.getSensorName().equalsIgnoreCase("Earphone Sensor")) {
            if (sensor.getIsEnable() == 1) {
                try {
                    ApplianceModel model = db.getApplianceFromRoom(sensor.getRoomId(), sensor.getApplianceId());
                    if (model == null) return;
                    if (model.getChildLock() == 0) {
                        if (i == 1) {
                            model.setOnOrOff(1);
                            // AllOnOff is kept equal to the single on/off value after each change.
                            model.setAllOnOff(model.getOnOrOff());
                        } else if (i == -1) {
                            // Toggle example: 0 becomes 1 and 1 becomes 0; any other stored value
                            // becomes 0.
                            model.setOnOrOff(model.getOnOrOff() == 0 ? 1 : 0);
                            model.setAllOnOff(model.getOnOrOff());
                        } else if (i == 0) {
                            model.setOnOrOff(0);
                            model.setAllOnOff(model.getOnOrOff());
                        }

                        // The command is built from the stored security code, then the room,
                        // module and appliance number, the on/off digit, "D", the dim value
                        // through getThreeDigit, "RX", the RGB state and the mic value. It is sent
                        // before the database write, so the saved row matches what was sent.
                        OOBApplication.getApp().sendData(Preferences.getAppPrefString("security_code") + model.getRoomNumber() + model.getModuleNumber() + model.getNumber() + model.getOnOrOff() + "D" + Constants.getThreeDigit(model.getDim()) + "RX" + model.getRGBAppStat() + model.getMic());
                        db.updateAppliance(model);

                    } else {
                        // A child-locked appliance gets no command and no database change, only an
                        // info toast.
                        ToastHelper.displayInfo("Device is in ChildLock!");
                    }
                } catch (Exception e) {
                    // Any failure in the lookup, the send or the write is printed and dropped, so
                    // onReceive still returns normally.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as updateAppliance, but it runs only when the enabled sensor's number is "010" and
     * the name matches exactly.
     */
    private void updateSecondAppliance(int i) {
        sensor = db.getEarphoneSensor();
        if (sensor != null && sensor.getSensorName().equals("Earphone Sensor")) {
            if (sensor.getIsEnable() == 1 && sensor.getSensorNumber().equals("010")) {
                try {
                    ApplianceModel model = db.getApplianceFromRoom(sensor.getRoomId(), sensor.getApplianceId());
                    if (model.getChildLock() == 0) {
                        if (i == 1) {
                            model.setOnOrOff(1);
                            model.setAllOnOff(model.getOnOrOff());
                        } else if (i == -1) {
                            model.setOnOrOff(model.getOnOrOff() == 0 ? 1 : 0);
                            model.setAllOnOff(model.getOnOrOff());
                        } else if (i == 0) {
                            model.setOnOrOff(0);
                            model.setAllOnOff(model.getOnOrOff());
                        }

                        OOBApplication.getApp().sendData(Preferences.getAppPrefString("security_code") + model.getRoomNumber() + model.getModuleNumber() + model.getNumber() + model.getOnOrOff() + "D" + Constants.getThreeDigit(model.getDim()) + "RX" + model.getRGBAppStat() + model.getMic());
                        db.updateAppliance(model);

                    } else {
                        ToastHelper.displayInfo("Device is in ChildLock!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow again, but it runs only when the sensor number is "001". NEXT and PREVIOUS
     * therefore act on the same linked appliance, each for a different sensor number.
     */
    private void updateThirdAppliance(int i) {
        sensor = db.getEarphoneSensor();
        if (sensor != null && sensor.getSensorName().equals("Earphone Sensor")) {
            if (sensor.getIsEnable() == 1 && sensor.getSensorNumber().equals("001")) {
                try {
                    ApplianceModel model = db.getApplianceFromRoom(sensor.getRoomId(), sensor.getApplianceId());
                    if (model.getChildLock() == 0) {
                        if (i == 1) {
                            model.setOnOrOff(1);
                            model.setAllOnOff(model.getOnOrOff());
                        } else if (i == -1) {
                            model.setOnOrOff(model.getOnOrOff() == 0 ? 1 : 0);
                            model.setAllOnOff(model.getOnOrOff());
                        } else if (i == 0) {
                            model.setOnOrOff(0);
                            model.setAllOnOff(model.getOnOrOff());
                        }

                        OOBApplication.getApp().sendData(Preferences.getAppPrefString("security_code") + model.getRoomNumber() + model.getModuleNumber() + model.getNumber() + model.getOnOrOff() + "D" + Constants.getThreeDigit(model.getDim()) + "RX" + model.getRGBAppStat() + model.getMic());
                        db.updateAppliance(model);

                    } else {
                        ToastHelper.displayInfo("Device is in ChildLock!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
