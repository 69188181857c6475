package com.jalrino.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One on/off event of an AC as the server lists it: the new status (1 on, 0 off), the device that
 * switched it and the time in epoch seconds.
 */
public class AcOnOffLogModel {
    @SerializedName("id")
    int id;
    @SerializedName("ac_id")
    int ac_id;
    @SerializedName("status")
    int status;
    @SerializedName("device_name")
    String device_name;
    @SerializedName("time")
    long time;

    /**
     * Does not use this instance; it returns a new object parsed by Gson from the JSON text.
     */
    public AcOnOffLogModel parseJson(JSONObject jsonObject) {
        // A key missing from the JSON leaves its field at the Gson default: 0 for numbers, null
        // for the device name.
        return new Gson().fromJson(jsonObject.toString(), AcOnOffLogModel.class);
    }

    public int getStatus() {
        return status;
    }

    public String getDevice_name() {
        return device_name;
    }

    public long getTime() {
        return time;
    }
}
