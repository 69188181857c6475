/*
 * Holds one gate history row (gate id, row number, date, time and percentage), read from a Cursor
 * and written back as ContentValues under the same five column names, so a saved row reads back
 * unchanged. The date and time are kept as separate strings, not as one timestamp.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class GateHistoryModel {

    private int GATE_ID;
    private int GATE_ROW_NO;
    private int GATE_PERCENTAGE;
    private String GATE_DATE;
    private String GATE_TIME;

    /**
     * The cursor must already be on a row. Each column is looked up by name, so renaming one needs
     * the same change in getContentValues.
     */
    public GateHistoryModel(Cursor cursor) {
        setGATE_ID(cursor.getInt(cursor.getColumnIndex("gate_id")));
        setGATE_ROW_NO(cursor.getInt(cursor.getColumnIndex("gate_row_no")));
        setGATE_DATE(cursor.getString(cursor.getColumnIndex("gate_date")));
        setGATE_TIME(cursor.getString(cursor.getColumnIndex("gate_time")));
        setGATE_PERCENTAGE(cursor.getInt(cursor.getColumnIndex("gate_percentage")));
    }

    /**
     * Lets callers build a new entry through the setters before saving it with getContentValues.
     */
    public GateHistoryModel() {
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("gate_id", getGATE_ID());
        contentValues.put("gate_row_no", getGATE_ROW_NO());
        contentValues.put("gate_date", getGATE_DATE());
        contentValues.put("gate_time", getGATE_TIME());
        contentValues.put("gate_percentage", getGATE_PERCENTAGE());
        return contentValues;
    }

    public int getGATE_ID() {
        return GATE_ID;
    }

    public void setGATE_ID(int GATE_ID) {
        this.GATE_ID = GATE_ID;
    }

    public int getGATE_ROW_NO() {
        return GATE_ROW_NO;
    }

    public void setGATE_ROW_NO(int GATE_ROW_NO) {
        this.GATE_ROW_NO = GATE_ROW_NO;
    }

    public int getGATE_PERCENTAGE() {
        return GATE_PERCENTAGE;
    }

    public void setGATE_PERCENTAGE(int GATE_PERCENTAGE) {
        this.GATE_PERCENTAGE = GATE_PERCENTAGE;
    }

    public String getGATE_DATE() {
        return GATE_DATE;
    }

    public void setGATE_DATE(String GATE_DATE) {
        this.GATE_DATE = GATE_DATE;
    }

    public String getGATE_TIME() {
        return GATE_TIME;
    }

    public void setGATE_TIME(String GATE_TIME) {
        this.GATE_TIME = GATE_TIME;
    }
}
