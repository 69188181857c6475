/*
 * Holds one named industrial timer setting and moves it between a constructor call, a database
 * Cursor row and ContentValues for storage. The on and off durations are kept as text, each with
 * its own unit string, while timerStart and timerStop are integers. The Cursor constructor and
 * getContentValues share the same seven column names, so a saved model reads back unchanged.
 * Because every field is a String or an int, the whole object can be written with Java
 * serialization.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class IndustrialModel implements Serializable {
    private String industName;
    private String edtTimerOn;
    private String edtTimerOff;
    private String unitOn;
    private String unitOff;
    private int timerStart;
    private int timerStop;

    /**
     * The argument order is name, on value, on unit, off value, off unit, start, stop, which
     * differs from the field order above. Swapping unitOn and edtTimerOff still compiles, because
     * both are Strings.
     */
    public IndustrialModel(String industName, String edtTimerOn, String unitOn, String edtTimerOff, String unitOff, int timerStart, int timerStop) {
        this.industName = industName;
        this.edtTimerOn = edtTimerOn;
        this.edtTimerOff = edtTimerOff;
        this.unitOn = unitOn;
        this.unitOff = unitOff;
        this.timerStart = timerStart;
        this.timerStop = timerStop;
    }

    public IndustrialModel(Cursor cursor) {
        setIndustName(cursor.getString(cursor.getColumnIndex("industName")));
        // The edtTimer* fields map to the shorter timerOn and timerOff columns, and
        // getContentValues writes under the same names.
        setEdtTimerOn(cursor.getString(cursor.getColumnIndex("timerOn")));
        setUnitOn(cursor.getString(cursor.getColumnIndex("unitOn")));
        setEdtTimerOff(cursor.getString(cursor.getColumnIndex("timerOff")));
        setUnitOff(cursor.getString(cursor.getColumnIndex("unitOff")));
        setTimerStart(cursor.getInt(cursor.getColumnIndex("timerStart")));
        setTimerStop(cursor.getInt(cursor.getColumnIndex("timerStop")));
    }

    /**
     * Writes all seven fields under the column names the Cursor constructor reads back.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("industName", getIndustName());
        contentValues.put("timerOn", getEdtTimerOn());
        contentValues.put("unitOn", getUnitOn());
        contentValues.put("timerOff", getEdtTimerOff());
        contentValues.put("unitOff", getUnitOff());
        contentValues.put("timerStart", getTimerStart());
        contentValues.put("timerStop", getTimerStop());
        return contentValues;
    }

    public void setIndustName(String industName) {
        this.industName = industName;
    }

    public void setUnitOn(String unitOn) {
        this.unitOn = unitOn;
    }

    public void setUnitOff(String unitOff) {
        this.unitOff = unitOff;
    }

    public void setEdtTimerOn(String edtTimerOn) {
        this.edtTimerOn = edtTimerOn;
    }

    public void setEdtTimerOff(String edtTimerOff) {
        this.edtTimerOff = edtTimerOff;
    }

    public String getIndustName() {
        return industName;
    }

    public String getEdtTimerOn() {
        return edtTimerOn;
    }

    public String getEdtTimerOff() {
        return edtTimerOff;
    }

    public String getUnitOn() {
        return unitOn;
    }

    public String getUnitOff() {
        return unitOff;
    }

    public int getTimerStart() {
        return timerStart;
    }

    public void setTimerStart(int timerStart) {
        this.timerStart = timerStart;
    }

    public int getTimerStop() {
        return timerStop;
    }

    public void setTimerStop(int timerStop) {
        this.timerStop = timerStop;
    }


}
