/*
 * Opens curtain setup directly and renames curtains through the dialog that a real touch on a name
 * opens. It then checks the stored row and what reaches the server's curtains/update endpoint once
 * the screen pauses. Each test counts the updates posted before pausing, so only a post caused by
 * the pause is compared.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrino.app.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Curtain setup, opened from device setup: renaming curtains in place. */
public class CurtainSetupActivityTest extends CurtainTest {
    /**
     * Built and set up in home(), so every test starts with the screen resumed; tests pause it to
     * trigger the push.
     */
    private ActivityController<CurtainSetupActivity> controller;
    private RecyclerView list;

    @Before
    public void home() {
        signIn();
        connectedHub();
        controller = Robolectric.buildActivity(CurtainSetupActivity.class,
                new Intent(context, CurtainSetupActivity.class)).setup();
        list = controller.get().findViewById(R.id.rv_room);
    }

    @Test
    public void aRenamedCurtainIsStoredAndPushedWhenTheScreenPauses() {
        // Rows are counted from 0 while curtain API ids start at 1, so row 1 is curtain 2 and row
        // 3 is curtain 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Study Roller", name(1));
        Dialog dialog = tapName(1);
        com.jalrino.view.EditText entry = dialog.findViewById(R.id.edtName);
        assertEquals("Study Roller", entry.getText().toString());
        entry.setText(" Study Blind ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The surrounding spaces are trimmed, and the stored name changes as soon as the dialog is
        // confirmed.
        assertEquals("Study Blind", curtain(2).getCURTAIN_NAME());

        int posted = server.received("curtains/update").size();
        controller.pause();
        // The list shows the new name once the server has it.
        waitFor(() -> "Study Blind".equals(name(1)));
        List<JsonObject> updates = server.received("curtains/update");
        assertEquals(posted + 1, updates.size());
        // The data field is itself a JSON array held as a string, so it is parsed a second time.
        // It holds just the renamed curtain, id 2 with its new title.
        JsonArray data = new JsonParser().parse(updates.get(posted).get("data").getAsString()).getAsJsonArray();
        assertEquals(1, data.size());
        assertEquals(2, data.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("Study Blind", data.get(0).getAsJsonObject().get("curtain_title").getAsString());
    }

    @Test
    public void anEmptyNameIsRefusedAndAScreenWithNothingChangedClosesWithoutPushing() {
        Dialog dialog = tapName(3);
        ((com.jalrino.view.EditText) dialog.findViewById(R.id.edtName)).setText("");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(context.getString(R.string.error_enter_room_name_to_change), ShadowToast.getTextOfLatestToast());
        assertEquals("Hall Shade", curtain(4).getCURTAIN_NAME());

        int posted = server.received("curtains/update").size();
        controller.pause();
        // With no rename kept, pausing ends the screen, and the unchanged count shows nothing was
        // posted.
        assertTrue(controller.get().isFinishing());
        assertEquals(posted, server.received("curtains/update").size());
    }

    private String name(int row) {
        return text(list.getLayoutManager().findViewByPosition(row), R.id.tvName);
    }

    /** Taps the name of a row, as a finger does, and returns the rename dialog it opens. */
    private Dialog tapName(int row) {
        View name = list.getLayoutManager().findViewByPosition(row).findViewById(R.id.tvName);
        int[] at = new int[2];
        name.getLocationInWindow(at);
        // The centre of the name view in window coordinates. Down and up events 50 ms apart at
        // that point reach the view through the decor view, as a real tap does, rather than
        // through performClick.
        float x = at[0] + name.getWidth() / 2f, y = at[1] + name.getHeight() / 2f;
        View window = controller.get().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The dialog may open after the events, so the test waits for a dialog that has the name
        // field rather than taking whichever was latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtName) != null);
        return ShadowDialog.getLatestDialog();
    }
}
