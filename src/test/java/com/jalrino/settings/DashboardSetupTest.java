/*
 * Replaces the stored dashboard icons with four of its own, then hides one, drags another to the
 * front and pauses the screen. Along the way it checks the grid, the stored ITEM_HIDE values and
 * the update_dashboard_data request. The activity is built through an ActivityController rather
 * than launch, so the test can pause it, the step that sends the icons.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.AppTest;
import com.jalrino.activity.DashboardSetupActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entDashboard;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home icon setup (Device Setup's Home Icon Setup): hide an icon, reorder, send to the server. */
public class DashboardSetupTest extends AppTest {

    @Test
    public void hiddenAndReorderedIconsAreStoredAndSentWhenLeaving() {
        signIn();
        DbHelperOperations db = new DbHelperOperations(context);
        // The test's own icons in place of those the dashboard stored.
        db.deleteDashboardData();
        String[][] icons = {{"Lighting", "light"}, {"AC", "ac"}, {"Curtain", "curtain"}, {"Water", "waterpump"}};
        for (int i = 0; i < icons.length; i++) {
            entDashboard item = new entDashboard();
            item.setITEM_NAME(icons[i][0]);
            item.setITEM_IMAGE(icons[i][1]);
            // ITEM_HIDE holds the icon's place counted from 1, so the four start as Lighting 1, AC
            // 2, Curtain 3, Water 4.
            item.setITEM_HIDE(i + 1);
            db.insertDashboard(item);
        }
        ActivityController<DashboardSetupActivity> controller =
                Robolectric.buildActivity(DashboardSetupActivity.class, new Intent(context, DashboardSetupActivity.class)).setup();
        RecyclerView grid = controller.get().findViewById(R.id.rv_dashboard_setup);
        assertEquals(4, grid.getAdapter().getItemCount());

        // Tapping the AC icon asks; YES hides it.
        Finger.tap(Finger.row(grid, 1));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Finger.idle();
        // The hidden icon leaves the grid, so every later icon moves up one position.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Curtain", name(grid, 1));

        // Dragging Water onto Lighting puts it first.
        Finger.drag(Finger.row(grid, 2), Finger.row(grid, 0));
        waitFor(() -> name(grid, 0).equals("Water"));
        // After AC is hidden and Water is moved first, the shown order is Water, Lighting,
        // Curtain. The rows come back as Lighting 2, AC 0, Curtain 3, Water 1, matching the keys
        // in the sent data, so a hidden icon's place is 0.
        List<entDashboard> stored = db.getListOfItemUnorder();
        assertEquals(2, stored.get(0).getITEM_HIDE());
        assertEquals(0, stored.get(1).getITEM_HIDE());
        assertEquals(3, stored.get(2).getITEM_HIDE());
        assertEquals(1, stored.get(3).getITEM_HIDE());

        // Leaving the screen sends each icon's place under its dashboard setting.
        controller.pause();
        waitFor(() -> server.received("customers/update_dashboard_data").size() == 1);
        JsonObject sent = server.received("customers/update_dashboard_data").get(0);
        String data = sent.get("data").getAsString();
        // Only the start of the data is checked, so further entries may follow the four icons.
        assertTrue(data, data.startsWith("[{\"has_lighting\":2},{\"has_ac\":0},{\"has_curtain\":3},{\"has_water_level\":1}"));
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) Finger.row(grid, position).findViewById(R.id.tvName)).getText().toString();
    }
}
