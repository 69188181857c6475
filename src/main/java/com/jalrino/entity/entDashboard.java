/*
 * Holds one dashboard item's position, name, image, hide flag and address id, all set through
 * setters, and packs them into ContentValues for a database write.
 */
package com.jalrino.entity;

import android.content.ContentValues;

public class entDashboard {
    /**
     * ITEM_PID lives only in memory; getContentValues never writes it.
     */
    private int ITEM_POSITION, ITEM_PID, ITEM_HIDE, addressId;

    private String ITEM_NAME, ITEM_IMAGE;

    public int getITEM_POSITION() {
        return ITEM_POSITION;
    }

    public void setITEM_POSITION(int ITEM_POSITION) {
        this.ITEM_POSITION = ITEM_POSITION;
    }

    public int getITEM_PID() {
        return ITEM_PID;
    }

    public void setITEM_PID(int ITEM_PID) {
        this.ITEM_PID = ITEM_PID;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getITEM_IMAGE() {
        return ITEM_IMAGE;
    }

    public void setITEM_IMAGE(String ITEM_IMAGE) {
        this.ITEM_IMAGE = ITEM_IMAGE;
    }

    public int getITEM_HIDE() {
        return ITEM_HIDE;
    }

    public void setITEM_HIDE(int ITEM_HIDE) {
        this.ITEM_HIDE = ITEM_HIDE;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    /**
     * Unset strings go in as null and unset ints as 0. For example, an item given only a name
     * still writes all five columns, with position, hide and addressId at 0.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("addressId", getAddressId());
        values.put("ItemName", getITEM_NAME());
        values.put("ItemImage", getITEM_IMAGE());
        values.put("ItemPosition", getITEM_POSITION());
        values.put("ItemHide", getITEM_HIDE());
        return values;
    }
}
