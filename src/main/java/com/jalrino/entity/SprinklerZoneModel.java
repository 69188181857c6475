/*
 * Pairs a sprinkler with a zone under an id and tracks whether the pair is selected. It is
 * Serializable so it can pass through Java serialization, and isSelected is its only mutable
 * field.
 */
package com.jalrino.entity;

import java.io.Serializable;

public class SprinklerZoneModel implements Serializable{
    private int id;
    private String sprinkler;
    private String zone;
    private int isSelected;

    public SprinklerZoneModel(int id, String sprinkler, String zone) {
        this.id = id;
        this.sprinkler = sprinkler;
        this.zone = zone;
        // New entries always start unselected, as 0.
        this.isSelected = 0;
    }

    public int getId() {
        return id;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getSprinkler() {
        return sprinkler;
    }

    public String getZone() {
        return zone;
    }

}
