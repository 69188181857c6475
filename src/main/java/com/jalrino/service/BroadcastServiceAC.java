/*
 * Counts down to an absolute end time for one AC and broadcasts the remaining time every second.
 * onBind reads the AC id, the end time in epoch milliseconds and a display color, then starts the
 * timer. Each tick broadcasts the formatted remaining time with the id and color. When the display
 * reaches "00:00:00", the color is reset to white before that broadcast and the service stops
 * itself.
 */
package com.jalrino.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.jalrino.app.R;
import com.jalrino.tools.Utils;

public class BroadcastServiceAC extends Service {

	private String TAG = "BroadcastServiceAC";
	private CountDownTimer cdt = null;
	/**
	 * One Intent is reused for every tick, and its extras are overwritten each time.
	 */
	Intent countdownIntent = new Intent(COUNTDOWN_BR);
	public static final String COUNTDOWN_BR = "com.jalrino.countdown_AC";
	private int acId;
	private long initialTime;
	private int color;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (cdt != null)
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
		acId = intent.getIntExtra("acId", 0);
		// The end time is compared with System.currentTimeMillis(), so it must be an epoch time in
		// milliseconds.
		initialTime = intent.getLongExtra("initialTime", 0);
		color = intent.getIntExtra("color",ContextCompat.getColor(this,R.color.White));
		startTimer();
		
		return mBinder;
	}

	private IBinder mBinder = new MyBinder();

	public class MyBinder extends Binder {

		BroadcastServiceAC getService() {
			return BroadcastServiceAC.this;
		}
	}

	private void startTimer() {
		Log.i(TAG, "Starting timer...");

		// For example, an end time 90000 ms ahead gives a 90 s timer that ticks once a second.
		long timeDiff = initialTime - System.currentTimeMillis();
		System.out.println("initialTime " + initialTime);
		System.out.println("currentTime " + System.currentTimeMillis());
		System.out.println("DIFF " + timeDiff);
		cdt = new CountDownTimer(timeDiff, 1000) {

			public void onTick(long millisUntilFinished) {

				// The color is set before the extras are filled, so the zero-time broadcast
				// already carries white.
				if(Utils.convertToHourMinutSecond(millisUntilFinished).equalsIgnoreCase("00:00:00"))
				{
					color = ContextCompat.getColor(BroadcastServiceAC.this, R.color.White);
				}
				countdownIntent.putExtra("initialTime",Utils.convertToHourMinutSecond(millisUntilFinished));
				countdownIntent.putExtra("acId",acId);
				countdownIntent.putExtra("color",color);
				sendBroadcast(countdownIntent);
				
				// Stops as soon as the zero display is broadcast, without waiting for onFinish.
				if(Utils.convertToHourMinutSecond(millisUntilFinished).equalsIgnoreCase("00:00:00"))
				{
					stopSelf();
				}
			}

			public void onFinish() {
				Log.i(TAG, "Timer finished");
				stopSelf();
			}
		}.start();

	}
}
