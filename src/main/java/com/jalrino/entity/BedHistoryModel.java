/*
 * Holds one bed history entry (id, status, status name, change time) and moves it between JSON,
 * parsed with Gson, and a table whose columns are prefixed patient_bed_. The JSON names come from
 * the SerializedName annotations, while the Cursor constructor and getContentValues use the
 * table's column names, so a renamed field must change in both places. parseJson and getData are
 * instance methods that ignore the receiver's fields and return new objects.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

public class BedHistoryModel {
    @SerializedName("id")
    int id;
    @SerializedName("changed_on")
    Long changed_on;

    /**
     * Turns the JSONObject back into text and lets Gson fill a new instance by the SerializedName
     * keys. Absent keys leave 0 or null, and this object is not modified.
     */
    public BedHistoryModel parseJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        BedHistoryModel model = gson.fromJson(jsonObject.toString(), BedHistoryModel.class);

        return model;
    }

    @SerializedName("status")
    String status;
    @SerializedName("status_name")
    String status_name;

    public BedHistoryModel(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("patient_bed_history_id")));
        setStatus(cursor.getString(cursor.getColumnIndex("patient_bed_status")));
        setStatus_name(cursor.getString(cursor.getColumnIndex("patient_bed_status_name")));
        setChanged_on(cursor.getLong(cursor.getColumnIndex("patient_bed_changed_on")));
    }

    public BedHistoryModel() {
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("patient_bed_history_id", getId());
        contentValues.put("patient_bed_status", getStatus());
        contentValues.put("patient_bed_status_name", getStatus_name());
        contentValues.put("patient_bed_changed_on", getChanged_on());
        return contentValues;
    }

    /**
     * Reads every row from the first one, whatever the cursor's current position. An empty cursor
     * gives an empty list, and the cursor is left open.
     */
    public ArrayList<BedHistoryModel> getData(Cursor cursor) {
        ArrayList<BedHistoryModel> models = new ArrayList<>();
        // The count check is needed because the do-while builds a model before calling moveToNext.
        // On an empty cursor it would read a row that does not exist.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                models.add(new BedHistoryModel(cursor));
            } while (cursor.moveToNext());
        }
        return models;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public Long getChanged_on() {
        return changed_on;
    }

    public void setChanged_on(Long changed_on) {
        this.changed_on = changed_on;
    }
}
