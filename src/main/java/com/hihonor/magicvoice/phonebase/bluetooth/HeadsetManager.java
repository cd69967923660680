/*
 * Tracks whether a Bluetooth headset is connected and whether its SCO voice link is up, and
 * reports both through a HeadsetListener. The constructor asks for the headset profile proxy,
 * registers a receiver for connection and audio-state broadcasts, reads the starting connection
 * state and adds a communication-device listener. The proxy arrives later in blueHeadsetListener,
 * which picks connectedDevice and runs any connectSco call that came too early. The listener field
 * is shared with destroy() under lock. destroy() nulls the receiver field, and a proxy that
 * arrives after that is closed at once.
 */
package com.hihonor.magicvoice.phonebase.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.BluetoothUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Optional;

/**
 * 耳机连接状态管理类
 *
 */
public class HeadsetManager {
    private static final String TAG = "HeadsetManager";

    /**
     * Empty when the audio service is not an AudioManager; every use goes through ifPresent, so
     * SCO routing and the communication-device listener are skipped then.
     */
    private Optional<AudioManager> optionalAudioManager;

    /**
     * Cached HEADSET profile state; notifyBluetoothOn/Off only call the listener when this flips,
     * so repeated broadcasts of the same state give one callback.
     */
    private boolean isBluetoothState;

    /**
     * Set true by the communication-device listener and false by the audio-disconnected broadcast.
     */
    private boolean isScoState = false;

    // 蓝牙耳机代理类
    private BluetoothHeadset bluetoothHeadset;

    // 记录蓝牙耳机连接其中的一个设备
    private BluetoothDevice connectedDevice;

    private HeadsetListener headsetListener;

    private final Object lock = new Object();

    /**
     * Set when connectSco runs before the proxy exists; onServiceConnected clears it and calls
     * connectSco again once a device is chosen.
     */
    private boolean isScoConnectingDelayed;

    /**
     * Stays null when the Bluetooth service is not a BluetoothManager; then no proxy is requested
     * and initBluetoothState returns false.
     */
    private BluetoothAdapter adapter;

    /**
     * Preferred headset address; while empty, no device matches, so the active or first connected
     * device is used.
     */
    private String deviceAddress = "";

    /**
     * Kept so destroy can remove the same instance; null afterwards.
     */
    private AudioManager.OnCommunicationDeviceChangedListener communicationDeviceListener;

    /**
     * getProfileProxy answers asynchronously, so bluetoothHeadset and connectedDevice are still
     * null when the constructor returns, and an immediate connectSco is deferred.
     */
    public HeadsetManager(HeadsetListener headsetListener) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        synchronized (lock) {
            this.headsetListener = headsetListener;
        }
        initBlueToothHeadset(context);
        registerBluetoothStateReceiver();
        isBluetoothState = initBluetoothState();
        optionalAudioManager =
                IaUtils.getTargetInstance(context.getSystemService(Context.AUDIO_SERVICE), AudioManager.class);
        // Only the switch to a Bluetooth SCO device is reported; a null device or a switch to
        // another device leaves isScoState unchanged, which is cleared only by the
        // audio-disconnected broadcast.
        communicationDeviceListener = device -> {
            if (device == null) {
                return;
            }
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                isScoState = true;
                notifyScoResult(true);
            }
        };
        optionalAudioManager.ifPresent(
                audioManager -> audioManager.addOnCommunicationDeviceChangedListener(context.getMainExecutor(),
                        communicationDeviceListener));
    }

    /**
     * 设置连接的耳机地址
     *
     * @param deviceAddress 需要连接对的耳机地址
     */
    public void setDeviceAddress(String deviceAddress) {
        // connectedDevice is picked only in onServiceConnected, so a new address takes effect the
        // next time the proxy is requested, such as on a connection broadcast.
        MvLog.info(TAG, "setDeviceAddress:" + BluetoothUtil.getHalfBluetoothAddress(deviceAddress));
        this.deviceAddress = deviceAddress;
    }

    /**
     * 初始化蓝牙耳机代理类，获取已连接的蓝牙设备
     *
     * @param context Context
     */
    private void initBlueToothHeadset(Context context) {
        // Called again on every connected broadcast; onServiceConnected closes the previous proxy
        // when a different one arrives.
        Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (systemService instanceof BluetoothManager) {
            adapter = ((BluetoothManager) systemService).getAdapter();
            adapter.getProfileProxy(context, blueHeadsetListener, BluetoothProfile.HEADSET);
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // After this the receiver field is null, which onServiceConnected treats as the destroyed
        // state.
        unregisterBluetoothStateReceiver();
        if (communicationDeviceListener != null) {
            optionalAudioManager.ifPresent(
                    audioManager -> audioManager.removeOnCommunicationDeviceChangedListener(communicationDeviceListener));
            communicationDeviceListener = null;
        }
        closeHeadsetProxy(bluetoothHeadset);
        bluetoothHeadset = null;
        connectedDevice = null;
        synchronized (lock) {
            headsetListener = null;
        }
    }

    /**
     * 连接SCO链路
     */
    public void connectSco() {
        MvLog.info(TAG, "connectSco");
        if (bluetoothHeadset != null) {
            // Asks the headset to start voice recognition on connectedDevice; the outcome is seen
            // later through the audio-state broadcast and the communication-device listener, not
            // through this return value.
            boolean startVoiceRecognition = bluetoothHeadset.startVoiceRecognition(connectedDevice);
            MvLog.info(TAG, "startVoiceRecognition: " + startVoiceRecognition);
        } else {
            MvLog.info(TAG, "mBluetoothHeadset null, delay connect");
            // Retried by onServiceConnected once the proxy connects and a connected device is
            // found.
            isScoConnectingDelayed = true;
        }
    }

    /**
     * 断开SCO链路
     */
    public void disconnectSco() {
        MvLog.info(TAG, "disconnectSco");
        if (bluetoothHeadset != null && connectedDevice != null) {
            boolean stopVoiceRecognition = bluetoothHeadset.stopVoiceRecognition(connectedDevice);
            // Undoes the setBluetoothScoOn(true) made when the audio-connected broadcast arrived.
            optionalAudioManager.ifPresent(audioManager -> audioManager.setBluetoothScoOn(false));
            MvLog.info(TAG, "stopVoiceRecognition: " + stopVoiceRecognition);
        }
    }

    /**
     * 获取当前SCO链路是否连接
     *
     * @return SCO是否连接
     */
    public boolean getScoState() {
        return isScoState;
    }

    /**
     * 获取当前蓝牙是否连接
     *
     * @return 蓝牙是否连接
     */
    public boolean getHeadsetState() {
        return isBluetoothState;
    }

    /**
     * 检测当前连接的设备是否为穿戴设备
     */
    public boolean isWearableConnected() {
        // False with no chosen device or no class; otherwise true only when the major class is
        // WEARABLE.
        if (connectedDevice == null) {
            MvLog.warn(TAG, "no connected device");
            return false;
        }
        BluetoothClass bluetoothClass = connectedDevice.getBluetoothClass();
        if (bluetoothClass == null) {
            MvLog.warn(TAG, "bluetoothClass is null");
            return false;
        }
        int majorDeviceClass = bluetoothClass.getMajorDeviceClass();
        MvLog.debug(TAG, "connected device major class:%d", majorDeviceClass);
        return majorDeviceClass == BluetoothClass.Device.Major.WEARABLE;
    }

    /**
     * 检测当前连接的设备是否为荣耀手表
     */
    public boolean isHonorWatch() {
        if (connectedDevice == null) {
            MvLog.warn(TAG, "no connected device");
            return false;
        }
        // Matches by name prefix and is case-sensitive; an empty or null name gives false.
        String deviceName = connectedDevice.getName();
        if (TextUtils.isEmpty(deviceName)) {
            MvLog.warn(TAG, "connected device name isEmpty");
            return false;
        }
        MvLog.debug(TAG, "connected device name:%s", deviceName);
        return deviceName.startsWith("HONOR Watch") || deviceName.startsWith("HONOR MagicWatch");
    }

    /**
     * 注册蓝牙广播接收器
     */
    private void registerBluetoothStateReceiver() {
        MvLog.info(TAG, "registerBluetoothStateReceiver()");
        // Connection-state and audio-state actions are both handled by the one receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        IAssistantConfig.getInstance().getAppContext().registerReceiver(mHeadsetBroadcastReceiver, intentFilter);
    }

    /**
     * 反注册蓝牙广播接收器
     */
    private void unregisterBluetoothStateReceiver() {
        MvLog.info(TAG, "unregisterBluetoothReceiver() ");
        // The field is nulled after the first call, so a second destroy skips this; an
        // IllegalArgumentException from an unregistered receiver is only logged.
        if (mHeadsetBroadcastReceiver != null) {
            try {
                IAssistantConfig.getInstance().getAppContext().unregisterReceiver(mHeadsetBroadcastReceiver);
            } catch (IllegalArgumentException illegalArgumentException) {
                MvLog.warn(TAG, "unregisterReceiver exception");
            }
            mHeadsetBroadcastReceiver = null;
        }
    }

    private void closeHeadsetProxy(BluetoothProfile proxy) {
        // No-op without an adapter or proxy.
        if (adapter != null && proxy != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
        }
    }

    /**
     * 记录初始耳机连接状态
     */
    private boolean initBluetoothState() {
        if (adapter == null) {
            return false;
        }
        // True if any device is connected on the HEADSET profile, not only connectedDevice.
        return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Runs on the receiver and listener threads; holding lock during the callback keeps destroy
     * from clearing the listener mid-call.
     */
    private void notifyScoResult(boolean scoState) {
        synchronized (lock) {
            if (headsetListener != null) {
                headsetListener.onNotifyHeadsetScoStateChanged(scoState);
            }
        }
    }

    /**
     * Edge-triggered: two CONNECTED broadcasts in a row give a single
     * onNotifyBluetoothStateChanged(true).
     */
    private void notifyBluetoothOn() {
        if (!isBluetoothState) {
            isBluetoothState = true;
            synchronized (lock) {
                if (headsetListener != null) {
                    headsetListener.onNotifyBluetoothStateChanged(true);
                }
            }
        }
    }

    private void notifyBluetoothOff() {
        if (isBluetoothState) {
            isBluetoothState = false;
            synchronized (lock) {
                if (headsetListener != null) {
                    headsetListener.onNotifyBluetoothStateChanged(false);
                }
            }
        }
    }

    /**
     * getActiveDevice is found by reflection; any reflection error or a non-device result gives an
     * empty Optional, so the caller falls back to the first connected device.
     */
    private Optional<BluetoothDevice> getActivityDevice(BluetoothHeadset bluetoothHeadset) {
        BluetoothDevice result = null;
        try {
            Object device = bluetoothHeadset.getClass().getDeclaredMethod("getActiveDevice")
                    .invoke(bluetoothHeadset);
            if (device instanceof BluetoothDevice) {
                result = (BluetoothDevice)device;
                MvLog.info(TAG, "active device:" + BluetoothUtil.getBluetoothDeviceInfo(result));
            } else {
                MvLog.info(TAG, "no active device");
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            MvLog.error(TAG, "get activity device error");
        }
        return Optional.ofNullable(result);
    }

    /**
     * 获取蓝牙耳机代理类实例
     */
    private BluetoothProfile.ServiceListener blueHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            MvLog.info(TAG, "onServiceDisconnected:" + profile);
            if (profile == BluetoothProfile.HEADSET) {
                // Only the proxy is dropped; connectedDevice keeps its last value.
                bluetoothHeadset = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            MvLog.info("blueHeadsetListener", "onServiceConnected:" + profile);
            if (profile != BluetoothProfile.HEADSET || !(proxy instanceof BluetoothHeadset)) {
                MvLog.error(TAG, "profile or proxy error");
                return;
            }
            if (mHeadsetBroadcastReceiver == null) {
                // Arrived after destroy(), so the proxy is released straight away.
                closeHeadsetProxy(proxy);
                return;
            }
            // Releases an older, different proxy so repeated initBlueToothHeadset calls don't
            // leave proxies open.
            if (bluetoothHeadset != null && bluetoothHeadset != proxy) {
                closeHeadsetProxy(bluetoothHeadset);
            }
            bluetoothHeadset = (BluetoothHeadset)proxy;
            List<BluetoothDevice> deviceList = bluetoothHeadset.getConnectedDevices();
            // The proxy is kept, but connectedDevice stays as before and a deferred SCO request
            // stays pending.
            if (deviceList == null || deviceList.isEmpty()) {
                MvLog.error(TAG, " not have connected devices");
                return;
            }
            // An address match wins, else the active device, else the first in the list. Example:
            // devices [A, B], active B, deviceAddress A gives A; with deviceAddress empty it gives
            // B.
            connectedDevice = getActivityDevice(bluetoothHeadset).orElse(deviceList.get(0));
            for (BluetoothDevice device : deviceList) {
                if (TextUtils.equals(device.getAddress(), deviceAddress)) {
                    connectedDevice = device;
                    break;
                }
            }
            MvLog.info(TAG, "device:" + BluetoothUtil.getHalfBluetoothAddress(deviceAddress) + ", connected: "
                    + BluetoothUtil.getBluetoothDeviceInfo(connectedDevice));
            // Clearing the flag before the call stops the deferred request from repeating on the
            // next proxy connection.
            if (isScoConnectingDelayed) {
                isScoConnectingDelayed = false;
                connectSco();
            }
        }
    };

    /**
     * 监听处理蓝牙耳机连接状态
     */
    private BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                MvLog.error(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                MvLog.error(TAG, "action is null");
                return;
            }
            int state;
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra counts as disconnected.
                state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    MvLog.info(TAG, "BluetoothState: STATE_CONNECTED");
                    // Requests the proxy again so the newly connected headset can become
                    // connectedDevice.
                    initBlueToothHeadset(context);
                    notifyBluetoothOn();
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    MvLog.info(TAG, "BluetoothState: STATE_DISCONNECTED");
                    if (initBluetoothState()) {
                        // Another headset is still connected; refresh the proxy and the chosen device.
                        initBlueToothHeadset(context);
                        return;
                    }
                    // Reached only when no headset is left on the profile: the listener is told,
                    // then the proxy and device are released.
                    notifyBluetoothOff();
                    closeHeadsetProxy(bluetoothHeadset);
                    bluetoothHeadset = null;
                    connectedDevice = null;
                } else {
                    // Intermediate connecting and disconnecting states change nothing.
                    MvLog.info(TAG, "headset connecting");
                }
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    MvLog.info(TAG, "ScoState: Headset audio connected");
                    // Turns SCO routing on; isScoState itself is set by the communication-device
                    // listener, not here.
                    optionalAudioManager.ifPresent(audioManager -> audioManager.setBluetoothScoOn(true));
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    MvLog.info(TAG, "ScoState: Headset audio disConnected");
                    // Notifies on every audio-disconnected broadcast, even when isScoState was
                    // already false.
                    isScoState = false;
                    notifyScoResult(false);
                } else {
                    MvLog.info(TAG, "sco connecting");
                }
            } else {
                MvLog.warn(TAG, "action is error");
            }
        }
    };
}
