/*
 * Static helpers that send caption usage and error events to the platform's HiView reporting.
 * Mode, usage and window-height reports carry a small brace-wrapped text body under a fixed event
 * ID. Run errors go as a typed event with separate error type and code fields. Each method does
 * nothing when given a null context.
 */
package com.hihonor.magicvoice.aicall;

import android.content.Context;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.magicvoice.aicall.floatwindow.CallSubtitleInfo;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Locale;

public class HnAiCallStatisticalHelper {

    /**
     * 运行错误上报的事件ID
     */
    private static final int ASR_TTS_INIT_FIALED_EVENT_ID = 907003016;

    /**
     * 上报运行错误时携带的错误类型和错误码的键
     */
    private static final String KEY_ERROR_TYPE = "ERRTYPE";
    private static final String KEY_ERROR_CODE = "ERRCODE";

    /**
     * 字幕使用模式和使用数据上报的事件ID
     */
    private static final int CALL_SUBTITLE_MODE = 990512261;
    private static final int CALL_SUBTITLE_INFO = 990512262;

    /**
     * 在字幕窗口调整高度时上报用
     */
    private static final int RESIZE_WINDOW_HEIGHT = 990512263;

    /**
     * 通话结束退出字幕
     */
    public static final int CALL_SUBTITLE_EXIT_AFTER_CALL = 0x3;

    /**
     * 通话中退出字幕
     */
    public static final int CALL_SUBTITLE_EXIT_IN_CALL = 0x2;

    protected static final int CALL_SUBTITLE_DFX_ASR_TYPE = 0x1;
    protected static final int CALL_SUBTITLE_DFX_TTS_TYPE = 0x2;

    /**
     * TTS错误码的基数
     */
    protected static final int CALL_SUBTITLE_DFX_TTS_ERROR_CODE_BASE = 2000;
    protected static final int CALL_SUBTITLE_DFX_RETRY_SUC_TYPE = 0x3;

    /**
     * 记录使用模式专用
     *
     * @param context context
     * @param mode mode
     */
    public static void reportCallSubtitleMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        // Locale.ROOT keeps the number in ASCII digits whatever the device language; mode 2 is
        // sent as {CALL_SUBTITLE_MODE:2}.
        HiViewEx.report(HiViewEx.byContent(CALL_SUBTITLE_MODE, context,
            String.format(Locale.ROOT, "{CALL_SUBTITLE_MODE:%d}", mode)));
    }

    /**
     * 记录使用数据专用
     *
     * @param context context
     * @param callSubtitleInfo callSubtitleInfo
     */
    public static void reportCallSubtitleInfo(Context context, CallSubtitleInfo callSubtitleInfo) {
        // A null info object is skipped just like a null context, since its text is the whole
        // report body.
        if (context == null || callSubtitleInfo == null) {
            return;
        }
        MvLog.info("helper", "callSubtitleInfo.toReportString()" +
            callSubtitleInfo.toReportString());
        HiViewEx.report(
            HiViewEx.byContent(CALL_SUBTITLE_INFO, context, callSubtitleInfo.toReportString()));
    }

    /**
     * 记录纯调整窗口高度专用
     *
     * @param context context
     * @param height  高度参数
     */
    public static void reportFloatWindowHeight(Context context, int height) {
        if (context == null) {
            return;
        }
        // Sends only the height: 480 becomes {RESIZE_WINDOW_HEIGHT:480}.
        HiViewEx.report(HiViewEx.byContent(RESIZE_WINDOW_HEIGHT, context,
            String.format(Locale.ROOT, "{RESIZE_WINDOW_HEIGHT:%d}", height)));
    }

    /**
     * 记录运行出现错误专用
     *
     * @param context context
     * @param errType errType
     * @param errCode errCode
     */
    public static void reportSubtitleRunError(Context context, int errType, int errCode) {
        if (context == null) {
            return;
        }
        // The context only decides whether anything is sent; the event itself carries just the
        // error type and code under the ERRTYPE and ERRCODE keys.
        HiEventEx hiEvent = new HiEventEx(ASR_TTS_INIT_FIALED_EVENT_ID);
        hiEvent.putInt(KEY_ERROR_TYPE, errType);
        hiEvent.putInt(KEY_ERROR_CODE, errCode);
        HiViewEx.report(hiEvent);
    }


}
