/*
 * Clicks every Device Setup entry and checks the activity each one starts. It then drives the
 * dashboard grid-size dialog and reads the stored preference. A second test stores a user id that
 * differs from the parent id before launching, then checks that the Home Icon entry is gone while
 * Address Setup stays.
 */
package com.jalrino.settings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalrino.AppTest;
import com.jalrino.activity.ACSetupActivity;
import com.jalrino.activity.AddressSetupActivity;
import com.jalrino.activity.CurtainSetupActivity;
import com.jalrino.activity.DashboardSetupActivity;
import com.jalrino.activity.DeviceSetupActivity;
import com.jalrino.activity.MusicSysSetupActivity;
import com.jalrino.activity.ProjectorSetupActivity;
import com.jalrino.activity.RoomSelectionActivity;
import com.jalrino.activity.RopeLightSetupActivity;
import com.jalrino.activity.TVSetupActivity;
import com.jalrino.app.R;
import com.jalrino.tools.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Device Setup (the settings' Setup entry): the setup screens it opens and the dashboard grid size. */
public class DeviceSetupTest extends AppTest {

    @Test
    public void eachEntryOpensItsSetupScreenAndTheGridSizeIsKeptOnOk() {
        DeviceSetupActivity setup = launch(new Intent(context, DeviceSetupActivity.class));
        // entries and screens are parallel arrays: the entry at index i must start the screen at
        // index i.
        int[] entries = {R.id.tvRoomSelect, R.id.acSetup, R.id.tvSetup, R.id.curtainSetup, R.id.tvMusicSys,
                R.id.tvProjector, R.id.tvRopeLight, R.id.tvAddressSetup, R.id.tvHomeIcon};
        Class<?>[] screens = {RoomSelectionActivity.class, ACSetupActivity.class, TVSetupActivity.class, CurtainSetupActivity.class,
                MusicSysSetupActivity.class, ProjectorSetupActivity.class, RopeLightSetupActivity.class,
                AddressSetupActivity.class, DashboardSetupActivity.class};
        for (int i = 0; i < entries.length; i++) {
            setup.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // 3x6 is the default; 4x6 is kept on Ok, not on Cancel.
        assertEquals(1, pickGrid(setup, 2, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, pickGrid(setup, 2, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aChildMemberHasNoHomeIconEntry() {
        // user_id differs from parent_id, the condition under which this test expects the Home
        // Icon entry to be hidden.
        Preferences.writeSharedPreferences("user_id", "7");
        Preferences.writeSharedPreferences("parent_id", "1");
        DeviceSetupActivity setup = launch(new Intent(context, DeviceSetupActivity.class));
        assertEquals(View.GONE, setup.findViewById(R.id.tvHomeIcon).getVisibility());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tvAddressSetup).getVisibility());
    }

    /**
     * Opens the grid-size dialog, picks a list index without a row view, presses the given button
     * and drains the main looper. It returns the stored value, or 1 when none is stored.
     */
    private static int pickGrid(DeviceSetupActivity setup, int choice, int button) {
        setup.findViewById(R.id.tvDashboardViewType).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        dialog.getButton(button).performClick();
        Finger.idle();
        return Preferences.getAppPrefInt(Preferences.KEY_DASHBOARD_VIEW_TYPE, 1);
    }
}
