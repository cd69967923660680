/*
 * Wraps an Android TextToSpeech instance bound to one engine package as a singleton
 * SpeechSynthesizer. The synthesized audio is passed to an HonorTtsPlayer for playback and also to
 * the caller's EventListener. VoiceKitConfig.isSpeechCreateWithInit() chooses the mode: either
 * init creates the engine once and later calls reuse it, or speak creates it lazily and onDone
 * shuts it down after each non-stream utterance. speak stores the listener and extra bundle, and
 * realSpeak maps the request's speed and pitch and starts synthesis. The inner progress listener
 * then feeds chunks to the player and emits results. The caller's thread and the engine callbacks
 * share the engine, the flags and the stored bundles.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.TtsDataReportUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Description: HonorTtsSpeechWrapper 荣耀语音合成
 */
class HonorTtsSpeechWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {
    private static final String TAG = "OfflineSpeechWrapper";
    /**
     * Engine package passed to every TextToSpeech constructor here and looked up by
     * isExistHonorEngine.
     */
    private static final String HONOR_TTS_ENGINE = "com.hihonor.aipluginengine";
    // 流类型
    private static final int STREAM_TYPE_TTS = 9;
    // 播放占位符
    private static final int MARK_NO_SPEAK = -1;
    // 唯一标识id
    private static final String UTTERANCE_ID = "utteranceId";
    // 单例实体对象
    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and JVM class
         * initialization makes that creation happen once.
         */
        private static final HonorTtsSpeechWrapper INSTANCE = new HonorTtsSpeechWrapper();
    }

    private Context context;
    /**
     * Volatile because speak, release, onDone and the engine's init callback all create, replace
     * or null this field from different threads.
     */
    private volatile TextToSpeech textToSpeech = null;
    private HonorTtsPlayer audioPlayer;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    /**
     * Overwritten by each request's "auto_play" flag in realSpeak; when false, chunks skip the
     * player, isSpeaking returns false and onDone emits code "3".
     */
    private volatile boolean isAutoPlay = true;
    private volatile boolean isSpeechInit = false; // tts service connected or not
    /**
     * Read inside the lazy init callback so that a cancel arriving before the engine connects
     * stops the pending speak.
     */
    private volatile boolean isCancel = false; // cancel is called or not.
    private EventListener<SpeechSynthesizerResult> speechListener;
    /**
     * Collects focus gain and stream type from realSpeak and the sample rate from
     * onBeginSynthesis, then is handed to the player's play call in onStart.
     */
    private Bundle audioParams;
    /**
     * Bundle from the latest speak call; the callbacks read the utterance id and the stream flag
     * from it.
     */
    private Bundle extraParameters;

    private HonorTtsSpeechWrapper() {
    }

    public static HonorTtsSpeechWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean isAutoPlay) {
        LogUtil.info(TAG, "init");
        this.context = context;
        audioParams = new Bundle();
        // A fresh player is built on every init, with this wrapper registered as its callback.
        audioPlayer = new HonorTtsPlayer(this);
        if (VoiceKitConfig.isSpeechCreateWithInit()) {
            // Engine already connected: report success at once instead of rebinding to the
            // service.
            if (isSpeechInit && null != textToSpeech) {
                if (null != listener) {
                    listener.onInit(TextToSpeech.SUCCESS);
                }
            } else {
                // An engine that exists but never reported SUCCESS is shut down before a new one
                // replaces it.
                if (null != textToSpeech) {
                    textToSpeech.shutdown();
                }
                // 初始化荣耀语音合成
                textToSpeech = new TextToSpeech(context, (int status) -> {
                    LogUtil.debug(TAG, "textToSpeech: status:" + status);
                    if (null != listener) {
                        listener.onInit(status);
                    }
                    if (TextToSpeech.SUCCESS == status) {
                        isSpeechInit = true;
                    }
                }, HONOR_TTS_ENGINE);
                // 设置语音合成监听
                textToSpeech.setOnUtteranceProgressListener(new HonorTtsListener());
            }
        } else {
            // Lazy mode: success is reported immediately, and the engine is only created in speak.
            if (null != listener) {
                listener.onInit(TextToSpeech.SUCCESS);
            }
        }
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener) {
        // Delegates with isAutoPlay false.
        init(context, listener, false);
    }

    /**
     * 是否存在荣耀语音合成
     *
     * @return true/false
     */
    public boolean isExistHonorEngine() {
        // Exact package match against every service that answers the TTS service intent.
        List<String> installedTtsEngine = getInstalledTtsEngine();
        LogUtil.info(TAG, "installed tts engine:" + installedTtsEngine);
        return installedTtsEngine.contains(HONOR_TTS_ENGINE);
    }

    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle bundle,
        EventListener<SpeechSynthesizerResult> listener) {
        // Both fields are overwritten on every call, so all later callbacks report to the most
        // recent listener and id.
        speechListener = listener;
        extraParameters = bundle;
        // Clears a flag left by an earlier cancel so this request can run.
        isCancel = false;
        if (VoiceKitConfig.isSpeechCreateWithInit()) {
            if (null == textToSpeech) {
                // Eager mode with no engine means init was not called or release came after it;
                // reported as code 2.
                onError(2, "not init");
                return;
            }
            realSpeak(request, bundle);
        } else {
            if (null == context) {
                LogUtil.warning(TAG, "context is null");
                onError(2, "context is null");
                return;
            }
            boolean isStreamSpeak = false;
            if (null != extraParameters) {
                isStreamSpeak = extraParameters.getBoolean("isStreamSpeak", false);
            }
            LogUtil.debug(TAG, "isStreamSpeak:" + isStreamSpeak);
            // An engine survives from a previous call in lazy mode only when that utterance was a
            // stream speak, or when its onDone has not run yet.
            if (null != textToSpeech) {
                realSpeak(request, bundle);
            } else {
                // Binding is asynchronous. The callback attaches the progress listener and speaks
                // only after SUCCESS, so the request waits for the connection.
                textToSpeech = new TextToSpeech(context, status -> {
                    LogUtil.debug(TAG,
                        String.format(Locale.ROOT, "textToSpeech: status: %s and isCancel: %s", status, isCancel));
                    if (status == TextToSpeech.SUCCESS) {
                        // release nulls the field and cancel sets the flag; either one drops the
                        // queued request.
                        if (null == textToSpeech || isCancel) {
                            LogUtil.debug(TAG, "textToSpeech is null");
                            return;
                        }
                        textToSpeech.setOnUtteranceProgressListener(new HonorTtsListener());
                        realSpeak(request, bundle);
                    } else {
                        // On failure the half-built engine is cleared, so the next speak tries to
                        // create it again.
                        if (null != textToSpeech) {
                            textToSpeech.shutdown();
                            textToSpeech = null;
                        }
                        onError(2, "textToSpeech init error");
                    }
                }, HONOR_TTS_ENGINE);
            }
        }
    }

    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle bundle, EventListener<SpeechSynthesizerResult> listener,
        AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // The focus listener stays stored for later utterances and is registered with the player
        // in onStart only while auto-play is on.
        audioFocusChangeListener = focusChangeListener;
        speak(request, bundle, listener);
    }

    @Override
    public boolean isSpeaking() {
        // Without auto-play no audio reaches the player, so its state does not describe this
        // utterance.
        if (null == audioPlayer || !isAutoPlay) {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
            return false;
        }
        boolean status = audioPlayer.isSpeaking();
        LogUtil.info(TAG, "isSpeaking, speak status:" + status);
        return status;
    }

    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        // The flag is set first so a lazy init callback still pending will not start speaking;
        // stop halts the engine and the player is released.
        isCancel = true;
        if (null != textToSpeech) {
            textToSpeech.stop();
        }
        if (null != audioPlayer) {
            audioPlayer.release();
        }
    }

    @Override
    public void release() {
        LogUtil.debug(TAG, "HonorTtsSpeechWrapper release");
        // With context cleared, a lazy-mode speak fails with "context is null" until init runs
        // again; isSpeechInit false makes the next eager init rebuild the engine.
        context = null;
        isSpeechInit = false;
        cancel();
        if (null != textToSpeech) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    @Override
    public void delete(Bundle bundle, EventListener<ExecuteResult> listener) {
    }

    @Override
    public void onEnd() {
        // Emits the end result with code "1", then clears the listener, so a second onEnd for the
        // same request is ignored.
        if (null == speechListener) {
            return;
        }
        LogUtil.info(TAG, "execute onEnd");
        SpeechSynthesizerResult result = new SpeechSynthesizerResult();
        result.setCode("1");
        result.setAudio(null);
        result.setId(extraParameters.getString(UTTERANCE_ID, ""));
        speechListener.onEvent(result);
        speechListener = null;
    }

    private void onError(int code, String message) {
        if (null == speechListener) {
            LogUtil.warning(TAG, "speechListener is null:" + message);
            return;
        }
        // With an id, the message goes out as JSON of a result holding id and message; otherwise
        // as plain text.
        if (null != extraParameters && extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            result.setMessage(message);
            speechListener.onError(code, new Gson().toJson(result));
        } else {
            speechListener.onError(code, message);
        }
    }

    private void realSpeak(SpeechSynthesizerRequest request, Bundle bundle) {
        // Auto-play defaults to true when the bundle omits the flag.
        isAutoPlay = bundle.getBoolean("auto_play", true);
        // 配置流类型
        int streamType = getStreamType(bundle.getString("stream_type"));
        LogUtil.debug(TAG, "set stream type:" + streamType);

        // 配置焦点
        int focusGain = bundle.getInt("focus_gain", AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioParams.putInt("focus_gain", focusGain);
        audioParams.putInt("stream_type", streamType);
        // 配置其他参数
        Bundle params = new Bundle();
        // 发音人
        int person = request.getPerson();
        // Speaker is passed under the engine-specific "speaker" key.
        params.putInt("speaker", person);
        LogUtil.info(TAG, "speaker:" + person);
        // 音量
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, MARK_NO_SPEAK);
        // 配置Id
        String utteranceId = bundle.getString(UTTERANCE_ID, UUID.randomUUID().toString());
        LogUtil.debug(TAG, "set utteranceId:" + utteranceId);
        String text = request.getText();
        // 倍速
        int speed = getSpeechRate(request.getSpeed());
        // 音调
        int pitch = getPitch(request.getPitch());
        if (null != textToSpeech) {
            // 设置倍速
            textToSpeech.setSpeechRate(speed / 100f);
            // 设置音调
            textToSpeech.setPitch(pitch / 100f);
            // QUEUE_FLUSH drops anything this engine still has queued or speaking before starting
            // the new text.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
            // Only non-empty text is reported; the cloud and personal flags are always sent as 0
            // and the tone name as empty.
            if (!TextUtils.isEmpty(text)) {
                // 合成内容上报
                TtsDataReportUtils ttsDataReportUtils = TtsDataReportUtils.getInstance();
                LinkedHashMap<String, Object> stringMap =
                    ttsDataReportUtils.displayMaps(VoiceKitContext.getInstance().getContext());
                stringMap.put("sessionId", utteranceId);
                stringMap.put("isPersonalTts", 0);
                stringMap.put("toneName", "");
                stringMap.put("speaker", person);
                stringMap.put("isStreamSpeak", bundle.getBoolean("isStreamSpeak", false) ? 1 : 0);
                stringMap.put("isCloud", 0);
                stringMap.put("language", request.getLanguage());
                stringMap.put("text", text);
                ttsDataReportUtils.reportEvent(stringMap);
            }
        } else {
            LogUtil.error(TAG, "textToSpeech is null when execute realSpeak");
        }
    }

    private List<String> getInstalledTtsEngine() {
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        // Uses the VoiceKitContext context rather than the one stored by init, so this works
        // before init.
        List<ResolveInfo> ttsList = VoiceKitContext.getInstance().getContext().getPackageManager()
            .queryIntentServices(intent, PackageManager.GET_SERVICES);
        List<String> packageNames = new ArrayList<>();
        for (ResolveInfo resolveInfo : ttsList) {
            packageNames.add(resolveInfo.serviceInfo.packageName);
        }
        return packageNames;
    }

    private int getStreamType(String streamType) {
        if (null == streamType) {
            return STREAM_TYPE_TTS;
        } else {
            int streamTypeValue = STREAM_TYPE_TTS;
            try {
                streamTypeValue = Integer.parseInt(streamType);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "covert int fail:" + streamType);
            }
            return streamTypeValue;
        }
    }

    /**
     * Maps a 0-100 scale where 50 means rate 1, returned in hundredths of the rate. For example,
     * 50 gives 100, 75 gives 25 * 10 + 100 = 350 and 100 gives 600. 250 falls to the last branch
     * and gives 250, and zero gives 0.
     */
    private int getSpeechRate(int speed) {
        // Values at or below zero and above 100 take the last branch unchanged, so they act as
        // hundredths already.
        if (speed > 0 && speed <= 50) {
            // 取值在0-50之间，按 speed * 2 / 100 换算
            return speed * 2;
        } else if (speed > 50 && speed <= 100) {
            // 取值在50-100之间，在1倍基础上按 (speed - 50) * 10 / 100 递增
            return (speed - 50) * 10 + 100;
        } else {
            // 其他取值直接除以100
            return speed;
        }
    }

    /**
     * Uses the same scheme as getSpeechRate with a step of 6. 50 gives 100, 80 gives 30 * 6
     * + 100 = 280 and 100 gives 400.
     */
    private int getPitch(int pitch) {
        // The step above 50 is 6 instead of 10, so the top of the scale reaches a 4x pitch while
        // the rate reaches 6x.
        if (pitch > 0 && pitch <= 50) {
            // 取值在0-50之间，按 pitch * 2 / 100 换算
            return pitch * 2;
        } else if (pitch > 50 && pitch <= 100) {
            // 取值在50-100之间，在1倍基础上按 (pitch - 50) * 6 / 100 递增
            return (pitch - 50) * 6 + 100;
        } else {
            // 其他取值直接除以100
            return pitch;
        }
    }

    /**
     * 监听类
     */
    private class HonorTtsListener extends UtteranceProgressListener {
        @Override
        public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
            super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
            // Stores the engine's sample rate in the shared audioParams that the player's play
            // call receives.
            audioParams.putInt("sample_rate", sampleRateInHz);
            LogUtil.debug(TAG, "onBeginSynthesis:" + utteranceId + "sampleRateInHz:"
                + sampleRateInHz + "audioFormat:" + audioFormat + "channelCount:" + channelCount);
        }

        @Override
        public void onStart(String utteranceId) {
            LogUtil.debug(TAG, "onStart:" + utteranceId);
            // In auto-play, the optional focus listener is registered and the player is started
            // with the collected audio parameters.
            if (isAutoPlay) {
                if (null != audioFocusChangeListener) {
                    audioPlayer.registerAudioFocusListener(audioFocusChangeListener);
                }
                audioPlayer.play(audioParams);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            LogUtil.debug(TAG, "onDone:" + utteranceId);
            if (isAutoPlay) {
                // Writes HonorTtsPlayer.ENG_FLAG into the player after the last chunk; completion
                // then comes through onEnd.
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            } else {
                // Without auto-play the completion result (code "3") is sent here directly, and
                // the listener is not cleared.
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setCode("3");
                result.setAudio(null);
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                if (null != speechListener) {
                    speechListener.onEvent(result);
                }
            }
            boolean isStreamSpeak = false;
            if (null != extraParameters) {
                isStreamSpeak = extraParameters.getBoolean("isStreamSpeak", false);
            }
            // In lazy mode a non-stream utterance shuts the engine down and clears it, so the next
            // speak binds a new one; a stream speak keeps it for the next call to reuse.
            if (!VoiceKitConfig.isSpeechCreateWithInit() && !isStreamSpeak && null != textToSpeech) {
                // 显式释放
                textToSpeech.shutdown();
                textToSpeech = null;
            }
        }

        @Override
        public void onError(String utteranceId) {
            // This overload only logs; errors reach the caller through the overload that takes an
            // error code.
            LogUtil.debug(TAG, "onError:" + utteranceId);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            super.onError(utteranceId, errorCode);
            LogUtil.debug(TAG, "onError:" + utteranceId + "errorCode:" + errorCode);
            // The engine's error code is forwarded as the listener's code, using the same
            // JSON-or-plain format as the outer onError.
            if (extraParameters.containsKey(UTTERANCE_ID)) {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                result.setMessage("synthesis exception");
                if (null != speechListener) {
                    speechListener.onError(errorCode, new Gson().toJson(result));
                }
            } else {
                if (null != speechListener) {
                    speechListener.onError(errorCode, "synthesis exception");
                }
            }
            // 释放audioPlayer
            audioPlayer.release();
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            super.onStop(utteranceId, interrupted);
            LogUtil.debug(TAG, "onStop:" + utteranceId);
            // Stopping, for example through cancel or a QUEUE_FLUSH, writes the same marker as
            // onDone.
            if (isAutoPlay) {
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            }
        }

        @Override
        public void onAudioAvailable(String utteranceId, byte[] audio) {
            super.onAudioAvailable(utteranceId, audio);
            LogUtil.debug(TAG, "onAudioAvailable:" + utteranceId);
            // Each chunk goes to the player only in auto-play, but is always sent to the listener
            // with code "0", so the caller receives the audio in both modes.
            if (isAutoPlay) {
                audioPlayer.write(audio);
            }
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setAudio(audio);
            result.setMessage("OK");
            result.setCode("0");
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            if (null != speechListener) {
                speechListener.onEvent(result);
            }
        }
    }
}
