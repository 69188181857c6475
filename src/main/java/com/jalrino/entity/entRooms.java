/*
 * Holds one room and converts it between a server JSON object, a database row read by column name,
 * and ContentValues for writing. getContentValue writes only the columns the JSON constructor
 * fills, plus All_STT and GRP_STT, which that constructor sets to 1. rID, IsSelected, groupBuzz,
 * groupColor and profilePhoto are therefore only ever read from a cursor. getArrayList turns a
 * whole cursor into a list that is held on the instance and grows with each call.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rooms Entity Class
 */
public class entRooms implements Serializable {

    private String PROFILE_DATA;
    /**
     * Created on the first getArrayList call and reused afterwards, so each call appends to the
     * same list.
     */
    private ArrayList<entRooms> arrayList;
    private Context CONTEXT;
    private int ROOM_Id;
    private String ROOM_NAME;
    private int ROOM_IS_SELECTED;
    private int ROOM_ALL_SIT;
    private int ROOM_GRP_SIT;
    private int GROUP_BUZZ;
    private int GROUP_COLOR;
    private int ROOM_API_Id;
    private int ADDRESS_Id;
    private String ROOM_NUMBER;
    /**
     * Package-private with no setter; getMODULE returns 0 unless code in this package assigns it.
     */
    int MODULE;
    private int MODULE_COUNT;
    private String roomImage;
    private String roomIpAddress;

    /**
     * In-memory selection flag, separate from ROOM_IS_SELECTED (which is read from the IsSelected
     * column); it is never read or written by the database code here.
     */
    private boolean isSelected;
    private int ACTIVE;

    /**
     * Package-private; set from "hub_number" in JSON or the hub_number column, and written back by
     * getContentValue.
     */
    int hub_number;
    int isHidden;
    int isActive;
    /**
     * Only set through setInOtherIp; it is not part of JSON, cursor or ContentValues.
     */
    private boolean isInOtherIp;


    /**
     * Builds a room from the current cursor row
     */
    public entRooms(Cursor cursor) {
        setROOM_Id(cursor.getInt(cursor.getColumnIndex("rID")));
        setROOM_NAME(cursor.getString(cursor.getColumnIndex("RoomName")));
        setROOM_IS_SELECTED(cursor.getInt(cursor.getColumnIndex("IsSelected")));
        setROOM_ALL_SIT(cursor.getInt(cursor.getColumnIndex("All_STT")));
        setROOM_GRP_SIT(cursor.getInt(cursor.getColumnIndex("GRP_STT")));
        setGROUP_BUZZ(cursor.getInt(cursor.getColumnIndex("groupBuzz")));
        setGROUP_COLOR(cursor.getInt(cursor.getColumnIndex("groupColor")));
        setROOM_API_Id(cursor.getInt(cursor.getColumnIndex("id")));
        setROOM_NUMBER(cursor.getString(cursor.getColumnIndex("roomNumber")));
        setADDRESS_Id(cursor.getInt(cursor.getColumnIndex("addressId")));
        setPROFILE_DATA(cursor.getString(cursor.getColumnIndex("profilePhoto")));
        setRoomImage(cursor.getString(cursor.getColumnIndex("roomImage")));
        setRoomIpAddress(cursor.getString(cursor.getColumnIndex("roomIpAddress")));
        setIsHidden(cursor.getInt(cursor.getColumnIndex("roomIsHidden")));
        setHub_number(cursor.getInt(cursor.getColumnIndex("hub_number")));
        setIsActive(cursor.getInt(cursor.getColumnIndex("active")));
    }

    /**
     * Absent keys give 0 or "". The server's "status" becomes isActive, and "address_room_id"
     * becomes the room number string. ROOM_Id stays 0 because JSON carries no local id.
     */
    public entRooms(JSONObject jsonObject) {
        setROOM_API_Id(jsonObject.optInt("id"));
        setROOM_NAME(jsonObject.optString("room_name"));
        setADDRESS_Id(jsonObject.optInt("address_id"));
        setROOM_NUMBER(jsonObject.optString("address_room_id"));
        setRoomImage(jsonObject.optString("room_image"));
        // Both status values start at 1 for server-built rooms; getContentValue writes them to
        // All_STT and GRP_STT.
        setROOM_ALL_SIT(1);
        setROOM_GRP_SIT(1);
        setRoomIpAddress(jsonObject.optString("room_ip_address"));
        setIsHidden(jsonObject.optInt("hide_from_customer"));
        setHub_number(jsonObject.optInt("hub_number"));
        setIsActive(jsonObject.optInt("status"));
    }

    /**
     * Leaves every field at its default, so such an instance can serve as the holder for
     * getArrayList.
     */
    public entRooms(){

    }


    /**
     * Builds one room per row, starting from the first row. For example, a 3-row cursor adds 3
     * rooms; calling again on the same instance with a 2-row cursor leaves 5 in the list. The same
     * list object is returned each time, so callers share it, and the cursor is left past its last
     * row.
     */
    public ArrayList<entRooms> getArrayList(Cursor cursor) {


        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        // Needed because the do-while body runs before any move check; on an empty cursor it would
        // build a room from an invalid position. With 0 rows, the current list is returned
        // unchanged.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entRooms entRooms = new entRooms(cursor);
                arrayList.add(entRooms);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }


    public int getMODULE() {
        return MODULE;
    }

    /**
     * Stores into ACTIVE, which no getter reads; isActive is the field that getContentValue
     * writes.
     */
    public void setACTIVE(int input) {
        this.ACTIVE = input;
    }

    public String getPROFILE_DATA() {
        return PROFILE_DATA;
    }

    public void setPROFILE_DATA(String PROFILE_DATA) {
        this.PROFILE_DATA = PROFILE_DATA;
    }

    public int getMODULE_COUNT() {
        return MODULE_COUNT;
    }

    public void setMODULE_COUNT(int MODULE_COUNT) {
        this.MODULE_COUNT = MODULE_COUNT;
    }

    public int getROOM_GRP_SIT() {
        return ROOM_GRP_SIT;
    }

    public void setROOM_GRP_SIT(int input) {
        this.ROOM_GRP_SIT = input;
    }


    public int getROOM_Id() {
        return ROOM_Id;
    }

    public void setROOM_Id(int input) {
        this.ROOM_Id = input;
    }


    public String getROOM_NAME() {
        return ROOM_NAME;
    }

    public void setROOM_NAME(String input) {
        this.ROOM_NAME = input;
    }


    public int getROOM_IS_SELECTED() {
        return ROOM_IS_SELECTED;
    }

    public void setROOM_IS_SELECTED(int input) {
        this.ROOM_IS_SELECTED = input;
    }


    public int getROOM_ALL_SIT() {
        return ROOM_ALL_SIT;
    }

    public void setROOM_ALL_SIT(int input) {
        this.ROOM_ALL_SIT = input;
    }


    public int getGROUP_BUZZ() {
        return GROUP_BUZZ;
    }

    public void setGROUP_BUZZ(int GROUP_BUZZ) {
        this.GROUP_BUZZ = GROUP_BUZZ;
    }

    public int getGROUP_COLOR() {
        return GROUP_COLOR;
    }

    public void setGROUP_COLOR(int GROUP_COLOR) {
        this.GROUP_COLOR = GROUP_COLOR;
    }

    public int getROOM_API_Id() {
        return ROOM_API_Id;
    }

    public void setROOM_API_Id(int input) {
        this.ROOM_API_Id = input;
    }

    public int getADDRESS_Id() {
        return ADDRESS_Id;
    }

    public void setADDRESS_Id(int input) {
        this.ADDRESS_Id = input;
    }

    public String getROOM_NUMBER() {
        return ROOM_NUMBER;
    }

    public void setROOM_NUMBER(String ROOM_NUMBER) {
        this.ROOM_NUMBER = ROOM_NUMBER;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isInOtherIp() {
        return isInOtherIp;
    }

    public void setInOtherIp(boolean inOtherIp) {
        isInOtherIp = inOtherIp;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getRoomIpAddress() {
        return roomIpAddress;
    }

    public void setRoomIpAddress(String roomIpAddress) {
        this.roomIpAddress = roomIpAddress;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public int getHub_number() {
        return hub_number;
    }

    public void setHub_number(int hub_number) {
        this.hub_number = hub_number;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    /**
     * The map has no rID, so the local id is left out of these values, and IsSelected, groupBuzz,
     * groupColor and profilePhoto are not written either.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put("id", getROOM_API_Id());
        values.put("RoomName", getROOM_NAME());
        values.put("addressId", getADDRESS_Id());
        values.put("roomNumber", getROOM_NUMBER());
        values.put("All_STT", getROOM_ALL_SIT());
        values.put("GRP_STT", getROOM_GRP_SIT());
        values.put("roomImage", getRoomImage());
        values.put("roomIpAddress", getRoomIpAddress());
        values.put("roomIsHidden", getIsHidden());
        values.put("hub_number", getHub_number());
        values.put("active", getIsActive());
        return values;
    }


}
