/*
 * Holds a room group's id, name and room-id list, read from server JSON or a database row and
 * written back as ContentValues. The cursor constructor and getContentValues use the same three
 * column names, so a row round-trips unchanged.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class RoomGroupModel {
    private int room_group_id;
    private String room_group_name;
    /**
     * Kept as one string as received; nothing here splits it.
     */
    private String room_ids;

    /**
     * The server's id key becomes room_group_id, and absent keys give 0 or "".
     */
    public RoomGroupModel(JSONObject json) {
        setRoom_group_id(json.optInt("id"));
        setRoom_group_name(json.optString("room_group_name"));
        setRoom_ids(json.optString("room_ids"));
    }

    public RoomGroupModel(Cursor io) {
        setRoom_group_id(io.getInt(io.getColumnIndex("room_group_id")));
        setRoom_group_name(io.getString(io.getColumnIndex("room_group_name")));
        setRoom_ids(io.getString(io.getColumnIndex("room_ids")));
    }

    public RoomGroupModel() {
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("room_group_id", getRoom_group_id());
        cv.put("room_group_name", getRoom_group_name());
        cv.put("room_ids", getRoom_ids());
        return cv;
    }

    public int getRoom_group_id() {
        return room_group_id;
    }

    public void setRoom_group_id(int room_group_id) {
        this.room_group_id = room_group_id;
    }

    public String getRoom_group_name() {
        return room_group_name;
    }

    public void setRoom_group_name(String room_group_name) {
        this.room_group_name = room_group_name;
    }

    public String getRoom_ids() {
        return room_ids;
    }

    public void setRoom_ids(String room_ids) {
        this.room_ids = room_ids;
    }
}
