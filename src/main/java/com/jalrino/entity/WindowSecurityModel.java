/*
 * Holds one window security record and moves it between three forms: a server JSON object read
 * through Gson and the SerializedName keys, database cursor rows read by column name, and
 * ContentValues written back under the same column names. The cursor readers and getContentValues
 * share the ws_ column names, so a row written by getContentValues reads back through the Cursor
 * constructor or getArrayList. The exceptions are ws_all_enable and ws_all_lock, which are read
 * from the cursor but not put by getContentValues. getArrayList keeps its results in an instance
 * list, so one holder object collects rows across calls.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class WindowSecurityModel implements Serializable {
    /**
     * Gson fills each field from the JSON key named in its annotation, not from the field name; a
     * key absent from the JSON leaves the field at 0 or null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("window_security_auto_id")
    private String window_number;
    @SerializedName("module_index")
    private String window_index;
    @SerializedName("address_id")
    private int address_id;
    @SerializedName("room_id")
    private int room_id;
    @SerializedName("is_locked")
    private int isLock;
    /**
     * The JSON key is_silent fills isEnable, which the database stores as ws_is_enable.
     */
    @SerializedName("is_silent")
    private int isEnable;
    @SerializedName("window_security_title")
    private String window_name;
    @SerializedName("room_name")
    private String roomName;

    /**
     * The four has_ flags are ints rather than booleans, so JSON and database values pass through
     * unchanged.
     */
    @SerializedName("has_push_notification")
    private int has_push_notification;
    @SerializedName("has_sms")
    private int has_sms;
    @SerializedName("has_voice_call")
    private int has_voice_call;
    @SerializedName("has_video_call")
    private int has_video_call;

    /**
     * roomNumber comes from address_room_id in JSON and is stored in the roomNumber column.
     */
    @SerializedName("address_room_id")
    private String roomNumber;
    /**
     * Filled only by getArrayList and never cleared, so it grows with each call on the same
     * object.
     */
    private ArrayList<WindowSecurityModel> arrayList;

    /**
     * all_enable and all_lock have no annotation, so Gson could match them only by field name;
     * getContentValues does not write them, and they are set from the ws_all_enable and
     * ws_all_lock columns or by their setters.
     */
    private int all_enable;
    private int all_lock;

    /**
     * Held only in memory: no JSON key annotation, cursor column or ContentValues entry touches it
     * here.
     */
    private boolean isRefresh;

    /**
     * Returns a new object built from the JSON and leaves this one unchanged; the JSONObject is
     * turned into text first because Gson parses strings, and a new Gson is made on each call.
     */
    public WindowSecurityModel parseJson(JSONObject jobject) {
        Gson gson = new Gson();
        WindowSecurityModel json = gson.fromJson(jobject.toString(), WindowSecurityModel.class);
        return json;
    }

    /**
     * Reads every row of the cursor from the first, builds one new model per row and appends it to
     * the instance list, which is returned. Calling it twice on the same object with a 3-row
     * cursor yields a list of 6.
     */
    public ArrayList<WindowSecurityModel> getArrayList(Cursor cursor) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        // The count check keeps the do-while from reading a row when the cursor is empty; in that
        // case the list is returned unchanged and the cursor is not closed here.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                WindowSecurityModel windowSecurityModel = new WindowSecurityModel();
                windowSecurityModel.setId(cursor.getInt(cursor.getColumnIndex("ws_id")));
                windowSecurityModel.setWindow_number(cursor.getString(cursor.getColumnIndex("ws_number")));
                windowSecurityModel.setWindow_index(cursor.getString(cursor.getColumnIndex("ws_index")));
                windowSecurityModel.setAddress_id(cursor.getInt(cursor.getColumnIndex("addressId")));
                windowSecurityModel.setRoom_id(cursor.getInt(cursor.getColumnIndex("rID")));
                windowSecurityModel.setRoomNumber(cursor.getString(cursor.getColumnIndex("roomNumber")));
                windowSecurityModel.setRoomName(cursor.getString(cursor.getColumnIndex("RoomName")));
                windowSecurityModel.setWindow_name(cursor.getString(cursor.getColumnIndex("ws_name")));
                windowSecurityModel.setIsLock(cursor.getInt(cursor.getColumnIndex("ws_is_lock")));
                windowSecurityModel.setIsEnable(cursor.getInt(cursor.getColumnIndex("ws_is_enable")));

                windowSecurityModel.setAll_enable(cursor.getInt(cursor.getColumnIndex("ws_all_enable")));
                windowSecurityModel.setAll_lock(cursor.getInt(cursor.getColumnIndex("ws_all_lock")));

                windowSecurityModel.setHas_push_notification(cursor.getInt(cursor.getColumnIndex("ws_has_push_notification")));
                windowSecurityModel.setHas_sms(cursor.getInt(cursor.getColumnIndex("ws_has_sms")));
                windowSecurityModel.setHas_voice_call(cursor.getInt(cursor.getColumnIndex("ws_has_voice_call")));
                windowSecurityModel.setHas_video_call(cursor.getInt(cursor.getColumnIndex("ws_has_video_call")));

                arrayList.add(windowSecurityModel);
            } while (cursor.moveToNext());
            // Closing here means the caller must not reuse the cursor after a non-empty read.
            cursor.close();
        }
        return arrayList;
    }

    public WindowSecurityModel() {

    }

    /**
     * Copies only the first row into this object; a null or empty cursor leaves every field at its
     * default. moveToFirst runs before the count check, and the cursor is closed only when a row
     * was read.
     */
    public WindowSecurityModel(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                this.setId(cursor.getInt(cursor.getColumnIndex("ws_id")));
                this.setWindow_number(cursor.getString(cursor.getColumnIndex("ws_number")));
                this.setWindow_index(cursor.getString(cursor.getColumnIndex("ws_index")));
                this.setAddress_id(cursor.getInt(cursor.getColumnIndex("addressId")));
                this.setRoom_id(cursor.getInt(cursor.getColumnIndex("rID")));
                this.setRoomNumber(cursor.getString(cursor.getColumnIndex("roomNumber")));
                this.setRoomName(cursor.getString(cursor.getColumnIndex("RoomName")));
                this.setWindow_name(cursor.getString(cursor.getColumnIndex("ws_name")));
                this.setIsLock(cursor.getInt(cursor.getColumnIndex("ws_is_lock")));
                this.setIsEnable(cursor.getInt(cursor.getColumnIndex("ws_is_enable")));

                this.setAll_enable(cursor.getInt(cursor.getColumnIndex("ws_all_enable")));
                this.setAll_lock(cursor.getInt(cursor.getColumnIndex("ws_all_lock")));

                this.setHas_push_notification(cursor.getInt(cursor.getColumnIndex("ws_has_push_notification")));
                this.setHas_sms(cursor.getInt(cursor.getColumnIndex("ws_has_sms")));
                this.setHas_voice_call(cursor.getInt(cursor.getColumnIndex("ws_has_voice_call")));
                this.setHas_video_call(cursor.getInt(cursor.getColumnIndex("ws_has_video_call")));

                cursor.close();
            }
        }
    }


    /**
     * Returns ws_all_lock from the first row, or 0 for a null cursor; the cursor is left open,
     * positioned on its first row.
     */
    public int getAllLockStatus(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("ws_all_lock"));
        }
        return 0;
    }

    /**
     * Works like getAllLockStatus, but reads the ws_all_enable column.
     */
    public int getAllEnableStatus(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("ws_all_enable"));
        }
        return 0;
    }

    /**
     * Builds the values for one database row, using the column names the cursor readers expect. It
     * adds isSync from the argument, which is not a field of this object. all_enable, all_lock and
     * isRefresh are left out.
     */
    public ContentValues getContentValues(int isSync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ws_id", getId());
        contentValues.put("ws_number", getWindow_number());
        contentValues.put("ws_index", getWindow_index());
        contentValues.put("ws_name", getWindow_name());
        contentValues.put("addressId", getAddress_id());
        contentValues.put("rID", getRoom_id());
        contentValues.put("roomNumber", getRoomNumber());
        contentValues.put("RoomName", getRoomName());
        contentValues.put("ws_is_lock", getIsLock());
        contentValues.put("ws_is_enable", getIsEnable());
        contentValues.put("ws_has_push_notification", getHas_push_notification());
        contentValues.put("ws_has_sms", getHas_sms());
        contentValues.put("ws_has_voice_call", getHas_voice_call());
        contentValues.put("ws_has_video_call", getHas_video_call());

        contentValues.put("isSync", isSync);
        return contentValues;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWindow_number() {
        return window_number;
    }

    public void setWindow_number(String window_number) {
        this.window_number = window_number;
    }

    public String getWindow_index() {
        return window_index;
    }

    public void setWindow_index(String window_index) {
        this.window_index = window_index;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getWindow_name() {
        return window_name;
    }

    public void setWindow_name(String window_name) {
        this.window_name = window_name;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getHas_push_notification() {
        return has_push_notification;
    }

    public void setHas_push_notification(int has_push_notification) {
        this.has_push_notification = has_push_notification;
    }

    public int getHas_sms() {
        return has_sms;
    }

    public void setHas_sms(int has_sms) {
        this.has_sms = has_sms;
    }

    public int getHas_voice_call() {
        return has_voice_call;
    }

    public void setHas_voice_call(int has_voice_call) {
        this.has_voice_call = has_voice_call;
    }

    public int getHas_video_call() {
        return has_video_call;
    }

    public void setHas_video_call(int has_video_call) {
        this.has_video_call = has_video_call;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public int getAll_lock() {
        return all_lock;
    }

    public void setAll_lock(int all_lock) {
        this.all_lock = all_lock;
    }

    public int getAll_enable() {
        return all_enable;
    }

    public void setAll_enable(int all_enable) {
        this.all_enable = all_enable;
    }
}
