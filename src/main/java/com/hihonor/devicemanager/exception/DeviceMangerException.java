/*
 * Checked exception that can carry a DeviceManagerStatus alongside the usual message or cause.
 * getMessage and toString keep the standard Throwable behaviour.
 */
package com.hihonor.devicemanager.exception;

import com.hihonor.devicemanager.client.DeviceManagerStatus;

/**
 * devicemanager exception
 */
public class DeviceMangerException extends Exception {
    /**
     * Stays null unless one of the two status constructors sets it, so callers must handle a null
     * status.
     */
    private DeviceManagerStatus deviceManagerStatus;

    public DeviceMangerException() {
    }

    public DeviceMangerException(DeviceManagerStatus deviceManagerStatus) {
        this.deviceManagerStatus = deviceManagerStatus;
    }

    public DeviceMangerException(DeviceManagerStatus deviceManagerStatus, String message) {
        super(message);
        this.deviceManagerStatus = deviceManagerStatus;
    }

    public DeviceMangerException(String message) {
        super(message);
    }

    public DeviceMangerException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public DeviceManagerStatus getDeviceManagerStatus() {
        return deviceManagerStatus;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
