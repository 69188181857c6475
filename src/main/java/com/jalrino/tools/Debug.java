package com.jalrino.tools;

import android.util.Log;

/**
 * Trace output of the app, written to the Android log.
 */
public class Debug {
    private static final String TAG = "OOB";

    public static void trace(String message) {
        trace(TAG, message);
    }

    public static void trace(String tag, String message) {
        // A null message is logged as the text "null" instead of being passed to Log.d as null.
        Log.d(tag, String.valueOf(message));
    }
}
