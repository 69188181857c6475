package com.jalrino.activity;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** What a finger does on the screens of this group: taps on list rows, popup menus, dialogs. */
public final class Ui {
    private Ui() {
    }

    /** Taps (or long-presses) the view at its centre through its window, as a touch would. */
    public static void touch(View target, boolean longPress) {
        // Idling first lets pending layout and dialogs settle before positions are read.
        idle();
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        // The touch goes to the list holding the view, in its coordinates (the raw ones stay on screen).
        View list = target;
        while (!(list instanceof RecyclerView) && list.getParent() instanceof View) list = (View) list.getParent();
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y, origin));
        if (longPress) {
            // Holding for 1 s outlasts the long-press timeout, so the long click fires before the
            // finger lifts.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, origin));
        // A later tap is not taken for the second of a double tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static MotionEvent event(long down, long at, int action, float x, float y, int[] origin) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        // Only the event's local position is shifted into the list's coordinates.
        e.offsetLocation(-origin[0], -origin[1]);
        return e;
    }

    /** The row view at an adapter position of a laid-out list. */
    public static View row(RecyclerView list, int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The row is not bound yet, so scroll it into the adapter's view first.
        if (holder == null) {
            list.scrollToPosition(position);
            idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // A finger reaches only the part of the row inside the list.
        int below = holder.itemView.getBottom() - list.getHeight(), above = holder.itemView.getTop();
        if (below > 0 || above < 0) {
            // Scroll by the overhang. A bottom of 1100 in a list 1000 high scrolls 100 down; a top
            // of −40 scrolls 40 up.
            list.scrollBy(0, below > 0 ? below : above);
            idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The position of the row whose view with this id shows this text. */
    public static int rowOf(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i).findViewById(id);
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return i;
        }
        // This throws rather than returning −1, so a missing row fails at once.
        throw new AssertionError("no row " + text);
    }

    public static void tapRow(RecyclerView list, int position) {
        touch(row(list, position), false);
    }

    public static void longPressRow(RecyclerView list, int position) {
        touch(row(list, position), true);
    }

    public static void tapChild(RecyclerView list, int position, int id) {
        touch(row(list, position).findViewById(id), false);
    }

    /** Picks the item with this title in the popup menu on screen. */
    public static void pickMenu(String title) {
        PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).equals(title)) {
                items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static Dialog lastDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog. */
    public static void click(int id) {
        lastDialog().findViewById(id).performClick();
        idle();
    }

    /** Confirms the latest alert (its positive button). */
    public static void confirm() {
        Dialog d = lastDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Sets the start and end of the latest time-range picker (24-hour values) and presses OK. */
    public static void pickTimes(int startHour, int startMinute, int endHour, int endMinute) {
        Dialog d = lastDialog();
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), android.widget.NumberPicker.class, wheels);
        // 24-hour values become 12-hour wheels plus an AM/PM wheel: 0:30 gives 12, 30, 0 and 13:05
        // gives 1, 5, 1.
        int[] values = {startHour % 12 == 0 ? 12 : startHour % 12, startMinute, startHour >= 12 ? 1 : 0,
                endHour % 12 == 0 ? 12 : endHour % 12, endMinute, endHour >= 12 ? 1 : 0};
        // The wheels are collected depth-first: start hour, minute and AM/PM, then the same for
        // the end.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static <T extends View> void collect(View root, Class<T> type, java.util.List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, out);
        }
    }

    /**
     * A depth-first search that returns the first view of the type, or null if there is none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
