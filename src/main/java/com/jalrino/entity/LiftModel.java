/*
 * Holds one lift with its title, an auto index string, two start/end timer pairs and a week-days
 * string. It converts between server JSON, a database Cursor row and ContentValues. The three
 * forms do not carry the same fields: liftAddressId comes only from JSON, and liftId comes only
 * from a Cursor row. All timer and day values stay as the strings received, with no parsing or
 * checks here.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class LiftModel {
    /**
     * Set only by the Cursor constructor and left out of getContentValues, so a model built from
     * JSON keeps 0.
     */
    private int liftId;
    /**
     * Comes from the JSON "id" key and is stored in the liftApiId column.
     */
    private int liftApiId;
    /**
     * Filled from the JSON "address_id" key but never read from or written to the database, so it
     * is 0 on any model built from a Cursor.
     */
    private int liftAddressId;
    private String liftTitle;
    private String liftAutoIndex;
    private String timerStart1;
    private String timerEnd1;
    private String timerStart2;
    private String timerEnd2;
    private String weekDays;

    public LiftModel(JSONObject object) {
        setLiftApiId(object.optInt("id"));
        setLiftAddressId(object.optInt("address_id"));
        setLiftTitle(object.optString("lift_title"));
        setLiftAutoIndex(object.optString("lift_auto_index"));
        setTimerStart1(object.optString("timer_start_one"));
        setTimerEnd1(object.optString("timer_end_one"));
        setTimerStart2(object.optString("timer_start_two"));
        setTimerEnd2(object.optString("timer_end_two"));
        setWeekDays(object.optString("week_days"));
    }

    /**
     * Reads the current cursor row. All nine column names must exist in the query, because
     * getColumnIndex returns -1 for a missing one.
     */
    public LiftModel(Cursor cursor) {
        setLiftId(cursor.getInt(cursor.getColumnIndex("liftId")));
        setLiftApiId(cursor.getInt(cursor.getColumnIndex("liftApiId")));
        // The title is stored under the "liftName" column, while the JSON uses "lift_title".
        // getContentValues writes the same "liftName" name.
        setLiftTitle(cursor.getString(cursor.getColumnIndex("liftName")));
        setLiftAutoIndex(cursor.getString(cursor.getColumnIndex("liftAutoIndex")));
        // The timer and week-day columns reuse the JSON key names unchanged, unlike the id and
        // title columns.
        setTimerStart1(cursor.getString(cursor.getColumnIndex("timer_start_one")));
        setTimerEnd1(cursor.getString(cursor.getColumnIndex("timer_end_one")));
        setTimerStart2(cursor.getString(cursor.getColumnIndex("timer_start_two")));
        setTimerEnd2(cursor.getString(cursor.getColumnIndex("timer_end_two")));
        setWeekDays(cursor.getString(cursor.getColumnIndex("week_days")));
    }

    /**
     * Writes eight columns, covering every stored field except liftId. Re-reading a saved row
     * therefore gives a model whose liftId is whatever the liftId column holds.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("liftApiId", getLiftApiId());
        contentValues.put("liftName", getLiftTitle());
        contentValues.put("liftAutoIndex", getLiftAutoIndex());
        contentValues.put("timer_start_one", getTimerStart1());
        contentValues.put("timer_end_one", getTimerEnd1());
        contentValues.put("timer_start_two", getTimerStart2());
        contentValues.put("timer_end_two", getTimerEnd2());
        contentValues.put("week_days", getWeekDays());
        return contentValues;
    }

    public int getLiftId() {
        return liftId;
    }

    public void setLiftId(int liftId) {
        this.liftId = liftId;
    }

    public int getLiftApiId() {
        return liftApiId;
    }

    public void setLiftApiId(int liftApiId) {
        this.liftApiId = liftApiId;
    }

    public int getLiftAddressId() {
        return liftAddressId;
    }

    public void setLiftAddressId(int liftAddressId) {
        this.liftAddressId = liftAddressId;
    }

    public String getLiftTitle() {
        return liftTitle;
    }

    public void setLiftTitle(String liftTitle) {
        this.liftTitle = liftTitle;
    }

    public String getLiftAutoIndex() {
        return liftAutoIndex;
    }

    public void setLiftAutoIndex(String liftAutoIndex) {
        this.liftAutoIndex = liftAutoIndex;
    }

    public String getTimerStart1() {
        return timerStart1;
    }

    public void setTimerStart1(String timerStart1) {
        this.timerStart1 = timerStart1;
    }

    public String getTimerEnd1() {
        return timerEnd1;
    }

    public void setTimerEnd1(String timerEnd1) {
        this.timerEnd1 = timerEnd1;
    }

    public String getTimerStart2() {
        return timerStart2;
    }

    public void setTimerStart2(String timerStart2) {
        this.timerStart2 = timerStart2;
    }

    public String getTimerEnd2() {
        return timerEnd2;
    }

    public void setTimerEnd2(String timerEnd2) {
        this.timerEnd2 = timerEnd2;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }
}
