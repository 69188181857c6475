/*
 * Represents one address entry taken either from server JSON or from a local table row, and turns
 * it back into a row with getContentValue. Building from JSON also writes four connection settings
 * into shared preferences, so each parsed address overwrites whatever values the previous one
 * stored. The server id is kept as the string apiId under the column "id", while the local key
 * lives in the separate column "addID" and the int field id. Only the Cursor constructor fills id;
 * getContentValue never writes it.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalrino.tools.Preferences;

import org.json.JSONObject;

public class AddressModel {

    private int id ;
    private String addTypeId;
    private String apiId;
    private String name;
    private String subName;
    private String addSecurityCode;
    private String hub_type;
    private int totalHub;
    private String cctv_url, cctv_packagename;
    private int is_disabled;

    /**
     * optString and optInt give "" and 0 for absent keys, so a missing "total_hub" reads as 0
     * hubs. The local id is not in the JSON and stays 0.
     */
    public AddressModel(JSONObject mainObject) {

        setApiId(mainObject.optString("id"));
        setName(mainObject.optString("address_type"));
        setSubName(mainObject.optString("address_postfix"));
        setAddTypeId(mainObject.optString("address_type_id"));
        setAddSecurityCode(mainObject.optString("device_id"));
        setTotalHub(mainObject.optInt("total_hub"));
        setHub_type(mainObject.optString("hub_type"));
        setCctv_url(mainObject.optString("cctv_url"));
        setCctv_url(mainObject.optString("cctv_url"));
        setCctv_packagename(mainObject.optString("android_package_name"));
        setIs_disabled(mainObject.optInt("is_disabled"));

        // Runs on every JSON construction: if the object has no "mqtt_url", an empty string
        // replaces the stored "server_url", and the same holds for the port, user and password
        // keys below.
        Preferences.writeSharedPreferences("server_url", mainObject.optString("mqtt_url"));

        Preferences.writeSharedPreferences("server_port", mainObject.optString("mqtt_port"));

        Preferences.writeSharedPreferences("server_user", mainObject.optString("mqtt_username"));
        Preferences.writeSharedPreferences("server_pass", mainObject.optString("mqtt_password"));
    }

    /**
     * Column names differ from field names here: "addID" fills id, "id" fills apiId, and the name
     * column is spelled "Name" with a capital letter.
     */
    public AddressModel(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("addID")));
        setApiId(cursor.getString(cursor.getColumnIndex("id")));
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setSubName(cursor.getString(cursor.getColumnIndex("subName")));
        setAddTypeId(cursor.getString(cursor.getColumnIndex("addTypeId")));
        setAddSecurityCode(cursor.getString(cursor.getColumnIndex("addSecurityCode")));
        setTotalHub(cursor.getInt(cursor.getColumnIndex("total_hub")));
        setHub_type(cursor.getString(cursor.getColumnIndex("hub_type")));

        setCctv_url(cursor.getString(cursor.getColumnIndex("cctv_url")));
        setCctv_packagename(cursor.getString(cursor.getColumnIndex("cctv_packagename")));
        setIs_disabled(cursor.getInt(cursor.getColumnIndex("is_disabled")));

    }


    public int getId() {
        return id;
    }

    public void setId(int addId) {
        this.id = addId;
    }


    public String getAddTypeId() {
        return addTypeId;
    }

    public void setAddTypeId(String addTypeId) {
        this.addTypeId = addTypeId;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getAddSecurityCode() {
        return addSecurityCode;
    }

    public void setAddSecurityCode(String addSecurityCode) {
        this.addSecurityCode = addSecurityCode;
    }

    public String getHub_type() {
        return hub_type;
    }

    public void setHub_type(String hub_type) {
        this.hub_type = hub_type;
    }

    public int getTotalHub() {
        return totalHub;
    }

    public void setTotalHub(int totalHub) {
        this.totalHub = totalHub;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getCctv_url() {
        return cctv_url;
    }

    public void setCctv_url(String cctv_url) {
        this.cctv_url = cctv_url;
    }

    public String getCctv_packagename() {
        return cctv_packagename;
    }

    public void setCctv_packagename(String cctv_packagename) {
        this.cctv_packagename = cctv_packagename;
    }

    public int getIs_disabled() {
        return is_disabled;
    }

    public void setIs_disabled(int is_disabled) {
        this.is_disabled = is_disabled;
    }

    /**
     * "addID" is left out, so on insert the table supplies the local key and on update the
     * existing key is kept.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put("id",getApiId());
        values.put("Name",getName());
        values.put("subName",getSubName());
        values.put("addTypeId",getAddTypeId());
        values.put("addSecurityCode",getAddSecurityCode());
        values.put("total_hub",getTotalHub());
        values.put("hub_type",getHub_type());
        values.put("cctv_url",getCctv_url());
        values.put("cctv_packagename",getCctv_packagename());
        values.put("is_disabled",getIs_disabled());

        return values;
    }



}
