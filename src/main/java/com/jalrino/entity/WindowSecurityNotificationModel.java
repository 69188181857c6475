package com.jalrino.entity;

import org.json.JSONObject;

/**
 * One window security alert of the server's notification list: its message and when it was made.
 */
public class WindowSecurityNotificationModel {

    private String message;
    private String created_date;

    /**
     * optString turns missing keys into empty strings, never null. created_date stays the server's
     * text and is not parsed.
     */
    public WindowSecurityNotificationModel(JSONObject jsonObject) {
        setMessage(jsonObject.optString("message"));
        setCreated_date(jsonObject.optString("created_date"));
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
