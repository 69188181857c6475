/*
 * Describes a gate with its title, address, progress value, two timer windows and a week-days
 * string, and converts it between a server JSON object, a database row and ContentValues. The JSON
 * id is stored in the gate_id column through getApiId and setApiId. Other JSON keys such as
 * timer_start_one map to shorter columns such as gate_timer_start1. getContentValues writes the
 * nine columns the Cursor constructor reads, so a stored gate reads back unchanged, and nothing
 * here parses or checks the timer or day strings.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class GateModel implements Serializable {

    /**
     * Holds the server id. It is reached only through getApiId and setApiId and is stored in the
     * gate_id column, the same column name GateHistoryModel uses for its gate id.
     */
    private int id;
    private String gate_title;
    private int address_id;
    private int gate_progress;
    /**
     * Two start and end pairs, each kept as text exactly as received or stored.
     */
    private String timer_start_one;
    private String timer_end_one;
    private String timer_start_two;
    private String timer_end_two;
    private String week_days;

    /**
     * Puts the id under gate_id, the key the Cursor constructor reads, so an insert followed by a
     * query returns the same values.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("gate_id", getApiId());
        contentValues.put("gate_address_id", getAddress_id());
        contentValues.put("gate_title", getGate_title());
        contentValues.put("gate_progress", getGate_progress());
        contentValues.put("gate_timer_start1", getTimer_start_one());
        contentValues.put("gate_timer_end1", getTimer_end_one());
        contentValues.put("gate_timer_start2", getTimer_start_two());
        contentValues.put("gate_timer_end2", getTimer_end_two());
        contentValues.put("gate_week_days", getWeek_days());
        return contentValues;
    }

    /**
     * Reads from the current row of the cursor. Every gate_ column listed here must be present in
     * the query result.
     */
    public GateModel(Cursor cursor) {
        setApiId(cursor.getInt(cursor.getColumnIndex("gate_id")));
        setGate_title(cursor.getString(cursor.getColumnIndex("gate_title")));
        setAddress_id(cursor.getInt(cursor.getColumnIndex("gate_address_id")));
        setGate_progress(cursor.getInt(cursor.getColumnIndex("gate_progress")));
        setTimer_start_one(cursor.getString(cursor.getColumnIndex("gate_timer_start1")));
        setTimer_end_one(cursor.getString(cursor.getColumnIndex("gate_timer_end1")));
        setTimer_start_two(cursor.getString(cursor.getColumnIndex("gate_timer_start2")));
        setTimer_end_two(cursor.getString(cursor.getColumnIndex("gate_timer_end2")));
        setWeek_days(cursor.getString(cursor.getColumnIndex("gate_week_days")));
    }

    /**
     * optString turns a missing timer or week_days key into an empty string, and optInt turns a
     * missing id, address or progress into 0, so a partial response still builds a gate.
     */
    public GateModel(JSONObject jsonObject) {
        setApiId(jsonObject.optInt("id"));
        setGate_title(jsonObject.optString("gate_title"));
        setAddress_id(jsonObject.optInt("address_id"));
        setGate_progress(jsonObject.optInt("gate_progress"));
        setTimer_start_one(jsonObject.optString("timer_start_one"));
        setTimer_end_one(jsonObject.optString("timer_end_one"));
        setTimer_start_two(jsonObject.optString("timer_start_two"));
        setTimer_end_two(jsonObject.optString("timer_end_two"));
        setWeek_days(jsonObject.optString("week_days"));
    }

    public int getApiId() {
        return id;
    }

    public void setApiId(int id) {
        this.id = id;
    }

    public String getGate_title() {
        return gate_title;
    }

    public void setGate_title(String gate_title) {
        this.gate_title = gate_title;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getGate_progress() {
        return gate_progress;
    }

    public void setGate_progress(int gate_progress) {
        this.gate_progress = gate_progress;
    }

    public String getTimer_start_one() {
        return timer_start_one;
    }

    public void setTimer_start_one(String timer_start_one) {
        this.timer_start_one = timer_start_one;
    }

    public String getTimer_end_one() {
        return timer_end_one;
    }

    public void setTimer_end_one(String timer_end_one) {
        this.timer_end_one = timer_end_one;
    }

    public String getTimer_start_two() {
        return timer_start_two;
    }

    public void setTimer_start_two(String timer_start_two) {
        this.timer_start_two = timer_start_two;
    }

    public String getTimer_end_two() {
        return timer_end_two;
    }

    public void setTimer_end_two(String timer_end_two) {
        this.timer_end_two = timer_end_two;
    }

    public String getWeek_days() {
        return week_days;
    }

    public void setWeek_days(String week_days) {
        this.week_days = week_days;
    }
}
