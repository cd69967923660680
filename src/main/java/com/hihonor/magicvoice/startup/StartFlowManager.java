/*
 * Builds a StartParams from a launch intent together with the current UI state. It first
 * normalises a dialog-fragment launch by writing search extras into the intent. It then derives
 * the start mode, the mode-32 tab, gallery and sentence data, and the phone-book call text.
 * Finally it reads live flags from FloatWindowManager, StopBtnStatusManager, VoiceuiUtil and
 * KeyguardUtil, and combines them into the final auto-record decision. The three-argument overload
 * recomputes everything and then overrides two fields, and needStartOneShotOrCloseTalk re-applies
 * part of the same blocking rule to an existing StartParams.
 */
package com.hihonor.magicvoice.startup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

/**
 * 启动参数控制器，用于解析入参获取启动参数
 */
public class StartFlowManager
{
    private static final String TAG = "StartFlowManager";

    /**
     * Holds no state; every other method is static.
     */
    public StartFlowManager() {
    }

    /**
     * 获取启动参数
     *
     * @param intent intent
     * @return StartParams
     */
    public static StartParams getStartParam(Intent intent) {
        // 跳转来自于对话碎片
        if ("DIAGLOG_INTO_PIECES".equals(SecureIntentUtil.getSecureIntentString(intent,
                "targetname", ""))) {
            // The caller's intent is changed before getStartMode reads it, so the mode 32 written
            // here is what comes back, unless the history flag or the voice-command action
            // overrides it.
            handleIntentFromSearch(intent);
        }
        //  获取启动参数
        int extraStartMode = getStartMode(intent);
        // 启动参数内部使用
        Bundle extraStartParams = new Bundle();
        // A phone-book start's text goes with the start to the float page, which sends it.
        if (VaUtils.isStartFromPhoneBook(intent)) {
            extraStartParams.putString("startCall", SecureIntentUtil.getSecureIntentString(intent, "startCall", ""));
        }
        String tabName = "";
        String gallery = "";
        String originText = "";
        // Tab, gallery, origin text and the three sentence extras are read only for mode 32; every
        // other mode keeps empty strings and leaves those Bundle keys out.
        if (extraStartMode == 32) {
            Pair<String, String> tabAndGallery = getExtraStartModeParams(intent);
            tabName = tabAndGallery.first;
            gallery = tabAndGallery.second;
            originText = SecureIntentUtil.getSecureIntentString(intent, "originText", "");
            extraStartParams.putString("sentenceId", SecureIntentUtil.getSecureIntentString(intent,
                    "sentenceId", ""));
            extraStartParams.putString("sentenceSource", SecureIntentUtil.getSecureIntentString(intent,
                    "sentenceSource", ""));
            extraStartParams.putString("sentenceExtra", SecureIntentUtil.getSecureIntentString(intent,
                    "sentenceExtra", ""));
        }

        // 是否上次Activity已经销毁
        boolean isLastActivityFinish = FloatWindowManager.getInstance().isActivityFinish();

        // 是否有任务正在执行
        boolean isTaskDoing = StopBtnStatusManager.getCurrentState() == 0;

        // 是否麦克风正在使用
        boolean isInMicUsing = VoiceuiUtil.isInMicUsing();

        // 是否在技能消息卡片中
        boolean isInSkillDialog = FloatWindowManager.getInstance().isInSkillDialog();

        // 锁屏Flag
        boolean isNeedSafeMode = KeyguardUtil.isKeyguardLocked();

        // 默认原始是否是开启录音
        boolean isOrgAutoRecord = SecureIntentUtil.getSecureIntentBoolean(intent, "autoRecord", true)
                && (extraStartMode != 32 || StringUtils.isBlank(tabName));

        // The original auto-record value starts from the "autoRecord" extra (default true) and is
        // dropped when a mode-32 start names a tab. For example, a dialog-fragment launch sets
        // autoRecord false and tab "DIAGLOG_INTO_PIECES", so it is false.
        boolean isAutoRecord;
        // With the previous activity finished, only mic use can block recording. With it still
        // alive, three more conditions block it: a running task while unlocked, mic use, or a
        // mode-32 tab. For example, a running task on a locked screen still records if nothing
        // else blocks it.
        if (isLastActivityFinish) {
            // Activity销毁时，进行录音
            isAutoRecord = isOrgAutoRecord && !isInMicUsing;
        } else {
            // Activity未销毁 满足以下条件不进行录音
            isAutoRecord = !(isTaskDoing && !isNeedSafeMode)
                    // v2t未结束时，不录音
                    && !isInMicUsing
                    && !(extraStartMode == 32 && !StringUtils.isBlank(tabName))
                    && isOrgAutoRecord;
        }
        // Copied straight from the intent (default false); it takes no part in the auto-record
        // decision.
        boolean isOneShotOrCloseTalk =
                SecureIntentUtil.getSecureIntentBoolean(intent, "oneShotOrCloseTalkWakeup", false);

        // updateNeedSafeMode is the public setter, so it is chained last after the package-private
        // setters that return this.
        return new StartParams().setAutoRecord(isAutoRecord)
                .setLastActivityFinish(isLastActivityFinish)
                .setGallery(gallery)
                .setTabName(tabName)
                .setOriginText(originText)
                .setExtraStartParams(extraStartParams)
                .setTaskDoing(isTaskDoing)
                .setInMicUsing(isInMicUsing)
                .setInSkillDialog(isInSkillDialog)
                .setStartMode(extraStartMode)
                .setOneShotOrCloseTalk(isOneShotOrCloseTalk)
                .setOrgAutoRecord(isOrgAutoRecord)
                .updateNeedSafeMode(isNeedSafeMode);
    }

    /**
     * 获取intent中启动的具体方式
     *
     * @param intent intent intent
     * @return 启动方式
     */
    private static int getStartMode(Intent intent) {
        // A null intent yields mode 0 without touching the report or config state.
        int extraStartMode = 0;
        if (intent != null) {
            String action = intent.getAction();
            // A launch from recents always yields mode 0, whatever extras the intent carries, and
            // also records start type "13" and config mode 0.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                // 从多任务页面启动的MagicVoice
                MvLog.info(TAG, "getStartMode is FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY");
                // 使用Normal方式显示 不从指定源取参
                extraStartMode = 0;
                // 记录启动方式
                CommonOperationReport.setStartType("13");
                MagicVoiceConfig.getInstance().setStartMode(0);
            } else {
                extraStartMode = SecureIntentUtil.getSecureIntentInt(intent,
                        "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
                MvLog.info(TAG, "getStartMode get from EXTRA_START_MODE is " + extraStartMode);
                // The voice-command action replaces any extra-supplied mode with 5.
                if (Intent.ACTION_VOICE_COMMAND.equals(action)) {
                    // 启动方式是语音助手
                    extraStartMode = 5;
                } else {
                    MvLog.info(TAG, "getStartMode normal");
                }
            }
        } else {
            MvLog.info(TAG, "getStartMode but intent is null");
        }

        return extraStartMode;
    }


    /**
     * 解析图库与启动tab
     *
     * @param paramIntent paramIntent
     * @return pair
     */
    private static Pair<String, String> getExtraStartModeParams(Intent paramIntent) {
        // Both values default to an empty string when the extras are absent, which the caller
        // tests with isBlank.
        String mStartTabName =
                SecureIntentUtil.getSecureIntentString(paramIntent, "initTabName", "");

        final String startTabName = mStartTabName;
        String mGalleryData =
                SecureIntentUtil.getSecureIntentString(paramIntent, "paramFromGallery", "");

        final String galleryData = mGalleryData;
        MvLog.info(TAG, "mStartModel SCREEN_SHOOT_CUT, tabName = %s,  gallery = %s", startTabName, galleryData);

        return new Pair<>(startTabName, galleryData);
    }

    /**
     * 获取启动参数
     *
     * @param intent intent
     * @param isAutoRecord isAutoRecord
     * @param isActivityFinish isActivityFinish
     * @return StartParams
     */
    public static StartParams getStartParam(Intent intent, boolean isAutoRecord,
            boolean isActivityFinish) {
        MvLog.info(TAG, "getStartParam use isAutoRecord = %s, isLastActivityFinish = %s",
                isAutoRecord, isActivityFinish);
        // The state-derived values are computed first, and only auto record and
        // last-activity-finish are overwritten afterwards. orgAutoRecord therefore keeps its
        // derived value even when isAutoRecord is forced.
        StartParams startParams = StartFlowManager.getStartParam(intent);
        startParams.setAutoRecord(isAutoRecord)
                .setLastActivityFinish(isActivityFinish);
        return startParams;
    }

    /**
     * 是否启动一句话识别或者粘滞录音
     *
     * @param startParams startParams
     * @return boolean
     */
    public static boolean needStartOneShotOrCloseTalk(StartParams startParams) {
        boolean flag = true;
        // A missing StartParams defaults to starting.
        if (startParams == null) {
            // 启动参数不存在时默认启动
            MvLog.info(TAG, "needStartOneShotOrCloseTalk startParams is null");
            return flag;
        }
        // 再次唤醒且未结束时不打断
        if ((startParams.isTaskDoing() && !startParams.isNeedSafeMode())
                // v2t未结束时，不录音
                || startParams.isInMicUsing()) {
            // This repeats the task-doing and mic-in-use parts of the auto-record rule. For
            // example, a task running while the keyguard is locked does not block the start, but
            // mic use always does.
            flag = false;
        }
        return flag;
    }

    private static void handleIntentFromSearch(Intent intent) {
        // These four extras are written into the caller's intent, so they also stay visible to
        // anyone who reads that intent later.
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 32);
        intent.putExtra("initTabName", "DIAGLOG_INTO_PIECES");
        intent.putExtra("autoRecord", false);
        intent.putExtra("paramFromGallery", "102");
    }
}
