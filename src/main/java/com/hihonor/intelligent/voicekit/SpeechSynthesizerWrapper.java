/*
 * Routes text-to-speech requests either to an on-device engine wrapper or to a cloud synthesizer,
 * choosing on each speak call from network state, speaker number, the "userCloud" flag and whether
 * the engine package is installed. init must run before a local speak, because it sets
 * offlineSpeechWrapper. speak stores the request, bundle and listener in fields that the later
 * authentication hooks and streaming callbacks read. On the cloud path, onAuthSuccessed starts the
 * cloud synthesizer with this object as listener and, with auto-play, queues incoming audio on the
 * shared player. The isCloudTts flag, set during speak, steers isSpeaking, cancel and release to
 * the matching backend.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.AudioPlayerSingleton;
import com.hihonor.intelligent.player.AudioTrackPlayer;
import com.hihonor.intelligent.tts.impl.SpeechSynthesizerImpl;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.ConvertUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.util.TtsDataReportUtils;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SpeechSynthesizerWrapper extends RequestWrapper
        implements SpeechSynthesizer, EventListener<SpeechSynthesizerResult>,
        AudioTrackPlayer.Callback {
    private static final String TAG = "SpeechSynthesizerWrapper";

    /**
     * Prefix joined to the access token to form the "x-token" header value in delete.
     */
    private static final String BEARER = "Bearer ";
    /**
     * 1:本地音色。
     */
    private static final int LOCAL_VOICE = 1;
    /**
     * Package name searched for among installed TTS services; finding it lets speak choose the
     * local path.
     */
    private static final String HONOR_TTS_ENGINE = "com.hihonor.aipluginengine";
    /**
     * Threshold in milliseconds: a caller onEvent that takes at least this long logs a warning.
     */
    private static final long CLIENT_EVENT_INTERVAL = 2000L;
    /**
     * Threshold in milliseconds between consecutive cloud events; a gap at least this long after
     * the first event logs a warning.
     */
    private static final long CLOUD_EVENT_INTERVAL = 3000L;
    /**
     * Bundle key for the caller's id, copied into every result and into JSON error payloads.
     */
    private static final String UTTERANCE_ID = "utteranceId";
    private static final String X_TOKEN = "x-token";
    private static final String ZH_LANG = "zh-CN";
    /**
     * Time of the previous cloud event; 0 means none yet in this stream. onError and onEnd reset
     * it so the first event of the next stream is not flagged as late.
     */
    private long lastEventTime = 0L;
    /**
     * 处理本地tts请求
     */
    private SpeechSynthesizer offlineSpeechWrapper;
    /**
     * Listener from the latest speak call; onEnd sets it to null after sending the final result.
     */
    private EventListener<SpeechSynthesizerResult> speechSynthesizerListener;
    /**
     * Cloud synthesizer, rebuilt on each successful authentication in onAuthSuccessed; null until
     * then, which isCloudTtsSpeaking and cloudTtsCancel check for.
     */
    private com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer speechSynthesizer;
    private VoiceKitConfig sdkConfig;
    /**
     * 是否有本地tts语音能力
     */
    private boolean isExistHonorEngine = false;
    /**
     * Bundle from the latest accepted speak call, read later by the callbacks for the utterance id
     * and the timeout settings.
     */
    private Bundle extraParameters;
    private SpeechSynthesizerRequest speechSynthesizerRequest;
    /**
     * Set only by the four-argument speak; a later three-argument call keeps the previous value.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    /**
     * 音色是否为个人音色
     */
    private boolean isPersonTimbre = false;
    /**
     * Used only by delete and replaced on each delete call; separate from the speak synthesizer.
     */
    private SpeechSynthesizerImpl speechSynthesizeImpl;
    /**
     * 是否走云tts接口
     */
    private volatile boolean isCloudTts;
    /**
     * 默认自动播放
     */
    private boolean isAutoPlay;

    /**
     * Gets the shared player singleton once up front; the returned instance is not kept.
     */
    SpeechSynthesizerWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        AudioPlayerSingleton.getInstance();
    }

    @Override
    public void speak(SpeechSynthesizerRequest speechSynthesizerRequest, Bundle extraParameters,
            EventListener<SpeechSynthesizerResult> speechSynthesizerListener) {
        // All three arguments are required; a null one throws instead of reaching the listener.
        if (speechSynthesizerRequest == null || speechSynthesizerListener == null || extraParameters == null) {
            LogUtil.error(TAG, "speak error,parameter illegal");
            throw new NullPointerException();
        }
        // The listener is stored before the busy check so the rejection goes to this caller. While
        // busy, a new call is accepted only when the personal timbre is active and "isStreamSpeak"
        // is true; for example, a regular voice requested during playback gets error 2.
        this.speechSynthesizerListener = speechSynthesizerListener;
        // 正在播放时，非个人音色或非流式播报，返回不能播放
        if (isSpeaking() && (!isPersonTimbre || !extraParameters.getBoolean("isStreamSpeak", false))) {
            // With an utterance id the error text is a JSON result carrying that id; without one
            // it is plain text.
            if (extraParameters.containsKey(UTTERANCE_ID)) {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                result.setMessage("is speaking now");
                this.speechSynthesizerListener.onError(2, new Gson().toJson(result));
            } else {
                this.speechSynthesizerListener.onError(2, "is speaking now");
            }
            return;
        }
        LogUtil.debug(TAG, "utteranceId :" + extraParameters.getString(UTTERANCE_ID));
        this.extraParameters = extraParameters;
        // Auto-play defaults to true; it decides whether cloud audio goes to the shared player or
        // straight to the listener.
        this.isAutoPlay = extraParameters.getBoolean("auto_play", true);
        // 默认为 0
        int speakerValue = extraParameters.getInt("speaker", 0);
        // 检查此时网络是否可用
        boolean isNetSupport =
                NetworkUtil.isNetworkConnected(VoiceKitContext.getInstance().getContext());
        LogUtil.info(TAG, "isNetSupport : " + isNetSupport);
        // 如果无网情况，speak参数指定了用云端音色的，只能使用本地音色
        if (!isNetSupport && speakerValue > LOCAL_VOICE) {
            // Offline, only speakers 0 and 1 are kept; for example, speaker 3 becomes 0, while
            // speaker 1 passes because LOCAL_VOICE is 1.
            speakerValue = 0;
        }
        // setPerson用来标识speaker（声音编号）
        speechSynthesizerRequest.setPerson(speakerValue);
        this.speechSynthesizerRequest = speechSynthesizerRequest;

        // The local engine is chosen for speaker 0 or 1 when it is installed. userCloud 1 forces
        // cloud only while online, and userCloud -1 forces local, even with no engine, because it
        // is checked last. Example: speaker 0, engine present, userCloud 1, online gives cloud.
        boolean isHonorTts = false;

        // userCloud == -1 强制走本地tts
        int userCloud = extraParameters.getInt("userCloud", 0);
        if (speakerValue <= LOCAL_VOICE && isExistHonorEngine) {
            isHonorTts = true;
        }
        if (userCloud == 1 && isNetSupport) {
            isHonorTts = false;
        }
        if (userCloud == -1) {
            isHonorTts = true;
        }
        LogUtil.info(TAG, "isHonorTts:" + isHonorTts);
        if (isHonorTts) {
            // The local engine is initialised on each speak. Success sets the local flag and
            // speaks with the stored focus listener; failure reports and falls back to cloud, so
            // isCloudTts is only settled inside this callback.
            offlineSpeechWrapper.init(VoiceKitContext.getInstance().getContext(),
                    status -> {
                        LogUtil.debug(TAG, "init status:" + status);
                        if (status == TextToSpeech.SUCCESS) {
                            isCloudTts = false;
                            // 本地TTS引擎初始化成功，走本地处理
                            offlineSpeechWrapper.speak(speechSynthesizerRequest, extraParameters,
                                    this.speechSynthesizerListener,
                                    audioFocusChangeListener);
                        } else {
                            // 开启云分支标记
                            isCloudTts = true;
                            // 上报
                            report(speechSynthesizerRequest, extraParameters);
                            // 再默认走线上
                            authAsync();
                        }
                    }, isPersonTimbre);
        } else {
            // 开启云分支标记
            isCloudTts = true;
            // Cloud path: report the request, then authenticate; synthesis continues in
            // onAuthSuccessed or onAuthFailed.
            report(speechSynthesizerRequest, extraParameters);
            authAsync();
        }
    }

    @Override
    public void speak(SpeechSynthesizerRequest speechSynthesizerRequest, Bundle extraParameters,
            EventListener<SpeechSynthesizerResult> speechSynthesizerListener,
            AudioManager.OnAudioFocusChangeListener audioFocusChangeListener) {
        // Stored before delegating so both the local and the cloud path can register it.
        this.audioFocusChangeListener = audioFocusChangeListener;
        speak(speechSynthesizerRequest, extraParameters, speechSynthesizerListener);
    }

    private void report(SpeechSynthesizerRequest speechSynthesizerRequest, Bundle extraParameters) {
        // Only non-empty text is reported. sessionId is the utterance id or a random UUID, and
        // isPersonalTts 0 and isCloud 1 are fixed because this runs only on cloud branches.
        String textContent = speechSynthesizerRequest.getText();
        if (!TextUtils.isEmpty(textContent)) {
            TtsDataReportUtils ttsDataReportUtils = TtsDataReportUtils.getInstance();
            LinkedHashMap<String, Object> params =
                    ttsDataReportUtils.displayMaps(VoiceKitContext.getInstance().getContext());
            params.put("sessionId",
                    extraParameters.getString(UTTERANCE_ID, UUID.randomUUID().toString()));
            // 1 代表个人音色，0代表非个人音色
            params.put("isPersonalTts", 0);
            params.put("toneName", null);
            params.put("speaker", extraParameters.getInt("speaker", 0));
            params.put("isStreamSpeak", extraParameters.getBoolean("isStreamSpeak", false) ? 1 : 0);
            params.put("isCloud", 1);
            params.put("language", speechSynthesizerRequest.getLanguage());
            params.put("text", textContent);
            ttsDataReportUtils.reportEvent(params);
        }
    }

    /**
     * 判断是否有tts语音能力
     * 返回true代表有
     */
    private boolean isExistHonorEngine() {
        // Probed on every init, so installing or removing the engine is seen at the next init.
        List<String> installedTtsEngine = getInstalledTtsEngine();
        LogUtil.info(TAG, "installed tts engine:" + installedTtsEngine);
        if (installedTtsEngine.contains(HONOR_TTS_ENGINE)) {
            return true;
        }
        return false;
    }

    private List<String> getInstalledTtsEngine() {
        // Queries the package manager for services handling the TTS service intent and collects
        // their package names.
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        List<ResolveInfo> resolveInfos = VoiceKitContext.getInstance().getContext()
                .getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_SERVICES);
        List<String> ttsEnginePackages = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ttsEnginePackages.add(resolveInfo.serviceInfo.packageName);
        }
        return ttsEnginePackages;
    }


    /**
     * Follows the path of the most recent speak; before any speak isCloudTts is false, so the
     * local check applies.
     */
    @Override
    public boolean isSpeaking() {
        // 控制走云，还是走本地
        if (isCloudTts) {
            return isCloudTtsSpeaking();
        } else {
            return isHonorTtsSpeaking();
        }
    }

    @Override
    public void cancel() {
        if (isCloudTts) {
            cloudTtsCancel();
        } else {
            honorTtsCancel();
        }
        // The shared player is released after either backend is cancelled; on the cloud path
        // cloudTtsCancel has already released it once.
        AudioPlayerSingleton.getInstance().release();
    }

    @Override
    public void release() {
        // Local resources are released only when the last path was local; clearing the flag sends
        // later queries to the local branch.
        if (!isCloudTts) {
            honorTtsRelease();
        }
        isCloudTts = false;
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener) {
        this.init(context, listener, false);
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener,
            boolean isDefaultVoicePrint) {
        // 检测是否有本地tts能力
        isExistHonorEngine = isExistHonorEngine();
        // The flag chooses the personal-timbre wrapper when true and the default engine wrapper
        // otherwise, and it also sets isPersonTimbre for the busy check in speak.
        LogUtil.info(TAG, "init: isDefault " + isDefaultVoicePrint);
        isPersonTimbre = isDefaultVoicePrint;
        // When the last speak went to cloud, no wrapper is initialised, the existing
        // offlineSpeechWrapper stays and the listener is not called.
        if (!isCloudTts) {
            if (!isPersonTimbre) {
                LogUtil.info(TAG, "init: HonorTtsSpeechWrapper ");
                offlineSpeechWrapper = HonorTtsSpeechWrapper.getInstance();
                HonorTtsSpeechWrapper.getInstance().init(context, listener, isDefaultVoicePrint);
            } else {
                LogUtil.info(TAG, "init: PersonTtsSpeechWrapper ");
                offlineSpeechWrapper = PersonTtsSpeechWrapper.getInstance();
                PersonTtsSpeechWrapper.getInstance().init(context, listener, isDefaultVoicePrint);
            }
        }
    }

    @Override
    public void delete(Bundle extraParameters, EventListener<ExecuteResult> listener) {
        if (listener == null || extraParameters == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // Reads "id", which is null when absent, and deletes it through a fresh synthesizer after
        // PKI authentication.
        String id = extraParameters.getString("id", null);
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                (VoiceAccessAuthResp resp) -> {
                    if (resp.getCode() == 0) {
                        Map<String, String> headers = resp.getRequestHeaders();
                        // The access token is added as a Bearer value to the headers returned by
                        // authentication.
                        headers.put(X_TOKEN, BEARER + resp.getAccessToken());
                        RequestParams requestParams = new RequestParams();
                        requestParams.setEndpoint(sdkConfig.getEndpoint());
                        requestParams.setHeaders(headers);
                        // 使用pki认证方式
                        speechSynthesizeImpl = new SpeechSynthesizerImpl(requestParams);
                        speechSynthesizeImpl.delete(id, new EventListener<ExecuteResult>() {
                            @Override
                            public void onEvent(ExecuteResult result) {
                                listener.onEvent(result);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                LogUtil.error(TAG,
                                        String.format(Locale.ROOT, "error code: %s , %s",
                                                errorCode, message));
                                listener.onError(errorCode, message);
                            }
                        });
                    } else {
                        String errorMessage =
                                String.format(Locale.ROOT, "request token error: %s",
                                        resp.getDesc());
                        LogUtil.error(TAG, errorMessage);
                        // Authentication failures reach the listener as error code 3, while
                        // synthesis errors pass their own code through.
                        listener.onError(3, errorMessage);
                    }
                });
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        // If the network dropped between speak and authentication, this reports an error to the
        // listener and returns.
        if (!NetworkUtil.isNetworkConnected(VoiceKitContext.getInstance().getContext())) {
            LogUtil.info(TAG, "isConnected: " + false);
            onError(2, "network is not connected");
            return;
        }
        // A new synthesizer is built with the endpoint and the authenticated headers, with this
        // object as its listener so chunks arrive in onEvent.
        RequestParams requestParams = new RequestParams();
        requestParams.setEndpoint(sdkConfig.getEndpoint());
        requestParams.setHeaders(headers);
        speechSynthesizer = new SpeechSynthesizerImpl(requestParams);
        LogUtil.info(TAG, "person: " + speechSynthesizerRequest.getPerson());
        Map<String, String> customParams = getMapFromBundle(extraParameters);
        speechSynthesizer.speak(speechSynthesizerRequest, customParams, this);
        // With auto-play, the focus listener, if any, is registered first, then the player starts
        // with this object as callback and plays the audio added in onEvent.
        if (isAutoPlay) {
            if (audioFocusChangeListener != null) {
                AudioPlayerSingleton.getInstance()
                        .registerAudioFocusListener(audioFocusChangeListener);
            }
            AudioPlayerSingleton.getInstance().play(extraParameters, this);
        }
    }

    private Map<String, String> getMapFromBundle(Bundle extraParameters) {
        // Returns an empty map unless "dns_timeout" or "connect_timeout" is present; when either
        // is, both entries are set. Defaults are 5000 and 10000, and values outside 1..default
        // fall back to them, e.g. dns "3000" stays "3000" and "8000" becomes "5000".
        Map<String, String> customParams = new HashMap<>();
        // 自定义timeout
        if (extraParameters != null && (extraParameters.containsKey("dns_timeout")
                || extraParameters.containsKey("connect_timeout")
        )) {
            String valueDnsTimeout =
                    ConvertUtil.getStringFromBundle(extraParameters,
                            "dns_timeout");
            String valueConnectTimeout = ConvertUtil.getStringFromBundle(extraParameters,
                    "connect_timeout");
            customParams.put("dns_timeout",
                    getCustomTime(valueDnsTimeout, 5000L));
            customParams.put("connect_timeout",
                    getCustomTime(valueConnectTimeout, 10000L));
        }
        return customParams;
    }

    @Override
    protected void onAuthFailed(Exception e) {
        // Failures report error 2; with an utterance id the message is wrapped in a JSON result
        // carrying it.
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        if (extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            result.setMessage(e.getMessage());
            speechSynthesizerListener.onError(2, new Gson().toJson(result));
        } else {
            speechSynthesizerListener.onError(2, e.getMessage());
        }
    }

    @Override
    public void onEvent(SpeechSynthesizerResult result) {
        EventListener<SpeechSynthesizerResult> wrapperListener = this.speechSynthesizerListener;
        long currentTime = System.currentTimeMillis();
        // A gap of at least 3000 since the previous event is only logged; lastEventTime 0 skips
        // the check for the first chunk.
        if (currentTime - lastEventTime >= CLOUD_EVENT_INTERVAL && lastEventTime != 0) {
            LogUtil.warning(TAG, "cloud onEvent interval time out");
        }
        lastEventTime = currentTime;
        if (isAutoPlay) {
            // With auto-play every chunk's audio is queued, including the final one with code "1".
            // Only non-final results are forwarded, timed against the 2000 threshold; the caller's
            // end comes from onEnd.
            AudioPlayerSingleton.getInstance().add(result.getAudio());
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            if (!"1".equals(result.getCode())) {
                currentTime = System.currentTimeMillis();
                if (wrapperListener != null) {
                    wrapperListener.onEvent(result);
                }
                if (System.currentTimeMillis() - currentTime >= CLIENT_EVENT_INTERVAL) {
                    LogUtil.warning(TAG, "client onEvent interval time out");
                }
            } else {
                // The last audio is in; the player ends once it is played.
                AudioPlayerSingleton.getInstance().finish();
            }
        } else {
            // Without auto-play every result, including the final code "1", goes straight to the
            // listener with the utterance id.
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            wrapperListener.onEvent(result);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        LogUtil.error(TAG,
                String.format(Locale.ROOT, "error code: %s , %s",
                        errorCode, message));
        // The error is wrapped with the utterance id when one exists, then the event timer resets
        // and the player is released to stop playback.
        if (extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            result.setMessage(message);
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onError(errorCode, new Gson().toJson(result));
            }
        } else {
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onError(errorCode, message);
            }
        }
        lastEventTime = 0;
        AudioPlayerSingleton.getInstance().release();
    }

    @Override
    public void onEnd() {
        // Sends a synthetic final result with code "1" and the utterance id. The listener is then
        // cleared, so a repeated onEnd sends nothing.
        EventListener<SpeechSynthesizerResult> wrapperListener = this.speechSynthesizerListener;
        if (wrapperListener != null) {
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            wrapperListener.onEvent(result);
            lastEventTime = 0;
            speechSynthesizerListener = null;
        }
    }


    private String getCustomTime(String customTimeStr, long defaultTime) {
        // Example with default 5000: "0" and "-1" give "5000", "6000" is capped to "5000", and
        // "4000" stays "4000".
        long customTime = ConvertUtil.convertStringToLong(customTimeStr, defaultTime);
        if (customTime <= 0 || customTime > defaultTime) {
            customTime = defaultTime;
            LogUtil.info(TAG, "customTime <= 0 || customTime > defaultTime use default:"
                    + defaultTime);
        }
        return String.valueOf(customTime);
    }

    private boolean isHonorTtsSpeaking() {
        boolean isSpeaking = false;
        // 未初始化时 offlineSpeechWrapper 为 null，所以判空
        if (offlineSpeechWrapper == null) {
            return false;
        }
        isSpeaking = offlineSpeechWrapper.isSpeaking();
        return isSpeaking;
    }

    /**
     * With auto-play, this is true while the shared player reports speaking. Without auto-play,
     * the cloud synthesizer decides.
     */
    private boolean isCloudTtsSpeaking() {
        boolean isSpeaking;
        isSpeaking = AudioPlayerSingleton.getInstance().isSpeaking();
        // With auto-play only the player counts, so a still-streaming synthesizer with an idle
        // player reads as not speaking; without auto-play the synthesizer answers.
        if (isSpeaking || !isAutoPlay) {
            if (isAutoPlay) {
                return true;
            } else {
                if (speechSynthesizer == null) {
                    LogUtil.info(TAG, "isSpeaking speechSynthesizer is null");
                    return false;
                }
                isSpeaking = speechSynthesizer.isSpeaking();
                return isSpeaking;
            }
        }
        return false;
    }

    private void honorTtsCancel() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.cancel();
        }
    }

    private void honorTtsRelease() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.release();
        }
    }

    private void cloudTtsCancel() {
        // The synthesizer exists only after a successful authentication; the player is released
        // either way.
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
        }
        AudioPlayerSingleton.getInstance().release();
    }

}
