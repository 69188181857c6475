/*
 * Represents a door lock with its id, name, address and room. It is built either from a server
 * JSON object or from a database row, and turned back into ContentValues for saving.
 * getContentValues writes the same five columns the Cursor constructor reads, so a stored lock
 * reads back with the same values. The class is Serializable, so any field added to it must also
 * be serializable.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class DoorLockModel implements Serializable {

    private int doorLockApiId;
    private int doorLockRoomId;
    private int doorLockStatus;
    private int doorLockAddressId;
    private String doorLockName;
    private String doorLockRoomName;

    /**
     * Title and room name come from door_lock_title and room_name. optString gives an empty string
     * when a key is missing, and the numeric ids default to 0.
     */
    public DoorLockModel(JSONObject jsonObject) {
        setDoorLockApiId(jsonObject.optInt("id"));
        setDoorLockAddressId(jsonObject.optInt("address_id"));
        setDoorLockRoomId(jsonObject.optInt("room_id"));
        setDoorLockName(jsonObject.optString("door_lock_title"));
        setDoorLockRoomName(jsonObject.optString("room_name"));
    }

    /**
     * There is no no-argument constructor, so every instance comes from JSON or from a cursor
     * positioned on a row that holds these columns.
     */
    public DoorLockModel(Cursor cursor) {
        setDoorLockApiId(cursor.getInt(cursor.getColumnIndex("door_lock_api_id")));
        setDoorLockName(cursor.getString(cursor.getColumnIndex("door_lock_name")));
        setDoorLockAddressId(cursor.getInt(cursor.getColumnIndex("door_lock_address_id")));
        setDoorLockRoomId(cursor.getInt(cursor.getColumnIndex("door_lock_room_id")));
        setDoorLockRoomName(cursor.getString(cursor.getColumnIndex("door_lock_room_name")));
    }

    /**
     * Puts the id under door_lock_api_id, the same column the Cursor constructor and
     * DeviceAccessModel's door lock list read.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("door_lock_api_id", getDoorLockApiId());
        contentValues.put("door_lock_address_id", getDoorLockAddressId());
        contentValues.put("door_lock_room_id", getDoorLockRoomId());
        contentValues.put("door_lock_room_name", getDoorLockRoomName());
        contentValues.put("door_lock_name", getDoorLockName());
        return contentValues;
    }

    public int getDoorLockApiId() {
        return doorLockApiId;
    }

    public void setDoorLockApiId(int doorLockApiId) {
        this.doorLockApiId = doorLockApiId;
    }

    public int getDoorLockRoomId() {
        return doorLockRoomId;
    }

    public void setDoorLockRoomId(int doorLockRoomId) {
        this.doorLockRoomId = doorLockRoomId;
    }

    public int getDoorLockAddressId() {
        return doorLockAddressId;
    }

    public void setDoorLockAddressId(int doorLockAddressId) {
        this.doorLockAddressId = doorLockAddressId;
    }

    public String getDoorLockName() {
        return doorLockName;
    }

    public void setDoorLockName(String doorLockName) {
        this.doorLockName = doorLockName;
    }

    public String getDoorLockRoomName() {
        return doorLockRoomName;
    }

    public void setDoorLockRoomName(String doorLockRoomName) {
        this.doorLockRoomName = doorLockRoomName;
    }
}
