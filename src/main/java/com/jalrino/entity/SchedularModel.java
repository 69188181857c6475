/*
 * Holds one schedule entry for a set of appliances, built in a single step from known values. Its
 * enabled flag is derived at construction from the date and start time, and afterwards only the
 * on/off state and that flag can change.
 */
package com.jalrino.entity;

import com.jalrino.tools.Utils;

public class SchedularModel {
    /**
     * The true default never survives construction, since the only constructor replaces it.
     */
    private boolean isEnable = true;
    private int schd_id;
    private String date;
    private String fromTime;
    private String toTime;
    private String applsIds;
    private int isSchedularOnorOff;
    private int isSchedularDeleted;

    public SchedularModel(int schd_id, String date, String fromTime, String toTime,
                          String applsIds, int isSchedularOnorOff, int isSchedularDeleted) {
        this.schd_id = schd_id;
        this.date = date;
        // Date and start time are joined with one space before the check, so date "D" and fromTime
        // "T" are passed as "D T".
        isEnable = Utils.isDateOutDated(date + " " + fromTime) ;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.applsIds = applsIds;
        this.isSchedularOnorOff = isSchedularOnorOff;
        this.isSchedularDeleted = isSchedularDeleted;
    }

    public boolean isEnable() {
        return isEnable;
    }
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getSchd_id() {
        return schd_id;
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

    public String getApplsIds() {
        return applsIds;
    }

    public int getIsSchedularOnorOff() {
        return isSchedularOnorOff;
    }

    public int getIsSchedularDeleted() {
        return isSchedularDeleted;
    }

    /**
     * The only setter among the stored values; ids, times and the deleted flag stay as
     * constructed.
     */
    public void setIsSchedularOnorOff(int isSchedularOnorOff) {
        this.isSchedularOnorOff = isSchedularOnorOff;
    }
}
