/*
 * Stand-in for the distributed-device SDK enum com.hihonor.hwddmp.deviceinfo.DeviceInfoType: which
 * piece of a peer's information changed.
 */
package com.hihonor.hwddmp.deviceinfo;

public enum DeviceInfoType {
    DEVICE_NAME,
    DEVICE_TYPE,
    NEAR_FIELD
}
