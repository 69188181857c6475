package com.jalrino.remotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalrino.activity.BlueRayDiskActivity;
import com.jalrino.app.R;

import org.junit.Test;

/** The Blu-ray remote (Entertainment's "Blue Ray Disk Player"): its keys on screen, closed by back. */
public class BlueRayDiskTest extends RemotesTest {

    @Test
    public void theRemoteShowsItsKeysAndBackCloses() {
        home();
        BlueRayDiskActivity remote = launch(new Intent(context, BlueRayDiskActivity.class));
        assertEquals(View.VISIBLE, remote.ivMenu.getVisibility());
        assertEquals(View.VISIBLE, remote.tvGrouping.getVisibility());
        assertEquals(".", text(remote.tvSetting));
        assertEquals("OK", text(remote.findViewById(R.id.tvOk)));
        assertEquals("USB", text(remote.findViewById(R.id.txt_usb)));
        // Its keys are on screen only: nothing reaches the hub.
        remote.findViewById(R.id.tvOk).performClick();
        // Null after a 500 ms wait means no command reached the hub.
        assertNull(hub.awaitCommand(CODE, 500));

        // Back only finishes this activity; the remote keeps no state to save.
        remote.ivBack.performClick();
        assertTrue(remote.isFinishing());
    }
}
