/*
 * Runs a countdown for a TV from a stored start and end time, and broadcasts the remaining time
 * with the TV id every second. The timer starts in onCreate from the "from_time" and "to_time"
 * preferences. onBind later supplies the TV id and the two prefixes, so each tick uses whatever
 * values binding has set by then. When one second remains, it sends the prefixed "TV" command,
 * deletes both preferences and stops.
 */
package com.jalrino.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.jalrino.OOBApplication;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

public class BroadcastServiceTV extends Service {

	private String TAG = "BroadcastServiceTV";
	Intent countdownIntent = new Intent(COUNTDOWN_BR);
	CountDownTimer cdt = null;
	public static String COUNTDOWN_BR = "com.jalrino.countdown_TV";
	int tvId;
	private String prefix1, prefixTv;
	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(TAG, "Starting timer...");

		// Values are seconds, as the timer multiplies by 1000. For example, from 79200 to 3600
		// gives -75600, and adding 86400 gives 10800 s, which is three hours.
		long timeDiff = Long.parseLong(Preferences.getAppPrefString("to_time",
				"0"))
				- Long.parseLong(Preferences.getAppPrefString("from_time", "0"));
		// An end time before the start time falls on the next day.
		if (timeDiff < 0)
			timeDiff += 24 * 60 * 60;
		System.out.println("initialTime "
				+ Long.parseLong(Preferences.getAppPrefString("to_time", "0")));
		System.out.println("currentTime "
				+ Long.parseLong(Preferences.getAppPrefString("from_time", "0")));
		System.out.println("DIFF " + timeDiff);
		cdt = new CountDownTimer(timeDiff * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				countdownIntent.putExtra("time",
						Utils.convertToHourMinutSecond(millisUntilFinished));
				countdownIntent.putExtra("tvId", tvId);
				sendBroadcast(countdownIntent);

				// Matching "00:00:01" sends the command one second before the end. Deleting the
				// preferences means a later onCreate reads the "0" defaults.
				if (Utils.convertToHourMinutSecond(millisUntilFinished)
						.equalsIgnoreCase("00:00:01")) {
					sendData(prefix1 + prefixTv
							+ "TV");
					Preferences.deleteSharedPreferences("from_time");
					Preferences.deleteSharedPreferences("to_time");
					stopSelf();
				}
			}

			public void onFinish() {
				Log.i(TAG, "Timer finished");
				stopSelf();
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		// cdt is always assigned in onCreate, so it is set here.
		cdt.cancel();
		Log.i(TAG, "Timer cancelled");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Bundle extras = intent.getExtras();
		Log.d("service", "onBind");
		// Reads the "tvId", "pre1" and "preTv" extras; the bind intent must carry extras, or
		// getExtras returns null.
		tvId = extras.getInt("tvId",0);
		prefix1 = extras.getString("pre1");
		prefixTv = extras.getString("preTv");
		System.out.println("tvId " + tvId);
		return mBinder;
	}

	private void sendData(String msg){
		OOBApplication.getApp().sendData(msg);
	}

	private final IBinder mBinder = new MyBinder();

	public class MyBinder extends Binder {

		BroadcastServiceTV getService() {
	
			return BroadcastServiceTV.this;
		}
	}
}
