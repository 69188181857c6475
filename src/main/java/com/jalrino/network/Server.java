/*
 * Runs a TCP listener on port 8080 and turns the text messages it receives into database updates
 * and local broadcasts. A background accept loop numbers each connection, writes a label for it
 * into the shared message field and hands the socket to its own reply thread, which sends a
 * greeting, reads one line and forwards text ending in Q to the application's processData. The
 * mUpdateResults runnable parses the message field by prefix and keyword, writes appliance or
 * window-sensor state through DbHelperOperations, and then broadcasts a room UI refresh. onDestroy
 * stops the loop by closing the server socket.
 */
package com.jalrino.network;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.WindowSecurityModel;
import com.jalrino.tools.BroadcastConstant;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

public class Server {
    /**
     * Sent as count_number next to total by mUpdateSync; the accept loop increments its own
     * same-named counter, not this field.
     */
    private int count;
    /**
     * Assigned on the accept thread once binding succeeds, so it stays null until then and
     * onDestroy has nothing to close before that.
     */
    private ServerSocket serverSocket;
    private Context activity;
    /**
     * Shared between threads: the accept loop overwrites it with a connection label, the parser
     * reads it, and sendBroadCast tests its last character for Q.
     */
    private String message = "";
    /**
     * Category set by the parser (update, device, or the received text for OK and live replies)
     * and sent with the room UI and window-sensor broadcasts; branches that do not set it leave
     * the previous value in place.
     */
    private String messageKey = "";
    private int socketServerPORT = 8080;
    /**
     * Starts at 1 and is sent as total_strings by mUpdateSync; with count it decides the isError
     * flag.
     */
    private int total = 1;
    /**
     * isStoped ends the accept loop; isSync makes the loop schedule mUpdateSync and is cleared on
     * each parser run.
     */
    private boolean isStoped, isSync = false;
    /**
     * Handler() binds to the looper of the thread running this constructor, so posted runnables
     * run there; HostService builds the server in onStartCommand, on the main thread.
     */
    private Handler mHandler, mHandlerSync;
    private Runnable mUpdateResults, mUpdateSync;

    public Server(Context context) {
        this.activity = context;
        // The accept thread starts before the handlers and runnables below are assigned; it only
        // uses mHandlerSync and mUpdateSync when isSync is true, and isSync starts false.
        new Thread(new SocketServerThread()).start();
        mHandler = new Handler();
        mHandlerSync = new Handler();
        // Parses the current message field and routes it by keyword; the first matching test wins,
        // so the order of the checks below decides where overlapping keywords go.
        mUpdateResults = new Runnable() {
            @Override
            public void run() {
                isSync = false;
                if (Preferences.getAppPrefBool("developer_mode", false))
                    Toast.makeText(activity, "" + message, Toast.LENGTH_LONG).show();
                // Every occurrence of the stored security code is removed before matching, so the
                // keyword tests see only the payload while the raw message field still contains
                // it.
                String message1 = message.replace(Preferences.getAppPrefString("security_code"), "");

                //for AC data
                if (message1.contains("AIRCON")) {
                    // AIRCON also contains IR, so this test must stay ahead of the IR branch; it
                    // returns early, so AC messages skip the final roomUIupdate broadcast while IR
                    // messages get both.
                    sendBroadCastAC(message1);
                    return;
                }

                //for Log data
                else if (message1.startsWith("ENERGY")) {
                    // replace drops every ENERGY occurrence, not just the prefix; e.g.
                    // ENERGY12,34Q becomes 12,34Q, and sendBroadCastLogData then strips the Q.
                    String log_string = message1.replace("ENERGY", "");
                    sendBroadCastLogData(log_string);
                }

                //for Get Time device
                else if (message1.contains("RTCTIME")) {
                    // RTCTIME and RTCDATE replies are only shown as a toast; nothing is stored.
                    Toast.makeText(activity, message1, Toast.LENGTH_SHORT).show();
                }

                //for Get Date device
                else if (message1.contains("RTCDATE")) {
                    Toast.makeText(activity, message1, Toast.LENGTH_SHORT).show();
                }

                //for AC Data Blaster
                else if (message1.contains("IR")) {
                    sendBroadCastAC(message1);
                }

                //for curtain
                else if (message1.contains("CURTREV")) {
                    sendBroadCastCurtain(message1);
                }

                //for grouping
                else if (message1.contains("GRPAPP")) {
                    sendBroadCastGrouping(message1);
                } else if (message1.contains("I am Live Enjoy") || message1.contains("LIVE")) {
                    // These replies are kept unchanged as messageKey and travel with the
                    // roomUIupdate broadcast at the end.
                    messageKey = message1;
                } else if (message1.startsWith("OK")) {
                    messageKey = message1;
                } else if (message1.startsWith("UPDATE") && message1.contains("WLS")) {
                    messageKey = "update";
                    try {
                        // With UPDATE removed, characters 0-2 are the room and 3-5 the index,
                        // characters 6-8 are not read, and each sensor then takes three characters
                        // from index 9: sensor number, enabled digit and locked digit.
                        message1 = message1.replace("UPDATE", "");
                        String roomNumber = message1.substring(0, 3);
                        String ws_index = message1.substring(3, 6);
                        DbHelperOperations databaseOperations = new DbHelperOperations(activity);
                        // A block is parsed only when its last character exists: length 12 yields
                        // one sensor (9-11), length 15 two, up to five at length 24 or more. A
                        // non-digit flag throws NumberFormatException, which ends parsing but
                        // keeps sensors already written.
                        if (message1.length() > 11) {
                            String ws_number = message1.substring(9, 10);
                            int isEnabale = Integer.parseInt(message1.substring(10, 11));
                            int isLocked = Integer.parseInt(message1.substring(11, 12));
                            updateWindowSensor(databaseOperations, roomNumber, ws_index, ws_number,
                                    isEnabale, isLocked);
                        }
                        if (message1.length() > 14) {
                            String ws_number = message1.substring(12, 13);
                            int isEnabale = Integer.parseInt(message1.substring(13, 14));
                            int isLocked = Integer.parseInt(message1.substring(14, 15));
                            updateWindowSensor(databaseOperations, roomNumber, ws_index, ws_number,
                                    isEnabale, isLocked);
                        }
                        if (message1.length() > 17) {
                            String ws_number = message1.substring(15, 16);
                            int isEnabale = Integer.parseInt(message1.substring(16, 17));
                            int isLocked = Integer.parseInt(message1.substring(17, 18));
                            updateWindowSensor(databaseOperations, roomNumber, ws_index, ws_number,
                                    isEnabale, isLocked);
                        }
                        if (message1.length() > 20) {
                            String ws_number = message1.substring(18, 19);
                            int isEnabale = Integer.parseInt(message1.substring(19, 20));
                            int isLocked = Integer.parseInt(message1.substring(20, 21));
                            updateWindowSensor(databaseOperations, roomNumber, ws_index, ws_number,
                                    isEnabale, isLocked);
                        }
                        if (message1.length() > 23) {
                            String ws_number = message1.substring(21, 22);
                            int isEnabale = Integer.parseInt(message1.substring(22, 23));
                            int isLocked = Integer.parseInt(message1.substring(23, 24));
                            updateWindowSensor(databaseOperations, roomNumber, ws_index, ws_number,
                                    isEnabale, isLocked);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse failure, sending the UPDATE-stripped text together
                    // with messageKey update.
                    sendBroadCastWindowSensor(message1);
                } else {
                    DbHelperOperations databaseOperations = new DbHelperOperations(activity);

                    //for update status
                    if (message1.startsWith("UPDATE")) {
                        messageKey = "update";
                        message1 = message1.replace("UPDATE", "");
                        // Each comma-separated segment starts with a module and room header; a
                        // segment shorter than seven characters throws in substring, and the catch
                        // abandons all remaining segments.
                        String[] split = message1.split(",");
                        try {
                            for (int i = 0; i < split.length; i++) {
                                message1 = split[i];
                                // Block k of a segment starts at 6 + 8k: appliance digit, on/off,
                                // child lock, three-digit dim, RGB state, mic. E.g. block 1 spans
                                // 14-21, so it is read only when the length exceeds 21.
                                String moduleNum = message1.substring(0, 3);
                                String applianceRoomNum = message1.substring(3, 6);
                                String applianceNum = message1.substring(6, 7);

                                // The first block reuses applianceNum from index 6, and ten blocks
                                // fit, the last needing more than 85 characters. The number
                                // helpers yield 0 for a bad field instead of throwing, so such a
                                // field stores 0 and parsing goes on.
                                if (message1.length() > 13) {
                                    int onOrOff = getNumberFromString(message1, 7);
                                    int isChildLock = getNumberFromString(message1, 8);
                                    int dim = getNumberFromSubString(message1, 9, 12);
                                    int rgb_appstat = getNumberFromString(message1, 12);
                                    int mic = getNumberFromString(message1, 13);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 21) {
                                    applianceNum = message1.substring(14, 15);
                                    int onOrOff = getNumberFromString(message1, 15);
                                    int isChildLock = getNumberFromString(message1, 16);
                                    int dim = getNumberFromSubString(message1, 17, 20);
                                    int rgb_appstat = getNumberFromString(message1, 20);
                                    int mic = getNumberFromString(message1, 21);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 29) {
                                    applianceNum = message1.substring(22, 23);
                                    int onOrOff = getNumberFromString(message1, 23);
                                    int isChildLock = getNumberFromString(message1, 24);
                                    int dim = getNumberFromSubString(message1, 25, 28);
                                    int rgb_appstat = getNumberFromString(message1, 28);
                                    int mic = getNumberFromString(message1, 29);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 37) {
                                    applianceNum = message1.substring(30, 31);
                                    int onOrOff = getNumberFromString(message1, 31);
                                    int isChildLock = getNumberFromString(message1, 32);
                                    int dim = getNumberFromSubString(message1, 33, 36);
                                    int rgb_appstat = getNumberFromString(message1, 36);
                                    int mic = getNumberFromString(message1, 37);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 45) {
                                    applianceNum = message1.substring(38, 39);
                                    int onOrOff = getNumberFromString(message1, 39);
                                    int isChildLock = getNumberFromString(message1, 40);
                                    int dim = getNumberFromSubString(message1, 41, 44);
                                    int rgb_appstat = getNumberFromString(message1, 44);
                                    int mic = getNumberFromString(message1, 45);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 53) {
                                    applianceNum = message1.substring(46, 47);
                                    int onOrOff = getNumberFromString(message1, 47);
                                    int isChildLock = getNumberFromString(message1, 48);
                                    int dim = getNumberFromSubString(message1, 49, 52);
                                    int rgb_appstat = getNumberFromString(message1, 52);
                                    int mic = getNumberFromString(message1, 53);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 61) {
                                    applianceNum = message1.substring(54, 55);
                                    int onOrOff = getNumberFromString(message1, 55);
                                    int isChildLock = getNumberFromString(message1, 56);
                                    int dim = getNumberFromSubString(message1, 57, 60);
                                    int rgb_appstat = getNumberFromString(message1, 60);
                                    int mic = getNumberFromString(message1, 61);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 69) {
                                    applianceNum = message1.substring(62, 63);
                                    int onOrOff = getNumberFromString(message1, 63);
                                    int isChildLock = getNumberFromString(message1, 64);
                                    int dim = getNumberFromSubString(message1, 65, 68);
                                    int rgb_appstat = getNumberFromString(message1, 68);
                                    int mic = getNumberFromString(message1, 69);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 77) {
                                    applianceNum = message1.substring(70, 71);
                                    int onOrOff = getNumberFromString(message1, 71);
                                    int isChildLock = getNumberFromString(message1, 72);
                                    int dim = getNumberFromSubString(message1, 73, 76);
                                    int rgb_appstat = getNumberFromString(message1, 76);
                                    int mic = getNumberFromString(message1, 77);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                                if (message1.length() > 85) {
                                    applianceNum = message1.substring(78, 79);
                                    int onOrOff = getNumberFromString(message1, 79);
                                    int isChildLock = getNumberFromString(message1, 80);
                                    int dim = getNumberFromSubString(message1, 81, 84);
                                    int rgb_appstat = getNumberFromString(message1, 84);
                                    int mic = getNumberFromString(message1, 85);
                                    updateDevice(databaseOperations, moduleNum, applianceRoomNum,
                                            applianceNum, onOrOff, isChildLock, dim, rgb_appstat, mic);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //for update single device status
                    else {
                        messageKey = "device";
                        try {
                            // The key is the first seven characters of message1; an unknown
                            // appliance skips the update, and an out-of-range substring below
                            // jumps to the catch, leaving the row unchanged.
                            ApplianceModel applianceModel = databaseOperations.
                                    getApplianceFromModuleAndRoom(message1.substring(0, 3), message1.substring(3, 6), message1.substring(6, 7));
                            if (applianceModel != null) {

                                //for buzzer stat update
                                if (message1.contains("BUZZ")) {
                                    // Field positions from here on index the raw message field,
                                    // not message1, so they count any security-code characters
                                    // that message1 had removed.
                                    applianceModel.setMic(getNumberFromString(message, 21));
                                }
                                //for rgb appstat
                                else if (message1.contains("XXXXXRX")) {
                                    // XXXXXRX also contains RX, so it must be tested before the
                                    // plain RX branch.
                                    applianceModel.setRGBAppStat(getNumberFromString(message, 24));
                                }
                                //for timer 1 response
                                else if (message1.contains("T1")) {
                                    // Start and end are four characters each, 19-22 and 23-26,
                                    // passed through Constants.getTimeerValueReverse; weekdays are
                                    // the eight characters 34-41.
                                    applianceModel.setTimerStart1(Constants.getTimeerValueReverse(message.substring(19, 23)));
                                    applianceModel.setTimerEnd1(Constants.getTimeerValueReverse(message.substring(23, 27)));
                                    if (message1.contains("REP")) {
                                        applianceModel.setWeekDays(message.substring(34, 42));
                                        applianceModel.setIsRepeat(1);
                                    }
                                    // When both REP and DAY appear, this block runs second and
                                    // leaves isRepeat at 0.
                                    if (message1.contains("DAY")) {
                                        applianceModel.setWeekDays(message.substring(34, 42));
                                        applianceModel.setIsRepeat(0);
                                    }
                                }

                                //for timer 2 response
                                else if (message1.contains("T2")) {
                                    // Unlike T1, a T2 reply updates weekdays but leaves isRepeat
                                    // as it was.
                                    applianceModel.setTimerStart2(Constants.getTimeerValueReverse(message.substring(19, 23)));
                                    applianceModel.setTimerEnd2(Constants.getTimeerValueReverse(message.substring(23, 27)));
                                    if (message1.contains("REP") || message1.contains("DAY"))
                                        applianceModel.setWeekDays(message.substring(34, 42));
                                }
                                //for repeat
                                else if (message1.contains("RDAY")) {
                                    // RDAY contains DAY, so this branch must precede the DAY
                                    // branch; its weekday field starts one character later (21-28
                                    // against 20-27).
                                    applianceModel.setWeekDays(message.substring(21, 29));
                                    applianceModel.setIsRepeat(1);
                                }
                                //for day
                                else if (message1.contains("DAY")) {
                                    applianceModel.setWeekDays(message.substring(20, 28));
                                    applianceModel.setIsRepeat(0);
                                }
                                //for child lock
                                else if (message1.substring(7, 9).equalsIgnoreCase("CL")) {
                                    // Reached only when characters 7-8 of message1 read CL in
                                    // either case; the lock digit comes from index 19 of the raw
                                    // message.
                                    applianceModel.setChildLock(getNumberFromString(message, 19));
                                }
                                //for device on/off and dim status
                                else if (message1.contains("RX")) {
                                    // On/off is the digit at 17 and dim the three digits at 19-21
                                    // of the raw message.
                                    applianceModel.setOnOrOff(getNumberFromString(message, 17));
                                    applianceModel.setDim(getNumberFromSubString(message, 19, 22));
                                }
                                //for device dim status
                                else if (message1.contains("XD") && message.length() >= 22) {
                                    // The length test guards the 19-22 substring; a shorter XD
                                    // message falls through to the else and only on/off is read.
                                    applianceModel.setDim(getNumberFromSubString(message, 19, 22));
                                } else {
                                    // getNumberFromString returns 0 when index 17 is missing or
                                    // not a digit, so this fallback then stores 0.
                                    applianceModel.setOnOrOff(getNumberFromString(message, 17));
                                }
                                // Writes back whichever fields the chosen branch changed; the
                                // other fields keep the values loaded from the database.
                                databaseOperations.updateAppliance(applianceModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached by every branch except AIRCON, including the window-sensor branch, which
                // has already sent its own broadcast.
                sendBroadCast();
            }
        };

        // Posted by the accept loop two seconds after a connection while isSync is true; it
        // reports total and count so listeners can tell whether they match.
        mUpdateSync = new Runnable() {
            @Override
            public void run() {
                sendBroadCastLogData(total, count);
            }
        };
    }

    /**
     * Parses the single character at position, returning 0 and printing the trace when it is not a
     * digit or the index is out of range; e.g. ("A7", 1) gives 7 and ("A7", 5) gives 0.
     */
    private int getNumberFromString(String message, int position) {
        int response = 0;
        try {
            response = Integer.parseInt("" + message.charAt(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Parses characters startIndex to endIndex - 1, with 0 on any failure; Integer.parseInt
     * accepts a leading sign, so "075" gives 75 and "-05" gives -5.
     */
    private int getNumberFromSubString(String message, int startIndex, int endIndex) {
        int response = 0;
        try {
            response = Integer.parseInt("" + message.substring(startIndex, endIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /*
        send broadcast
         */
    private void sendBroadCast() {
        // Decides on the raw message field, not the parsed text: only a final Q or q sends
        // roomUIupdate, and the extra carries messageKey rather than the message itself.
        if (message != null && message.length() > 0) {
            String response = "" + message.charAt(message.length() - 1);
            if (response.equalsIgnoreCase("Q")) {
                Intent intent = new Intent("roomUIupdate");
                intent.putExtra(BroadcastConstant.MESSAGE, messageKey);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }
    }

    /*
    send broadcast ac
     */
    private void sendBroadCastAC(String message) {
        Intent intent1 = new Intent(BroadcastConstant.BROADCAST_ACTION_AC_LEARNING);
        // replace removes every Q, not just the terminator; e.g. IR12Q is sent as IR12.
        message = message.replace("Q", "");
        intent1.putExtra(BroadcastConstant.MESSAGE, message);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
    }

    /*
    send broadcast curtain update
     */
    private void sendBroadCastCurtain(String message) {
        Intent intent = new Intent(BroadcastConstant.BROADCAST_CURTAIN_UPDATE);
        // Same Q stripping as the AC helper, sent on the curtain action.
        message = message.replace("Q", "");
        intent.putExtra(BroadcastConstant.MESSAGE, message);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /*
    send broadcast grouping update
     */
    private void sendBroadCastGrouping(String message) {
        Intent intent = new Intent(BroadcastConstant.BROADCAST_GROUPING_UPDATE);
        // Same Q stripping, sent on the grouping action.
        message = message.replace("Q", "");
        intent.putExtra(BroadcastConstant.MESSAGE, message);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /*
    send broadcast log data
     */
    private void sendBroadCastLogData(String message) {
        // Shares its action with the count overload below, but MESSAGE holds a String here and a
        // boolean there, so receivers must check which type arrived.
        Intent intent1 = new Intent(BroadcastConstant.BROADCAST_ACTION_LOGDATA);
        message = message.replace("Q", "");
        intent1.putExtra(BroadcastConstant.MESSAGE, message);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
    }

    private void sendBroadCastLogData(int total, int count) {
        Intent intent1 = new Intent(BroadcastConstant.BROADCAST_ACTION_LOGDATA);
        // isError is true whenever the two differ; e.g. total 1 and count 0 send true, 1 and 1
        // send false.
        boolean isError = total != count;
        intent1.putExtra(BroadcastConstant.MESSAGE, isError);
        intent1.putExtra("total_strings", total);
        intent1.putExtra("count_number", count);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
    }

    private void sendBroadCastWindowSensor(String message) {
        Intent intent = new Intent(BroadcastConstant.BROADCAST_WINDOW_SENSOR_UPDATE);
        message = message.replace("Q", "");
        // MESSAGE carries the category key and DATA the Q-stripped text, whereas the other helpers
        // put the text itself in MESSAGE.
        intent.putExtra(BroadcastConstant.MESSAGE, messageKey);
        intent.putExtra(BroadcastConstant.DATA, message);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /*
    accept client connections on the server port
     */
    private class SocketServerThread extends Thread {
        /**
         * Shadows Server.count; it numbers clients from 1 within this thread and is not the value
         * mUpdateSync reports.
         */
        int count = 0;

        @Override
        public void run() {
            try {
                // A bind failure, such as the port already being in use, ends run through the
                // IOException catch without any retry.
                serverSocket = new ServerSocket(socketServerPORT);
                while (!isStoped) {
                    // accept blocks, so isStoped alone cannot end the loop; closing serverSocket
                    // in onDestroy makes accept throw a SocketException, an IOException caught
                    // below, which exits run.
                    Socket socket = serverSocket.accept();
                    count++;
                    // Overwrites the shared message field with the client number, its address and
                    // port, and a trailing newline.
                    message = "#" + count + " from " + socket.getInetAddress() + ":" + socket.getPort() + "\n";
                    if (isSync) {
                        mHandlerSync.postDelayed(mUpdateSync, 2000);
                    }
                    // Each client gets its own thread, so a slow client does not hold up the next
                    // accept.
                    SocketServerReplyThread socketServerReplyThread = new SocketServerReplyThread(socket, count);
                    socketServerReplyThread.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /*
   reply to a connected client and read its message
    */
    private class SocketServerReplyThread extends Thread {
        private Socket hostThreadSocket;
        @SuppressWarnings("FieldCanBeLocal")
        private BufferedReader input;
        private int clientNumber;

        SocketServerReplyThread(Socket socket, int clientNumber) {
            super();
            this.hostThreadSocket = socket;
            this.clientNumber = clientNumber;
        }

        @Override
        public void run() {
            OutputStream outputStream;
            // The greeting has no line break and is sent before anything is read, so the client
            // sees it first.
            String msgReply = "Hello you are my#" + clientNumber + " client";
            try {
                outputStream = hostThreadSocket.getOutputStream();
                PrintStream printStream = new PrintStream(outputStream);
                printStream.print(msgReply);
                input = new BufferedReader(new InputStreamReader(hostThreadSocket.getInputStream()));
                // A local, since replies run side by side and the accept thread also writes the
                // message field.
                String message = input.readLine();
                String response;
                // Only a non-empty line ending in Q or q is forwarded; the text is cut at the
                // first capital Q and one Q appended, e.g. A1QB2Q is passed on as A1Q.
                if (message != null && message.length() > 0) {
                    response = "" + message.charAt(message.length() - 1);
                    if (response.equalsIgnoreCase("Q")) {
                        OOBApplication.getApp().processData("",
                                message.split("Q")[0] + "Q");
                    } else {
                        message = activity.getString(R.string.error_wrong);
                    }

                } else {
                    message = activity.getString(R.string.error_wrong);
                }
            } catch (IOException e) {
                e.printStackTrace();
                message = activity.getString(R.string.error_wrong);
            } finally {
                try {
                    // Runs on every path, so each connection gets one greeting and at most one
                    // line read.
                    hostThreadSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateWindowSensor(DbHelperOperations databaseOperations, String roomNum, String ws_index, String ws_number,
                                    int isEnabale, int isLocked) {
        // sqlEscapeString wraps each value in single quotes and doubles any embedded quote, e.g.
        // roomNum 101 gives roomNumber='101'; the same clause both selects the row and scopes the
        // update.
        String whereClause = "roomNumber=" + DatabaseUtils.sqlEscapeString(roomNum) +
                " AND ws_index=" + DatabaseUtils.sqlEscapeString(ws_index) +
                " AND ws_number=" + DatabaseUtils.sqlEscapeString(ws_number);
        String query = "SELECT * FROM " +
                "window_security WHERE " + whereClause;

        // The model is built from the current row, then only the enable and lock values are
        // overridden before writing back under the same clause.
        WindowSecurityModel windowSecurityModel = new WindowSecurityModel(databaseOperations.getRecordByQuery(query));
        windowSecurityModel.setIsEnable(isEnabale);
        windowSecurityModel.setIsLock(isLocked);
        databaseOperations.update("window_security",
                windowSecurityModel.getContentValues(0), whereClause);
    }

    private void updateDevice(DbHelperOperations databaseOperations, String moduleNum, String applianceRoomNum, String applianceNum,
                              int onOrOff, int isChildLock, int dim, int rgb_appstat, int mic) {
        // Looks up by module, room and appliance digit; an unknown appliance is ignored, otherwise
        // all five state fields are overwritten together.
        ApplianceModel applianceModel = databaseOperations.
                getApplianceFromModuleAndRoom(moduleNum, applianceRoomNum, applianceNum);
        if (applianceModel != null) {
            applianceModel.setOnOrOff(onOrOff);
            applianceModel.setChildLock(isChildLock);
            applianceModel.setDim(dim);
            applianceModel.setRGBAppStat(rgb_appstat);
            applianceModel.setMic(mic);
            databaseOperations.updateAppliance(applianceModel);
        }
    }

    public void onDestroy() {
        if (serverSocket != null) {
            try {
                // Set before the close, so a connection accepted in between is still handled and
                // the loop then exits on its next check; reply threads already running are not
                // stopped.
                isStoped = true;
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
