/*
 * Static helpers for voiceprint auto-learning. They read the secure voiceprint setting, ask the
 * audio system which free-wakeup version it reports, and convert little-endian PCM bytes into
 * 16-bit samples.
 */
package com.hihonor.magicvoice.phonebase.autolearn;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Utils {
    private static final String TAG = "VprUtils";
    private static final int SHORT_BUF_LEN = 2;

    /**
     * 判断vpr的开关是否是打开状态
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isVprEnabled(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "get vpr switch value: context is null.");
            return false;
        }

        // A missing setting reads as 0, and only the exact value 1 counts as on; 2 or -1 are
        // treated as off.
        int vprSwitchValue = Settings.Secure.getInt(context.getContentResolver(),
                "hw_voiceprint_sensitivity", 0);
        boolean isVprSwitchOn = false;
        if (vprSwitchValue == 1) {
            isVprSwitchOn = true;
        }
        MvLog.info(TAG, "hw_voiceprint_sensitivity Switch: " + isVprSwitchOn);
        return isVprSwitchOn;
    }

    /**
     * 是否支持免唤醒2.0版本
     *
     * @return boolean
     */
    public static boolean isSupportFreeWakeupV2() {
        AudioManager audioManager;
        // The AudioManager is taken from the shared assistant app context rather than a
        // caller-supplied one, so this works without a Context argument.
        Object service = IAssistantConfig.getInstance()
                .getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (service instanceof AudioManager) {
            audioManager = (AudioManager) service;
        } else {
            MvLog.error(TAG, "isSupportFreeWakeup::Can't get AudioManager instance");
            return false;
        }
        // The audio system answers the query with a string, and only an exact "2.0" counts as
        // support, so an empty or different reply means no support.
        String wakeupV2 =
                audioManager.getParameters("audio_capability#freewakeup_version");
        MvLog.info(TAG, "wakeupV2 : " + wakeupV2);
        return "2.0".equals(wakeupV2);
    }

    /**
     * byte转short（小端序）
     * @param src 字节数组
     * @return short数组
     */
    public static short[] byte2Short(byte[] src) {
        // Odd trailing bytes are dropped: 5 bytes give 2 shorts. Bytes 0x01, 0x02 become 0x0201,
        // which is 513, because the order is little-endian.
        short[] dst = new short[src.length / SHORT_BUF_LEN];
        ByteBuffer.wrap(src)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(dst);
        return dst;
    }
}
