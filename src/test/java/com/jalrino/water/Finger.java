package com.jalrino.water;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** What a finger does on the water screens: taps and long presses on list rows, dialogs, pickers. */
final class Finger {
    private Finger() {
    }

    /** Taps (or long-presses) the view at its centre through the list holding it, as a touch would. */
    static void touch(View target, boolean longPress) {
        idle();
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        View list = target;
        while (!(list instanceof RecyclerView) && list.getParent() instanceof View) list = (View) list.getParent();
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y, origin));
        if (longPress) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, origin));
        // A later tap is not taken for the second of a double tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static MotionEvent event(long down, long at, int action, float x, float y, int[] origin) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        e.offsetLocation(-origin[0], -origin[1]);
        return e;
    }

    /** The row view at an adapter position of a laid-out list. */
    static View row(RecyclerView list, int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    static void tapChild(RecyclerView list, int position, int id) {
        touch(row(list, position).findViewById(id), false);
    }

    static Dialog lastDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the latest alert-style dialog. */
    static void confirm() {
        Dialog d = lastDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Sets the start and end of the latest time-range picker (24-hour values) and presses OK. */
    static void pickTimes(int startHour, int startMinute, int endHour, int endMinute) {
        Dialog d = lastDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        int[] values = {startHour % 12 == 0 ? 12 : startHour % 12, startMinute, startHour >= 12 ? 1 : 0,
                endHour % 12 == 0 ? 12 : endHour % 12, endMinute, endHour >= 12 ? 1 : 0};
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void collect(View root, List<NumberPicker> out) {
        if (root instanceof NumberPicker) out.add((NumberPicker) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), out);
        }
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
