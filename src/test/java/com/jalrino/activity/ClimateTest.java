package com.jalrino.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrino.AppTest;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
import com.jalrino.tools.BroadcastConstant;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the AC screens' tests share: the hub's security code, the home's ACs as the sync stored
 * them, and touches as a finger gives them (the rows of the AC lists answer touches, not clicks).
 */
@Config(shadows = AndroidSpinnerSelection.class)
public abstract class ClimateTest extends AppTest {
    /** The address's security code, the prefix of every hub command. */
    protected static final String CODE = "JAL0001";

    @Before
    public void beepPlays() {
        // The toolbar's beep (raw/beep) plays on every button; Robolectric's player needs to be told it can.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The AC reports of the hub that reached the app's screens, without code and Q. */
    protected final List<String> reports = new CopyOnWriteArrayList<>();

    /** Signs in, connects to the hub and starts counting the hub's commands and AC reports from here. */
    protected void signInWithHub() {
        // signIn waits for the sync's last list, which the server kept from earlier tests too.
        int synced = server.received("water_level_get_data/get_list").size();
        signIn();
        waitFor(() -> server.received("water_level_get_data/get_list").size() > synced);
        connectHub();
        while (hub.awaitCommand("", 0) != null) {
            // commands of earlier tests
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                reports.add(intent.getStringExtra(BroadcastConstant.MESSAGE));
            }
        }, new IntentFilter(BroadcastConstant.BROADCAST_ACTION_AC_LEARNING));
    }

    /**
     * The next command the hub got that starts with prefix; it also waits for the hub's answer
     * (the command echoed) to reach the open screen, so the screen is settled afterwards.
     */
    protected String command(String prefix) {
        String command = hub.awaitCommand(prefix, 5000);
        assertNotNull("no hub command " + prefix, command);
        String report = command.replace(CODE, "").replace("Q", "");
        waitFor(() -> reports.contains(report));
        reports.remove(report);
        return command;
    }

    /** The stored AC with this server id. */
    protected entAC storedAc(int apiId) {
        for (entAC ac : new DbHelperOperations(context).getListAC()) {
            if (ac.getAC_API_ID() == apiId) return ac;
        }
        throw new AssertionError("no AC " + apiId);
    }

    /** A tap in the middle of the view, given to its window as a touch down and up. */
    protected static void tap(View view) {
        touch(view, Duration.ZERO);
    }

    /** A touch held on the view past the long-press time. */
    protected static void longPress(View view) {
        touch(view, Duration.ofSeconds(1));
    }

    private static void touch(View view, Duration held) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(held);
        long up = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shownDialog() {
        return (T) ShadowDialog.getLatestDialog();
    }
}
