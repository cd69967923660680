package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IALog;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VoiceKit global key-value pair context of sdk
 *
 **/
public class VoiceKitSdkContext {
    private static final String TAG = "VoiceKitSdkContext";
    /**
     * ConcurrentHashMap throws on null keys or values, which is why setParam and remove check for
     * null first.
     */
    private Map<String, Object> kitContexts = new ConcurrentHashMap<>();

    public static VoiceKitSdkContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Kit global context key-value pair setting
     *
     * @param key Key
     * @param value Value
     **/
    public void setParam(String key, Object value) {
        if (key == null) {
            IALog.error(TAG, "setParam key is null");
            return;
        }
        // A null value removes the key, because the map cannot hold nulls; setting null therefore
        // means "unset".
        if (value == null) {
            kitContexts.remove(key);
        } else {
            kitContexts.put(key, value);
        }
    }

    /**
     * Kit global context key-value pair setting
     *
     * @param params Input
     **/
    public void setParams(Bundle params) {
        if (null == params) {
            return;
        }
        for (String key : params.keySet()) {
            // Each Bundle entry goes through setParam, so null values remove existing keys instead
            // of being stored.
            setParam(key, params.get(key));
        }
    }

    /**
     * Kit global context key-value pair setting
     *
     * @param params Input
     **/
    public void setParams(Map params) {
        if (null == params) {
            return;
        }
        for (Object key : params.keySet()) {
            // Every key must be a String; any other key type throws ClassCastException here.
            setParam((String) key, params.get(key));
        }
    }

    /**
     * Obtain global context key-value pair setting
     *
     **/
    public Map getParams() {
        // Returns the live map, not a copy, so callers' changes affect the shared context.
        return kitContexts;
    }

    /**
     * Key-value pair obtaining
     *
     * @param key Keyname
     * @param clazz Class
     * @return M
     **/
    public <M> Optional<M> get(String key, Class<M> clazz) {
        Object object = kitContexts.get(key);
        return BaseUtils.getTargetInstance(object, clazz);
    }

    /**
     * Key-value pair obtaining
     *
     * @param key Keyname
     * @return Object
     **/
    public Object get(String key) {
        return kitContexts.get(key);
    }

    /**
     * Key-value pair deletion
     *
     * @param key Key
     **/
    public void remove(String key) {
        if (key == null) {
            IALog.error(TAG, "remove key is null");
            return;
        }
        kitContexts.remove(key);
    }

    /**
     * Key-value pair clear
     *
     **/
    public void clear() {
        IALog.info(TAG, "kitContexts clear.");
        kitContexts.clear();
    }

    private static class SingletonHolder {
        private static final VoiceKitSdkContext INSTANCE = new VoiceKitSdkContext();
    }
}
