/*
 * Callbacks that report Bluetooth state and headset SCO connection changes as booleans.
 */
package com.hihonor.magicvoice.phonebase.bluetooth;

public interface HeadsetListener {
    void onNotifyBluetoothStateChanged(boolean state);

    void onNotifyHeadsetScoStateChanged(boolean connected);
}
