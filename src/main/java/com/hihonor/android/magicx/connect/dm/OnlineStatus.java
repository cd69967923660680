/*
 * Connection state from Device.getOnlineStatus; Unknown covers unmatched library values.
 */
package com.hihonor.android.magicx.connect.dm;

public enum OnlineStatus {
    Online,
    Offline,
    Unknown
}
