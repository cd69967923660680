/*
 * Decides whether the assistant may be interrupted and keeps the interrupt timeout in a mutable
 * static that starts at two seconds. isSupportInterrupt runs its checks in a fixed order and
 * returns false at the first one that fails. In order, it requires a network on the configured
 * application context, device interrupt capability, a phone form factor, idle MIC and
 * VOICE_RECOGNITION audio sources, and no cast mode reported by PcManagerUtils.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.media.MediaRecorder;

/**
 * 抢断（打断）相关工具类
 */
public class InterruptUtil {
    /**
     * The default interrupt timeout.
     */
    public static final long DEFAULT_INTERRUPT_TIME_OUT = 2 * 1000L; // 抢断超时2s

    /**
     * 支持抢断文本最大长度
     */
    public static final int MAX_INTERRUPT_SUPPORT_TEXT_LENGTH = 4;

    private static final String TAG = "InterruptUtil";

    private static long sInterruptTimeOut = DEFAULT_INTERRUPT_TIME_OUT;

    private InterruptUtil() {
    }

    /**
     * 判断是否支持抢断
     *
     * @return true：支持 false：不支持
     */
    public static boolean isSupportInterrupt() {
        // 无网络不支持打断
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            IALog.info(TAG, "isSupportInterrupt no network");
            return false;
        }
        // 设备不支持抢断能力时不支持打断
        if (!PropertyUtil.isDeviceSupportInterrupt()) {
            IALog.info(TAG, "isSupportInterrupt not 990");
            return false;
        }

        // 若非手机设备，则不支持打断
        if (!DeviceUtil.isPhone()) {
            IALog.info(TAG, "isSupportInterrupt not phone");
            return false;
        }

        // Interruption is refused while either the MIC or the VOICE_RECOGNITION audio source is
        // reported active; the two sources are checked separately.
        if (AudioManagerUtils.isSourceActive(MediaRecorder.AudioSource.MIC)) {
            IALog.info(TAG, "isSupportInterrupt mic sourceActive");
            return false;
        }

        if (AudioManagerUtils.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION)) {
            IALog.info(TAG, "isSupportInterrupt VOICE_RECOGNITION sourceActive");
            return false;
        }

        if (PcManagerUtils.isInWindowsCastMode()) {
            IALog.info(TAG, "isSupportInterrupt isInWindowsCastMode");
            return false;
        }
        return true;
    }

    /**
     * 获取打断超时时间，单位为ms
     *
     * @return long, 默认2s
     */
    public static long getInterruptTimeOut() {
        return sInterruptTimeOut;
    }

    /**
     * 设置打断超时时间
     *
     * @param timeOut Interrupt ,单位为ms
     */
    public static void setInterruptTimeOut(long timeOut) {
        IALog.info(TAG, "setInterruptTimeOut =" + timeOut);
        // The value is stored without a range check and is shared by every caller of
        // getInterruptTimeOut until the next set.
        sInterruptTimeOut = timeOut;
    }
}
