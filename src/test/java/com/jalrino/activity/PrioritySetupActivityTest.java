package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.PrioritySetupRecyclerAdapter;
import com.jalrino.app.R;

import org.junit.Test;

/**
 * Priority of appliances, by room and by board (the room list's Priority item): the order dragged
 * is numbered from 1 and stored, and sent to the server on the way back. A drag reaches the list
 * as the touch helper's moves (onItemMove).
 */
public class PrioritySetupActivityTest extends RoomsTest {

    @Test
    public void aRoomsDraggedOrderIsSentAndThenStored() {
        home();
        PrioritySetupActivity priority = launch(new Intent(context, PrioritySetupActivity.class).putExtra("roomId", 3));
        RecyclerView list = priority.findViewById(R.id.rv_room);
        assertEquals("Kitchen Light", ((TextView) Ui.row(list, 0).findViewById(R.id.tvAppliancesName)).getText().toString());

        ((PrioritySetupRecyclerAdapter) list.getAdapter()).onItemMove(0, 1);
        Ui.idle();
        assertEquals("Kitchen Fan", ((TextView) Ui.row(list, 0).findViewById(R.id.tvAppliancesName)).getText().toString());
        // The order is sent, then stored, only once Back leaves the screen.
        priority.onBackPressed();
        assertTrue(priority.isFinishing());
        waitFor(() -> server.received("module_appliance/set_status").stream().anyMatch(o ->
                o.get("data").getAsString().contains("\"id\":5,") && o.get("data").getAsString().contains("\"position_number\":1")));
        waitFor(() -> stored(5).getPosition() == 1 && stored(4).getPosition() == 2);
    }

    /**
     * The screen sets its spinner's selection again from the selection callback; Android calls
     * back only for a change, Robolectric's stand-in spinner on every call unless told to select
     * as Android does.
     */
    @Test
    public void aBoardsOrderIsStoredAsItIsDraggedAndSentOnBack() {
        // Robolectric reads this property; it is cleared in finally so other tests keep the
        // default spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            boardsOrder();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void boardsOrder() {
        home();
        PrioritySetupByModuleActivity priority = launch(new Intent(context, PrioritySetupByModuleActivity.class).putExtra("roomId", 3));
        RecyclerView list = priority.findViewById(R.id.rv_room);
        // The Kitchen has two boards in the spinner; the first holds two appliances.
        assertEquals(2, priority.spinRooms.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getItemCount());

        ((PrioritySetupRecyclerAdapter) list.getAdapter()).onItemMove(0, 1);
        // Here the positions are stored as soon as the item moves, before Back is pressed.
        assertEquals(1, stored(5).getPosition());
        assertEquals(2, stored(4).getPosition());

        // The other board of the room.
        priority.spinRooms.setSelection(1);
        Ui.idle();
        // The room's other board holds only the Chimney (id 6).
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chimney", ((TextView) Ui.row(list, 0).findViewById(R.id.tvAppliancesName)).getText().toString());

        priority.onBackPressed();
        // Back sends the order, and it includes the Chimney from the board picked last.
        waitFor(() -> server.received("module_appliance/set_status").stream().anyMatch(o -> o.get("data").getAsString().contains("\"id\":6,")));
    }
}
