/*
 * Records one on/off status value for an id with a UTC timestamp, and converts it to and from a
 * database row with the columns aID, onoff_status and time_stamp.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class ApplOnOffModel {

    /**
     * The second parameter is named acId but is stored as applId, the value later written to the
     * "aID" column.
     */
    public ApplOnOffModel(int onOffStatus, int acId, long utc) {
        this.onOffStatus=onOffStatus;
        this.applId=acId;
        this.utctime=utc;
    }

    /**
     * applId comes from the "aID" column, the same key getContentValues writes, so a saved row
     * reads back into the same fields.
     */
    public ApplOnOffModel(Cursor cursor) {
        setApplId(cursor.getInt(cursor.getColumnIndex("aID")));
        setOnOffStatus(cursor.getInt(cursor.getColumnIndex("onoff_status")));
        setUtctime(cursor.getLong(cursor.getColumnIndex("time_stamp")));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("aID",getApplId());
        values.put("onoff_status",getOnOffStatus());
        values.put("time_stamp",getUtctime());
        return values;
    }
    /**
     * Package-private, so other classes in this package can reach them without the getters.
     */
    int onOffStatus;
    int applId;
    long utctime;

    public int getOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(int onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    public int getApplId() {
        return applId;
    }

    public void setApplId(int applId) {
        this.applId = applId;
    }

    public long getUtctime() {
        return utctime;
    }

    public void setUtctime(long utctime) {
        this.utctime = utctime;
    }
}
