/*
 * When created, registers the app's MediaButtonIntentReceiver for media-button presses in two
 * ways. One is through AudioManager as the media-button event receiver component, and the other is
 * a runtime registration with an intent filter. onDestroy unregisters the runtime receiver.
 * Binding returns null, so the service is used only by starting it.
 */
package com.jalrino.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;

import com.jalrino.broadcast.MediaButtonIntentReceiver;

public class HeadsetButtonServiceUptoNought extends Service {
	private AudioManager mAudioManager;
	// Component name of the BroadcastReceiver class
	private ComponentName rec;
	private MediaButtonIntentReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		rec = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
		// Routes media-button presses to the named receiver component in this package.
		mAudioManager.registerMediaButtonEventReceiver(rec);

		registerHeadsetPlugReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// receiver is always assigned in onCreate before this runs.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/*
	Registers a BroadcastReceiver for headset media button actions
	 */
	private void registerHeadsetPlugReceiver() {
		receiver = new MediaButtonIntentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		// A high priority puts this receiver ahead of lower-priority receivers of the ordered
		// media-button broadcast.
		filter.setPriority(1001);
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
