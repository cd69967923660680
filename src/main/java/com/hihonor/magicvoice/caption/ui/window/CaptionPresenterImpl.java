/*
 * Connects the caption float window to a bound caption service over AIDL, and drives
 * text-to-speech and text translation for dialogue input. The constructor binds to CaptionService.
 * On connection it registers a callback and, if overlay drawing is allowed, shows the window. When
 * the window finishes initialising it sets isViewInitDone and tells the service with msgId 19.
 * Service results arrive as Bundles keyed by msgId and are posted to handlers before they touch
 * the window; user actions go back to the service as Intents carrying a msgId. Speech requests are
 * queued on the shared TTS logic thread, and a static list chains a second utterance after the
 * first one completes.
 */
package com.hihonor.magicvoice.caption.ui.window;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.magicvoice.aicall.HnAiCallTtsManager;
import com.hihonor.magicvoice.caption.ICaptionService;
import com.hihonor.magicvoice.caption.ICaptionServiceCallback;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.logic.ability.tts.CaptionTtsAbility;
import com.hihonor.magicvoice.caption.logic.face2face.TextTranslate;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.ui.view.OneMinuteTimer;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionLogicThread;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaptionPresenterImpl implements CaptionPresenter {
    private static final String TAG = "CaptionPresenterImpl";
    /**
     * Separator expected between source text and translated text in the string passed to
     * playUserClick(String, int).
     */
    private static final String SPLIT_SYMBOL = "---";
    /**
     * Locale tag to the "speaker" extra passed to the TTS engine; lookups use getOrDefault, so an
     * unmapped tag such as "th-TH" yields 0 while "ja-JP" yields 2.
     */
    private static final Map<String, Integer> TONE_MAP = new HashMap<String, Integer>() {
        {
            put("zh-CN", 108);
            put("en-GB", 1);
            put("ja-JP", 2);
            put("ko-KR", 3);
            put("es-ES", 4);
            put("fr-FR", 5);
            put("de-DE", 6);
            put("it-IT", 7);
            put("ru-RU", 8);
            put("pt-PT", 9);
        }
    };
    private FloatWindowManager captionWindowManager;

    private OneMinuteTimer oneMinuteTimer;

    /**
     * Set from bindService's return value and cleared before unbinding, so stopService unbinds at
     * most once per successful bind.
     */
    private boolean isServiceBind = false;

    /**
     * Bound to the looper of the thread that constructs the presenter; caption updates are posted
     * here, and removeCaptionWindowImmediately clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * Stays false until floatWindowInit reports completion; until then onResult drops every
     * service event so the window is never updated before its views exist.
     */
    private boolean isViewInitDone = false;

    private Context mContext;

    private TextTranslate textTranslate;

    /**
     * Main-looper handler used by translation and detection callbacks, which may arrive on other
     * threads, before they touch the window.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until onServiceConnected runs; the public record and audio methods check for null, but
     * the internal senders call it directly.
     */
    private ICaptionService captionService;

    private ServiceConnection serviceConnection;

    /**
     * Receives service events, which may arrive on a binder thread, and routes them by msgId; the
     * handlers post window work to the looper rather than calling it inline.
     */
    private ICaptionServiceCallback.Stub captionServiceCallback = new ICaptionServiceCallback.Stub() {
        @Override
        public void onResult(Bundle bundle) throws RemoteException {
            if (bundle == null) {
                MvLog.warn(TAG, "onResult bundle null");
                return;
            }
            if (!isViewInitDone) {
                MvLog.warn(TAG, "view not init done");
                return;
            }
            // 按 msgId 分发服务回调的事件
            int msgId = bundle.getInt("msgId");
            MvLog.info(TAG, "UplinkEvent msgid:" + msgId);
            switch (msgId) {
                case 1:
                    handleDisplayCaptionContent(bundle);
                    break;
                case 2:
                    removeCaptionWindowImmediately();
                    break;
                case 6:
                    captionWindowManager.updateUiDisplay();
                    break;
                case 9:
                    captionWindowManager.removeErrorMessage();
                    break;
                // No break here, so msgId 4 sends the timeout event to the service and then also
                // runs the service-error handling of msgId 5.
                case 4:
                    handleAcquisitionTimeout();
                case 5:
                    handleServiceError(bundle);
                    break;
                case 3:
                case 7:
                case 8:
                    handleEvent(msgId, bundle);
                    break;
                case 12:
                    captionWindowManager.changeToDialogTranslate();
                    break;
                case 10:
                    handleDisplayTranslateCaptionContent(bundle);
                    break;
                default:
                    MvLog.warn(TAG, "unexpected msgId=" + msgId);
                    break;
            }
        }
    };

    private CaptionTtsAbility captionTtsAbility;

    /**
     * Reassigned from the app context in showCaptionWindow; it is also the context used for
     * binding, unbinding and overlay permission checks.
     */
    private Context context;

    private final HnAiCallTtsManager mHnAiCallTtsManager;

    /**
     * Creates the TTS and translation helpers and the window manager first, because the service
     * callbacks and the connection handler use them. The bind starts last, and its result is kept
     * in isServiceBind.
     */
    public CaptionPresenterImpl() {
        context = IAssistantConfig.getInstance().getAppContext();
        mContext = IAssistantConfig.getInstance().getAppContext();
        captionTtsAbility = new CaptionTtsAbility(context, new TtsListenerImpl());
        mHnAiCallTtsManager = HnAiCallTtsManager.getInstance(context);
        mHnAiCallTtsManager.init();
        // Only the translate result and the BILINGUAL_NO_TARGET error reach the UI, both posted to
        // the main looper; init and partial results are ignored.
        textTranslate = new TextTranslate(new AbilityCallback() {
            @Override
            public void onInit() {
            }

            @Override
            public void onError(ErrorType errorType, String errMsg) {
                MvLog.error(TAG, "translate, errorType : " + errorType);
                switch (errorType) {
                    case BILINGUAL_NO_TARGET:
                        mHandler.post(() -> {
                            captionWindowManager.onShowNotRecognizedTips();
                        });
                        break;
                }

            }

            @Override
            public void onResult(String text, String srcLang, int translateStatus) {
            }

            @Override
            public void onPartialResult(String text, String srcLang, int translateStatus) {

            }

            @Override
            public void onTranslateResult(String translateText, String srcLang,
                    String input, boolean isTranslateRight) {
                mHandler.post(() -> {
                    captionWindowManager.updateTranslateCaptionContent(translateText, srcLang,
                            input, isTranslateRight);
                });
            }
        });
        captionWindowManager = new FloatWindowManager(context);
        isServiceBind = bindCaptionService();
        // Each tick of the one-minute timer asks the window to drop timed-out items; the timer is
        // started in showCaptionWindow and stopped on removal.
        oneMinuteTimer = new OneMinuteTimer(() -> {
            captionWindowManager.removeTimeOutItem();
        });
    }

    /**
     * 显示捕获的字幕信息
     *
     * @param bundle 文本信息
     */
    private void handleDisplayCaptionContent(Bundle bundle) {
        if (bundle == null) {
            MvLog.warn(TAG, "handleDisplayCaptionContent bundle null");
            return;
        }
        // Work is posted so the window is updated on the handler's looper; mode defaults to -1 and
        // the text to an empty string when the keys are absent.
        handler.post(() -> {
            String resultText = bundle.getString("result", "");
            String lang = bundle.getString("src", "");
            int currentCaptionMode = bundle.getInt("mode", -1);

            // 刷新显示内容
            captionWindowManager.updateCaptionContent(resultText, lang,
                    bundle.getBoolean("isPartial"), currentCaptionMode);
            // Records the current second timestamp under "time" each time a caption is shown, the
            // same key that showCaptionWindow writes on start.
            CaptionKeyUtils.setLong(
                    IAssistantConfig.getInstance().getAppContext(),
                    "time",
                    CaptionSettingUtil.getSecondTimestamp());
        });
    }

    private void handleDisplayTranslateCaptionContent(Bundle bundle) {
        MvLog.debug(TAG, "handleDisplayTranslateCaptionContent bundle null");
        if (bundle == null) {
            MvLog.warn(TAG, "handleDisplayCaptionContent bundle null");
            return;
        }
        // Reads the translation from "dst", the original text from "src", the target language from
        // "dstLang", and whether the translation is correct from "right".
        handler.post(() -> {
            String translateText = bundle.getString("dst", "");
            String inputText = bundle.getString("src", "");
            String language = bundle.getString("dstLang", "");

            // 刷新显示内容
            captionWindowManager.updateTranslateCaptionContent(translateText, language,
                    inputText, bundle.getBoolean("right"));
            CaptionKeyUtils.setLong(
                    IAssistantConfig.getInstance().getAppContext(),
                    "time",
                    CaptionSettingUtil.getSecondTimestamp());
        });
    }

    private void handleServiceError(Bundle bundle) {
        MvLog.info(TAG, "handleServiceError ");
        handler.post(() -> {
            // A null bundle or a missing key both give the window the text "unknown".
            String eventContent = (bundle != null) ? bundle.getString("eventContent", "unknown") : "unknown";
            captionWindowManager.onServiceError(eventContent);
        });
    }

    /**
     * Handles msgIds 3, 7 and 8 on the handler's looper: 3 starts acquisition in the window, 7
     * stops it and 8 forwards the network status.
     */
    private void handleEvent(int msgId, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        MvLog.info(TAG, "handleEvent: eventCode=" + msgId);
        handler.post(() -> {
            switch (msgId) {
                case 3:
                    captionWindowManager.startAcquisition();
                    break;
                case 7:
                    captionWindowManager.stopAcquisition();
                    break;
                case 8:
                    handleNetworkChange(bundle);
                default:
                    break;
            }
        });
    }

    private void handleAcquisitionTimeout() {
        MvLog.info(TAG, "handleAcquisitionTimeout");
        try {
            Intent intent = new Intent();
            intent.putExtra("msgId", 22);
            // Sends msgId 22 back to the service; it relies on captionService already being set,
            // since a timeout can only come from a connected service.
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending stop event");
        }
    }

    private boolean bindCaptionService() {
        MvLog.warn(TAG, "bindCaptionService");
        // On connect the callback is registered before the window is shown, so events after window
        // init reach this presenter; without overlay permission the window is not shown and
        // isViewInitDone stays false.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    captionService = ICaptionService.Stub.asInterface(service);
                    captionService.registerCallback(captionServiceCallback);
                } catch (RemoteException e) {
                    MvLog.error(TAG, "Error occurred while registering callback");
                } catch (SecurityException e) {
                    MvLog.error(TAG, "SecurityException occurred");
                }
                if (Settings.canDrawOverlays(context)) {
                    showCaptionWindow();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                try {
                    // Unregisters the same stub instance that was registered, so the service can
                    // match it.
                    captionService.unregisterCallback(captionServiceCallback);
                } catch (RemoteException e) {
                    MvLog.error(TAG, "Error occurred while registering callback");
                }
            }
        };

        Intent intent = new Intent(context, CaptionService.class);
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void showCaptionWindow() {
        context = IAssistantConfig.getInstance().getAppContext();
        MvLog.info(TAG, "showCaptionWindow");
        CaptionKeyUtils.setLong(
                context,
                "time",
                CaptionSettingUtil.getSecondTimestamp());
        // The completion callback sets isViewInitDone and then notifies the service, so the
        // service learns of readiness only once events will no longer be dropped.
        captionWindowManager.floatWindowInit(() -> {
            isViewInitDone = true;
            notifyServiceUiHasInit();
        }, this);
        oneMinuteTimer.start();

        // The TTS engines are rebuilt on the TTS logic thread so the work is queued behind any
        // earlier speech requests, while startTts is called directly on the caller's thread.
        CaptionLogicThread.Tts.THREAD.post(this::tryInitTtsEngine);
        mHnAiCallTtsManager.startTts();
    }

    private void notifyServiceUiHasInit() {
        MvLog.info(TAG, "text view has init");
        try {
            Intent intent = new Intent();
            intent.putExtra("msgId", 19);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending re-init event ");
        }
    }

    /**
     * Destroys the current TTS ability and deinitialises the AI-call manager before recreating
     * both, so each call leaves exactly one fresh engine pair with a new listener.
     */
    private void tryInitTtsEngine() {
        captionTtsAbility.destroy();
        mHnAiCallTtsManager.deinitTts();
        captionTtsAbility = new CaptionTtsAbility(context,
                new CaptionPresenterImpl.TtsListenerImpl());
        mHnAiCallTtsManager.init();
    }

    /**
     * Teardown order: stop the timer and both TTS engines, remove the window, then drop pending
     * posts on handler so queued caption updates do not reach the removed window, and finally
     * unbind and tell the service.
     */
    private void removeCaptionWindowImmediately() {
        MvLog.info(TAG, "removeCaptionWindowImmediately");
        oneMinuteTimer.stop();
        captionTtsAbility.destroy();
        mHnAiCallTtsManager.deinitTts();

        captionWindowManager.floatWindowRemove();
        handler.removeCallbacksAndMessages(null);
        stopService();
    }

    private void handleNetworkChange(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Only "netResume" (true) and "netLost" (false) change the window; an empty or any other
        // value is logged at most and ignored.
        String networkStatus = bundle.getString("eventContent");
        if (!TextUtils.isEmpty(networkStatus)) {
            MvLog.info(TAG, "networkStatus:" + networkStatus);
            switch (networkStatus) {
                case "netResume":
                    captionWindowManager.networkStatusChanged(true);
                    break;
                case "netLost":
                    captionWindowManager.networkStatusChanged(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void stopService() {
        if (isServiceBind) {
            isServiceBind = false;
            context.unbindService(serviceConnection);
        }
        // After unbinding, msgId 20 is still sent through the proxy obtained at connection time.
        try {
            Intent intent = new Intent();
            intent.putExtra("msgId", 20);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while handling event, " + e.toString());
        }
    }

    /**
     * Removal happens only once the dotted-line animation has finished; a false argument leaves
     * everything running.
     */
    @Override
    public void removeCaptionWindow(boolean isDottedLineAnimationFinished) {
        if (isDottedLineAnimationFinished) {
            removeCaptionWindowImmediately();
        }
    }

    @Override
    public void showSetting(Context context) {
        MvLog.info(TAG, "showSetting");
        // Rapid repeated clicks are ignored; otherwise the "settingFirst" flag is cleared in the
        // given context.
        if (CaptionUtil.isFastClick()) {
            MvLog.info(TAG, "showSetting fast click");
            return;
        }
        CaptionKeyUtils.setBoolean(context, "settingFirst", false);
    }

    @Override
    public void destroy() {
        removeCaptionWindowImmediately();
    }

    /**
     * Rebuilds the TTS engines ahead of speaking, using the same queued path as showCaptionWindow.
     */
    @Override
    public void prepareSpeakUserInput() {
        CaptionLogicThread.Tts.THREAD.post(this::tryInitTtsEngine);
    }

    @Override
    public void speakUserInput(String conversation, int userInputType, String language) {
        // Any speech already playing on either engine is stopped first, so a new request replaces
        // the old one.
        if (captionTtsAbility.isSpeaking()) {
            captionTtsAbility.cancel();
        }
        if (mHnAiCallTtsManager.isSpeaking()) {
            mHnAiCallTtsManager.stopTtsSpeaking();
        }
        // Types 1 and 2 speak in the given language with utterance id "1". Type 0 uses the
        // dialogue language setting: "zh-CN" goes to the AI-call manager, and any other language
        // goes to the caption TTS with an empty utterance id and the mapped speaker. Other types
        // speak nothing.
        switch (userInputType) {
            case 1:
            case 2:
                playUserClick(conversation, language);
                break;
            case 0:
                Intent intent = new Intent();
                String language1 = CaptionSettingUtil.getDialogueSelectedLanguage();
                if ("zh-CN".equals(language1)) {
                    CaptionLogicThread.Tts.THREAD
                            .post(() -> mHnAiCallTtsManager.translateToVoice(conversation));
                } else {
                    intent.putExtra("speaker", TONE_MAP.getOrDefault(language1, 0));
                    CaptionLogicThread.Tts.THREAD.post(() -> {
                        captionTtsAbility.textToSpeak(conversation, "", intent,
                                language1);
                    });
                }
                break;
        }
    }

    /**
     * Speaks a single text with utterance id "1"; its completion still triggers playSecond, which
     * only clears secondInfo when nothing was queued.
     */
    public void playUserClick(String conversation, String language) {
        MvLog.info(TAG, "playUserClick");
        if (TextUtils.isEmpty(conversation)) {
            MvLog.warn(TAG, "text is empty");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("speaker", TONE_MAP.getOrDefault(language, 0));
        CaptionLogicThread.Tts.THREAD.post(() -> {
            captionTtsAbility.textToSpeak(conversation, "1", intent,
                    language);
        });
    }

    /**
     * Expects the source text and its translation joined by "---". The source is spoken first with
     * id "1", and the translation plus its language are queued in secondInfo for playSecond to
     * speak after completion.
     */
    public void playUserClick(String conversation, int userInputType) {
        MvLog.info(TAG, "playUserClick");
        if (TextUtils.isEmpty(conversation)) {
            MvLog.warn(TAG, "text is empty");
            return;
        }
        String[] text = conversation.split(SPLIT_SYMBOL);
        String language1 = CaptionKeyUtils.getString(mContext,
                "dialogue_translation_src", "zh-CN");
        String language2 = CaptionKeyUtils.getString(mContext,
                "dialogue_translation_dst", "en-GB");
        // With the defaults "zh-CN" and "en-GB": type 2 speaks the source with speaker 108 and
        // then the translation in en-GB. Type 1 swaps them, so the source uses speaker 1 and the
        // translation is spoken in zh-CN. Any other type leaves both languages empty, giving
        // speaker 0.
        switch (userInputType) {
            case 2:
                break;
            case 1:
                String temp = language2;
                language2 = language1;
                language1 = temp;
                break;
            default:
                language1 = "";
                language2 = "";
        }
        Intent intent = new Intent();
        intent.putExtra("speaker", TONE_MAP.getOrDefault(language1, 0));
        String sourceText = text[0];
        String dstText = text[1];
        secondInfo.add(dstText);
        secondInfo.add(language2);
        String finalLanguage1 = language1;
        CaptionLogicThread.Tts.THREAD.post(() -> {
            captionTtsAbility.textToSpeak(sourceText, "1", intent,
                    finalLanguage1);
        });
    }

    /**
     * Shared by every instance; playUserClick(String, int) adds text and language as a pair, and
     * playSecond reads index 0 and index 1 as that pair.
     */
    private static ArrayList<String> secondInfo = new ArrayList<>();

    /**
     * Called when utterance "1" completes. It speaks the first queued pair with id "2", which does
     * not chain again, and then clears the whole list so later completions find it empty.
     */
    private void playSecond() {
        if (secondInfo.size() > 0) {
            String dstText = secondInfo.get(0);
            String language2 = secondInfo.get(1);
            Intent intent = new Intent();
            intent.putExtra("speaker", TONE_MAP.getOrDefault(language2, 0));
            CaptionLogicThread.Tts.THREAD.post(() -> {
                captionTtsAbility.textToSpeak(dstText, "2", intent,
                        language2);
            });
        }
        secondInfo.clear();
    }

    @Override
    public void translateUserInput(String conversation) {
        // Language detection runs first and its detected code is passed to translate. The
        // translated text comes back through the AbilityCallback set in the constructor, and a
        // detection error shows the not-recognized tip on the main looper.
        EventListener<DetectResult> detectListener = new EventListener<DetectResult>() {
            @Override
            public void onEvent(DetectResult detectResult) {
                String code = detectResult.getCode();
                String msg = detectResult.getMessage();
                String lang = detectResult.getLanguage();
                MvLog.info(TAG, "code: " + code + " msg: " + msg + " lang: " + lang);
                textTranslate.translate(conversation, lang);
            }

            @Override
            public void onError(int i, String s) {
                MvLog.warn(TAG, "onError i :" + i + " , s :" + s);
                mHandler.post(() -> {
                    captionWindowManager.onShowNotRecognizedTips();
                });
            }
        };
        textTranslate.detect(conversation, detectListener);
    }

    @Override
    public void cancelUserSpeak() {
        // Both stops are posted to the TTS logic thread, so they run after any speech request
        // already queued there and do not race it.
        CaptionLogicThread.Tts.THREAD.post(() -> {
            captionTtsAbility.cancel();
        });
        CaptionLogicThread.Tts.THREAD.post(() -> {
            mHnAiCallTtsManager.stopTtsSpeaking();
        });
    }

    @Override
    public void resetAudioSource() {
        // In transcribing mode 2 with bilingual dialogue on, the audio source is left alone; with
        // the defaults (mode 1, bilingual off) msgId 21 is sent.
        if (CaptionKeyUtils.getInt(mContext,
                "transcribing_mode", 1)
                == 2
                && CaptionKeyUtils.getBoolean(mContext,
                "dialogue_bilingualism", false)) {
            MvLog.warn(TAG, "bilingual mode no need resetAudioSource");
            return;
        }
        try {
            if (captionService == null) {
                MvLog.warn(TAG, "captionService is null");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("msgId", 21);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending re-init event ");
        }
    }

    @Override
    public void startRecordAgain() {
        MvLog.warn(TAG, "startRecordAgain");
        try {
            if (captionService == null) {
                MvLog.warn(TAG, "captionService is null");
                return;
            }
            Intent intent = new Intent();
            // msgId 23 asks the service to restart recording; nothing is sent if the service is
            // not yet connected.
            intent.putExtra("msgId", 23);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending startRecordAgain event ");
        }
    }

    @Override
    public void onConfigChanged() {

    }

    /**
     * Only stops the mic, by delegating to stopMicRecord (msgId 26).
     */
    @Override
    public void updateMicRecord() {
        stopMicRecord();
    }

    @Override
    public void startMicRecord() {
        MvLog.info(TAG, "startMicRecord");
        try {
            if (captionService == null) {
                MvLog.warn(TAG, "captionService is null");
                return;
            }
            Intent intent = new Intent();
            // msgId 25 starts the mic; its counterpart stopMicRecord sends 26.
            intent.putExtra("msgId", 25);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending startRecordAgain event ");
        }
    }

    @Override
    public void stopMicRecord() {
        MvLog.info(TAG, "stopMicRecord");
        try {
            if (captionService == null) {
                MvLog.warn(TAG, "captionService is null");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("msgId", 26);
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending startRecordAgain event ");
        }
    }

    /**
     * Listener given to every CaptionTtsAbility this presenter creates; it is an inner class
     * because completion must reach playSecond and the shared secondInfo.
     */
    class TtsListenerImpl implements TtsListenerInterface {
        private static final String TAG = "TtsListenerImpl";

        /**
         * 初始化回调
         */
        @Override
        public void onInit() {
            MvLog.info(TAG, "TTS onInit initTtsEngine success");
        }

        /**
         * 播放结束回调
         *
         * @param utteranceId the utteranceID of the utterance.
         */
        @Override
        public void onTtsComplete(String utteranceId) {
            MvLog.info(TAG, "TTS onTtsComplete");
            // Only utterance "1" chains to the second part, so completing "2" or the empty id of
            // dialogue type 0 ends playback.
            if (TextUtils.equals(utteranceId, "1")) {
                playSecond();
            }
        }

        /**
         * 播放开始回调
         *
         * @param utteranceId the utteranceId of the utterance.
         */
        @Override
        public void onTtsStart(String utteranceId) {
            MvLog.info(TAG, "TTS onTtsStart");
        }

        /**
         * 播放失败回调
         *
         * @param errorCode   errorCode of the error.
         * @param utteranceId the utteranceId of the utterance.
         * @param errorDesc   the errorDesc of the error.
         */
        @Override
        public void onTtsError(int errorCode, String utteranceId, String errorDesc) {
            MvLog.warn(TAG, String.format(Locale.ROOT,
                    "onTtsError::%s#%s#%s", errorCode, utteranceId, errorDesc));
        }

        /**
         * 播放进度回调
         *
         * @param utteranceId the utteranceId of the utterance.
         * @param progress    progress of play.
         */
        @Override
        public void onTtsProgressChanged(String utteranceId, int progress) {
            MvLog.debug(TAG, "onTtsProgressChanged");
        }
    }
}
