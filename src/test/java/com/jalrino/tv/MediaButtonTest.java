package com.jalrino.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import com.jalrino.broadcast.MediaButtonIntentReceiver;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.SensorModel;
import com.jalrino.service.HeadsetButtonServiceUptoNought;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/**
 * The headset's media buttons switch the appliance of the home's earphone sensor: the service hands
 * the buttons to MediaButtonIntentReceiver, which sends the appliance's command to the hub.
 */
public class MediaButtonTest extends TvTest {

    /** The home's Ceiling Light (room R01, module M01, appliance A), as the hub's command names it. */
    private static final String LIGHT = CODE + "R01M01A";

    /** Signs in with the hub and stores an earphone sensor on the Ceiling Light, as the sensor sync would. */
    private void earphoneSensorOnTheLight(int enabled, String number) throws Exception {
        // sensor_no is the button number: "100" answers play and the headset hook, while previous
        // needs 010 and next 001.
        signInWithTv(true);
        new DbHelperOperations(context).inserSensor(new SensorModel(new JSONObject()
                .put("id", 9).put("sensor_id", 9).put("sensor_name", "Earphone Sensor").put("sensor_no", number)
                .put("is_enable", enabled).put("address_id", 1).put("room_id", 1).put("module_appliance_id", 1)));
    }

    private ApplianceModel light() {
        return new DbHelperOperations(context).getApplianceFromRoom(1, 1);
    }

    /** A button released, as Android hands it to the receiver the audio manager was given. */
    private void press(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(context, MediaButtonIntentReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The receiver is called directly, so it runs whether or not anything registered it.
        new MediaButtonIntentReceiver().onReceive(context, intent);
    }

    /** The receivers for the buttons' broadcasts: the manifest's and those registered since. */
    private int receivers() {
        // Counts the manifest's receivers together with those registered at runtime, so the
        // service's registration shows up as one more.
        return Shadows.shadowOf(context).getReceiversForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON)).size();
    }

    @Test
    public void theHeadsetButtonTogglesTheSensorsApplianceThroughTheHub() throws Exception {
        earphoneSensorOnTheLight(1, "100");
        // Counted before the service starts, as the baseline.
        int manifests = receivers();
        ServiceController<HeadsetButtonServiceUptoNought> service =
                Robolectric.buildService(HeadsetButtonServiceUptoNought.class).create().startCommand(0, 1).startCommand(0, 2);
        // The service registered the receiver for the buttons' broadcasts, once however often it started.
        assertEquals(manifests + 1, receivers());
        // No component is set, so this broadcast reaches the receiver the service registered.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY)));
        idle();
        // Only the prefix up to RX is checked.
        assertTrue(command("R01M01A1D").startsWith(LIGHT + "1D000RX"));
        // The stored state is updated asynchronously, hence the wait.
        waitFor(() -> light().getOnOrOff() == 1);

        // The headset hook toggles the light back off.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(command("R01M01A0D").startsWith(LIGHT + "0D000RX"));
        waitFor(() -> light().getOnOrOff() == 0);

        // Destroyed, the service unregisters it.
        service.destroy();
        assertEquals(manifests, receivers());
    }

    @Test
    public void previousAndNextNeedTheirSensorNumberAndOreosIntentCarriesTheState() throws Exception {
        earphoneSensorOnTheLight(1, "100");
        // Previous is for sensor number 010 and next for 001: with 100 both are left alone.
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        // From Oreo on the state comes in the intent's extras instead of a key event.
        Intent oreo = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra("isFromOreo", true).putExtra("isOn", false);
        new MediaButtonIntentReceiver().onReceive(context, oreo);
        // With isOn false, the light is switched off.
        assertTrue(command("R01M01A").startsWith(LIGHT + "0D000RX"));
        waitFor(() -> light().getOnOrOff() == 0);
        // putExtra replaces isOn on the same intent, so this one switches the light on.
        new MediaButtonIntentReceiver().onReceive(context, oreo.putExtra("isOn", true));
        assertTrue(command("R01M01A").startsWith(LIGHT + "1D000RX"));
        waitFor(() -> light().getOnOrOff() == 1);
    }
}
