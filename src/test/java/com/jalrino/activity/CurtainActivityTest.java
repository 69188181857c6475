/*
 * Drives the curtains screen end to end against the hub and the API server. Each test signs in
 * with a connected hub, opens the screen and selects a curtain page. It then checks the command
 * the hub got, the text the page shows and the curtain row stored in the database. Reports sent
 * through hub.report must change the store, and the page only for the curtain they name. Pausing
 * the screen posts changed curtains to curtains/update and finishes it. Moves are logged through
 * add_history and read back by month through get_history. The helpers at the end find pages and
 * history lists through the curtain in each fragment's "pos" argument.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entCurtain;
import com.jalrino.fragment.CurtainDefaultRollerFrag;
import com.jalrino.fragment.CurtainOpenableFrag;
import com.jalrino.fragment.CurtainRollerFrag;
import com.jalrino.tools.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

/** The curtains screen: controlling each kind of curtain, its history, and the hub's reports. */
public class CurtainActivityTest extends CurtainTest {

    @Before
    public void home() {
        // The key beep (res/raw/beep) plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Every test starts signed in with the hub connected, so a selected curtain's commands
        // reach it.
        signIn();
        connectedHub();
    }

    @Test
    public void aRollerCurtainMovesTakesATimerAndShowsTheHubsReports() {
        // The controller is kept so the test can pause the screen later; pausing is what posts the
        // changes.
        ActivityController<CurtainActivity> controller = open();
        CurtainActivity screen = controller.get();
        select(screen, 1);
        // Selecting index 1 makes the app send an UPDATE for curtain 00001 before any move; the
        // page belongs to curtain id 2.
        assertEquals(CODE + "CURT00300001UPDATEQ", hub.awaitCommand(CODE + "CURT003", 5000));
        View page = page(screen, 2, CurtainRollerFrag.class).getView();
        assertEquals("40%", text(page, R.id.tvPercent));
        assertEquals("07:00 AM", text(page, R.id.tvTimer1From));

        // Dragged to 70% closed: the hub gets the bar's own progress (30).
        View bar = page.findViewById(R.id.seekBar);
        // Touching 70.5% of the way down the bar gives progress 30; the page and the store then
        // show 100 − 30 = 70 as the closed percent.
        touch(bar, bar.getWidth() / 2f, bar.getHeight() * 0.705f);
        assertEquals(CODE + "CURT00300001P030%Q", hub.awaitCommand(CODE + "CURT003", 5000));
        assertEquals("70%", text(page, R.id.tvPercent));
        // The stored position is the closed percent, not the bar's progress.
        assertEquals(70, curtain(2).getCURTAIN_POSITION());

        page.findViewById(R.id.layTimer1).performClick();
        // From 6:15 to 18:45 goes out as T1, 0615, 1845, XXXX, then DAY with the week string.
        pickTimes(6, 15, 18, 45);
        // The days depend on the day the test runs: today's place in an all-zero week is set to 1.
        String days = today("00000000");
        assertEquals(CODE + "CURT003T106151845XXXXDAY" + days + "Q", hub.awaitCommand(CODE + "CURT003", 5000));
        assertEquals("06:15 AM", text(page, R.id.tvTimer1From));
        assertEquals("06:45 PM", text(page, R.id.tvTimer1to));
        assertEquals("06:15 AM", curtain(2).getSTART_TIMER_1());
        assertEquals(days, curtain(2).getWeekDays());

        // The hub reports it at 20 (80% closed) with a length of 150.
        hub.report(CODE + "CURTREV00300001P020%150Q");
        // The position is waited for because the report arrives on another thread; 100 − 20 = 80.
        waitFor(() -> curtain(2).getCURTAIN_POSITION() == 80);
        assertEquals("80%", text(page, R.id.tvPercent));
        // The report also moves the bar itself to the reported progress.
        assertEquals(20, ((SeekBar) bar).getProgress());
        assertEquals(150, curtain(2).getCurtain_length());

        // Leaving pushes the changed curtain, then the screen closes.
        int posted = server.received("curtains/update").size();
        controller.pause();
        waitFor(screen::isFinishing);
        List<JsonObject> updates = server.received("curtains/update");
        assertEquals(posted + 1, updates.size());
        // The posted body's data is a JSON string, parsed by sent to find curtain 2.
        JsonObject sent = sent(updates.get(posted), 2);
        assertEquals(80, sent.get("position").getAsInt());
        assertEquals("06:15 AM", sent.get("timer_start_one").getAsString());
    }

    @Test
    public void anOpenableCurtainOpensAndRepeatsOnPickedDays() {
        CurtainActivity screen = open().get();
        // Index 2 belongs to curtain id 3, whose commands use 00002.
        select(screen, 2);
        assertEquals(CODE + "CURT00300002UPDATEQ", hub.awaitCommand(CODE + "CURT003", 5000));
        View page = page(screen, 3, CurtainOpenableFrag.class).getView();
        assertEquals("25%", text(page, R.id.tvPercent));
        SeekBar right = page.findViewById(R.id.seekBarRight);
        // The bar's progress is 100 minus the closed percent, so 25% closed shows as 75.
        assertEquals(75, right.getProgress());
        // The hub reports it at 40 (60% closed).
        hub.report(CODE + "CURTREV00300002P040%Q");
        waitFor(() -> curtain(3).getCURTAIN_POSITION() == 60);
        assertEquals("60%", text(page, R.id.tvPercent));
        assertEquals(40, right.getProgress());

        // A touch at the bar's right end gives progress 100, sent as P100% and shown as 0% closed.
        touch(right, right.getWidth(), right.getHeight() / 2f);
        assertEquals(CODE + "CURT00300002P100%Q", hub.awaitCommand(CODE + "CURT003", 5000));
        assertEquals("0%", text(page, R.id.tvPercent));
        assertEquals(0, curtain(3).getCURTAIN_POSITION());

        page.findViewById(R.id.btnRepeat).performClick();
        // Turning repeat on sends REP with the curtain's current days, which are all zeros here.
        assertEquals(CODE + "CURT003T100000000XXXXREP00000000Q", hub.awaitCommand(CODE + "CURT003", 5000));
        assertEquals(1, curtain(3).getIsRepeat());
        ViewGroup days = page.findViewById(R.id.ll_days);
        // Tapping the second day sets position 1 of the week string; while repeat is on it goes
        // out as RDAY.
        days.getChildAt(1).performClick();
        assertEquals(CODE + "CURT003RDAY01000000Q", hub.awaitCommand(CODE + "CURT003", 5000));
        assertEquals("01000000", curtain(3).getWeekDays());

        // Timer 2 keeps the days and the repeat, and adds today, on a French phone too.
        Locale locale = Locale.getDefault();
        // The default locale is French only while the picker runs, and the finally block restores
        // it so later tests are unaffected.
        Locale.setDefault(Locale.FRANCE);
        try {
            page.findViewById(R.id.layTimer2).performClick();
            pickTimes(9, 0, 21, 30);
        } finally {
            Locale.setDefault(locale);
        }
        // Today's place is added to 01000000; on a Monday the string stays the same.
        String withToday = today("01000000");
        assertEquals(CODE + "CURT003T209002130XXXXDAY" + withToday + "Q", hub.awaitCommand(CODE + "CURT003", 5000));
        // Even though the times were picked under a French locale, the page and the store still
        // hold AM/PM times.
        assertEquals("09:00 AM", text(page, R.id.tvTimer2From));
        assertEquals("09:30 PM", curtain(3).getEND_TIMER_2());
        assertEquals(1, curtain(3).getIsRepeat());

        // Repeat off clears the days without a command; the next day tap sends DAY, not RDAY.
        page.findViewById(R.id.btnRepeat).performClick();
        // Turning repeat off clears the stored days, and the day views' tags go back to "0".
        assertEquals("00000000", curtain(3).getWeekDays());
        assertEquals("0", days.getChildAt(1).getTag());
        days.getChildAt(2).performClick();
        // With repeat off, the day tap sends DAY with only the third place set.
        assertEquals(CODE + "CURT003DAY00100000Q", hub.awaitCommand(CODE + "CURT003", 5000));
    }

    @Test
    public void aDefaultCurtainGoesUpStopsAndGoesDownAndLogsItsMoves() {
        CurtainActivity screen = open().get();
        // History posts are counted before selecting, so index added is the first new one.
        int added = server.received("curtains/add_history").size();
        select(screen, 3);
        View page = page(screen, 4, CurtainDefaultRollerFrag.class).getView();
        RecyclerView history = page.findViewById(R.id.rvCurtainHistory);
        // The rows already shown are counted, because the move's row is waited for as one more.
        int logged = rows(history);

        page.findViewById(R.id.ivArrowUp).performClick();
        // No UPDATE for a default curtain: the next command is the move.
        assertEquals(CODE + "CURT00300003UPQ", hub.awaitCommand(CODE + "CURT003", 5000));
        // A history row appears only after the move is logged, so the count is polled.
        waitFor(() -> rows(history) == logged + 1);
        JsonObject up = server.received("curtains/add_history").get(added);
        assertEquals(4, up.get("curtain_id").getAsInt());
        // An up move is logged with type "c" and status 1, for curtain id 4.
        assertEquals("c", up.get("curtain_type").getAsString());
        assertEquals(1, up.get("curtain_status").getAsInt());

        page.findViewById(R.id.ivStopCurt).performClick();
        assertEquals(CODE + "CURT00300003STOPQ", hub.awaitCommand(CODE + "CURT003", 5000));
        page.findViewById(R.id.ivArrowDown).performClick();
        assertEquals(CODE + "CURT00300003DOWNQ", hub.awaitCommand(CODE + "CURT003", 5000));
        waitFor(() -> rows(history) == logged + 2);
        assertEquals(added + 2, server.received("curtains/add_history").size());
        // Stop adds no history row, so two rows and two posts follow the three moves; the down
        // move is logged with status 0.
        assertEquals(0, server.received("curtains/add_history").get(added + 1).get("curtain_status").getAsInt());
        // Newest first, numbered from the end; down shows the triangle turned over.
        View top = history.getLayoutManager().findViewByPosition(0);
        // The newest row is at position 0 and numbered by the total count, here logged + 2.
        assertEquals(String.valueOf(logged + 2), text(top, R.id.tvRowNo));
        // A down move shows the status icon turned 180 degrees; an up move shows 0.
        assertEquals(180f, top.findViewById(R.id.ivLockStatus).getRotation(), 0f);
    }

    @Test
    public void theHistoryOfAPickedMonthShowsPerCurtainAndCanBeDeleted() {
        CurtainActivity screen = open().get();
        showJanuary2024(screen);

        // Both the stored history and curtain 4's list are polled, because the month's answer
        // arrives asynchronously.
        waitFor(() -> count("SELECT * FROM curtain_h_table WHERE curtain_h_api_id=2") == 1 && rows(screen, 4) == 2);
        JsonObject asked = last(server.received("curtains/get_history"));
        assertEquals(1, asked.get("month").getAsInt());
        assertEquals(2024, asked.get("year").getAsInt());
        // Only the picked month is stored (curtain 4's February move is not).
        assertEquals(0, count("SELECT * FROM curtain_h_table WHERE curtain_h_api_id=5"));
        // rowView measures and lays out the list first; without that, findViewByPosition returns
        // null.
        View newest = rowView(screen, 4, 0);
        assertEquals("2", text(newest, R.id.tvRowNo));
        assertEquals("16-01-2024", text(newest, R.id.tvDate));
        assertEquals(180f, newest.findViewById(R.id.ivLockStatus).getRotation(), 0f);
        assertEquals("15-01-2024", text(rowView(screen, 4, 1), R.id.tvDate));
        assertEquals(0f, rowView(screen, 4, 1).findViewById(R.id.ivLockStatus).getRotation(), 0f);
        assertEquals(1, rows(screen, 5));
        ImageView closed = rowView(screen, 5, 0).findViewById(R.id.ivLockStatus);
        // Curtain 5's single row shows the ic_close icon, which differs from the rotated arrow of
        // the roller curtains.
        assertEquals(R.drawable.ic_close, Shadows.shadowOf(closed.getDrawable()).getCreatedFromResId());

        // Deleting removes the selected curtain's history and shows the month again.
        select(screen, 3);
        menu(screen, 9);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(screen, 4) == 0);
        assertEquals(4, last(server.received("curtains/remove_history")).get("curtain_id").getAsInt());
        // Curtain 5's history is still there after curtain 4's history is deleted.
        assertEquals(1, rows(screen, 5));
    }

    @Test
    public void aTypeChangedBeforeAnotherMonthIsShownIsKeptAndPostedOnLeaving() {
        ActivityController<CurtainActivity> controller = open();
        CurtainActivity screen = controller.get();
        select(screen, 1);
        // Menu item 3 opens the type dialog; its second entry sets type B.
        menu(screen, 3);
        androidx.appcompat.app.AlertDialog types = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The list item is clicked with a null view, using position and id 1.
        types.getListView().performItemClick(null, 1, 1);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "B".equals(curtain(2).getCURTAIN_TYPE()));

        // Another month's answer does not overwrite the change not yet posted.
        showJanuary2024(screen);
        // The store holds January's history only once that month's answer has been handled, so the
        // type check below comes after it.
        waitFor(() -> count("SELECT * FROM curtain_h_table WHERE curtain_h_api_id=2") == 1);
        assertEquals("B", curtain(2).getCURTAIN_TYPE());

        int posted = server.received("curtains/update").size();
        controller.pause();
        waitFor(screen::isFinishing);
        assertEquals("B", sent(server.received("curtains/update").get(posted), 2).get("curtain_type").getAsString());
    }

    @Test
    public void aReportOfACurtainNotShownOnlyReachesTheStoreAndABrokenOneIsDropped() {
        CurtainActivity screen = open().get();
        select(screen, 1);
        View page = page(screen, 2, CurtainRollerFrag.class).getView();
        String shown = text(page, R.id.tvPercent);
        int position = curtain(2).getCURTAIN_POSITION();
        // The first report names no curtain or position and must be dropped; the second names
        // 00002, which is curtain id 3 and not the one shown.
        hub.report(CODE + "CURTREV003Q");
        hub.report(CODE + "CURTREV00300002P010%Q");
        // The position is 100 − 10 = 90 for curtain 3, while curtain 2 and its page stay as they
        // were.
        waitFor(() -> curtain(3).getCURTAIN_POSITION() == 90);
        assertEquals(100, curtain(3).getCurtain_length());
        assertEquals(shown, text(page, R.id.tvPercent));
        assertEquals(position, curtain(2).getCURTAIN_POSITION());
    }

    @Test
    public void aChildAccountCanNeitherSetTimersNorDaysNorTheHubsClock() {
        CurtainActivity screen = open().get();
        select(screen, 1);
        assertEquals(CODE + "CURT00300001UPDATEQ", hub.awaitCommand(CODE + "CURT003", 5000));
        // The child settings are written after the screen has opened, so the refusals depend on
        // values read when each tap is handled.
        Preferences.writeSharedPreferences("parent_id", "7");
        Preferences.writeSharedPreferencesInt(Preferences.KEY_USER_TYPE, 2);
        View page = page(screen, 2, CurtainRollerFrag.class).getView();
        String days = curtain(2).getWeekDays();
        page.findViewById(R.id.btnRepeat).performClick();
        ((ViewGroup) page.findViewById(R.id.ll_days)).getChildAt(3).performClick();
        page.findViewById(R.id.layTimer1).performClick();
        // A second with no command shows that the repeat, day and timer taps sent nothing.
        assertNull(hub.awaitCommand(CODE + "CURT003", 1000));
        assertEquals(0, curtain(2).getIsRepeat());
        assertEquals(days, curtain(2).getWeekDays());
        // The stored sync flag still reads 1, as it did before the taps.
        assertEquals(1, syncFlag(2));

        screen.ivMenu.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The child's menu has five items, and item 6 is not among them.
        assertEquals(5, menu.getMenu().size());
        assertNull(menu.getMenu().findItem(6));
    }

    // ----------------------------------------------------------------- helpers

    private static void menu(CurtainActivity screen, int item) {
        screen.ivMenu.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the item that has this id; an id the
        // menu lacks passes null.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static <T extends Fragment> T page(CurtainActivity screen, int curtainId, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A page matches only if it is of the type, has a view and holds the curtain with this
            // id in its "pos" argument.
            if (type.isInstance(f) && f.getView() != null
                    && ((entCurtain) f.getArguments().getSerializable("pos")).getCURT_API_ID() == curtainId) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page for curtain " + curtainId);
    }

    private static RecyclerView history(CurtainActivity screen, int curtainId) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Any fragment with a view and arguments can match here, whatever its type; if none
            // does, the result is null.
            if (f.getView() != null && f.getArguments() != null
                    && ((entCurtain) f.getArguments().getSerializable("pos")).getCURT_API_ID() == curtainId) {
                return f.getView().findViewById(R.id.rvCurtainHistory);
            }
        }
        return null;
    }

    private static int rows(CurtainActivity screen, int curtainId) {
        RecyclerView list = history(screen, curtainId);
        // -1 means there is no page for that curtain, which differs from an empty list.
        return list == null ? -1 : rows(list);
    }

    private static int rows(RecyclerView list) {
        // A list with no adapter yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View rowView(CurtainActivity screen, int curtainId, int position) {
        RecyclerView list = history(screen, curtainId);
        // The list is measured and laid out at 480×800 so its rows get views; a row past that
        // height stays null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down and up are sent straight to the view, 50 ms apart, at view-local coordinates,
        // with no looper idle after them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Sets the time picker's start and end (24-hour values) and presses OK. */
    private static void pickTimes(int startHour, int startMinute, int endHour, int endMinute) {
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are collected again on each poll and the list is cleared first, so repeated
        // tries don't add duplicates; the wait ends at six.
        waitFor(() -> {
            wheels.clear();
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
            return wheels.size() == 6;
        });
        // The half wheel is 1 from 12:00 on; for example, 21:30 gives 9, 30 and 1, and 0:05 gives
        // 12, 5 and 0.
        int[] values = {startHour % 12 == 0 ? 12 : startHour % 12, startMinute, startHour >= 12 ? 1 : 0,
                endHour % 12 == 0 ? 12 : endHour % 12, endMinute, endHour >= 12 ? 1 : 0};
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close makes sure OK was handled before the test reads the
        // page.
        waitFor(() -> !dialog.isShowing());
    }

    private static Button button(Dialog dialog, String text) {
        List<Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), Button.class, buttons);
        for (Button b : buttons) {
            // The first button whose text matches exactly wins.
            if (text.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // Unlike the wheel search in BuildingTest, a matched view's children are searched too.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The week string with today's day (Sunday first) set. */
    private static String today(String days) {
        StringBuilder b = new StringBuilder(days);
        // DAY_OF_WEEK counts from Sunday = 1, so Sunday is index 0; a Wednesday (4) turns 00000000
        // into 00010000.
        b.setCharAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, '1');
        return b.toString();
    }


    private int syncFlag(int apiId) {
        try (Cursor c = new DbHelperOperations(context).getRecordByQuery("SELECT is_sync FROM CurtainTable WHERE cApiID=" + apiId)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private int count(String query) {
        Cursor c = new DbHelperOperations(context).getRecordByQuery(query);
        // A null cursor counts as 0 rows.
        return c == null ? 0 : c.getCount();
    }

    private static JsonObject last(List<JsonObject> bodies) {
        return bodies.get(bodies.size() - 1);
    }

    /** The curtain of the given id in a curtains/update body, whose "data" is a JSON string. */
    private static JsonObject sent(JsonObject body, int id) {
        // The data member is a string holding a JSON array, so it is parsed a second time.
        JsonArray data = new JsonParser().parse(body.get("data").getAsString()).getAsJsonArray();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                return data.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("curtain " + id + " not sent: " + body);
    }

    /** Picks January 2024 in the history's month picker. */
    private void showJanuary2024(CurtainActivity screen) {
        menu(screen, 8);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is stepped back one year per "<" from the current year down to 2024, with no
        // click if it is already 2024.
        for (int y = Calendar.getInstance().get(Calendar.YEAR); y > 2024; y--) {
            button(picker, "<").performClick();
        }
        // After Jan is chosen, the dialog's positive button confirms the month.
        button(picker, "Jan").performClick();
        ((androidx.appcompat.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
