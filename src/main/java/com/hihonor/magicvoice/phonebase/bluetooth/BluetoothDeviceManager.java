/*
 * Tracks the Bluetooth headset and A2DP profile proxies in a process-wide singleton and answers
 * questions about connected devices: their names, whether any is being worn, and whether every one
 * is a watch or a device not being worn. The constructor requests both proxies asynchronously.
 * Each listener callback stores its proxy and releases a latch. Queries read the proxies'
 * connected devices. When a proxy is still missing, they request it again and block up to
 * CONNECT_OUT_TIME milliseconds on the latch before giving up with an empty result. Where
 * BLUETOOTH_CONNECT is checked, a missing grant yields an empty list or false.
 */
package com.hihonor.magicvoice.phonebase.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.bluetooth.BtTwsWearDetectionEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.util.BluetoothUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BluetoothDeviceManager {
    /**
     * Upper bound, in milliseconds, that waitToGetHeadset and waitToGetA2dp block while waiting
     * for a profile proxy callback.
     */
    private static final int CONNECT_OUT_TIME = 500;
    private static final String TAG = "BluetoothDeviceManager";
    /**
     * System property read by isWatchDevice. Its value is parsed as ';'-separated entries, each
     * made of ','-separated fields.
     */
    private static final String HW_BLUETOOTH_DEVICE_TYPE = "sys.hw_bluetooth_device_type";
    /**
     * Entries with fewer than two fields are skipped, because both the address-hash field and the
     * action field are compared.
     */
    private static final int MIN_DEVICE_INFO_LENGTH = 2;
    /**
     * Compared with the second field of a property entry. A match, together with a matching
     * address hash, marks the device as a watch.
     */
    private static final String ACTION_ACCEPT_AND_REMOVE_SCO = "3";
    /**
     * Lazily created instance, guarded by the class lock in getInstance.
     */
    private static BluetoothDeviceManager bluetoothDeviceManager;
    private BluetoothAdapter adapter;
    private BluetoothHeadset bluetoothHeadset;
    private BluetoothA2dp bluetoothA2dp;
    private AudioManager audioManager;
    /**
     * Set true just before getProfileProxy is requested and cleared by either listener callback,
     * so a pending request is not issued twice.
     */
    private boolean isHeadsetConnecting = false;
    private boolean isA2dpConnecting = false;
    /**
     * Released once by the headset listener on connect or disconnect. waitToGetHeadset replaces it
     * when it is spent so that its await blocks again.
     */
    private CountDownLatch headsetCountDownLatch = new CountDownLatch(1);
    private CountDownLatch a2dpCountDownLatch = new CountDownLatch(1);
    /**
     * The proxy is cached only when the profile is HEADSET.
     */
    private BluetoothProfile.ServiceListener headsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            MvLog.info(TAG, "onServiceDisconnected:" + profile);
            isHeadsetConnecting = false;
            // Counting down on disconnect releases a thread waiting in waitToGetHeadset instead of
            // leaving it for the full timeout. Clearing the proxy makes the next query request it
            // again.
            headsetCountDownLatch.countDown();
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            MvLog.info(TAG, "onServiceConnected:" + profile + " time is " + System.currentTimeMillis());
            isHeadsetConnecting = false;
            if (profile == BluetoothProfile.HEADSET && proxy instanceof BluetoothHeadset) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                MvLog.debug(TAG, " bluetooth headset is " + bluetoothHeadset);
            }
            // Counts down only after the proxy is stored, so a waiter woken by the latch finds
            // bluetoothHeadset already set.
            headsetCountDownLatch.countDown();
        }
    };
    /**
     * Same pattern as the headset listener, for the A2DP profile.
     */
    private BluetoothProfile.ServiceListener bluetoothListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            MvLog.info(TAG, "onServiceDisconnected:" + profile);
            isA2dpConnecting = false;
            // Same release-on-disconnect rule as the headset listener, for waitToGetA2dp.
            a2dpCountDownLatch.countDown();
            if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            MvLog.info(TAG, "onServiceConnected:" + profile + " time is " + System.currentTimeMillis());
            isA2dpConnecting = false;
            if (profile == BluetoothProfile.A2DP && proxy instanceof BluetoothA2dp) {
                bluetoothA2dp = (BluetoothA2dp) proxy;
                MvLog.debug(TAG, " bluetooth a2dp is " + bluetoothA2dp);
            }
            // Stores the proxy before counting down, so a waiter in waitToGetA2dp sees it on
            // wake-up.
            a2dpCountDownLatch.countDown();
        }
    };

    /**
     * Gets the adapter and AudioManager from the app context, then starts both asynchronous proxy
     * requests. Without an adapter neither request is made, and the device queries return empty
     * results.
     */
    private BluetoothDeviceManager() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object obj = context.getSystemService("bluetooth");
        if (obj instanceof BluetoothManager) {
            adapter = ((BluetoothManager) obj).getAdapter();
        }
        Object audio = context.getSystemService("audio");
        if (audio instanceof AudioManager) {
            audioManager = (AudioManager) audio;
        }
        initHeadset(context);
        initBlueTooth(context);
    }

    /**
     * Creates the instance on the first call under the class lock. The constructor only starts the
     * proxy requests, so an immediate query may still have to wait for them in waitToGetHeadset or
     * waitToGetA2dp.
     */
    public static BluetoothDeviceManager getInstance() {
        synchronized (BluetoothDeviceManager.class) {
            if (bluetoothDeviceManager == null) {
                bluetoothDeviceManager = new BluetoothDeviceManager();
            }

            return bluetoothDeviceManager;
        }
    }

    /**
     * Returns names, via BluetoothUtil.getDeviceName, of devices connected over the headset
     * profile. The order follows HashSet iteration and is not stable. The list is empty when
     * permission is missing or no proxy is obtained.
     */
    public List<String> getHeadsetDeviceList() {
        List<String> deviceList = new ArrayList<>(10);
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), Manifest.permission
            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return deviceList;
        }
        Set<BluetoothDevice> devices = getHeadsetDevice();
        Iterator<BluetoothDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if (device != null) {
                deviceList.add(BluetoothUtil.getDeviceName(device.getName()));
            }
        }
        return deviceList;
    }

    /**
     * A2DP counterpart of getHeadsetDeviceList, with the same permission guard and the same
     * unordered result.
     */
    public List<String> getA2dpDeviceList() {
        List<String> deviceList = new ArrayList<>(10);
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), Manifest.permission
            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return deviceList;
        }
        Set<BluetoothDevice> devices = getA2dpDevice();
        Iterator<BluetoothDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if (device != null) {
                deviceList.add(BluetoothUtil.getDeviceName(device.getName()));
            }
        }
        return deviceList;
    }

    /**
     * Returns true when every connected headset or A2DP device is a watch or passes
     * isNotWearDevice, including when nothing is connected. It returns false at the first other
     * device. Example: earbuds that support wear detection and report wear state 1 are neither, so
     * the result is false.
     */
    public boolean isNeedSendHandFree() {
        // A set, so a device connected on both profiles is checked once. BluetoothDevice equality
        // compares addresses.
        Set<BluetoothDevice> list = new HashSet<>(10);
        list.addAll(getA2dpDevice());
        list.addAll(getHeadsetDevice());
        MvLog.info(TAG, "list size:" + list.size());
        Iterator<BluetoothDevice> iterator = list.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            // Devices without an address are skipped. This also ensures isWatchDevice is only
            // given a device with a non-null address to hash.
            if (device == null || TextUtils.isEmpty(device.getAddress())) {
                MvLog.info(TAG, "device is null.");
                continue;
            }
            if (isWatchDevice(device)) {
                MvLog.info(TAG, "watch is connected." + BluetoothUtil.getBluetoothDeviceInfo(device));
                continue;
            }
            if (isNotWearDevice(device)) {
                MvLog.info(TAG, "wear is connected." + BluetoothUtil.getBluetoothDeviceInfo(device));
                continue;
            }
            MvLog.info(TAG, "isNeedSendHandFree false" + BluetoothUtil.getBluetoothDeviceInfo(device));
            return false;
        }
        MvLog.info(TAG, "isNeedSendHandFree true");
        return true;
    }

    /**
     * Returns the set of connected headset-profile devices. It is empty when there is no adapter,
     * permission is missing, the adapter reports the profile as not connected, or the proxy is
     * still null after waiting. The profile state is checked first, so the wait is paid only when
     * a device is actually connected.
     */
    private Set<BluetoothDevice> getHeadsetDevice() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        if (adapter == null) {
            return list;
        }
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), Manifest.permission
            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        // 1 为headset
        if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED) {
            // bluetooth no connected state
            MvLog.info(TAG, "no Headset device connected");
            return list;
        }
        // The proxy may be missing because the first request has not called back yet or the
        // service disconnected. The wait blocks the calling thread for up to CONNECT_OUT_TIME.
        if (bluetoothHeadset == null) {
            waitToGetHeadset();
            if (bluetoothHeadset == null) {
                MvLog.warn(TAG, "Headset null");
                return list;
            }
        }
        List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
        for (BluetoothDevice device : devices) {
            if (device != null) {
                list.add(device);
            }
        }
        MvLog.info(TAG, "getHeadsetDevice:" + list.size());
        return list;
    }

    /**
     * Mirrors getHeadsetDevice for A2DP, with the same early returns and the same bounded wait for
     * bluetoothA2dp.
     */
    private Set<BluetoothDevice> getA2dpDevice() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        if (adapter == null) {
            return list;
        }
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), Manifest.permission
            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        // BluetoothProfile.a2dp
        if (adapter.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_CONNECTED) {
            // bluetooth no connected state
            MvLog.info(TAG, "no A2dp device connected");
            return list;
        }
        if (bluetoothA2dp == null) {
            waitToGetA2dp();
            if (bluetoothA2dp == null) {
                MvLog.info(TAG, "A2dp null");
                return list;
            }
        }
        List<BluetoothDevice> deviceList = bluetoothA2dp.getConnectedDevices();
        for (BluetoothDevice device : deviceList) {
            if (device != null) {
                list.add(device);
            }
        }
        MvLog.info(TAG, "getA2dpDevice:" + list.size());
        return list;
    }

    /**
     * 判断device是否为手表
     */
    private boolean isWatchDevice(BluetoothDevice device) {
        // First looks for a property entry whose first field equals the decimal String.hashCode of
        // the device address and whose second field equals ACTION_ACCEPT_AND_REMOVE_SCO. Example:
        // the entry "h,3", where h is that hash, returns true.
        String value = SystemPropertiesFwk.get(HW_BLUETOOTH_DEVICE_TYPE, "");
        MvLog.debug(TAG, "getProperty:" + value);
        String[] entries = value.split(";");
        String[] deviceValue;
        for (int i = 0; i < entries.length; i++) {
            deviceValue = entries[i].split(",");
            if (deviceValue.length < MIN_DEVICE_INFO_LENGTH) {
                continue;
            }
            // device.getAddress() must be non-null here; the only caller, isNeedSendHandFree,
            // skips devices without an address.
            if (deviceValue[0].equals(String.valueOf(device.getAddress().hashCode())) &&
                deviceValue[1].equals(ACTION_ACCEPT_AND_REMOVE_SCO)) {
                return true;
            }
        }
        // Fallback when no property entry matches: compares the device class with a fixed value.
        // Reading the class needs BLUETOOTH_CONNECT, so without the grant the device is not
        // treated as a watch.
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), Manifest.permission
            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            MvLog.debug(TAG, "not have Permission");
            return false;
        }
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (bluetoothClass != null && bluetoothClass.getDeviceClass() == 1796) {
            return true;
        }
        return false;
    }

    /**
     * True only when the device supports wear detection (support value 1) and its wear state is
     * not 1. Example: support 1 and state 0 gives true. A device without detection support gives
     * false, so isNeedSendHandFree stops on it and returns false.
     */
    private boolean isNotWearDevice(BluetoothDevice device) {
        return BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) == 1 &&
            BtTwsWearDetectionEx.getTwsWearState(device, 0) != 1;
    }

    /**
     * With detection support, the answer is the wear state alone. Otherwise it falls back to the
     * device class: an audio/video major class with a wearable-headset or headphones device class
     * counts as worn.
     */
    private boolean isWearDevice(BluetoothDevice device) {
        if (BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) == 1) {
            return BtTwsWearDetectionEx.getTwsWearState(device, 0) == 1;
        }
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), Manifest.permission
            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            MvLog.debug(TAG, "not have Permission");
            return false;
        }
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO &&
            (bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
                bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as any connected headset or A2DP device satisfies isWearDevice. No null
     * check is needed because both device sets leave out null entries.
     */
    public boolean hasWearDevice() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        list.addAll(getA2dpDevice());
        list.addAll(getHeadsetDevice());
        MvLog.debug(TAG, "list size:" + list.size());
        Iterator<BluetoothDevice> iterator = list.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if (isWearDevice(device)) {
                MvLog.debug(TAG, "hasWearDevice:true");
                return true;
            }
        }
        MvLog.debug(TAG, "hasWearDevice:false");
        return false;
    }

    /**
     * Requests the headset proxy asynchronously; the result arrives in headsetListener. Nothing is
     * requested while a request is pending or when there is no adapter.
     */
    private void initHeadset(Context appContext) {
        MvLog.info(TAG, "init bluetooth headset time is " + System.currentTimeMillis());
        if (!isHeadsetConnecting) {
            if (adapter != null) {
                isHeadsetConnecting = true;
                adapter.getProfileProxy(appContext, headsetListener, BluetoothProfile.HEADSET);
            }
        } else {
            MvLog.warn(TAG, "already connecting no need to connect");
        }
    }
    // BluetoothProfile.a2dp
    private void initBlueTooth(Context appContext) {
        MvLog.info(TAG, "init bluetooth a2dp time is " + System.currentTimeMillis());
        // Same pending-request guard as initHeadset, for the A2DP proxy delivered to
        // bluetoothListener.
        if (!isA2dpConnecting) {
            if (adapter != null) {
                isA2dpConnecting = true;
                adapter.getProfileProxy(appContext, bluetoothListener, BluetoothProfile.A2DP);
            }
        } else {
            MvLog.warn(TAG, "already connecting no need to connect");
        }
    }

    /**
     * Requests the headset proxy again unless a request is pending, then waits up to
     * CONNECT_OUT_TIME for a callback. A timeout or interrupt is only logged, and the caller
     * checks bluetoothHeadset again itself.
     */
    private void waitToGetHeadset() {
        boolean result = false;
        if (isHeadsetConnecting) {
            MvLog.info(TAG, "headset service is connecting");
        } else {
            Context context = IAssistantConfig.getInstance().getAppContext();
            initHeadset(context);
        }
        try {
            // The first latch is spent once the initial callback fires. Without a fresh latch,
            // await would return true at once instead of waiting for the new request.
            if (headsetCountDownLatch.getCount() == 0) {
                headsetCountDownLatch = new CountDownLatch(1);
            }
            result = headsetCountDownLatch.await(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            result = false;
            MvLog.warn(TAG, "await error");
        }
        MvLog.info(TAG, "get wait headset result " + result);
    }

    /**
     * A2DP counterpart of waitToGetHeadset, sharing its wait and logging behaviour.
     */
    private void waitToGetA2dp() {
        boolean result = false;
        if (isA2dpConnecting) {
            MvLog.info(TAG, "a2dp service is connecting");
        } else {
            Context context = IAssistantConfig.getInstance().getAppContext();
            initBlueTooth(context);
        }
        try {
            // Replaces the spent latch so the await below blocks for the new A2DP callback.
            if (a2dpCountDownLatch.getCount() == 0) {
                a2dpCountDownLatch = new CountDownLatch(1);
            }
            result = a2dpCountDownLatch.await(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            result = false;
            MvLog.warn(TAG, "await error");
        }
        MvLog.info(TAG, "get wait a2dp result " + result);
    }

    /**
     * Lists the names of bonded devices whose reflective isConnected call returns Boolean true. It
     * covers every bonded device, not only headset or A2DP connections. It returns an empty list
     * when there is no adapter, the permission is missing or the bonded set is null.
     */
    public List<String> getConnectedDevices() {
        List<String> namesList = new ArrayList<>(10);
        if (adapter == null) {
            return namesList;
        }
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), Manifest.permission
            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return namesList;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null) {
            return namesList;
        }

        for (BluetoothDevice device : bondedDevices) {
            if (device == null) {
                continue;
            }
            try {
                // isConnected is reached by reflection. If the lookup or the call fails for a
                // device, the error is logged and that device is skipped while the loop continues.
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                Object invokeObject = isConnectedMethod.invoke(device);
                // A non-Boolean or false result leaves the device out.
                if (!(invokeObject instanceof Boolean) || !(Boolean) invokeObject) {
                    continue;
                }
                namesList.add(BluetoothUtil.getDeviceName(device.getName()));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                MvLog.error(TAG, "getConnectedDevices error");
            }
        }
        return namesList;
    }
}
