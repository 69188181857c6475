/*
 * Drives the timer screen through its action list and checks each action's result: the text
 * command(...) returns for that action's prefix and, where it applies, a stored preference or
 * appliance record. The first test taps rows 0 to 3, sets spinners in each dialog and presses OK.
 * The second taps rows 4 to 6 and confirms an alert each time. The third starts from a saved
 * selection that is not in the room list. Each test calls home() before launching the screen, and
 * reads command(...) only after the dialog's button has been pressed.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/**
 * The timer screen (Settings' Timer): its seven actions, four for one board or the baby hub
 * (set / read the clock and the date) and three for all boards (set all clocks, all dates, clear
 * all timers).
 */
public class TimerActivityTest extends RoomsTest {

    /**
     * Reads from the latest dialog, so it only works after the tap that opens that dialog.
     */
    private static AppCompatSpinner spinner(int id) {
        return Ui.lastDialog().findViewById(id);
    }

    /**
     * Eight digits of day, month and four-digit year, followed by the Calendar day of the week as
     * one digit from 1 (Sunday) to 7 (Saturday). The expected date command is built from this, so
     * the test follows the clock it runs under.
     */
    private static String today() {
        return new SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(new Date()) + Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @Test
    public void aBoardsOrTheBabyHubsClockAndDateAreSetAndRead() {
        home();
        TimerActivity timer = launch(new Intent(context, TimerActivity.class));
        RecyclerView actions = timer.findViewById(R.id.rv_timer);
        assertEquals(7, actions.getAdapter().getItemCount());

        Ui.tapRow(actions, 0);
        spinner(R.id.spintvProtocol).setSelection(2);
        spinner(R.id.spinOnOff).setSelection(1);
        Ui.click(R.id.btn_ok);
        String setClock = command("R03M02SETRTC");
        // The clock value changes from run to run, so only the shape is checked: the prefix, six
        // digits, then Q.
        assertTrue(setClock, setClock.matches(code() + "R03M02SETRTC\\d{6}Q"));
        // The index picked in the protocol spinner is saved as the timer selection, which is the
        // value the third test replaces with a stale index.
        assertEquals(2, Preferences.getAppPrefInt(Preferences.KEY_TIMER_SELECTION, 0));

        Ui.tapRow(actions, 1);
        spinner(R.id.spinTvName).setSelection(1);
        Ui.click(R.id.btn_ok);
        // Item 1 of the name spinner sends the baby hub's sync command instead of a board command.
        assertEquals(code() + "BABYHUBTIMERSYNCQ", command("BABYHUB"));

        Ui.tapRow(actions, 2);
        spinner(R.id.spinOnOff).setSelection(0);
        Ui.click(R.id.btn_ok);
        assertEquals(code() + "R03M01SETDATE" + today() + "Q", command("R03M01SETDATE"));

        Ui.tapRow(actions, 3);
        Ui.click(R.id.btn_ok);
        assertEquals(code() + "R03M01SYNCDATEQ", command("R03M01SYNCDATE"));
    }

    @Test
    public void allBoardsGetTheClockAndDateAndLoseTheirTimers() {
        home();
        TimerActivity timer = launch(new Intent(context, TimerActivity.class));
        RecyclerView actions = timer.findViewById(R.id.rv_timer);

        Ui.tapRow(actions, 4);
        Ui.confirm();
        String clocks = command("CBALLSETTMR");
        assertTrue(clocks, clocks.matches(code() + "CBALLSETTMR\\d{6}Q"));

        Ui.tapRow(actions, 5);
        Ui.confirm();
        assertEquals(code() + "CBALLSETDAT" + today() + "Q", command("CBALLSETDAT"));

        Ui.tapRow(actions, 6);
        Ui.confirm();
        assertEquals(code() + "SETTIMERALLRESETQ", command("SETTIMERALLRESET"));
        assertEquals("0000", stored(5).getTimerStart1());
        assertEquals("0000", stored(5).getTimerStart2());
        waitFor(() -> server.received("module_appliance/set_status").stream().anyMatch(o ->
                o.get("data").getAsString().contains("\"id\":5,") && o.get("data").getAsString().contains("\"timer_start_two\":\"0000\"")));
    }

    /** A saved room no longer in the list gives the first room; a room without boards sends nothing. */
    @Test
    public void aStaleSavedRoomOpensTheFirstAndARoomWithoutBoardsSendsNothing() {
        home();
        // Index 9 is past the end of the room list, so the screen falls back to the first room,
        // and its sync command below starts with R01M01 instead of the R03 of the other tests.
        Preferences.writeSharedPreferencesInt(Preferences.KEY_TIMER_SELECTION, 9);
        TimerActivity timer = launch(new Intent(context, TimerActivity.class));
        RecyclerView actions = timer.findViewById(R.id.rv_timer);

        Ui.tapRow(actions, 3);
        Ui.click(R.id.btn_ok);
        assertEquals(code() + "R01M01SYNCDATEQ", command("R01M01SYNCDATE"));

        // The Bedroom has no board, so the Living Room's codes are not sent for it.
        Ui.tapRow(actions, 3);
        spinner(R.id.spintvProtocol).setSelection(1);
        Ui.click(R.id.btn_ok);
        // The dialog is still open after OK, which is how the test sees that no command was sent
        // for the room without a board.
        assertTrue(Ui.lastDialog().isShowing());
    }
}
