package com.jalrino;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The app's side of the hub: connecting, and commands reaching the hub stand-in. */
public class HubTest extends AppTest {

    @Test
    public void aCommandReachesTheHubOverMqtt() {
        signIn();
        connectHub();
        OOBApplication.getApp().sendData("TEST01");
        assertEquals("TEST01Q", hub.awaitCommand("TEST01", 5000));
    }
}
