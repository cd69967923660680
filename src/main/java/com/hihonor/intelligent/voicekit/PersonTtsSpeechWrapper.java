/*
 * Exposes a personal-voice synthesis engine (PersonServiceImpl) through the SpeechSynthesizer
 * interface as a lazily created singleton. VoiceKitConfig.isSpeechCreateWithInit() picks one of
 * two modes: the engine is built in init and reused, or it is built on demand in speak and
 * destroyed after each non-streaming utterance. speak routes requests to realSpeak, which fills
 * audioParams, reports a usage event and starts plain or streaming synthesis with the shared
 * PersonSynthesisCallback. That callback drives audioPlayer when auto-play is on and forwards
 * audio chunks and end events to the listener. Each speak overwrites speechListener and
 * extraParameters, so every callback reports against the latest call's listener and utterance id.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;
import com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback;
import com.hihonor.aipluginengine.personaltts.service.PersonServiceImpl;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.TtsDataReportUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 调用人声（个性化定制）TTS合成器
 *
 */
class PersonTtsSpeechWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {
    private static final String TAG = "PersonTtsSpeechWrapper";

    private static final String UTTERANCE_ID = "utteranceId";

    private static final String STREAM_TYPE = "stream_type";

    private static final String FOCUS_GAIN = "focus_gain";

    /**
     * Default stream type, used when the bundle gives no stream type or a non-numeric one.
     */
    private static final int STREAM_TYPE_TTS = 9;

    // 人声合成音频的采样率
    private static final int SAMPLE_RATE_IN_HZ = 24000;

    /**
     * Set by init and cleared by release; in on-demand mode, speak fails with code 2 while this is
     * null.
     */
    private Context context;

    /**
     * Null until an engine is created, and set back to null once releaseTextToSpeech destroys it;
     * isSpeechInit tells whether this instance's init has reported success.
     */
    private PersonServiceImpl personService = null;

    /**
     * Set only by the four-argument speak and kept for later calls, so every player created
     * afterwards registers it.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    /**
     * A new player is created at each synthesis start when auto-play is on; isSpeaking and cancel
     * act on the most recent one.
     */
    private HonorTtsPlayer audioPlayer;

    /**
     * Created once in init, then overwritten by each realSpeak and handed to the player when
     * playback starts.
     */
    private Bundle audioParams;

    /**
     * Taken from each request's auto_play flag, default true; when false, no player is used and
     * audio only reaches the listener.
     */
    private volatile boolean isAutoPlay = true;

    /**
     * Written from the InitListener callbacks and by releaseTextToSpeech, and read by init and
     * speak; volatile makes the latest write visible to those readers.
     */
    private volatile boolean isSpeechInit = false;

    /**
     * Bundle of the latest speak call; the callbacks read UTTERANCE_ID and isStreamSpeak from
     * here, not from the bundle of the synthesis that produced them.
     */
    private Bundle extraParameters = new Bundle();

    /**
     * Receives events for whichever request spoke last; onEnd clears it after sending the final
     * event.
     */
    private EventListener<SpeechSynthesizerResult> speechListener;

    /**
     * One callback instance is shared by every synthesis this wrapper starts.
     */
    PersonSynthesisCallback personSynthesisCallback = null;

    /**
     * Streaming segments that arrive before the engine is ready, in arrival order; add throws
     * IllegalStateException once 128 are waiting.
     */
    private Queue<RequestData> requests = new LinkedBlockingQueue<>(128);

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PersonTtsSpeechWrapper INSTANCE
                = new PersonTtsSpeechWrapper();
    }

    private PersonTtsSpeechWrapper() {
        personSynthesisCallback = new PersonSynthesisCallback();
    }

    public static PersonTtsSpeechWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context  context 域
     * @param listener 初始化回调监听器
     * @param isOnline 保留字段，该参数无存在价值
     */
    @Override
    public void init(final Context context, final TextToSpeech.OnInitListener listener,
            boolean isOnline) {
        LogUtil.info(TAG, "init");
        // audioParams survives repeated init calls; only the first call creates it.
        if (audioParams == null) {
            audioParams = new Bundle();
        }
        this.context = context;
        boolean isCreateWithInit = VoiceKitConfig.isSpeechCreateWithInit();

        if (isCreateWithInit) {
            // An engine that already reported success is reused, and the listener gets SUCCESS at
            // once without creating a new engine.
            if (isSpeechInit && personService != null) {
                if (listener != null) {
                    listener.onInit(TextToSpeech.SUCCESS);
                }
                return;
            }
            // Reached when no engine exists or the last init has not succeeded yet; any old engine
            // is destroyed and a new engine instance replaces the field.
            releaseTextToSpeech();
            personService = new PersonServiceImpl(context);
            Map<String, String> globalParams = new HashMap<>();
            personService.init(globalParams, new InitListener() {
                /**
                 * SDK初始化成功回调
                 */
                @Override
                public void onSuccess() {
                    LogUtil.info(TAG, "personService init success");
                    // The flag is set before the listener is called, so a speak issued from inside
                    // onInit sees a ready engine.
                    isSpeechInit = true;
                    if (listener != null) {
                        listener.onInit(TextToSpeech.SUCCESS);
                    }
                }

                /**
                 * SDK初始化失败回调
                 *
                 * @param errorCode 错误码
                 * @param errorMsg 错误描述信息
                 */
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.info(TAG, "personService init fail");
                    if (listener != null) {
                        listener.onInit(TextToSpeech.ERROR);
                    }
                    isSpeechInit = false;
                }
            });
        } else {
            // In on-demand mode init only stores the context and reports success; speak creates
            // the engine later.
            if (listener != null) {
                listener.onInit(TextToSpeech.SUCCESS);
            }
        }
    }

    /**
     * 调用人声合成
     *
     * @param request 合成调用请求对象
     * @param bundle  合成调用所需额外参数
     * @param speechListener 合成调用结果回调监听器
     */
    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle bundle,
            EventListener<SpeechSynthesizerResult> speechListener) {
        // Listener and extras are replaced even when this call fails, because the error path reads
        // them to report the utterance id.
        this.speechListener = speechListener;
        this.extraParameters = bundle;
        boolean isCreateWithInit = VoiceKitConfig.isSpeechCreateWithInit();
        if (isCreateWithInit) {
            // This mode has no queueing: speaking before init succeeds gives error 2 "not init".
            if (personService == null || !isSpeechInit) {
                onError(2, "not init");
                return;
            }
            realSpeak(request, bundle);
        } else {
            // sdk 传入的上下文context 为空则直接返回
            if (context == null) {
                LogUtil.info(TAG, "context is null");
                onError(2, "context is null");
                return;
            }

            boolean isContinueTts = false;
            if (extraParameters != null) {
                isContinueTts = extraParameters.getBoolean("isStreamSpeak", false);
            }
            LogUtil.debug(TAG, "isContinueTts:" + isContinueTts);
            // A non-streaming request discards any waiting stream segments, then either creates
            // the engine and speaks once it is ready, or speaks at once.
            if (!isContinueTts) {
                requests.clear();
                if (personService == null || !isSpeechInit) {
                    personServiceInit(isContinueTts, request, bundle);
                } else {
                    realSpeak(request, bundle);
                }
            } else {
                // 初始化发现没初始化完成,则加入队列
                if (personService != null && isSpeechInit) {
                    // With the engine ready, a segment is spoken directly only when nothing is
                    // waiting; otherwise it is appended behind the waiting segments rather than
                    // spoken ahead of them.
                    if (requests.isEmpty()) {
                        realSpeak(request, bundle);
                        return;
                    }
                    requests.add(new RequestData(request, bundle));
                    return;
                }
                // isStart marks the first segment of a stream: it clears the queue, enqueues
                // itself and starts a fresh engine init. Later segments only enqueue. Example:
                // A(isStart), then B and C arrive before init finishes, so the queue holds A, B, C
                // and onSuccess speaks them in that order.
                boolean type = bundle.getBoolean("isStart", false);
                if (!type) {
                    requests.add(new RequestData(request, bundle));
                    LogUtil.error(TAG, "stream !first");
                    return;
                } else {
                    requests.clear();
                    requests.add(new RequestData(request, bundle));
                    LogUtil.error(TAG, "stream first");
                }
                personServiceInit(isContinueTts, request, bundle);
            }
        }
    }

    /**
     * Holds a streamed request and its own bundle while the engine init is pending, so each
     * segment is later spoken with its own extras.
     */
    private class RequestData {
        /**
         * request
         **/
        private SpeechSynthesizerRequest request;

        /**
         * extras
         **/
        private Bundle extras;

        public RequestData(SpeechSynthesizerRequest request, Bundle bundle) {
            this.request = request;
            this.extras = bundle;
        }

        public SpeechSynthesizerRequest getRequest() {
            return request;
        }

        public void setRequest(SpeechSynthesizerRequest request) {
            this.request = request;
        }

        public Bundle getExtras() {
            return extras;
        }

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }
    }

    /**
     * 调用人声合成扩展接口
     *
     * @param request        合成调用请求对象
     * @param bundle         合成调用所需额外参数
     * @param speechListener 合成调用结果回调监听器
     * @param changeListener 合成音频焦点变化监听器
     */
    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle bundle,
            EventListener<SpeechSynthesizerResult> speechListener,
            AudioManager.OnAudioFocusChangeListener changeListener) {
        // The focus listener is stored before delegating and stays in place for later calls made
        // through the three-argument speak.
        this.audioFocusChangeListener = changeListener;
        this.speak(request, bundle, speechListener);
    }

    /**
     * 初始化人声合成服务，成功后执行合成
     *
     * @param isContinueTts 是否为流式合成
     * @param request       合成调用请求对象
     * @param bundle        合成调用所需额外参数
     */
    private void personServiceInit(boolean isContinueTts, SpeechSynthesizerRequest request, Bundle bundle) {
        // Any existing engine is destroyed and isSpeechInit is cleared before a new instance
        // replaces the field.
        releaseTextToSpeech();
        personService = new PersonServiceImpl(context);
        Map<String, String> globalParams = new HashMap<>();
        personService.init(globalParams, new InitListener() {
            /**
             * SDK初始化成功回调
             */
            @Override
            public void onSuccess() {
                isSpeechInit = true;
                // In the streaming case the request argument is not spoken directly: speak has
                // already queued it, so draining the queue covers it.
                if (!isContinueTts) {
                    LogUtil.error(TAG, "!stream");
                    realSpeak(request, bundle);
                } else {
                    LogUtil.error(TAG, "stream");
                    while (!requests.isEmpty()) {
                        RequestData data = requests.poll();
                        if (data != null) {
                            realSpeak(data.getRequest(), data.getExtras());
                        }
                    }
                }
            }

            /**
             * SDK初始化失败回调
             *
             * @param errorCode 错误码
             * @param errorMsg 错误描述信息
             */
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Failures go to the current speechListener, as JSON carrying the utterance id
                // when the latest extras have one, otherwise as a fixed message.
                isSpeechInit = false;
                LogUtil.info(TAG, "personService init fail while speak");
                if (extraParameters.containsKey(UTTERANCE_ID)) {
                    SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                    result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                    result.setMessage(errorMsg);
                    if (speechListener != null) {
                        speechListener.onError(errorCode, new Gson().toJson(result));
                    }
                } else {
                    if (speechListener != null) {
                        speechListener.onError(errorCode, "synthesis exception while speak");
                    }
                }
            }
        });
    }

    /**
     * Example: if extras hold utteranceId "u1", onError(2, "not init") passes 2 with the Gson JSON
     * of a result whose id is "u1" and whose message is "not init". Without an id, the raw message
     * is passed. With no listener, the message is only logged.
     */
    private void onError(int errorCode, String msg) {
        if (speechListener == null) {
            LogUtil.warning(TAG, "speechListener is null: " + msg);
            return;
        }
        if (extraParameters != null && extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            result.setMessage(msg);
            speechListener.onError(errorCode, new Gson().toJson(result));
        } else {
            speechListener.onError(errorCode, msg);
        }

    }

    /**
     * 执行合成
     *
     * @param request 合成调用请求对象
     * @param bundle  合成调用所需额外参数
     */
    private void realSpeak(SpeechSynthesizerRequest request, Bundle bundle) {
        LogUtil.info(TAG, "realSpeak");
        // stream type pass from outside
        isAutoPlay = bundle.getBoolean("auto_play",true);
        int streamType = getStreamType(bundle.getString(STREAM_TYPE));
        LogUtil.info(TAG, "set stream type:" + streamType);
        int focusGain = 2;
        focusGain = bundle.getInt(FOCUS_GAIN, 2);
        audioParams.putInt(FOCUS_GAIN, focusGain);
        audioParams.putInt("stream_type", streamType);
        audioParams.putInt("sample_rate", SAMPLE_RATE_IN_HZ);
        // The UUID default is used for this synthesis and its report only; callbacks read the id
        // from extraParameters and get "" when the caller gave none.
        String utteranceID
                = bundle.getString(UTTERANCE_ID, UUID.randomUUID().toString());
        LogUtil.info(TAG, "set utteranceId:" + utteranceID);
        String toneName = bundle.getString("toneName", "");
        String text = request.getText();
        // The callback is recreated here if the field has been set to null.
        if (personSynthesisCallback == null) {
            personSynthesisCallback = new PersonSynthesisCallback();
        }
        TtsDataReportUtils ttsDataReportUtils = TtsDataReportUtils.getInstance();
        LinkedHashMap<String, Object> eventMap =
                ttsDataReportUtils.displayMaps(VoiceKitContext.getInstance().getContext());
        try {
            // When no engine exists, the call returns without notifying the listener.
            if (personService == null) {
                LogUtil.error(TAG, "personService is null when execute realSpeak");
                return;
            }
            // The plain-or-streaming choice comes from extraParameters, the latest speak call's
            // bundle, not from the bundle argument.
            boolean isStreamSpeak = extraParameters.getBoolean("isStreamSpeak", false);
            if (isStreamSpeak) {
                // The streaming path writes the text and utterance id into the caller's bundle, so
                // they travel in the bundle passed to startStreamSynthesis.
                bundle.putString("text", text);
                bundle.putString(UTTERANCE_ID, utteranceID);
                // Only non-empty text is reported; an empty segment is still sent to synthesis.
                if (!TextUtils.isEmpty(text)) {
                    eventMap.put("sessionId", utteranceID);
                    eventMap.put("isPersonalTts", 1);
                    eventMap.put("toneName", toneName);
                    eventMap.put("speaker", null);
                    eventMap.put("isStreamSpeak", 1);
                    eventMap.put("isCloud", 0);
                    eventMap.put("language", request.getLanguage());
                    eventMap.put("text", text);
                    ttsDataReportUtils.reportEvent(eventMap);
                }
                personService.startStreamSynthesis(bundle, personSynthesisCallback);
            } else {
                if (!TextUtils.isEmpty(text)) {
                    eventMap.put("sessionId", utteranceID);
                    eventMap.put("isPersonalTts", 1);
                    eventMap.put("toneName", toneName);
                    eventMap.put("speaker", null);
                    eventMap.put("isStreamSpeak", 0);
                    eventMap.put("isCloud", 0);
                    eventMap.put("language", request.getLanguage());
                    eventMap.put("text", text);
                    ttsDataReportUtils.reportEvent(eventMap);
                }
                // The non-streaming call receives the id, text and tone as separate arguments
                // instead of in a bundle.
                personService.startSynthesis(utteranceID, text, toneName, personSynthesisCallback);
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged; the listener gets no error for it.
            LogUtil.warning(TAG, "startSynthesis RemoteException");
        }

    }

    /**
     * Examples: "3" gives 3, while null or "abc" gives STREAM_TYPE_TTS; the non-numeric case also
     * logs an error.
     */
    private int getStreamType(String streamTpe) {
        if (streamTpe == null) {
            return STREAM_TYPE_TTS;
        }
        int streamTypeInt = STREAM_TYPE_TTS;
        try {
            streamTypeInt = Integer.parseInt(streamTpe);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "covert int fail:" + streamTpe);
        }
        return streamTypeInt;
    }

    /**
     * 判断合成状态
     *
     */
    @Override
    public boolean isSpeaking() {
        boolean speakStatus;
        // With auto-play off no player is involved, so the answer is false even while synthesis
        // runs.
        if (audioPlayer == null || !isAutoPlay) {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
            return false;
        }
        speakStatus = audioPlayer.isSpeaking();
        LogUtil.info(TAG, "isSpeaking, speak status" + speakStatus);
        return speakStatus;
    }

    /**
     * 取消合成
     *
     */
    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        // Playback is released first, then the engine is asked to stop synthesis for this app's
        // package name; the engine itself is kept.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (personService != null) {
            try {
                // 强制结束合成
                personService.stopSynthesis(
                        VoiceKitContext.getInstance().getContext().getPackageName());
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "stopSynthesis RemoteException");
            }
        }
    }

    /**
     * 删除
     *
     */
    @Override
    public void delete(Bundle bundle, EventListener<ExecuteResult> eventListener) {
        // 此接口不实现
    }

    /**
     * 释放资源
     *
     */
    @Override
    public void release() {
        LogUtil.debug(TAG, "release");
        // Clearing the context makes an on-demand speak fail with "context is null" until init
        // runs again.
        context = null;
        cancel();
        releaseTextToSpeech();
    }

    private void releaseTextToSpeech() {
        // The ready flag is cleared even if destroyEngine fails; personService is only set to null
        // after destroyEngine returns, so on RemoteException the old reference stays.
        isSpeechInit = false;
        if (personService != null) {
            try {
                // 释放SDK资源
                personService.destroyEngine();
                personService = null;
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "destroyEngine RemoteException");
            }
        }
    }

    /**
     * 初始化，不指定在线参数
     *
     * @param context  context 域
     * @param listener 初始化回调监听器
     */
    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener) {
        // Passes isOnline as false; init ignores that argument in both modes.
        init(context, listener, false);
    }

    /**
     * Receives engine events for the synthesis in progress and turns them into player writes and
     * listener events.
     */
    private class PersonSynthesisCallback implements SynthesisCallback {
        public void onStart() {
            LogUtil.debug(TAG, "PersonSynthesis onStart");
            // A fresh player is built per synthesis with onEnd as its completion callback; the
            // focus listener is registered before play starts.
            if (isAutoPlay) {
                audioPlayer = new HonorTtsPlayer(PersonTtsSpeechWrapper.this::onEnd);
                if (audioFocusChangeListener != null) {
                    audioPlayer.registerAudioFocusListener(audioFocusChangeListener);
                }
                audioPlayer.play(audioParams);
            }
        }

        public void onDone() {
            LogUtil.debug(TAG, "PersonSynthesis onDone");
            // 合成完成
            if (isAutoPlay) {
                // 此时内存中仍有数据没有播放完成。播放完成后会回调到onEnd
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            } else {
                // Without auto-play there is no player to signal the end, so code "3" is sent as
                // soon as synthesis finishes.
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setCode("3");
                result.setAudio(null);
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                if (speechListener != null) {
                    speechListener.onEvent(result);
                }
            }

            // 流式不进行sdk 资源释放
            boolean isContinueTts = false;
            if (extraParameters != null) {
                isContinueTts = extraParameters.getBoolean("isStreamSpeak", false);
            }
            // Only a non-streaming utterance in on-demand mode destroys the engine; streaming
            // keeps it for the next segments, and create-with-init mode keeps it for reuse.
            if (!isContinueTts && !VoiceKitConfig.isSpeechCreateWithInit()) {
                if (personService != null) {
                    releaseTextToSpeech();
                }
            }
        }

        public void onAudioAvailable(String audio) {
            // TTS 一段语音合成完毕，回调音频数据
            // 将String audio Base64 编码字符串转化为二进制数据
            byte[] audioData = Base64.getUrlDecoder().decode(audio);
            LogUtil.debug(TAG, "PersonSynthesis onAudioAvailable: " + audioData.length);
            if (isAutoPlay) {
                audioPlayer.write(audioData);
            }
            // Every chunk reaches the listener with code "0", whether or not it was also written
            // to the player.
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setAudio(audioData);
            result.setMessage("OK");
            result.setCode("0");
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            if (speechListener != null) {
                speechListener.onEvent(result);
            }
        }

        public void onError(int errorCode, String errorMessage) {
            // 人声TTS 引擎合成存在异常
            LogUtil.debug(TAG, "PersonSynthesis onError:" + errorCode + ", msg:"
                    + errorMessage);
            if (extraParameters.containsKey(UTTERANCE_ID)) {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                result.setMessage("synthesis exception");
                if (speechListener != null) {
                    speechListener.onError(errorCode, new Gson().toJson(result));
                }
            } else {
                if (speechListener != null) {
                    speechListener.onError(errorCode, "synthesis exception");
                }
            }
            // Any engine error releases the player and destroys the engine in both modes; in
            // create-with-init mode, speak then returns "not init" until init is called again.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            releaseTextToSpeech();
        }
    }

    /**
     * Called by the player when playback ends; it sends code "1" and then clears speechListener,
     * so a listener gets this end event once.
     */
    @Override
    public void onEnd() {
        // 播放完成
        if (speechListener != null) {
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setAudio(null);
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            speechListener.onEvent(result);
            speechListener = null;
        }
    }
}
