package com.jalrino.activity;

import com.jalrino.AppTest;

/** What the curtain screens' tests share. */
abstract class CurtainTest extends AppTest {

    /**
     * Signs in and waits for the home's sync to end: signIn's own wait can be met at once by an
     * earlier test's sync, the API stand-in being shared by all tests.
     */
    void signedIn() {
        int synced = server.received("water_level_get_data/get_list").size();
        signIn();
        waitFor(() -> server.received("water_level_get_data/get_list").size() > synced);
    }
}
