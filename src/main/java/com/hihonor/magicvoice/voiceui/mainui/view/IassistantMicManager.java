/*
 * Tracks the voice assistant's microphone state as an int and turns it into voice-ball animation
 * changes, cached state reports, and start or stop calls on the voice SDK. reset binds a mic view,
 * an animation manager and an optional click listener, all held weakly, then replays the initial
 * state into the animation; the view's click runs processMicClick, which goes through
 * clickMicVoiceball. That method branches on the stored state: from 1, 5 or 8 it stops current
 * business and may start recognition, from 2, 3 or 4 it stops recognition and returns to 1. Other
 * components push new states through updateMicState, with convertMicState and
 * dispatchLoadingStatus rewriting certain transitions.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.content.Intent;
import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.startup.StartParams;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FakeFloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.util.StreamTtsUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.lang.ref.WeakReference;

public class IassistantMicManager {
    public static final int START_BALL_BOOLEAN_PARAMS_FALSE_KEY = 0;
    public static final int START_BALL_BOOLEAN_PARAMS_TRUE_KEY = 1;
    private static final String TAG = "IassistantMicManager";
    /**
     * Weak references so the singleton does not keep the view, animation manager or listener
     * alive; each use checks for null.
     */
    private WeakReference<View> mViewMic;

    private WeakReference<VoiceBallAnimationManager> mMagicVoiceAnimation;
    /**
     * State codes handled here: 1 idle, 2, 3 and 100 listening, 4 thinking, 5 tts, 8 fail, 9
     * loading, as mapped to animations in updateAnimationByVoiceState.
     */
    private int mMicState;
    private boolean mIsEditState = false;
    private boolean mIsMicClickable = true;
    private WeakReference<MicBtnOnclickListener> micBtnOnclickListener;

    public static IassistantMicManager getInstance() {
        return IassistantMicManager.SingletonHolder.INSTANCE;
    }

    /**
     * reset mic.
     *
     * @param view    view mic
     * @param animMgr animation manager。
     */
    public synchronized void reset(final View view, final VoiceBallAnimationManager animMgr) {
        // A null view leaves every previous binding untouched.
        if (view == null) {
            return;
        }
        this.mIsEditState = false;
        mIsMicClickable = true;
        // This overload drops any listener left by the overload that takes one.
        micBtnOnclickListener = null;
        this.mViewMic = new WeakReference<>(view);
        this.mMagicVoiceAnimation = new WeakReference<>(animMgr);
        // Takes a state left in MemoryCache under "micState" (default 1, idle) and removes it, so
        // one reset consumes the stored value.
        mMicState = MemoryCache.get("micState", 1);
        MemoryCache.remove("micState");
        // The mic view's clicks call processMicClick(false), so they never request
        // stopAllBusiness.
        view.setOnClickListener(v -> processMicClick(false));
        // Replays the state into the animation and re-enables the view.
        updateMicStateInner("reset one", mMicState);
    }

    /**
     * reset mic.
     *
     * @param view        view mic
     * @param animMgr     animation manager
     * @param listener    mic btn onclick listener
     * @param isListening True means isListenering, false means  idle
     */
    public synchronized void reset(final View view,
                                   final VoiceBallAnimationManager animMgr,
                                   final MicBtnOnclickListener listener,
                                   boolean isListening) {
        if (view == null) {
            return;
        }
        this.mIsEditState = false;
        mIsMicClickable = true;
        micBtnOnclickListener = new WeakReference<>(listener);
        this.mViewMic = new WeakReference<>(view);
        this.mMagicVoiceAnimation = new WeakReference<>(animMgr);
        // Here the caller picks the state: 2 if listening, otherwise 1; MemoryCache is not read.
        if (isListening) {
            mMicState = 2;
        } else {
            mMicState = 1;
        }
        updateMicStateInner("reset two", mMicState);
    }

    /**
     * update mic state
     *
     * @param from     the invoking text.
     * @param newState now microphone state.
     * @param retMsg   now microphone retMsg.
     */
    public void updateMicState(String from, int newState, String retMsg) {
        MvLog.info(TAG, "%s : update voice ball state: %s, mMicState: %s, retCode: %s",
                from, newState, this.mMicState, retMsg);
        // The animation is switched before the stored state changes.
        updateAnimationByVoiceState(newState, retMsg);
        // After the fail animation is requested, the idle animation is requested too and 1 is
        // stored, so the next click treats the mic as idle.
        if (newState == 8) {
            MvLog.info(TAG, "update voice ball state: fail to init");
            updateAnimationByVoiceState(1, retMsg);
            newState = 1;
        }
        this.mMicState = newState;
        View view = mViewMic != null ? this.mViewMic.get() : null;
        if (view != null) {
            // The view is re-enabled on every state update, whatever the state.
            view.setEnabled(true);
        }
    }

    private void updateMicStateInner(String from, int newState) {
        updateMicState(from, newState, "0");
    }

    /**
     * Each handled state except 8 also caches report 991697015 with "state" 0 for idle or tts, 1
     * for listening, 2 for thinking or loading. Unknown states change nothing, and without an
     * animation manager not even the report is cached.
     */
    private void updateAnimationByVoiceState(int state, String retMsg) {
        VoiceBallAnimationManager animMgr = mMagicVoiceAnimation != null ? mMagicVoiceAnimation.get() : null;
        if (animMgr == null) {
            return;
        }
        switch (state) {
            case 1:
                animMgr.transferToIdle();
                MvReportHelper.getInstance().cacheReportData(991697015, "state", "0");
                break;
            case 2:
            case 3:
            case 100:
                animMgr.transferToListening();
                MvReportHelper.getInstance().cacheReportData(991697015, "state", "1");
                break;
            case 5:
                animMgr.transferToTts(retMsg);
                MvReportHelper.getInstance().cacheReportData(991697015, "state", "0");
                break;
            case 4:
                animMgr.transferToThinking();
                MvReportHelper.getInstance().cacheReportData(991697015, "state", "2");
                break;
            case 9:
                animMgr.transferToLoading();
                MvReportHelper.getInstance().cacheReportData(991697015, "state", "2");
                break;
            case 8:
                animMgr.transferToFail();
                break;
            default:
                break;
        }
    }

    /**
     * click mic and voice ball.
     *
     * @param force        stop all business or not.
     * @param isHandClick  auto record or not
     * @param intentParams intent params
     */
    public void clickMicVoiceball(boolean force, boolean isHandClick, StartParams intentParams) {
        // Streaming TTS data is reset even when the click is then refused.
        StreamTtsUtil.resetData();
        // With the microphone busy, a priority tip is shown and the method returns before the
        // listener is notified.
        if (VoiceuiUtil.isInMicUsing()) {
            MvLog.info(TAG, "clickMicVoiceball is mic in using");
            FloatWindowManager.getInstance()
                    .showPriorityTips(2);
            return;
        }
        MvLog.info(TAG, "clickMicVoiceball isStopAllBusiness = " + force + ", mMicState -> " + mMicState);
        // Branches on the state from before this click.
        switch (mMicState) {
            case 1:
            case 5:
            case 8:
                Intent stopIntent = new Intent();
                if (force) {
                    // force only adds the stopAllBusiness extra; the stop request is sent either
                    // way.
                    stopIntent.putExtra("ext_stop_type", "stopAllBusiness");
                }
                PlatformAppMgr.SDK.stopBusiness(stopIntent);
                // Start mode 20 ends here, after the stop request, without starting recognition or
                // notifying the listener.
                if (MagicVoiceConfig.getInstance().getStartMode() == 20) {
                    MvLog.info(TAG, "initial start mode, not recognize voice");
                    return;
                }
                boolean isHalfScreenMode = FloatWindowManager.getInstance().isInHalfScreenMode();
                boolean isViewPagerShown = FloatWindowManager.getInstance().isViewPageShown();
                MvLog.info(TAG, "clickMicVoiceball inHalfScreenMode = %s, isViewPagerShown = %s, autoRecord = %s",
                        isHalfScreenMode, isViewPagerShown, isHandClick);
                // Recognition starts only if the view pager is hidden, the window is in
                // half-screen mode, or the fake float window has been shown; otherwise the stop
                // above is the only effect.
                if (!isViewPagerShown || isHalfScreenMode || FakeFloatWindowManager.getInstance().isHasShown()) {
                    VoiceKitContext.getInstance().remove("noRecordLimit");
                    // isHandClick is stored as is_auto_record, and only a hand click counts a new
                    // round.
                    VoiceKitContext.getInstance().setParam("is_auto_record", isHandClick);
                    FloatWindowManager.getInstance().setStopRobotMsg();
                    if (isHandClick) {
                        MagicVoiceConfig.getInstance().updateRoundsNumber();
                    }
                    // With the SDK ready, recognition is requested directly and the state waits
                    // for a later update; otherwise the state is set to 2 first, so the listening
                    // animation shows, and StartRecognizeManager runs the start as a job.
                    if (PlatformAppMgr.SDK.isSdkReady()) {
                        Intent intent = new Intent();
                        fillStartParamsIntoIntent(intentParams, intent);
                        PlatformAppMgr.SDK
                                .recognizeVoice(DialogContextUtil.getClientContextPara(intent));
                    } else {
                        MvLog.warn(TAG, "clickMicVoiceball sdk not ready");
                        updateMicStateInner("clickMicVoiceball startRecognizeVoiceJob", 2);
                        Intent intent = new Intent();
                        fillStartParamsIntoIntent(intentParams, intent);
                        StartRecognizeManager.getInstance()
                                .startRecognizeVoiceJob(isHandClick, intent, true);
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
                // The state drops to 1 before stopping, so the idle animation shows at once; both
                // the pending start job and SDK recognition are stopped.
                updateMicStateInner("clickMicVoiceball stopRecognize", 1);
                StartRecognizeManager.getInstance().stopRecognizeJob();
                PlatformAppMgr.SDK.stopRecognize();
                break;
            // States 9 and 100 land here and are only logged.
            default:
                MvLog.warn(TAG, "unexpected mic state -> " + mMicState);
                break;
        }
        // The listener, if any, is told of every click that gets past the two early returns.
        final MicBtnOnclickListener micListener =
                micBtnOnclickListener != null ? micBtnOnclickListener.get() : null;
        if (micListener != null) {
            micListener.onClick();
        }
    }

    /**
     * Null params leave the intent without extras.
     */
    private static void fillStartParamsIntoIntent(StartParams intentParams, Intent stopIntent) {
        if (intentParams != null) {
            stopIntent.putExtra("oneShotOrCloseTalkWakeup", intentParams.isOneShotOrCloseTalk());
            stopIntent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", intentParams.getStartMode());
        }
    }

    /**
     * click mic and voice ball if the mic is idle.
     *
     * @param intentParams intent params
     */
    public void clickMicVoiceballOnInitial(StartParams intentParams) {
        int tempMicState = mMicState;
        // Only an idle mic (state 1) is started, as a hand click without force; other states are
        // left alone.
        if (tempMicState == 1) {
            clickMicVoiceball(false, true, intentParams);
        }
    }

    /**
     * process mic click.
     *
     * @param isHandClick stop all business or not
     */
    public void processMicClick(boolean isHandClick) {
        boolean isEnabled = false;
        if (mViewMic != null && mViewMic.get() != null) {
            isEnabled = mViewMic.get().isEnabled();
        }
        MvLog.info(TAG, "processMicClick mIsMicClickable : " + mIsMicClickable
                + " mIsEditState : " + mIsEditState + " isEnabled : " + isEnabled);
        // The click report is sent before the click is handled.
        CommonOperationReport.micClickReport("1");
        // isHandClick is passed as force, and the click always counts as a hand click.
        clickMicVoiceball(isHandClick, true, null);
        // Checked after the click: from state 2 the click sets 1, so this report is cached; from
        // state 1 with the SDK not ready the state becomes 2 and it is not.
        if (mMicState == 1
                || mMicState == 5) {
            MvReportHelper.getInstance().cacheReportData(991697016, "clickAssisitve", "1");
        }
    }

    public void setMicClickable(boolean isClickable) {
        MvLog.debug(TAG, "setMicClickable " + isClickable);
        this.mIsMicClickable = isClickable;
    }

    /**
     * Show voice ball view and update micState
     *
     * @param reason reason to show voice ball view
     */
    public void showVoiceBallAndUpdateMicState(final String reason) {
        MvLog.debug(TAG, "showVoiceBallAndUpdateMicState");
        VoiceBallAnimationManager magicVoiceAnimation =
                mMagicVoiceAnimation != null ? mMagicVoiceAnimation.get() : null;
        // Shows the ball, then replays the stored state so the animation matches it.
        if (magicVoiceAnimation != null) {
            magicVoiceAnimation.showVoiceBallViewOnly();
            updateMicStateInner(reason, getMicState());
        } else {
            MvLog.warn(TAG, "magicVoiceAnimation is null");
        }
    }

    /**
     * Hide voice ball view
     */
    public void hideVoiceBallView() {
        MvLog.debug(TAG, "hideVoiceBallView");
        VoiceBallAnimationManager magicVoiceAnimation =
                mMagicVoiceAnimation != null ? mMagicVoiceAnimation.get() : null;
        if (magicVoiceAnimation != null) {
            magicVoiceAnimation.hideVoiceBallView();
        } else {
            MvLog.warn(TAG, "magicVoiceAnimation is null");
        }
    }

    /**
     * Dispatch app loading/unloading status change
     *
     * @param lastLoadingStatus last loading status
     * @param currLoadingStatus current loading status
     */
    public void dispatchLoadingStatus(int lastLoadingStatus, int currLoadingStatus) {
        MvLog.info(TAG, "switchState %s to %s, mMicState: %s", lastLoadingStatus,
                currLoadingStatus, getMicState());
        // leaving status 0 while the mic is loading switches it to tts
        if (lastLoadingStatus == 0
                && currLoadingStatus != 0) {
            if (getMicState() == 9) {
                updateMicStateInner("dispatchLoadingStatus", 5);
            }
        }
    }

    /**
     * Convert mic state to specific state as required
     *
     * @param newState new mic state
     * @return specific mic state
     */
    public int convertMicState(int newState) {
        // A tts state (5) arriving while thinking (4) becomes loading (9) when
        // StopBtnStatusManager reports 0; only the result changes, not the stored state.
        if (getMicState() == 4
                && newState == 5
                && StopBtnStatusManager.getCurrentState()
                == 0) {
            MvLog.info(TAG, "convertMicState force switch micState:%s to %s", newState,
                    9);
            newState = 9;
        }
        return newState;
    }

    public int getMicState() {
        return this.mMicState;
    }

    public boolean isMicInListener() {
        MvLog.info(TAG, "getMicState = %s", getMicState());
        // The same three states that select the listening animation.
        return (getMicState() == 2)
                || (getMicState() == 3)
                || (getMicState() == 100);
    }

    /**
     * INSTANCE is created once, by class initialisation, when getInstance first touches this
     * holder.
     */
    private static class SingletonHolder {
        private static final IassistantMicManager INSTANCE = new IassistantMicManager();
    }

    /**
     * Notified from clickMicVoiceball after a click is handled.
     */
    public interface MicBtnOnclickListener {
        /**
         * listen onClick of mic button.
         */
        void onClick();
    }
}
