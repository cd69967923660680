/*
 * Turns subtitle text into speech through a VoiceKit SpeechSynthesizer and passes the produced
 * audio to HnAiCallPlayer. init() must run first: it creates the synthesizer, then initializes the
 * engine with the tone chosen by the stored "caption_tts_tone" index. startTts must run before
 * translateToVoice, because the speak callback uses the player that startTts fetches. A change to
 * the stored tone index or tone name re-runs engine init. Init failures are reported, and if the
 * registered listener asks for a retry, the failure is remembered so that a later success can be
 * reported as a recovery.
 */
package com.hihonor.magicvoice.aicall;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.CustomTtsUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.PhoneStateChangeManager;

import java.util.Arrays;
import java.util.List;

/**
 * HnAiCallTtsManager
 */
public class HnAiCallTtsManager {
    private static final String TAG = "HiAiCallTtsManager";

    private static final String TTS_TONE_NAME = "toneName";

    private static final String TTS_TONE_PARAM = "speaker";

    private static final int DEFAULT_TIMBRE_TYPE = 0;

    /**
     * Single shared instance, created by the first getInstance call. That call's context is kept,
     * and later contexts are ignored.
     */
    private static HnAiCallTtsManager sHnAiCallTtsManager;

    private final Context mContext;

    private SpeechSynthesizer mSpeechSynthesizer;

    private int mSpeechToneType = DEFAULT_TIMBRE_TYPE;

    private HnAiCallPlayer mHnAiCallPlayer;

    private HnAiCallResultListener mHnAiCallResultListener;

    /**
     * Set when a failed init was followed by a retry request, and cleared after the next
     * successful init. mPreErrorCode holds that failure's code.
     */
    private boolean mIsRetryInit = false;

    private int mPreErrorCode;

    private HnAiCallTtsManager(Context context) {
        mContext = context;
    }

    /**
     * Description: getInstance
     *
     * @param context The context.
     * @return HnAiCallTtsManager,
     */
    public static HnAiCallTtsManager getInstance(Context context) {
        if (sHnAiCallTtsManager == null) {
            sHnAiCallTtsManager = new HnAiCallTtsManager(context);
        }
        return sHnAiCallTtsManager;
    }

    /**
     * Description: init
     */
    public void init() {
        initVoiceKit();
        initTtsEngine();
    }

    private void initTtsEngine() {
        MvLog.info(TAG, "initTtsEngine");
        // Does nothing until initVoiceKit has created the synthesizer.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.init(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        MvLog.info(TAG, "initTtsEngine successfully.");
                        if (mIsRetryInit) {
                            // A success that follows a retried failure is reported as type 3 with
                            // the earlier error code.
                            HnAiCallStatisticalHelper.reportSubtitleRunError(mContext, 3, mPreErrorCode);
                            mIsRetryInit = false;
                        }
                    } else {
                        MvLog.error(TAG, "initTtsEngine failed");
                        // The status is mapped into a 2000-based error code. For example,
                        // TextToSpeech.ERROR (-1) becomes 2001.
                        int errorCode = 2000 - status;
                        HnAiCallStatisticalHelper.reportSubtitleRunError(mContext, 2, errorCode);
                        // The failure is remembered for recovery reporting only when the listener
                        // returns true.
                        if (mHnAiCallResultListener != null && mHnAiCallResultListener.notifyErrorCodeAndRetry(
                                errorCode)) {
                            mIsRetryInit = true;
                            mPreErrorCode = errorCode;
                        }
                    }
                }
            }, isFeaturedVoices());
        }
    }

    /**
     * Description: Judging featured Voices
     *
     * @return isFeaturedVoices
     */
    public boolean isFeaturedVoices() {
        // Rereads the stored tone index and caches it. Indexes above 1 count as featured voices: 0
        // and 1 are standard, and 2 is featured.
        mSpeechToneType = PlatformAppMgr.Storage.APP_SHARE.getInt("caption_tts_tone", DEFAULT_TIMBRE_TYPE);
        MvLog.debug(TAG, "mSpeechToneType = " + mSpeechToneType);
        boolean isFeaturedVoices = false;
        if (mSpeechToneType > 1) {
            isFeaturedVoices = true;
        }
        return isFeaturedVoices;
    }

    private void initVoiceKit() {
        MvLog.info(TAG, "initVoiceKit");
        VoiceKit.getInstance().init(IAssistantConfig.getInstance().getAppContext(), new Bundle(),
                (code, message) -> MvLog.debug(TAG, "init, code " + code + " and " + message));
        // The synthesizer is created right after VoiceKit init is requested, using an empty
        // bundle.
        mSpeechSynthesizer = VoiceKit.getInstance().createSpeechSynthesizer(new Bundle());
    }

    /**
     * Description: start Tts
     */
    public void startTts() {
        // The player is fetched here, and translateToVoice's callback relies on it being set.
        mHnAiCallPlayer = HnAiCallPlayer.getInstance(mContext);
        mHnAiCallPlayer.initAudioParameter();
    }

    /**
     * Description: translate ToVoice
     *
     * @param text The text.
     */
    public void translateToVoice(String text) {
        if (mSpeechSynthesizer == null) {
            MvLog.error(TAG, "mSpeechSynthesizer is null");
            return;
        }
        // If the stored tone index differs from the cached one, the engine is re-initialized
        // before speaking, and the cache is then updated.
        if (mSpeechToneType != PlatformAppMgr.Storage.APP_SHARE.getInt("caption_tts_tone",
                DEFAULT_TIMBRE_TYPE)) {
            initTtsEngine();
        }
        mSpeechToneType = PlatformAppMgr.Storage.APP_SHARE.getInt("caption_tts_tone", DEFAULT_TIMBRE_TYPE);
        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        // Volume is zero in both the request and the extras, and the audio is delivered to the
        // player through the callback.
        request.setVolume(0);
        request.setText(text);
        request.setPerson(mSpeechToneType);
        Bundle extra = new Bundle();
        extra.putFloat("volume", 0.0f);
        extra.putInt("streamType", 0);
        extra.putString(TTS_TONE_NAME, getToneName());
        extra.putBoolean("isStreamSpeak", true);
        extra.putBoolean("isStart", true);
        // Featured voices send speaker 0 and rely on the tone name. Other voices send the tone
        // index as the speaker.
        if (isFeaturedVoices()) {
            extra.putInt(TTS_TONE_PARAM, 0);
        } else {
            extra.putInt(TTS_TONE_PARAM, mSpeechToneType);
        }
        // Automatic playback is turned off while the phone is busy.
        if (PhoneStateChangeManager.getInstance().isPhoneBusy()) {
            extra.putBoolean("auto_play", false);
        } else {
            extra.putBoolean("auto_play", true);
        }
        mSpeechSynthesizer.speak(request, extra, new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult event) {
                if (event != null) {
                    // The audio of each non-null event is forwarded to the player. onError ignores
                    // errors.
                    mHnAiCallPlayer.handleTtsData(event.getAudio());
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
            }
        });
    }

    /**
     * Reads the stored tone index and name, defaulting the name to the first entry of the speaker
     * array. For featured voices, it calls getIndexToCheck on a new fragment. It then rereads the
     * stored name and re-initializes the engine when the name differs from the one read before.
     * The reread name is returned.
     */
    private String getToneName() {
        List<String> ttsTonesTemp = CustomTtsUtil.queryCustomTts(mContext,
                "content://com.hihonor.aipluginengine.personaltts.provider/feature");
        List<String> fillTones = Arrays.asList(
                mContext.getResources().getStringArray(R.array.caption_tts_engine_speakers));
        int selectedIndex = DEFAULT_TIMBRE_TYPE;
        String selectedName = fillTones.get(0);
        selectedIndex = PlatformAppMgr.Storage.APP_SHARE.getInt("caption_tts_tone", selectedIndex);
        selectedName = PlatformAppMgr.Storage.APP_SP.getString("caption_tone_name", selectedName);

        if (isFeaturedVoices()) {
            new HnAiCallFeaturedVoicesFragment().getIndexToCheck(selectedIndex, selectedName, ttsTonesTemp);
        }
        String toneName = PlatformAppMgr.Storage.APP_SP.getString("caption_tone_name", fillTones.get(0));
        if (!selectedName.equals(toneName)) {
            initTtsEngine();
        }
        MvLog.info(TAG, "selectedName = " + selectedName + " , toneName = " + toneName);
        return toneName;
    }

    /**
     * Description: stop TtsSpeaking
     */
    public void stopTtsSpeaking() {
        if (mSpeechSynthesizer == null) {
            return;
        }
        mSpeechSynthesizer.cancel();
    }

    /**
     * Description: deinit Tts
     */
    public void deinitTts() {
        // The engine is released first, then the player's audio track is stopped and released, and
        // its audio parameters are restored.
        deinitTtsEngine();
        deinitAiCallPlayer();
    }

    private void deinitTtsEngine() {
        if (mSpeechSynthesizer == null) {
            return;
        }
        mSpeechSynthesizer.release();
    }

    /**
     * Description: stop Tts
     */
    public void stopTts() {
        // Only restores the player's audio parameters. The audio track is not released, unlike
        // deinitTts.
        if (mHnAiCallPlayer == null) {
            return;
        }
        mHnAiCallPlayer.restoreAudioParameter();
    }

    private void deinitAiCallPlayer() {
        if (mHnAiCallPlayer == null) {
            return;
        }
        mHnAiCallPlayer.stopAudioTrack();
        mHnAiCallPlayer.releaseAudioTrack();
        mHnAiCallPlayer.restoreAudioParameter();
    }

    /**
     * Description: register ResultListener
     *
     * @param hnAiCallResultListener The hnAiCallResultListener.
     */
    public void registerResultListener(HnAiCallResultListener hnAiCallResultListener) {
        this.mHnAiCallResultListener = hnAiCallResultListener;
    }

    /**
     * Description: Return whether is speaking.
     *
     * @return isSpeaking
     */
    public boolean isSpeaking() {
        MvLog.info(TAG, "enter isSpeaking");
        // Reports not speaking when no synthesizer has been created.
        if (mSpeechSynthesizer != null) {
            return mSpeechSynthesizer.isSpeaking();
        }
        return false;
    }
}
