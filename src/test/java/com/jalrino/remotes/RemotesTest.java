package com.jalrino.remotes;

import static com.jalrino.activity.Ui.lastDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.AppTest;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the remotes' tests share: a signed-in home with the hub connected (home.json's music system
 * "Sound Bar" and rope light "Cove Light" in room R01, projector "Projector" in room R02), and what
 * a finger does on these screens (menus, dialogs, list rows).
 */
abstract class RemotesTest extends AppTest {
    /**
     * Hub code heading every command these tests expect; commands are awaited by CODE plus the
     * remote's own prefix.
     */
    static final String CODE = "JALHUB0001";

    /**
     * The screens select again in onItemSelected: spinners behave as on a device. The toolbar's
     * beep (raw/beep) plays on every key; Robolectric's player needs to be told it can.
     */
    @Before
    public void deviceSpinnersAndBeep() {
        realSpinners();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Signs in, connects the hub and drops the commands of earlier tests. */
    void home() {
        signIn();
        connectHub();
        // Each pass takes one queued command without waiting. The loop ends at the first null, so
        // later asserts see only commands sent after this point.
        while (hub.awaitCommand("", 0) != null) {
        }
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }



    /** Picks an entry of the latest single-choice dialog. */
    static void choose(int which) {
        ListView list = ((androidx.appcompat.app.AlertDialog) lastDialog()).getListView();
        // getChildAt needs the dialog's list laid out. The idle runs the choice's handler before
        // the caller checks its effects.
        list.performItemClick(list.getChildAt(which), which, list.getAdapter().getItemId(which));
        idle();
    }


    /** Types a name into the latest name dialog and presses OK. */
    static void enterName(String name) {
        Dialog d = lastDialog();
        ((android.widget.TextView) d.findViewById(com.jalrino.app.R.id.edtName)).setText(name);
        d.findViewById(com.jalrino.app.R.id.btn_ok).performClick();
        idle();
    }

    /** Taps a view inside a row of a list through the list's touch handling, as a finger would. */
    static void tap(View target) {
        // Lays out pending rows first so the target has a size and a place on screen.
        idle();
        View list = target;
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        int[] at = new int[2], origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The list gets its own coordinates; the raw ones stay on screen.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            e.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(e);
        }
        // Waits past the double-tap window so a later tap counts as a new one.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The view with this id in the row at this position of a laid-out list. */
    static View inRow(RecyclerView list, int position, int id) {
        idle();
        // Scrolling and idling lay the row out. findViewHolderForAdapterPosition gives null for a
        // row that is not laid out, and .itemView then throws.
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row.
        return id == 0 ? row : row.findViewById(id);
    }


    static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
