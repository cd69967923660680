/*
 * Keeps a cached copy of the Settings.Secure value "is_voice_sdk_release" in sync through a
 * ContentObserver and answers whether it is non-zero. create seeds the cache once and then
 * registers the observer, each change notification rereads the setting into the cache, and destroy
 * unregisters every observer. The observer's Content callback is the only writer of the cache, and
 * isVoiceSdkRelease falls back to a direct settings read when nothing is cached.
 */
package com.hihonor.wakeupengine.soundfree.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 声音状态监听
 */
public class VoiceStatusMonitor {
    private static final Logger LOGGER = Logger.getLogger(VoiceStatusMonitor.class.getSimpleName());

    /**
     * 监听值Map
     */
    private Map<String, Object> wakeupContents = new HashMap<>(1);

    /**
     * 监听开关
     */
    private Map<String, WakeupContentObserver> wakeupContentObservers = new HashMap<>(1);

    /**
     * 创建监听
     */
    public void create() {
        LOGGER.log(Level.INFO, "create VoiceStatusMonitor");
        notifyVoiceSdkRelease();
    }

    /**
     * 销毁
     */
    public void destroy() {
        LOGGER.log(Level.INFO, "destroy VoiceStatusMonitor");
        // Only the observers are released; the cache keeps its last value, so isVoiceSdkRelease
        // still answers from it after destroy.
        for (WakeupContentObserver observer : wakeupContentObservers.values()) {
            observer.unregister();
        }
        wakeupContentObservers.clear();
    }

    /**
     * 判断声音状态
     *
     * @param type 类型
     * @return 类型状态
     */
    public boolean isVoiceSdkRelease(String type) {
        // The type argument selects a cache entry, but the only key ever stored is
        // "is_voice_sdk_release". For any other key, and before create has run, the method reads
        // that same setting straight from Settings.Secure.
        Object value = wakeupContents.get(type);
        if (value == null) {
            return Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                    "is_voice_sdk_release", 0) != 0;
        } else if (value instanceof Integer) {
            // update only ever stores boxed ints, so this branch handles every cached entry; any
            // non-zero value means released.
            return (Integer) value != 0;
        } else {
            return false;
        }
    }

    private void notifyVoiceSdkRelease() {
        // A null Handler makes ContentObserver call onChange directly instead of posting it to a
        // looper.
        WakeupContentObserver observer = new WakeupContentObserver(null);
        WakeupContentObserver.Content content = new WakeupContentObserver.Content() {
            @Override
            public Uri getUri() {
                return Settings.Secure.getUriFor("is_voice_sdk_release");
            }

            @Override
            public WakeupContentObserver.Content update() {
                Context context = IAssistantConfig.getInstance().getAppContext();
                ContentResolver resolver = context.getContentResolver();
                int update = Settings.Secure.getInt(resolver, "is_voice_sdk_release", 0);
                LOGGER.log(Level.INFO, "update:is_voice_sdk_release into " + update);
                // This is the cache shared with isVoiceSdkRelease; returning this lets register
                // take the Content straight from update().
                wakeupContents.put("is_voice_sdk_release", update);
                return this;
            }
        };
        // update() runs first, so the cache holds the current value before any change notification
        // can arrive.
        observer = observer.register(content.update());
        wakeupContentObservers.put("is_voice_sdk_release", observer);
    }

    private static class WakeupContentObserver extends ContentObserver {
        private Content wakeupContent;
        WakeupContentObserver(Handler handler) {
            super(handler);
        }

        WakeupContentObserver register(Content content) {
            wakeupContent = content;
            Context context = IAssistantConfig.getInstance().getAppContext();
            ContentResolver resolver = context.getContentResolver();
            // notifyForDescendants is false, so only changes to this exact URI trigger onChange.
            resolver.registerContentObserver(content.getUri(), false, this);
            return this;
        }

        void unregister() {
            Context context = IAssistantConfig.getInstance().getAppContext();
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // register must run before a notification can come in, since wakeupContent is set only
            // there.
            wakeupContent.update();
        }

        /**
         * 内部接口
         */
        interface Content {
            /**
             * update
             *
             * @return content
             */
            Content update();

            Uri getUri();
        }
    }
}
