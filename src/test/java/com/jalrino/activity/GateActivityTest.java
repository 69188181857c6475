/*
 * Drives the gate screen after signing in and connecting the hub, then checks three outputs
 * together: the percent label on screen, the command string the hub receives, and the JSON bodies
 * posted to gates/update on the server. Each test starts from open(), which must follow signIn(),
 * and reads the newest posted body through lastUpdate(). The history check reads the local
 * database, so it relies on both toggles being stored in order. The last test switches the gate
 * type through the popup menu; after that the percent label is gone and the seek bar sets how many
 * bar views the gate layout holds.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.GateHistoryModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

/** Gates (the dashboard's Gate tile): type A opens and closes on the hub with a history and timers; type B draws its bars. */
public class GateActivityTest extends SyncedHomeTest {

    /** The gate list is the selected address's, which connecting to the hub settles (initMQTT). */
    private GateActivity open() {
        // Order matters here: the hub connection comes before launch, so the screen builds its
        // spinner from an already settled list.
        connectHub();
        GateActivity screen = launch(new Intent(context, GateActivity.class));
        // Idling the main looper runs the posted work, so the spinner and labels are filled before
        // the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Casts the found view to TextView, so an id that is missing from root or is not a TextView
     * throws instead of returning text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * With nothing posted, get(-1) throws, which is why callers first wait for a non-empty list.
     */
    private JsonObject lastUpdate() {
        List<JsonObject> posted = server.received("gates/update");
        return posted.get(posted.size() - 1);
    }

    @Test
    public void theGateOpensAndClosesOnTheHubWithItsHistory() {
        signIn();
        GateActivity screen = open();
        assertEquals("Main Gate", ((android.widget.Spinner) screen.findViewById(R.id.spinRooms)).getSelectedItem());
        assertEquals("0%", text(screen.getWindow().getDecorView(), R.id.tvPercent));

        // A tap toggles between the two ends: 0% becomes 100% here, and the next tap brings it
        // back to 0%.
        screen.findViewById(R.id.layOnOff).performClick();
        assertEquals("100%", text(screen.getWindow().getDecorView(), R.id.tvPercent));
        // The hub command carries the percent as three digits, P100 here and P000 after closing.
        assertNotNull(hub.awaitCommand("JALHUB0001MAINGATER01P100xxxxQ", 5000));
        // The server post arrives asynchronously, so the wait checks that the list is non-empty
        // before reading the newest gate_progress.
        waitFor(() -> !server.received("gates/update").isEmpty() && lastUpdate().get("gate_progress").getAsInt() == 100);

        screen.findViewById(R.id.layOnOff).performClick();
        assertEquals("0%", text(screen.getWindow().getDecorView(), R.id.tvPercent));
        assertNotNull(hub.awaitCommand("JALHUB0001MAINGATER01P000xxxxQ", 5000));
        waitFor(() -> lastUpdate().get("gate_progress").getAsInt() == 0);

        // Two toggles give two history rows for gate 1, newest first: row number 2 at 0%, then the
        // 100% opening.
        List<GateHistoryModel> history = new DbHelperOperations(context).getGateHistoryData(1);
        assertEquals(2, history.size());
        assertEquals(2, history.get(0).getGATE_ROW_NO());
        assertEquals(0, history.get(0).getGATE_PERCENTAGE());
        assertEquals(100, history.get(1).getGATE_PERCENTAGE());
    }

    @Test
    public void theSeekBarSendsTheOpenShareAndTheTimerPickerSetsTimerOne() {
        signIn();
        GateActivity screen = open();
        SeekBar seek = screen.findViewById(R.id.skGate);
        // Calling the captured listener by hand mimics a drag: start tracking, set the progress,
        // stop tracking.
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(70);
        listener.onStopTrackingTouch(seek);
        // Progress 70 shows 30% and sends P030, so the open share is 100 minus the bar's progress;
        // progress 100 below sends P000.
        assertEquals("30%", text(screen.getWindow().getDecorView(), R.id.tvPercent));
        assertNotNull(hub.awaitCommand("JALHUB0001MAINGATER01P030xxxxQ", 5000));
        listener.onStartTrackingTouch(seek);
        seek.setProgress(100);
        listener.onStopTrackingTouch(seek);
        assertNotNull(hub.awaitCommand("JALHUB0001MAINGATER01P000xxxxQ", 5000));

        // Both seek moves must be posted before counting, so the timer's post can be told apart as
        // the next one.
        waitFor(() -> server.received("gates/update").size() == 2);
        int updates = server.received("gates/update").size();
        // Tapping timer one opens a picker, idling shows it, and the positive button accepts the
        // time it holds.
        screen.findViewById(R.id.layTimer1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        String from = text(screen.getWindow().getDecorView(), R.id.tvTimer1From);
        // The exact time is not fixed, so only the hh:mm AM/PM shape is checked, with the label
        // text as the failure message.
        assertTrue(from, from.matches("\\d\\d:\\d\\d (AM|PM)"));
        waitFor(() -> server.received("gates/update").size() > updates);
        // The posted timer_start_one and timer_end_one must equal the two labels exactly as
        // displayed.
        assertEquals(from, lastUpdate().get("timer_start_one").getAsString());
        assertEquals(text(screen.getWindow().getDecorView(), R.id.tvTimer1to), lastUpdate().get("timer_end_one").getAsString());
    }

    @Test
    public void aPickedDayIsKeptForTheNextVisit() {
        signIn();
        LinearLayout days = open().findViewById(R.id.ll_days);
        // Tapping the first day chip posts gate id 1 with an eight-character week_days string that
        // has only its first flag set.
        days.getChildAt(0).performClick();
        waitFor(() -> !server.received("gates/update").isEmpty());
        assertEquals(1, lastUpdate().get("id").getAsInt());
        assertEquals("10000000", lastUpdate().get("week_days").getAsString());

        // A second open() launches a fresh screen; the first chip must come back tagged "1" with
        // the active background, so the choice survives the relaunch.
        LinearLayout again = open().findViewById(R.id.ll_days);
        assertEquals("1", again.getChildAt(0).getTag());
        assertEquals(R.drawable.text_active_bg, Shadows.shadowOf(again.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theMenuSwitchesToTheTypeBGateWhoseBarsFollowTheSeekBar() {
        signIn();
        GateActivity screen = open();
        screen.findViewById(R.id.ivMenu).performClick();
        ShadowPopupMenu popup = Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // Menu item id 2 is chosen by calling the popup's click listener directly.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(2));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SeekBar seek = screen.findViewById(R.id.skGate);
        // The type B layout has no percent label at all.
        assertTrue(screen.findViewById(R.id.tvPercent) == null);
        seek.setProgress(60);
        // Here progress 60 gives 60 bar views in the gate layout.
        assertEquals(60, ((LinearLayout) screen.findViewById(R.id.layGate)).getChildCount());
    }
}
