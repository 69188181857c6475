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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Address Setup (Device Setup's entry): renaming an address's postfix through the server. */
public class AddressSetupTest extends AppTest {

    @Test
    public void aRenamedAddressIsSentStoredAndShownButABlankNameIsRefused() {
        signIn();
        AddressSetupActivity screen = launch(new Intent(context, AddressSetupActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_room);
        assertEquals("Main House", name(list));

        // A blank name sends nothing.
        rename(list, " ");
        Finger.idle();
        assertTrue(server.received("customers/address_rename").isEmpty());

        rename(list, "Beach House");
        waitFor(() -> name(list).equals("Beach House"));
        JsonObject sent = server.received("customers/address_rename").get(0);
        assertEquals("1", sent.get("id").getAsString());
        assertEquals("Beach House", sent.get("address_postfix").getAsString());
        assertEquals("Beach House", new DbHelperOperations(context).getAllAddress().get(0).getSubName());
    }

    private static void rename(RecyclerView list, String name) {
        Finger.tap(Finger.row(list, 0).findViewById(R.id.tvName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name(list), ((TextView) dialog.findViewById(R.id.edtName)).getText().toString());
        ((TextView) dialog.findViewById(R.id.edtName)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private static String name(RecyclerView list) {
        return ((TextView) Finger.row(list, 0).findViewById(R.id.tvName)).getText().toString();
    }
}
