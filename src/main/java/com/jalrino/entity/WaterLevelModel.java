/*
 * Carries water tank readings and the house and apartment details they belong to. It converts
 * between a server JSON object, ContentValues for a local table and a Cursor over that table. The
 * JSON constructor followed by getContentValues stores a download, and the Cursor constructor
 * reads back the same seventeen columns. Levels, capacity and usage are kept as strings exactly as
 * received, so no numeric parsing or range check happens here. WATER_L_ID and W_USER_NAME are
 * outside all three conversions and change only through their setters.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class WaterLevelModel {
    /**
     * Not read from JSON or the cursor and not written to ContentValues, so it stays 0 unless
     * setWATER_L_ID is called.
     */
    private int WATER_L_ID;
    /**
     * Server identifier from the JSON key "id", stored in the "waterLApiId" column.
     */
    private int WATER_L_API_ID;
    private int W_UGT_ID;
    private int W_TRT_ID;
    private int W_APPARTMENT_ID;
    private int W_FLOOR_NO;
    private int W_NO_OF_HOUSE;

    private String W_BLOCK;
    private String W_UGT_NO;
    private String W_TRT_NO;
    /**
     * Kept as text: optString turns a JSON number such as 500 into the string "500", and a missing
     * key gives an empty string.
     */
    private String W_TANK_CAPACITY;
    private String W_TOTAL_USED;
    /**
     * The high and low marks are strings as well, so any numeric comparison with
     * W_CURRENT_AVAILABLE has to parse them first.
     */
    private String W_HIGH_LEVEL;
    private String W_LOW_LEVEL;
    private String W_CURRENT_AVAILABLE;
    private String W_TANK_SHAPE;
    private String W_HOUSE_TYPE;
    /**
     * Filled only through setW_USER_NAME; no constructor sets it and getContentValues does not
     * write it.
     */
    private String W_USER_NAME;
    private String W_HOUSE_NO;

    /**
     * Maps snake_case JSON keys to fields, reading the apartment id from "appartment_id" with that
     * spelling. Int fields fall back to 0 and string fields to an empty string when a key is
     * absent.
     */
    public WaterLevelModel(JSONObject object) {

        this.setWATER_L_API_ID(object.optInt("id"));
        this.setW_BLOCK(object.optString("block"));
        this.setW_UGT_ID(object.optInt("underground_tank_id"));
        this.setW_UGT_NO(object.optString("underground_tank_no"));
        this.setW_TRT_ID(object.optInt("terrace_tank_id"));
        this.setW_TRT_NO(object.optString("terrace_tank_no"));
        this.setW_TANK_CAPACITY(object.optString("tank_capacity"));
        this.setW_TOTAL_USED(object.optString("total_used"));
        this.setW_HIGH_LEVEL(object.optString("high_level"));
        this.setW_LOW_LEVEL(object.optString("low_level"));
        this.setW_CURRENT_AVAILABLE(object.optString("current_available"));
        this.setW_TANK_SHAPE(object.optString("tank_shape"));
        this.setW_APPARTMENT_ID(object.optInt("appartment_id"));
        this.setW_FLOOR_NO(object.optInt("floor_no"));
        this.setW_NO_OF_HOUSE(object.optInt("no_of_house"));
        this.setW_HOUSE_NO(object.optString("house_no"));
        this.setW_HOUSE_TYPE(object.optString("house_type"));

    }

    /**
     * Writes seventeen columns, "waterLApiId" plus sixteen lowercase names with a "w_" prefix.
     * These names must match the Cursor constructor, or a stored value will not be read back.
     */
    public ContentValues getContentValues() {

        ContentValues clv = new ContentValues();
        clv.put("waterLApiId", this.getWATER_L_API_ID());
        clv.put("w_block", this.getW_BLOCK());
        clv.put("w_ugt_id", this.getW_UGT_ID());
        clv.put("w_ugt_no", this.getW_UGT_NO());
        clv.put("w_trt_id", this.getW_TRT_ID());
        clv.put("w_trt_no", this.getW_TRT_NO());
        clv.put("w_tank_capacity", this.getW_TANK_CAPACITY());
        clv.put("w_total_used", this.getW_TOTAL_USED());
        clv.put("w_high_level", this.getW_HIGH_LEVEL());
        clv.put("w_low_level", this.getW_LOW_LEVEL());
        clv.put("w_current_available", this.getW_CURRENT_AVAILABLE());
        clv.put("w_tank_shape", this.getW_TANK_SHAPE());
        clv.put("w_appartment_id", this.getW_APPARTMENT_ID());
        clv.put("w_floor_no", this.getW_FLOOR_NO());
        clv.put("w_no_of_house", this.getW_NO_OF_HOUSE());
        clv.put("w_house_no", this.getW_HOUSE_NO());
        clv.put("w_house_type", this.getW_HOUSE_TYPE());
        return clv;
    }

    /**
     * Reads the cursor's current row, so all seventeen column names must be in the projection.
     * WATER_L_ID and W_USER_NAME are left unset.
     */
    public WaterLevelModel(Cursor cursor) {

        setWATER_L_API_ID(cursor.getInt(cursor.getColumnIndex("waterLApiId")));
        setW_BLOCK(cursor.getString(cursor.getColumnIndex("w_block")));
        setW_UGT_ID(cursor.getInt(cursor.getColumnIndex("w_ugt_id")));
        setW_UGT_NO(cursor.getString(cursor.getColumnIndex("w_ugt_no")));
        setW_TRT_ID(cursor.getInt(cursor.getColumnIndex("w_trt_id")));
        setW_TRT_NO(cursor.getString(cursor.getColumnIndex("w_trt_no")));
        setW_TANK_CAPACITY(cursor.getString(cursor.getColumnIndex("w_tank_capacity")));
        setW_TOTAL_USED(cursor.getString(cursor.getColumnIndex("w_total_used")));
        setW_HIGH_LEVEL(cursor.getString(cursor.getColumnIndex("w_high_level")));
        setW_LOW_LEVEL(cursor.getString(cursor.getColumnIndex("w_low_level")));
        setW_CURRENT_AVAILABLE(cursor.getString(cursor.getColumnIndex("w_current_available")));
        setW_TANK_SHAPE(cursor.getString(cursor.getColumnIndex("w_tank_shape")));
        setW_APPARTMENT_ID(cursor.getInt(cursor.getColumnIndex("w_appartment_id")));
        setW_FLOOR_NO(cursor.getInt(cursor.getColumnIndex("w_floor_no")));
        // Integer columns come back through getInt, so the floor number and house count are whole
        // numbers while the tank figures stay strings.
        setW_NO_OF_HOUSE(cursor.getInt(cursor.getColumnIndex("w_no_of_house")));
        setW_HOUSE_NO(cursor.getString(cursor.getColumnIndex("w_house_no")));
        setW_HOUSE_TYPE(cursor.getString(cursor.getColumnIndex("w_house_type")));

    }

    public int getWATER_L_ID() {
        return WATER_L_ID;
    }

    public void setWATER_L_ID(int WATER_L_ID) {
        this.WATER_L_ID = WATER_L_ID;
    }

    public int getWATER_L_API_ID() {
        return WATER_L_API_ID;
    }

    public void setWATER_L_API_ID(int WATER_L_API_ID) {
        this.WATER_L_API_ID = WATER_L_API_ID;
    }

    public int getW_UGT_ID() {
        return W_UGT_ID;
    }

    public void setW_UGT_ID(int w_UGT_ID) {
        W_UGT_ID = w_UGT_ID;
    }

    public int getW_TRT_ID() {
        return W_TRT_ID;
    }

    public void setW_TRT_ID(int w_TRT_ID) {
        W_TRT_ID = w_TRT_ID;
    }

    public int getW_APPARTMENT_ID() {
        return W_APPARTMENT_ID;
    }

    public void setW_APPARTMENT_ID(int w_APPARTMENT_ID) {
        W_APPARTMENT_ID = w_APPARTMENT_ID;
    }

    public int getW_FLOOR_NO() {
        return W_FLOOR_NO;
    }

    public void setW_FLOOR_NO(int w_FLOOR_NO) {
        W_FLOOR_NO = w_FLOOR_NO;
    }

    public int getW_NO_OF_HOUSE() {
        return W_NO_OF_HOUSE;
    }

    public void setW_NO_OF_HOUSE(int w_NO_OF_HOUSE) {
        W_NO_OF_HOUSE = w_NO_OF_HOUSE;
    }

    public String getW_BLOCK() {
        return W_BLOCK;
    }

    public void setW_BLOCK(String w_BLOCK) {
        W_BLOCK = w_BLOCK;
    }

    public String getW_UGT_NO() {
        return W_UGT_NO;
    }

    public void setW_UGT_NO(String w_UGT_NO) {
        W_UGT_NO = w_UGT_NO;
    }

    public String getW_TRT_NO() {
        return W_TRT_NO;
    }

    public void setW_TRT_NO(String w_TRT_NO) {
        W_TRT_NO = w_TRT_NO;
    }

    public String getW_TANK_CAPACITY() {
        return W_TANK_CAPACITY;
    }

    public void setW_TANK_CAPACITY(String w_TANK_CAPACITY) {
        W_TANK_CAPACITY = w_TANK_CAPACITY;
    }

    public String getW_TOTAL_USED() {
        return W_TOTAL_USED;
    }

    public void setW_TOTAL_USED(String w_TOTAL_USED) {
        W_TOTAL_USED = w_TOTAL_USED;
    }

    public String getW_HIGH_LEVEL() {
        return W_HIGH_LEVEL;
    }

    public void setW_HIGH_LEVEL(String w_HIGH_LEVEL) {
        W_HIGH_LEVEL = w_HIGH_LEVEL;
    }

    public String getW_LOW_LEVEL() {
        return W_LOW_LEVEL;
    }

    public void setW_LOW_LEVEL(String w_LOW_LEVEL) {
        W_LOW_LEVEL = w_LOW_LEVEL;
    }

    public String getW_CURRENT_AVAILABLE() {
        return W_CURRENT_AVAILABLE;
    }

    public void setW_CURRENT_AVAILABLE(String w_CURRENT_AVAILABLE) {
        W_CURRENT_AVAILABLE = w_CURRENT_AVAILABLE;
    }

    public String getW_TANK_SHAPE() {
        return W_TANK_SHAPE;
    }

    public void setW_TANK_SHAPE(String w_TANK_SHAPE) {
        W_TANK_SHAPE = w_TANK_SHAPE;
    }

    public String getW_HOUSE_TYPE() {
        return W_HOUSE_TYPE;
    }

    public void setW_HOUSE_TYPE(String w_HOUSE_TYPE) {
        W_HOUSE_TYPE = w_HOUSE_TYPE;
    }

    /**
     * Returns null unless setW_USER_NAME was called first.
     */
    public String getW_USER_NAME() {
        return W_USER_NAME;
    }

    public void setW_USER_NAME(String w_USER_NAME) {
        W_USER_NAME = w_USER_NAME;
    }

    public String getW_HOUSE_NO() {
        return W_HOUSE_NO;
    }

    public void setW_HOUSE_NO(String w_HOUSE_NO) {
        W_HOUSE_NO = w_HOUSE_NO;
    }
}
