/*
 * Carries one projector's room and address settings between a server JSON object, a database row
 * and the ContentValues used to write that row. It mirrors the music-system model, with
 * proj-prefixed columns. MultiApplianceModel wraps these same objects for projector entries. The
 * JSON id goes into apiId, while id comes only from the projId column, so a model built from JSON
 * has id 0.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class ProjectorModel {
    /**
     * Local row key, read from projId, separate from apiId, which is the server id.
     */
    private int id;
    private int apiId;
    private String room_name;
    private int room_id;
    private String projector_name;
    private int address_id;
    private String address_room_id;
    private String address_postfix;
    /**
     * Kept as the string the server sends, in both JSON and database form.
     */
    private String projector_auto_index;

    /**
     * Absent keys give 0 for ints and "" for strings. address_room_id and address_postfix stay
     * text, while address_id is an int.
     */
    public ProjectorModel(JSONObject json) {
        setApiId(json.optInt("id"));
        setRoom_name(json.optString("room_name"));
        setRoom_id(json.optInt("room_id"));
        setProjector_name(json.optString("projector_name"));
        setAddress_id(json.optInt("address_id"));
        setAddress_room_id(json.optString("address_room_id"));
        setAddress_postfix(json.optString("address_postfix"));
        setProjector_auto_index(json.optString("projector_auto_index"));
    }

    /**
     * Leaves out projId, so this object's id is not written; the eight other fields map one to one
     * onto the columns the cursor constructor reads.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("projApiId", getApiId());
        cv.put("projRoomName", getRoom_name());
        cv.put("projRoomId", getRoom_id());
        cv.put("projName", getProjector_name());
        cv.put("projAddressId", getAddress_id());
        cv.put("projAddressRoomId", getAddress_room_id());
        cv.put("projAddressPostfix", getAddress_postfix());
        cv.put("projAutoIndex", getProjector_auto_index());
        return cv;
    }

    /**
     * Needs the cursor to be on a row already, with all nine proj columns in the query.
     */
    public ProjectorModel(Cursor io) {
        setId(io.getInt(io.getColumnIndex("projId")));
        setApiId(io.getInt(io.getColumnIndex("projApiId")));
        setRoom_name(io.getString(io.getColumnIndex("projRoomName")));
        setRoom_id(io.getInt(io.getColumnIndex("projRoomId")));
        setProjector_name(io.getString(io.getColumnIndex("projName")));
        setAddress_id(io.getInt(io.getColumnIndex("projAddressId")));
        setAddress_room_id(io.getString(io.getColumnIndex("projAddressRoomId")));
        setAddress_postfix(io.getString(io.getColumnIndex("projAddressPostfix")));
        setProjector_auto_index(io.getString(io.getColumnIndex("projAutoIndex")));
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

    public String getProjector_name() {
        return projector_name;
    }

    public void setProjector_name(String projector_name) {
        this.projector_name = projector_name;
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

    public String getProjector_auto_index() {
        return projector_auto_index;
    }

    public void setProjector_auto_index(String projector_auto_index) {
        this.projector_auto_index = projector_auto_index;
    }
}
