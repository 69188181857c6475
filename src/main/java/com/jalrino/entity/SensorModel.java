/*
 * Converts a sensor record between a server JSON object, a local database row read through a
 * Cursor, and ContentValues for writing that row. Records built from JSON are marked unsynced with
 * an empty alert, while records read from the database keep isSync at its default of 1. The caller
 * of getContentValues chooses the sync value written, so the isSync field never reaches the
 * database through this class. Column names must match between the Cursor constructor and
 * getContentValues, including the "applianeId" and "applianeName" spellings.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SensorModel {

    private int sensorApiId;
    private int sensorId;
    private int addressId;
    private String addrRoomId;
    private int roomId;
    private int applianceId;

    /**
     * Stored as an int taken straight from "is_enable" or the "isEnable" column, with no check on
     * its value.
     */
    private int isEnable;
    private String sensorName;
    private String sensorImage;
    private String sensorNumber;
    private String sensorLocation;

    private String roomName;
    private String applianceName;
    /**
     * Defaults to 1 and is not read by the Cursor constructor, so only the JSON constructor or
     * setIsSync change it.
     */
    private int isSync = 1;
    private String actionValue;

    /**
     * Has no JSON key; the JSON constructor sets it to an empty string, and only the database
     * column carries a stored value.
     */
    private String sensorAlert;

    /**
     * Reads fifteen columns from the cursor's current row, every one that getContentValues writes
     * except "isSync". Each name must exist in the query's projection.
     */
    public SensorModel(Cursor cursor) {

        setSensorApiId(cursor.getInt(cursor.getColumnIndex("sensorApiId")));
        setSensorId(cursor.getInt(cursor.getColumnIndex("sensorId")));
        setSensorName(cursor.getString(cursor.getColumnIndex("sensorName")));
        setSensorImage(cursor.getString(cursor.getColumnIndex("sensorImage")));
        setSensorNumber(cursor.getString(cursor.getColumnIndex("sensorNumber")));
        setSensorLocation(cursor.getString(cursor.getColumnIndex("sensorLocation")));
        setIsEnable(cursor.getInt(cursor.getColumnIndex("isEnable")));
        setAddressId(cursor.getInt(cursor.getColumnIndex("addressId")));
        setAddrRoomId(cursor.getString(cursor.getColumnIndex("addrRoomId")));
        setRoomId(cursor.getInt(cursor.getColumnIndex("roomId")));
        // The key is spelled "applianeId" here and in getContentValues; changing one without the
        // other splits reading from writing.
        setApplianceId(cursor.getInt(cursor.getColumnIndex("applianeId")));
        setActionValue(cursor.getString(cursor.getColumnIndex("actionValue")));
        setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
        setApplianceName(cursor.getString(cursor.getColumnIndex("applianeName")));
        setSensorAlert(cursor.getString(cursor.getColumnIndex("sensorAlert")));
    }

    /**
     * Missing keys give 0 for int fields and an empty string for string fields because optInt and
     * optString are used. The server key "id" maps to sensorApiId, "sensor_id" to sensorId, and
     * the appliance id comes from "module_appliance_id".
     */
    public SensorModel(JSONObject object) {
        setSensorApiId(object.optInt("id"));
        setSensorId(object.optInt("sensor_id"));
        setSensorName(object.optString("sensor_name"));
        setSensorImage(object.optString("sensor_image"));
        setSensorNumber(object.optString("sensor_no"));
        setSensorLocation(object.optString("sensor_location"));
        setActionValue(object.optString("action_value"));
        setIsEnable(object.optInt("is_enable"));
        setAddressId(object.optInt("address_id"));
        setAddrRoomId(object.optString("address_room_id"));
        setRoomId(object.optInt("room_id"));
        setRoomName(object.optString("room_name"));
        setApplianceId(object.optInt("module_appliance_id"));
        setApplianceName(object.optString("appliance_name"));
        // Clears any alert and flags the object as not yet synced, whatever the JSON holds.
        setSensorAlert("");
        setIsSync(0);

    }


    /**
     * Writes sixteen columns; the "isSync" column takes isSyncCUD, so passing 0 stores 0 even when
     * getIsSync returns 1.
     */
    public ContentValues getContentValues(int isSyncCUD) {
        ContentValues clv = new ContentValues();
        clv.put("sensorApiId", getSensorApiId());
        clv.put("sensorId", getSensorId());
        clv.put("sensorName", getSensorName());
        clv.put("sensorImage", getSensorImage());
        clv.put("sensorNumber", getSensorNumber());
        clv.put("sensorLocation", getSensorLocation());
        clv.put("actionValue", getActionValue());
        clv.put("addressId", getAddressId());
        clv.put("addrRoomId", getAddrRoomId());
        clv.put("roomName", getRoomName());
        clv.put("applianeName", getApplianceName());
        clv.put("roomId", getRoomId());
        clv.put("applianeId", getApplianceId());
        clv.put("isEnable", getIsEnable());
        clv.put("sensorAlert", getSensorAlert());
        clv.put("isSync", isSyncCUD);
        return clv;
    }

    public int getSensorApiId() {
        return sensorApiId;
    }

    public void setSensorApiId(int sensorApiId) {
        this.sensorApiId = sensorApiId;
    }

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getAddrRoomId() {
        return addrRoomId;
    }

    public void setAddrRoomId(String addrRoomId) {
        this.addrRoomId = addrRoomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(int applianceId) {
        this.applianceId = applianceId;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getSensorImage() {
        return sensorImage;
    }

    public void setSensorImage(String sensorImage) {
        this.sensorImage = sensorImage;
    }

    public String getSensorNumber() {
        return sensorNumber;
    }

    public void setSensorNumber(String sensorNumber) {
        this.sensorNumber = sensorNumber;
    }

    public String getSensorLocation() {
        return sensorLocation;
    }

    public void setSensorLocation(String sensorLocation) {
        this.sensorLocation = sensorLocation;
    }


    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getSensorAlert() {
        return sensorAlert;
    }

    public void setSensorAlert(String sensorAlert) {
        this.sensorAlert = sensorAlert;
    }

}
