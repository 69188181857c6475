/*
 * Checks the elevator and lift screens against the building data served by the base class. The
 * elevator tests follow one loop: opening sends an update request to the hub, a tapped button
 * sends one floor command, and a floor report moves the blue tint to the reported button while the
 * others turn white; tint() reads that colour from a row. Another test serves two lifts, so each
 * spinner choice must show only its own buttons. The lift screen test walks the floor label step
 * by step and formats four picked times. The last test runs in transfer mode "1" against a
 * separate hub and checks that the lift list is not fetched again and that another lift's report
 * leaves the tints alone.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import org.junit.Test;

import standin.hub.Hub;

/** The lift screens, with the lift of home.json: the elevator's buttons (the dashboard's Lift tile) and the lift's floor and timers. */
public class LiftTest extends BuildingTest {
    /**
     * Reads the default colour of the tint list on the button in the given row; a button with no
     * tint list would make this throw a NullPointerException.
     */
    private int tint(RecyclerView buttons, int position) {
        return ((Button) row(buttons, position).findViewById(R.id.btn10)).getBackgroundTintList().getDefaultColor();
    }

    @Test
    public void theElevatorSendsItsButtonsAndLightsTheFloorTheHubReports() {
        signIn();
        connectHub();
        ElevatorActivity elevator = openTile("Lift");
        // awaitCommand matches on a prefix: CODE + "LIFT" catches the update request that is sent
        // as the screen opens.
        assertEquals(CODE + "LIFTR01UPDATEQ", hub.awaitCommand(CODE + "LIFT", 5000));
        RecyclerView buttons = elevator.findViewById(R.id.rvLiftButton);
        // The button list fills asynchronously; the lift in home.json has three buttons.
        waitFor(() -> buttons.getAdapter() != null && buttons.getAdapter().getItemCount() == 3);
        assertEquals("Lift A", elevator.spinRooms.getSelectedItem());

        // Tapping the second row sends that button's number as four digits, 0001.
        tap(buttons, 1, R.id.btn10);
        assertEquals(CODE + "LIFTR010001Q", hub.awaitCommand(CODE + "LIFTR010", 5000));
        // A second wait of 500 ms must return null, which shows that one tap sends exactly one
        // command.
        assertEquals(null, hub.awaitCommand(CODE + "LIFTR010", 500));
        int blue = ContextCompat.getColor(context, R.color.blue), white = ContextCompat.getColor(context, R.color.White);
        waitFor(() -> tint(buttons, 1) == blue);
        assertEquals(white, tint(buttons, 0));

        // A hub report naming 0002 moves the blue tint to the third row and clears it from the
        // second.
        hub.report(CODE + "LIFTR010002Q");
        waitFor(() -> tint(buttons, 2) == blue);
        assertEquals(white, tint(buttons, 1));
    }

    @Test
    public void eachLiftShowsOnlyItsOwnButtons() {
        // Two lifts at address 1, each with a single button, so the list has to filter buttons by
        // lift_id.
        serve("lifts", "[{\"id\": 1, \"address_id\": 1, \"lift_title\": \"Lift A\", \"lift_auto_index\": \"LIFT01\"},"
                        + " {\"id\": 2, \"address_id\": 1, \"lift_title\": \"Lift B\", \"lift_auto_index\": \"LIFT02\"}]",
                "lift_buttons", "[{\"id\": 1, \"lift_id\": 1, \"lift_button_name\": \"Ground\", \"lift_button_number\": \"0000\"},"
                        + " {\"id\": 2, \"lift_id\": 2, \"lift_button_name\": \"Roof\", \"lift_button_number\": \"0009\"}]");
        signIn();
        ElevatorActivity elevator = openTile("Lift");
        RecyclerView buttons = elevator.findViewById(R.id.rvLiftButton);
        waitFor(() -> buttons.getAdapter() != null && elevator.spinRooms.getCount() == 2);
        assertEquals(1, buttons.getAdapter().getItemCount());
        // Selecting Lift B must replace the list with its single Roof button rather than append
        // it.
        elevator.spinRooms.setSelection(1);
        waitFor(() -> "Roof".equals(((Button) row(buttons, 0).findViewById(R.id.btn10)).getText().toString()));
        assertEquals(1, buttons.getAdapter().getItemCount());
    }

    @Test
    public void theLiftWalksToThePickedFloorAndShowsTwoTimeRanges() {
        signIn();
        LiftActivity lift = launch(new Intent(context, LiftActivity.class));
        waitFor(() -> "Lift A".equals(lift.spinRooms.getSelectedItem()));
        TextView floor = lift.findViewById(R.id.tvCurrentFloor);
        Spinner floors = lift.findViewById(R.id.spNumber);
        // The lift starts at floor 5.
        assertEquals("5", floor.getText().toString());

        // Tapping the floor label reveals the floor spinner.
        floor.performClick();
        assertEquals(View.VISIBLE, floors.getVisibility());
        ImageView arrow = lift.findViewById(R.id.ivArrowUp);
        Drawable moving = arrow.getDrawable();
        // Selection 2 is floor 7: the label steps through 6 and then 7, and the up arrow ends with
        // a drawable other than the one captured before the move.
        floors.setSelection(2);
        waitFor(() -> "6".equals(floor.getText().toString()));
        waitFor(() -> "7".equals(floor.getText().toString()));
        waitFor(() -> arrow.getDrawable() != moving);
        assertEquals("7", floor.getText().toString());
        ImageView down = lift.findViewById(R.id.ivArrowDown);
        Drawable goingDown = down.getDrawable();
        // Selection 3 moves down to 6 and changes the down arrow's drawable.
        floors.setSelection(3);
        waitFor(() -> "6".equals(floor.getText().toString()) && down.getDrawable() != goingDown);

        lift.findViewById(R.id.layTimer1).performClick();
        // pickTimes takes from-hour, from-minute, to-hour and to-minute in 24-hour form, so 17:45
        // shows as 05:45 PM, 12:05 as 12:05 PM and 23:00 as 11:00 PM.
        pickTimes(9, 30, 17, 45);
        lift.findViewById(R.id.layTimer2).performClick();
        pickTimes(12, 5, 23, 0);
        assertEquals("09:30 AM", ((TextView) lift.findViewById(R.id.tvTimer1From)).getText().toString());
        assertEquals("05:45 PM", ((TextView) lift.findViewById(R.id.tvTimer1to)).getText().toString());
        assertEquals("12:05 PM", ((TextView) lift.findViewById(R.id.tvTimer2From)).getText().toString());
        assertEquals("11:00 PM", ((TextView) lift.findViewById(R.id.tvTimer2to)).getText().toString());
    }

    @Test
    public void inSocketModeTheElevatorUsesTheStoredLiftsAndIgnoresAnotherLiftsReport() {
        signIn();
        // This hub is stopped in finally, so a failing assertion does not leave it running for
        // later tests.
        Hub socketHub = Hub.start(null, null, null, CODE, 80);
        try {
            // Mode "1" followed by sendIp("") switches the app to socket transfer before the
            // screen opens.
            Preferences.writeSharedPreferences("key_data_transfer_mode", "1");
            OOBApplication.getApp().sendIp("");
            // Counting get_list requests first lets the test show that the elevator uses the
            // stored lifts without asking the server again.
            int asked = server.received("lifts/get_list").size();
            ElevatorActivity elevator = launch(new Intent(context, ElevatorActivity.class));
            assertEquals(CODE + "LIFTR01UPDATEQ", socketHub.awaitCommand(CODE, 5000));
            assertEquals(asked, server.received("lifts/get_list").size());
            RecyclerView buttons = elevator.findViewById(R.id.rvLiftButton);
            tap(buttons, 0, R.id.btn10);
            // The first row sends 0000.
            assertEquals(CODE + "LIFTR010000Q", socketHub.awaitCommand(CODE + "LIFTR010", 5000));

            // processData feeds in a report from another lift, LIFTR02; the shown lift is R01, so
            // the tint must stay on the first row.
            OOBApplication.getApp().processData(CODE + "SB", CODE + "LIFTR020002Q");
            // Idling runs the posted UI work before the tints are read.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(ContextCompat.getColor(context, R.color.blue), tint(buttons, 0));
            assertEquals(ContextCompat.getColor(context, R.color.White), tint(buttons, 2));
        } finally {
            socketHub.stop();
        }
    }
}
