/*
 * Pairs a display name with an int image value; the constructor sets both and plain getters and
 * setters expose them.
 */
package com.jalrino.entity;

public class entLog {
   private String ITEM_NAME;
   private int ITEM_IMAGE;

    public entLog(String ITEM_NAME, int ITEM_IMAGE) {
        this.ITEM_NAME = ITEM_NAME;
        this.ITEM_IMAGE = ITEM_IMAGE;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public int getITEM_IMAGE() {
        return ITEM_IMAGE;
    }

    public void setITEM_IMAGE(int ITEM_IMAGE) {
        this.ITEM_IMAGE = ITEM_IMAGE;
    }
}
