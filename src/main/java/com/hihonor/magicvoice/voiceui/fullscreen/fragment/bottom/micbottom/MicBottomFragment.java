/*
 * Drives the bottom mic area of the full-screen voice screen. It inflates the bottom view, wraps
 * its mic view in a voice-ball animation manager, and turns voice-flow state and volume into mic
 * and animation updates. Mic state comes from the UI message processor built in the constructor,
 * which is registered with the dispatcher in onResume and removed in onStop, and is passed through
 * a main-looper Handler before it reaches the views. A message-bus listener registered in
 * onCreateView reacts to ASR corrections and engine init errors. The input button cancels speech
 * and recognition and then hands off to the keyboard bottom through the bottom switch.
 * onCreateView must run before the resume, pause and handler paths, because they use the view and
 * animation manager it creates.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.state.StateMachineType;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.BottomSwitchInterface;
import com.hihonor.magicvoice.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;
import com.hihonor.magicvoice.voiceui.mainui.view.IassistantMicManager;

import java.util.Optional;

/**
 * 主界面底部Fragment
 */
public class MicBottomFragment extends Fragment implements MicBottomContract.View, ContentContract.AsrView {
    private static final String TAG = "MicBottomFragment";
    private static final int MSG_UPDATE_MIC_STATE = 2;
    private static final int MSG_SHOW_BUTTONS = 3;
    private static final int MSG_SHOW_MIC = 4;
    private static final int MSG_DRIVE_MODE_REFRESH = 5;
    private static final int MSG_PC_MODE_CHANGED = 6;
    /**
     * Delay in milliseconds before delayShowButtons shows the input layout.
     */
    private static final int DELAY_TWO_HUNDRED = 200;

    private MicBottomView mMicBottomView;

    private BottomSwitchInterface bottomSwitch;

    private IassistantMicManager mMicManager;

    private Activity mMainActivity;
    protected VoiceBallAnimationManager mVoiceBallAnimationMgt;

    /**
     * True between onResume and onPause. It gates volume updates to the animation and decides
     * whether onResume clears the ASR text.
     */
    private boolean isResumed = false;

    /**
     * Built once per fragment and registered with the dispatcher only while the fragment is
     * between onResume and onStop.
     */
    private UiMsgProcessorInterface uiMsgProcessor;

    /**
     * bottomSwitch may be null here, as the no-arg constructor passes null. onAttach then takes it
     * from the host if the host implements BottomSwitchInterface.
     */
    public MicBottomFragment(BottomSwitchInterface bottomSwitch) {
        uiMsgProcessor = new MicBottomUiMsgProcessorImpl("FsMicBottomUiMsgProcessor", this);
        this.bottomSwitch = bottomSwitch;
    }

    /**
     * Handles only ASR_CORRECT and ON_INIT_ERROR and returns for any other event.
     */
    private VaEventListener eventListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage message) {
            VaEvent event = message.getHeader().getEvent();
            // A message without an Intent yields an empty Intent, so the extras below fall back to
            // null text and key 0.
            Intent intent = message.getContent(Intent.class).orElse(new Intent());
            switch (event) {
                case ASR_CORRECT:
                    final String text = intent.getStringExtra("notify_edit_content_key");
                    final short interactionKey = intent.getShortExtra("current_interaction_key", (short) 0);
                    // 若展示键盘输入，文本信息同步到键盘面板
                    if (mMicBottomView.isInputShown()) {
                        onInputClick(text, interactionKey);
                    }
                    break;
                case ON_INIT_ERROR:
                    MvLog.info(TAG, "onReceive init engine error");
                    // Recognition is stopped before the mic is moved to the error state below.
                    PlatformAppMgr.SDK.cancelRecognize();
                    // 获取错误信息并使用错误码查看提示内容
                    Object errorContent = message.getContent();
                    // Default status when the payload carries no card template data; otherwise the
                    // ERROR_CODE template value picks the status.
                    String voiceSta = "READYING";
                    if (errorContent instanceof DisplayCardPayload
                            && ((DisplayCardPayload) errorContent).getCard() != null
                            && ((DisplayCardPayload) errorContent).getCard().getTemplateData() != null) {
                        DisplayCardPayload errorPayload = (DisplayCardPayload) errorContent;
                        voiceSta = StateMachineType.getInitErrorStatus(
                                errorPayload.getCard().getTemplateData().getValue("ERROR_CODE"));
                    }
                    // 错误显示
                    Optional<Integer> micState = StateMachineType.getMicState(voiceSta, false, false);
                    // If the state machine gives no mic state, 1 is used, the same state
                    // onInputClick sets, with dialog code "1". This calls the singleton directly
                    // rather than through mHandler, so the bottom view's own mic state is not
                    // touched here.
                    IassistantMicManager.getInstance().updateMicState(TAG + " " + VaEvent.ON_INIT_ERROR.name(),
                            micState.orElse(1), "1");
                    // 展示错误文本、TTS播报
                    answerTextDisplay(message.getContent(DisplayCardPayload.class, new DisplayCardPayload()));
                    textToSpeech(message.getContent(UiPayload.class, new UiPayload()));
                    break;
                default:
                    return;
            }
        }

        // Sends three messages to the dispatcher in order: a CONTROL NEWSESSION, a CONTROL
        // START_FULL_SCREEN, and last the card display carrying the error payload.
        private void answerTextDisplay(DisplayCardPayload displayCardPayload) {
            MvLog.debug(TAG, "showAnswerText");
            UiPayload startNewPayload = new UiPayload();
            startNewPayload.setContent("NEWSESSION");
            startNewPayload.setIntent(null);
            VoiceKitMessage startNewMsg = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, startNewPayload);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(startNewMsg);

            UiPayload startFullScreenPayload = new UiPayload();
            startFullScreenPayload.setContent("START_FULL_SCREEN");
            startFullScreenPayload.setIntent(null);

            VoiceKitMessage startFullScreenMsg =
                    VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, startFullScreenPayload);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(startFullScreenMsg);

            VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(msg);
        }

        // Cancels current speech first in every case. It speaks the card template text only when
        // the card, its template data and the text are all present and non-empty, and logs a
        // warning for empty text.
        private void textToSpeech(UiPayload payload) {
            PlatformAppMgr.SDK.cancelSpeak();
            if (payload instanceof DisplayCardPayload) {
                UiConversationCard card = ((DisplayCardPayload) payload).getCard();
                if (card == null || card.getTemplateData() == null) {
                    return;
                }
                String text = card.getTemplateData().getText();
                if (!TextUtils.isEmpty(text)) {
                    PlatformAppMgr.SDK.textToSpeak(text, null);
                } else {
                    MvLog.warn(TAG, "textToSpeech text is null");
                }
            }
        }
    };

    /**
     * Bound to the main looper, so mic state, button and mic-ball updates posted from other
     * threads reach the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_MIC_STATE:
                    handleUpdateVoiceState(msg);
                    break;
                case MSG_SHOW_BUTTONS:
                    showButtons();
                    break;
                case MSG_SHOW_MIC:
                    showMic();
                    break;
                case MSG_DRIVE_MODE_REFRESH:
                    refreshBottomView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts only to the desktop-mode action. The mode extra is read just for logging, and
     * MSG_PC_MODE_CHANGED is posted to mHandler.
     */
    private BroadcastReceiver mPcModeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MvLog.debug(TAG, "onReceive");
            if (intent == null) {
                MvLog.warn(TAG, "intent null");
                return;
            }
            if ("com.android.server.pc.action.desktop_mode".equalsIgnoreCase(intent.getAction())) {
                boolean isPCMode = intent.getBooleanExtra("mode", false);
                MvLog.debug(TAG, "isPCMode: " + isPCMode);
                mHandler.sendEmptyMessage(MSG_PC_MODE_CHANGED);
            }
        }
    };

    public MicBottomFragment() {
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MvLog.debug(TAG, "onCreateView");
        // Registration here pairs with unregistration in onDestroy, so the receiver and bus
        // listener live from view creation to fragment destruction. getMainActivity relies on
        // onAttach having set the activity.
        getMainActivity().registerReceiver(mPcModeBroadcastReceiver,
                new IntentFilter("com.android.server.pc.action.desktop_mode"));
        VaMessageBus.registerListener(VaUnitName.VOICE_UI, eventListener);
        View view = inflater.inflate(R.layout.fullscreen_va_fullscreen_bottom_fragment, container, false);
        mMicBottomView = view.findViewById(R.id.vs_voice_mic_bottom_root);

        // Pauses any animation manager left from an earlier view before a new one replaces it,
        // since onCreateView can run again for the same fragment instance.
        releaseVoiceBallAnimation();
        mMicBottomView.setMicViewEnable(false);
        // The manager wraps the new mic view. onPause, setVolumeLevel, showMic and onDestroy use
        // it later.
        mVoiceBallAnimationMgt = new VoiceBallAnimationManager(mMicBottomView.getMicView());
        mVoiceBallAnimationMgt.setUseXMLSize(true);
        mVoiceBallAnimationMgt.setAsrListenTextView(mMicBottomView, true);
        setBottomPadding();
        setInputClickListener();
        setLeftClickListener();
        return view;
    }

    /**
     * Wires the bottom view's right click listener to start the assistant, passing false.
     */
    private void setLeftClickListener() {
        mMicBottomView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MvLog.info(TAG, "micBottomView leftImageView onClick");
                ModeUtils.startAssistant(getActivity(), false);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Null-safe; it only pauses the animation manager and keeps the reference.
     */
    protected void releaseVoiceBallAnimation() {
        if (mVoiceBallAnimationMgt != null) {
            mVoiceBallAnimationMgt.onPause();
        }
    }

    private void setInputClickListener() {
        mMicBottomView.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ModeUtils.isFastClick()) {
                    MvLog.debug(TAG, "click too quick");
                    return;
                }
                MvLog.debug(TAG, "onInputClickListener");
                // Empty content and key 0 open the keyboard with no carried-over text, unlike
                // ASR_CORRECT, which passes the corrected text and its interaction key.
                onInputClick("", (short) 0);
            }
        });
    }

    /**
     * Sets mic state 1 at once on the calling thread rather than through mHandler. With no obj on
     * the message, the dialog code is "0", and nothing is updated before the first onResume has
     * set mMicManager. bottomSwitch must be non-null by this point.
     */
    private void onInputClick(final String content, final short interactionKey) {
        MvLog.debug(TAG, "onInputClick");
        // 1、更新麦克风状态
        Message msg = Message.obtain();
        msg.arg1 = 1;
        handleUpdateVoiceState(msg);
        // 2、停止播报，停止语音识别
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.SDK.cancelRecognize();

        bottomSwitch.switch2InputBottom(content, interactionKey);
    }

    /**
     * Rebinds the shared mic manager to this fragment's mic view on each resume, then posts the
     * mic-ball show and registers the UI processor, so state messages after this reach a bound
     * manager.
     */
    @Override
    public void onResume() {
        MvLog.info(TAG, "onResume");
        super.onResume();

        initMicManager();
        // 未处于恢复状态时重置ASR文本
        if (!isResumed) {
            mMicBottomView.resetAsrTextView();
        }
        isResumed = true;
        postShowMic();
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(uiMsgProcessor);
    }

    @Override
    public void setAsrText(final DisplayAsrPayload payload) {
        mMicBottomView.setAsrText(payload);
    }

    @Override
    public void clearAsrText() {
        mMicBottomView.clearAsrText();
    }

    @Override
    public void onStart() {
        super.onStart();
        MvLog.info(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        MvLog.info(TAG, "onStop");
        // Pairs with registration in onResume, so flow-state and volume messages stop reaching
        // this fragment while it is stopped.
        PlatformAppMgr.DISPATCHER.removeMsgProcessor(uiMsgProcessor);
    }

    @Override
    public void setBottomPadding() {
        mMicBottomView.updateSpace();
    }

    /**
     * A drive-mode refresh only shows the input layout again; refreshDriveState does not pass its
     * flag on.
     */
    private void refreshBottomView() {
        showButtons();
    }

    @Override
    public void onPause() {
        MvLog.info(TAG, "onPause");
        super.onPause();

        // Keeps the ball visible when VaUtils reports that the pause came from an ignored
        // activity. In every case the animation drops to idle, and isResumed stops volume updates.
        if (!VaUtils.isPausedByIgnoreActivity()) {
            MvLog.info(TAG, "hideVoiceBall");
            mVoiceBallAnimationMgt.hideVoiceBallView();
        }
        isResumed = false;
        mVoiceBallAnimationMgt.transferToIdle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Cached for getMainActivity, which onCreateView and onDestroy use to register and
        // unregister the receiver.
        if (context instanceof Activity) {
            mMainActivity = (Activity) context;
        }
        // A fragment the system recreates gets no bottom switch; the host page is the one.
        if (bottomSwitch == null && context instanceof BottomSwitchInterface) {
            bottomSwitch = (BottomSwitchInterface) context;
        }
    }

    @Override
    public Activity getMainActivity() {
        return mMainActivity;
    }

    @Override
    public void setMicEnabled(boolean enable) {
        MvLog.debug(TAG, "set Mic enable " + enable);
        setMicClickable(enable);
    }

    @Override
    public void setNotPerformPress() {
    }

    @Override
    public void setVolumeLevel(int volume) {
        // Volume is dropped while not resumed, so the animation stays idle after onPause.
        if (isResumed) {
            mVoiceBallAnimationMgt.processVolumeChanged(volume);
        }
    }

    /**
     * The state is in arg1 and the dialog code in obj; a non-String obj gives "0". Example:
     * updateMicState(3, null) leaves obj null, so the manager gets (3, "0") and the bottom view
     * gets state 3.
     */
    private void handleUpdateVoiceState(Message msg) {
        int state = msg.arg1;
        if (mMicManager != null) {
            String dialogRetCode = "0";
            if (msg.obj instanceof String) {
                dialogRetCode = (String) msg.obj;
            }
            MvLog.info(TAG, "handleUpdateVoiceState state : " + state + ", code = " + dialogRetCode);
            mMicManager.updateMicState("handleUpdateVoiceState", state, dialogRetCode);
            mMicBottomView.updateMicState(state);
        }
    }

    @Override
    public void setMicClickable(boolean clickable) {
    }

    @Override
    public void hideButtons() {
        MvLog.debug(TAG, "hideButtons");
        // Cancels a pending delayed show, so a hide issued within the 200 ms window is not undone.
        mHandler.removeMessages(MSG_SHOW_BUTTONS);
        mMicBottomView.setInputLayoutShown(false);
    }

    @Override
    public void delayShowButtons() {
        // Removing first restarts the 200 ms window. Repeated calls show the buttons once, 200 ms
        // after the last call.
        mHandler.removeMessages(MSG_SHOW_BUTTONS);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_BUTTONS, DELAY_TWO_HUNDRED);
    }

    private void showButtons() {
        MvLog.debug(TAG, "showButtons");
        mMicBottomView.setInputLayoutShown(true);
    }

    private void postShowMic() {
        // At most one pending show-mic message is kept.
        mHandler.removeMessages(MSG_SHOW_MIC);
        mHandler.sendEmptyMessage(MSG_SHOW_MIC);
    }

    private void showMic() {
        MvLog.info(TAG, "show voice ball");
        if (mVoiceBallAnimationMgt != null) {
            mVoiceBallAnimationMgt.showVoiceBallView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, for
            // example when onCreateView never ran; it is logged and swallowed.
            getMainActivity().unregisterReceiver(mPcModeBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            MvLog.warn(TAG, "unregisterReceiver exception");
        }
        MvLog.info(TAG, "onDestroy");
        if (mVoiceBallAnimationMgt != null) {
            mVoiceBallAnimationMgt.hideVoiceBallView();
        }
        VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, eventListener);
        if (mHandler != null) {
            // Drops pending show and state messages so none reach the view after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setInputEnabled(boolean enable) {
        mMicBottomView.setInputLayoutEnable(enable);
    }

    @Override
    public void updateMicState(final int voiceSta, final String dialogRet) {
        // Posts to the main-looper handler, so callers on any thread, such as the UI message
        // processor, update the mic on the UI thread; dialogRet travels in obj.
        Message msg = mHandler.obtainMessage(MSG_UPDATE_MIC_STATE, dialogRet);
        msg.arg1 = voiceSta;
        msg.sendToTarget();
    }

    private void initMicManager() {
        mMicManager = IassistantMicManager.getInstance();
        // The manager is a shared singleton; reset binds it to this fragment's mic view and
        // animation manager.
        mMicManager.reset(mMicBottomView.getMicView(), mVoiceBallAnimationMgt);
    }

    @Override
    public void refreshDriveState(boolean isDriveMode) {
        MvLog.debug(TAG, "refreshDriveState :  " + isDriveMode + " mHandler : " + mHandler);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_DRIVE_MODE_REFRESH);
        }
    }
}
