/*
 * Speaks assistant replies through a VoiceKit speech synthesizer, except that the plain OK reply
 * with the default speaker is played from a bundled audio clip through GuideMediaManager.
 * textToSpeak builds a Bundle from the intent extras, the stored tone choice, the translate state
 * and the current Bluetooth route. It then picks one of the two players and records the choice in
 * isPlayByPlugin, so isSpeaking asks the matching one. Both paths report start, completion and
 * errors to the TtsListenerInterface given at construction, and cancel and destroy stop whichever
 * players exist.
 */
package com.hihonor.magicvoice.phoneaction.tts.local;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.tts.BaseTtsAbility;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.media.MediaManagerListener;
import com.hihonor.magicvoice.voiceui.util.StreamTtsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * TtsAbility Implementation
 */
public class LocalTtsAbility extends BaseTtsAbility {
    private static final String TAG = "LocalTtsAbility";

    /**
     * Fallback stream type for the media path, used when the bundle has no "stream_type" or holds
     * one that does not parse.
     */
    private static final int STREAM_TYPE_TTS = 9;

    /**
     * Synthesizer result code for a finished utterance; code "0" is treated as the start.
     */
    private static final String TTS_END = "1";

    /**
     * Asset path that speak plays instead of synthesising the reply.
     */
    private static final String KEY_OK_MEDIA_NAME = "hotreply/haode.mp3";

    private static final String REPLY_OK = "好的";

    /**
     * Same reply with a trailing full stop; either form selects the media path.
     */
    private static final String REPLY_OK_1 = "好的。";

    private static final int KEY_YUN_XIA = 2;

    private static final int KEY_YUN_XI = 5;

    private static final int KEY_XIAO_SHUANG = 3;

    private static final int KEY_XIAO_XIAO = 6;

    private static final int KEY_XIAO_HAN = 4;

    private static final int VALUE_YUN_XI = 102;

    private static final int VALUE_XIAO_SHUANG = 107;

    private static final int VALUE_XIAO_XIAO = 0;

    private static final int VALUE_YUN_XIA = 108;

    private static final int VALUE_XIAO_HAN = 103;

    /**
     * Maps a stored speaker value above 1 to the speaker id sent to the synthesizer. Example: 5
     * becomes 102, while an unmapped 7 becomes 0 through getOrDefault in createBundle.
     */
    private static final Map<Integer, Integer> PERSON_MAPS = new HashMap<Integer, Integer>() {
        {
            put(KEY_YUN_XIA, VALUE_YUN_XIA);
            put(KEY_YUN_XI, VALUE_YUN_XI);
            put(KEY_XIAO_XIAO, VALUE_XIAO_XIAO);
            put(KEY_XIAO_SHUANG, VALUE_XIAO_SHUANG);
            put(KEY_XIAO_HAN, VALUE_XIAO_HAN);
        }
    };

    private Context context;
    private SpeechSynthesizer mSpeech;

    private TtsListenerInterface ttsListener;

    private GuideMediaManager mediaManager;

    /**
     * True when the last utterance went to the synthesizer and false when it went to the media
     * manager.
     */
    private boolean isPlayByPlugin;

    public LocalTtsAbility(Context context, TtsListenerInterface ttsListener) {
        MvLog.info(TAG, "tts init");
        this.context = context;
        this.ttsListener = ttsListener;
        // The init result callback ignores its code and message; the synthesizer is created
        // straight after.
        VoiceKit.getInstance().init(this.context, null, (code, msg) -> {});
        mSpeech = VoiceKit.getInstance().createSpeechSynthesizer(null);
    }

    @Override
    protected void initTts(boolean isFieldPhone) {
        // Only status 0 reaches ttsListener.onInit; any other status produces no callback.
        mSpeech.init(context, status -> {
            if (status == 0) {
                MvLog.info(TAG, "tts init success");
                ttsListener.onInit();
            }
        }, isFieldPhone);
    }

    @Override
    protected void prepare() {
        MvLog.info(TAG, "tts prepare");
    }

    /**
     * Checks MemoryCache first and clears the entry when it matches, so a cached translate flag
     * applies to one call only; the intent extra is left in place and keeps matching.
     */
    private boolean isFromTranslateType(Intent intent) {
        MvLog.debug(TAG, "isFromTranslateType()");
        String memoryCache = MemoryCache.get("actionType", null);
        MvLog.debug(TAG, "memoryCache = " + memoryCache);
        if ("translate".equals(memoryCache)) {
            MemoryCache.put("actionType", null);
            return true;
        }
        if (intent != null) {
            String actionType = intent.getStringExtra("actionType");
            MvLog.debug(TAG, "actionType = " + actionType);
            if ("translate".equals(actionType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void textToSpeak(final String text, final String inUtteranceId, Intent intent) {
        // Set before the null check and switched to false only on the media path.
        isPlayByPlugin = true;
        MvLog.debug(TAG, "tts textToSpeak: voice kit speak " + text.length() + ", inUtteranceId:" + inUtteranceId);
        if (mSpeech == null) {
            MvLog.error(TAG, "tts not initialized");
            return;
        }

        Bundle bundle = createBundle(inUtteranceId, intent);
        MvLog.info(TAG, "textToSpeak = " + bundle);

        // Already remapped by createBundle: 0 is the default tone, -1 a custom tone, 1 the
        // translate speaker.
        int speaker = bundle.getInt("speaker", 0);

        // Only the exact OK text with speaker 0 uses the clip; a translate request sets speaker 1,
        // so the same text is synthesised instead.
        if (!TextUtils.isEmpty(text) && (REPLY_OK.equals(text) || REPLY_OK_1.equals(text)) && speaker == 0) {
            isPlayByPlugin = false;
            speak(bundle);
            return;
        }

        // Translate requests get dstLanguage here, because handleToneParam wrote it into the
        // intent before the extras were copied.
        String language = bundle.getString("language", "zh-CN");
        MvLog.debug(TAG, "language = " + language);

        SpeechSynthesizerRequest synthesizerRequest = new SpeechSynthesizerRequest();
        synthesizerRequest.setText(text);
        synthesizerRequest.setLanguage(language);
        // A one-element array lets the anonymous listener update the flag, so onTtsStart fires
        // once per request even if several "0" results arrive.
        final boolean[] isStarts = {false};
        mSpeech.speak(synthesizerRequest, bundle, new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult speechResult) {
                if (speechResult != null) {
                    if ("0".equals(speechResult.getCode()) && !isStarts[0]) {
                        MvLog.info(TAG, "textToSpeak onStart" + speechResult.getId());
                        isStarts[0] = true;
                        Optional.ofNullable(ttsListener).ifPresent(tts -> tts.onTtsStart(speechResult.getId()));
                    } else if (TTS_END.equals(speechResult.getCode())) {
                        MvLog.info(TAG, "textToSpeak onEnd" + speechResult.getId());
                        Optional.ofNullable(ttsListener).ifPresent(tts -> tts.onTtsComplete(speechResult.getId()));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                try {
                    // errorMsg is parsed as a SpeechSynthesizerResult to recover the id and
                    // message. Text that is not valid JSON is passed on raw with an empty id, and
                    // a null parse result sends nothing.
                    SpeechSynthesizerResult speechResult = new Gson().fromJson(errorMsg, SpeechSynthesizerResult
                        .class);
                    if (speechResult != null) {
                        MvLog.info(TAG, "textToSpeak onError " + speechResult.getId());
                        ttsListener.onTtsError(errorCode, speechResult.getMessage(), speechResult.getId());
                    }
                } catch (JsonSyntaxException e) {
                    Optional.ofNullable(ttsListener).ifPresent(tts -> tts.onTtsError(errorCode, errorMsg, ""));
                }
            }
        });
    }

    private void speak(Bundle bundle) {
        MvLog.info(TAG, "speak by media player");
        // Comes from the Bluetooth route chosen in createBundle, otherwise from the intent extras,
        // otherwise the fallback.
        String streamTypeString = bundle.getString("stream_type");
        int streamType = getStreamType(streamTypeString);
        LogUtil.debug(TAG, "streamType:" + streamType);

        // Bundle.getString returns the default for a null value, so a null inUtteranceId gets a
        // random UUID here.
        String utteranceId = bundle.getString("utteranceId", UUID.randomUUID().toString());
        LogUtil.debug(TAG, "set utteranceId:" + utteranceId);
        // A new manager is made per call and kept in the field so isSpeaking, cancel and destroy
        // can reach it.
        mediaManager = GuideMediaManager.create(true, streamType);
        mediaManager.setMediaManagerListener(new MediaManagerListener() {
            @Override
            public void onStart() {
                MvLog.info(TAG, "speak onStart: " + utteranceId);
                Optional.ofNullable(ttsListener).ifPresent(tts -> tts.onTtsStart(utteranceId));
            }

            // Stop and completion both report onTtsComplete, so the listener cannot tell them
            // apart.
            @Override
            public void onStop() {
                MvLog.info(TAG, "speak onStop: " + utteranceId);
                Optional.ofNullable(ttsListener).ifPresent(tts -> tts.onTtsComplete(utteranceId));
            }

            @Override
            public void onComplete() {
                MvLog.info(TAG, "speak onComplete: " + utteranceId);
                Optional.ofNullable(ttsListener).ifPresent(tts -> tts.onTtsComplete(utteranceId));
            }

            @Override
            public void onError(int what, int extra) {
                // Playback errors are only logged; the listener gets no callback.
                MvLog.info(TAG, "speak onError: " + utteranceId + " ,message:" + what);
            }
        });
        mediaManager.start(KEY_OK_MEDIA_NAME);
    }

    /**
     * Example: "3" gives 3, while "abc" or null gives STREAM_TYPE_TTS.
     */
    private int getStreamType(String streamTypeString) {
        if (streamTypeString == null) {
            return STREAM_TYPE_TTS;
        }
        int streamType = STREAM_TYPE_TTS;
        try {
            streamType = Integer.parseInt(streamTypeString);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "covert int fail:" + streamTypeString);
        }
        return streamType;
    }

    /**
     * handleToneParam runs first and edits the intent, so its speaker, userCloud and language
     * values arrive through the extras copy.
     */
    private Bundle createBundle(String utteranceId, Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null) {
            handleToneParam(intent, bundle);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bundle.putAll(extras);
            }
        }
        // The recognition session extra is dropped so it is not passed to the synthesizer.
        if (bundle.containsKey("recognize_session")) {
            bundle.remove("recognize_session");
        }
        // SCO takes priority over A2DP, and either overrides any stream_type taken from the
        // intent.
        if (HeadsetScoController.getInstance().isScoConnected()) {
            MvLog.info(TAG, "sco is connected, use voice_call");
            bundle.putString("stream_type", String.valueOf(AudioManager.STREAM_VOICE_CALL));
        } else if (HeadsetScoController.getInstance().isA2dpStream()) {
            MvLog.info(TAG, "a2dp is connected, use music");
            bundle.putString("stream_type", String.valueOf(AudioManager.STREAM_MUSIC));
        } else {
            MvLog.info(TAG, "use default stream");
        }

        bundle.putString("utteranceId", utteranceId);
        bundle.putBoolean("auto_play", true);
        int speaker = bundle.getInt("speaker", 0);
        // Values of 1 or below pass unchanged. Example: tone 3 becomes speaker 107 with userCloud
        // 1.
        if (speaker > 1) {
            bundle.putInt("speaker", PERSON_MAPS.getOrDefault(speaker, 0));
            bundle.putInt("userCloud", 1);
        }
        return bundle;
    }

    /**
     * Writes speaker, userCloud and language into the intent; only toneName goes straight into the
     * bundle.
     */
    private void handleToneParam(Intent intent, Bundle bundle) {
        int toneIndex = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        MvLog.info(TAG, "toneIndex = %s", toneIndex);
        // Example with start index S: a tone of S+2 and three provided tones uses entry 2, but
        // with two tones it falls back to entry 0. Either way speaker becomes -1.
        if (toneIndex >= CustomTtsUtil.getCustomTtsStartIndex()) {
            // 音色编号大于等于个性化tts起始数字
            List<String> providedList = CustomTtsUtil.queryCustomTts(context,
                "content://com.hihonor.aipluginengine.personaltts.provider/feature");
            int customIndex = toneIndex - CustomTtsUtil.getCustomTtsStartIndex();
            if (!CustomTtsUtil.isSupportPersonalTts() || providedList.isEmpty()) {
                MvLog.info(TAG, "no custom tts");
                toneIndex = 0;
            } else {
                if (customIndex < providedList.size()) {
                    bundle.putString("toneName", providedList.get(customIndex));
                } else {
                    bundle.putString("toneName", providedList.get(0));
                    MvLog.info(TAG, "use default tone");
                }
                toneIndex = -1;
            }
        }
        // A custom_speak of 0 forces the default tone, even over a custom tone; a missing extra
        // reads as 2 and changes nothing.
        int streamVoicePlayTts = intent.getIntExtra("custom_speak", 2);
        if (streamVoicePlayTts == 0) {
            toneIndex = 0;
        }
        // Translate overrides any tone choice with speaker 1, userCloud 1 and the cached
        // destination language.
        if (isFromTranslateType(intent)) {
            intent.putExtra("speaker", 1);
            intent.putExtra("userCloud", 1);
            String language = MemoryCache.get("dstLanguage", "zh-CN");
            MvLog.debug(TAG, "dstLanguage = " + language);
            intent.putExtra("language", language);
        } else {
            intent.putExtra("speaker", toneIndex);
        }
    }

    @Override
    protected boolean isSpeaking() {
        MvLog.debug(TAG, "isPlayByPlugin :" + isPlayByPlugin);
        // Only the player chosen by the last textToSpeak is asked; before any call both branches
        // can fall through to false.
        if (isPlayByPlugin) {
            if (mSpeech != null) {
                return mSpeech.isSpeaking();
            }
        } else {
            if (mediaManager != null) {
                return mediaManager.isPlaying();
            }
        }
        return false;
    }

    @Override
    protected void destroy() {
        MvLog.info(TAG, "textToSpeak destroy");
        StreamTtsUtil.resetData();
        if (mSpeech != null) {
            mSpeech.release();
        }
        if (mediaManager != null) {
            mediaManager.stop();
            mediaManager.release();
            mediaManager = null;
        }
    }

    @Override
    protected void cancel() {
        MvLog.info(TAG, "textToSpeak cancel");
        StreamTtsUtil.resetData();
        if (mSpeech != null) {
            mSpeech.cancel();
        }
        if (mediaManager != null) {
            mediaManager.stop();
            mediaManager.release();
            mediaManager = null;
        }
    }

    @Override
    protected void reBindTtsService() {
        // prepare only logs, so rebinding leaves the existing synthesizer untouched.
        prepare();
    }

    @Override
    protected boolean isTtsBind() {
        // Reports only that a synthesizer object exists, not that its initialisation succeeded.
        return mSpeech != null;
    }
}
