// Stand-in for the Honor system SDK class com.hihonor.android.bluetooth.BtTwsWearDetectionEx (in-ear
// detection of Honor true-wireless earbuds). Android has no wear-detection API: no device supports it
// (support 0, state 0).
package com.hihonor.android.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BtTwsWearDetectionEx {
    private BtTwsWearDetectionEx() {
    }

    public static int getTwsWearDetectionSupport(BluetoothDevice device) {
        return 0;
    }

    public static int getTwsWearState(BluetoothDevice device, int side) {
        return 0;
    }
}
