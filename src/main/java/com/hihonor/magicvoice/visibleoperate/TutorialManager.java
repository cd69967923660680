/*
 * Runs a four-step voice tutorial. A start method sends the user to the launcher, then sets
 * "isGuideMode" and the GUIDE_INDEX step counter (0) in VoiceKitContext. Each batch of incoming
 * command headers then goes to generatePreCheckDirectives, which checks it against the command
 * expected for the current step. A match advances the counter and records the reached page for
 * reporting. A mismatch returns dialog-finished pre-directives and keeps the step. After step
 * four, the context keys are cleared and the isAlreadyGuide flag is written to
 * VisibleOperateMgr.OPERATE_SHARE, so startGuide will not run again.
 */
package com.hihonor.magicvoice.visibleoperate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PreDirective;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.CustomizeUtils;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.magicvoice.visibleoperate.ui.GuideWindowMultiModalManager;
import com.hihonor.magicvoice.visibleoperate.utils.PreDirectivesUtils;
import com.hihonor.magicvoice.visibleoperate.utils.VisibleOperateMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开启引导的管理类。
 */
public class TutorialManager {
    private static final String TAG = "TutorialManager";

    private static final String SETTING_HEADER_KEY_OPEN_APP = "Command.OpenApp";

    private static final String BACK_HOME_HEADER_KEY = "Command.ExeNativeSkill";

    private static final String BRIGHT_UP_HEADER_KEY = "Settings.Action";

    private static final String SLIDE_DOWN_HEADER_KEY = "Command.SimulatingClick";

    private static final String SETTING_APP_NAME = "设置";

    private static final String SLIDE_DOWN_ACTION = "下滑";

    private static final String BACK_HOME_ACTION = "backHomeScreen";

    private static final String BRIGHT_UP_ACTION = "BrightnessChange.up";

    private static final String GUIDE_INDEX = "guideIndex";

    private static final String IS_ALREADY_GUIDE = "isAlreadyGuide";

    private static final String IS_GUIDE_BY_MULTI_MODAL = "isGuideByMultiModal";

    public static final String TRY_GUIDE_MODE_WITHOUT_VISIBLE_OPERATE = "tryGuideModeWithoutVisibleOperate";

    /**
     * Milliseconds to wait after the final step before stopping the visible-operate foreground
     * service, when that stop is requested.
     */
    private static final int DELAY_TIME = 2000;

    /**
     * GUIDE_INDEX holds how many steps are already done: 0 expects opening Settings, 1 a
     * slide-down click, 2 going back home, 3 brightness up.
     */
    private static final int GUIDE_STEP_ZERO = 0;

    private static final int GUIDE_STEP_ONE = 1;

    private static final int GUIDE_STEP_TWO = 2;

    private static final int GUIDE_STEP_THREE = 3;

    /**
     * Used when no GUIDE_INDEX is stored; -1 matches no step, so generatePreCheckDirectives logs
     * an error and returns an empty list.
     */
    private static final int DEFAULT_INDEX = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TutorialManager() {}

    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final TutorialManager INSTANCE = new TutorialManager();
    }

    /**
     * 引导的入口方法
     */
    public void startGuide() {
        // The whole body is skipped once isAlreadyGuide is true, which setAlReadyGuide and a
        // finished step four both write.
        boolean isAlreadyGuide = VisibleOperateMgr.OPERATE_SHARE.getBoolean(IS_ALREADY_GUIDE, false);
        if (!isAlreadyGuide) {
            CustomizeUtils.goBackToLauncher(IAssistantConfig.getInstance().getAppContext());
            VoiceKitContext.getInstance().setParam("isGuideMode", true);
            VoiceKitContext.getInstance().setParam(GUIDE_INDEX, GUIDE_STEP_ZERO);
            // Reports teachingStepsType 1 for this entry, where startGuideForTryVoiceControl
            // reports 0, so reports can tell the two entries apart.
            VisibleOperateReportParams.setParam("teachingStepsType", 1);
        }
    }

    /**
     * Unlike startGuide, this ignores isAlreadyGuide and refuses only while a guide is running, so
     * a finished tutorial can be replayed.
     */
    public void startGuideForTryVoiceControl() {
        boolean isGuideMode = (boolean) VoiceKitContext.getInstance().get("isGuideMode", Boolean.class).orElse(false);
        if (isGuideMode) {
            MvLog.error(TAG, "already in guide mode");
            return;
        }
        CustomizeUtils.goBackToLauncher(IAssistantConfig.getInstance().getAppContext());
        VoiceKitContext.getInstance().setParam("isGuideMode", true);
        VoiceKitContext.getInstance().setParam(GUIDE_INDEX, GUIDE_STEP_ZERO);
        VisibleOperateReportParams.setParam("teachingStepsType", 0);
    }

    /**
     * 设置已经走过引导，防止用户重复走一遍
     */
    public void setAlReadyGuide() {
        // Removing both keys makes generatePreCheckDirectives return an empty list from now on.
        // Unlike finishing step four, this sends no report and does not stop the service.
        VoiceKitContext.getInstance().remove(GUIDE_INDEX);
        VoiceKitContext.getInstance().remove("isGuideMode");
        VisibleOperateMgr.OPERATE_SHARE.putBoolean(IS_ALREADY_GUIDE, true);
    }

    /**
     * 根据headerKey判断是否是正确的引导流程的headerKey
     *
     * @param headers headers
     * @param headerKey headerKey
     * @param action action
     * @return 是否是正确的引导流程的headerKey
     */
    private boolean isCorrectCommand(List<HeaderPayload> headers, String headerKey, String action) {
        // Returns true at the first header whose key equals headerKey exactly and whose payload
        // contains action. For example, a "Command.OpenApp" header whose JSON holds "设置" anywhere
        // passes. A null or empty list gives false.
        boolean isCorrect = false;
        if (headers == null || headers.size() == 0) {
            return false;
        }
        for (HeaderPayload headerPayload : headers) {
            String headerKeyTmp = headerPayload.getHeaderKey();
            if (!TextUtils.equals(headerKeyTmp, headerKey)) {
                continue;
            }
            // The match is a substring test over the whole serialised JSON, so the action text may
            // sit in any field, key or value.
            String payLoad = headerPayload.getPayload().getJsonObject().toString();
            if (payLoad.contains(action)) {
                isCorrect = true;
                break;
            }
        }
        return isCorrect;
    }

    /**
     * 在指令下发执行之前，生成相应的前置指令
     *
     * @param appName 后台应用包名
     * @param headerList 指令list集合
     * @return 前置指令的list集合
     */
    public List<PreDirective> generatePreCheckDirectives(List<HeaderPayload> headerList, String appName) {
        // Outside guide mode there is nothing to add, so an empty list is returned.
        boolean isGuideMode = (boolean) VoiceKitContext.getInstance().get("isGuideMode", Boolean.class).orElse(false);
        if (isGuideMode) {
            // Example: with index 1, dealStepTwoGuide expects a "Command.SimulatingClick" payload
            // containing "下滑"; on a match the index becomes 2.
            int guideIndex = (int) VoiceKitContext.getInstance().get(GUIDE_INDEX, Integer.class).orElse(DEFAULT_INDEX);
            if (guideIndex == GUIDE_STEP_ZERO) {
                return dealStepOneGuide(headerList);
            } else if (guideIndex == GUIDE_STEP_ONE) {
                return dealStepTwoGuide(headerList);
            } else if (guideIndex == GUIDE_STEP_TWO) {
                return dealStepThreeGuide(headerList);
            } else if (guideIndex == GUIDE_STEP_THREE) {
                return dealStepFourGuide(headerList);
            } else {
                MvLog.error(TAG, "wrong guide index!");
            }
        }
        return Collections.emptyList();
    }

    /**
     * 处理第一步引导流程
     *
     * @param headerList 指令list集合
     * @return 前置指令的list集合
     */
    private List<PreDirective> dealStepOneGuide(List<HeaderPayload> headerList) {
        // The returned list is empty when the command matches. On a mismatch it holds the
        // dialog-finished directives, and the index stays put so the same step is expected next
        // time.
        List<PreDirective> preDirectives = new ArrayList<>();
        boolean isCorrectStepOneCommand =
            isCorrectCommand(headerList, SETTING_HEADER_KEY_OPEN_APP, SETTING_APP_NAME);
        if (isCorrectStepOneCommand) {
            MvLog.info(TAG, "StepOneGuide finish");
            // Writing the next index is what moves the next call on to dealStepTwoGuide; the
            // reported page number equals the new index.
            VoiceKitContext.getInstance().setParam(GUIDE_INDEX, GUIDE_STEP_ONE);
            VisibleOperateReportParams.setParam("teachingStepsPage", 1);
        } else {
            preDirectives.addAll(PreDirectivesUtils.generateDialogFinishedDirectives());
        }
        return preDirectives;
    }

    /**
     * 处理第二步引导流程
     *
     * @param headerList 指令list集合
     * @return 前置指令的list集合
     */
    private List<PreDirective> dealStepTwoGuide(List<HeaderPayload> headerList) {
        List<PreDirective> preDirectives = new ArrayList<>();
        // Checked only when the index is 1, so a slide-down before Settings has been opened counts
        // as a mismatch.
        boolean isCorrectStepTwoCommand = isCorrectCommand(headerList, SLIDE_DOWN_HEADER_KEY, SLIDE_DOWN_ACTION);
        if (isCorrectStepTwoCommand) {
            MvLog.info(TAG, "StepTwoGuide finish");
            VoiceKitContext.getInstance().setParam(GUIDE_INDEX, GUIDE_STEP_TWO);
            VisibleOperateReportParams.setParam("teachingStepsPage", 2);
        } else {
            preDirectives.addAll(PreDirectivesUtils.generateDialogFinishedDirectives());
        }
        return preDirectives;
    }

    /**
     * 处理第三步引导流程
     *
     * @param headerList 指令list集合
     * @return 前置指令的list集合
     */
    private List<PreDirective> dealStepThreeGuide(List<HeaderPayload> headerList) {
        List<PreDirective> preDirectives = new ArrayList<>();
        boolean isCorrectStepThreeCommand =
            isCorrectCommand(headerList, BACK_HOME_HEADER_KEY, BACK_HOME_ACTION);
        if (isCorrectStepThreeCommand) {
            MvLog.info(TAG, "StepThreeGuide finish");
            VoiceKitContext.getInstance().setParam(GUIDE_INDEX, GUIDE_STEP_THREE);
            VisibleOperateReportParams.setParam("teachingStepsPage", 3);
        } else {
            preDirectives.addAll(PreDirectivesUtils.generateDialogFinishedDirectives());
        }
        return preDirectives;
    }

    /**
     * 处理第四步引导流程
     *
     * @param headerList 指令list集合
     * @return 前置指令的list集合
     */
    private List<PreDirective> dealStepFourGuide(List<HeaderPayload> headerList) {
        List<PreDirective> preDirectives = new ArrayList<>();
        // Matches a "Settings.Action" header whose payload contains "BrightnessChange.up"; any
        // other brightness action fails this step.
        boolean isCorrectStepFourCommand = isCorrectCommand(headerList, BRIGHT_UP_HEADER_KEY, BRIGHT_UP_ACTION);
        if (isCorrectStepFourCommand) {
            MvLog.info(TAG, "StepFourGuide finish");
            // Same cleanup as setAlReadyGuide: afterwards guide mode is off and neither start
            // method that checks these keys is blocked.
            VoiceKitContext.getInstance().remove(GUIDE_INDEX);
            VoiceKitContext.getInstance().remove("isGuideMode");
            VisibleOperateMgr.OPERATE_SHARE.putBoolean(IS_ALREADY_GUIDE, true);
            // The public TRY_GUIDE_MODE_WITHOUT_VISIBLE_OPERATE flag asks for the service to be
            // stopped once the tutorial ends. The stop runs 2000 ms later on the shared common
            // handler, not on this class's handler.
            boolean isNeedClose = (boolean) VoiceKitContext.getInstance()
                .get(TRY_GUIDE_MODE_WITHOUT_VISIBLE_OPERATE, Boolean.class)
                .orElse(false);
            if (isNeedClose) {
                PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(
                    () -> VisibleOperateForegroundService.stopVisibleOperateNormal(IAssistantConfig.getInstance()
                        .getAppContext()), DELAY_TIME);
            }
            VisibleOperateReportParams.setParam("teachingStepsPage", 4);
            // Page 4 plus this click report mark that the tutorial was completed.
            VisibleOperateReportUtil.reportClickPrivacy("teachingSteps", 11);
        } else {
            preDirectives.addAll(PreDirectivesUtils.generateDialogFinishedDirectives());
        }
        return preDirectives;
    }

    public void startGuideByMultiModal() {
        // One-shot: the flag is written right after init, so the multi-modal guide window is
        // initialised at most once per stored flag.
        boolean isGuideByMultiModal = VisibleOperateMgr.OPERATE_SHARE.getBoolean(IS_GUIDE_BY_MULTI_MODAL, false);
        if (!isGuideByMultiModal) {
            GuideWindowMultiModalManager.getInstance().init();
            VisibleOperateMgr.OPERATE_SHARE.putBoolean(IS_GUIDE_BY_MULTI_MODAL, true);
        }
    }

    public static TutorialManager getInstance() {
        return TutorialManager.SingletonHolder.INSTANCE;
    }
}
