/*
 * Answers switch-state queries for wakeup. Each reader first asks the SwitchMonitor cache and
 * reads the settings store directly only if the cache is empty, defaulting to OFF. Setters write
 * both the cache and the secure setting, so a following read agrees at once. Observers exist only
 * after create(true), and destroy removes them, after which every read goes to storage.
 */
package com.hihonor.magicvoice.wakeup.storage;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 系统应用启停对外log和缓存存储
 */
public class SwitchManager {

    private SwitchMonitor switchMonitor;

    private SwitchManager() {
        this.switchMonitor = new SwitchMonitor();
    }

    /**
     * Single shared instance. The holder class is initialized on the first call, which the JVM
     * does once and thread-safely.
     */
    public static SwitchManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * With enable false nothing is registered. The cache stays empty, the monitor ignores set
     * calls, and every read goes to storage.
     */
    public void create(boolean enable) {
        if (enable) {
            switchMonitor.create();
        }
    }

    public void destroy() {
        switchMonitor.destroy();
    }

    public void setWakeupOn(boolean on) {
        // Cache first, then the stored setting. If the key is observed, the observer woken by the
        // write later stores the same value again.
        switchMonitor.set(StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH, on ? StorageKeyDefine.ON : StorageKeyDefine.OFF);
        StorageManager.SECURE.set(StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH, on ? StorageKeyDefine.ON : StorageKeyDefine.OFF);
    }

    public void setSpeechOneShotOn(boolean on) {
        switchMonitor.set(StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH, on ? StorageKeyDefine.ON : StorageKeyDefine.OFF);
        StorageManager.SECURE.set(StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH, on ? StorageKeyDefine.ON : StorageKeyDefine.OFF);
    }

    public boolean isWakeupOn() {
        // For example, a cached 1 gives true. With an empty cache and a stored 2 the result is
        // false, because only exactly ON counts.
        return switchMonitor.getInt(StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH)
                .map(integer -> integer == 1)
                .orElseGet(() -> StorageManager.SECURE.getInt(StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH, StorageKeyDefine.OFF) == StorageKeyDefine.ON);
    }

    public boolean isSpeechOneShotOn() {
        return switchMonitor.getInt(StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH)
                .map(integer -> integer == 1)
                .orElseGet(() -> StorageManager.SECURE.getInt(StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH, StorageKeyDefine.OFF) == StorageKeyDefine.ON);
    }

    public boolean isDriveModeOn() {
        return switchMonitor.getInt(StorageKeyDefine.Secure.DRIVEMODE_STATE)
                .map(integer -> integer == 1)
                .orElseGet(() -> StorageManager.SECURE.getInt(StorageKeyDefine.Secure.DRIVEMODE_STATE, StorageKeyDefine.OFF) == StorageKeyDefine.ON);
    }

    public boolean isPcModeOn() {
        // Read directly from a system property, bypassing the cache. The result is false when the
        // property is unset.
        return SystemPropertiesEx.getBoolean("hw.pc.cast.mode", false);
    }

    public boolean isHiCarOn() {
        // Unlike the other readers, any nonzero value counts as on here.
        return switchMonitor.getInt(StorageKeyDefine.Global.HICAR_STATUS)
                .map(integer -> integer != StorageKeyDefine.OFF)
                .orElseGet(() -> StorageManager.GLOBAL.getInt(StorageKeyDefine.Global.HICAR_STATUS,
                        StorageKeyDefine.OFF) != StorageKeyDefine.OFF);
    }

    public boolean isVrHeadSetOn() {
        return switchMonitor.getInt(StorageKeyDefine.System.VR_HEADSET_STATUS)
                .map(integer -> integer == 1)
                .orElseGet(() -> StorageManager.SYSTEM.getInt(StorageKeyDefine.System.VR_HEADSET_STATUS, StorageKeyDefine.OFF) == StorageKeyDefine.ON);
    }

    public boolean isBluetoothVrOn() {
        return switchMonitor.getInt(StorageKeyDefine.Secure.BLUETOOTH_VR_STATUS)
                .map(integer -> integer == 1)
                .orElseGet(() -> StorageManager.SECURE.getInt(StorageKeyDefine.Secure.BLUETOOTH_VR_STATUS, StorageKeyDefine.OFF) == StorageKeyDefine.ON);
    }

    public boolean isPowerSaveModeOn() {
        return SystemPropertiesEx.getBoolean("sys.super_power_save", false);
    }

    private static class SingletonHolder {
        private static final SwitchManager INSTANCE = new SwitchManager();
    }

}
