package com.jalrino.entity;

/**
 * One stored water-usage reading of a flat: row id, flat name, usage and the date it was backed up.
 */
public class entWaterUsage {
    private int waterId;
    private String faltName;
    /**
     * Usage and backup date keep the stored text; nothing here parses them as numbers or dates.
     */
    private String waterUsage;
    private String backupDate;

    public void setWaterId(int waterId) {
        this.waterId = waterId;
    }

    public void setFaltName(String faltName) {
        this.faltName = faltName;
    }

    public String getWaterUsage() {
        return waterUsage;
    }

    public void setWaterUsage(String waterUsage) {
        this.waterUsage = waterUsage;
    }

    public String getBackupDate() {
        return backupDate;
    }

    public void setBackupDate(String backupDate) {
        this.backupDate = backupDate;
    }
}
