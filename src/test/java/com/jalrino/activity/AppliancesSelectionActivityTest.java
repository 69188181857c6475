package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * Picking a group's appliances: the group's members come ticked, a tap adds or drops one (and
 * switches it so it can be seen), and submitting hands the chosen ids back.
 */
public class AppliancesSelectionActivityTest extends RoomsTest {

    @Test
    public void theChosenAppliancesGoBackAsIds() {
        home();
        // The ids are the group's members and come ticked.
        AppliancesSelectionActivity selection = launch(new Intent(context, AppliancesSelectionActivity.class)
                .putExtra("ids", "1,2").putExtra("pos", 1));
        assertEquals(code() + "MULGRP011Q", command("MULGRP"));
        RecyclerView list = selection.findViewById(R.id.rv_room);

        // The Ceiling Light is already ticked, so this tap drops it and switches it off; the
        // Kitchen Light tap adds it.
        Ui.tapRow(list, Ui.rowOf(list, R.id.tvAppliancesName, "Ceiling Light"));
        assertTrue(command("R01M01A").startsWith(code() + "R01M01A0D000RX"));
        Ui.tapRow(list, Ui.rowOf(list, R.id.tvAppliancesName, "Kitchen Light"));
        assertTrue(command("R03M01A").startsWith(code() + "R03M01A1D040RX"));

        selection.findViewById(R.id.btnSubmit).performClick();
        // Submitting tells the hub that the selection is over before the result goes back.
        assertEquals(code() + "GRPSUMBITQ", command("GRPSUMBIT"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selection).getResultCode());
        // From "1,2", dropping 1 (Ceiling Light) and adding 4 (Kitchen Light) gives "2,4".
        assertEquals("2,4", Shadows.shadowOf(selection).getResultIntent().getStringExtra("ids"));
        assertTrue(selection.isFinishing());
    }
}
