/*
 * Drives the TV remote screen on the TvTest base. open() signs in with a TV, launches
 * TVControlActivity and waits until its TvControlFrag has a view; page() returns that view, which
 * holds the keys, number pad and favourites. Each test presses controls and checks the command the
 * hub received through command(prefix) and the requests the fake server received. The timer test
 * also finds the started countdown service, builds and binds it, and advances the main looper's
 * clock to watch the countdown and the final power command.
 */
package com.jalrino.tv;

import static com.jalrino.activity.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.ChannelSelectionActivity;
import com.jalrino.activity.TVControlActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entChannel;
import com.jalrino.fragment.TvControlFrag;
import com.jalrino.service.BroadcastServiceTV;
import com.jalrino.tools.Preferences;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The TV remote: its keys and number pad, the TV's power, and the favourite channels. */
public class TVControlActivityTest extends TvTest {

    /** Opens the remote as the dashboard's TV tile does and waits for the TV's page. */
    private TVControlActivity open() {
        signInWithTv(true);
        TVControlActivity screen = launch(new Intent(context, TVControlActivity.class));
        // The fragment's view is not there right after launch, so open() polls page() until it is.
        waitFor(() -> page(screen) != null);
        return screen;
    }

    private static View page(TVControlActivity screen) {
        // Returns the view of the first TvControlFrag that has one, or null while none does.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TvControlFrag && f.getView() != null) return f.getView();
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void keysAndNumbersGoToTheSetTopBoxAndPowerSwitchesTheTv() {
        TVControlActivity screen = open();
        View page = page(screen);
        // The title lives in the activity's content view, not in the fragment's page.
        assertEquals("Living TV", text(screen.findViewById(android.R.id.content), R.id.text_title));
        assertEquals("Tata Sky", screen.tvGrouping.getText().toString());

        // Remote keys, OK and digits all go out under the IRSTB prefix with R01; command() returns
        // the latest command with that prefix.
        page.findViewById(R.id.tvVolPlus).performClick();
        assertEquals(CODE + "IRSTBR01VOLPLUSQ", command("IRSTB"));
        page.findViewById(R.id.tvOk).performClick();
        assertEquals(CODE + "IRSTBR01OKQ", command("IRSTB"));
        page.findViewById(R.id.tv7).performClick();
        assertEquals(CODE + "IRSTBR017Q", command("IRSTB"));

        // Power uses the IRTV prefix instead of IRSTB, stores TV_STT as 1, and reports id 1 with
        // on_off_stat 1 to the server.
        page.findViewById(R.id.tvMainOnOff).performClick();
        assertEquals(CODE + "IRTVR01TVQ", command("IRTV"));
        assertEquals(1, storedTv().getTV_STT());
        waitFor(() -> !server.received("customers/set_tv_status").isEmpty());
        JsonObject sent = server.received("customers/set_tv_status").get(0);
        assertEquals("1", sent.get("id").getAsString());
        assertEquals("1", sent.get("on_off_stat").getAsString());
    }

    @Test
    public void aFavouriteTunesTheBoxAndFavouritesAreAddedAndRemoved() {
        TVControlActivity screen = open();
        View page = page(screen);
        RecyclerView favourites = page.findViewById(R.id.rvFavChannel);
        // home.json's favourite: channel 1 of the channel list (News One), number 101.
        assertEquals("News One", text(row(favourites, 0), R.id.tvName));
        // Tapping a favourite sends its channel number, 101, as one command.
        tap(row(favourites, 0));
        assertEquals(CODE + "IRSTBR01101Q", command("IRSTB"));

        page.findViewById(R.id.tvAddChannel).performClick();
        Intent pick = nextStarted();
        assertEquals(ChannelSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult returns the channel screen's result directly, as if a channel had been
        // picked there.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("name", "Sports Live").putExtra("image", "tv"));
        waitFor(() -> favourites.getAdapter().getItemCount() == 2);
        // Sports Live is number 502 on a Tata Sky box.
        JsonObject added = server.received("favourite_channels/add").get(0);
        assertEquals("1", added.get("tv_id").getAsString());
        // The new favourite is sent as TV 1, channel id 2 and number 502, and is stored locally as
        // the second channel of TV 1.
        assertEquals("2", added.get("channel_id").getAsString());
        assertEquals("502", added.get("channel_number").getAsString());
        assertEquals("Sports Live", text(row(favourites, 1), R.id.tvName));
        List<entChannel> stored = new DbHelperOperations(context).getListOfChannels(1, 1);
        assertEquals("502", stored.get(1).getChNumber());

        // A long press asks for confirmation. The remove request must carry the stored API id of
        // that channel, after which one local channel remains and the list is fetched again.
        longPress(row(favourites, 1));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> favourites.getAdapter().getItemCount() == 1);
        assertEquals(stored.get(1).getChApiId(), server.received("favourite_channels/remove").get(0).get("id").getAsInt());
        assertEquals(1, new DbHelperOperations(context).getListOfChannels(1, 1).size());
        assertTrue(server.received("favourite_channels/get_list").size() > 0);
    }

    @Test
    public void aTimerCountsDownOnTheClockAndSwitchesTheTvAtItsEnd() {
        TVControlActivity screen = open();
        screen.ivOnOff.performClick();
        // One tap opens one picker.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.TimePickerDialog).count());
        Calendar now = Calendar.getInstance();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Two minutes from the minute the picker opened.
        int end = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 2;
        picker.updateTime(end / 60, end % 60);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The two-minute span appears as 002 in the set-top box timer command.
        assertEquals(CODE + "IRSTBR01TIMER002MINQ", command("IRSTBR01TIMER"));
        waitFor(() -> !server.received("customers/set_tv_status").isEmpty());
        String endTimer = server.received("customers/set_tv_status").get(0).get("tv_end_timer").getAsString();
        // The reported end timer must end with the picked hour and minute and zero seconds.
        assertTrue(endTimer, endTimer.endsWith(String.format(" %02d:%02d:00", end / 60, end % 60)));

        // The screen both binds and starts the countdown service with the TV and its command prefixes.
        Intent started;
        // Started services are read in order until the countdown service; any others the screen
        // started before it are skipped.
        do {
            started = Shadows.shadowOf(context).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BroadcastServiceTV.class.getName()));
        assertEquals(1, started.getIntExtra("tvId", 0));
        // The service is built from the same intent the screen started, so it runs for TV 1.
        Robolectric.buildService(BroadcastServiceTV.class, started).create().bind();
        // Thirty seconds into the 120-second countdown, 90 seconds remain, shown as 00:01:30.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:01:30", screen.ivOnOff.getText().toString());
        // The remaining 90 seconds run the countdown to zero, at which point the TV power command
        // is sent and to_time is cleared.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(CODE + "IRTVR01TVQ", command("IRTV"));
        assertEquals("", Preferences.getAppPrefString("to_time"));
    }
}
