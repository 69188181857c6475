package com.jalrino.entity;

/**
 * One appliance's energy figure for the charts: where the appliance is (room and module numbers,
 * room id, its API id as device id), its name for the bar label, and the usage value (hours from
 * the hub's ENERGY report, which may carry minutes as a fraction).
 */
public class entLogData {
    /**
     * Room and module numbers are kept as text.
     */
    private String roomNumber;
    private String moduleNumber;
    private int roomId;
    /**
     * This is the appliance's API id, not a local row id.
     */
    private int deviceId;
    /**
     * Despite its name, this holds the usage value in hours, not a date or time.
     */
    private double dateTime;
    private String deviceName;

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getModuleNumber() {
        return moduleNumber;
    }

    public void setModuleNumber(String moduleNumber) {
        this.moduleNumber = moduleNumber;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public double getDateTime() {
        return dateTime;
    }

    public void setDateTime(double dateTime) {
        this.dateTime = dateTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
