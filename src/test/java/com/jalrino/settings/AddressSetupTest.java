/*
 * Renames address postfixes on Address Setup against the test server and checks the request sent,
 * the local address table and the list row together. A second address, id 9, is inserted only
 * locally, so the server rejects its rename. That shows a refused rename changes neither the row
 * nor the stored name. The helpers act on rows through Finger, tapping the name as a touch would.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.AppTest;
import com.jalrino.activity.AddressSetupActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.tools.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Address Setup (Device Setup's entry): renaming an address's postfix through the server. */
public class AddressSetupTest extends AppTest {

    @Test
    public void aRenameIsSentStoredAndShownOnlyWhenTheServerTakesIt() throws Exception {
        signIn();
        // An address this device still lists but the server no longer has.
        JSONObject gone = new JSONObject().put("id", 9).put("address_postfix", "Guest House")
                .put("mqtt_url", Preferences.getAppPrefString("server_url")).put("mqtt_port", Preferences.getAppPrefString("server_port"))
                .put("mqtt_username", Preferences.getAppPrefString("server_user")).put("mqtt_password", Preferences.getAppPrefString("server_pass"));
        // Its connection values are copied from the signed-in preferences, so the row differs from
        // a real one only in its id and name.
        new DbHelperOperations(context).insert("AddressTable", new AddressModel(gone).getContentValue());
        AddressSetupActivity screen = launch(new Intent(context, AddressSetupActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_room);
        assertEquals("Main House", name(list, 0));

        // A blank name sends nothing.
        rename(list, 0, " ");
        // Runs queued main-looper work, so any request the blank name caused would already have
        // been recorded.
        Finger.idle();
        assertTrue(server.received("customers/address_rename").isEmpty());

        rename(list, 0, "Beach House");
        waitFor(() -> name(list, 0).equals("Beach House"));
        JsonObject sent = server.received("customers/address_rename").get(0);
        assertEquals("1", sent.get("id").getAsString());
        assertEquals("Beach House", sent.get("address_postfix").getAsString());
        assertEquals("Beach House", new DbHelperOperations(context).getAllAddress().get(0).getSubName());

        // The server refuses the other one: its old name stays.
        rename(list, 1, "Annexe");
        // The toast carries the server's refusal text. Waiting on it means the reply has been
        // handled before the old name is checked.
        waitFor(() -> "No addresses record with id 9".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Guest House", name(list, 1));
        assertEquals("Guest House", new DbHelperOperations(context).getAllAddress().get(1).getSubName());
    }

    /**
     * Taps the row's name to open the dialog and checks that the dialog is prefilled with the
     * current name. It then replaces the name and presses OK without idling, so callers wait or
     * idle themselves.
     */
    private static void rename(RecyclerView list, int row, String name) {
        Finger.tap(Finger.row(list, row).findViewById(R.id.tvName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name(list, row), ((TextView) dialog.findViewById(R.id.edtName)).getText().toString());
        ((TextView) dialog.findViewById(R.id.edtName)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) Finger.row(list, row).findViewById(R.id.tvName)).getText().toString();
    }
}
