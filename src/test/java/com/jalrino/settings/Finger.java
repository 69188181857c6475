package com.jalrino.settings;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.robolectric.Shadows;

/** What a finger does on these screens: taps on list rows and their parts, drags in a grid. */
final class Finger {
    private Finger() {
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at an adapter position of a laid-out list. */
    static View row(RecyclerView list, int position) {
        idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. This does
        // not scroll, so the row must already be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view at its centre through the list or grid holding it, as a touch would. */
    static void tap(View target) {
        idle();
        View list = listOf(target);
        float[] at = centre(target, list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, at));
        // Down and up share one down time t, so they form a single gesture.
        list.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, at));
        // A later tap is not taken for the second of a double tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Long-presses a row or cell and drags it, step by step, onto another row and half a row beyond (so
     * its edge passes the other's), then lets go.
     */
    static void drag(View from, View to) {
        idle();
        View list = listOf(from);
        float[] a = centre(from, list), b = centre(to, list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, a));
        // Holding a second before moving turns the press into a long press, which starts the drag.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float[] p = a;
        // Fifteen steps of a tenth each: step 10 lands on the target's centre and step 15 half a
        // distance further. For example, moving from 0 to 200 px ends at 300.
        for (int i = 1; i <= 15; i++) {
            p = new float[4];
            for (int k = 0; k < 4; k++) p[k] = a[k] + (b[k] - a[k]) * i / 10;
            list.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, p));
            // Each step gets 50 ms so the view handles the move before the next one.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, p));
        // The wait after letting go lets the drop finish and its changes settle.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list or grid holding the view. */
    private static View listOf(View target) {
        View list = target;
        while (!(list instanceof RecyclerView || list instanceof AbsListView)) list = (View) list.getParent();
        return list;
    }

    /** Raw x, y on screen and x, y in the list's coordinates. */
    private static float[] centre(View target, View list) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        // Example: a view at screen (100, 300), 80 wide and 40 high, in a list at (0, 200), gives
        // {140, 320, 140, 120}.
        return new float[]{x, y, x - origin[0], y - origin[1]};
    }

    private static MotionEvent event(long down, int action, float[] p) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        // The event is built at the screen point, then moved to list coordinates, while its raw
        // values stay on screen.
        e.setLocation(p[2], p[3]);
        return e;
    }
}
