package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;

import org.junit.Test;

/**
 * Timer devices (the dashboard's Timer Device tile): the appliances with a timer, whose timer 1
 * or 2 is reset on its board and on the server. In home.json the Kitchen Fan has both timers.
 */
public class TimerDeviceActivityTest extends RoomsTest {

    @Test
    public void timersOneAndTwoAreReset() {
        home();
        TimerDeviceActivity timers = launch(new Intent(context, TimerDeviceActivity.class));
        RecyclerView list = timers.findViewById(R.id.rvAppliance);
        // Only the Kitchen Fan has a timer, so the list holds one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kitchen Fan", ((TextView) Ui.row(list, 0).findViewById(R.id.tvAppliancesName)).getText().toString());
        assertEquals("06:00 AM", ((TextView) Ui.row(list, 0).findViewById(R.id.tvTimer1From)).getText().toString());

        Ui.tapChild(list, 0, R.id.ivExpand);
        assertEquals(View.VISIBLE, Ui.row(list, 0).findViewById(R.id.layTimer).getVisibility());
        Ui.tapChild(list, 0, R.id.layTimer1);
        Ui.confirm();
        // Resetting timer 1 sends this fixed command for R03 M01 with all weekdays cleared.
        assertEquals(code() + "R03M01BT199999999XXXXDAY00000000Q", command("R03M01BT1"));
        assertEquals("0000", stored(5).getTimerStart1());
        assertEquals("00000000", stored(5).getWeekDays());
        assertEquals(0, stored(5).getIsRepeat());
        waitFor(() -> server.received("module_appliance/set_status").stream().anyMatch(o ->
                o.get("data").getAsString().contains("\"id\":5,") && o.get("data").getAsString().contains("\"timer_start_one\":\"0000\"")));
        // The answer reloads the list: the fan still has timer 2, and its row is closed.
        waitFor(() -> Ui.row(list, 0).findViewById(R.id.layTimer).getVisibility() == View.GONE);

        Ui.tapChild(list, 0, R.id.ivExpand);
        Ui.tapChild(list, 0, R.id.layTimer2);
        Ui.confirm();
        assertEquals(code() + "R03M01BT299999999XXXXDAY00000000Q", command("R03M01BT2"));
        assertEquals("0000", stored(5).getTimerStart2());
        // With both timers reset, the fan leaves the list.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
