/*
 * Holds one button setting (mode name and image, wind name, temperature, button number) along with
 * its ids and two status flags, and converts it between server JSON, a local database row and an
 * Android Parcel. The JSON constructor reads server keys and marks the record synced; the Cursor
 * constructor reads stored columns by name; getContetValues writes the row back and getSyncData
 * builds a Gson object with the server key names. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.jalrino.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public class AC_B_Setting_List implements Parcelable {


    private String modeName;
    private String modeImage;
    private String windName;
    private String tempAc;
    private String buttonNumber;
    private int acApiId;
    private int acId;
    private int acBId;
    private int isSync;
    private int isDeleted;

    /**
     * Builds a setting in memory only: acApiId, acBId, isSync and isDeleted keep their default 0,
     * so a row written from it is stored as not synced and not deleted.
     */
    public AC_B_Setting_List(String imageName, String name, String windName, String temperature, int acId, String buttonNumber) {
        this.modeImage = imageName;
        this.modeName = name;
        this.windName = windName;
        this.tempAc = temperature;
        this.acId = acId;
        this.buttonNumber = buttonNumber;
    }


    /**
     * Each column is looked up by name, and getColumnIndex gives -1 for a column the query did not
     * select, so the cursor must carry all ten columns listed here.
     */
    public AC_B_Setting_List(Cursor cursor) {
        setAcBId(cursor.getInt(cursor.getColumnIndex("acBId")));
        setAcApiId(cursor.getInt(cursor.getColumnIndex("acApiId")));
        setAcId(cursor.getInt(cursor.getColumnIndex("acId")));
        setIsSync(cursor.getInt(cursor.getColumnIndex("isSync")));
        setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
        setModeName(cursor.getString(cursor.getColumnIndex("modeName")));
        setModeImage(cursor.getString(cursor.getColumnIndex("modeImage")));
        setWindName(cursor.getString(cursor.getColumnIndex("windName")));
        setButtonNumber(cursor.getString(cursor.getColumnIndex("buttonNumber")));
        setTempAc(cursor.getString(cursor.getColumnIndex("tempAc")));
    }


    /**
     * optInt and optString give 0 and "" for absent keys, so a missing "id" leaves acApiId at 0.
     * acId and acBId have no JSON key and stay 0 unless set afterwards.
     */
    public AC_B_Setting_List(JSONObject jsonObject) {

        setAcApiId(jsonObject.optInt("id"));
        setModeName(jsonObject.optString("ac_mode"));
        setModeImage(jsonObject.optString("ac_mode_image"));
        setWindName(jsonObject.optString("ac_wind_name"));
        setButtonNumber(jsonObject.optString("button_number"));
        setTempAc(jsonObject.optString("ac_temp"));
        // A record built from server data starts out synced.
        setIsSync(1); //1 is synced //0 is out of sync.
        setIsDeleted(jsonObject.optInt("is_delete")); //0 is not deleted //1 is deleted.

    }

    /**
     * Five strings are read first, then five ints, matching writeToParcel; moving a read or write
     * on one side only would shift every later field into the wrong slot.
     */
    protected AC_B_Setting_List(Parcel in) {
        modeName = in.readString();
        modeImage = in.readString();
        windName = in.readString();
        tempAc = in.readString();
        buttonNumber = in.readString();
        acApiId = in.readInt();
        acId = in.readInt();
        acBId = in.readInt();
        isSync = in.readInt();
        isDeleted = in.readInt();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modeName);
        dest.writeString(modeImage);
        dest.writeString(windName);
        dest.writeString(tempAc);
        dest.writeString(buttonNumber);
        dest.writeInt(acApiId);
        dest.writeInt(acId);
        dest.writeInt(acBId);
        dest.writeInt(isSync);
        dest.writeInt(isDeleted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays of them from a Parcel, through the Parcel
     * constructor.
     */
    public static final Creator<AC_B_Setting_List> CREATOR = new Creator<AC_B_Setting_List>() {
        @Override
        public AC_B_Setting_List createFromParcel(Parcel in) {
            return new AC_B_Setting_List(in);
        }

        @Override
        public AC_B_Setting_List[] newArray(int size) {
            return new AC_B_Setting_List[size];
        }
    };

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getModeImage() {
        return modeImage;
    }

    public void setModeImage(String modeImage) {
        this.modeImage = modeImage;
    }


    public String getWindName() {
        return windName;
    }

    public void setWindName(String windName) {
        this.windName = windName;
    }

    public String getTempAc() {
        return tempAc;
    }

    public void setTempAc(String tempAc) {
        this.tempAc = tempAc;
    }

    public String getButtonNumber() {
        return buttonNumber;
    }

    public void setButtonNumber(String buttonNumber) {
        this.buttonNumber = buttonNumber;
    }

    public int getAcApiId() {
        return acApiId;
    }

    public void setAcApiId(int acApiId) {
        this.acApiId = acApiId;
    }

    public int getAcId() {
        return acId;
    }

    public void setAcId(int acId) {
        this.acId = acId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getAcBId() {
        return acBId;
    }

    public void setAcBId(int acBId) {
        this.acBId = acBId;
    }



    /**
     * acBId is left out, so an insert with these values lets the table supply that column and an
     * update never changes it.
     */
    public ContentValues getContetValues() {

    ContentValues values = new ContentValues();
        values.put("acApiId",getAcApiId());
        values.put("acId",getAcId());
        values.put("modeImage",getModeImage());
        values.put("modeName",getModeName());
        values.put("buttonNumber",getButtonNumber());
        values.put("windName",getWindName());
        values.put("tempAc",getTempAc());
    // 1 for synced data and 0 for not synced data
        values.put("isSync",getIsSync());
        values.put("isDeleted",getIsDeleted());
        return values;
    }

    /**
     * Uses the same keys the JSON constructor reads, minus "id"; acId, acBId and isSync are not
     * sent.
     */
    public JsonObject getSyncData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ac_mode", getModeName());
        jsonObject.addProperty("ac_temp", getTempAc());
        jsonObject.addProperty("ac_mode_image", getModeImage());
        jsonObject.addProperty("ac_wind_name", getWindName());
        jsonObject.addProperty("button_number", getButtonNumber());
        jsonObject.addProperty("is_delete", getIsDeleted());
        return jsonObject;
    }

    /**
     * Replaces only the four display values; ids, button number, isSync and isDeleted keep their
     * current values.
     */
    public void setUpdatedValue(String image, String name, String wind, String temp) {
        this.modeImage =image;
        this.modeName = name;
        this.windName = wind;
        this.tempAc= temp;
    }
}
