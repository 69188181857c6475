package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;

import org.junit.Test;

/**
 * Power-on status: what each appliance does when power comes back, keep its state or stay off;
 * each choice goes to its board at once and Save stores them.
 */
public class PowerOnStatusActivityTest extends RoomsTest {

    @Test
    public void eachApplianceKeepsOrGoesOffAndSaveStoresIt() {
        home();
        PowerOnStatusActivity power = launch(new Intent(context, PowerOnStatusActivity.class));
        RecyclerView list = power.findViewById(R.id.rvPowerStatus);
        // The fan's row is found by its name rather than by a fixed position.
        int fan = Ui.rowOf(list, R.id.tvAppliancesName, "Kitchen Fan");

        Ui.tapChild(list, fan, R.id.rbKeep);
        // Keep sends status 2 for board M01's appliance B at once, before Save.
        assertEquals(code() + "R03M01PWRSTSB2Q", command("R03M01PWRSTS"));
        assertEquals(true, ((RadioButton) Ui.row(list, fan).findViewById(R.id.rbKeep)).isChecked());
        power.findViewById(R.id.btnSave).performClick();
        assertEquals(2, stored(5).getPowerStatus());

        // The menu's All Off: one command for every appliance, stored on Save.
        power.findViewById(R.id.ivMenu).performClick();
        Ui.pickMenu("All Off");
        assertEquals(code() + "PWRSTSALL0Q", command("PWRSTSALL"));
        assertEquals(true, ((RadioButton) Ui.row(list, fan).findViewById(R.id.rbOff)).isChecked());
        // All Off's command goes out at once, but the stored status stays 2 until Save.
        assertEquals(2, stored(5).getPowerStatus());
        power.findViewById(R.id.btnSave).performClick();
        assertEquals(0, stored(5).getPowerStatus());
        // Appliance 1 is stored as 0 as well, so All Off covers more than this room's row.
        assertEquals(0, stored(1).getPowerStatus());
    }
}
