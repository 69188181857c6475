package com.jalrino.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalrino.AppTest;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** For the security screens' tests: presses on dialogs and taps on list rows. */
public abstract class SyncedHomeTest extends AppTest {

    /** Presses the given button of the alert dialog shown last (the press is handled on the main looper). */
    protected static void press(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be a platform or an AppCompat AlertDialog; neither type extends the
        // other.
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view, sent to its window as Android would (for lists that watch touches). */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, which is what the root view expects.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after touching down: a tap, not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A later tap is not taken for the second of a double tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }
}
