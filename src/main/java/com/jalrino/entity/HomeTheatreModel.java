/*
 * Carries one home theatre appliance record between three forms: a JSON object from the server, a
 * row read through an Android Cursor, and ContentValues for writing that row back. The Cursor
 * constructor and getContentValues use the same twelve column names, so a model that is saved and
 * read back keeps every field. The JSON constructor maps differently named keys onto the same
 * fields. All state sits in the private fields behind plain getters and setters, and nothing is
 * validated or derived.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class HomeTheatreModel {
    private int apiId;
    private String hmName;
    private int addressId;
    private int applId;
    private String applName;
    private String categoryName;
    /**
     * Six integer status values, one per playback action. They are copied unchanged between the
     * JSON status_* keys and the ht_stt_* columns, so their meaning comes from the data, not from
     * this class.
     */
    private int stt_entry;
    private int stt_play;
    private int stt_stop;
    private int stt_exit;
    private int stt_pause;
    private int stt_resume;

    /**
     * Leaves every int at 0 and every String null until the setters fill them.
     */
    public HomeTheatreModel(){
    }

    /**
     * Uses optInt and optString, so a missing key yields a default instead of throwing. For
     * example, a payload without "status_play" gives a play status of 0.
     */
    public HomeTheatreModel(JSONObject object) {
        setApiId(object.optInt("id"));
        setHmName(object.optString("name"));
        setAddressId(object.optInt("address_id"));
        setApplId(object.optInt("appliance_id"));
        setApplName(object.optString("appliance_name"));
        setCategoryName(object.optString("category_name"));
        setStt_entry(object.optInt("status_entry"));
        setStt_exit(object.optInt("status_exit"));
        setStt_play(object.optInt("status_play"));
        setStt_pause(object.optInt("status_pause"));
        setStt_stop(object.optInt("status_stop"));
        setStt_resume(object.optInt("status_resume"));
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first.
     * Every column named below must be present in the query, because getColumnIndex returns -1 for
     * a name it cannot find.
     */
    public HomeTheatreModel(Cursor cursor) {
        setApiId(cursor.getInt(cursor.getColumnIndex("ht_api_id")));
        setHmName(cursor.getString(cursor.getColumnIndex("ht_name")));
        // This is the only column without the ht_ prefix. getContentValues writes the same
        // "addressId" name, and the two must stay in step.
        setAddressId(cursor.getInt(cursor.getColumnIndex("addressId")));
        setApplId(cursor.getInt(cursor.getColumnIndex("ht_appl_id")));
        setApplName(cursor.getString(cursor.getColumnIndex("ht_appl_name")));
        setCategoryName(cursor.getString(cursor.getColumnIndex("ht_category_name")));
        setStt_entry(cursor.getInt(cursor.getColumnIndex("ht_stt_entry")));
        setStt_exit(cursor.getInt(cursor.getColumnIndex("ht_stt_exit")));
        setStt_play(cursor.getInt(cursor.getColumnIndex("ht_stt_play")));
        setStt_pause(cursor.getInt(cursor.getColumnIndex("ht_stt_pause")));
        setStt_stop(cursor.getInt(cursor.getColumnIndex("ht_stt_stop")));
        setStt_resume(cursor.getInt(cursor.getColumnIndex("ht_stt_resume")));
    }

    /**
     * Builds the insert or update values from the getters, using exactly the column names the
     * Cursor constructor reads. A renamed column must therefore change in both places.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ht_api_id", getApiId());
        contentValues.put("ht_name", getHmName());
        contentValues.put("addressId", getAddressId());
        contentValues.put("ht_appl_id", getApplId());
        contentValues.put("ht_appl_name", getApplName());
        contentValues.put("ht_category_name", getCategoryName());
        contentValues.put("ht_stt_entry", getStt_entry());
        contentValues.put("ht_stt_exit", getStt_exit());
        contentValues.put("ht_stt_play", getStt_play());
        contentValues.put("ht_stt_pause", getStt_pause());
        contentValues.put("ht_stt_stop", getStt_stop());
        contentValues.put("ht_stt_resume", getStt_resume());
        return contentValues;
    }

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public String getHmName() {
        return hmName;
    }

    public void setHmName(String hmName) {
        this.hmName = hmName;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getApplId() {
        return applId;
    }

    public void setApplId(int applId) {
        this.applId = applId;
    }

    public int getStt_entry() {
        return stt_entry;
    }

    public void setStt_entry(int stt_entry) {
        this.stt_entry = stt_entry;
    }

    public int getStt_play() {
        return stt_play;
    }

    public void setStt_play(int stt_play) {
        this.stt_play = stt_play;
    }

    public int getStt_stop() {
        return stt_stop;
    }

    public void setStt_stop(int stt_stop) {
        this.stt_stop = stt_stop;
    }

    public int getStt_exit() {
        return stt_exit;
    }

    public void setStt_exit(int stt_exit) {
        this.stt_exit = stt_exit;
    }

    public int getStt_pause() {
        return stt_pause;
    }

    public void setStt_pause(int stt_pause) {
        this.stt_pause = stt_pause;
    }

    public int getStt_resume() {
        return stt_resume;
    }

    public void setStt_resume(int stt_resume) {
        this.stt_resume = stt_resume;
    }

    public String getApplName() {
        return applName;
    }

    public void setApplName(String applName) {
        this.applName = applName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
