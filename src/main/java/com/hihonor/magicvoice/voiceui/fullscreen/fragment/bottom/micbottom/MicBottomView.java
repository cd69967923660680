/*
 * Builds the bottom bar of the full-screen voice UI from one inflated layout: a voice ball, two
 * recognized-text lines, a chips area, and input, pause and right buttons. Voice-ball state
 * changes arrive through VoiceStateListener and are posted to the main handler. They are merged
 * into one reused StateChangeRunnable, mapped to integer codes by changeState, and turned into a
 * listening prompt by updateMicState. showInputAnimat enters a priority mode (inPriorityAnimator,
 * priorityAsr, priorityType) that makes setAsrText, showTextWhenListening and both visibility
 * setters return early until cancelInputAnimat or releaseAllAnimator clears it. refreshRightStatus
 * swaps the pause and right layouts with an animation according to aiStatus.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceball.VoiceAnimatorView;
import com.hihonor.magicvoice.voiceball.VoiceStateManager;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.SpannableStringUtil;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.chips.ChipsView;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.ResUtil;
import com.hihonor.magicvoice.voiceui.mainui.anim.StopAnimHelper;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.mainui.fragment.content.AsrTextAnimator;
import com.hihonor.magicvoice.voiceui.mainui.view.GradientColorAnimator;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * mic bottom view.
 */
public class MicBottomView extends ConstraintLayout {
    private static final int ALPHA_DURATION = 500;

    private static final int END_ALPHA = 255;

    private static final String TAG = "MicBottomView";

    private static final float MUDDY_VALUE = 1.0f;

    /**
     * One shared instance, so onMicStateChange can drop a pending run and repost it with only the
     * newest state.
     */
    private StateChangeRunnable stateChangeRunnable = new StateChangeRunnable();

    /**
     * The priority animator currently running, always either animatorPause or animatorInput; null
     * until the first showInputAnimat call.
     */
    private GradientColorAnimator animator;

    private GradientColorAnimator animatorInput;

    private GradientColorAnimator animatorPause;

    /**
     * Set by showInputAnimat and cleared only by cancelInputAnimat or releaseAllAnimator; while it
     * is true, ASR and prompt updates are ignored so the priority text stays on screen.
     */
    private boolean inPriorityAnimator;

    private ViewGroup chipsLayout;

    private ViewGroup midLayout;

    private View rightClickView;

    private HwTextView asrTv;

    private HwTextView asrListenTv;

    private AsrTextAnimator asrTextAnimator;

    /**
     * The last payload of type "asr", whose content is the start text for the next ASR text
     * animation; clearAsrText resets it to null.
     */
    private DisplayAsrPayload lastAsrPayload;

    private ViewGroup inputLayout;

    private View inputClickView;

    private ViewGroup pauseLayoutOut;

    private HwImageView inputImg;

    private VoiceAnimatorView voiceView;

    private View rightLayout;

    private HwImageView rightImg;

    private View pauseLayout;

    private View outView;

    private ViewGroup outViewParent;

    private ViewGroup inputLayoutOut;

    /**
     * 1 means the right layout is shown, 0 means the pause layout; it starts at 1 to match the end
     * state that resetPauseBtnState sets.
     */
    private int aiStatus = 1;

    private StopAnimHelper animHelper;

    /**
     * Text shown in priority mode, where the first '#' marks the character range passed to the
     * image span; it is kept so onConfigurationChanged can rebuild the span.
     */
    private String priorityAsr;

    /**
     * 1 selects the pause-synthesis icon, any other value the keyboard icon; -1 means no priority
     * text is stored.
     */
    private int priorityType = -1;

    public MicBottomView(Context context) {
        this(context, null);
    }

    public MicBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because every other method reads the child views it binds.
     */
    public MicBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        updateSpace();
        animHelper = new StopAnimHelper(context);
    }

    /**
     * The listener goes on the separate click view, not on inputLayout, and is silently dropped if
     * the layout has no such view.
     */
    public void setInputClickListener(View.OnClickListener listener) {
        if (inputClickView != null) {
            inputClickView.setOnClickListener(listener);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if (rightClickView != null) {
            rightClickView.setOnClickListener(listener);
        }
    }

    /**
     * Inflates the layout into this view and binds the children. It gives the outer input and
     * pause layouts gradient animators with an 18dp corner radius on all four corners and a
     * transparent start color. It also wires the voice-state listener and the pause click.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.va_voice_mic_bottom_layout, this);
        chipsLayout = findViewById(R.id.mic_chips_layout);
        midLayout = findViewById(R.id.iv_float_ball_warp);

        asrTv = findViewById(R.id.mic_bottom_asr_tv);
        asrListenTv = findViewById(R.id.mic_bottom_asr_listen_tv);
        inputLayout = findViewById(R.id.mic_bottom_input_layout);
        inputImg = findViewById(R.id.mic_bottom_input);

        rightClickView = findViewById(R.id.mic_bottom_right_click);
        inputClickView = findViewById(R.id.mic_bottom_input_click);

        voiceView = findViewById(R.id.voice_view);
        rightLayout = findViewById(R.id.mic_bottom_right_layout);
        rightImg = findViewById(R.id.mic_bottom_right_img);

        pauseLayout = findViewById(R.id.mic_bottom_pause_layout);
        outView = findViewById(R.id.mic_bottom_mid_layout);

        pauseLayoutOut = findViewById(R.id.mic_bottom_pause_layout1);
        inputLayoutOut = findViewById(R.id.mic_bottom_input_layout1);

        outViewParent = findViewById(R.id.mic_bottom_out_layout);

        // One animator drives both text views, since ASR text and the listening prompt take turns
        // in the same area.
        asrTextAnimator = new AsrTextAnimator(asrTv, asrListenTv);
        animatorInput = new GradientColorAnimator(inputLayoutOut);
        float radius = context.getResources().getDimension(R.dimen.cs_18_dp);
        animatorInput.setRadius(radius, radius, radius, radius);
        animatorInput.setColor(context.getColor(R.color.transparent));
        animatorInput.viewAddPadding();

        animatorPause = new GradientColorAnimator(pauseLayoutOut);
        animatorPause.setRadius(radius, radius, radius, radius);
        animatorPause.setColor(context.getColor(R.color.transparent));
        animatorPause.viewAddPadding();

        voiceView.setStateChangeListener(new VoiceStateListener());
        // Stopping posts the stop status to the VOICE_UI unit, cancels recognition and the
        // streamed result, and then announces the stopped hint for accessibility users.
        pauseLayout.setOnClickListener(view -> {
            VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, StopBtnStatusManager.getMsgStop("1")));
            PlatformAppMgr.SDK.cancelRecognize();
            PlatformAppMgr.SDK.cancelStreamResult();
            announceForAccessibility(context.getString(R.string.content_hint_stopped));
        });
        // Blur backgrounds use the input-box corner radius; drawLayoutAgain applies them again
        // after it replaces these backgrounds.
        ViewUtil.setCardViewBgBlur(rightLayout,
            ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_inputbox));
        ViewUtil.setCardViewBgBlur(pauseLayout,
            ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_inputbox));
        ViewUtil.setCardViewBgBlur(inputLayout,
            ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_inputbox));
    }

    /**
     * onStateChanged defers the UI work by posting to the main handler; sound-level updates are
     * only logged here.
     */
    private class VoiceStateListener implements VoiceStateManager.StateChangeListener {
        @Override
        public void onStateChanged(VoiceStateManager.State oldState, VoiceStateManager.State newState) {
            MvLog.debug(TAG, "onStateChanged oldState = " + oldState
                + ", newState = " + newState);
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onMicStateChange(newState);
                }
            });
        }

        @Override
        public void soundLevelUpdated(int soundLevel) {
            MvLog.debug(TAG, "soundLevelUpdated soundLevel = " + soundLevel);
        }
    }

    /**
     * Because the runnable is one shared object, removing it and then reposting leaves at most one
     * pending run, carrying the latest state. For example, LISTENING followed quickly by THINKING
     * runs once with THINKING, which maps to 4.
     */
    private void onMicStateChange(VoiceStateManager.State state) {
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(stateChangeRunnable);
        stateChangeRunnable.setState(state);
        PlatformAppMgr.Tools.MAIN_HANDLER.post(stateChangeRunnable);
    }

    /**
     * Maps ball states to the codes used by updateMicState: silent 1, listening 2, thinking or
     * loading 4, present 5, anything else -1. Of these, only 2 causes a visible change.
     */
    private int changeState(VoiceStateManager.State state) {
        if (state == VoiceStateManager.State.STATE_SILENT_ANIM) {
            return 1;
        } else if (state == VoiceStateManager.State.STATE_LISTENING_ANIM) {
            return 2;
        } else if (state == VoiceStateManager.State.STATE_THINKING_ANIM
            || state == VoiceStateManager.State.STATE_LOADING_ANIM) {
            return 4;
        } else if (state == VoiceStateManager.State.STATE_PRESENT_ANIM) {
            return 5;
        }
        return -1;
    }

    public View getMicView() {
        return midLayout;
    }

    public void setMicViewEnable(boolean enable) {
        MvLog.debug(TAG, "setMicViewEnable enable = " + enable);
        if (midLayout != null) {
            midLayout.setEnabled(enable);
        }
    }

    public void updateSpace() {}

    /**
     * True only when inputLayout exists and is VISIBLE; INVISIBLE counts as not shown.
     */
    public boolean isInputShown() {
        return inputLayout != null && inputLayout.getVisibility() == VISIBLE;
    }

    /**
     * Theme-dependent text colors are read again from the new configuration. The priority text is
     * then rebuilt so its icon span uses current resources, but only when both the text and the
     * type are set.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = getContext();
        if (context == null) {
            MvLog.info(TAG, "onConfigurationChanged, but context is null");
            return;
        }
        asrTv.setTextColor(context.getColor(R.color.magic_color_text_secondary));
        asrListenTv.setTextColor(context.getColor(R.color.magic_color_text_primary));
        MvLog.info(TAG, "onConfigurationChanged, priorityAsr = %s, priorityType = %s",
            priorityAsr, priorityType);
        if (StringUtils.isBlank(priorityAsr) || priorityType == -1) {
            return;
        }
        // Uses the same type-to-icon rule as showInputAnimat, so the redrawn text matches the
        // original one.
        int resId = priorityType == 1 ? R.drawable.icon_pause_synthesis_black :
            R.drawable.icsvg_public_keyboard_filled_bottom;
        SpannableString spannableString = SpannableStringUtil.getImageSpan(context, resId, priorityAsr,
            priorityAsr.indexOf("#"), priorityAsr.indexOf("#") + 1);
        asrListenTv.setTextColor(context.getColor(R.color.magic_color_text_primary));
        asrListenTv.setText(spannableString);
    }

    /**
     * Resets colors and round backgrounds from the current context. The blur is then applied again
     * because setBackground replaced the previous backgrounds; this blur step runs even when the
     * context is null.
     */
    public void drawLayoutAgain() {
        if (getContext() != null) {
            asrTv.setTextColor(getContext().getColor(R.color.magic_color_text_secondary));
            asrListenTv.setTextColor(getContext().getColor(R.color.magic_color_text_primary));
            rightLayout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_round_background_sound_state));
            rightImg.setColorFilter(getContext().getColor(R.color.magic_color_secondary));
            pauseLayout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_round_background_sound_state));
            inputLayout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_round_background_sound_state));
            inputImg.setColorFilter(getContext().getColor(R.color.magic_color_secondary));
        }

        ViewUtil.setCardViewBgBlur(rightLayout, ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_inputbox));
        ViewUtil.setCardViewBgBlur(pauseLayout, ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_inputbox));
        ViewUtil.setCardViewBgBlur(inputLayout, ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_inputbox));
    }

    public void setInputLayoutShown(boolean isShown) {
        MvLog.debug(TAG, "setInputLayoutShown isShown = " + isShown);
        if (inputLayout != null) {
            inputLayout.setVisibility(isShown ? VISIBLE : GONE);
        }
    }

    /**
     * Both views are toggled because clicks are received by inputClickView, not by inputLayout.
     */
    public void setInputLayoutEnable(boolean isEnable) {
        MvLog.debug(TAG, "setInputLayoutEnable isEnable = " + isEnable);
        if (inputLayout != null) {
            inputLayout.setEnabled(isEnable);
        }
        if (inputClickView != null) {
            inputClickView.setEnabled(isEnable);
        }
    }

    /**
     * Clears the text only when it is non-empty and not GONE. Visibility and lastAsrPayload are
     * left unchanged, so the next ASR animation still starts from the previous content.
     */
    public void resetAsrTextView() {
        if (asrTv == null) {
            MvLog.error(TAG, "resetAsrTextView null return");
            return;
        }
        if (TextUtils.isEmpty(asrTv.getText()) || asrTv.getVisibility() == View.GONE) {
            MvLog.debug(TAG, "resetAsrTextView asr state normal");
        } else {
            MvLog.debug(TAG, "resetAsrTextView gone");
            asrTv.setText("");
        }
    }

    /**
     * Ignores null payloads and anything arriving in priority mode. Non-empty content first makes
     * asrTv visible. Then the type decides the path: "asr" animates the text, "prompt" shows the
     * listen line only while the ball is listening, and any other type writes the text straight
     * into asrTv.
     */
    public void setAsrText(DisplayAsrPayload displayAsrPayload) {
        if (displayAsrPayload == null) {
            MvLog.debug(TAG, "setAsrText but displayAsrPayload is null");
            return;
        }
        if (inPriorityAnimator) {
            MvLog.info(TAG, "setAsrText inPriorityAnimator is true");
            return;
        }
        String asrContent = displayAsrPayload.getContent();
        MvLog.devDebugged(TAG, "setAsrText type: %s, asrContent = %s", displayAsrPayload.getType(), asrContent);
        if (!TextUtils.isEmpty(asrContent)) {
            asrTv.setVisibility(VISIBLE);
        }
        if (TextUtils.equals(displayAsrPayload.getType(), "asr")) {
            // For example, a previous content of "turn on" and a new one of "turn on lights"
            // animates from the first to the second; the first call after clearAsrText starts from
            // "".
            asrTextAnimator.startAsrAnimator(lastAsrPayload == null ? "" : lastAsrPayload.getContent(), asrContent);
            lastAsrPayload = displayAsrPayload;
        } else if (TextUtils.equals(displayAsrPayload.getType(), "prompt")) {
            // Listening is checked when the prompt arrives, so a prompt posted by
            // showTextWhenListening is dropped if listening has already ended.
            if (voiceView.isListening()) {
                asrListenTv.setVisibility(VISIBLE);
                asrTv.setVisibility(GONE);
                asrListenTv.setText(asrContent);
            }
        } else {
            asrTv.setVisibility(VISIBLE);
            asrListenTv.setVisibility(GONE);
            asrTv.setText(asrContent);
        }
    }

    /**
     * Also drops lastAsrPayload, so the next "asr" animation starts from empty text.
     */
    public void clearAsrText() {
        asrTv.setText("");
        lastAsrPayload = null;
    }

    /**
     * Showing moves the target into chipsLayout; hiding only hides the container and leaves the
     * chips attached.
     */
    public void doShowChips(ChipsView target, boolean show) {
        if (show) {
            ViewUtil.addChildViewInParent(target, chipsLayout);
            chipsLayout.setVisibility(View.VISIBLE);
        } else {
            chipsLayout.setVisibility(View.GONE);
        }
    }

    public void stopMicView() {
        MvLog.info(TAG, "stopMicView");
    }

    public boolean isMicAnimRunning() {
        return false;
    }

    public void setSoundVolume(int soundInc) {
        voiceView.reportSoundLevel(soundInc);
    }

    public void onDestroy() {
        if (voiceView != null) {
            voiceView.onDestroy();
        }
    }

    /**
     * Whether recognised text is showing.
     *
     * @return true when the ASR text view is visible and not empty
     */
    public boolean isAsrVisibility() {
        return asrTv != null && asrTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(asrTv.getText());
    }

    public HwTextView getAsrView() {
        return asrTv;
    }

    public HwTextView getAsrListenView() {
        return asrListenTv;
    }

    /**
     * Codes 2, 3 and 100 all show the listening prompt, and every other code is ignored; from the
     * state listener, only STATE_LISTENING_ANIM produces one of these codes.
     */
    public void updateMicState(int state) {
        MvLog.debug(TAG, "updateMicState state = " + state);
        if (state == 2) {
            showTextWhenListening();
        } else if (state == 3) {
            showTextWhenListening();
        } else if (state == 100) {
            showTextWhenListening();
        }
    }

    /**
     * Checks priority mode now, and setAsrText checks it again when the posted task runs. The
     * prompt payload is built inside the task, so the string is read from the context at display
     * time.
     */
    private void showTextWhenListening() {
        if (inPriorityAnimator) {
            MvLog.info(TAG, "showTextWhenListening inPriorityAnimator is true");
            return;
        }
        voiceView.post(new EnhanceRunnable("showListeningTip") {
            @Override
            public void doRun() {
                DisplayAsrPayload displayAsrPayload = new DisplayAsrPayload(true, "prompt");
                displayAsrPayload.setContent(getContext().getString(R.string.asr_listen_tip));
                setAsrText(displayAsrPayload);
            }
        });
    }

    /**
     * Holds the most recent state between posting and running, then feeds it through changeState
     * into updateMicState on the main thread.
     */
    private class StateChangeRunnable implements Runnable {
        private VoiceStateManager.State state;

        public void setState(VoiceStateManager.State state) {
            this.state = state;
        }

        @Override
        public void run() {
            updateMicState(changeState(state));
        }
    }

    /**
     * Returns early when the status is unchanged. Otherwise it records the new value even if
     * animHelper is null and clears any running swap animation. Status 1 passes the pause layout
     * first and the right layout second, status 0 passes them in reverse, and any other value
     * starts no animation.
     */
    public void refreshRightStatus(int status) {
        if (aiStatus == status) {
            return;
        }
        MvLog.debug(TAG, "aiStatus change == " + aiStatus + " changed ==" + status);
        aiStatus = status;
        if (animHelper != null) {
            // The bar's own visibility is passed to the helper along with the two layouts.
            int currentVisible = getVisibility();
            clearViewAnimation();
            if (aiStatus == 1) {
                animHelper.startStopAnimation(pauseLayoutOut, rightLayout, currentVisible);
            }
            if (aiStatus == 0) {
                animHelper.startStopAnimation(rightLayout, pauseLayoutOut, currentVisible);
            }
        }
    }

    /**
     * Sets the status-1 end state directly, without animation. Because aiStatus becomes 1, a later
     * refreshRightStatus(1) call does nothing.
     */
    public void resetPauseBtnState() {
        aiStatus = 1;
        if (pauseLayoutOut != null && rightLayout != null) {
            clearViewAnimation();
            pauseLayoutOut.setVisibility(GONE);
            rightLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs before every swap and reset, so a new swap never starts on top of an animation that is
     * still attached to either layout.
     */
    private void clearViewAnimation() {
        MvLog.debug(TAG, "clearViewAnimation");
        if (animHelper != null && pauseLayoutOut != null && rightLayout != null) {
            animHelper.setNullHideAnimationListener();
            pauseLayoutOut.clearAnimation();
            rightLayout.clearAnimation();
        }
    }

    public View getOutView() {
        return outView;
    }

    public void setFloatBallVisibility(int visibility) {
        if (voiceView != null) {
            voiceView.setVisibility(visibility);
        }
    }

    // Re-attaches the voice ball view to its parent, posting to the main thread when needed
    public void onMakeSureVoiceBallBack() {
        if (outView == null || outViewParent == null) {
            MvLog.info(TAG, "onMakeSureVoiceBallBack but outView or parent is null");
            return;
        }
        // Adding the child view happens directly when already on the main looper; otherwise it is
        // posted there, because Android view hierarchies may only be changed on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            MvLog.info(TAG, "onMakeSureVoiceBallBack");
            ViewUtil.addChildViewInParent(outView, outViewParent);
        } else {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    MvLog.info(TAG, "onMakeSureVoiceBallBack post");
                    ViewUtil.addChildViewInParent(outView, outViewParent);
                }
            });
        }
    }

    /**
     * Cancels any previous priority animator and starts the one for the type: 1 selects pause, any
     * other value selects input. It then enters priority mode and shows the text with its icon in
     * the listen line. asrText must not be null because indexOf is called on it. For example, type
     * 2 starts animatorInput and shows the keyboard icon.
     */
    public void showInputAnimat(String asrText, int type) {
        MvLog.info(TAG, "showInputAnimat asrText = %s, type = %s", asrText, type);
        Context context = getContext();
        if (animator != null) {
            animator.cancelAnim();
        }
        animator = type == 1 ? animatorPause : animatorInput;
        animator.start();
        inPriorityAnimator = true;
        int resId = type == 1 ? R.drawable.icon_pause_synthesis_black
            : R.drawable.icsvg_public_keyboard_filled_bottom;
        SpannableString spannableString = SpannableStringUtil.getImageSpan(context, resId, asrText,
            asrText.indexOf("#"), asrText.indexOf("#") + 1);
        asrListenTv.setVisibility(VISIBLE);
        asrTv.setVisibility(GONE);
        asrListenTv.setTextColor(context.getColor(R.color.magic_color_text_primary));
        asrListenTv.setText(spannableString);

        // Saved so onConfigurationChanged can redraw this text after a theme or configuration
        // change.
        priorityAsr = asrText;
        priorityType = type;
    }

    /**
     * Cancels only when the type matches the running animator: 1 for pause, 2 for input, and 0 for
     * either. For example, showInputAnimat(text, 1) followed by cancelInputAnimat(2) returns false
     * and the priority text stays. The field itself is not cleared, so repeating a matching call
     * returns true again.
     */
    public boolean cancelInputAnimat(int type) {
        boolean hasCancel = false;
        if (animator != null) {
            if ((1 == type && animator.equals(animatorPause)) || (2 == type && animator.equals(animatorInput))
                || type == 0) {
                animator.cancel();
                hasCancel = true;
            }
        }
        MvLog.info(TAG, "cancelInputAnimat type = %s, hasCancel = %s", type, hasCancel);
        if (hasCancel) {
            inPriorityAnimator = false;
            asrListenTv.setText("");
            asrListenTv.setVisibility(GONE);

            priorityAsr = "";
            priorityType = -1;
        }
        return hasCancel;
    }

    /**
     * Cancels both animators whichever one is current and leaves priority mode unconditionally,
     * unlike cancelInputAnimat.
     */
    public void releaseAllAnimator() {
        MvLog.info(TAG, "releaseAllAnimator");
        if (animatorInput != null) {
            animatorInput.cancelAnim();
        }
        if (animatorPause != null) {
            animatorPause.cancelAnim();
        }
        inPriorityAnimator = false;
        priorityAsr = "";
        priorityType = -1;
        asrListenTv.setText("");
        asrListenTv.setVisibility(GONE);
    }

    /**
     * Blocked in priority mode so callers cannot hide or show the line that holds the priority
     * text.
     */
    public void setAsrListenVisibility(int visibility) {
        if (inPriorityAnimator) {
            MvLog.info(TAG, "setAsrListenVisibility inPriorityAnimator is true");
            return;
        }
        if (asrListenTv != null) {
            asrListenTv.setVisibility(visibility);
        }
    }

    public void setAsrVisibility(int visibility) {
        if (inPriorityAnimator) {
            MvLog.info(TAG, "setAsrVisibility inPriorityAnimator is true");
            return;
        }
        if (asrTv != null) {
            asrTv.setVisibility(visibility);
        }
    }

    /**
     * Unlike the two setters above, this ignores priority mode: it hides both lines even while
     * priority text is shown, and leaves inPriorityAnimator set.
     */
    public void setAsrGone() {
        MvLog.debug(TAG, "setAsrGone");
        if (asrTv == null || asrListenTv == null) {
            return;
        }
        asrListenTv.setVisibility(GONE);
        asrTv.setVisibility(GONE);
    }
}
