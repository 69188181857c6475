/*
 * Represents one button of a lift, built from server JSON or from a stored Cursor row and turned
 * back into ContentValues. The JSON form carries no lift id, so liftId stays 0 until setLiftId is
 * called, and getContentValues writes whatever value it holds at that point. getArrayList walks a
 * whole Cursor and creates one model per row through the Cursor constructor.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiftButtonModel {
    private int liftButtonId;
    private String liftButtonName;
    private String liftButtonNumber;
    private int liftId;
    /**
     * Public UI selection state that defaults to false. It is never written by getContentValues
     * and never read from a Cursor.
     */
    public boolean isButtonSelected = false;

    public LiftButtonModel(JSONObject object) {
        setLiftButtonId(object.optInt("id"));
        setLiftButtonName(object.optString("lift_button_name"));
        setLiftButtonNumber(object.optString("lift_button_number"));
    }

    public LiftButtonModel(Cursor cursor) {
        setLiftButtonId(cursor.getInt(cursor.getColumnIndex("lift_button_id")));
        setLiftButtonName(cursor.getString(cursor.getColumnIndex("lift_button_name")));
        setLiftButtonNumber(cursor.getString(cursor.getColumnIndex("lift_button_number")));
        setLiftId(cursor.getInt(cursor.getColumnIndex("lift_id")));
    }

    public LiftButtonModel() {
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("lift_button_id", getLiftButtonId());
        contentValues.put("lift_button_name", getLiftButtonName());
        contentValues.put("lift_button_number", getLiftButtonNumber());
        contentValues.put("lift_id", getLiftId());
        return contentValues;
    }

    /**
     * Does not use this instance's fields. It starts from the first row whatever the current
     * position is, and it leaves the cursor past the last row without closing it. A cursor with 0
     * rows gives an empty list, and one with 3 rows gives 3 models.
     */
    public ArrayList<LiftButtonModel> getArrayList(Cursor cursor) {
        ArrayList<LiftButtonModel> arrayList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                LiftButtonModel buttonModel = new LiftButtonModel(cursor);
                arrayList.add(buttonModel);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public int getLiftButtonId() {
        return liftButtonId;
    }

    public void setLiftButtonId(int liftButtonId) {
        this.liftButtonId = liftButtonId;
    }

    public String getLiftButtonName() {
        return liftButtonName;
    }

    public void setLiftButtonName(String liftButtonName) {
        this.liftButtonName = liftButtonName;
    }

    public String getLiftButtonNumber() {
        return liftButtonNumber;
    }

    public void setLiftButtonNumber(String liftButtonNumber) {
        this.liftButtonNumber = liftButtonNumber;
    }

    public int getLiftId() {
        return liftId;
    }

    public void setLiftId(int liftId) {
        this.liftId = liftId;
    }
}
