/*
 * Helpers that describe Bluetooth devices in masked form and report headset state. Device info
 * combines AnonymizeUtils.getPhrase for the name with the first half of the address, while the VR
 * and wired-headset checks read system settings and AudioManager output devices through the
 * application context from IAssistantConfig.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

/**
 * 蓝牙工具类
 *
 */
public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    private BluetoothUtil() {
    }

    /**
     * getHalfBluetoothAddress
     *
     * @param address 地址
     * @return 地址
     */
    public static String getHalfBluetoothAddress(String address) {
        // Keeps length/2 + 1 characters, so a 17-character address keeps its first 9.
        return TextUtils.isEmpty(address) ? "" : address.substring(0, address.length() / 2 + 1);
    }

    /**
     * getBluetoothDeviceInfo
     *
     * @param bluetoothDevice bluetoothDevice
     * @return String
     */
    public static String getBluetoothDeviceInfo(BluetoothDevice bluetoothDevice) {
        // Yields "[masked name|half address]"; a null name gives an empty name part through
        // getPhrase.
        return (bluetoothDevice == null) ? ""
                : ("[" + AnonymizeUtils.getPhrase(bluetoothDevice.getName()) + "|" + getHalfBluetoothAddress(
                        bluetoothDevice.getAddress()) + "]");
    }

    /**
     * getDeviceName
     *
     * @param deviceName 设备名称
     * @return String
     */
    public static String getDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        // 处理蓝牙为纯数字的特殊情况
        if (TextUtils.isDigitsOnly(deviceName)) {
            // A name made only of digits is treated as no name.
            return "";
        }
        return deviceName;
    }
    
    /**
     * 获取VR头戴设备的连接状态
     *
     * @return VR头戴设备是否处于连接状态
     */
    public static boolean isVrHeadsetOn() {
        IAssistantConfig client = IAssistantConfig.getInstance();
        Context context = client.getAppContext();
        // Reads a system setting that defaults to 0 when absent; only the value 1 counts as
        // connected.
        return Settings.System.getInt(context.getContentResolver(),
                "vr_headset_status", 0) == 1;
    }

    /**
     * 是否连接了私有VR支架
     *
     * @return 是否连接了私有VR支架
     */
    public static boolean isBracketOn() {
        IAssistantConfig client = IAssistantConfig.getInstance();
        Context context = client.getAppContext();
        // Same rule, applied to a secure setting.
        return Settings.Secure.getInt(context.getContentResolver(),
                "hihonor_bluetooth_has_private_vr", 0) == 1;
    }

    /**
     * 判断当前的音频输出设备中是否有有线耳机
     *
     * @return 是否连接了有线耳机
     */
    public static boolean isWiredHeadset() {
        IAssistantConfig client = IAssistantConfig.getInstance();
        Context context = client.getAppContext();
        // If the service is not an AudioManager, the method falls through to false.
        Object obj = context.getSystemService(Context.AUDIO_SERVICE);
        if (obj instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) obj;
            AudioDeviceInfo[] outDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (int i = 0; i < outDevices.length; ++i) {
                if (isWiredHeadset(outDevices[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 有线耳机
     *
     * @param audioDevice 音频设备
     * @return boolean
     */
    private static boolean isWiredHeadset(AudioDeviceInfo audioDevice) {
        if (audioDevice == null) {
            return false;
        }

        int type = audioDevice.getType();
        // USB headsets and any USB audio device also count as wired here.
        return type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_USB_DEVICE;
    }
}
