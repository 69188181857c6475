/*
 * Keeps one Server running inside a started, unbound service and shuts its listener down when the
 * service is destroyed.
 */
package com.jalrino.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HostService extends Service {

    private Server server;

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("service created");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("service started");
        // Start commands repeat on every startService call and after a START_STICKY restart, so
        // this check keeps one Server.
        if (server == null) {
            server = new Server(this);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("service stopped");
        if (server != null) {
            server.onDestroy();
        }
    }
}
