/*
 * Sends one update message per room over the app's connection on a timer, and broadcasts a
 * progress percentage after each one. onBind must run first to store the room list and an optional
 * interval. onStartCommand then resets the counters and starts a timer. Its onTick sends the next
 * room's update, and its onFinish stops the service. If no list has been bound, onStartCommand
 * starts nothing.
 */
package com.jalrino.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.jalrino.OOBApplication;
import com.jalrino.entity.entRooms;
import com.jalrino.tools.Preferences;

import java.util.List;

public class ApplUpdateService extends Service {
	private List<entRooms> roomsList;
	public static final String ROOM_UPDATE_BROADCAST = "com.jalrino.room_update";
	private IBinder binder = new MyBinder();
	/**
	 * Gap in milliseconds between room updates; onBind replaces it when the intent carries an
	 * "interval" extra.
	 */
	private long intervalTime = 10000;
	private CountDownTimer cdt;
	private int roomIndex = 0;
	private int moduleCnt = 0, moduleIncr = 0;
	private int moduleSum;
	public Intent brIntent = new Intent(ROOM_UPDATE_BROADCAST);

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("Appliance Service Created!");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Appliance Service Destroy!");
		if (cdt != null)
			cdt.cancel();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");
		roomIndex = 0;
		moduleCnt = 0;
		moduleIncr = 0;
		moduleSum = 0;

		if(roomsList != null && !roomsList.isEmpty()) {

			// Integer division, so the steps can fall short of 100; with 3 rooms each step is 33
			// and three steps reach 99. An empty list skips this block.
			moduleIncr = 100 / roomsList.size();
			// Total length is the interval times the room count; with 3 rooms and 10000 ms that is
			// 30000 ms, ticking every 10000 ms. The roomIndex check below stops sending once every
			// room has been handled.
			cdt = new CountDownTimer(intervalTime * roomsList.size(), intervalTime) {

				@Override
				public void onTick(long milliSecond) {
					try {
						if (roomIndex < roomsList.size()) {
							System.out.println("milliSecond: " + milliSecond);
							// The message is the stored security code, then "OOBUPDATE", then the
							// current room's number.
							sendData(Preferences.getAppPrefString("security_code") + "OOBUPDATE"
									+ roomsList.get(roomIndex).getROOM_NUMBER());
							moduleCnt++;
							moduleSum = moduleSum + moduleIncr;
							brIntent.putExtra("value", moduleSum);
							// The last room overwrites the summed value, so the final broadcast
							// reads 100 even when the integer steps fall short.
							if (moduleCnt >= roomsList.size())
								brIntent.putExtra("value", 100);
			
							sendBroadcast(brIntent);
			
							roomIndex++;
			
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					stopSelf();
				}

			}.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("OnBind");
		// Each bind replaces the room list with the serializable "pos" extra.
		roomsList = (List<entRooms>) intent.getSerializableExtra("pos");
		if(intent.hasExtra("interval"))
		intervalTime = intent.getLongExtra("interval",10000);
		return binder;
	}

	private void sendData(String msg){
		OOBApplication.getApp().sendData(msg);
	}

	
	class MyBinder extends Binder {
		ApplUpdateService getService() {
			return ApplUpdateService.this;
		}
	}

}
