/*
 * Holds one sprinkler run for a set of zones, with an enabled flag derived from date and start
 * time in the full constructor. The three-argument constructor sets only the date and times,
 * leaving the id and flags at 0, the zone ids null and isEnable at true.
 */
package com.jalrino.entity;

import com.jalrino.tools.Utils;

public class SprinklerModel {
    private boolean isEnable = true;
    private int sprk_id;
    private String date;
    private String fromTime;
    private String toTime;
    private String sprk_zone_ids;
    private int isSprinklerOnorOff;
    private int isSprinklerDeleted;

    public SprinklerModel(int sprk_id, String date, String fromTime, String toTime,
                          String sprk_zone_ids, int isSprinklerOnorOff, int isSprinklerDeleted) {
        this.sprk_id = sprk_id;
        this.date = date;
        // Same check as for schedules: date and fromTime are joined by one space, so "D" and "T"
        // become "D T".
        this.isEnable = Utils.isDateOutDated(date + " " + fromTime);
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.sprk_zone_ids = sprk_zone_ids;
        this.isSprinklerOnorOff = isSprinklerOnorOff;
        this.isSprinklerDeleted = isSprinklerDeleted;
    }

    /**
     * Skips the enabled check, so isEnable stays true until setEnable is called.
     */
    public SprinklerModel(String date, String fromTime, String toTime) {
        this.date = date;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getDate() {
        return date;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getSprk_zone_ids() {
        return sprk_zone_ids;
    }

    public int getSprk_id() {
        return sprk_id;
    }

    public void setIsSprinklerOnorOff(int isSprinklerOnorOff) {
        this.isSprinklerOnorOff = isSprinklerOnorOff;
    }

    public int getIsSprinklerOnorOff() {
        return isSprinklerOnorOff;
    }

    public int getIsSprinklerDeleted() {
        return isSprinklerDeleted;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
