package com.hihonor.magicvoice.phoneaction.payload.common;

/**
 * One smart-home device of the "candidateList" in SmartHomeMultiTurnData.
 */
public class DeviceItem {
    private String deviceName;
    private String room;
    private String deviceId;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
