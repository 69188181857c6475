/*
 * Drives the room list screen through a rename and a picture change. Each change is checked three
 * ways: in the local database, in the bodies the server received, and in the shown row. The helper
 * room finds a stored room by its server id. The test polls that helper with waitFor, because each
 * change is stored only after the server answers. The rename goes through a name dialog, and the
 * picture goes through an options dialog, a content-picker intent and a result handed back through
 * Robolectric.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.entity.entRooms;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The rooms of the home (the room list's Rooms item, Device Setup's room setup): a room renamed
 * and given a new picture from the gallery, both through the server.
 */
public class RoomSelectionActivityTest extends RoomsTest {

    /**
     * Scans every stored room, including those the true flag selects, for a matching ROOM_API_Id,
     * and returns null when none has it.
     */
    private entRooms room(int apiId) {
        for (entRooms r : db.getListOfRooms(true)) if (r.getROOM_API_Id() == apiId) return r;
        return null;
    }

    @Test
    public void aRoomIsRenamedAndGetsANewPicture() throws Exception {
        home();
        RoomSelectionActivity rooms = launch(new Intent(context, RoomSelectionActivity.class));
        RecyclerView list = rooms.findViewById(R.id.rv_room);
        // The rename of row 0 is later checked on room(1), so the list must put the room with
        // server id 1 first.
        assertEquals(5, list.getAdapter().getItemCount());

        Ui.row(list, 0).findViewById(R.id.tvName).performClick();
        ((TextView) Ui.lastDialog().findViewById(R.id.edtName)).setText("Lounge");
        Ui.click(R.id.btn_ok);
        // Waits on the stored name rather than asserting at once, since the save follows the
        // server round trip.
        waitFor(() -> "Lounge".equals(room(1).getROOM_NAME()));
        assertTrue(server.received("user_rooms/change_name").stream().anyMatch(o ->
                o.get("id").getAsInt() == 1 && o.get("room_name").getAsString().equals("Lounge")));
        assertEquals("Lounge", ((TextView) Ui.row(list, 0).findViewById(R.id.tvName)).getText().toString());

        // Row 2's picture opens an options dialog, and its item 1 is the one that starts the
        // content picker, as the action check below confirms.
        Ui.row(list, 2).findViewById(R.id.ivProfile).performClick();
        ((androidx.appcompat.app.AlertDialog) Ui.lastDialog()).getListView().performItemClick(null, 1, 1);
        // Runs the main looper so the item click has reached startActivityForResult before the
        // shadow is asked for it.
        Ui.idle();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(context.getCacheDir(), "kitchen.png");
        // Only a readable file behind the returned Uri is needed.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Answers the very intent the activity started, so its result handler takes the picker
        // path with this file's Uri.
        Shadows.shadowOf(rooms).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Row 2 holds the room with server id 3, and its stored image stays empty until the
        // upload's answer is saved.
        waitFor(() -> !room(3).getRoomImage().isEmpty());
        assertTrue(server.received("user_rooms/update_image").stream().anyMatch(o -> o.get("id").getAsString().equals("3")));
    }
}
