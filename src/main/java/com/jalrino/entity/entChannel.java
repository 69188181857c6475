/*
 * Holds one channel record and converts it between a database cursor row, a server JSON object and
 * ContentValues for writing. The cursor constructor and getContentValue use the same column names,
 * except chID, which is only read and never written back. The JSON constructor takes the ids,
 * number and category from the JSON, then looks up the name and image in the local database by
 * channel_id, so that data must already be stored for them to be filled. channelGroup is never set
 * from JSON, so it goes into ContentValues as null for such an object.
 */
package com.jalrino.entity;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;

import com.jalrino.database.DbHelperOperations;

import java.util.ArrayList;

import org.json.JSONObject;

public class entChannel {
    /**
     * All ints default to 0; channelId is filled only from the cursor column chID.
     */
    private int channelId, chApiId, tvApiId, chIdFromCHALL, categoryId;
    private String name, img, channelGroup, chNumber;

    /**
     * Builds a display-only object: every id stays 0, and the number and group stay null.
     */
    public entChannel(String img, String name) {
        this.img = img;
        this.name = name;
    }

    public entChannel() {

    }

    public entChannel(Cursor cursor) {
        setChannelId(cursor.getInt(cursor.getColumnIndex("chID")));
        setChApiId(cursor.getInt(cursor.getColumnIndex("chApiId")));
        setTvApiId(cursor.getInt(cursor.getColumnIndex("apiId")));
        setChIdFromCHALL(cursor.getInt(cursor.getColumnIndex("chaId")));
        setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
        setImg(cursor.getString(cursor.getColumnIndex("ChannelImage")));
        setChNumber(cursor.getString(cursor.getColumnIndex("ChannelNumber")));
        setChannelGroup(cursor.getString(cursor.getColumnIndex("ChannelGroup")));
        setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
    }

    /**
     * optInt gives 0 and optString an empty string when a key is missing, so an empty JSON object
     * yields ids of 0 and an empty number. The lookup list is read as name at index 0 and image at
     * index 1, so a non-empty list needs at least two entries. When the list is empty, name and
     * image stay null.
     */
    public entChannel(JSONObject jsonObject, Context context) {
        DbHelperOperations db_read = new DbHelperOperations(context);
        setChApiId(jsonObject.optInt("id"));
        setTvApiId(jsonObject.optInt("tv_id"));
        setChIdFromCHALL(jsonObject.optInt("channel_id"));
        ArrayList<String> channeldetails = db_read.getCh_Name_Image(getChIdFromCHALL());
        if (channeldetails.size() > 0) {
            setName(channeldetails.get(0));
            setImg(channeldetails.get(1));
        }
        setChNumber(jsonObject.optString("channel_number"));
        setCategoryId(jsonObject.optInt("category_id"));

    }

    public ContentValues getContentValue() {
        ContentValues local_values = new ContentValues();
        local_values.put("chApiId", getChApiId());
        local_values.put("apiId", getTvApiId());
        local_values.put("chaId", getChIdFromCHALL());
        local_values.put("ChannelName", getName());
        local_values.put("ChannelImage", getImg());
        local_values.put("ChannelGroup", getChannelGroup());
        local_values.put("ChannelNumber", getChNumber());
        local_values.put("categoryId", getCategoryId());
        return local_values;
    }

    public int getChApiId() {
        return chApiId;
    }

    public void setChApiId(int chApiId) {
        this.chApiId = chApiId;
    }

    public int getTvApiId() {
        return tvApiId;
    }

    public void setTvApiId(int tvApiId) {
        this.tvApiId = tvApiId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChIdFromCHALL() {
        return chIdFromCHALL;
    }

    public void setChIdFromCHALL(int chIdFromCHALL) {
        this.chIdFromCHALL = chIdFromCHALL;
    }

    public String getChannelGroup() {
        return channelGroup;
    }

    public void setChannelGroup(String channelGroup) {
        this.channelGroup = channelGroup;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getChNumber() {
        return chNumber;
    }

    public void setChNumber(String chNumber) {
        this.chNumber = chNumber;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
