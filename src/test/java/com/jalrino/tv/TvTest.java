package com.jalrino.tv;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.AppTest;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entTV;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the TV screens' tests share: the hub's security code, the home's TV as the sync stored it,
 * and touches as a finger gives them (list rows answer touches, not clicks).
 */
public abstract class TvTest extends AppTest {
    /** The address's security code, the prefix of every hub command. */
    protected static final String CODE = "JALHUB0001";

    @Before
    public void beepPlays() {
        // The remote's spinner selects its own page again in onItemSelected, as on a device only on a change.
        realSpinners();
        // The toolbar's beep (raw/beep) plays on every button; Robolectric's player needs to be told it can.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Signs in, waits for home.json's TV "Living TV" in the local table, and optionally connects the hub. */
    protected void signInWithTv(boolean withHub) {
        signIn();
        waitFor(() -> new DbHelperOperations(context).getListTV().size() == 1);
        if (withHub) {
            connectHub();
            while (hub.awaitCommand("", 0) != null) {
                // commands of earlier tests
            }
        }
    }

    protected entTV storedTv() {
        return new DbHelperOperations(context).getListTV().get(0);
    }

    /** The next hub command starting with the code and this rest, in full; the app runs meanwhile. */
    protected static String command(String rest) {
        return sentToHub(CODE + rest);
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap in the middle of a list's row, as a touch down and up. */
    protected static void tap(View view) {
        touch(view, Duration.ZERO);
    }

    /** A touch held on the row past the long-press time. */
    protected static void longPress(View view) {
        touch(view, Duration.ofSeconds(1));
    }

    private static void touch(View view, Duration held) {
        idle();
        View list = view;
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        int[] at = new int[2], listAt = new int[2];
        view.getLocationOnScreen(at);
        list.getLocationOnScreen(listAt);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Taps closer together than the double-tap time make a double tap, not two taps.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, x, y, listAt));
        if (!held.isZero()) Shadows.shadowOf(Looper.getMainLooper()).idleFor(held);
        list.dispatchTouchEvent(event(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, listAt));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
    }



    /** The latest dialog: an androidx alert, whose list item or button a test picks. */
    protected static androidx.appcompat.app.AlertDialog alert() {
        idle();
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** An event at screen coordinates, given to the list in its own (the raw ones stay on screen). */
    private static MotionEvent event(long down, long at, int action, float x, float y, int[] origin) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        e.offsetLocation(-origin[0], -origin[1]);
        return e;
    }

}
