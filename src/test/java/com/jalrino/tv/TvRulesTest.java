/*
 * Checks the edge rules of the TV screens on the TvTest base: hardware volume keys, learning mode
 * and leaving it, stopping the timer, countdown broadcasts for another TV, a channel with no
 * number, and an empty name at setup. open() and fragment() work like the remote test's helpers
 * but return the TvControlFrag itself. volumeKey() builds a down and up pair whose down time lies
 * heldMs before now, so the screen sees a press held that long.
 */
package com.jalrino.tv;

import static com.jalrino.activity.Ui.pickMenu;
import static com.jalrino.activity.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrino.activity.TVControlActivity;
import com.jalrino.activity.TVSetupActivity;
import com.jalrino.app.R;
import com.jalrino.fragment.TvControlFrag;
import com.jalrino.service.BroadcastServiceTV;
import com.jalrino.tools.BroadcastConstant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The rules the TV screens rest on: the volume keys, learning mode, the timer's stop and its clock, unknown channels, empty names. */
public class TvRulesTest extends TvTest {

    private TVControlActivity open() {
        signInWithTv(true);
        TVControlActivity screen = launch(new Intent(context, TVControlActivity.class));
        waitFor(() -> fragment(screen) != null);
        return screen;
    }

    private static TvControlFrag fragment(TVControlActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TvControlFrag && f.getView() != null) return (TvControlFrag) f;
        }
        return null;
    }

    /** A volume key released after being held this long. */
    private static void volumeKey(TVControlActivity screen, int keyCode, long heldMs) {
        // Both events share the down time up - heldMs, so the up event reports a hold of heldMs;
        // with 0, the press and release fall at the same instant.
        long up = SystemClock.uptimeMillis();
        // dispatchKeyEvent must return true for both events, meaning the screen consumes the
        // volume key itself.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(up - heldMs, up - heldMs, KeyEvent.ACTION_DOWN, keyCode, 0)));
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(up - heldMs, up, KeyEvent.ACTION_UP, keyCode, 0)));
    }

    @Test
    public void volumeKeysStepTheVolumeAndHeldStepTheChannel() {
        TVControlActivity screen = open();
        // Short presses step the volume; a 2000 ms hold steps the channel instead, in the same
        // direction.
        volumeKey(screen, KeyEvent.KEYCODE_VOLUME_UP, 0);
        assertEquals(CODE + "IRSTBR01VOLPLUSQ", command("IRSTB"));
        volumeKey(screen, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        assertEquals(CODE + "IRSTBR01VOLMINUSQ", command("IRSTB"));
        volumeKey(screen, KeyEvent.KEYCODE_VOLUME_UP, 2000);
        assertEquals(CODE + "IRSTBR01CHPLUSQ", command("IRSTB"));
        volumeKey(screen, KeyEvent.KEYCODE_VOLUME_DOWN, 2000);
        assertEquals(CODE + "IRSTBR01CHMINUSQ", command("IRSTB"));
    }

    @Test
    public void learningModeIsSwitchedOnTheBoxAndLeavingInItSendsTheStar() {
        TVControlActivity screen = open();
        List<Intent> told = new ArrayList<>();
        // The receiver is registered before entering learning mode so that the broadcast sent on
        // entry is caught.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(BroadcastConstant.BROADCAST_ACTION_TV_LEARNING));

        screen.onMenuClick(screen.ivMenu);
        pickMenu("Learning mode");
        ListView choices = alert().getListView();
        // Row 0 of the learning mode choices switches learning on, which sends *1 to the box.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        idle();
        assertEquals(CODE + "IRSTBR01*1Q", command("IRSTB"));
        assertTrue(screen.isLearningMode);
        // The broadcast tells listeners that learning is on and names TV 1.
        assertTrue(told.get(0).getBooleanExtra("learningMode", false));
        assertEquals(1, told.get(0).getIntExtra("tvId", 0));

        // Going back while learning sends * to the box before the screen finishes.
        screen.onBackPressed();
        assertEquals(CODE + "IRSTBR01*Q", command("IRSTB"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stoppingTheTimerClearsItAndTheClockShowsOnlyTheShownTvsCountdown() {
        TVControlActivity screen = open();
        // A countdown of another TV shows no time; this TV's shows its time.
        context.sendBroadcast(new Intent(BroadcastServiceTV.COUNTDOWN_BR).putExtra("tvId", 7).putExtra("time", "00:05:00"));
        idle();
        assertEquals("00:00:00", screen.ivOnOff.getText().toString());
        context.sendBroadcast(new Intent(BroadcastServiceTV.COUNTDOWN_BR).putExtra("tvId", 1).putExtra("time", "00:05:00"));
        idle();
        assertEquals("00:05:00", screen.ivOnOff.getText().toString());

        // A long press on the clock asks to stop; confirming sends zero dates for both start and
        // end, resets the clock and stops BroadcastServiceTV.
        screen.ivOnOff.performLongClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.received("customers/set_tv_status").isEmpty());
        JsonObject sent = server.received("customers/set_tv_status").get(0);
        assertEquals("0000-00-00 00:00:00", sent.get("tv_start_timer").getAsString());
        assertEquals("0000-00-00 00:00:00", sent.get("tv_end_timer").getAsString());
        assertEquals("00:00:00", screen.ivOnOff.getText().toString());
        Intent stopped = Shadows.shadowOf(context).getNextStoppedService();
        assertEquals(BroadcastServiceTV.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void aChannelTheBoxHasNoNumberForIsNotAdded() {
        TVControlActivity screen = open();
        View page = fragment(screen).getView();
        page.findViewById(R.id.tvAddChannel).performClick();
        // Not in the channel list, so no number on the Tata Sky box.
        Shadows.shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("name", "Unknown TV"));
        idle();
        assertEquals("No number for this channel on this set-top box", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("favourite_channels/add").isEmpty());
        // A cancelled pick adds nothing either.
        page.findViewById(R.id.tvAddChannel).performClick();
        // A cancelled pick with no data adds nothing either.
        Shadows.shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(server.received("favourite_channels/add").isEmpty());
    }

    @Test
    public void setupRejectsAnEmptyName() {
        signInWithTv(false);
        TVSetupActivity screen = launch(new Intent(context, TVSetupActivity.class));
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rv_room);
        // Tapping the TV's name in row 0 opens the rename dialog.
        tap(row(list, 0).findViewById(R.id.tvName));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.edtName)).setText("");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // With an empty name, the dialog closes without sending a rename request, and the stored
        // name stays Living TV.
        assertFalse(dialog.isShowing());
        assertTrue(server.received("customers/tv_rename").isEmpty());
        assertEquals("Living TV", storedTv().getTV_NAME());
    }
}
