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
import android.view.ViewConfiguration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.AppTest;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
import com.jalrino.tools.BroadcastConstant;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the AC screens' tests share: the hub's security code, the home's ACs as the sync stored
 * them, and touches as a finger gives them (the rows of the AC lists answer touches, not clicks).
 */
public abstract class ClimateTest extends AppTest {
    /** The address's security code, the prefix of every hub command. */
    protected static final String CODE = "JALHUB0001";

    @Before
    public void beepPlays() {
        realSpinners();
        // The toolbar's beep (raw/beep) plays on every button; Robolectric's player needs to be told it can.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The AC reports of the hub that reached the app's screens, without code and Q. */
    protected final List<String> reports = new CopyOnWriteArrayList<>();

    /**
     * Signs in, connects to the hub (which picks the address, as the dashboard would) and starts counting the
     * hub's commands and AC reports from here.
     */
    protected void signInWithHub() {
        signIn();
        connectHub();
        // Waits for the sync to store the home's four ACs.
        waitFor(() -> new DbHelperOperations(context).getListAC().size() == 4);
        // A zero timeout drains what is already queued, so command() sees only this test's
        // commands.
        while (hub.awaitCommand("", 0) != null) {
            // commands of earlier tests
        }
        // Registered after the drain, so only the reports from here on are counted.
        LocalBroadcastManager.getInstance(context).registerReceiver(reportListener,
                new IntentFilter(BroadcastConstant.BROADCAST_ACTION_AC_LEARNING));
    }

    private final BroadcastReceiver reportListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            reports.add(intent.getStringExtra(BroadcastConstant.MESSAGE));
        }
    };

    /** A click on a dialog's button, whose answer Android delivers through the main looper. */
    protected static void click(View button) {
        button.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next command the hub got that starts with prefix; it also waits for the hub's answer
     * (the command echoed) to reach the open screen, so the screen is settled afterwards.
     */
    protected String command(String prefix) {
        String command = hub.awaitCommand(prefix, 5000);
        assertNotNull("no hub command " + prefix, command);
        // Strips the code and every Q. For example "JALHUB0001XQ" becomes "X". A Q inside the body
        // would be stripped too, so the match holds only for commands whose sole Q is the last
        // character.
        String report = command.replace(CODE, "").replace("Q", "");
        waitFor(() -> reports.contains(report));
        // Removes one occurrence, so a later identical command waits for its own echo.
        reports.remove(report);
        return command;
    }

    /** The stored AC with this server id. */
    protected entAC storedAc(int apiId) {
        for (entAC ac : new DbHelperOperations(context).getListAC()) {
            // Matched on the server id, not the local row id.
            if (ac.getAC_API_ID() == apiId) return ac;
        }
        throw new AssertionError("no AC " + apiId);
    }

    /** A tap in the middle of a list's row (or a view in it), as a touch down and up. */
    protected static void tap(View view) {
        touch(view, Duration.ZERO);
    }

    /** A touch held on the view past the long-press time. */
    protected static void longPress(View view) {
        touch(view, Duration.ofSeconds(1));
    }

    /** The touch goes to the list holding the view, as its window would hand it on. */
    private static void touch(View view, Duration held) {
        View list = view;
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        int[] at = new int[2], listAt = new int[2];
        view.getLocationOnScreen(at);
        list.getLocationOnScreen(listAt);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Taps closer together than the double-tap time make a double tap, not two taps.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(inList(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0), listAt));
        // Duration.ZERO for a tap; a second for a long press.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(held);
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(inList(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0), listAt));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The event at the list's own coordinates; its raw coordinates stay those of the screen. */
    private static MotionEvent inList(MotionEvent event, int[] listAt) {
        event.offsetLocation(-listAt[0], -listAt[1]);
        return event;
    }

    /** The posted body of the last request to this path. */
    protected static com.google.gson.JsonObject lastPosted(String path) {
        List<com.google.gson.JsonObject> bodies = server.received(path);
        // Throws if no request reached this path.
        return bodies.get(bodies.size() - 1);
    }

    /** The text of the view with this id under root. */
    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog shown last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shownDialog() {
        // The cast is unchecked; a wrong T fails at the caller's assignment.
        return (T) ShadowDialog.getLatestDialog();
    }
}
