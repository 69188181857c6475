/*
 * Stores and reads app settings in a single private Android SharedPreferences file through static
 * helpers, so any screen can use them without holding its own reference. Each helper fetches the
 * file again through get(), which uses the context returned by OOBApplication.getAppContext().
 * Callers name an entry with one of the key constants declared here. Writes go through an editor
 * and apply(), so later reads in the same process see the new value at once while the disk write
 * finishes in the background. Typed reads fall back to a default when a key is absent.
 */
package com.jalrino.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrino.OOBApplication;

public class Preferences {

    /**
     * Every helper reads and writes this one file name, so changing it would leave values already
     * saved under the old name unreachable.
     */
    private static final String PREFS_NAME = "Fit4Ergonomics";
    /**
     * Each constant is the literal name a value is stored under, so renaming one makes data saved
     * under the old string invisible to later reads.
     */
    public static final String KEY_USER = "username";
    public static final String KEY_PASS = "password";
    public static final String KEY_SECURITY_CODE = "security_code";
    public static final String KEY_IP_ADDRESS = "ip_address";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_ADDRESS_TYPE = "address_type";
    public static final String KEY_ADDRESS_ID = "address_id";
    public static final String KEY_NOTIFICATION_STATUS = "notification_status";
    public static final String KEY_SENSOR_NOTIFICATION = "sensor_notification";
    public static final String KEY_DIALOG_SHOW = "dialog_show";
    public static final String KEY_IS_FIRST = "is_first";
    public static final String KEY_ADDRESS_REMEMBER = "key_address_remember";
    public static final String KEY_MQTT_PORT = "server_port";
    public static final String KEY_MQTT_PASS = "server_pass";
    public static final String KEY_MQTT_USER = "server_user";
    public static final String KEY_MQTT_URL = "server_url";
    public static final String KEY_REMEMBER = "remember";
    public static final String KEY_LOGIN_OTP_VERIFY = "key_login_otp_verify";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_API_TOKEN = "api_token";
    public static final String KEY_DEVELOPER_MODE = "developer_mode";
    public static final String KEY_USER_ID = "user_id";
    /**
     * This key and the other keys not declared final can be reassigned at runtime, which would
     * change the entry read and written by every caller that uses the field.
     */
    public static String KEY_IS_REGISTERED = "key_is_registered";
    public static String KEY_SCENARIO_TYPE = "key_scenario_type";
    public static String KEY_LOGIN_VIA_ALTERNATE_NUMBER = "key_login_via_alternate_number";
    public static final String KEY_COMPANY_LOGO = "company_logo";
    public static String FCM_DEVICE_TOKEN = "fcm_device_token";
    public static final String KEY_FIRST_LOAD_API = "key_first_load_api";
    public static String KEY_IS_BUNGALOW = "is_bungalow";
    public static String KEY_IS_RECT_SHAPE = "is_rect_shape";


    // Intro and help views
    public static final String KEY_FIRST_LIGHT_INTRO = "first_light_intro";
    public static final String KEY_FIRST_AC_A_INTRO = "first_ac_a_intro";
    public static final String KEY_FIRST_AC_B_INTRO = "first_ac_b_intro";
    public static final String KEY_FIRST_APPLIANCE_INTRO = "first_appliance_intro";
    public static final String KEY_FIRST_TV_INTRO = "first_tv_intro";
    public static final String KEY_FIRST_MUSIC_REMOTE_INTRO = "first_music_remote_intro";
    public static final String KEY_FIRST_CURTAIN_INTRO = "first_curtain_intro";
    public static final String KEY_FIRST_GROUP_APPLIANCE_INTRO = "first_group_appliance_intro";

    // Ac A Data
    public static String KEY_HIGH_CAPACITY = "high_capacity";
    public static String KEY_LOW_CAPACITY = "low_capacity";
    public static String KEY_ON_OFF_IR = "on_off_ir";
    public static String KEY_TOTAL_USED = "total_used";

    public static final String KEY_SHORTCUT_CREATE = "key_shortcut_create";


    public static final String KEY_SELECTED_MUSIC_SYS_ID = "selected_music_sys_id";
    public static final String KEY_SELECTED_HOME_THEATRE_ID = "selected_home_theatre_id";
    public static final String KEY_SELECTED_PROJECTOR_ID = "selected_projector_id";
    public static final String KEY_SELECTED_ROOM_POS = "selected_room_pos";
    public static final String KEY_SELECTED_WINDOW_SENSOR_POS = "selected_window_sensor_pos";
    public static final String KEY_SELECTED_FACTORY_ID = "selected_factory_id";
    public static final String KEY_SELECTED_ROOM_ID = "selected_room_id";

    public static final String KEY_SELECTED_TV_ID = "selected_tv_id";
    public static final String KEY_SELECTED_SMART_ROOM_ID = "selected_smart_room_id";
    public static final String KEY_SELECTED_ROPE_LIGHT_ID = "selected_rope_light_id";
    public static final String KEY_SELECTED_AC_ID = "selected_ac_id";
    public static final String KEY_SELECTED_CURTAIN_ID = "selected_curtain_id";
    public static final String KEY_FLAT_WATER = "flat_water_string";
    public static String KEY_DASHBOARD_VIEW_TYPE = "key_dashboard_view_type";
    public static final String KEY_FROM_TIME = "from_time";
    public static final String KEY_TO_TIME = "to_time";
    public static String KEY_NURSE_BED_VIEW = "key_nurse_bed_view";

    public static String KEY_CUR_DAYS = "curtain_days";
    public static String KEY_GATE_DAYS = "gate_days";


        // Ac A Data
    public static String KEY_HIGH_PROGRESS = "progress";
    public static String KEY_HIGH_PROGRESS_ML = "progress_ml";
    public static String KEY_TIMER_SELECTION = "timer_spinner_pos";
    public static String KEY_TOTAL_CAPACITY = "total_capacity";
    public static String KEY_ROOM_VIEW = "key_room_view";

    public static String KEY_HUB_TYPE = "key_hub_type";
    public static final String KEY_DATA_TRANSFER_MODE = "key_data_transfer_mode";
    public static String KEY_TOTAL_HUB = "key_total_hub";

    public static String KEY_HAS_SUBSCRIBED = "key_has_subscribed";
    public static String KEY_HAS_SUBSCRIPTION = "key_has_subscription";
    public static String KEY_CCTV_URL = "key_CCTV_URL";
    public static String KEY_IS_FULL_ACCESS = "key_is_full_access";
    public static String KEY_AUTOMANUAL = "key_automanual";
    public static String KEY_IS_ENABLE_APPL_LOG = "key_is_enable_appl_log";
    public static String KEY_MY_MOBILE_NO = "key_my_mobile_no";
    public static String KEY_MY_EMAIL_ID = "key_my_email_id";
    public static String KEY_API_MOBILE_NO = "key_api_mobile_no";
    public static String KEY_API_EMAIL_ID = "key_api_email_id";
    public static String KEY_CCTV_PACKAGENAME = "key_cctv_pakname";
    public static String KEY_SUBSCRIPTION_START_DATE = "key_subscription_start_date";
    public static String KEY_SUBSCRIPTION_END_DATE = "key_subscription_end_date";
    public static String KEY_IS_PHONE_VERIFY = "key_is_phone_verify";
    public static String KEY_IS_EMAIL_VERIFY = "key_is_email_verify";
    public static String KEY_USER_TYPE = "key_user_type";









    // Establish the preferences object
    private static SharedPreferences get() {
        // MODE_PRIVATE keeps the file readable only by this app, and Android returns the same
        // cached instance for the same name within a process, so calling this on each access is
        // cheap.
        return (OOBApplication.getAppContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE));

    }

    // Used to save the passed string to the saved preferences file.
    public static void writeSharedPreferences(String key, String value) {
        // Only changes made through this editor are stored, and they stay pending until apply() is
        // called.
        SharedPreferences.Editor editor = get().edit();
        editor.putString(key, value);

        // apply() updates memory immediately and persists asynchronously without reporting
        // failure; use commit() instead if a caller must know the write reached disk.
        editor.apply();
    }

    public static void writeSharedPreferencesInt(String key, int value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putInt(key, value);

        editor.apply();

    }

    /**
     * Stores true/false flags such as the first-run and intro markers, using the same
     * editor-then-apply sequence as the string and int writers.
     */
    public static void writeSharedPreferencesBool(String key, boolean value) {
        SharedPreferences sharedPreferences = get();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value).apply();
    }

    public static String getAppPrefString(String key) {
        // A missing key yields the empty string, so callers cannot tell an absent value from one
        // explicitly saved as "".
        return get().getString(key, "");
    }

    // Used to retrieve values from the shared preferences file.
    public static String getAppPrefString(String key, String defaultValue) {
        // As with the other typed getters, SharedPreferences throws ClassCastException if the key
        // was last written with a different type, for example through writeSharedPreferencesInt.
        return get().getString(key, defaultValue);
    }

    /**
     * The value is read twice, once for the check and once to return it, and any stored or default
     * value of -1 is turned into 0. For example, an absent key with default -1 returns 0, while a
     * stored 5 returns 5.
     */
    public static int getAppPrefInt(String key, int defaultValue) {
        try {
            if (get().getInt(key, defaultValue) == -1)
                return 0;

            return get().getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    public static boolean getAppPrefBool(String key, boolean defaultValue) {
        // Unlike getAppPrefInt there is no catch, so a key holding a non-boolean value makes this
        // throw to the caller.
        return get().getBoolean(key, defaultValue);
    }

    public static void deleteSharedPreferences(String key) {
        SharedPreferences.Editor edit = get().edit();
        // Removing a key that was never set leaves the file unchanged.
        edit.remove(key).apply();
    }


    public static void deleteAllPreferences() {
        SharedPreferences.Editor edit = get().edit();
        // Clears every entry in the file at once, including the stored login credentials, token
        // and server settings, not just one feature's keys.
        edit.clear().apply();
    }
}
