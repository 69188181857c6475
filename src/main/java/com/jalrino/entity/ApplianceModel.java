/*
 * Holds one appliance's state and converts it between three forms: server JSON (the JSONObject
 * constructor and getSyncData), local database rows (the Cursor constructor and the two
 * ContentValues builders) and a string map from notifications (setNotificationData). The server
 * forms use snake_case keys such as timer_start_one, while the database uses camelCase columns
 * such as timerStartOne, so renaming a field means editing every mapping. The JSON and
 * notification paths replace empty timers, empty week days and zero colour channels with defaults.
 * The cursor path copies values as stored. isSelected, isExpand and isRefresh are never touched by
 * any conversion and hold only what callers set through their setters.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.jalrino.tools.Utils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class ApplianceModel implements Serializable {

    /**
     * id is set only by the cursor constructor, from column aID, and neither ContentValues builder
     * nor getSyncData writes it. apiId is the server's id: it is read from "id" in JSON, in the
     * notification map and in the cursor, and written back under "id".
     */
    private int id,apiId;

    private int moduleId;

    private int roomId;

    private String name;

    private String mainName;

    private String number;

    private int onOrOff;

    private int dim;

    /**
     * Timers are kept as strings. The JSON and notification paths store "0000" when one is empty,
     * but the cursor path keeps whatever the column holds.
     */
    private String timerStart1,timerStart2,timerEnd1,timerEnd2;

    /**
     * Defaults to the eight-character "00000000" when the JSON or notification value is empty.
     * Rows read from the cursor are not defaulted.
     */
    private String weekDays;

    /**
     * Filled only when the cursor constructor is called with isSync true, like moduleNumber.
     * Neither is written by the ContentValues builders or getSyncData.
     */
    private String roomNumber;

    private String moduleNumber;

    private int mic;

    private int childLock;

    private int RGBAppStat;

    private int redColor,greenColor,blueColor;

    private int allOnOff, isGroup, groupDim;

    /**
     * Like isExpand and isRefresh, it is changed only through its setter. It is not stored in the
     * database or sent to the server, so a new instance starts at 0 here.
     */
    private int isSelected;

    private int position;

    private int isRepeat;

    /**
     * Set only by the cursor constructor, and only when it is passed roomId -2.
     */
    private String roomName;

    private boolean isRefresh;

    private String applianceImage;

    private int isHidden;

    /*Expandable List*/
    private int isExpand;

    /**
     * Read from and written to the database column powerStatus. Neither the JSON constructor nor
     * setNotificationData sets it.
     */
    private int powerStatus;

    /*this values required on remote server*/
    public String key_status_on_off="status_on_off";
    /**
     * Each of these values equals a key that the JSON constructor reads and getSyncData writes.
     * None covers the RGB, mic, group dimmer, image or id fields.
     */
    public String key_timer_start_one="timer_start_one";
    public String key_timer_end_one="timer_end_one";
    public String key_dimmer="dimmer";
    public String key_timer_start_two="timer_start_two";
    public String key_timer_end_two="timer_end_two";
    public String key_is_child_lock="is_child_lock";
    public String key_appliance_name="appliance_name";
    public String key_main_appliance_name="main_appliance_name";
    public String key_week_days="week_days";
    public String key_all_on_off="all_on_off";
    public String key_group_on_off="group_on_off";
    public String key_position_number="position_number";
    public String key_is_repeat="is_repeat";
    public String key_is_hidden="is_hidden";

    /**
     * org.json's optInt returns 0 and optString returns "" for an absent key, so a sparse object
     * still builds, with zero or empty fields. It does not set id, powerStatus, roomNumber,
     * moduleNumber or roomName.
     */
    public ApplianceModel(JSONObject ja) {
        setApiId(ja.optInt("id"));
        setModuleId(ja.optInt("module_id"));
        setRoomId(ja.optInt("room_id"));
        setName(ja.optString("appliance_name"));
        setMainName(ja.optString("main_appliance_name"));
        setNumber(ja.optString("appliance_id"));
        setOnOrOff(ja.optInt("status_on_off"));
        setDim(ja.optInt("dimmer"));
        setTimerStart1(ja.optString("timer_start_one"));
        setTimerEnd1(ja.optString("timer_end_one"));
        setTimerStart2(ja.optString("timer_start_two"));
        setTimerEnd2(ja.optString("timer_end_two"));
        // An empty timer becomes "0000". For example, {"timer_start_one":""} or a missing key both
        // leave timerStart1 as "0000".
        if (Utils.isEmptyString(getTimerStart1())) {
            setTimerStart1("0000");
        }
        if (Utils.isEmptyString(getTimerStart2())) {
            setTimerStart2("0000");
        }

        if (Utils.isEmptyString(getTimerEnd1())) {
            setTimerEnd1("0000");
        }
        if (Utils.isEmptyString(getTimerEnd2())) {
            setTimerEnd2("0000");
        }
        setChildLock(ja.optInt("is_child_lock"));
        setRGBAppStat(ja.optInt("rgb_appliance_state"));
        setRedColor(ja.optInt("rgb_red_color"));
        // A channel of 0, whether sent or missing, becomes 255. For example, red 0, green 128,
        // blue 0 is stored as 255, 128, 255, so zero never survives this path.
        if (getRedColor() == 0) {
            setRedColor(255);
        }
        setGreenColor(ja.optInt("rgb_green_color"));
        if (getGreenColor() == 0) {
            setGreenColor(255);
        }

        setBlueColor(ja.optInt("rgb_blue_color"));
        if (getBlueColor() == 0) {
            setBlueColor(255);
        }

        setWeekDays(ja.optString("week_days"));

        if (Utils.isEmptyString(getWeekDays())) {
            setWeekDays("00000000");
        }

        setAllOnOff(ja.optInt("all_on_off"));
        setMic(ja.optInt("mic_on_off"));
        setIsGroup(ja.optInt("group_on_off"));
        setPosition(ja.optInt("position_number"));
        setGroupDim(ja.optInt("group_dimmer"));
        setIsRepeat(ja.optInt("is_repeat"));
        setApplianceImage(ja.optString("appliance_image"));
        setIsHidden(ja.optInt("is_hidden"));
    }

    /**
     * The cursor must already sit on a row. Every column named here must be in the query, because
     * getColumnIndex returns -1 for an absent name. The roomId argument is only compared with -2
     * and is not stored; the model's room id comes from the rId column.
     */
    public ApplianceModel(Cursor cursor, boolean isSync, int roomId) {
        setId(cursor.getInt(cursor.getColumnIndex("aID")));
        setApiId(cursor.getInt(cursor.getColumnIndex("id")));
        setModuleId(cursor.getInt(cursor.getColumnIndex("mId")));
        setRoomId(cursor.getInt(cursor.getColumnIndex("rId")));
        setNumber(cursor.getString(cursor.getColumnIndex("number")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setMainName(cursor.getString(cursor.getColumnIndex("mainName")));
        setOnOrOff(cursor.getInt(cursor.getColumnIndex("onOrOff")));
        setDim(cursor.getInt(cursor.getColumnIndex("dimmer")));
        setTimerStart1(cursor.getString(cursor.getColumnIndex("timerStartOne")));
        setTimerEnd1(cursor.getString(cursor.getColumnIndex("timerEndOne")));
        setTimerStart2(cursor.getString(cursor.getColumnIndex("timerStartTwo")));
        setTimerEnd2(cursor.getString(cursor.getColumnIndex("timerEndTwo")));
        setChildLock(cursor.getInt(cursor.getColumnIndex("childLock")));
        setRGBAppStat(cursor.getInt(cursor.getColumnIndex("rgbAppStat")));
        setRedColor(cursor.getInt(cursor.getColumnIndex("rgbRedColor")));
        setGreenColor(cursor.getInt(cursor.getColumnIndex("rgbGreenColor")));
        setBlueColor(cursor.getInt(cursor.getColumnIndex("rgbBlueColor")));
        setWeekDays(cursor.getString(cursor.getColumnIndex("weekDays")));
        setAllOnOff(cursor.getInt(cursor.getColumnIndex("allOnOff")));
        setMic(cursor.getInt(cursor.getColumnIndex("mic")));
        setIsGroup(cursor.getInt(cursor.getColumnIndex("groupOnOff")));
        setGroupDim(cursor.getInt(cursor.getColumnIndex("groupDimmer")));
        setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        setIsRepeat(cursor.getInt(cursor.getColumnIndex("isRepeat")));
        setApplianceImage(cursor.getString(cursor.getColumnIndex("applianceImage")));
        setIsHidden(cursor.getInt(cursor.getColumnIndex("isHidden")));
        // isSync must match whether the query selected moduleNumber and roomNumber. Otherwise
        // those columns are looked up but not found.
        if (isSync) {
            setModuleNumber(cursor.getString(cursor.getColumnIndex("moduleNumber")));
            setRoomNumber(cursor.getString(cursor.getColumnIndex("roomNumber")));
        }
        // -2 means the query joined the room table, so the room name is present
        if (roomId == -2) {
            setRoomName(cursor.getString(cursor.getColumnIndex("RoomName")));
        }
        // Read for every row, unlike the two conditional blocks above.
        setPowerStatus(cursor.getInt(cursor.getColumnIndex("powerStatus")));

    }


    /**
     * Overwrites this object's fields in place. Each numeric key must be present and hold integer
     * text, because Integer.parseInt throws NumberFormatException on null or non-numeric input. A
     * throw leaves the fields set before it already changed. mainName, applianceImage, id and
     * powerStatus are left as they were.
     */
    public void setNotificationData(Map<String, String> map) {

        setApiId(Integer.parseInt(map.get("id")));
        setModuleId(Integer.parseInt(map.get("module_id")));
        setRoomId(Integer.parseInt(map.get("room_id")));
        setName(map.get("appliance_name"));
        setNumber(map.get("appliance_id"));
        setOnOrOff(Integer.parseInt(map.get("status_on_off")));
        setDim(Integer.parseInt(map.get("dimmer")));
        setTimerStart1(map.get("timer_start_one"));
        setTimerEnd1(map.get("timer_end_one"));
        setTimerStart2(map.get("timer_start_two"));
        setTimerEnd2(map.get("timer_end_two"));
        if (Utils.isEmptyString(getTimerStart1())) {
            setTimerStart1("0000");
        }
        if (Utils.isEmptyString(getTimerStart2())) {
            setTimerStart2("0000");
        }

        if (Utils.isEmptyString(getTimerEnd1())) {
            setTimerEnd1("0000");
        }
        if (Utils.isEmptyString(getTimerEnd2())) {
            setTimerEnd2("0000");
        }
        setChildLock(Integer.parseInt(map.get("is_child_lock")));
        setRGBAppStat(Integer.parseInt(map.get("rgb_appliance_state")));
        // The colour is parsed first and then defaulted, as in the JSON constructor, so a value of
        // "0" ends up as 255.
        setRedColor(Integer.parseInt(map.get("rgb_red_color")));
        if (getRedColor() == 0) {
            setRedColor(255);
        }
        setGreenColor(Integer.parseInt(map.get("rgb_green_color")));
        if (getGreenColor() == 0) {
            setGreenColor(255);
        }

        setBlueColor(Integer.parseInt(map.get("rgb_blue_color")));
        if (getBlueColor() == 0) {
            setBlueColor(255);
        }

        setWeekDays(map.get("week_days"));

        if (Utils.isEmptyString(getWeekDays())) {
            setWeekDays("00000000");
        }

        setAllOnOff(Integer.parseInt(map.get("all_on_off")));
        setMic(Integer.parseInt(map.get("mic_on_off")));
        setIsGroup(Integer.parseInt(map.get("group_on_off")));
        setPosition(Integer.parseInt(map.get("position_number")));
        setGroupDim(Integer.parseInt(map.get("group_dimmer")));
        setIsRepeat(Integer.parseInt(map.get("is_repeat")));
        setIsHidden(Integer.parseInt(map.get("is_hidden")));
    }


    /**
     * Builds the payload sent to the server with snake_case keys matching the JSON constructor.
     * Mic state is sent as mic_on_off, and powerStatus is not sent.
     */
    public JsonObject getSyncData() {

        JsonObject changeCol = new JsonObject();
        // Sends the server id (apiId), not the local aID row id.
        changeCol.addProperty("id", getApiId());
        changeCol.addProperty("module_id", getModuleId());
        changeCol.addProperty("room_id", getRoomId());
        changeCol.addProperty("appliance_name", getName());
        changeCol.addProperty("main_appliance_name", getMainName());
        changeCol.addProperty("appliance_id", getNumber());
        changeCol.addProperty("status_on_off", this.getOnOrOff());
        changeCol.addProperty("dimmer", this.getDim());
        changeCol.addProperty("timer_start_one", getTimerStart1());
        changeCol.addProperty("timer_end_one", getTimerEnd1());
        changeCol.addProperty("timer_start_two", getTimerStart2());
        changeCol.addProperty("timer_end_two", getTimerEnd2());
        changeCol.addProperty("is_child_lock", getChildLock());
        changeCol.addProperty("rgb_appliance_state", getRGBAppStat());
        changeCol.addProperty("rgb_red_color", getRedColor());
        changeCol.addProperty("rgb_green_color", getGreenColor());
        changeCol.addProperty("rgb_blue_color", getBlueColor());
        changeCol.addProperty("week_days", getWeekDays());
        changeCol.addProperty("all_on_off", getAllOnOff());
        changeCol.addProperty("mic_on_off", getMic());
        changeCol.addProperty("group_on_off", getIsGroup());
        changeCol.addProperty("group_dimmer", getGroupDim());
        changeCol.addProperty("position_number", getPosition());
        changeCol.addProperty("is_repeat", getIsRepeat());
        changeCol.addProperty("appliance_image", getApplianceImage());
        changeCol.addProperty("is_hidden", getIsHidden());

        return changeCol;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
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

    public int getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(int onOrOff) {
        this.onOrOff = onOrOff;
    }

    public int getDim() {
        return dim;
    }

    public void setDim(int dim) {
        this.dim = dim;
    }

    public String getTimerStart1() {
        return timerStart1;
    }


    public void setTimerStart1(String timerStart1) {
        this.timerStart1 = timerStart1;
    }

    public String getTimerStart2() {
        return timerStart2;
    }


    public void setTimerStart2(String timerStart2) {
        this.timerStart2 = timerStart2;
    }

    public String getTimerEnd1() {
        return timerEnd1;
    }


    public void setTimerEnd1(String timerEnd1) {
        this.timerEnd1 = timerEnd1;
    }

    public String getTimerEnd2() {
        return timerEnd2;
    }


    public void setTimerEnd2(String timerEnd2) {
        this.timerEnd2 = timerEnd2;
    }


    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    public int getChildLock() {
        return childLock;
    }

    public void setChildLock(int childLock) {
        this.childLock = childLock;
    }

    public int getRGBAppStat() {
        return RGBAppStat;
    }

    public void setRGBAppStat(int RGBAppStat) {
        this.RGBAppStat = RGBAppStat;
    }

    public int getRedColor() {
        return redColor;
    }

    public void setRedColor(int redColor) {
        this.redColor = redColor;
    }

    public int getGreenColor() {
        return greenColor;
    }

    public void setGreenColor(int greenColor) {
        this.greenColor = greenColor;
    }

    public int getBlueColor() {
        return blueColor;
    }

    public void setBlueColor(int blueColor) {
        this.blueColor = blueColor;
    }

    public int getAllOnOff() {
        return allOnOff;
    }

    public void setAllOnOff(int allOnOff) {
        this.allOnOff = allOnOff;
    }

    public int getMic() {
        return mic;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public int getGroupDim() {
        return groupDim;
    }

    public void setGroupDim(int groupDim) {
        this.groupDim = groupDim;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getModuleNumber() {
        return moduleNumber;
    }

    public void setModuleNumber(String moduleNumber) {
        this.moduleNumber = moduleNumber;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getApplianceImage() {
        return applianceImage;
    }

    public void setApplianceImage(String applianceImage) {
        this.applianceImage = applianceImage;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public int getIsExpand() {
        return isExpand;
    }

    public void setIsExpand(int isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * The column set equals getContentValueUpdate's, except that isSync is 1 here. aID,
     * moduleNumber, roomNumber and roomName are not put, so these maps never write the local id or
     * the joined fields the cursor constructor can read.
     */
    public ContentValues getContentValueInsert() {
        ContentValues cv = new ContentValues();
        cv.put("id", getApiId());
        cv.put("rId", getRoomId());
        cv.put("mId", getModuleId());
        cv.put("name", getName());
        cv.put("mainName", getMainName());
        cv.put("onOrOff", getOnOrOff());
        cv.put("dimmer", getDim());
        cv.put("number", getNumber());
        cv.put("timerStartOne", getTimerStart1());
        cv.put("timerEndOne", getTimerEnd1());
        cv.put("timerStartTwo", getTimerStart2());
        cv.put("timerEndTwo", getTimerEnd2());
        cv.put("childLock", getChildLock());
        cv.put("rgbAppStat", getRGBAppStat());
        cv.put("rgbRedColor", getRedColor());
        cv.put("rgbGreenColor", getGreenColor());
        cv.put("rgbBlueColor", getBlueColor());
        cv.put("weekDays", getWeekDays());
        cv.put("allOnOff", getAllOnOff());
        cv.put("mic", getMic());
        cv.put("groupOnOff", getIsGroup());
        cv.put("groupDimmer", getGroupDim());
        cv.put("position", getPosition());
        cv.put("isRepeat", getIsRepeat());
        // Insert rows get isSync 1, while getContentValueUpdate writes 0. This is the only
        // difference between the two maps.
        cv.put("isSync", 1);
        cv.put("applianceImage", getApplianceImage());
        cv.put("isHidden", getIsHidden());
        cv.put("powerStatus", getPowerStatus());

        return cv;
    }

    public ContentValues getContentValueUpdate() {
        ContentValues cv = new ContentValues();
        cv.put("id", getApiId());
        cv.put("rId", getRoomId());
        cv.put("mId", getModuleId());
        cv.put("name", getName());
        cv.put("mainName", getMainName());
        cv.put("onOrOff", getOnOrOff());
        cv.put("dimmer", getDim());
        cv.put("number", getNumber());
        cv.put("timerStartOne", getTimerStart1());
        cv.put("timerEndOne", getTimerEnd1());
        cv.put("timerStartTwo", getTimerStart2());
        cv.put("timerEndTwo", getTimerEnd2());
        cv.put("childLock", getChildLock());
        cv.put("rgbAppStat", getRGBAppStat());
        cv.put("rgbRedColor", getRedColor());
        cv.put("rgbGreenColor", getGreenColor());
        cv.put("rgbBlueColor", getBlueColor());
        cv.put("weekDays", getWeekDays());
        cv.put("allOnOff", getAllOnOff());
        cv.put("mic", getMic());
        cv.put("groupOnOff", getIsGroup());
        cv.put("groupDimmer", getGroupDim());
        cv.put("position", getPosition());
        cv.put("isRepeat", getIsRepeat());
        // Writing 0 here is what separates an update map from the insert map above.
        cv.put("isSync", 0);
        cv.put("applianceImage", getApplianceImage());
        cv.put("isHidden", getIsHidden());
        cv.put("powerStatus", getPowerStatus());

        return cv;
    }
}
