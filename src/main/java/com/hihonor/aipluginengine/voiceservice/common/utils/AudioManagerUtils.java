/*
 * Asks a vendor AudioManagerEx class, loaded by reflection, whether an audio source is active. It
 * returns false when the class or method is missing or the call fails. Each call repeats the
 * lookup and creates a new instance.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 音频工具
 *
 */
public final class AudioManagerUtils {
    /**
     * 构造方法
     */
    private AudioManagerUtils() {

    }

    /**
     * 扩展音频音源检查
     *
     * @param source 声音
     * @return boolean 是否打开
     */
    public static boolean isSourceActive(int source) {
        boolean rtResult = false;
        try {
            Class<?> audioManagerClass = Class.forName("com.hihonor.android.media.AudioManagerEx");
            // The method is looked up with a boxed Integer parameter, so it matches only a
            // declaration taking Integer, not int.
            Method isSourceActiveMethod =
                    audioManagerClass.getDeclaredMethod("isSourceActive", new Class[]{Integer.class});
            Object audioManagerFrameworkObject = audioManagerClass.newInstance();

            rtResult =
                    (boolean) isSourceActiveMethod.invoke(audioManagerFrameworkObject, new Object[]{source});
        } catch (ClassNotFoundException
                | InstantiationException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException exception) {
            // Logs through android.util.Log directly, so the failure shows even when IALog's error
            // level is switched off.
            Log.e("AudioManagerUtils",
                    "isSourceActive exception: " + exception.getClass().getSimpleName(), exception);
        }
        return rtResult;
    }
}
