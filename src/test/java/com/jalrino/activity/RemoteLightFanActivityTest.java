package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/** The light/fan remote (Entertainment's Light-Fan item): its titled screen, closed by back. */
public class RemoteLightFanActivityTest extends RoomsTest {

    @Test
    public void theRemoteShowsItsTitleAndBackCloses() {
        home();
        RemoteLightFanActivity remote = launch(new Intent(context, RemoteLightFanActivity.class));
        assertEquals("REMOTE", remote.txtTitle.getText().toString());
        assertEquals("Room Name", remote.tvSetting.getText().toString());
        remote.ivBack.performClick();
        assertTrue(remote.isFinishing());
    }
}
