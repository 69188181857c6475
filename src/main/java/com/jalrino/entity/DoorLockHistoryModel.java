/*
 * Carries one door lock history entry between a server JSON object, a database row read through a
 * Cursor, and ContentValues for saving that row. The JSON keys id, door_lock_id,
 * door_lock_date_time and status map to the columns door_lock_h_api_id, door_lock_api_id,
 * door_lock_utc_time and door_lock_unlock_status. getContentValues writes exactly the columns the
 * Cursor constructor reads, so a stored entry reads back unchanged.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class DoorLockHistoryModel {

    private int doorLockHistoryId;
    private int doorLockId;
    private long doorLockUtcTime;
    private int doorLockStatus;

    /**
     * optInt and optLong turn missing or non-numeric values into 0, so an entry without a status
     * key reads as status 0.
     */
    public DoorLockHistoryModel(JSONObject jsonObject) {
        setDoorLockHistoryId(jsonObject.optInt("id"));
        setDoorLockId(jsonObject.optInt("door_lock_id"));
        setDoorLockUtcTime(jsonObject.optLong("door_lock_date_time"));
        setDoorLockStatus(jsonObject.optInt("status"));
    }

    /**
     * The cursor must be on a row that includes all four columns. getColumnIndex finds each one by
     * name, so renaming a column needs matching changes in getContentValues.
     */
    public DoorLockHistoryModel(Cursor cursor) {
        setDoorLockHistoryId(cursor.getInt(cursor.getColumnIndex("door_lock_h_api_id")));
        setDoorLockId(cursor.getInt(cursor.getColumnIndex("door_lock_api_id")));
        setDoorLockUtcTime(cursor.getLong(cursor.getColumnIndex("door_lock_utc_time")));
        setDoorLockStatus(cursor.getInt(cursor.getColumnIndex("door_lock_unlock_status")));
    }

    /**
     * Lets callers fill an entry through the setters before saving it with getContentValues.
     */
    public DoorLockHistoryModel() {

    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("door_lock_h_api_id", getDoorLockHistoryId());
        contentValues.put("door_lock_api_id", getDoorLockId());
        contentValues.put("door_lock_utc_time", getDoorLockUtcTime());
        contentValues.put("door_lock_unlock_status", getDoorLockStatus());
        return contentValues;
    }

    public int getDoorLockHistoryId() {
        return doorLockHistoryId;
    }

    public void setDoorLockHistoryId(int doorLockHistoryId) {
        this.doorLockHistoryId = doorLockHistoryId;
    }

    public int getDoorLockId() {
        return doorLockId;
    }

    public void setDoorLockId(int doorLockId) {
        this.doorLockId = doorLockId;
    }

    public long getDoorLockUtcTime() {
        return doorLockUtcTime;
    }

    public void setDoorLockUtcTime(long doorLockUtcTime) {
        this.doorLockUtcTime = doorLockUtcTime;
    }

    public int getDoorLockStatus() {
        return doorLockStatus;
    }

    public void setDoorLockStatus(int doorLockStatus) {
        this.doorLockStatus = doorLockStatus;
    }
}
