/*
 * Connects the caption floating window overlay to a CaptionPresenter. It registers itself as the
 * overlay's panel-click, caption-event, drag-release, float-ball-click and lifecycle listener, and
 * as the animation executor's view-state listener. Each event from those sources lands here and is
 * forwarded either to the overlay for view changes or to the presenter for recording, speaking,
 * translation and teardown. In the other direction, the FloatWindowShow methods push caption text,
 * acquisition state, network state and service errors into the overlay. Settings read through
 * CaptionKeyUtils switch behavior between the transcribing mode and the bilingual dialogue mode.
 */
package com.hihonor.magicvoice.caption.ui.window;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.FloatPanelAnimExecutor;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.OnViewStateListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnCaptionEventListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelClickListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelMoveActionUpListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.overlay.FloatWindowOverlay;
import com.hihonor.magicvoice.caption.ui.view.FloatWindowShow;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.ui.floatball.callback.FloatWindowLifeCycle;
import com.hihonor.magicvoice.ui.floatball.callback.OnFloatBallClickListener;

class FloatWindowManager implements OnPanelClickListener, OnCaptionEventListener, FloatWindowShow,
        OnViewStateListener, OnPanelMoveActionUpListener, OnFloatBallClickListener, FloatWindowLifeCycle {
    private static final String TAG = "FloatWindowManager";

    private static final String HANDLER_NAME = "float-manager";

    /**
     * Created once in the constructor and kept for the manager's whole life; every view change in
     * this class goes through it.
     */
    private final FloatWindowOverlay mFloatWindowOverlay;

    private Context mContext;

    /**
     * Stays null until floatWindowInit runs, so every callback that forwards to the presenter
     * relies on init having happened first.
     */
    private CaptionPresenter mCaptionPresenter;

    /**
     * Main-thread handler. removeErrorMessage posts work onto it, and floatWindowRemove clears
     * anything still queued.
     */
    private EnhanceHandler mEnhanceHandler;

    public FloatWindowManager(Context context) {
        mContext = context;
        // The executor gets its view-state listener before it is handed to the overlay, so
        // animation start and end events reach onViewAnimationStart and onViewAnimationEnd from
        // the first animation on.
        FloatPanelAnimExecutor floatPanelAnimExecutor = new FloatPanelAnimExecutor();
        floatPanelAnimExecutor.setOnViewStateListener(this);
        mFloatWindowOverlay = new FloatWindowOverlay(mContext, floatPanelAnimExecutor);
        mFloatWindowOverlay.setPanelClickListener(this);
        mFloatWindowOverlay.setCaptionEventListener(this);
        mFloatWindowOverlay.setOnPanelMoveActionUpListener(this);
        // The full panel and the minimized panel both report drag release to the same
        // onPanelMoveActionUp handler.
        mFloatWindowOverlay.setOnMinPanelMoveActionUpListener(this);
        mFloatWindowOverlay.setOnFloatBallClickListener(this);
        mFloatWindowOverlay.setLifeCycle(this);
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME);
    }

    /**
     * init float window view
     *
     * @param callback callback status for init view
     */
    @Override
    public void floatWindowInit(InitViewCallback callback, CaptionPresenter presenter) {
        MvLog.info(TAG, "init float window");
        // The presenter is stored before the window is created, so any listener callback fired
        // during or after creation can reach it.
        mCaptionPresenter = presenter;
        mFloatWindowOverlay.createFloatWindow(callback);
        mFloatWindowOverlay.refreshTransliterationMode();
    }

    /**
     * remove float window
     */
    @Override
    public void floatWindowRemove() {
        MvLog.info(TAG, "remove float window");
        mFloatWindowOverlay.removeFloatWindow();
        // Dropping pending handler work stops a queued removeErrorMessage from touching the window
        // after it has been removed.
        mEnhanceHandler.removeCallbacksAndMessages();
    }

    /**
     * update caption content
     *
     * @param originalString  original show caption
     * @param translateString translate show caption
     * @param versionInfo version
     * @param isFinal         isFinal
     */
    @Override
    public void updateCaptionContent(String originalString, String translateString, boolean isFinal, int versionInfo) {
        MvLog.info(TAG, "display caption");
        mFloatWindowOverlay.displayCaption(originalString, translateString, isFinal, versionInfo);
    }

    @Override
    public void updateTranslateCaptionContent(String source, String speech, String target, boolean isFinal) {
        MvLog.info(TAG, "updateTranslateCaptionContent");
        mFloatWindowOverlay.displayDialogBilingualContent(source, speech, target, isFinal);
    }

    @Override
    public void startAcquisition() {
        MvLog.info(TAG, "start acquisition");
        // The acquire-audio flag is updated before keepScreenLight is called; stopAcquisition
        // keeps the same order with false.
        mFloatWindowOverlay.setAcquireAudio(true);
        mFloatWindowOverlay.keepScreenLight();
    }

    @Override
    public void stopAcquisition() {
        MvLog.info(TAG, "stop acquisition");
        mFloatWindowOverlay.setAcquireAudio(false);
        mFloatWindowOverlay.keepScreenLight();
    }

    @Override
    public void onServiceError(String errorMsg) {
        MvLog.info(TAG, "reason: " + errorMsg);
        // "retrySuccess" is a recovery signal rather than an error: it may clear the warning and
        // always returns before the error mapping below.
        if (errorMsg.equals("retrySuccess")) {
            MvLog.info(TAG, "retry success");
            // The transcribing mode defaults to 1 when unset. In mode 1 the warning is always
            // cleared; in any other mode it is cleared only when dialogue bilingualism is off, so
            // with bilingualism on the existing warning stays.
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
                mFloatWindowOverlay.removeWarn();
            } else {
                if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                    MvLog.debug(TAG, "no need tips");
                    return;
                } else {
                    mFloatWindowOverlay.removeWarn();
                }
            }
            return;
        }
        MvLog.info(TAG, "happen error");
        int errorType;
        // Maps the message text to an internal type. For example, "noNet" gives 3, which shows
        // only the no-network text and passes an empty English string.
        switch (errorMsg) {
            case "ServiceUnstable":
                errorType = 1;
                break;
            case "noTargetLang":
                errorType = 2;
                break;
            case "bilingualServiceUnstable":
                errorType = 0;
                break;
            case "noNet":
                errorType = 3;
                break;
            case "zeroData":
                errorType = 4;
                break;
            default:
                // An unrecognized message maps to -1, matches no tips case, and leaves
                // showErrorTips with two empty strings.
                errorType = -1;
                break;
        }
        String tipsStrZh = "";
        String tipsStrEn = "";
        // Types 0 and 2 fill both strings from a _zh/_en resource pair. Types 1, 3 and 4 fill only
        // the first string and leave the second empty.
        switch (errorType) {
            case 0:
                tipsStrZh = ResUtils.getString(R.string.server_exception_cancel_retry_dialog_zh);
                tipsStrEn = ResUtils.getString(R.string.server_exception_cancel_retry_dialog_en);
                break;
            case 1:
                tipsStrZh = ResUtils.getString(R.string.server_exception_cancel_retry);
                // Types 1 and 4 also store is_need_retry as true in the settings before the tips
                // are shown.
                CaptionKeyUtils.setBoolean(mContext, "is_need_retry", true);
                break;
            case 2:
                tipsStrZh = ResUtils.getString(R.string.detect_incorrect_lang_zh);
                tipsStrEn = ResUtils.getString(R.string.detect_incorrect_lang_en);
                break;
            case 3:
                tipsStrZh = ResUtils.getString(R.string.no_network_bottom_tips);
                break;
            case 4:
                tipsStrZh = ResUtils.getString(R.string.hear_nothing_error);
                CaptionKeyUtils.setBoolean(mContext, "is_need_retry", true);
                break;
            default:
                break;
        }
        mFloatWindowOverlay.showErrorTips(tipsStrZh, tipsStrEn);
    }

    @Override
    public void updateUiDisplay() {
        MvLog.info(TAG, "updateUiDisplay");
        mFloatWindowOverlay.updateAudioModelStateFromSetting();
    }

    @Override
    public void networkStatusChanged(boolean isConnected) {
        // A restored connection clears the warning. A lost connection shows the single no-network
        // text through showWarning, not through the two-string error tips.
        if (isConnected) {
            mFloatWindowOverlay.removeWarn();
        } else {
            String warning = ResUtils.getString(R.string.no_network_bottom_tips);
            mFloatWindowOverlay.showWarning(warning);
        }
    }

    @Override
    public void removeErrorMessage() {
        // The removal always runs on the main-thread handler, whatever thread the caller is on. If
        // floatWindowRemove runs first, the queued removal is discarded.
        mEnhanceHandler.post(new EnhanceRunnable(TAG) {
            @Override
            public void doRun() {
                mFloatWindowOverlay.removeWarn();
            }
        });
    }

    @Override
    public void onMessageSend(String translatedText) {
        MvLog.info(TAG, "onMessageSend");
        // With dialogue bilingualism on, the text goes to translation. Otherwise it is spoken
        // right away, with a send delay of 0 and a null input type.
        if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
            mCaptionPresenter.translateUserInput(translatedText);
        } else {
            mCaptionPresenter.speakUserInput(translatedText, 0, null);
        }
        // The overlay records the sent message after the presenter call, in both branches.
        mFloatWindowOverlay.handleMessageSend(translatedText);
    }

    @Override
    public void onPanelClose() {
        MvLog.info(TAG, "onPanelClose");
        // Exit is reported with code 7 here, while onDestroyByDrag uses 8, so the two exit paths
        // can be told apart.
        CaptionReportUtil.reportExit(7);
        mCaptionPresenter.destroy();
    }

    @Override
    public void onPanelMaximize() {
        MvLog.info(TAG, "onPanelMaximize");
        mFloatWindowOverlay.panelMaximize();
    }

    @Override
    public void onPanelShrink() {
        MvLog.info(TAG, "onPanelShrink");
        mFloatWindowOverlay.panelShrink();
    }

    @Override
    public void onPanelLanguageChange() {
        MvLog.info(TAG, "onPanelLanguageChange");
        mFloatWindowOverlay.onPanelLanguageChange();
    }

    @Override
    public void onPanelToSetting() {
        MvLog.info(TAG, "onPanelToSetting");
        mFloatWindowOverlay.onPanelToSetting();
    }

    @Override
    public void onPanelToBall() {
        MvLog.info(TAG, "onPanelToBall");
        mFloatWindowOverlay.panelToBall();
    }

    @Override
    public void onSwitchToMediaModel() {
        MvLog.info(TAG, "onSwitchToMediaModel");
        mFloatWindowOverlay.switchToMediaModel();
        // Media mode only resets the audio source, while mic mode also prepares spoken user input
        // afterwards.
        mCaptionPresenter.resetAudioSource();
    }

    @Override
    public void onSwitchToMicModel() {
        MvLog.info(TAG, "onSwitchToMicModel");
        mFloatWindowOverlay.switchToMicModel();
        mCaptionPresenter.resetAudioSource();
        mCaptionPresenter.prepareSpeakUserInput();
    }

    @Override
    public void onPanelShowToolBar() {
        MvLog.info(TAG, "onPanelShowToolBar");
        mFloatWindowOverlay.showAllToolBar();
    }

    @Override
    public void onPanelStartRecord() {
        MvLog.info(TAG, "onPanelStartRecord");
        // Recording starts only when a network is available. Otherwise the presenter is not called
        // at all: a two-string dialog warning is shown and the centre tips are removed.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            mCaptionPresenter.startMicRecord();
            mFloatWindowOverlay.showBilingualListen();
        } else {
            String warning = ResUtils.getString(R.string.no_network_bottom_tips_dialog_zh);
            String tipsStrEn = ResUtils.getString(R.string.no_network_bottom_tips_dialog_en);
            mFloatWindowOverlay.showBilingualWarning(warning, tipsStrEn);
            mFloatWindowOverlay.removeCaptionCenterTips();
        }
    }

    @Override
    public void onPanelStopRecord() {
        MvLog.info(TAG, "onPanelStopRecord");
        mCaptionPresenter.stopMicRecord();
    }

    @Override
    public void onPanelShowKeyBoard() {
        MvLog.info(TAG, "onPanelShowKeyBoard");
        mFloatWindowOverlay.showSoftKeyBoard();
    }

    @Override
    public void onPanelHideKeyBoard() {
        MvLog.info(TAG, "onPanelHideKeyBoard");
        mFloatWindowOverlay.hideKeyBoard();
    }

    @Override
    public void onServiceNeedRetry() {
        MvLog.info(TAG, "onServiceNeedRetry");
        // Recording is restarted before the retry tip appears. The tip has no second-language
        // string.
        mCaptionPresenter.startRecordAgain();
        String warning = ResUtils.getString(R.string.server_exception_need_retry);
        mFloatWindowOverlay.showErrorTips(warning, "");
    }

    @Override
    public void onAdjustTipLayout() {
    }

    @Override
    public void removeTimeOutItem() {
    }

    @Override
    public void onCaptionRegionLongClick() {
        MvLog.info(TAG, "onCaptionRegionLongClick");
        // A long click only reports a copy-or-save event with code 1 and makes no UI change, while
        // a plain click shows the toolbar.
        CaptionReportUtil.reportCopyOrSave(1);
    }

    @Override
    public void onCaptionRegionClick() {
        MvLog.info(TAG, "onCaptionRegionClick");
        mFloatWindowOverlay.showAllToolBar();
    }

    @Override
    public void onCancelUserSpeak() {
        // This and onSpeakUserInput pass their arguments straight to the presenter, with no
        // setting checks.
        mCaptionPresenter.cancelUserSpeak();
    }

    @Override
    public void onSpeakUserInput(String userInput, int sendDelay, String inputType) {
        mCaptionPresenter.speakUserInput(userInput, sendDelay, inputType);
    }

    @Override
    public void onViewAnimationStart(int viewAnim) {
        MvLog.info(TAG, "onViewAnimationStart animationType = " + viewAnim);
        // Only types 3 and 2 have start handlers; every other type is logged and ignored.
        switch (viewAnim) {
            case 3:
                mFloatWindowOverlay.handleBallToPanelAnimationStart();
                break;
            case 2:
                mFloatWindowOverlay.handlePanelToBallAnimationStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAnimationEnd(int viewAnim) {
        MvLog.info(TAG, "onViewAnimationEnd animationType = " + viewAnim);
        // End handlers exist for types 1, 9, 10, 3 and 2; any other type is only logged.
        switch (viewAnim) {
            case 1:
                mFloatWindowOverlay.handleFirstAddAnimationEnd();
                break;
            case 9:
                mFloatWindowOverlay.handlePanelToFullAnimationEnd();
                break;
            case 10:
                mFloatWindowOverlay.handleFullToPanelAnimationEnd();
                break;
            case 3:
                mFloatWindowOverlay.handleBallToPanelAnimationEnd();
                break;
            case 2:
                mFloatWindowOverlay.handlePanelToBallAnimationEnd();
                break;
            default:
                break;
        }
    }

    /**
     * Public and not part of any listener interface. It re-runs the same transliteration-mode
     * refresh that floatWindowInit performs after creating the window.
     */
    public void changeToDialogTranslate() {
        mFloatWindowOverlay.refreshTransliterationMode();
    }

    @Override
    public void onPanelMoveActionUp(float x, float y) {
        MvLog.info(TAG, "onPanelMoveActionUp");
        // The raw release coordinates are handed to the overlay unchanged.
        mFloatWindowOverlay.handlePanelActionUp(x, y);
    }

    @Override
    public void onFloatBallClicked() {
        MvLog.debug(TAG, "onFloatBallClicked");
        // A single click on the ball turns it back into the panel, while a double click below only
        // logs.
        mFloatWindowOverlay.ballToPanel();
    }

    @Override
    public void onFloatBallDoubleClicked() {
        MvLog.info(TAG, "onFloatBallDoubleClicked");
    }

    /**
     * 气泡状态监听-onCreate
     */
    @Override
    public void onCreate() {
        MvLog.info(TAG, "onFloatBall Create");
    }

    /**
     * 气泡状态监听-onDestroy
     */
    @Override
    public void onDestroy() {
        MvLog.info(TAG, "onFloatBall Destroy");
    }

    @Override
    public void onDestroyByDrag() {
        // A drag that destroys the ball ends the session the same way as closing the panel, but
        // reports exit code 8.
        MvLog.info(TAG, "onFloatBall DestroyByDrag");
        CaptionReportUtil.reportExit(8);
        mCaptionPresenter.destroy();
    }

    @Override
    public void onShowNotRecognizedTips() {
        MvLog.info(TAG, "onShowNotRecognizedTips");
        mFloatWindowOverlay.onShowNotRecognizedTips();
    }

    @Override
    public void onConfigSetting() {
    }
}
