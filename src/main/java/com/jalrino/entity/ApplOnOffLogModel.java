package com.jalrino.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One entry of an appliance's on/off log from the server: the status it changed to (1 on, 0 off)
 * and when, in epoch seconds.
 */
public class ApplOnOffLogModel {
    @SerializedName("status")
    int status;
    /**
     * These are epoch seconds, not milliseconds; multiply by 1000 before giving the value to Date
     * or Calendar.
     */
    @SerializedName("changed_on")
    long changed_on;

    /**
     * Does not use this instance; it returns a new object parsed by Gson from the JSON text.
     */
    public ApplOnOffLogModel parseJson(JSONObject jsonObject) {
        // A key missing from the JSON leaves its field at 0.
        return new Gson().fromJson(jsonObject.toString(), ApplOnOffLogModel.class);
    }

    public int getStatus() {
        return status;
    }

    public long getChanged_on() {
        return changed_on;
    }
}
