/*
 * Reads a login session from JSON; missing keys give empty strings, and a missing "utc_time" gives
 * a logged_in_time of 0.
 */
package com.jalrino.entity;

import org.json.JSONObject;

// save user login information here.
public class UserLoginModel {
    public String device_name;
    public long logged_in_time;
    public String token;


    public UserLoginModel(JSONObject object) {
        device_name = object.optString("device_name");
        logged_in_time = object.optLong("utc_time");
        token = object.optString("token");
    }
}
