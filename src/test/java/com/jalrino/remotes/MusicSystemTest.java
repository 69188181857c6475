/*
 * Runs the music system remote against the fake hub and server from RemotesTest. Each key tap
 * publishes a command built from the security code, "IRMUS", the room address R01, a key name and
 * a closing "Q". open() waits until the room spinner holds its single music system before any key
 * is tapped. Rename and learning mode are reached through the ivMenu popup.
 */
package com.jalrino.remotes;

import static com.jalrino.activity.Ui.pickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.MusicSysSetupActivity;
import com.jalrino.activity.RemoteMusicSysActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.MusicSysModel;

import org.junit.Test;

/** The music system remote (the dashboard's "Music System" tile) and its setup (rename). */
public class MusicSystemTest extends RemotesTest {

    private RemoteMusicSysActivity open() {
        RemoteMusicSysActivity remote = launch(new Intent(context, RemoteMusicSysActivity.class));
        // The spinner's adapter is filled asynchronously. A count of 1 is the one stored music
        // system.
        waitFor(() -> remote.spinRooms.getAdapter() != null && remote.spinRooms.getAdapter().getCount() == 1);
        return remote;
    }

    @Test
    public void theRemoteSendsItsKeysToTheSelectedMusicSystem() {
        home();
        RemoteMusicSysActivity remote = open();
        assertEquals("Sound Bar", remote.spinRooms.getSelectedItem());
        MusicSysModel stored = new DbHelperOperations(context).getMusicSysData(1).get(0);
        // R01 is the room address that the commands below embed.
        assertEquals("R01", stored.getAddress_room_id());

        remote.findViewById(R.id.tvVolPlus).performClick();
        // Example: CODE + "IRMUS" + "R01" + "VOLPLUS" + "Q". awaitCommand waits up to 5000 ms for
        // a command with the CODE + "IRMUS" prefix.
        assertEquals(CODE + "IRMUSR01VOLPLUSQ", hub.awaitCommand(CODE + "IRMUS", 5000));
        remote.findViewById(R.id.img_play).performClick();
        assertEquals(CODE + "IRMUSR01PLAYQ", hub.awaitCommand(CODE + "IRMUS", 5000));
        // After PLAY, the play key's description flips to "Pause".
        assertEquals("Pause", remote.findViewById(R.id.img_play).getContentDescription());
        remote.findViewById(R.id.txt_usb).performClick();
        assertEquals(CODE + "IRMUSR01USBQ", hub.awaitCommand(CODE + "IRMUS", 5000));
        remote.findViewById(R.id.movieProf).performClick();
        assertEquals(CODE + "IRMUSR01MOVIEQ", hub.awaitCommand(CODE + "IRMUS", 5000));
    }

    @Test
    public void setupRenamesTheMusicSystem() {
        home();
        RemoteMusicSysActivity remote = open();
        remote.ivMenu.performClick();
        pickMenu("Rename");
        // Choosing Rename finishes the remote. The setup screen is then launched from the intent
        // it recorded.
        assertTrue(remote.isFinishing());
        MusicSysSetupActivity setup = launch(nextStarted());
        RecyclerView list = setup.findViewById(R.id.rv_room);
        assertEquals("Sound Bar", text(inRow(list, 0, R.id.tvName)));

        tap(inRow(list, 0, R.id.tvName));
        enterName("Hi-Fi");
        // Waits for the rename request, which must carry id "1" and the new name, before reading
        // it.
        waitFor(() -> !server.received("music_system/music_system_rename").isEmpty());
        JsonObject sent = server.received("music_system/music_system_rename").get(0);
        assertEquals("1", sent.get("id").getAsString());
        assertEquals("Hi-Fi", sent.get("music_system_name").getAsString());
        // The local database row is updated asynchronously, and the list row then shows the new
        // name.
        waitFor(() -> "Hi-Fi".equals(new DbHelperOperations(context).getMusicSysData(1).get(0).getMusic_system_name()));
        assertEquals("Hi-Fi", text(inRow(list, 0, R.id.tvName)));
    }

    @Test
    public void learningModeTellsTheHubAndMarksEveryKey() {
        home();
        RemoteMusicSysActivity remote = open();
        remote.ivMenu.performClick();
        pickMenu("Learning Mode");
        choose(0);
        // Choice 0 turns learning on with "*1" and turns the keys red. Choice 1 below sends "*0"
        // and turns them blue.
        assertEquals(CODE + "IRMUSR01*1Q", hub.awaitCommand(CODE + "IRMUS", 5000));
        assertEquals(context.getColor(R.color.red), ((android.widget.TextView) remote.findViewById(R.id.txt_fm)).getCurrentTextColor());
        remote.ivMenu.performClick();
        pickMenu("Learning Mode");
        choose(1);
        assertEquals(CODE + "IRMUSR01*0Q", hub.awaitCommand(CODE + "IRMUS", 5000));
        assertEquals(context.getColor(R.color.blue), ((android.widget.TextView) remote.findViewById(R.id.txt_fm)).getCurrentTextColor());
    }
}
