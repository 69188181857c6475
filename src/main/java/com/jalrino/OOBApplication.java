/*
 * Keeps the app-wide state for talking to home-automation hubs and turns their text reports into
 * database updates and local broadcasts. Outgoing commands go through sendData, which appends the
 * "Q" terminator and then either sends over a local Wi-Fi socket or publishes over MQTT, depending
 * on the stored transfer mode. Published payloads carry this device's UDID, so the matching echo
 * can be dropped when it comes back. Incoming MQTT payloads pass through messageArrived and
 * processData, which cut each report at its first "Q" and post it to a main-thread Handler. The
 * runnable built in initialiseHandler reads the report from the shared message field, routes it by
 * keyword and sets messageKey for the closing room broadcast; the subscribe and unsubscribe calls
 * use client, which initMQTT creates.
 */
package com.jalrino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.WindowSecurityModel;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Debug;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.tools.WifiUtils;

import java.util.ArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Application subclass; the constructor and onCreate both publish the running instance through
 * mInstance so the static accessors can reach it.
 */
public class OOBApplication extends MultiDexApplication {
	/**
	 * Set by the constructor and again in onCreate; getApp and getAppContext create a fresh
	 * instance only when it is still null.
	 */
	protected static OOBApplication mInstance;
	public MqttAndroidClient client;
	private static final String TAG = "MQTT";
	/**
	 * Stored security code plus "SB"; rebuilt by initMQTT and again by each subscribeToTopic call.
	 */
	public String subscriptionTopic = "";
	public String serverUrl;
	public String serverPort;
	/**
	 * Prefix only; initMQTT appends the current time in milliseconds to form the MQTT client id.
	 */
	public String clientId = "OOBCLINET";
	public String username;
	public String password;
	/**
	 * Report being handled, still holding its "Q" terminator and the security code; processData's
	 * posted runnable writes it just before mUpdateResults runs, and sendBroadCast reads it
	 * afterwards.
	 */
	String message = "";
	/**
	 * Tag sent in the room broadcast; it is never reset between reports, so a branch that leaves
	 * it alone (ENERGY, IR, CURTREV, GRPAPP, RTC) sends the previous report's key.
	 */
	String messageKey = "";
	public SocketServerTask socketServerTask;
	Handler mHandler, mHandlerSync;
	Runnable mUpdateResults, mUpdateSync;
	private boolean isSync = false;

	/**
	 * Stored security code plus "PB"; publishMessage rebuilds it before every publish.
	 */
	public String publishTopic="";

	public OOBApplication() {
		mInstance = this;
	}

	/**
	 * Unlike getAppContext, this also runs onCreate on an instance it has to build, so handlers
	 * and the token request are set up.
	 */
	public static OOBApplication getApp() {
		if (mInstance == null) {
			mInstance = new OOBApplication();
			mInstance.onCreate();
		}
		return mInstance;
	}

	/** The screen in front, set while a screen is resumed (BaseActivityChirag). */
	public static Activity appActivity;

	/**
	 * Falls back to a new Activity that is not attached to any window, so callers never receive
	 * null.
	 */
	public static Activity getAppActivity() {
		return appActivity != null ? appActivity : new Activity();
	}

	/**
	 * Builds an instance without calling onCreate when none exists yet, so handlers stay unset on
	 * that path.
	 */
	public static Context getAppContext() {
		if (mInstance == null) {
			mInstance = new OOBApplication();
		}
		return OOBApplication.mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initialiseHandler();
		Handler handler = new Handler();
		// Posting defers the token request until onCreate has returned and the main looper is
		// processing messages.
		handler.post(new Runnable() {
			@Override
			public void run() {
				generateFcmToken();
			}
		});
	}

	private void generateFcmToken() {
		// A failed task is ignored, so whatever token is already stored stays in place.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					return;
				}
				// Get new Instance ID token
				String token = task.getResult().getToken();
				Preferences.writeSharedPreferences(Preferences.FCM_DEVICE_TOKEN, token);
			}
		});
	}

	/**
	 * Both Handlers bind to the looper of the calling thread, which is the main thread when called
	 * from onCreate, so report handling and the UI toasts run there.
	 */
	private synchronized void initialiseHandler() {
		mHandler = new Handler();
		mHandlerSync = new Handler();

		// Reads the shared message field, strips every occurrence of the security code, and routes
		// the report by the first matching test. The order of the tests matters because most of
		// them are substring checks.
		mUpdateResults = new Runnable() {
			public void run() {
				isSync = false;
				if (Preferences.getAppPrefBool("developer_mode", false)) {
					Toast.makeText(getAppContext(), "" + message, Toast.LENGTH_LONG).show();
				}
				final String msg = message.replace(Preferences.getAppPrefString("security_code"), "");
				Debug.trace(message);
				// This test sits above the "IR" test because "AIRCON" itself contains "IR". It
				// returns early, so aircon reports never reach the room broadcast at the end.
				if (msg.contains("AIRCON")) {
					// AC messages skip the room UI broadcast
					sendBroadCastAC(msg);
					return;
				} else if (msg.startsWith("ENERGY")) {
					String energyMsg = msg.replace("ENERGY", "");
					sendBroadCastLogData(energyMsg);
				} else if (msg.startsWith("LIFT")) {
					messageKey = "lift_update";
					String liftMsg = msg.replace("LIFT", "");
					sendBroadCastLift(liftMsg);
				} else if (msg.contains("RTCTIME")) {
					Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
				} else if (msg.contains("RTCDATE")) {
					Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
				} else if (msg.contains("IR")) {
					sendBroadCastAC(msg);
				} else if (msg.contains("CURTREV")) {
					sendBroadCastCurtain(msg);
				} else if (msg.contains("GRPAPP")) {
					sendBroadCastGrouping(msg);
				} else if (msg.contains("I am Live Enjoy") || msg.contains("LIVE")) {
					messageKey = msg;
				} else if (msg.startsWith("OK")) {
					messageKey = msg;
				} else if (msg.startsWith("UPDATE") && msg.contains("WLS")) {
					messageKey = "update";
					try {
						final String updateResponse = msg.replace("UPDATE","");
						final String updatedRoomNumber = updateResponse.substring(0, 3);
						final String updatedRoomIndex=updateResponse.substring(3, 6);
						final DbHelperOperations operations = new DbHelperOperations(getAppContext());

						// Each length check needs one character beyond the group's lock digit,
						// such as the trailing "Q". A 16-character remainder passes the checks at
						// 11 and 14, so windows at 9 and 12 are saved, and at most five groups are
						// read.
						if(updateResponse.length()>11) {
							final String updatedWindowNo =updateResponse.substring(9, 10);

							final int windowEnable = Integer.parseInt(updateResponse.substring(10, 11));

							final int windowLock = Integer.parseInt(updateResponse.substring(11, 12));
							updateWindowSensor(operations,updatedRoomNumber,updatedRoomIndex,updatedWindowNo,windowEnable,windowLock);
						}

						if(updateResponse.length()>14) {
							final String updatedWindowNo1 =updateResponse.substring(12, 13);

							final int windowEnable1 = Integer.parseInt(updateResponse.substring(13, 14));

							final int windowLock1 = Integer.parseInt(updateResponse.substring(14, 15));

							updateWindowSensor(operations,updatedRoomNumber,updatedRoomIndex,updatedWindowNo1,windowEnable1,windowLock1);
						}

						if(updateResponse.length()>17) {
							final String updatedWindowNo1 =updateResponse.substring(15, 16);

							final int windowEnable1 = Integer.parseInt(updateResponse.substring(16, 17));

							final int windowLock1 = Integer.parseInt(updateResponse.substring(17, 18));
							updateWindowSensor(operations,updatedRoomNumber,updatedRoomIndex,updatedWindowNo1,windowEnable1,windowLock1);
						}

						if(updateResponse.length()>20) {
							final String updatedWindowNo1 =updateResponse.substring(18, 19);

							final int windowEnable1 = Integer.parseInt(updateResponse.substring(19, 20));

							final int windowLock1 = Integer.parseInt(updateResponse.substring(20, 21));

							updateWindowSensor(operations,updatedRoomNumber,updatedRoomIndex,updatedWindowNo1,windowEnable1,windowLock1);
						}

						if(updateResponse.length()>23) {
							final String updatedWindowNo1 =updateResponse.substring(21, 22);

							final int windowEnable1 = Integer.parseInt(updateResponse.substring(22, 23));

							final int windowLock1 = Integer.parseInt(updateResponse.substring(23, 24));
							updateWindowSensor(operations,updatedRoomNumber,updatedRoomIndex,updatedWindowNo1,windowEnable1,windowLock1);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					sendBroadCastWindowSensor(msg.replace("UPDATE", ""));
				} else {
					final DbHelperOperations operations = new DbHelperOperations(getAppContext());
					if (msg.startsWith("UPDATE")) {
						messageKey = "update";
						// Device update. Commas separate modules, and each segment starts with a
						// 3-character room number and a 3-character room index. Appliances then
						// follow in 8-character blocks from index 6: appliance id, on/off digit,
						// child-lock digit, 3-digit dim, remote digit and mic digit.
						final String[] aCurP = msg.replace("UPDATE", "").split(",");
						try {
							int i = 0;
							while (i < aCurP.length) {
								String updateResponse = aCurP[i];
								String updatedRoomNumber = updateResponse.substring(0, 3);
								String updatedRoomIndex = updateResponse.substring(3, 6);
								String updatedAppliance = updateResponse.substring(6, 7);
								int onOrOff, childLock, dim, remoteNo, micInput;
								// A block is read only when its mic digit exists, so block k (from
								// 0) needs a length above 13+8k; up to ten blocks fit. For
								// example, "00100211005001Q" has length 15, giving appliance "1",
								// on 1, lock 0, dim 50, remote 0, mic 1.
								if (updateResponse.length() > 13) {
									onOrOff = getNumberFromString(updateResponse, 7);
									childLock = getNumberFromString(updateResponse, 8);
									dim = getNumberFromSubString(updateResponse, 9, 12);
									remoteNo = getNumberFromString(updateResponse, 12);
									micInput = getNumberFromString(updateResponse, 13);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								// Second block, 8 characters after the first; each later test
								// repeats this with offsets 8 higher.
								if (updateResponse.length() > 21) {
									updatedAppliance = updateResponse.substring(14, 15);

									onOrOff = getNumberFromString(updateResponse, 15);
									childLock = getNumberFromString(updateResponse, 16);

									dim = getNumberFromSubString(updateResponse, 17, 20);
									remoteNo = getNumberFromString(updateResponse, 20);
									micInput = getNumberFromString(updateResponse, 21);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 29) {
									updatedAppliance = updateResponse.substring(22, 23);

									onOrOff = getNumberFromString(updateResponse, 23);
									childLock = getNumberFromString(updateResponse, 24);

									dim = getNumberFromSubString(updateResponse, 25, 28);
									remoteNo = getNumberFromString(updateResponse, 28);
									micInput = getNumberFromString(updateResponse, 29);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 37) {
									updatedAppliance = updateResponse.substring(30, 31);
									onOrOff = getNumberFromString(updateResponse, 31);
									childLock = getNumberFromString(updateResponse, 32);
									dim = getNumberFromSubString(updateResponse, 33, 36);
									remoteNo = getNumberFromString(updateResponse, 36);
									micInput = getNumberFromString(updateResponse, 37);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 45) {
									updatedAppliance = updateResponse.substring(38, 39);
									onOrOff = getNumberFromString(updateResponse, 39);
									childLock = getNumberFromString(updateResponse, 40);
									dim = getNumberFromSubString(updateResponse, 41, 44);
									remoteNo = getNumberFromString(updateResponse, 44);
									micInput = getNumberFromString(updateResponse, 45);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 53) {
									updatedAppliance = updateResponse.substring(46, 47);
									onOrOff = getNumberFromString(updateResponse, 47);
									childLock = getNumberFromString(updateResponse, 48);
									dim = getNumberFromSubString(updateResponse, 49, 52);
									remoteNo = getNumberFromString(updateResponse, 52);
									micInput = getNumberFromString(updateResponse, 53);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 61) {
									updatedAppliance = updateResponse.substring(54, 55);
									onOrOff = getNumberFromString(updateResponse, 55);
									childLock = getNumberFromString(updateResponse, 56);
									dim = getNumberFromSubString(updateResponse, 57, 60);
									remoteNo = getNumberFromString(updateResponse, 60);
									micInput = getNumberFromString(updateResponse, 61);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 69) {
									updatedAppliance = updateResponse.substring(62, 63);
									onOrOff = getNumberFromString(updateResponse, 63);
									childLock = getNumberFromString(updateResponse, 64);
									dim = getNumberFromSubString(updateResponse, 65, 68);
									remoteNo = getNumberFromString(updateResponse, 68);
									micInput = getNumberFromString(updateResponse, 69);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 77) {
									updatedAppliance = updateResponse.substring(70, 71);
									onOrOff = getNumberFromString(updateResponse, 71);
									childLock = getNumberFromString(updateResponse, 72);
									dim = getNumberFromSubString(updateResponse, 73, 76);
									remoteNo = getNumberFromString(updateResponse, 76);
									micInput = getNumberFromString(updateResponse, 77);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								if (updateResponse.length() > 85) {
									updatedAppliance = updateResponse.substring(78, 79);
									onOrOff = getNumberFromString(updateResponse, 79);
									childLock = getNumberFromString(updateResponse, 80);
									dim = getNumberFromSubString(updateResponse, 81, 84);
									remoteNo = getNumberFromString(updateResponse, 84);
									micInput = getNumberFromString(updateResponse, 85);
									updateDevice(operations, updatedRoomNumber, updatedRoomIndex, updatedAppliance, onOrOff, childLock, dim, remoteNo, micInput);
								}
								i++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Single-appliance report: the first 7 characters of msg identify the
						// appliance, and a keyword selects which field to change.
						messageKey = "device";
						try {
							String roomNumber = msg.substring(0, 3);
							String roomIndex = msg.substring(3, 6);
							String applianceIndex = msg.substring(6, 7);
							// When no stored appliance matches, nothing is saved, but the room
							// broadcast still goes out with key "device".
							ApplianceModel model = operations.getApplianceFromModuleAndRoom(roomNumber, roomIndex, applianceIndex);
							if (model != null) {
								// Field offsets here index the raw message, which still carries
								// the security code, while the keyword tests use msg.
								if (msg.contains("BUZZ")) {
									model.setMic(getNumberFromString(message, 21));
								} else if (msg.contains("XXXXXRX")) {
									model.setRGBAppStat(getNumberFromString(message, 24));
								} else if (msg.contains("T1")) {
									// Timer 1 start and end are 4-character fields converted by
									// Constants.getTimeerValueReverse. "REP" stores the
									// 8-character weekday string as repeating and "DAY" as
									// one-off; if both appear, "DAY" is applied last and wins.
									model.setTimerStart1(Constants.getTimeerValueReverse(message.substring(19, 23)));
									model.setTimerEnd1(Constants.getTimeerValueReverse(message.substring(23, 27)));
									if (msg.contains("REP")) {
										model.setWeekDays(message.substring(34, 42));
										model.setIsRepeat(1);
									}
									if (msg.contains("DAY")) {
										model.setWeekDays(message.substring(34, 42));
										model.setIsRepeat(0);
									}
								} else if (msg.contains("T2")) {
									model.setTimerStart2(Constants.getTimeerValueReverse(message.substring(19, 23)));
									model.setTimerEnd2(Constants.getTimeerValueReverse(message.substring(23, 27)));
									if (msg.contains("REP") || msg.contains("DAY")) {
										model.setWeekDays(message.substring(34, 42));
									}
								} else if (msg.contains("RDAY")) {
									model.setWeekDays(message.substring(21, 29));
									model.setIsRepeat(1);
								} else if (msg.contains("DAY")) {
									model.setWeekDays(message.substring(20, 28));
									model.setIsRepeat(0);
								} else if ((msg.substring(7, 9)).equalsIgnoreCase("CL")) {
									model.setChildLock(getNumberFromString(message, 19));
								} else if (msg.contains("RX")) {
									model.setOnOrOff(getNumberFromString(message, 17));
									model.setDim(getNumberFromSubString(message, 19, 22));
								} else if (msg.contains("XD")) {
									// Long enough to hold a 3-digit dim field at 19-21, so only
									// dim changes; shorter reports update only on/off.
									if (message.length() >= 22) {
										model.setDim(getNumberFromSubString(message, 19, 22));
									} else {
										model.setOnOrOff(getNumberFromString(message, 17));
									}
								} else {
									model.setOnOrOff(getNumberFromString(message, 17));
								}
								operations.updateAppliance(model);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				Debug.trace("receiveBroadcast" + messageKey);
				// Every branch except AIRCON ends here, so the room screens get messageKey after
				// each report.
				sendBroadCast();
			}
		};
	}


	/**
	 * Builds the topics from the stored security code and connects once port, user and password
	 * are all stored; the server URL itself is not checked.
	 */
	public void initMQTT() {

		// With no security code stored, the first saved address supplies the code and its address
		// id; with no addresses saved, the code stays empty.
		if(Utils.isEmptyString(Preferences.getAppPrefString("security_code"))) {
			DbHelperOperations operations = new DbHelperOperations(OOBApplication.getAppContext());
			ArrayList<AddressModel> addressDetails = operations.getAllAddress();
			if(addressDetails.size()>0) {
				Preferences.writeSharedPreferencesInt("address_id", Integer.parseInt(addressDetails.get(0).getApiId()));
				Preferences.writeSharedPreferences("security_code", addressDetails.get(0).getAddSecurityCode());
			}
		}
		subscriptionTopic = Preferences.getAppPrefString("security_code")+"SB";
		publishTopic=Preferences.getAppPrefString("security_code")+"PB";
		if(!Preferences.getAppPrefString("server_port").isEmpty()&&!Preferences.getAppPrefString("server_user").isEmpty()&&!Preferences.getAppPrefString("server_pass").isEmpty()) {
			serverUrl = Preferences.getAppPrefString("server_url");
			serverPort = Preferences.getAppPrefString("server_port");
			username = Preferences.getAppPrefString("server_user");
			password = Preferences.getAppPrefString("server_pass");
			// An already connected client is reused, and only the topic subscription is repeated.
			if(client!=null) {
				if(client.isConnected()) {
					Utils.showToast(getAppContext(), "Connected Mqtt");
					subscribeToTopic();
					return;
				}
			}

			// The timestamp suffix gives each new client its own id on the broker.
			client = new MqttAndroidClient(getApplicationContext(), "tcp://" + serverUrl + ":" + serverPort, clientId+System.currentTimeMillis());

			try {
				MqttConnectOptions options = new MqttConnectOptions();
				// Automatic reconnect lets Paho restore the link after drops without another
				// initMQTT call, and a non-clean session asks the broker to keep session state for
				// this client id.
				options.setAutomaticReconnect(true);
				options.setCleanSession(false);
				options.setUserName(username);
				options.setPassword(password.toCharArray());


				IMqttToken token = client.connect(options);
				token.setActionCallback(new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {
						// Besides subscribing, this sends a room broadcast keyed "Mqtt", but
						// sendBroadCast only sends it when the last handled report ended with "Q".
						Utils.showToast(getAppContext(), "Connected Mqtt");
						messageKey="Mqtt";
						sendBroadCast();
						subscribeToTopic();
					}

					@Override
					public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
						Utils.showToast(getAppContext(), "Connection fail Mqtt");
					}
				});
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}else{
			Utils.showToast(getAppContext(), "MQTT Setup not Ready!");
		}
	}

	/**
	 * Subscribes at QoS 0 and, once the broker confirms, sends the hub greetings; requires client
	 * to have been created by initMQTT.
	 */
	public void subscribeToTopic() {
		try {
			subscriptionTopic = Preferences.getAppPrefString("security_code")+"SB";

			client.subscribe(subscriptionTopic, 0).setActionCallback(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					Utils.showToast(getAppContext(), "Subscribed " + subscriptionTopic);
					sendHubData();
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					Utils.showToast(getAppContext(), "Failed to subscribe");
				}
			});

			// Paho keeps a single callback per client, so this replaces any callback set by
			// subscribeToPubTopic.
			client.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					// connection lost
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) throws Exception {
					final String payload = new String(message.getPayload());
					// Payloads carrying this device's UDID are its own publishes echoed back and
					// are skipped.
					if (!payload.contains(Utils.getUDID(getAppContext()))) {
						// Only the first report survives. For example, "ABCQDEFQ" yields "ABCQ",
						// and a payload with no "Q" such as "ABC" also becomes "ABCQ".
						String[] parts= payload.split("Q");
						processData(topic, parts[0] + "Q");
					}
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
		} catch (MqttException e) {
			e.printStackTrace();

		}
	}
	/**
	 * Sends one greeting per configured hub, defaulting to one. With two hubs, sendData goes out
	 * as "HIOOB1Q" and "HIOOB2Q" through the current transfer mode.
	 */
	public void sendHubData() {
		for  (int i = 0; i <Preferences.getAppPrefInt(Preferences.KEY_TOTAL_HUB, 1); i++) {
			sendData("HI"+"OOB"+(i+1));
		}

	}

	/**
	 * Listens on this app's own publish topic with the same echo filter and handler as
	 * subscribeToTopic.
	 */
	public void subscribeToPubTopic(){
		try {
			client.subscribe(publishTopic, 0).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Utils.showToast(getAppContext(), "Subscribed " + publishTopic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Utils.showToast(getAppContext(), "Failed to subscribe");
                }
            });

			client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // connection lost
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    final String payload = new String(message.getPayload());
                    if (!payload.contains(Utils.getUDID(getAppContext()))) {
                        String[] parts= payload.split("Q");
                        processData(topic, parts[0] + "Q");
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });

		} catch (MqttException e) {
			System.err.println( "Exception whilst subscribing");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops listening on the publish topic while keeping the connection open.
	 */
	public void unSubscrivePubTopic(){
		try {

			client.unsubscribe(publishTopic).setActionCallback(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					Utils.showToast(getAppContext(), "Un Subscribed "+ publishTopic);
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					Utils.showToast(getAppContext(), "Failed to subscribe");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The client is closed and then disconnected whether or not the broker confirms the
	 * unsubscribe.
	 */
	public void unSubScribTOpic(){
		try {

			client.unsubscribe(subscriptionTopic).setActionCallback(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					Utils.showToast(getAppContext(), "Un Subscribed "+ subscriptionTopic);
					client.close();
					try {
						client.disconnect();
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					Utils.showToast(getAppContext(), "Failed to subscribe");
					client.close();
					try {
						client.disconnect();
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (MqttException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Forwards the text up to and including the first "Q" to the report handler; null, empty or
	 * Q-less data is dropped.
	 */
	public void processData(String topic, String data) {
		Debug.trace(TAG,  "Incoming message  " + data);
		if (isSync) {
			mHandlerSync.postDelayed(mUpdateSync, 2000);
		}
		if(data!=null) {
			if (data.length() > 0 && data.contains("Q")) {
				// Each report is handled in turn, with its own text.
				final String report = data.substring(0, data.indexOf("Q")).trim() + "Q";
				// Posting runs reports one at a time, in arrival order, on the handler's thread.
				// This matters because they share the message and messageKey fields.
				mHandler.post(new Runnable() {
					public void run() {
						message = report;
						mUpdateResults.run();
					}
				});
			}
		}
	}

	/**
	 * The helpers below remove every "Q" in the text, not only the terminator, before putting it
	 * in the broadcast extra.
	 */
	private void sendBroadCastLogData(final String msg) {
		Intent intent = new Intent(BroadcastConstant.BROADCAST_ACTION_LOGDATA);
		final String cleanMsg = msg.replace("Q", "");
		intent.putExtra(BroadcastConstant.MESSAGE, cleanMsg);
		LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
	}
	private void sendBroadCastAC(final String msg) {
		Intent intent = new Intent(BroadcastConstant.BROADCAST_ACTION_AC_LEARNING);
		final String cleanMsg = msg.replace("Q", "");
		intent.putExtra(BroadcastConstant.MESSAGE, cleanMsg);
		LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
	}

	private void sendBroadCastCurtain(final String msg) {
		Intent intent = new Intent(BroadcastConstant.BROADCAST_CURTAIN_UPDATE);
		final String cleanMsg = msg.replace("Q", "");
		intent.putExtra(BroadcastConstant.MESSAGE, cleanMsg);
		LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
	}

	private void sendBroadCastGrouping(final String msg) {
		Intent intent = new Intent(BroadcastConstant.BROADCAST_GROUPING_UPDATE);
		final String cleanMsg = msg.replace("Q", "");
		intent.putExtra(BroadcastConstant.MESSAGE, cleanMsg);
		LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
	}
	/**
	 * Unlike the helpers above, MESSAGE carries messageKey ("lift_update" here) and the payload
	 * travels under DATA.
	 */
	private void sendBroadCastLift(final String msg) {
		Intent intent = new Intent(BroadcastConstant.BROADCAST_LIFT_UPDATE);
		final String cleanMsg = msg.replace("Q", "");
		intent.putExtra(BroadcastConstant.MESSAGE, messageKey);
		intent.putExtra(BroadcastConstant.DATA, cleanMsg);
		LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
	}
	/**
	 * MESSAGE carries messageKey, which is "update" on this path, and the report minus the "Q"
	 * characters goes under DATA.
	 */
	private void sendBroadCastWindowSensor(final String msg) {
		Intent intent = new Intent(BroadcastConstant.BROADCAST_WINDOW_SENSOR_UPDATE);
		final String cleanMsg = msg.replace("Q", "");
		intent.putExtra(BroadcastConstant.MESSAGE, messageKey);
		intent.putExtra(BroadcastConstant.DATA, cleanMsg);
		LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
	}

	/**
	 * Broadcasts only when the report still ends with "Q". For updates, the data extra is the
	 * report with the security code plus "UPDATE" removed, and it keeps its "Q".
	 */
	private void sendBroadCast() {
		String data;
		if (message != null) {
			if (message.length() > 0) {
				String endIndex = String.valueOf(message.charAt(message.length() - 1));
				if (endIndex.equalsIgnoreCase("Q")) {
					Intent roomIntent = new Intent("roomUIupdate");
					roomIntent.putExtra(BroadcastConstant.MESSAGE, messageKey);
					if (messageKey.equals("update")) {
						data = message.replace(Preferences.getAppPrefString("security_code") + "UPDATE", "");
						roomIntent.putExtra("data", data);
					}
					LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(roomIntent);
				}
			}
		}
	}

	/**
	 * Reads one digit; a missing index or non-digit character returns 0, which cannot be told
	 * apart from a real 0.
	 */
	private int getNumberFromString(final String text, int index) {
		try {
			int num = Integer.parseInt("" + text.charAt(index));
			return num;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Parses the characters from s up to e, exclusive, such as a 3-digit dim "050" giving 50; any
	 * failure returns 0.
	 */
	private int getNumberFromSubString(final String text, int s, int e) {
		try {
			int num = Integer.parseInt("" + text.substring(s, e));
			return num;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return 0;
	}

	/**
	 * Escapes each key with sqlEscapeString, loads the matching window_security row, sets the
	 * enable and lock values, and writes the row back using the same where clause.
	 */
	private void updateWindowSensor(DbHelperOperations operations, String updatedRoomNumber, String updatedRoomIndex, String updatedWindowNo, int windowEnable, int windowLock) {
		String whereClause = "roomNumber=" + DatabaseUtils.sqlEscapeString(updatedRoomNumber) + " AND " + "ws_index" + "=" + DatabaseUtils.sqlEscapeString(updatedRoomIndex)
				+ " AND " + "ws_number" + "=" + DatabaseUtils.sqlEscapeString(updatedWindowNo);
		String selectQuery = "SELECT * FROM " + "window_security" + " WHERE " + whereClause;
		final WindowSecurityModel windowSecurityModel = new WindowSecurityModel(operations.getRecordByQuery(selectQuery));
		windowSecurityModel.setIsEnable(windowEnable);
		windowSecurityModel.setIsLock(windowLock);
		operations.update("window_security", windowSecurityModel.getContentValues(0), whereClause);
	}

	/**
	 * Copies all five parsed values onto the stored appliance, keeping the remote digit as its RGB
	 * status; if no appliance matches, nothing changes.
	 */
	private void updateDevice(DbHelperOperations operations, String roomNumber, String roomIndex, String applianceIndex, int onOrOff, int childLock, int dim, int remoteNo, int micInput) {
		ApplianceModel model = operations.getApplianceFromModuleAndRoom(roomNumber, roomIndex, applianceIndex);
		if (model != null) {
			model.setOnOrOff(onOrOff);
			model.setChildLock(childLock);
			model.setDim(dim);
			model.setRGBAppStat(remoteNo);
			model.setMic(micInput);
			operations.updateAppliance(model);
		}
	}

	/**
	 * Appends this device's UDID so messageArrived can spot the echo; the bytes use the platform
	 * default charset, and nothing is published while client is null.
	 */
	public void publishMessage(String message) {
		try {
			message=message+Utils.getUDID(getAppContext());

			MqttMessage msg = new MqttMessage();
			msg.setPayload(message.getBytes());
			if(client!=null) {
				publishTopic=Preferences.getAppPrefString("security_code")+"PB";
				client.publish(publishTopic, msg);
			}
			Debug.trace(TAG,"Message Published  "+ message);
			Utils.showToast(getAppContext(),"Message Published "+ message);
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the "Q" terminator and removes every space before routing by transfer mode. A stored
	 * mode that is not numeric makes parseInt throw, and modes other than 1 and 2 send nothing.
	 */
	public void sendData(String msg) {
		msg=msg+"Q";
		msg=msg.replace(" ", "");
		String jsonString=msg;
		int mode;
		// With no mode stored, MQTT (mode 2) is used.
		if(Utils.isEmptyString(Preferences.getAppPrefString("key_data_transfer_mode"))) {
			mode=2;
		}else{
			mode=Integer.parseInt(Preferences.getAppPrefString("key_data_transfer_mode"));
		}
		switch (mode) {
		case 1:{
			// Local Wi-Fi socket mode
			final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				final String stringToServer = WifiUtils.encodeToServerString("JSON=" + jsonString);
				if (!stringToServer.isEmpty()) {
					socketServerTask = new SocketServerTask(this);
					// Runs on the shared thread pool so that several socket sends can overlap
					// rather than queue behind one another.
					socketServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stringToServer, WifiUtils.server_ip, WifiUtils.server_port);
				}
			} else {
				// After turning Wi-Fi on, the same encoded send is retried once, 500 ms later, on
				// the main looper, without checking again that Wi-Fi is up.
				wifiManager.setWifiEnabled(true);
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final String stringToServer = WifiUtils.encodeToServerString("JSON=" + jsonString);
						if (!stringToServer.isEmpty()) {
							socketServerTask = new SocketServerTask(getAppContext());
							socketServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stringToServer, WifiUtils.server_ip,WifiUtils.server_port);
						}
					}
				}, 500);
			}
			break;
		}
		case 2: {
			// MQTT mode
			if(!netCheckin()&&!Utils.isNetworkAvailable(this)){
				try {
					Utils.showToast(this, "No Internet Connection!  Retry");
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(this, "Please enable internet.");
				}
				return;
			}
			// Publishes only on a live connection; a dropped client gets a toast and the command
			// is not queued.
			if(client!=null&&client.isConnected()&&Utils.isNetworkAvailable(this)){
				publishMessage(jsonString);
			}else {
				Utils.showToast(this, "Not connected, Please try again.");
			}
			break;
		}
		}
	}


	/**
	 * An empty argument falls back to the stored "ip_address" preference.
	 */
	public void sendIp(final String serverIp) {
		if (!serverIp.equals("")) {
			WifiUtils.server_ip = serverIp;
		} else {
			WifiUtils.server_ip = Preferences.getAppPrefString("ip_address");
		}
	}


	/**
	 * Data state 2 is TelephonyManager.DATA_CONNECTED, so this only reports mobile data, not
	 * Wi-Fi.
	 */
	private boolean netCheckin() {
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		int nwCode = telManager.getDataState();
		return (nwCode == 2);
	}

	/**
	 * Does nothing unless connected; otherwise it unsubscribes from the subscription topic and
	 * then closes and disconnects the client.
	 */
	public void stopMqtt(){
		if (client!=null&&client.isConnected()) {
			try {
				unSubScribTOpic();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
