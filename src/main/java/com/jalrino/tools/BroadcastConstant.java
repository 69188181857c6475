/*
 * Shared string keys for broadcasts between app components: intent action names for room, message,
 * GPS, learning-mode, log, sensor, curtain, lift and grouping updates, plus extra keys such as
 * "data", "msg" and count/total. Several fields are static but not final, so code can reassign
 * them at runtime.
 */
package com.jalrino.tools;

public class BroadcastConstant {
    public static String DATA = "data";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String COUNT = "count_number";
    public static final String TOTAL = "total_strings";
    /**
     * Sender and receiver must use the same constant, because a receiver filtering on one action
     * string never sees broadcasts sent under another.
     */
    public static final String BROADCAST_ACTION = "roomUIupdate";
    public static String BROADCAST_ACTION_MASSAGE_ARRAIVED = "mqtt_massage_arrived";
    public static String BROADCAST_ACTION_GPS = "gps_location_data_receive";
    public static String BROADCAST_ACTION_TV_LEARNING = "TV_LEARNING_MODE";
    public static String BROADCAST_ACTION_AC_LEARNING = "AC_LEARNING_MODE";
    public static String BROADCAST_AC_TYPE_C_LEARNING = "AC_TYPE_C_LEARNING_MODE";
    public static String BROADCAST_ACTION_LOGDATA = "LOG_DATA_UPDATE";
    public static String BROADCAST_WINDOW_SENSOR_UPDATE = "WINDOW_SENSOR_UPDATE";
    public static String BROADCAST_CURTAIN_UPDATE = "CURTAIN_UPDATE";
    public static String BROADCAST_LIFT_UPDATE = "LIFT_UPDATE";
    public static String BROADCAST_GROUPING_UPDATE = "GROUPING_UPDATE";
    public static String MESSAGE = "msg";

}
