/*
 * Holds one floor record: its id, address id, name and a string of appliance ids. A record can be
 * built from a server JSON object or from database rows, and can be turned into ContentValues for
 * storage. The database column names ("floor_id", "addressId") differ from the JSON keys ("id",
 * "address_id"), so each path uses its own keys. FloorSection wraps either a floor header or an
 * appliance item for a sectioned list.
 */
package com.jalrino.shalby.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.jalrino.entity.ApplianceModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class FloorModel implements Serializable   {

    private int id, address_id;
    private String floorName, applianceIds;

    /**
     * Accumulates rows read by getArrayList and persists across calls on the same instance.
     */
    private ArrayList<FloorModel> arrayList;


    /**
     * Missing keys fall back to the optInt/optString defaults: 0 for the ids and an empty string
     * for the texts.
     */
    public FloorModel(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        address_id = jsonObject.optInt("address_id");
        floorName = jsonObject.optString("floor_name");
        applianceIds = jsonObject.optString("floor_appliance_ids");
    }

    /**
     * Reads nothing, so every field keeps its default (0 or null).
     */
    public FloorModel(Cursor cursor) {

    }

    public FloorModel() {
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("floor_id", id);
        contentValues.put("addressId", address_id);
        contentValues.put("floor_name", floorName);
        contentValues.put("floor_appliance_ids", applianceIds);
        return contentValues;
    }

    /**
     * Appends one new FloorModel per cursor row to this instance's list and returns that same
     * list. Calling it twice on one instance therefore holds the rows twice. An empty cursor
     * returns the list unchanged. The cursor must include the four named columns.
     */
    public ArrayList<FloorModel> getArrayList(Cursor cursor) {
        FloorModel floorModel;
        if (arrayList == null) arrayList = new ArrayList<>();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                floorModel = new FloorModel();
                floorModel.id = cursor.getInt(cursor.getColumnIndex("floor_id"));
                floorModel.address_id = cursor.getInt(cursor.getColumnIndex("addressId"));
                floorModel.floorName = cursor.getString(cursor.getColumnIndex("floor_name"));
                floorModel.applianceIds = cursor.getString(cursor.getColumnIndex("floor_appliance_ids"));

                arrayList.add(floorModel);
            } while (cursor.moveToNext());
        }

        return arrayList;

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getApplianceIds() {
        return applianceIds;
    }

    public void setApplianceIds(String applianceIds) {
        this.applianceIds = applianceIds;
    }

    /**
     * The header constructor uses the floor name as the section title and keeps the floor in item.
     * The appliance constructor leaves item null and isExpand false.
     */
    public static class FloorSection extends SectionEntity<ApplianceModel> {
        public boolean isExpand;
        public FloorModel item;

        public FloorSection(boolean isHeader, boolean isExpand, FloorModel floorModel) {
            super(isHeader, floorModel.getFloorName());
            this.item = floorModel;
            this.isExpand = isExpand;
        }

        public FloorSection(ApplianceModel t) {
            super(t);
        }
    }
}
