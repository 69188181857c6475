/*
 * Records one on/off status value for an id together with a UTC timestamp, and converts it to and
 * from a database row with the columns apiId, onoff_status and time_stamp.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class AcOnOffModel {

    public AcOnOffModel(int onOffStatus, int acId, long utc) {
        this.onOffStatus=onOffStatus;
        this.acId=acId;
        this.utctime=utc;
    }

    /**
     * acId is read from the "apiId" column, the same key getContentValues writes it under, so a
     * saved row reads back into the same fields.
     */
    public AcOnOffModel(Cursor cursor) {
        setAcId(cursor.getInt(cursor.getColumnIndex("apiId")));
        setOnOffStatus(cursor.getInt(cursor.getColumnIndex("onoff_status")));
        setUtctime(cursor.getLong(cursor.getColumnIndex("time_stamp")));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("apiId",getAcId());
        values.put("onoff_status",getOnOffStatus());
        values.put("time_stamp",getUtctime());
        return values;
    }
    /**
     * Package-private, so other classes in this package can read them without the getters.
     */
    int onOffStatus;
    int acId;
    long utctime;

    public int getOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(int onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    public int getAcId() {
        return acId;
    }

    public void setAcId(int acId) {
        this.acId = acId;
    }

    public long getUtctime() {
        return utctime;
    }

    public void setUtctime(long utctime) {
        this.utctime = utctime;
    }
}
