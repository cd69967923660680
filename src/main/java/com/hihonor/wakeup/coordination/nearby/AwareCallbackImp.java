/*
 * Takes one received byte frame, checks its length and the coordination state, and splits it into
 * a random prefix and a payload. The payload is decrypted only when the listener's getIsOsRooted
 * returns 0. The result must start with type 0, 1 or 2 before WakeupDataParser turns it into a
 * DeviceData, which is handed to the listener's onAwareResult. Each rejection logs and returns
 * without calling the listener.
 */
package com.hihonor.wakeup.coordination.nearby;

import com.hihonor.wakeup.coordination.CoordinatorListener;
import com.hihonor.wakeup.coordination.data.WakeupDataParser;
import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.StateMachine;
import com.hihonor.wakeup.coordination.utils.CoordinationSecurity;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.Arrays;

/**
 * InnerAwareCallback
 *
 */
public class AwareCallbackImp {
    private static final String TAG = "AwareCallbackImp";

    private static final int RANDOM_NUM_LENGTH = 6;

    /**
     * May be null: onReceive then still parses but delivers nothing, and getIsOsRooted falls back
     * to 1.
     */
    private CoordinatorListener mCoordinatorListener;

    public AwareCallbackImp(CoordinatorListener listener) {
        mCoordinatorListener = listener;
    }

    /**
     * onAwareResult
     *
     * @param bytes bytes
     */
    public void onReceive(byte[] bytes) {
        Logger.info(TAG,
                System.lineSeparator()
                        + "InnerAwareCallback::onAwareResult: " + Arrays.toString(bytes));
        int state = StateMachine.getState();

        // Only frames of exactly 21 bytes go on; with the 6-byte prefix this leaves a 15-byte
        // payload.
        if (bytes == null || bytes.length != 21) {
            Logger.error(TAG,
                    "InnerAwareCallback::onAwareResult:Invalid bytes");
            return;
        }
        // Coordination states -1 and 6 both end processing before any copying or decryption.
        if (state == -1) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:Coordination state invalid");
            return;
        }

        if (state == 6) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:Coordination selfwakup failed!");
            return;
        }
        // leading bytes are the random number, the rest is the payload
        byte[] randomStr = new byte[RANDOM_NUM_LENGTH];
        byte[] key = new byte[bytes.length - RANDOM_NUM_LENGTH];
        System.arraycopy(bytes, 0, randomStr, 0, RANDOM_NUM_LENGTH);
        System.arraycopy(bytes, RANDOM_NUM_LENGTH, key, 0, bytes.length - RANDOM_NUM_LENGTH);
        byte[] decryptData;
        // Value 0 selects decryption keyed by the prefix; any other value, including the fallback
        // 1 when no listener is set, passes the payload through as a copy.
        if (getIsOsRooted() == 0) {
            Logger.info(TAG, "InnerAwareCallback::onAwareResult,OS is not rooted");
            decryptData = CoordinationSecurity.decryptBussinessData(randomStr, key);
        } else {
            Logger.info(TAG, "InnerAwareCallback::onAwareResult,OS is rooted,no need to decrypt.");
            decryptData = new byte[bytes.length - RANDOM_NUM_LENGTH];
            System.arraycopy(bytes, RANDOM_NUM_LENGTH, decryptData, 0,
                    bytes.length - RANDOM_NUM_LENGTH);
        }
        Logger.info(TAG,
                System.lineSeparator()
                        + "onAwareResult decryptData:" + Arrays.toString(decryptData));
        // The first payload byte is checked as a data type, so only types 0, 1 and 2 reach the
        // parser.
        if (decryptData[0] != 0
                && decryptData[0] != 1
                && decryptData[0] != 2) {
            Logger.warn(TAG,
                    "InnerAwareCallback::onAwareResult:Unknown data type");
            return;
        }
        WakeupDataParser wakeupDataParser = new WakeupDataParser();
        DeviceData deviceData = wakeupDataParser.byteToDeviceData(decryptData);
        if (deviceData == null) {
            Logger.warn(TAG,
                    "InnerAwareCallback::onAwareResult:parseResponse return null");
            return;
        }
        if (mCoordinatorListener != null) {
            mCoordinatorListener.onAwareResult(deviceData);
        }
    }

    /**
     * Defaults to 1 when no listener is set, which makes onReceive skip decryption.
     */
    private int getIsOsRooted() {
        if (mCoordinatorListener != null) {
            return mCoordinatorListener.getIsOsRooted();
        }
        // unknown roottype,no decrypt
        return  1;
    }

    public void setDevices(int addDevices) {
        mCoordinatorListener.setDevices(addDevices);
    }
}
