/*
 * Opens the door lock screen with the auto/manual preference set, and waits until the server list
 * is applied and the first door is shown. It then checks what each tap sends to the hub and posts
 * to the history endpoint. Recorded requests are counted before an action and compared after, so
 * earlier posts do not count. The log test picks an older month in the month picker and checks the
 * request and the single row shown.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The door lock (the dashboard's Door Lock tile) and its log: commands to the hub, history on the server, a month's log. */
public class DoorLockActivityTest extends SyncedHomeTest {

    /**
     * autoManual is written before launch so the screen reads it on start. The tests use 1 for
     * manual and 0 for the mode in which the door locks itself.
     */
    private DoorLockActivity open(int autoManual) {
        signIn();
        connectHub();
        Preferences.writeSharedPreferencesInt(Preferences.KEY_AUTOMANUAL, autoManual);
        int lists = server.received("door_lock/get_list").size();
        DoorLockActivity screen = launch(new Intent(context, DoorLockActivity.class));
        // Waiting on both the new list request and the shown name makes sure the reply has been
        // applied, not just sent.
        waitFor(() -> server.received("door_lock/get_list").size() > lists
                && "Front Door".equals(((TextView) screen.findViewById(R.id.tv_doorname)).getText().toString()));
        return screen;
    }

    private JsonObject history(int index) {
        List<JsonObject> posted = server.received("door_lock/add_history");
        // Index 0 is the newest history post and 1 the one before it, counted back from the end of
        // the recorded list.
        return posted.get(posted.size() - 1 - index);
    }

    @Test
    public void unlockingAndLockingReachTheHubAndTheHistory() {
        DoorLockActivity screen = open(1);
        int before = server.received("door_lock/add_history").size();
        // The first tap unlocks and the second locks. The label changes at once, while the hub
        // commands are awaited.
        screen.findViewById(R.id.ly_door).performClick();
        assertEquals("Unlocked", ((TextView) screen.findViewById(R.id.tv_door)).getText().toString());
        assertNotNull(hub.awaitCommand("JALHUB0001RDLK010Q", 5000));
        screen.findViewById(R.id.ly_door).performClick();
        assertEquals("Locked", ((TextView) screen.findViewById(R.id.tv_door)).getText().toString());
        assertNotNull(hub.awaitCommand("JALHUB0001RDLK011Q", 5000));

        waitFor(() -> server.received("door_lock/add_history").size() == before + 2);
        // Status 1 goes with the unlock (the older post) and 0 with the lock (the newest).
        assertEquals(1, history(1).get("status").getAsInt());
        assertEquals(0, history(0).get("status").getAsInt());
        assertEquals(1, history(0).get("door_lock_id").getAsInt());
        assertEquals(1, history(0).get("room_id").getAsInt());
    }

    @Test
    public void thePickedDoorStaysPickedWhenTheHistoryReplyReloadsTheList() {
        DoorLockActivity screen = open(1);
        TextView name = screen.findViewById(R.id.tv_doorname);
        // Picking the second entry shows the back door. The tap's history reply then swaps in a
        // new spinner adapter, and the test checks that the choice survives the reload and that
        // the next post names door 2 in room 2.
        screen.spinRooms.setSelection(1);
        waitFor(() -> "Back Door".equals(name.getText().toString()));
        Object list = screen.spinRooms.getAdapter();
        screen.findViewById(R.id.ly_door).performClick();
        waitFor(() -> screen.spinRooms.getAdapter() != list);
        assertEquals("Back Door", name.getText().toString());
        screen.findViewById(R.id.ly_door).performClick();
        waitFor(() -> history(0).get("status").getAsInt() == 0);
        assertEquals(2, history(0).get("door_lock_id").getAsInt());
        assertEquals(2, history(0).get("room_id").getAsInt());
    }

    @Test
    public void inAutoModeTheDoorLocksItselfThreeSecondsAfterUnlocking() {
        DoorLockActivity screen = open(0);
        screen.findViewById(R.id.ly_door).performClick();
        assertNotNull(hub.awaitCommand("JALHUB0001RDLK010Q", 5000));
        // Advancing the main looper's clock by three seconds runs the delayed relock without real
        // waiting.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Locked", ((TextView) screen.findViewById(R.id.tv_door)).getText().toString());
        assertNotNull(hub.awaitCommand("JALHUB0001RDLK011Q", 5000));
    }

    @Test
    public void theLogShowsThePickedMonthsHistory() {
        DoorLockActivity door = open(1);
        door.findViewById(R.id.iv_log).performClick();
        Intent logIntent = nextStarted();
        int asked = server.received("door_lock/get_history").size();
        DoorLogActivity log = launch(logIntent);
        waitFor(() -> server.received("door_lock/get_history").size() > asked);
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, so one is added to match the month sent.
        assertEquals(now.get(Calendar.MONTH) + 1, server.received("door_lock/get_history").get(asked).get("month").getAsInt());

        log.findViewById(R.id.tvMonthYear).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Steps the picker back one year per press, from the current year down to 2024, then picks
        // January and confirms.
        for (int year = now.get(Calendar.YEAR); year > 2024; year--) button(picker.getWindow().getDecorView(), "<").performClick();
        button(picker.getWindow().getDecorView(), "Jan").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        RecyclerView rows = log.findViewById(R.id.rvDoorLockHistory);
        // The second history request is the one for the picked month, and the list is waited on
        // until it holds one row.
        waitFor(() -> server.received("door_lock/get_history").size() > asked + 1 && rows.getAdapter().getItemCount() == 1);
        JsonObject asked2024 = server.received("door_lock/get_history").get(asked + 1);
        assertEquals(1, asked2024.get("month").getAsInt());
        assertEquals(2024, asked2024.get("year").getAsInt());
        assertEquals("Jan 2024", ((TextView) log.findViewById(R.id.tvMonthYear)).getText().toString());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row number is zero-padded to three digits, and the status icon is checked by the
        // drawable resource it was created from.
        assertEquals("001", ((TextView) row.findViewById(R.id.tvRowNo)).getText().toString());
        assertEquals("01-01-2024", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(R.drawable.ic_unlock, Shadows.shadowOf(((android.widget.ImageView) row.findViewById(R.id.ivLockStatus)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Searches the view tree depth-first for the first Button whose text matches exactly,
     * returning null when none does.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
