package com.jalrino.entity;

/**
 * One tile of the hotel grid: its name and the drawable name of its image.
 */
public class HotelEntList {
    private String item_name;
    private String item_image;

    /**
     * item_image holds a drawable's name, not its resource id, so it is kept as a string.
     */
    public HotelEntList(String item_name, String item_image) {
        this.item_name = item_name;
        this.item_image = item_image;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_image() {
        return item_image;
    }
}
