/*
 * Maps one rope light record between three forms: a server JSON object, a local database row read
 * through a Cursor, and ContentValues for writing that row. The JSON constructor followed by
 * getContentValues stores a download, and the Cursor constructor reads the same columns back. For
 * that reason the column names in getContentValues and in the Cursor constructor must stay
 * identical. Fields are plain mutable state with getters and setters.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class RopeLightModel {
    /**
     * Local row key, read only from the "ropeLightId" column; the JSON constructor leaves it at 0
     * and getContentValues does not write it.
     */
    private int id;
    /**
     * Server-side identifier, filled from the JSON key "id" and stored in the "ropeLightApiId"
     * column.
     */
    private int apiId;

    /*json key saved save in same variable*/
    private String room_name;
    private int room_id;
    private int address_id;
    private String address_room_id;
    private String rope_light_auto_index;


    /**
     * Builds the row for an insert or update with eight columns, one for every field except id.
     * String values may be null when the object came from a cursor with null columns.
     */
    public ContentValues getContentValues() {
        ContentValues clv = new ContentValues();
        clv.put("ropeLightApiId", getApiId());
        clv.put("ropeLightRoomName", getRoom_name());
        clv.put("ropeLightRoomId", getRoom_id());
        clv.put("ropeLightAddressId", getAddress_id());
        clv.put("ropeLightAddressRoomId", getAddress_room_id());
        clv.put("ropeLightAddressPostfix", getAddress_postfix());
        clv.put("ropeLightName", getRope_light_name());
        clv.put("ropeLightAutoIndex", getRope_light_auto_index());
        return clv;
    }

    /**
     * Reads the current row of a cursor the caller has already positioned. Every column named here
     * must be in the query's projection, since each index is looked up by name.
     */
    public RopeLightModel(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ropeLightId")));
        setApiId(cursor.getInt(cursor.getColumnIndex("ropeLightApiId")));
        setRoom_name(cursor.getString(cursor.getColumnIndex("ropeLightRoomName")));
        setRoom_id(cursor.getInt(cursor.getColumnIndex("ropeLightRoomId")));
        setAddress_id(cursor.getInt(cursor.getColumnIndex("ropeLightAddressId")));
        setAddress_room_id(cursor.getString(cursor.getColumnIndex("ropeLightAddressRoomId")));
        setAddress_postfix(cursor.getString(cursor.getColumnIndex("ropeLightAddressPostfix")));
        setRope_light_name(cursor.getString(cursor.getColumnIndex("ropeLightName")));
        setRope_light_auto_index(cursor.getString(cursor.getColumnIndex("ropeLightAutoIndex")));
    }

    /**
     * Uses optInt and optString, so a missing key becomes 0 or an empty string instead of an
     * exception; for example an object without "room_id" yields room_id 0.
     */
    public RopeLightModel(JSONObject object) {
        setApiId(object.optInt("id"));
        setRoom_name(object.optString("room_name"));
        setRoom_id(object.optInt("room_id"));
        setAddress_id(object.optInt("address_id"));
        setAddress_room_id(object.optString("address_room_id"));
        setAddress_postfix(object.optString("address_postfix"));
        setRope_light_name(object.optString("rope_light_name"));
        setRope_light_auto_index(object.optString("rope_light_auto_index"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getAddress_room_id() {
        return address_room_id;
    }

    public void setAddress_room_id(String address_room_id) {
        this.address_room_id = address_room_id;
    }

    private String address_postfix;

    public String getAddress_postfix() {
        return address_postfix;
    }

    public void setAddress_postfix(String address_postfix) {
        this.address_postfix = address_postfix;

    }

    private String rope_light_name;

    public String getRope_light_name() {
        return rope_light_name;
    }
    public void setRope_light_name(String rope_light_name) {
        this.rope_light_name = rope_light_name;
    }

    public String getRope_light_auto_index() {
        return rope_light_auto_index;
    }

    public void setRope_light_auto_index(String rope_light_auto_index) {
        this.rope_light_auto_index = rope_light_auto_index;
    }
}
