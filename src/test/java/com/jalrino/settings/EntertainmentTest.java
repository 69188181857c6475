/*
 * Works the entertainment grid: it drags a cell to the front and checks that Back first ends edit
 * mode and only then finishes the screen. In between it taps each cell in its new order to check
 * which remote that cell starts.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalrino.AppTest;
import com.jalrino.activity.BlueRayDiskActivity;
import com.jalrino.activity.EntertainmentActivity;
import com.jalrino.activity.HomeTheatreActivity;
import com.jalrino.activity.RemoteLightFanActivity;
import com.jalrino.activity.RemoteMusicSysActivity;
import com.jalrino.activity.RemoteProjectorActivity;
import com.jalrino.activity.RemoteRopLightActivity;
import com.jalrino.activity.TVControlActivity;
import com.jalrino.app.R;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;

/** The entertainment grid (the dashboard's Entertainment tile): drag to reorder, tap to open a remote. */
public class EntertainmentTest extends AppTest {

    @Test
    public void aDraggedItemKeepsItsPlaceAndEachTapOpensTheMatchingRemote() {
        signIn();
        EntertainmentActivity screen = openTile("Entertainment");
        DynamicGridView grid = screen.findViewById(R.id.dynamic_grid);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("TV", name(grid, 0));

        // Long-press Light-Fan (third row) and drag it up to the first cell.
        Finger.drag(grid.getChildAt(6), grid.getChildAt(0));
        assertEquals("Light-Fan", name(grid, 0));
        assertEquals("TV", name(grid, 1));
        // Back first leaves the edit mode only.
        screen.onBackPressed();
        assertFalse(grid.isEditMode());
        assertFalse(screen.isFinishing());

        // The classes follow the order left by the drag, Light-Fan first, so grid index i must
        // start remotes[i].
        Class<?>[] remotes = {RemoteLightFanActivity.class, TVControlActivity.class, HomeTheatreActivity.class,
                RemoteMusicSysActivity.class, RemoteProjectorActivity.class, BlueRayDiskActivity.class, RemoteRopLightActivity.class};
        for (int i = 0; i < remotes.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            // The cell's name is the assertion message, so a failure shows which cell opened the
            // wrong screen.
            assertEquals(name(grid, i), remotes[i].getName(), nextStarted().getComponent().getClassName());
        }
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private static String name(DynamicGridView grid, int position) {
        // Idles first, so the grid's children reflect the last drag or click before the name is
        // read.
        Finger.idle();
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvName)).getText().toString();
    }
}
