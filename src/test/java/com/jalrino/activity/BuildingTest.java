/*
 * Shared helpers for the building-type tests. serve rebuilds the API server's data from home.json
 * plus extra tables. The other helpers drive the UI the way a user would: touch events on
 * RecyclerView rows, the six wheels of a from-to time dialog, an item of the last popup or list
 * dialog, and views found by their text. The touch helpers wait for the row to be laid out, send a
 * down and an up in the list's own coordinates, then idle the main looper so click and long-press
 * callbacks have run before the caller asserts. CODE is the hub security code that subclasses
 * write and expect at the start of every hub command.
 */
package com.jalrino.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.AppTest;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/** What the building, hospital, hotel, services and Wi-Fi tests share: their data on the API stand-in, taps on list rows. */
public abstract class BuildingTest extends AppTest {
    protected static final String CODE = "JALHUB0001";

    /** Starts the API stand-in anew with the home of home.json and these tables added: name, JSON array, name, ... */
    protected static void serve(String... tables) {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/home.json"), StandardCharsets.UTF_8)) {
            JsonObject home = new JsonParser().parse(in).getAsJsonObject();
            // Tables come as name/JSON pairs, so i steps by two; an odd count makes tables[i + 1]
            // throw. A name already in home.json is replaced, because JsonObject.add overwrites an
            // existing member.
            for (int i = 0; i < tables.length; i += 2) {
                home.add(tables[i], new JsonParser().parse(tables[i + 1]));
            }
            // The merged home goes to a temp file deleted when the JVM exits, so home.json itself
            // stays unchanged for other tests.
            Path file = Files.createTempFile("home", ".json");
            file.toFile().deleteOnExit();
            Files.write(file, home.toString().getBytes(StandardCharsets.UTF_8));
            // The old server is stopped before the new one starts, and the new server's url is
            // read back into server.url, which the app uses to reach it.
            server.stop();
            server = ApiServer.start(0, file);
            System.setProperty("server.url", server.url());
        } catch (IOException e) {
            // An I/O failure fails the calling test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    /** The row at this position, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        // Holders exist only once the list has laid out that position, so this polls until one
        // appears; only then is itemView read without a null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on a row (childId 0) or on a child of the row, as the list's touch listeners see it. */
    protected static void tap(RecyclerView list, int position, int childId) {
        touch(list, position, childId, false);
    }

    /** A finger held on a row (childId 0) or a child of the row until it counts as a long press. */
    protected static void longPress(RecyclerView list, int position, int childId) {
        touch(list, position, childId, true);
    }

    private static void touch(RecyclerView list, int position, int childId, boolean hold) {
        View row = row(list, position);
        // A childId of 0 means the row itself; any other id not found in the row gives null, and
        // the next call throws.
        View target = childId == 0 ? row : row.findViewById(childId);
        int[] at = new int[2], origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // The aim is the target's centre in screen coordinates; for example, a target at (0, 200)
        // that is 480×96 gives (240, 248).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, so the list sees them as one gesture.
        list.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y, origin));
        if (hold) {
            // Idling the looper for a second before the up outlasts the long-press timeout, so the
            // long-press callback runs while the finger is still down.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        long up = SystemClock.uptimeMillis();
        // A tap's up is stamped 50 ms after its down, which is short enough to count as a tap; a
        // hold's up carries the real, later time.
        list.dispatchTouchEvent(event(t, hold ? up : t + 50, MotionEvent.ACTION_UP, x, y, origin));
        // The click handlers posted to the main looper run here, before the caller's assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(long down, long time, int action, float x, float y, int[] origin) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        // The event is built in screen coordinates and shifted by the list's origin, because
        // dispatchTouchEvent expects coordinates relative to the list.
        e.offsetLocation(-origin[0], -origin[1]);
        return e;
    }

    /** Sets the shown from-to time picker to these 24-hour times and presses OK. */
    protected static void pickTimes(int fromHour, int fromMinute, int toHour, int toMinute) {
        // Waits until the dialog shown last is an AlertDialog that is showing, because the picker
        // may open only after a posted step.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The first six wheels found are set to from hour, minute, half, to hour, minute, half, in
        // 12-hour form; for example, 18:45 gives 6, 45 and 18 / 12 = 1, and 0:00 gives 12, 0 and
        // 0.
        int[] values = {fromHour % 12 == 0 ? 12 : fromHour % 12, fromMinute, fromHour / 12, toHour % 12 == 0 ? 12 : toHour % 12, toMinute, toHour / 12};
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        // Because of the else-if, a NumberPicker's own children are never searched, so each wheel
        // is counted once.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Picks the item with this title from the popup menu or list dialog shown last. */
    protected static void chooseItem(String title) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The roots of all open windows are read from WindowManagerGlobal's private mViews field,
        // since a popup menu is not a Dialog that ShadowDialog could return.
        List<View> roots = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        // The search runs from the end of the list, so the most recently added window is tried
        // first and wins over older ones.
        for (int r = roots.size() - 1; r >= 0; r--) {
            // Only the first AbsListView in each window is searched.
            AbsListView list = find(roots.get(r), AbsListView.class);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView text = find(list.getChildAt(i), TextView.class);
                // Only the first TextView inside each child is compared, using contentEquals so
                // that styled CharSequence text still matches.
                if (text != null && title.contentEquals(text.getText())) {
                    // The visible child index i is used as the adapter position, which holds only
                    // while the list is not scrolled.
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no item " + title + " shown");
    }

    /**
     * Depth-first search that checks the view itself before its children; null if nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view under root that shows this text. */
    protected static void clickText(View root, String text) {
        // A match does not stop the search in its siblings, so every view under root that shows
        // the text is clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
