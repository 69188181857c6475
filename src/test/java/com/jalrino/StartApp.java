package com.jalrino;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.Socket;

import org.junit.Test;

import standin.hub.Hub;

/**
 * The app's start (README): the stand-ins come up (the MQTT broker, the cloud API with the home of
 * stubs/server/home.json, the hub), Android's part is done under Robolectric (the application
 * class, then the launcher activity that the manifest names), and the texts of the screen shown
 * are printed. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        startBroker();
        // The same hub code that HubTest uses as CODE; its socket listens on port 80.
        Hub home = Hub.start("tcp://127.0.0.1:1883", "hub", "hub", "JALHUB0001", 80);
        try {
            Activity shown = launchApp();
            System.out.println("Cloud API stand-in: " + server.url() + " (log in as " + PHONE + " / " + PASSWORD + ")");
            System.out.println("Hub stand-in: MQTT tcp://127.0.0.1:1883, socket 127.0.0.1:" + home.socketPort());
            System.out.println("Screen: " + shown.getClass().getSimpleName());
            printTexts(shown.getWindow().getDecorView());
        } finally {
            home.stop();
        }
    }

    /** Starts Debian's mosquitto on 127.0.0.1:1883 with stubs/hub/mosquitto.conf unless it runs. */
    static void startBroker() throws Exception {
        // A successful connection means a broker is already running, and none is started.
        try (Socket ignored = new Socket("127.0.0.1", 1883)) {
            return;
        } catch (java.io.IOException notRunning) {
            // With -d mosquitto goes to the background, so waitFor returning does not mean the
            // broker is listening yet.
            new ProcessBuilder("mosquitto", "-d", "-c", "stubs/hub/mosquitto.conf").inheritIO().start().waitFor();
        }
        // Polls for at most 50 × 100 ms, about five seconds, and returns without an error if the
        // broker never answers.
        for (int i = 0; i < 50; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 1883)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
    }

    static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
