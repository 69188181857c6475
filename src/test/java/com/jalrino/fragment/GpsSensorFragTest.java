package com.jalrino.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.activity.SecurityActivity;
import com.jalrino.activity.SyncedHomeTest;
import com.jalrino.app.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The GPS zone dialog that the sensors screen opens for a "Location sensor" once its room and module
 * are chosen. The map runs as far as Play services allow here (none: onMapReady never comes); the
 * current-location button reads GPSTracker, which with the providers off sends the user to turn GPS on.
 */
public class GpsSensorFragTest extends SyncedHomeTest {
    @Test
    public void theLocationSensorOpensTheZoneMapAndTheLocationButtonAsksForGps() {
        signIn();
        SecurityActivity screen = launch(new Intent(context, SecurityActivity.class));
        RecyclerView grid = screen.findViewById(R.id.rv_room);
        View row = null;
        // Rows are matched by their label, not their position; if no row reads "Location sensor",
        // row stays null and the click below throws.
        for (int i = 0; i < grid.getChildCount(); i++)
            if ("Location sensor".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) row = grid.getChildAt(i);
        row.findViewById(R.id.ivMenu).performClick();
        // The two OK taps confirm the room and then the module, and only then does the zone dialog
        // open; idling the main looper lets the fragment transaction run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        GpsSensorFrag zone = (GpsSensorFrag) screen.getSupportFragmentManager().findFragmentByTag("security");
        assertNotNull(zone);
        // The map is Play services' own: without them here, the map fragment says so instead of drawing.
        View map = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The map fragment's message sits two view levels down; its text is what tells that Play
        // services are absent.
        String said = ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) map).getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(said, said.contains("Google Play services"));
        Dialog dialog = zone.getDialog();
        assertTrue(dialog.isShowing());
        // The label reads "0" before the bar moves, and "5" once progress is 4.
        assertEquals("0", ((TextView) dialog.findViewById(R.id.tvKM)).getText().toString());
        // The radius moves before the map is ready.
        ((SeekBar) dialog.findViewById(R.id.skRadius)).setProgress(4);
        assertEquals("5", ((TextView) dialog.findViewById(R.id.tvKM)).getText().toString());

        // The permission is granted so the click gets past the permission check; with both GPS and
        // network off, GPSTracker finds no provider, shows the toast and opens location settings.
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        dialog.findViewById(R.id.ivCurrentLocation).performClick();
        assertEquals("Turn on Gps Location", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }
}
