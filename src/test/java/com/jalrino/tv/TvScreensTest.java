/*
 * Drives three TV screens through Robolectric, using TvTest's sign-in and touch helpers: renaming
 * the synced TV from the setup list, the content of a TV list row, and picking a channel from a
 * list split into sections. Each test launches its screen with a bare intent and reads rows
 * through Ui.row. It then checks what the views show and what left the screen: the rename request
 * the fake server received, the stored TV, or the activity result.
 */
package com.jalrino.tv;

import static com.jalrino.activity.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.ChannelSelectionActivity;
import com.jalrino.activity.TVSetupActivity;
import com.jalrino.activity.TvListActivity;
import com.jalrino.app.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The TV setup (rename), the TV list and the channel selection screens. */
public class TvScreensTest extends TvTest {

    /**
     * Reads the text of the TextView with this id inside a row. A missing id gives null from
     * findViewById and so a NullPointerException here.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void setupRenamesTheTvOnTheServerAndThenLocally() {
        // false skips connecting the hub; these checks only need the synced TV in the local table.
        signInWithTv(false);
        // The remote's menu opens the setup with a plain intent.
        TVSetupActivity screen = launch(new Intent(context, TVSetupActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_room);
        assertEquals("Living TV", text(row(list, 0), R.id.tvName));

        // Only the name view is tapped: the helper walks up from it to the RecyclerView and sends
        // the touch at the view's centre.
        tap(row(list, 0).findViewById(R.id.tvName));
        // getLatestDialog returns the most recently shown dialog, so nothing else may open between
        // the tap and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.edtName);
        // The field opens already filled with the current name.
        assertEquals("Living TV", name.getText().toString());
        name.setText("Hall TV");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The save does not finish within the click, so waitFor polls the stored TV until it
        // carries the new name.
        waitFor(() -> "Hall TV".equals(storedTv().getTV_NAME()));

        // The first request to the rename endpoint must carry the TV's id, 1, and the new name.
        JsonObject sent = server.received("customers/tv_rename").get(0);
        assertEquals(1, sent.get("id").getAsInt());
        assertEquals("Hall TV", sent.get("tv_name").getAsString());
        // The row on screen is rebound with the new name without relaunching the screen.
        assertEquals("Hall TV", text(row(list, 0), R.id.tvName));
    }

    @Test
    public void listShowsEachTvWithItsSetTopBox() {
        signInWithTv(false);
        TvListActivity screen = launch(new Intent(context, TvListActivity.class));
        RecyclerView list = screen.findViewById(R.id.rv_tv);
        // One synced TV gives exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Living TV", text(row(list, 0), R.id.tvAppliancesName));
        assertEquals("Tata Sky", text(row(list, 0), R.id.tvRoomName));
        // GONE, not merely INVISIBLE, so the dot takes no space in this row.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvRefreshDot).getVisibility());
    }

    @Test
    public void channelSelectionListsChannelsUnderTheirSectionsAndReturnsThePick() {
        // The remote's "Add channel" opens it for a result with a plain intent.
        ChannelSelectionActivity screen = launch(new Intent(context, ChannelSelectionActivity.class));
        // Headers and channels share this one RecyclerView: rows 0 and 1 are section headers and
        // row 2 is a channel.
        RecyclerView list = screen.findViewById(R.id.rv_room);
        // Entertainment has no channels here, so the Movies header follows it.
        assertEquals("Entertainment", text(row(list, 0), R.id.tvSection));
        assertEquals("Movies", text(row(list, 1), R.id.tvSection));
        assertEquals("Movie Plus", text(row(list, 2), R.id.tvName));

        // A header is no channel: the screen stays.
        tap(row(list, 1));
        // Tapping a header row neither sets a result nor finishes the screen.
        assertFalse(screen.isFinishing());

        tap(row(list, 2));
        assertTrue(screen.isFinishing());
        // The shadow exposes what the activity passed to setResult, which a finishing activity
        // hands back to its caller.
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Movie Plus", shadow.getResultIntent().getStringExtra("name"));
        // The image extra is a key string, not a resource id.
        assertEquals("dishtv", shadow.getResultIntent().getStringExtra("image"));
    }
}
