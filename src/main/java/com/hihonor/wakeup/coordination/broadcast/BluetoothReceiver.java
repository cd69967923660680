/*
 * Listens for Bluetooth state broadcasts and runs the callback given at construction once the
 * reported state equals BluetoothAdapter.STATE_OFF; every other state is ignored.
 */
package com.hihonor.wakeup.coordination.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.wakeup.coordination.utils.Logger;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothReceiver";

    private OnBluetoothOff doWhenBluetoothOff;

    public BluetoothReceiver(OnBluetoothOff doWhenBluetoothOff) {
        this.doWhenBluetoothOff = doWhenBluetoothOff;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // An intent without the extra yields 0, which is not STATE_OFF, so it triggers
            // nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_OFF) {
                Logger.info(TAG, "Bluetooth turned off, now unbind nearby.");
                // A RuntimeException thrown by the callback is also caught below, so it is only
                // logged and onReceive still returns normally.
                doWhenBluetoothOff.handleBluetoothOff();
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "Get error when get bluetooth close broadcast.");
        }
    }

    /**
     * 蓝牙消息接口
     */
    public interface OnBluetoothOff {
        /**
         * 处理蓝牙状态变化
         */
        void handleBluetoothOff();
    }
}
