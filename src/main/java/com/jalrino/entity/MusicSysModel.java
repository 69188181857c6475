/*
 * Carries one music system's room and address settings between a server JSON object, a database
 * row and the ContentValues used to write that row. The JSON constructor and getContentValues feed
 * the table. The cursor constructor reads it back under the same music-prefixed column names plus
 * musicId. The JSON id lands in apiId, while id is filled only from the database, so a model built
 * from JSON has id 0.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class MusicSysModel {
    /**
     * Local database key, read from musicId; apiId holds the server id.
     */
    private int id;
    private int apiId;
    private String room_name;
    private int room_id;
    private String music_system_name;
    private int address_id;
    private String address_room_id;
    private String address_postfix;
    private String music_system_auto_index;

    /**
     * Absent keys give "" for the string fields and 0 for the int ones. Because of this,
     * address_room_id and address_postfix are kept as text even when the server sends numbers.
     */
    public MusicSysModel(JSONObject json) {
        setApiId(json.optInt("id"));
        setRoom_name(json.optString("room_name"));
        setRoom_id(json.optInt("room_id"));
        setMusic_system_name(json.optString("music_system_name"));
        setAddress_id(json.optInt("address_id"));
        setAddress_room_id(json.optString("address_room_id"));
        setAddress_postfix(json.optString("address_postfix"));
        setMusic_system_auto_index(json.optString("music_system_auto_index"));
    }

    /**
     * Omits musicId, so this object's id is never written; the eight other fields map one to one
     * onto the columns the cursor constructor reads.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("musicApiId", getApiId());
        cv.put("musicRoomName", getRoom_name());
        cv.put("musicRoomId", getRoom_id());
        cv.put("musicSysName", getMusic_system_name());
        cv.put("musicAddrId", getAddress_id());
        cv.put("musicAddrRoomId", getAddress_room_id());
        cv.put("musicAddrPostfix", getAddress_postfix());
        cv.put("musicSysAutoIndex", getMusic_system_auto_index());
        return cv;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. The query must
     * include every column written by getContentValues plus musicId.
     */
    public MusicSysModel(Cursor io) {
        setId(io.getInt(io.getColumnIndex("musicId")));
        setApiId(io.getInt(io.getColumnIndex("musicApiId")));
        setRoom_name(io.getString(io.getColumnIndex("musicRoomName")));
        setRoom_id(io.getInt(io.getColumnIndex("musicRoomId")));
        setMusic_system_name(io.getString(io.getColumnIndex("musicSysName")));
        setAddress_id(io.getInt(io.getColumnIndex("musicAddrId")));
        setAddress_room_id(io.getString(io.getColumnIndex("musicAddrRoomId")));
        setAddress_postfix(io.getString(io.getColumnIndex("musicAddrPostfix")));
        setMusic_system_auto_index(io.getString(io.getColumnIndex("musicSysAutoIndex")));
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

    public String getMusic_system_name() {
        return music_system_name;
    }

    public void setMusic_system_name(String music_system_name) {
        this.music_system_name = music_system_name;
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

    public String getAddress_postfix() {
        return address_postfix;
    }

    public void setAddress_postfix(String address_postfix) {
        this.address_postfix = address_postfix;
    }

    public String getMusic_system_auto_index() {
        return music_system_auto_index;
    }

    public void setMusic_system_auto_index(String music_system_auto_index) {
        this.music_system_auto_index = music_system_auto_index;
    }
}
