/*
 * Parses one member of an account from server JSON into identity fields, per-appliance-type id
 * strings and a set of feature flags. The flags live in three parallel arrays that share the same
 * index: other_key lists the JSON keys, other_name the matching display labels, and other_value
 * the parsed values as strings of the integers found. The JSON constructor fills the scalar fields
 * first, because the flag lookup depends on is_full_access. It then fills other_value from one
 * nested settings object. Because the class is Serializable, a parsed member can be passed whole
 * through Java serialization.
 */
package com.jalrino.entity;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class Member implements Serializable {
    /**
     * These fields are package-private, so classes in com.jalrino.entity can read them directly as
     * well as through the getters.
     */
    int userId, parentId, address_id, status, isDeleted;
    /**
     * The *_ids fields keep the raw strings from the JSON; no list is split or parsed here.
     */
    String userName, userNumber, roomIds, appliance_ids, ac_ids, curtain_ids,tv_ids, accessType,
            music_system_ids, projector_ids, rope_light_ids, door_lock_ids, window_security_ids;
    int is_full_access;
    /**
     * Seventeen keys, aligned by index with other_name and other_value. A new feature must go in
     * at the same position in other_name, or the labels shift out of line with the values.
     */
    public String[] other_key = {"has_water_level", "has_appliances", "has_scenario", "has_gate", "has_energy",
            "has_cctv", "has_scheduler", "has_hotel", "has_lift", "has_sprinkler", "has_smart_ac", "has_industry_timer", "has_smart_room", "has_services", "has_coming_soon_1", "has_coming_soon_2", "has_timer_device"};
    public String[] other_name = {"Water Level", "Appliances", "Scenario", "Gate", "Energy",
            "CCTV", "Scheduler", "Hotel", "Lift", "Sprinkler","Smart AC", "Indus. Timer", "Smart Room", "Services", "Coming Soon 1", "Coming Soon 2", "Timer Device"};
    /**
     * Sized from other_key when the object is created, before any constructor body runs, so the
     * JSON constructor can fill it. The no-argument constructor leaves all 17 entries null.
     */
    public String[] other_value = new String[other_key.length];


    public Member() {
    }

    /**
     * The scalar fields use optInt and optString, so missing keys give defaults instead of
     * exceptions.
     */
    public Member(JSONObject data) {
        setUserId(data.optInt("id"));
        setParentId(data.optInt("parent_id"));
        setStatus(data.optInt("status"));
        setAddress_id(data.optInt("address_id"));
        setIsDeleted(data.optInt("is_deleted"));
        setUserName(data.optString("full_name"));
        setUserNumber(data.optString("phone_number"));
        setAccessType(data.optString("access_type"));
        setRoomIds(data.optString("room_ids"));
        setAppliance_ids(data.optString("appliance_ids"));
        setAc_ids(data.optString("ac_ids"));
        setCurtain_ids(data.optString("curtain_ids"));
        setTv_ids(data.optString("tv_ids"));
        setMusic_system_ids(data.optString("music_system_ids"));
        setProjector_ids(data.optString("projector_ids"));
        setRope_light_ids(data.optString("rope_light_ids"));
        setDoor_lock_ids(data.optString("door_lock_ids"));
        setWindow_security_ids(data.optString("window_security_ids"));
        setIs_full_access(data.optInt("is_full_access"));

        // Full-access members read their flags from "settings", others from "child_settings"
        String is_full;
        // Any value other than 1, including the 0 that optInt returns for a missing key, selects
        // "child_settings".
        if (getIs_full_access() == 1) {
            is_full = "settings";
        } else {
            is_full = "child_settings";
        }

        // optJSONObject returns null when the key is absent or is not an object, which sends both
        // cases to the all-"0" branch.
        if (data.optJSONObject(is_full) != null) {
            JSONObject jsonObject = data.optJSONObject(is_full);
            // Each flag becomes the string form of its integer. With settings {"has_lift":1},
            // entry 8 becomes "1", and a key missing from the object becomes "0" through optInt's
            // default.
            for (int i = 0; i < other_key.length; i++) {
                other_value[i] = String.valueOf(jsonObject.optInt(other_key[i]));
            }
        } else {
            // Gives the same result as a settings object with every key absent, so other_value
            // holds no nulls after this constructor.
            Arrays.fill(other_value, "0");
        }
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getRoomIds() {
        return roomIds;
    }

    public String getAppliance_ids() {
        return appliance_ids;
    }

    public void setAppliance_ids(String appliance_ids) {
        this.appliance_ids = appliance_ids;
    }

    public String getAc_ids() {
        return ac_ids;
    }

    public void setAc_ids(String ac_ids) {
        this.ac_ids = ac_ids;
    }

    public String getCurtain_ids() {
        return curtain_ids;
    }

    public void setCurtain_ids(String curtain_ids) {
        this.curtain_ids = curtain_ids;
    }

    public String getTv_ids() {
        return tv_ids;
    }

    public void setTv_ids(String tv_ids) {
        this.tv_ids = tv_ids;
    }

    public void setRoomIds(String roomIds) {
        this.roomIds = roomIds;
    }

    public String getMusic_system_ids() {
        return music_system_ids;
    }

    public void setMusic_system_ids(String music_system_ids) {
        this.music_system_ids = music_system_ids;
    }

    public String getProjector_ids() {
        return projector_ids;
    }

    public void setProjector_ids(String projector_ids) {
        this.projector_ids = projector_ids;
    }

    public String getRope_light_ids() {
        return rope_light_ids;
    }

    public void setRope_light_ids(String rope_light_ids) {
        this.rope_light_ids = rope_light_ids;
    }

    public String getDoor_lock_ids() {
        return door_lock_ids;
    }

    public void setDoor_lock_ids(String door_lock_ids) {
        this.door_lock_ids = door_lock_ids;
    }

    public String getWindow_security_ids() {
        return window_security_ids;
    }

    public void setWindow_security_ids(String window_security_ids) {
        this.window_security_ids = window_security_ids;
    }

    public int getIs_full_access() {
        return is_full_access;
    }

    public void setIs_full_access(int is_full_access) {
        this.is_full_access = is_full_access;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }
}
