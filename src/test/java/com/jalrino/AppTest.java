package com.jalrino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;


import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.server.ApiServer;

/**
 * What the tests share: the cloud API stand-in (started once, with the home of stubs/server/home.json),
 * and the part of Android's start that Robolectric leaves out (the content providers the manifest
 * declares: Firebase's and Picasso's).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    protected Context context;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = ApiServer.start(0, Paths.get("stubs/server/home.json"));
            System.setProperty("server.url", server.url());
        }
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(context);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalrino.app.com.squareup.picasso");
    }

    /** Starts the activity that the manifest names as the launcher, as Android's home screen would. */
    protected static Activity launchApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent start = main.setClassName(context, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch(start);
    }

    /** Starts an activity through the intent its caller builds, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity the app started last, or null. */
    protected Intent nextStarted() {
        return Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
