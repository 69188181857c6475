/*
 * Holds the state and capabilities of one air conditioner and converts it between a server JSON
 * object, a local database row read through a Cursor, and ContentValues for writing that row. The
 * JSON constructor and the Cursor constructor fill the same setters from different key names.
 * getContetValues writes back under the column names the Cursor constructor reads, except aID. The
 * server id becomes AC_API_ID, while AC_Id is filled only from the aID column, so an object built
 * from JSON has AC_Id 0.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class entAC implements Serializable {


    /**
     * Local row id read from the aID column; distinct from AC_API_ID, which holds the server id.
     */
    private int AC_Id;
    /**
     * On/off state, from on_off_stat in JSON and the ACSTT column.
     */
    private int AC_STT;
    /**
     * Set to 1 by the JSON constructor, otherwise read from the IsSelected column.
     */
    private int AC_IS_SELECTED;
    private String AC_NAME;
    private int AC_API_ID;
    /**
     * ROOM_Id and AC_ADDRESS_ID come from room_id and address_id in JSON and from rID and
     * addressId in the database.
     */
    private int ROOM_Id;
    private int AC_ADDRESS_ID;
    /**
     * Stored in the isSync column; the JSON constructor sets it to 1.
     */
    private int AC_IS_SYNC;
    /**
     * The mode fields are strings carried through from JSON or the database without checks; AcWind
     * uses the key ac_wind_name in both.
     */
    private String AcMode;
    private String AcWind;
    private String AutoMode;
    private String CoolMode;
    private String DryMode;
    private String HeatMode;
    private String FanMode;
    private String AcSwing;
    /**
     * Temperatures are whole numbers, and nothing here checks that AcTemp lies between AcMinTemp
     * and AcMaxTemp.
     */
    private int AcTemp;
    private int AcMinTemp;
    private int AcMaxTemp;
    /**
     * Swing fields are ints read from h_swing_status and v_swing_status in JSON and from
     * HorizontalSwing and VerticalSwing in the database.
     */
    private int HorizontalSwing;
    private int VerticalSwing;
    private String AcType;
    /**
     * Timer values are longs passed through from timer_on and timer_off in JSON or the acOnTimer
     * and acOffTimer columns; no unit is applied here.
     */
    private long acOnTimer;
    private long acOffTimer;

    /**
     * Capability flags, one int per feature, copied under the same key name in JSON and in the
     * database.
     */
    private int has_cool_mode;
    private int has_dry_mode;
    private int has_heat_mode;
    private int has_auto_mode;
    private int has_fan_mode;
    private int has_turbo_mode;
    private int has_vertical_swing;
    private int has_horizontal_swing;
    private int has_on_off_button;
    private int has_min_temp;
    private int has_max_temp;
    private Context CONTEXT;

    /**
     * Reads the row the cursor is currently on and neither moves nor closes the cursor. The caller
     * must position it first, for example with moveToFirst or inside a moveToNext loop, and close
     * it afterwards. Each column is looked up by name, so the query is expected to select all of
     * them.
     */
    public entAC(Cursor c) {
        this.setAC_Id(c.getInt(c.getColumnIndex("aID")));
        this.setAC_API_ID(c.getInt(c.getColumnIndex("apiId")));
        this.setROOM_Id(c.getInt(c.getColumnIndex("rID")));
        this.setAC_ADDRESS_ID(c.getInt(c.getColumnIndex("addressId")));
        this.setAC_NAME(c.getString(c.getColumnIndex("ACName")));
        this.setAC_STT(c.getInt(c.getColumnIndex("ACSTT")));
        this.setAcMode(c.getString(c.getColumnIndex("AcMode")));
        this.setAcWind(c.getString(c.getColumnIndex("ac_wind_name")));
        this.setAutoMode(c.getString(c.getColumnIndex("AutoMode")));
        this.setCoolMode(c.getString(c.getColumnIndex("CoolMode")));
        this.setDryMode(c.getString(c.getColumnIndex("DryMode")));
        this.setHeatMode(c.getString(c.getColumnIndex("HeatMode")));
        this.setFanMode(c.getString(c.getColumnIndex("FanMode")));
        this.setAcSwing(c.getString(c.getColumnIndex("AcSwing")));
        this.setAcTemp(c.getInt(c.getColumnIndex("AcTemp")));
        this.setAcMinTemp(c.getInt(c.getColumnIndex("AcMinTemp")));
        this.setAcMaxTemp(c.getInt(c.getColumnIndex("AcMaxTemp")));
        this.setHorizontalSwing(c.getInt(c.getColumnIndex("HorizontalSwing")));
        this.setVerticalSwing(c.getInt(c.getColumnIndex("VerticalSwing")));
        this.setAcType(c.getString(c.getColumnIndex("acType")));
        this.setAC_IS_SELECTED(c.getInt(c.getColumnIndex("IsSelected")));
        this.setAC_IS_SYNC(c.getInt(c.getColumnIndex("isSync")));
        this.setAcOnTimer(c.getLong(c.getColumnIndex("acOnTimer")));
        this.setAcOffTimer(c.getLong(c.getColumnIndex("acOffTimer")));

        this.setHas_cool_mode(c.getInt(c.getColumnIndex("has_cool_mode")));
        this.setHas_dry_mode(c.getInt(c.getColumnIndex("has_dry_mode")));
        this.setHas_heat_mode(c.getInt(c.getColumnIndex("has_heat_mode")));
        this.setHas_auto_mode(c.getInt(c.getColumnIndex("has_auto_mode")));
        this.setHas_fan_mode(c.getInt(c.getColumnIndex("has_fan_mode")));
        this.setHas_turbo_mode(c.getInt(c.getColumnIndex("has_turbo_mode")));
        this.setHas_vertical_swing(c.getInt(c.getColumnIndex("has_vertical_swing")));
        this.setHas_horizontal_swing(c.getInt(c.getColumnIndex("has_horizontal_swing")));
        this.setHas_on_off_button(c.getInt(c.getColumnIndex("has_on_off_button")));
        this.setHas_min_temp(c.getInt(c.getColumnIndex("has_min_temp")));
        this.setHas_max_temp(c.getInt(c.getColumnIndex("has_max_temp")));

    }


    /**
     * Leaves every field at its default of 0 or null, for callers that fill it through setters.
     */
    public entAC() {

    }

    /**
     * Fills fields from a server JSON object; optInt and optLong give 0 for a missing key, so an
     * absent flag or temperature reads as 0. The JSON id goes to AC_API_ID, and AC_Id is not set.
     */
    public entAC(JSONObject json) {
        this.setAC_API_ID(json.optInt("id"));
        this.setROOM_Id(json.optInt("room_id"));
        this.setAC_ADDRESS_ID(json.optInt("address_id"));
        this.setAC_NAME(json.optString("ac_name"));
        this.setAC_STT(json.optInt("on_off_stat"));
        this.setAcMode(json.optString("ac_mode"));
        this.setAcWind(json.optString("ac_wind_name"));
        this.setAutoMode(json.optString("auto_mode"));
        this.setCoolMode(json.optString("cool_mode"));
        this.setDryMode(json.optString("dry_mode"));
        this.setHeatMode(json.optString("heat_mode"));
        this.setFanMode(json.optString("fan_mode"));
        this.setAcSwing(json.optString("ac_swing"));
        this.setAcTemp(json.optInt("ac_temp"));
        // Max is read before min here, the reverse of the Cursor constructor; the order has no
        // effect because each setter only stores its value.
        this.setAcMaxTemp(json.optInt("ac_max_temp"));
        this.setAcMinTemp(json.optInt("ac_min_temp"));
        this.setHorizontalSwing(json.optInt("h_swing_status"));
        this.setVerticalSwing(json.optInt("v_swing_status"));
        this.setAcType(json.optString("ac_type"));
        this.setAcOnTimer(json.optLong("timer_on"));
        this.setAcOffTimer(json.optLong("timer_off"));

        this.setHas_cool_mode(json.optInt("has_cool_mode"));
        this.setHas_dry_mode(json.optInt("has_dry_mode"));
        this.setHas_heat_mode(json.optInt("has_heat_mode"));
        this.setHas_auto_mode(json.optInt("has_auto_mode"));
        this.setHas_fan_mode(json.optInt("has_fan_mode"));
        this.setHas_turbo_mode(json.optInt("has_turbo_mode"));
        this.setHas_vertical_swing(json.optInt("has_vertical_swing"));
        this.setHas_horizontal_swing(json.optInt("has_horizontal_swing"));
        this.setHas_on_off_button(json.optInt("has_on_off_button"));
        this.setHas_min_temp(json.optInt("has_min_temp"));
        this.setHas_max_temp(json.optInt("has_max_temp"));

        // An object from the server is marked selected and synced, so a row written from it
        // carries IsSelected 1 and isSync 1.
        this.setAC_IS_SELECTED(1);
        this.setAC_IS_SYNC(1);
    }

    public int getROOM_Id() {
        return ROOM_Id;
    }

    public void setROOM_Id(int rOOM_Id) {
        ROOM_Id = rOOM_Id;
    }

    public int getAC_Id() {
        return AC_Id;
    }

    public void setAC_Id(int aC_Id) {
        AC_Id = aC_Id;
    }

    public int getAC_STT() {
        return AC_STT;
    }

    public void setAC_STT(int aC_STT) {
        AC_STT = aC_STT;
    }

    public int getAC_IS_SELECTED() {
        return AC_IS_SELECTED;
    }

    public void setAC_IS_SELECTED(int aC_IS_SELECTED) {
        AC_IS_SELECTED = aC_IS_SELECTED;
    }

    public String getAC_NAME() {
        return AC_NAME;
    }

    public void setAC_NAME(String aC_NAME) {
        AC_NAME = aC_NAME;
    }

    public int getAC_API_ID() {
        return AC_API_ID;
    }

    public void setAC_API_ID(int aC_API_ID) {
        AC_API_ID = aC_API_ID;
    }

    public int getAC_ADDRESS_ID() {
        return AC_ADDRESS_ID;
    }

    public void setAC_ADDRESS_ID(int aC_ADDRESS_ID) {
        AC_ADDRESS_ID = aC_ADDRESS_ID;
    }

    public int getAC_IS_SYNC() {
        return AC_IS_SYNC;
    }

    public void setAC_IS_SYNC(int aC_IS_SYNC) {
        AC_IS_SYNC = aC_IS_SYNC;
    }

    public String getAcMode() {
        return AcMode;
    }

    public void setAcMode(String acMode) {
        AcMode = acMode;
    }

    public String getAcWind() {
        return AcWind;
    }

    public void setAcWind(String acWind) {
        AcWind = acWind;
    }

    public String getAutoMode() {
        return AutoMode;
    }

    public void setAutoMode(String autoMode) {
        AutoMode = autoMode;
    }

    public String getCoolMode() {
        return CoolMode;
    }

    public void setCoolMode(String coolMode) {
        CoolMode = coolMode;
    }

    public String getDryMode() {
        return DryMode;
    }

    public void setDryMode(String dryMode) {
        DryMode = dryMode;
    }

    public String getHeatMode() {
        return HeatMode;
    }

    public void setHeatMode(String heatMode) {
        HeatMode = heatMode;
    }

    public String getFanMode() {
        return FanMode;
    }

    public void setFanMode(String fanMode) {
        FanMode = fanMode;
    }

    public String getAcSwing() {
        return AcSwing;
    }

    public void setAcSwing(String acSwing) {
        AcSwing = acSwing;
    }

    public int getAcTemp() {
        return AcTemp;
    }

    public void setAcTemp(int acTemp) {
        AcTemp = acTemp;
    }

    public int getAcMinTemp() {
        return AcMinTemp;
    }

    public void setAcMinTemp(int acMinTemp) {
        AcMinTemp = acMinTemp;
    }

    public int getAcMaxTemp() {
        return AcMaxTemp;
    }

    public void setAcMaxTemp(int acMaxTemp) {
        AcMaxTemp = acMaxTemp;
    }

    public int getHorizontalSwing() {
        return HorizontalSwing;
    }

    public void setHorizontalSwing(int horizontalSwing) {
        HorizontalSwing = horizontalSwing;
    }

    public int getVerticalSwing() {
        return VerticalSwing;
    }

    public void setVerticalSwing(int verticalSwing) {
        VerticalSwing = verticalSwing;
    }

    public String getAcType() {
        return AcType;
    }

    public void setAcType(String acType) {
        AcType = acType;
    }

    public long getAcOnTimer() {
        return acOnTimer;
    }

    public void setAcOnTimer(long acOnTimer) {
        this.acOnTimer = acOnTimer;
    }

    public long getAcOffTimer() {
        return acOffTimer;
    }

    public void setAcOffTimer(long acOffTimer) {
        this.acOffTimer = acOffTimer;
    }

    public int getHas_cool_mode() {
        return has_cool_mode;
    }

    public void setHas_cool_mode(int has_cool_mode) {
        this.has_cool_mode = has_cool_mode;
    }

    public int getHas_dry_mode() {
        return has_dry_mode;
    }

    public void setHas_dry_mode(int has_dry_mode) {
        this.has_dry_mode = has_dry_mode;
    }

    public int getHas_heat_mode() {
        return has_heat_mode;
    }

    public void setHas_heat_mode(int has_heat_mode) {
        this.has_heat_mode = has_heat_mode;
    }

    public int getHas_auto_mode() {
        return has_auto_mode;
    }

    public void setHas_auto_mode(int has_auto_mode) {
        this.has_auto_mode = has_auto_mode;
    }

    public int getHas_fan_mode() {
        return has_fan_mode;
    }

    public void setHas_fan_mode(int has_fan_mode) {
        this.has_fan_mode = has_fan_mode;
    }

    public int getHas_turbo_mode() {
        return has_turbo_mode;
    }

    public void setHas_turbo_mode(int has_turbo_mode) {
        this.has_turbo_mode = has_turbo_mode;
    }

    public int getHas_vertical_swing() {
        return has_vertical_swing;
    }

    public void setHas_vertical_swing(int has_vertical_swing) {
        this.has_vertical_swing = has_vertical_swing;
    }

    public int getHas_horizontal_swing() {
        return has_horizontal_swing;
    }

    public void setHas_horizontal_swing(int has_horizontal_swing) {
        this.has_horizontal_swing = has_horizontal_swing;
    }

    public int getHas_on_off_button() {
        return has_on_off_button;
    }

    public void setHas_on_off_button(int has_on_off_button) {
        this.has_on_off_button = has_on_off_button;
    }

    public int getHas_min_temp() {
        return has_min_temp;
    }

    public void setHas_min_temp(int has_min_temp) {
        this.has_min_temp = has_min_temp;
    }

    public int getHas_max_temp() {
        return has_max_temp;
    }

    public void setHas_max_temp(int has_max_temp) {
        this.has_max_temp = has_max_temp;
    }

    /**
     * Builds the values for one row under the columns the Cursor constructor reads, so a written
     * row reads back with the same values apart from AC_Id. aID is not put, so the local id is not
     * part of the written values. The order of the puts has no effect on the result, since
     * ContentValues is keyed by column name.
     */
    public ContentValues getContetValues() {
        ContentValues cv = new ContentValues();

        cv.put("apiId", this.getAC_API_ID());
        cv.put("addressId", this.getAC_ADDRESS_ID());
        cv.put("rID", this.getROOM_Id());
        cv.put("ACSTT", this.getAC_STT());
        cv.put("AcMode", this.getAcMode());
        cv.put("ac_wind_name", this.getAcWind());
        cv.put("AutoMode", this.getAutoMode());
        cv.put("CoolMode", this.getCoolMode());
        cv.put("DryMode", this.getDryMode());
        cv.put("HeatMode", this.getHeatMode());
        cv.put("FanMode", this.getFanMode());
        cv.put("AcSwing", this.getAcSwing());
        cv.put("AcTemp", this.getAcTemp());
        cv.put("AcMinTemp", this.getAcMinTemp());
        cv.put("AcMaxTemp", this.getAcMaxTemp());
        cv.put("HorizontalSwing", this.getHorizontalSwing());
        cv.put("VerticalSwing", this.getVerticalSwing());
        cv.put("acType", this.getAcType());
        cv.put("IsSelected", this.getAC_IS_SELECTED());
        cv.put("isSync", this.getAC_IS_SYNC());
        cv.put("ACName", this.getAC_NAME());

        cv.put("has_cool_mode", this.getHas_cool_mode());
        cv.put("has_dry_mode", this.getHas_dry_mode());
        cv.put("has_heat_mode", this.getHas_heat_mode());
        cv.put("has_auto_mode", this.getHas_auto_mode());
        cv.put("has_fan_mode", this.getHas_fan_mode());
        cv.put("has_turbo_mode", this.getHas_turbo_mode());
        cv.put("has_vertical_swing", this.getHas_vertical_swing());
        cv.put("has_horizontal_swing", this.getHas_horizontal_swing());
        cv.put("has_on_off_button", this.getHas_on_off_button());
        cv.put("has_min_temp", this.getHas_min_temp());
        cv.put("has_max_temp", this.getHas_max_temp());

        // Timers are put as longs, matching the getLong reads in the Cursor constructor.
        cv.put("acOnTimer", this.getAcOnTimer());
        cv.put("acOffTimer", this.getAcOffTimer());

        return cv;
    }
}
