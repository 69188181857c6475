/*
 * Holds one module's state and converts it between three forms: a server JSON object read by the
 * first constructor, a local database row read by the cursor constructor and written by
 * getContentValueInsert, and a Gson JsonObject built by getSyncData. getSyncData sends status,
 * dimmer and colour back under the same keys the JSON constructor reads. The cursor constructor
 * expects the cursor to be positioned on a row already, and getArrayList walks a whole cursor
 * through it. The JSON path leaves id, isSync and the room name fields at their defaults, since
 * only the database supplies those.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModuleModel {
    private int id;
    private String apiId;
    private int roomId;
    private String number;
    private String name;
    private int backLightColor;
    private int backLightDimmer;
    private int onOrOff;
    /**
     * Created on the first getArrayList call and kept on this instance, so each later call appends
     * to the same list.
     */
    private ArrayList<ModuleModel> moduleList;
    private String roomName;
    private String roomNumber;
    private int isSync;

    /**
     * Missing keys become "" for strings and 0 for ints through optString and optInt, so an absent
     * module_status reads as 0.
     */
    public ModuleModel(JSONObject json) {
        setApiId(json.optString("id"));
        setRoomId(json.optInt("room_id"));
        setName(json.optString("module_name"));
        setNumber(json.optString("room_module_id"));
        setBackLightColor(json.optInt("back_light_color"));
        setBackLightDimmer(json.optInt("back_light_dimmer"));
        setOnOrOff(json.optInt("module_status"));
    }

    /**
     * Reads the cursor's current row. RoomName and roomNumber are read only when isRecieved is
     * true; otherwise roomName and roomNumber stay null.
     */
    public ModuleModel(Cursor io, boolean isRecieved) {
        setId(io.getInt(io.getColumnIndex("mID")));
        setApiId(io.getString(io.getColumnIndex("id")));
        setNumber(io.getString(io.getColumnIndex("number")));
        setName(io.getString(io.getColumnIndex("Name")));
        setBackLightColor(io.getInt(io.getColumnIndex("backLightColor")));
        setBackLightDimmer(io.getInt(io.getColumnIndex("backLightDimmer")));
        setOnOrOff(io.getInt(io.getColumnIndex("onOrOff")));
        setRoomId(io.getInt(io.getColumnIndex("rID")));
        setIsSync(io.getInt(io.getColumnIndex("isSync")));
        if (isRecieved) {
            setRoomName(io.getString(io.getColumnIndex("RoomName")));
            setRoomNumber(io.getString(io.getColumnIndex("roomNumber")));
        }
    }

    public ModuleModel() { }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getBackLightColor() {
        return backLightColor;
    }

    public void setBackLightColor(int backLightColor) {
        this.backLightColor = backLightColor;
    }

    public int getBackLightDimmer() {
        return backLightDimmer;
    }

    public void setBackLightDimmer(int backLightDimmer) {
        this.backLightDimmer = backLightDimmer;
    }

    public int getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(int onOrOff) {
        this.onOrOff = onOrOff;
    }

    /**
     * Leaves out mID, RoomName and roomNumber, and always stores isSync as 1 whatever the field
     * holds.
     */
    public ContentValues getContentValueInsert() {
        ContentValues cv = new ContentValues();
        cv.put("id", getApiId());
        cv.put("Name", getName());
        cv.put("number", getNumber());
        cv.put("rID", getRoomId());
        cv.put("backLightColor", getBackLightColor());
        cv.put("backLightDimmer", getBackLightDimmer());
        cv.put("onOrOff", getOnOrOff());
        cv.put("isSync", 1);
        return cv;
    }

    public ArrayList<ModuleModel> getArrayList(Cursor io) {
        if (moduleList == null) {
            moduleList = new ArrayList<>();
        }

        // An empty cursor skips the loop and returns the list as it stands. For example, two calls
        // on a three-row cursor return one list of six models.
        if (io.getCount() > 0) {
            io.moveToFirst();
            do {
                // Passes false, so models built here never carry a room name or number.
                moduleList.add(new ModuleModel(io, false));
            } while (io.moveToNext());
        }
        return moduleList;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    /**
     * Uses the same keys the JSON constructor reads, so id, module_status, back_light_dimmer and
     * back_light_color round-trip. Name, number and room are not sent.
     */
    public JsonObject getSyncData() {
        JsonObject js = new JsonObject();
        js.addProperty("id", getApiId());
        js.addProperty("module_status", getOnOrOff());
        js.addProperty("back_light_dimmer", getBackLightDimmer());
        js.addProperty("back_light_color", getBackLightColor());
        return js;
    }
}
