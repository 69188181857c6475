/*
 * Holds one group of appliances and curtains and converts it between three forms: a server JSON
 * object, a local database row (Cursor in, ContentValues out) and an Android Parcel. The JSON
 * constructor turns missing or "0" timers into "0000" and missing or "0" week days into
 * "00000000", then marks the record as synced and not deleted. The Cursor constructor and
 * getContentValues use the same column names, except that "gID" is only read and never written.
 * The Parcel constructor and writeToParcel must handle the fields in exactly the same order.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalrino.tools.Utils;

import org.json.JSONObject;

public class entGroupAppliances implements Parcelable {

    /**
     * LocalGroupId
     */
    private int lgroupId;
    /**
     * id
     */
    private int apiId;
    /**
     * Address the group belongs to, read from "address_id" in JSON and the addressId column.
     */
    private int addressId;
    /**
     * group_on_off
     */
    private int status;
    /**
     * Delete status
     */
    private int isDelete;
    /**
     * IsSync status
     */
    private int isSync;
    /**
     * group_name
     */
    private String name;
    /**
     * Image
     */
    private String image;
    /**
     * DeviceIds
     */
    private String deviceIds;
    /**
     * CurtainIds
     */
    private String curtainIds;
    /**
     * Expand or not
     */
    private int isExpand;
    /**
     * dimmer
     */
    private int dim;
    /**
     * Read from "is_child_lock"; optInt gives 0 when the key is absent.
     */
    private int childLock;
    /**
     * Read from "is_repeat" and the isRepeat column, and kept as the raw int.
     */
    private int isRepeat;
    /**
     * timer_start_one
     */
    private String timerStart1;
    /**
     * timer_start_two
     */
    private String timerStart2;
    /**
     * timer_end_one
     */
    private String timerEnd1;
    /**
     * timer_end_two
     */
    private String timerEnd2;
    /**
     * Defaults to "00000000" when the server sends an empty value or "0"; this class does not
     * interpret the individual characters.
     */
    private String weekDays;
    /**
     * Kept as a string from "group_index" and the groupIndex column, with no parsing.
     */
    private String groupIndex;

    /**
     * optInt and optString return 0 and "" for absent keys, so a sparse server object never throws
     * here; the string fields are then normalized below.
     */
    public entGroupAppliances(JSONObject jsonObject) {
        setApiId(jsonObject.optInt("id"));
        setName(jsonObject.optString("group_name"));
        setDeviceIds(jsonObject.optString("group_appliance_ids"));
        setCurtainIds(jsonObject.optString("group_curtain_ids"));
        setStatus(jsonObject.optInt("group_on_off"));
        setDim(jsonObject.optInt("dimmer"));
        setTimerStart1(jsonObject.optString("timer_start_one"));
        setTimerEnd1(jsonObject.optString("timer_end_one"));
        setTimerStart2(jsonObject.optString("timer_start_two"));
        setTimerEnd2(jsonObject.optString("timer_end_two"));
        setAddressId(jsonObject.optInt("address_id"));
        setGroupIndex(jsonObject.optString("group_index"));

        // An empty or "0" timer becomes "0000". For example, an absent timer_start_one yields ""
        // and then "0000", while "1830" is kept unchanged; the empty check runs first, so
        // equalsIgnoreCase only sees a non-empty value.
        if (Utils.isEmptyString(getTimerStart1()) || getTimerStart1().equalsIgnoreCase("0"))
            setTimerStart1("0000");
        // Same rule as timer one; the semicolon on the following line only closes the if
        // statement.
        if (Utils.isEmptyString(getTimerStart2()) || getTimerStart2().equalsIgnoreCase("0"))
        setTimerStart2("0000")
        ;
        if (Utils.isEmptyString(getTimerEnd1()) || getTimerEnd1().equalsIgnoreCase("0"))
        setTimerEnd1("0000")
        ;
        if (Utils.isEmptyString(getTimerEnd2()) || getTimerEnd2().equalsIgnoreCase("0"))
        setTimerEnd2("0000")
        ;

        setChildLock(jsonObject.optInt("is_child_lock"));
        setWeekDays(jsonObject.optString("week_days"));
        // Same defaulting as the timers, but with eight zeros: an absent "week_days" yields "" and
        // then "00000000".
        if (Utils.isEmptyString(getWeekDays()) || getWeekDays().equalsIgnoreCase("0"))
        setWeekDays("00000000")
        ;

        setIsRepeat(jsonObject.optInt("is_repeat"));
        // Server-built groups start with an empty image, isSync 1 and isDelete 0, so they count as
        // already synced and not deleted; lgroupId stays 0 because JSON carries no local id.
        setImage("");
        setIsSync(1);
        setIsDelete(0);
    }

    /**
     * Reads the row the cursor is currently on, by column name, so every column named here must be
     * in the query. isSync and isExpand are not read and stay 0, and the timers are taken as
     * stored, without the "0000" defaulting.
     */
    public entGroupAppliances(Cursor cursor) {
        setLgroupId(cursor.getInt(cursor.getColumnIndex("gID")));
        setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
        setApiId(cursor.getInt(cursor.getColumnIndex("id")));
        setAddressId(cursor.getInt(cursor.getColumnIndex("addressId")));
        setIsDelete(cursor.getInt(cursor.getColumnIndex("IsDelete")));
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setDeviceIds(cursor.getString(cursor.getColumnIndex("DeviceIds")));
        setCurtainIds(cursor.getString(cursor.getColumnIndex("CurtainIds")));
        setImage(cursor.getString(cursor.getColumnIndex("Image")));
        setDim(cursor.getInt(cursor.getColumnIndex("dimmer")));

        setTimerStart1(cursor.getString(cursor.getColumnIndex("timerStartOne")));
        setTimerEnd1(cursor.getString(cursor.getColumnIndex("timerEndOne")));
        setTimerStart2(cursor.getString(cursor.getColumnIndex("timerStartTwo")));
        setTimerEnd2(cursor.getString(cursor.getColumnIndex("timerEndTwo")));


        setChildLock(cursor.getInt(cursor.getColumnIndex("childLock")));
        setWeekDays(cursor.getString(cursor.getColumnIndex("weekDays")));
        setGroupIndex(cursor.getString(cursor.getColumnIndex("groupIndex")));
        setIsRepeat(cursor.getInt(cursor.getColumnIndex("isRepeat")));
    }

    /**
     * Leaves every int at 0 and every string null until the setters fill them.
     */
    public entGroupAppliances() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them (six ints, four strings, four
     * ints, six strings); adding or moving a field in only one of the two methods shifts every
     * later value.
     */
    protected entGroupAppliances(Parcel in) {
        lgroupId = in.readInt();
        apiId = in.readInt();
        addressId = in.readInt();
        status = in.readInt();
        isDelete = in.readInt();
        isSync = in.readInt();
        name = in.readString();
        image = in.readString();
        deviceIds = in.readString();
        curtainIds = in.readString();
        isExpand = in.readInt();
        dim = in.readInt();
        childLock = in.readInt();
        isRepeat = in.readInt();
        timerStart1 = in.readString();
        timerStart2 = in.readString();
        timerEnd1 = in.readString();
        timerEnd2 = in.readString();
        weekDays = in.readString();
        groupIndex = in.readString();
    }



    public int getLgroupId() {
        return lgroupId;
    }

    public void setLgroupId(int lgroupId) {
        this.lgroupId = lgroupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    /**
     * Returns the int flag rather than a boolean; it is 0 unless setExpand was called, and it is
     * neither read from nor written to the database.
     */
    public int isExpand() {
        return isExpand;
    }

    public void setExpand(int expand) {
        isExpand = expand;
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

    public int getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getCurtainIds() {
        return curtainIds;
    }

    public void setCurtainIds(String curtainIds) {
        this.curtainIds = curtainIds;
    }

    /**
     * This order must match the Parcel constructor field for field; Parcel stores values by
     * position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lgroupId);
        dest.writeInt(apiId);
        dest.writeInt(addressId);
        dest.writeInt(status);
        dest.writeInt(isDelete);
        dest.writeInt(isSync);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(deviceIds);
        dest.writeString(curtainIds);
        dest.writeInt(isExpand);
        dest.writeInt(dim);
        dest.writeInt(childLock);
        dest.writeInt(isRepeat);
        dest.writeString(timerStart1);
        dest.writeString(timerStart2);
        dest.writeString(timerEnd1);
        dest.writeString(timerEnd2);
        dest.writeString(weekDays);
        dest.writeString(groupIndex);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isSync comes from the parameter rather than the field, so the caller decides the sync state
     * of the stored row. lgroupId and isExpand are not put, so the local gID column is never part
     * of these values.
     */
    public ContentValues getContentValues(int isSync) {
        ContentValues values = new ContentValues();
        values.put("Name", getName());
        values.put("DeviceIds", getDeviceIds());
        values.put("CurtainIds", getCurtainIds());
        values.put("IsDelete", getIsDelete());
        values.put("Status", getStatus());
        values.put("Image", getImage());
        values.put("addressId", getAddressId());
        values.put("id", getApiId());
        values.put("dimmer", getDim());
        values.put("timerStartOne", getTimerStart1());
        values.put("timerEndOne", getTimerEnd1());
        values.put("timerStartTwo", getTimerStart2());
        values.put("timerEndTwo", getTimerEnd2());
        values.put("childLock", getChildLock());
        values.put("weekDays", getWeekDays());
        values.put("isRepeat", getIsRepeat());
        values.put("isSync", isSync);
        values.put("groupIndex", getGroupIndex());
        return values;
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays from a Parcel;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<entGroupAppliances> CREATOR = new Creator<entGroupAppliances>() {
        @Override
        public entGroupAppliances createFromParcel(Parcel in) {
            return new entGroupAppliances(in);
        }

        @Override
        public entGroupAppliances[] newArray(int size) {
            return new entGroupAppliances[size];
        }
    };

}
