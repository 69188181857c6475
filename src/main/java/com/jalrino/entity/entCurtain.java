/*
 * Carries one curtain's settings between server JSON, a local database row and an outgoing sync
 * payload. The JSON and cursor constructors fill the same fields, and setContentValue turns them
 * back into columns. getSyncData builds a Gson object with a subset of the fields, under the keys
 * the JSON constructor reads. The is_sync flag is set to 1 on JSON input, copied from the row on
 * cursor input, and taken from the caller's argument when writing. Input is parsed with org.json,
 * while the outgoing payload is built with Gson.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonObject;

import java.io.Serializable;

import org.json.JSONObject;

public class entCurtain implements Serializable {
    /**
     * Stored as one string and passed through unchanged in every conversion, with no parsing of
     * individual days.
     */
    private String weekDays;
    private int curtain_length;
    private Context CONTEXT;
    /**
     * Ints default to 0. CURTAIN_Id comes only from the cursor column cID, and ROOM_Id from no
     * constructor, so both stay 0 on a JSON-built object. CURT_API_ID holds the JSON id or the
     * cApiID column.
     */
    private int CURTAIN_Id, ROOM_Id, CURTAIN_POSITION, isSync, isRepeat, CURT_ADDRESS_ID, CURT_API_ID;
    /**
     * Strings are null on the default constructor. The JSON constructor turns a missing or null
     * value into an empty string for every one of them except CURTAIN_TYPE.
     */
    private String ROOM_NAME, CURTAIN_NAME, START_TIMER_1, END_TIMER_1, START_TIMER_2, END_TIMER_2,
            CURT_ADDRESS_POSTFIX, CURT_AUTO_INDEX, CURT_ADD_ROOM_ID, CURTAIN_TYPE, CURTAIN_IMAGE;

    public entCurtain() {

    }


    /**
     * Numeric keys use optInt, which yields 0 when the key is absent. For example, {"id":7} gives
     * CURT_API_ID 7, position 0 and curtain_length 0. curtain_type uses plain optString instead of
     * optStringOrEmpty, so it is an empty string when missing.
     */
    public entCurtain(JSONObject jsonObject) {
        setCURT_API_ID(jsonObject.optInt("id"));
        setCURT_ADDRESS_ID(jsonObject.optInt("address_id"));
        setROOM_NAME(optStringOrEmpty(jsonObject, "room_name"));
        setCURTAIN_NAME(optStringOrEmpty(jsonObject, "curtain_title"));
        setCURTAIN_IMAGE(optStringOrEmpty(jsonObject, "curtain_image"));
        setCURTAIN_POSITION(jsonObject.optInt("position"));
        setSTART_TIMER_1(optStringOrEmpty(jsonObject, "timer_start_one"));
        setEND_TIMER_1(optStringOrEmpty(jsonObject, "timer_end_one"));
        setSTART_TIMER_2(optStringOrEmpty(jsonObject, "timer_start_two"));
        setEND_TIMER_2(optStringOrEmpty(jsonObject, "timer_end_two"));
        setCURT_ADD_ROOM_ID(optStringOrEmpty(jsonObject, "address_room_id"));
        setCURT_ADDRESS_POSTFIX(optStringOrEmpty(jsonObject, "address_postfix"));
        setCURT_AUTO_INDEX(optStringOrEmpty(jsonObject, "curtain_auto_index"));
        setWeekDays(optStringOrEmpty(jsonObject, "week_days"));
        setIsRepeat(jsonObject.optInt("is_repeat"));
        setCURTAIN_TYPE(jsonObject.optString("curtain_type"));
        setCurtain_length(jsonObject.optInt("curtain_length"));
        // An object parsed from JSON carries is_sync 1. A later setContentValue call still writes
        // its own argument, not this field.
        setIsSync(1);
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so either case stores
     * an empty string instead of leaving the field null.
     */
    private static String optStringOrEmpty(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? "" : jsonObject.optString(key);
    }

    /**
     * Every listed column must be in the query, since getColumnIndex returns -1 for a missing
     * name. cID is the one column read here that setContentValue never writes.
     */
    public entCurtain(Cursor cursor) {
        setCURTAIN_Id(cursor.getInt(cursor.getColumnIndex("cID")));
        setCURT_API_ID(cursor.getInt(cursor.getColumnIndex("cApiID")));
        setCURT_ADDRESS_ID(cursor.getInt(cursor.getColumnIndex("cAddrId")));
        setROOM_NAME(cursor.getString(cursor.getColumnIndex("cRoomName")));
        setCURTAIN_NAME(cursor.getString(cursor.getColumnIndex("CurtainName")));
        setCURTAIN_IMAGE(cursor.getString(cursor.getColumnIndex("CurtainImage")));
        setCURTAIN_POSITION(cursor.getInt(cursor.getColumnIndex("Position")));
        setSTART_TIMER_1(cursor.getString(cursor.getColumnIndex("timer_start_one")));
        setEND_TIMER_1(cursor.getString(cursor.getColumnIndex("timer_end_one")));
        setSTART_TIMER_2(cursor.getString(cursor.getColumnIndex("timer_start_two")));
        setEND_TIMER_2(cursor.getString(cursor.getColumnIndex("timer_end_two")));
        setWeekDays(cursor.getString(cursor.getColumnIndex("week_days")));
        setCURT_ADD_ROOM_ID(cursor.getString(cursor.getColumnIndex("address_room_id")));
        setCURT_ADDRESS_POSTFIX(cursor.getString(cursor.getColumnIndex("address_postfix")));
        setCURT_AUTO_INDEX(cursor.getString(cursor.getColumnIndex("curtain_auto_index")));
        setIsRepeat(cursor.getInt(cursor.getColumnIndex("is_repeat")));
        setCurtain_length(cursor.getInt(cursor.getColumnIndex("curtain_length")));
        setIsSync(cursor.getInt(cursor.getColumnIndex("is_sync")));
        // The column is read once for the emptiness test and again to store it. An empty value
        // leaves the field untouched.
        if (!cursor.getString(cursor.getColumnIndex("curtain_type")).isEmpty())
            setCURTAIN_TYPE(cursor.getString(cursor.getColumnIndex("curtain_type")));
    }

    /**
     * The isSync argument, not the field, goes into is_sync. For example, setContentValue(0) on an
     * object built from JSON, whose field is 1, writes 0. CURTAIN_Id and ROOM_Id are not written.
     */
    public ContentValues setContentValue(int isSync) {
        ContentValues local_values = new ContentValues();
        local_values.put("cApiID", getCURT_API_ID());
        local_values.put("cAddrId", getCURT_ADDRESS_ID());
        local_values.put("cRoomName", getROOM_NAME());
        local_values.put("CurtainName", getCURTAIN_NAME());
        local_values.put("CurtainImage", getCURTAIN_IMAGE());
        local_values.put("Position", getCURTAIN_POSITION());
        local_values.put("timer_start_one", getSTART_TIMER_1());
        local_values.put("timer_end_one", getEND_TIMER_1());
        local_values.put("timer_start_two", getSTART_TIMER_2());
        local_values.put("timer_end_two", getEND_TIMER_2());
        local_values.put("week_days", getWeekDays());
        local_values.put("address_room_id", getCURT_ADD_ROOM_ID());
        local_values.put("address_postfix", getCURT_ADDRESS_POSTFIX());
        local_values.put("curtain_auto_index", getCURT_AUTO_INDEX());
        local_values.put("is_repeat", getIsRepeat());
        local_values.put("curtain_length", getCurtain_length());
        local_values.put("is_sync", isSync);
        // CURTAIN_TYPE may be null, as on the default constructor or after a cursor row with
        // an empty type. The column is left out when the type is null or empty.
        if (getCURTAIN_TYPE() != null && !getCURTAIN_TYPE().isEmpty()) {
            local_values.put("curtain_type", getCURTAIN_TYPE());
        }
        return local_values;
    }

    public int getCURT_API_ID() {
        return CURT_API_ID;
    }

    public void setCURT_API_ID(int CURT_API_ID) {
        this.CURT_API_ID = CURT_API_ID;
    }

    public int getCURT_ADDRESS_ID() {
        return CURT_ADDRESS_ID;
    }

    public void setCURT_ADDRESS_ID(int CURT_ADDRESS_ID) {
        this.CURT_ADDRESS_ID = CURT_ADDRESS_ID;
    }

    public int getCURTAIN_POSITION() {
        return CURTAIN_POSITION;
    }

    public void setCURTAIN_POSITION(int CURTAIN_POSITION) {
        this.CURTAIN_POSITION = CURTAIN_POSITION;
    }

    public String getCURTAIN_NAME() {
        return CURTAIN_NAME;
    }

    public void setCURTAIN_NAME(String CURTAIN_NAME) {
        this.CURTAIN_NAME = CURTAIN_NAME;
    }

    public String getSTART_TIMER_1() {
        return START_TIMER_1;
    }

    public void setSTART_TIMER_1(String START_TIMER_1) {
        this.START_TIMER_1 = START_TIMER_1;
    }

    public String getEND_TIMER_1() {
        return END_TIMER_1;
    }

    public void setEND_TIMER_1(String END_TIMER_1) {
        this.END_TIMER_1 = END_TIMER_1;
    }

    public String getSTART_TIMER_2() {
        return START_TIMER_2;
    }

    public void setSTART_TIMER_2(String START_TIMER_2) {
        this.START_TIMER_2 = START_TIMER_2;
    }

    public String getEND_TIMER_2() {
        return END_TIMER_2;
    }

    public void setEND_TIMER_2(String END_TIMER_2) {
        this.END_TIMER_2 = END_TIMER_2;
    }

    public String getCURT_ADD_ROOM_ID() {
        return CURT_ADD_ROOM_ID;
    }

    public void setCURT_ADD_ROOM_ID(String CURT_ADD_ROOM_ID) {
        this.CURT_ADD_ROOM_ID = CURT_ADD_ROOM_ID;
    }

    public String getCURT_ADDRESS_POSTFIX() {
        return CURT_ADDRESS_POSTFIX;
    }

    public void setCURT_ADDRESS_POSTFIX(String CURT_ADDRESS_POSTFIX) {
        this.CURT_ADDRESS_POSTFIX = CURT_ADDRESS_POSTFIX;
    }

    public String getCURT_AUTO_INDEX() {
        return CURT_AUTO_INDEX;
    }

    public void setCURT_AUTO_INDEX(String CURT_AUTO_INDEX) {
        this.CURT_AUTO_INDEX = CURT_AUTO_INDEX;
    }

    public String getCURTAIN_IMAGE() {
        return CURTAIN_IMAGE;
    }

    public void setCURTAIN_IMAGE(String CURTAIN_IMAGE) {
        this.CURTAIN_IMAGE = CURTAIN_IMAGE;
    }

    public int getROOM_Id() {
        return ROOM_Id;
    }

    public void setROOM_Id(int ROOM_Id) {
        this.ROOM_Id = ROOM_Id;
    }

    public int getCURTAIN_Id() {
        return CURTAIN_Id;
    }

    public void setCURTAIN_Id(int CURTAIN_Id) {
        this.CURTAIN_Id = CURTAIN_Id;
    }

    public String getROOM_NAME() {
        return ROOM_NAME;
    }

    public void setROOM_NAME(String ROOM_NAME) {
        this.ROOM_NAME = ROOM_NAME;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getCURTAIN_TYPE() {
        return CURTAIN_TYPE;
    }

    public void setCURTAIN_TYPE(String CURTAIN_TYPE) {
        this.CURTAIN_TYPE = CURTAIN_TYPE;
    }

    public int getCurtain_length() {
        return curtain_length;
    }

    public void setCurtain_length(int curtain_length) {
        this.curtain_length = curtain_length;
    }

    /**
     * Holds only id, title, timers, position, week_days, is_repeat, curtain_type and
     * curtain_length; room, image and address fields are left out. Gson's addProperty stores a
     * null string as JSON null, so a curtain with no type sends curtain_type as null.
     */
    public JsonObject getSyncData() {
        JsonObject create_object = new JsonObject();
        create_object.addProperty("id", getCURT_API_ID());
        create_object.addProperty("curtain_title", getCURTAIN_NAME());
        create_object.addProperty("timer_start_one", getSTART_TIMER_1());
        create_object.addProperty("timer_end_one", getEND_TIMER_1());
        create_object.addProperty("timer_start_two", getSTART_TIMER_2());
        create_object.addProperty("timer_end_two", getEND_TIMER_2());
        create_object.addProperty("position", getCURTAIN_POSITION());
        create_object.addProperty("week_days", getWeekDays());
        create_object.addProperty("is_repeat", getIsRepeat());
        create_object.addProperty("curtain_type", getCURTAIN_TYPE());
        create_object.addProperty("curtain_length", getCurtain_length());
        return create_object;
    }
}
