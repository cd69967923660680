/*
 * Sends wakeup telemetry through MvReport and caches wakeup timing for a later latency report.
 * Each public report method builds a parameter map inside a task and hands it to the shared
 * platform thread pool through report, so the caller returns before MvReport runs. The two
 * dealInit methods turn an engine init result code into an error code and description, then pass
 * them to reportInitError. cacheWakeupConsumeTime must run before reportWakeupConsumeTime: the
 * first stores four timestamps and a session id from an Intent, and the second sends them with the
 * visible time and detaches the cache so it is reported once. getScreenType maps the device's fold
 * state to one of five ints.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;

import java.util.HashMap;
import java.util.Map;

public class WakeupReportUtil {
    private static final String TAG = "WakeupReportUtil";
    public static final int EVENT_SUCCESS = 0;
    public static final int EVENT_VERIFY_FAIL = 1;
    public static final int EVENT_TIME_OUT = 2;
    public static final int EVENT_INIT_ERROR = 3;
    /**
     * Error codes carried in the errorCode parameter; the dealInit methods pick from 400001 to
     * 400003 for recognition and from 400021 to 400025 for enrollment.
     */
    public static final int NO_RESOURCE_ERROR = 400001;
    public static final int LOAD_PARAMS_ERROR = 400002;
    public static final int OTHER_ERROR = 400003;

    public static final int ERROR_CODE_PATH_EMPTY = 400004;
    public static final int ERROR_CODE_FILE_EMPTY = 400005;
    public static final int ERROR_CODE_OTHER = 400006;

    public static final int ERROR_SESSIONID_IRREGULAR = 400007;
    public static final int ERROR_SWITCH_OFF = 400008;
    public static final int ERROR_POWER_SAVE_MODE = 400009;
    public static final int ERROR_VR_HEADSET_MODE = 400010;
    public static final int ERROR_VR_SOURCE_IRREGULAR = 400011;
    public static final int ERROR_OTHER = 400012;
    public static final int FREE_SESSIONID_IRREGULAR = 400013;
    public static final int ERROR_FREE_SWITCH_OFF = 400014;
    public static final int ERROR_VA_ONESHOTTING_RUNNING = 400015;
    public static final int ERROR_VOIP_RUNNING = 400016;
    public static final int ERROR_WIRELESS_CHARGING_MODE = 400017;
    public static final int ERROR_GAME_MODE = 400018;
    public static final int FREE_ENGINE_INIT_ERROR = 400019;
    public static final int ERROR_OTHER_IRREGULAR = 400020;
    public static final int ENROLL_WORD_EMPTY_ERROR = 400021;
    public static final int ENROLL_NO_RESOURCE_ERROR = 400022;
    public static final int ENROLL_CREATE_PATH_ERROR = 400023;
    public static final int ENROLL_PARAMS_ERROR = 400024;
    public static final int ENROLL_OTHER_ERROR = 400025;
    public static final int NO_ONCOMMIT_ERROR = 400026;

    /**
     * Number of entries in a complete cache: cacheWakeupConsumeTime writes T1 to T4 plus
     * sessionId, five in all, so a full cache passes the size check in reportWakeupConsumeTime.
     */
    private static final int CACHE_SIZE = 5;
    public static final String SESSION_ID = "sessionId";
    /**
     * These keys are both the Intent extra names read in cacheWakeupConsumeTime and the parameter
     * names sent in the consume-time report.
     */
    public static final String DETECTED_TIME = "T1";
    public static final String WAKEUP_START_TIME = "T2";
    public static final String WAKEUP_END_TIME = "T3";
    public static final String SERVICE_START_TIME = "T4";
    public static final String VISIBLE_TIME = "T5";

    /**
     * Values returned by getScreenType: flip devices give 0 or 1, other foldables give 2 or 3, and
     * every other device gives 4.
     */
    private static final int TYPE_FLIP_MAIN = 0;
    private static final int TYPE_FLIP_FULL = 1;
    private static final int TYPE_FOLDABLE_FULL = 2;
    private static final int TYPE_FOLDABLE_MAIN = 3;
    private static final int TYPE_OTHER_DEVICE = 4;
    /**
     * Only replaced whole, by cacheWakeupConsumeTime or by an empty map when a consume-time
     * report is queued; starts empty, so no report goes out before the first cache.
     */
    private static Map<String, Object> cacheConsumeTimeMap = new HashMap<>();

    private static final String ERROR_CODE = "errorCode";
    private static final String DESCRIPTION = "description";

    /**
     * Private constructor; all members are static, so the class is never instantiated.
     */
    private WakeupReportUtil() {

    }

    /**
     * 处理识别初始化结果，失败时上报
     * @param startTime 开始时间
     * @param ret 初始化的结果码
     */
    public static void dealInitForRecognitionResult(long startTime, int ret) {
        String description = "";
        // Elapsed milliseconds from startTime to now, narrowed to int for the initDuration
        // parameter.
        int cost = (int) (System.currentTimeMillis() - startTime);
        // Any nonzero code other than -104 or -1 keeps OTHER_ERROR with an empty description; for
        // example, ret -5 reports 400003.
        int error = OTHER_ERROR;
        // A result of 0 counts as success and nothing is reported.
        if (ret != 0) {
            if (ret == -104) {
                description = "params is null";
                error = LOAD_PARAMS_ERROR;
            }
            if (ret == -1) {
                description = "engine not created";
                error = NO_RESOURCE_ERROR;
            }
            // Reported with session id 0 and the measured cost as initDuration.
            reportInitError(941003002, error, description, 0, cost);
        }
    }

    /**
     * 处理注册初始化结果，失败时上报
     * @param startTime 开始时间
     * @param ret 初始化的结果码
     * @param extraKeyword 注册词
     */
    public static void dealInitForEnrollmentResult(long startTime, int ret, String extraKeyword) {
        String description = "";
        int cost = (int) (System.currentTimeMillis() - startTime);
        // Default for a nonzero code that matches neither branch below, for example ret -7 gives
        // 400025.
        int error = ENROLL_OTHER_ERROR;
        if (ret != 0) {
            if (-1 == ret) {
                description = "engine not created";
                error = ENROLL_NO_RESOURCE_ERROR;
            }
            if (-104 == ret) {
                description = "params is null";
                error = ENROLL_PARAMS_ERROR;
            }
            // Checked last, so an empty or null keyword overrides the code-based choice: ret -1
            // with an empty keyword reports ENROLL_WORD_EMPTY_ERROR rather than
            // ENROLL_NO_RESOURCE_ERROR. It only applies when ret is nonzero.
            if (TextUtils.isEmpty(extraKeyword)) {
                description = "keyPhrase is empty";
                error = ENROLL_WORD_EMPTY_ERROR;
            }
            reportInitError(941003002, error, description, 0, cost);
        }
    }

    /**
     * 语音唤醒事件上报
     *
     * @param startType 启动类型
     * @param resultCode 结果码
     * @param sessionId 会话id
     */
    public static void reportVoiceWakeUpEvent(String startType, int resultCode, int sessionId) {
        // The map is built inside the task, so it is created on the pool thread from the argument
        // values captured at call time.
        report(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("startType", startType);
            params.put("resultCode", resultCode);
            MvReport.report(
                    IAssistantConfig.getInstance().getAppContext(),
                    991697060,
                    "WakeUp",
                    String.valueOf(sessionId),
                    params);
        });
    }

    /**
     * 上报加载dsp失败事件
     *
     * @param errorCode 错误码
     * @param description 错误描述信息
     */
    public static void reportLoadDspFailed(int errorCode, String description) {
        report(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put(ERROR_CODE, errorCode);
            params.put(DESCRIPTION, description);
            MvReport.report(
                    IAssistantConfig.getInstance().getAppContext(),
                    941003003,
                    "WakeUp",
                    "",
                    params);
        });
    }

    /**
     * 唤醒初始化失败上报
     *
     * @param ev 事件id
     * @param errorCode 错误码
     * @param description 错误描述
     * @param sessionId 会话id
     * @param initDuration 初始化耗时
     */
    public static void reportInitError(int ev, int errorCode, String description, int sessionId,
            int initDuration) {
        // Shared by the dealInit methods and other callers: ev chooses the event id, and sessionId
        // is sent as text, so 0 becomes "0".
        report(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put(ERROR_CODE, errorCode);
            params.put(DESCRIPTION, description);
            params.put("initDuration", initDuration);
            MvReport.report(
                    IAssistantConfig.getInstance().getAppContext(),
                    ev,
                    "WakeUp",
                    String.valueOf(sessionId),
                    params);
        });
    }

    /**
     * 检测失败上报
     *
     * @param ev 事件id
     * @param errorCode 错误码
     * @param description 错误描述
     * @param sessionId 会话id
     */
    public static void reportDetectedFailed(int ev, int errorCode, String description,
            int sessionId) {
        report(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put(ERROR_CODE, errorCode);
            params.put(DESCRIPTION, description);
            MvReport.report(
                    IAssistantConfig.getInstance().getAppContext(),
                    ev,
                    "WakeUp",
                    String.valueOf(sessionId),
                    params);
        });
    }

    /**
     * VPR静默更新失败上报
     *
     * @param errType 错误类型
     * @param errorCode 错误码
     * @param enrollErrCode 注册错误码
     * @param enrollErrMsg 错误描述
     */
    public static void reportSilentUpdateFailed(int errType, int errorCode, String enrollErrCode,
            String enrollErrMsg) {
        // Both the int errorCode and the text enrollErrCode are sent, under separate keys.
        report(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("errType", errType);
            params.put("errorCode", errorCode);
            params.put("enrollErrCode", enrollErrCode);
            params.put("enrollErrMsg", enrollErrMsg);
            MvReport.report(
                    IAssistantConfig.getInstance().getAppContext(),
                    941002019,
                    "WakeUp",
                    "",
                    params);
        });
    }

    /**
     * 唤醒耗时上报
     *
     * @param visibleTime 可见时间
     */
    public static synchronized void reportWakeupConsumeTime(long visibleTime) {
        MvLog.debug(TAG, "execute reportWakeupConsumeTime");
        // Returns early on a null cache; in the shown code the field is only ever assigned new
        // maps.
        if (cacheConsumeTimeMap == null) {
            MvLog.debug(TAG, "cacheConsumeTimeMap map is null while reportWakeupConsumeTime");
            return;
        }
        // Fewer than five entries means nothing was cached, or the last cache was already queued
        // for report. This stops the same timings being sent twice.
        if (cacheConsumeTimeMap.size() < CACHE_SIZE) {
            MvLog.debug(TAG, "cacheConsumeTimeMap.size() < CACHE_SIZE");
            return;
        }
        // Detaches the filled cache and installs an empty one while holding the class lock, so a
        // second call before the next cacheWakeupConsumeTime sees size 0 and returns at the size
        // check.
        Map<String, Object> cache = cacheConsumeTimeMap;
        cacheConsumeTimeMap = new HashMap<>();
        report(() -> {
            Map<String, Object> params = new HashMap<>();
            // The cache taken when this method is called is read when the task runs on the pool
            // thread.
            params.put("T1", cache.get("T1"));
            params.put("T2", cache.get("T2"));
            params.put("T3", cache.get("T3"));
            params.put("T4", cache.get("T4"));
            // T5 comes from the argument, not the cache; T1 to T3 are the Intent times read at
            // cache time, and T4 is the moment the cache was taken.
            params.put("T5", visibleTime);
            // The boxed int read from the Intent, default 0; String.valueOf turns 12 into "12" for
            // the session field.
            Object obj = cache.get("sessionId");
            MvReport.report(
                    IAssistantConfig.getInstance().getAppContext(),
                    991697062,
                    "WakeUp",
                    String.valueOf(obj),
                    params);
            // Empties the detached map once sent; the field already holds a different map, so
            // later caches are untouched.
            cache.clear();
        });
    }

    /**
     * 缓存唤醒耗时时间
     *
     * @param mIntent 意图
     */
    public static synchronized void cacheWakeupConsumeTime(Intent mIntent) {
        // Replaces the whole cache rather than merging, so a new Intent discards timings not yet
        // reported. Missing extras are read as 0.
        Map<String, Object> params = new HashMap<>();
        params.put(DETECTED_TIME,
                SecureIntentUtil.getSecureIntentLong(mIntent, DETECTED_TIME, 0L));
        params.put(WAKEUP_START_TIME,
                SecureIntentUtil.getSecureIntentLong(mIntent, WAKEUP_START_TIME, 0L));
        params.put(WAKEUP_END_TIME,
                SecureIntentUtil.getSecureIntentLong(mIntent, WAKEUP_END_TIME, 0L));
        // T4 is stamped with the current time when this method runs, not read from the Intent.
        params.put(SERVICE_START_TIME, System.currentTimeMillis());
        params.put(SESSION_ID, SecureIntentUtil.getSecureIntentInt(mIntent, SESSION_ID, 0));
        cacheConsumeTimeMap = params;
    }

    /**
     * Every report method funnels through here, running its task on the shared platform pool under
     * the task name wake_up_report instead of on the caller's thread.
     */
    private static void report(Runnable runnable) {
        PlatformAppMgr.Tools.THREAD_POOL.execute(runnable, "wake_up_report");
    }

    public static int getScreenType() {
        int foldType = TYPE_OTHER_DEVICE;
        // Flip devices are checked first, so a flip device never reaches the foldable branch;
        // isFlipMain selects 0, otherwise 1.
        if (FoldScreenManagerFwk.isHonorFlipDevice()) {
            return FoldScreenManagerFwk.isFlipMain() ? TYPE_FLIP_MAIN : TYPE_FLIP_FULL;
        }
        // Non-flip foldables return 2 when isFoldableNotFlipAndFull holds, otherwise 3.
        if (FoldScreenManagerFwk.isFoldableNotFlip()) {
            return FoldScreenManagerFwk.isFoldableNotFlipAndFull() ? TYPE_FOLDABLE_FULL
                    : TYPE_FOLDABLE_MAIN;
        }
        return foldType;
    }
}
