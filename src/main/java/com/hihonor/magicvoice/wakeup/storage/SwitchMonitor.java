/*
 * Keeps an in-memory copy of six platform settings and refreshes it through content observers.
 * create builds one observer per key. Each observer reads the current value at once to seed the
 * cache, then listens on that key's settings URI and rewrites the cache on every change.
 * SwitchManager reads the cache with getInt and falls back to storage when it is empty, and set
 * lets callers push a value ahead of the observer. destroy unregisters every observer and empties
 * both maps, after which create may build them again.
 */
package com.hihonor.magicvoice.wakeup.storage;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 系统缓存用于监听一些系统的开关状态，采用观察者模式注册监听并缓存状态值。
 */
class SwitchMonitor {

    private static final String TAG = "SystemContentCache";

    /**
     * Maps each key to its last read Integer value. It is synchronized because observer callbacks
     * write to it while readers on other threads query it.
     */
    private Map<String, Object> systemContents;

    /**
     * Maps each key to its observer; the keys here are also the only ones set accepts. Only
     * create, destroy and set touch this map, without locking.
     */
    private Map<String, SystemContentObserver> systemContentObservers;

    SwitchMonitor() {
        systemContents = Collections.synchronizedMap(new HashMap<>(1));
        systemContentObservers = new HashMap<>(1);
    }

    void create() {
        Logger.info(TAG, "create");
        // Each call reads the current setting before it returns, so the cache holds all six values
        // once create ends. The drive-mode call also posts an event during this step.
        notifySoundTriggerSwitch();
        notifySpeechOneShotSwitch();
        notifyDriveModeState();
        notifyHiCarStatus();
        notifyVrHeadSetStatus();
        notifyBlueToothVrStatus();
    }

    void destroy() {
        Logger.info(TAG, "destroy");
        // Unregister first so that no new change callbacks arrive to refill the cache after it is
        // cleared.
        for (SystemContentObserver observer : systemContentObservers.values()) {
            observer.unregister();
        }

        systemContentObservers.clear();
        systemContents.clear();
    }

    void set(String key, int value) {
        // Keys without an observer are ignored, so the cache never holds a value that nothing
        // keeps current. Before create, after create(false) or after destroy, every set does
        // nothing.
        if (systemContentObservers.containsKey(key)) {
            systemContents.put(key, value);
        }
    }

    Optional<Integer> getInt(String key) {
        Object value = systemContents.get(key);
        // An absent key, or any non-Integer value, gives an empty result, and callers then read
        // storage.
        if (value instanceof Integer) {
            return Optional.of((Integer) value);
        }
        return Optional.empty();
    }

    /**
     * 唤醒开关监听
     */
    private void notifySoundTriggerSwitch() {
        // The Content's update() runs before register() and reads the current value into the cache
        // first. It returns the Content itself, which register stores and calls again on each
        // change.
        systemContentObservers.put(StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH,
                new SystemContentObserver(null)
                        .register(new SystemContentObserver.Content() {
                            @Override
                            public Uri getUri() {
                                return Settings.Secure.getUriFor(StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH);
                            }

                            @Override
                            public SystemContentObserver.Content update() {
                                // A missing setting reads as 0, which is the OFF value.
                                int value = Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                                        StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH, 0);
                                Logger.info(TAG, "update " + StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH + " into " + value);
                                systemContents.put(StorageKeyDefine.Secure.SOUNDTRIGGER_SWITCH, value);
                                return this;
                            }
                        }.update()));
    }

    /**
     * 语音指令监听
     */
    private void notifySpeechOneShotSwitch() {
        systemContentObservers.put(StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH,
                new SystemContentObserver(null)
                        .register(new SystemContentObserver.Content() {
                            @Override
                            public Uri getUri() {
                                return Settings.Secure.getUriFor(StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH);
                            }

                            @Override
                            public SystemContentObserver.Content update() {
                                int value = Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                                        StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH, 0);
                                Logger.info(TAG, "update " + StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH + " into " + value);
                                systemContents.put(StorageKeyDefine.Secure.SPEECH_ONESHOT_SWITCH, value);
                                return this;
                            }
                        }.update()));
    }

    /**
     * 驾驶模式开关监听
     */
    private void notifyDriveModeState() {
        systemContentObservers.put(StorageKeyDefine.Secure.DRIVEMODE_STATE,
                new SystemContentObserver(null)
                        .register(new SystemContentObserver.Content() {
                            @Override
                            public Uri getUri() {
                                return Settings.Secure.getUriFor(StorageKeyDefine.Secure.DRIVEMODE_STATE);
                            }

                            @Override
                            public SystemContentObserver.Content update() {
                                int value = Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                                        StorageKeyDefine.Secure.DRIVEMODE_STATE, 0);
                                Logger.info(TAG, "update " + StorageKeyDefine.Secure.DRIVEMODE_STATE + " into " + value);
                                systemContents.put(StorageKeyDefine.Secure.DRIVEMODE_STATE, value);
                                // Posted on every update, including the seed read in create, so
                                // the WAKEUP unit gets an event even when nothing changed. A value
                                // of 1 gives ENTER_DRIVEMODE, and any other value, such as 0 or 2,
                                // gives EXIT_DRIVEMODE.
                                VaMessageBus.postMessage(VaUnitName.WAKEUP, new VaMessage(
                                        value == 1 ? VaEvent.ENTER_DRIVEMODE : VaEvent.EXIT_DRIVEMODE));
                                return this;
                            }
                        }.update()));
    }

    /**
     * 车联模式状态监听
     */
    private void notifyHiCarStatus() {
        systemContentObservers.put(StorageKeyDefine.Global.HICAR_STATUS,
                new SystemContentObserver(null)
                        .register(new SystemContentObserver.Content() {
                            @Override
                            public Uri getUri() {
                                // Watched in the global table, the same table SwitchManager falls
                                // back to for this key.
                                return Settings.Global.getUriFor(StorageKeyDefine.Global.HICAR_STATUS);
                            }

                            @Override
                            public SystemContentObserver.Content update() {
                                int value = Settings.Global.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                                        StorageKeyDefine.Global.HICAR_STATUS, 0);
                                Logger.info(TAG, "update " + StorageKeyDefine.Global.HICAR_STATUS + " into " + value);
                                systemContents.put(StorageKeyDefine.Global.HICAR_STATUS, value);
                                return this;
                            }
                        }.update()));
    }

    /**
     * VR头盔连接状态监听
     */
    private void notifyVrHeadSetStatus() {
        systemContentObservers.put(StorageKeyDefine.System.VR_HEADSET_STATUS,
                new SystemContentObserver(null)
                        .register(new SystemContentObserver.Content() {
                            @Override
                            public Uri getUri() {
                                // Uses the system table, unlike the secure and global tables
                                // watched for the other keys.
                                return Settings.System.getUriFor(StorageKeyDefine.System.VR_HEADSET_STATUS);
                            }

                            @Override
                            public SystemContentObserver.Content update() {
                                int value = Settings.System.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                                        StorageKeyDefine.System.VR_HEADSET_STATUS, 0);
                                Logger.info(TAG, "update " + StorageKeyDefine.System.VR_HEADSET_STATUS + " into " + value);
                                systemContents.put(StorageKeyDefine.System.VR_HEADSET_STATUS, value);
                                return this;
                            }
                        }.update()));
    }

    /**
     * 蓝牙连接状态监听
     */
    private void notifyBlueToothVrStatus() {
        systemContentObservers.put(StorageKeyDefine.Secure.BLUETOOTH_VR_STATUS,
                new SystemContentObserver(null)
                        .register(new SystemContentObserver.Content() {
                            @Override
                            public Uri getUri() {
                                return Settings.Secure.getUriFor(StorageKeyDefine.Secure.BLUETOOTH_VR_STATUS);
                            }

                            @Override
                            public SystemContentObserver.Content update() {
                                int value = Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                                        StorageKeyDefine.Secure.BLUETOOTH_VR_STATUS, 0);
                                Logger.info(TAG, "update " + StorageKeyDefine.Secure.BLUETOOTH_VR_STATUS + " into " + value);
                                systemContents.put(StorageKeyDefine.Secure.BLUETOOTH_VR_STATUS, value);
                                return this;
                            }
                        }.update()));
    }

    /**
     * A ContentObserver that forwards each change to one Content. It is built with a null handler,
     * so onChange runs on whatever thread the platform delivers the notification on, not on a
     * handler's looper.
     */
    private static class SystemContentObserver extends ContentObserver {

        private Content sysContent;

        SystemContentObserver(Handler handler) {
            super(handler);
        }

        SystemContentObserver register(Content sysContent) {
            // The Content is stored before registering, so onChange always has a target.
            this.sysContent = sysContent;
            IAssistantConfig.getInstance().getAppContext().getContentResolver().registerContentObserver(
                    sysContent.getUri(), false, this);
            return this;
        }

        /**
         * Removes this observer from the resolver. The Content reference is kept but is no longer
         * called.
         */
        void unregister() {
            IAssistantConfig.getInstance().getAppContext().getContentResolver().unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads the setting through the Content instead of using the change details;
            // selfChange has no effect.
            sysContent.update();
        }

        /**
         * update returns the Content itself, so a freshly seeded Content can be passed straight
         * into register.
         */
        interface Content {
            Uri getUri();

            Content update();
        }
    }
}
