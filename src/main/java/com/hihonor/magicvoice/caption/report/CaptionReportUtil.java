/*
 * Builds caption telemetry events. Each public method fills an insertion-ordered map with its
 * fields and passes it to MvReport with an id from ReportParams.EventId, the "Aicaption" tag and
 * the session id from DataUtil. Durations come from DurationUtils.end, so DurationUtils.start must
 * have been called for that key beforehand, or the value is 0. Language and audio source are
 * turned into small numeric codes, and unknown values become 0.
 */
package com.hihonor.magicvoice.caption.report;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CaptionReportUtil {
    private static final String TAG = "ReportUtil";

    /**
     * Language tags mapped to report codes; a tag that is not listed falls back to 0, the same
     * code as zh-CN.
     */
    private static final HashMap<String, Integer> LANG_MAP = new HashMap<>();

    /**
     * Audio source ids mapped to report codes: microphone is 0 and remote submix is 1, and any
     * other source is also reported as 0.
     */
    private static final HashMap<Integer, Integer> SOURCE_MAP = new HashMap<>();

    static {
        LANG_MAP.put("zh-CN", 0);
        LANG_MAP.put("en-GB", 1);
        LANG_MAP.put("ja-JP", 2);
        LANG_MAP.put("ko-KR", 3);

        SOURCE_MAP.put(CaptionAudioSource.MIC.getAudioSource(), 0);
        SOURCE_MAP.put(CaptionAudioSource.REMOTE_SUBMIX_EMUI.getAudioSource(), 1);
    }

    private CaptionReportUtil() {}

    /**
     * 上报进入
     *
     * @param from entry value
     */
    public static void reportEnter(int from) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("enableFrom", from);
        report(ReportParams.EventId.START_APP, hashMap);
    }

    /**
     * 上报退出
     *
     * @param from exit value
     */
    public static void reportExit(int from) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("exitFrom", from);
        // end removes the key, so a second exit with no new start reports a duration of 0.
        hashMap.put("allDuration", DurationUtils.end(DurationUtils.CLOSE_APP));
        report(ReportParams.EventId.STOP_APP, hashMap);
    }

    /**
     * 上报识别成功字数
     *
     * @param textLength textLength
     */
    public static void reportRecognizeSuccess(int textLength) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("textLen", textLength);
        report(ReportParams.EventId.RECOGNIZE_SUCCESS, hashMap);
    }

    /**
     * 上报tts使用
     *
     */
    public static void reportUseTts() {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("useTts", 1);
        report(ReportParams.EventId.USE_TTS, hashMap);
    }

    /**
     * 上报复制或保存使用
     *
     */
    public static void reportCopyOrSave(int funType) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("funType", funType);
        report(ReportParams.EventId.USE_COPY_OR_SAVE, hashMap);
    }

    /**
     * 上报语言和音频来源变化
     *
     * @param previousParams previousParams
     */
    public static void reportLangAndSource(CaptionParams previousParams) {
        if (previousParams == null) {
            MvLog.error(TAG, "previousParams is null");
            return;
        }
        MvLog.debug(TAG, "previousParams is " + previousParams);
        String language = previousParams.getSrcLang();
        // Reports the settings that were in force before the change, e.g. srcLang "ko-KR" with the
        // microphone gives langType 3 and sourceType 0.
        int captionAudioSource = previousParams.getCaptionAudioSource().getAudioSource();
        int langReport = LANG_MAP.getOrDefault(language, 0);
        int sourceReport = SOURCE_MAP.getOrDefault(captionAudioSource, 0);
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("langType", langReport);
        hashMap.put("sourceType", sourceReport);
        // Read only once because end removes the key; both duration fields carry the same value.
        Object changeDuration = DurationUtils.end(DurationUtils.SOURCE_OR_LANG_CHANGE);
        hashMap.put("langDuration", changeDuration);
        hashMap.put("sourceDuration", changeDuration);
        hashMap.put("isTrans", previousParams.getTranslateChineseSwitchOff());
        report(ReportParams.EventId.LANGUAGE_SOURCE_CHANGE, hashMap);
    }

    /**
     * 上报切换app
     *
     * @param currentApp currentApp
     */
    public static void reportAppChange(String currentApp) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("appPackageName", currentApp);
        report(ReportParams.EventId.APP_CHANGE, hashMap);
    }

    /**
     * 上报错误事件
     *
     * @param errorCode errorCode
     */
    public static void reportError(int errorCode) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("errorcode", errorCode);
        report(ReportParams.EventId.ERROR_EVENT, hashMap);
    }

    private static void report(int eventId, LinkedHashMap<String, Object> hashMap) {
        // Every event fetches the application context again and uses the current session id.
        MvReport.report(IAssistantConfig.getInstance().getAppContext(), eventId, "Aicaption", DataUtil.getSessionId(),
                hashMap);
    }
}
