/*
 * Drives the voice ball view through its idle, listening, thinking, loading, speech and failure
 * states and keeps the ASR text rows of an optional bottom bar in step with them. A transfer may
 * first resize the ball, then update the bottom bar rows, then forward the state to the ball view,
 * and most transfers also set a spoken accessibility description. The ball view is looked up once
 * in the constructor. The bottom bar and a one-shot show flag are supplied later through
 * setAsrListenTextView. setUseXMLSize turns off the code-driven sizing so the size from the layout
 * is kept.
 */
package com.hihonor.magicvoice.voiceui.mainui.anim;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceball.VoiceAnimatorView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom.MicBottomView;

/**
 * voice ball animation manager
 *
 */
public class VoiceBallAnimationManager {
    private static final String TAG = "VoiceBallAnimationManager";

    private VoiceAnimatorView mVoiceAnimatorView;

    /**
     * Ball sizes in dp; each resize converts them to pixels with the application context at that
     * moment.
     */
    private static final float FLOAT_BALL_SIZE_SMALL = 72;
    private static final float FLOAT_BALL_SIZE_LARGE = 86;
    private static final long TIP_SHOW_DELAY_TIME = 100;

    /**
     * False by default, so idle and listening transfers force the ball to the small size unless
     * setUseXMLSize(true) was called.
     */
    private boolean useXMLSize = false;

    private MicBottomView mMicBottomView;
    /**
     * One-shot flag: the first listening transfer that finds the ASR text not visible shows the
     * listen row only if this is set, then clears it either way.
     */
    private boolean mShowFlag;

    public VoiceBallAnimationManager(View animParentView) {
        if (animParentView == null) {
            return;
        }
        mVoiceAnimatorView = (VoiceAnimatorView) animParentView.findViewById(R.id.voice_view);
    }

    /**
     * voice ball idle state
     */
    public void transferToIdle() {
        // Idle and listening both write the same small size; changing the size constant affects
        // both states.
        if (!useXMLSize) {
            ViewGroup.LayoutParams layoutParams = mVoiceAnimatorView.getLayoutParams();
            layoutParams.width = ScreenSizeUtil.dpToPx(FLOAT_BALL_SIZE_SMALL,
                    IAssistantConfig.getInstance().getAppContext());
            layoutParams.height = ScreenSizeUtil.dpToPx(FLOAT_BALL_SIZE_SMALL,
                    IAssistantConfig.getInstance().getAppContext());
            mVoiceAnimatorView.setLayoutParams(layoutParams);
        }
        // Idle hides both the listen row and the ASR text row.
        if (mMicBottomView != null) {
            mMicBottomView.setAsrListenVisibility(View.GONE);
            mMicBottomView.setAsrVisibility(View.GONE);
        }

        mVoiceAnimatorView.transferToIdle();
        mVoiceAnimatorView.setContentDescription(IAssistantConfig.getInstance().getAppContext()
                .getString(R.string.talkback_voiceball_idle));
    }

    /**
     * voice ball listening state
     */
    public void transferToListening() {
        if (!useXMLSize) {
            ViewGroup.LayoutParams layoutParams = mVoiceAnimatorView.getLayoutParams();
            layoutParams.width = ScreenSizeUtil.dpToPx(FLOAT_BALL_SIZE_SMALL,
                    IAssistantConfig.getInstance().getAppContext());
            layoutParams.height = ScreenSizeUtil.dpToPx(FLOAT_BALL_SIZE_SMALL,
                    IAssistantConfig.getInstance().getAppContext());
            mVoiceAnimatorView.setLayoutParams(layoutParams);
        }
        mVoiceAnimatorView.transferToListening();
        // The rows are touched only when the ASR text is not already visible, so recognized text
        // on screen is never replaced by the listen row.
        if (mMicBottomView != null && mMicBottomView.getAsrView() != null &&
            mMicBottomView.getAsrView().getVisibility() != View.VISIBLE) {
            if (mShowFlag) {
                mMicBottomView.setAsrVisibility(View.GONE);
                mMicBottomView.setAsrListenVisibility(View.VISIBLE);
            }
            mShowFlag = false;
        }
        mVoiceAnimatorView.setContentDescription(IAssistantConfig.getInstance().getAppContext()
                .getString(R.string.talkback_voiceball_listening));
    }

    /**
     * voice ball thinking state
     */
    public void transferToThinking() {
        // Thinking hides only the listen row and leaves any recognized ASR text visible; loading
        // below does the same.
        if (mMicBottomView != null) {
            mMicBottomView.setAsrListenVisibility(View.GONE);
        }

        mVoiceAnimatorView.transferToThinking();
        // Thinking and loading share one accessibility description.
        mVoiceAnimatorView.setContentDescription(IAssistantConfig.getInstance().getAppContext()
                .getString(R.string.talkback_voiceball_thinkingg));
    }

    /**
     * transferToLoading for new start ui
     */
    public void transferToLoading() {
        if (mMicBottomView != null) {
            mMicBottomView.setAsrListenVisibility(View.GONE);
        }

        mVoiceAnimatorView.transferToLoading();
        mVoiceAnimatorView.setContentDescription(IAssistantConfig.getInstance().getAppContext()
                .getString(R.string.talkback_voiceball_thinkingg));
    }

    /**
     * voice ball tts state
     *
     */
    public void transferToTts(String tail) {
        // Speech hides both rows but sets no description, so the previous state's description
        // stays in place.
        mVoiceAnimatorView.transferToTts(tail);
        if (mMicBottomView != null) {
            mMicBottomView.setAsrListenVisibility(View.GONE);
            mMicBottomView.setAsrVisibility(View.GONE);
        }
    }

    /**
     * vol level changed
     *
     */
    public void processVolumeChanged(int volLevel) {
        mVoiceAnimatorView.reportSoundLevel(volLevel);
    }

    /**
     * 完成语音球资源的准备
     */
    public void onResume(boolean isAnimTime) {
        // Resumes the ball view and resets it to idle directly on the view, skipping the resize,
        // bottom bar and description updates of transferToIdle.
        mVoiceAnimatorView.onResume();
        mVoiceAnimatorView.transferToIdle();
    }

    /**
     * onPause
     *
     */
    public void onPause() {
        MvLog.info(TAG, "onPause");
        mVoiceAnimatorView.onPause();
    }

    /**
     * hideVoiceBallView
     *
     */
    public void hideVoiceBallView() {
        // The ball view is paused even when it was already hidden.
        if (mVoiceAnimatorView.getVisibility() == View.VISIBLE) {
            mVoiceAnimatorView.setVisibility(View.GONE);
        }
        MvLog.info(TAG, "hideVoiceBallView");
        mVoiceAnimatorView.onPause();
    }

    /**
     * showVoiceBallView
     *
     */
    public void showVoiceBallView() {
        if (mVoiceAnimatorView.getVisibility() != View.VISIBLE) {
            MvLog.info(TAG, "change voice ball to visible");
            mVoiceAnimatorView.setVisibility(View.VISIBLE);
        }
        // Resuming before the idle reset restarts the ball view. showVoiceBallViewOnly differs
        // only in leaving the current state unchanged.
        mVoiceAnimatorView.onResume();
        mVoiceAnimatorView.transferToIdle();
    }

    /**
     * showVoiceBallView only
     *
     */
    public void showVoiceBallViewOnly() {
        if (mVoiceAnimatorView.getVisibility() != View.VISIBLE) {
            MvLog.info(TAG, "change voice ball to visible");
            mVoiceAnimatorView.setVisibility(View.VISIBLE);
        }
        mVoiceAnimatorView.onResume();
    }

    /**
     * isListening
     *
     */
    public boolean isListening() {
        return mVoiceAnimatorView.isListening();
    }

    /**
     * setAsrListenTextView
     *
     */
    public void setAsrListenTextView(MicBottomView micBottomView, boolean showFlag) {
        // A null bottom bar turns off every row update in the transfer methods; the flag is
        // consumed by the next qualifying listening transfer.
        mMicBottomView = micBottomView;
        mShowFlag = showFlag;
    }

    /**
     * use xml size
     *
     * @param useXmlSize useXml
     */
    public void setUseXMLSize(boolean useXmlSize) {
        useXMLSize = useXmlSize;
    }

    /**
     * VoiceBall Error
     */
    public void transferToFail() {
        mVoiceAnimatorView.transferToFail();
    }

}
