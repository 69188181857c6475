/*
 * Holds one TV and converts it between a server JSON object, a database row, and ContentValues for
 * writing. The JSON constructor marks the TV as synced with 1, while the cursor constructor takes
 * isSync from its column. getContetValues writes every column the cursor constructor reads except
 * tID, so the local id is never part of the values.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * TV Entity Class
 *
 */
public class entTV implements Serializable {

    private Context CONTEXT;

    /**
     * Room link, read from "room_id" in JSON and the rID column.
     */
    private int ROOM_Id;

    /**
     * Local id, set only from the tID column; it stays 0 for TVs built from JSON.
     */
    private int TV_Id;

    /**
     * Read from "on_off_stat" in JSON and the TVSTT column.
     */
    private int TV_STT;

    private String TV_NAME;

    private int TV_API_ID;

    private int TV_ADDRESS_ID;

    /**
     * Kept exactly as received; unlike the group timers, no default is applied to empty values.
     */
    private String TV_START_TIMER;

    private String TV_END_TIMER;

    private int TV_IS_SYNC;

    /**
     * Read from "tv_set_name" in JSON and the SetName column.
     */
    private String SET_NAME;


    /**
     * Absent keys give 0 or "", and TV_Id stays 0; TV_IS_SYNC is fixed at 1 because this data came
     * from the server.
     */
    public entTV(JSONObject jsonObject) {
        setTV_API_ID(jsonObject.optInt("id"));
        setROOM_Id(jsonObject.optInt("room_id"));
        setTV_ADDRESS_ID(jsonObject.optInt("address_id"));
        setTV_STT(jsonObject.optInt("on_off_stat"));
        setTV_NAME(jsonObject.optString("tv_name"));
        setTV_START_TIMER(jsonObject.optString("tv_start_timer"));
        setTV_END_TIMER(jsonObject.optString("tv_end_timer"));
        setTV_IS_SYNC(1);
        setSET_NAME(jsonObject.optString("tv_set_name"));
    }

    /**
     * Reads the current row by column name, so each column named here must be in the query. The
     * server id comes from the "apiId" column here, whereas in JSON it comes from "id".
     */
    public entTV(Cursor cursor) {
        setTV_Id(cursor.getInt(cursor.getColumnIndex("tID")));
        setTV_API_ID(cursor.getInt(cursor.getColumnIndex("apiId")));
        setROOM_Id(cursor.getInt(cursor.getColumnIndex("rID")));
        setTV_ADDRESS_ID(cursor.getInt(cursor.getColumnIndex("addressId")));
        setTV_NAME(cursor.getString(cursor.getColumnIndex("TVName")));
        setSET_NAME(cursor.getString(cursor.getColumnIndex("SetName")));
        setTV_STT(cursor.getInt(cursor.getColumnIndex("TVSTT")));
        setTV_START_TIMER(cursor.getString(cursor.getColumnIndex("tv_start_timer")));
        setTV_END_TIMER(cursor.getString(cursor.getColumnIndex("tv_end_timer")));
        setTV_IS_SYNC(cursor.getInt(cursor.getColumnIndex("isSync")));
    }

    public int getROOM_Id() {
        return ROOM_Id;
    }

    public void setROOM_Id(int ROOM_Id) {
        this.ROOM_Id = ROOM_Id;
    }

    public int getTV_Id() {
        return TV_Id;
    }

    public void setTV_Id(int TV_Id) {
        this.TV_Id = TV_Id;
    }

    public int getTV_STT() {
        return TV_STT;
    }

    public void setTV_STT(int TV_STT) {
        this.TV_STT = TV_STT;
    }

    public String getTV_NAME() {
        return TV_NAME;
    }

    public void setTV_NAME(String TV_NAME) {
        this.TV_NAME = TV_NAME;
    }

    public int getTV_API_ID() {
        return TV_API_ID;
    }

    public void setTV_API_ID(int TV_API_ID) {
        this.TV_API_ID = TV_API_ID;
    }

    public int getTV_ADDRESS_ID() {
        return TV_ADDRESS_ID;
    }

    public void setTV_ADDRESS_ID(int TV_ADDRESS_ID) {
        this.TV_ADDRESS_ID = TV_ADDRESS_ID;
    }

    public String getTV_START_TIMER() {
        return TV_START_TIMER;
    }

    public void setTV_START_TIMER(String TV_START_TIMER) {
        this.TV_START_TIMER = TV_START_TIMER;
    }

    public String getTV_END_TIMER() {
        return TV_END_TIMER;
    }

    public void setTV_END_TIMER(String TV_END_TIMER) {
        this.TV_END_TIMER = TV_END_TIMER;
    }

    public int getTV_IS_SYNC() {
        return TV_IS_SYNC;
    }

    public void setTV_IS_SYNC(int TV_IS_SYNC) {
        this.TV_IS_SYNC = TV_IS_SYNC;
    }

    public String getSET_NAME() {
        return SET_NAME;
    }

    public void setSET_NAME(String SET_NAME) {
        this.SET_NAME = SET_NAME;
    }

    /**
     * Puts nine columns and leaves out tID. The TV_IS_SYNC field is written as it stands, so a TV
     * built from JSON is stored with isSync 1.
     */
    public ContentValues getContetValues(){
        ContentValues values = new ContentValues();
        values.put("apiId",getTV_API_ID());
        values.put("rID",getROOM_Id());
        values.put("addressId",getTV_ADDRESS_ID());
        values.put("TVName",getTV_NAME());
        values.put("TVSTT",getTV_STT());
        values.put("tv_start_timer",getTV_START_TIMER());
        values.put("tv_end_timer",getTV_END_TIMER());
        values.put("isSync",getTV_IS_SYNC());
        values.put("SetName",getSET_NAME());
        return values;
    }
}
