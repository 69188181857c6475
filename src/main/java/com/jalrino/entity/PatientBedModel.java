/*
 * Holds the per-bed call counts for a nursing bed. Gson fills it from server JSON through the
 * SerializedName keys, or it is filled from a local database row, and it is written back as
 * ContentValues. parseJson returns a new object rather than filling the one it is called on.
 * getData turns a whole cursor into a fresh list of models. The JSON keys and the database columns
 * differ, so each field has two names to keep in step.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PatientBedModel implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("nursing_bed_name")
    private String bedName;
    @SerializedName("total_nurse_call")
    private int nurseCall;
    @SerializedName("total_doctor_call")
    private int doctorCall;
    /**
     * JSON total_helper_call lands here and is stored in the column sleeper_call.
     */
    @SerializedName("total_helper_call")
    private int sleeperCall;
    /**
     * Filled from total_terminate_call and stored as total_call.
     */
    @SerializedName("total_terminate_call")
    private int totalCall;

    public PatientBedModel() {

    }

    /**
     * Goes through the JSON text so that Gson can apply the SerializedName keys; this object's own
     * fields are left untouched.
     */
    public PatientBedModel parseJson(JSONObject json) {
        Gson gson = new Gson();
        PatientBedModel pm = gson.fromJson(json.toString(), PatientBedModel.class);
        return pm;
    }

    /**
     * Reads the cursor's current row, using the column names that getContentValues writes.
     */
    public PatientBedModel(Cursor io) {
        setId(io.getInt(io.getColumnIndex("patient_bed_id")));
        setBedName(io.getString(io.getColumnIndex("patient_bed_name")));
        setNurseCall(io.getInt(io.getColumnIndex("nurse_call")));
        setDoctorCall(io.getInt(io.getColumnIndex("doctor_call")));
        setSleeperCall(io.getInt(io.getColumnIndex("sleeper_call")));
        setTotalCall(io.getInt(io.getColumnIndex("total_call")));
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("patient_bed_id", getId());
        cv.put("patient_bed_name", getBedName());
        cv.put("doctor_call", getDoctorCall());
        cv.put("nurse_call", getNurseCall());
        cv.put("sleeper_call", getSleeperCall());
        cv.put("total_call", getTotalCall());
        return cv;
    }

    /**
     * Builds a new list on each call, so an empty cursor returns an empty list.
     */
    public ArrayList<PatientBedModel> getData(Cursor io) {
        ArrayList<PatientBedModel> response = new ArrayList<>();
        if (io.getCount() > 0) {
            io.moveToFirst();
            do {
                response.add(new PatientBedModel(io));
            } while (io.moveToNext());
        }
        return response;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNurseCall() {
        return nurseCall;
    }

    public void setNurseCall(int nurseCall) {
        this.nurseCall = nurseCall;
    }

    public int getDoctorCall() {
        return doctorCall;
    }

    public void setDoctorCall(int doctorCall) {
        this.doctorCall = doctorCall;
    }

    public int getSleeperCall() {
        return sleeperCall;
    }

    public void setSleeperCall(int sleeperCall) {
        this.sleeperCall = sleeperCall;
    }

    public int getTotalCall() {
        return totalCall;
    }

    public void setTotalCall(int totalCall) {
        this.totalCall = totalCall;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

}
