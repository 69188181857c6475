/*
 * Checks the AC rename dialog on the device setup screen. The first test covers a valid name: it
 * goes into the posted request, then into the stored AC row, then into the list's text. The second
 * test covers an empty name: it raises a toast, posts nothing and leaves the stored row as it was.
 * Both tests start with open(), which signs in with a hub and waits until all four rows are bound.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Renaming ACs from the device setup's AC entry. */
public class ACSetupActivityTest extends ClimateTest {

    private RecyclerView open() {
        signInWithHub();
        ACSetupActivity screen = launch(new Intent(context, ACSetupActivity.class));
        RecyclerView rows = screen.findViewById(R.id.rv_room);
        // The rows are bound asynchronously, so the test waits for four children before indexing
        // into them.
        waitFor(() -> rows.getChildCount() == 4);
        return rows;
    }

    @Test
    public void aNewNameGoesToTheServerThenToTheStoredRowAndTheList() {
        RecyclerView rows = open();
        // The third row (index 2) belongs to the AC with id 3, so the dialog must come prefilled
        // with that AC's stored name.
        tap(rows.getChildAt(2).findViewById(R.id.tvName));
        Dialog dialog = shownDialog();
        EditText name = dialog.findViewById(R.id.edtName);
        assertEquals(storedAc(3).getAC_NAME(), name.getText().toString());
        name.setText("Guest Room AC");
        // Counting the requests first lets the next wait detect a new one, even if earlier tests
        // already posted to the same path.
        int sent = server.received("customers/ac_rename").size();
        dialog.findViewById(R.id.btn_ok).performClick();

        waitFor(() -> server.received("customers/ac_rename").size() > sent);
        JsonObject body = lastPosted("customers/ac_rename");
        assertEquals(3, body.get("id").getAsInt());
        assertEquals("Guest Room AC", body.get("ac_name").getAsString());
        // The stored row and the visible list are each updated after the server call, so each one
        // needs its own wait.
        waitFor(() -> storedAc(3).getAC_NAME().equals("Guest Room AC"));
        waitFor(() -> ((TextView) rows.getChildAt(2).findViewById(R.id.tvName)).getText().toString().equals("Guest Room AC"));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() {
        RecyclerView rows = open();
        String before = storedAc(4).getAC_NAME();
        tap(rows.getChildAt(3).findViewById(R.id.tvName));
        Dialog dialog = shownDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText("");
        int sent = server.received("customers/ac_rename").size();
        dialog.findViewById(R.id.btn_ok).performClick();

        // The rejection happens synchronously: there is no wait, and the toast and the request
        // count are checked right after the click.
        assertEquals(context.getString(R.string.error_enter_room_name_to_change), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("customers/ac_rename").size());
        assertEquals(before, storedAc(4).getAC_NAME());
    }
}
