package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.logger.LoggerFactoryIntern;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry of the VoiceKit cloud speech SDK: init sets up the device endpoint and gets the cloud token, the
 * create methods hand out the speech objects.
 */
public final class VoiceKit {
    private static final String TAG = "VoiceKit";

    private static final String KEY_MODE = "mode";

    private static final VoiceKit INSTANCE = new VoiceKit();

    private final AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Outcome of init: 0 when the cloud token was obtained, else the auth code, or
     * VoiceKitErrorCode.ERROR_SERVICE_INITIALIZING while an earlier init still runs.
     */
    public interface InitCallback {
        void onResult(int code, String message);
    }

    private VoiceKit() {
    }

    public static VoiceKit getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the context and device endpoint at once, then gets the cloud token in the background.
     *
     * @param context context
     * @param options may carry "mode" (VoiceKitMode)
     * @param callback receives the outcome, may be null
     */
    public void init(Context context, Bundle options, InitCallback callback) {
        if (context == null) {
            LogUtil.error(TAG, "init: context is null");
            return;
        }
        if (!initializing.compareAndSet(false, true)) {
            if (callback != null) {
                callback.onResult(VoiceKitErrorCode.ERROR_SERVICE_INITIALIZING, "initializing");
            }
            return;
        }
        LoggerFactoryImpl.setLoggerFactory(new LoggerFactoryIntern());
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        VoiceKitConfig config = VoiceKitConfig.creator(appContext);
        if (options != null && options.containsKey(KEY_MODE)) {
            config.setMode(options.getInt(KEY_MODE));
        }
        VoiceKitContext.getInstance().initialize(appContext, config);
        AuthUtil.authAsyncByPki(appContext, resp -> {
            initializing.set(false);
            LogUtil.info(TAG, "init auth code " + resp.getCode());
            if (callback != null) {
                callback.onResult(resp.getCode(), resp.getDesc());
            }
        });
    }

    public SpeechSynthesizer createSpeechSynthesizer(Bundle options) {
        return new SpeechSynthesizerWrapper(getConfig());
    }

    public SpeechRecognizer createSpeechRecognizer(Bundle options) {
        return new SpeechRecognizerWrapper(getConfig());
    }

    public SpeechWithDetectRecognizer createSpeechWithDetectRecognizer(Bundle options) {
        return new SpeechWithDetectRecognizerWrapper(getConfig());
    }

    public SpeechTranslation createSpeechTranslation(Bundle options) {
        return new SpeechTranslationWrapper(getConfig());
    }

    public TextTranslation createTextTranslation(Bundle options) {
        return new TextTranslationWrapper(getConfig());
    }

    public PictureTranslation createPictureTranslation(Bundle options) {
        return new PictureTranslationWrapper(getConfig());
    }

    public SpeechOfflineRecognizer createSpeechOfflineRecognizer(Bundle options) {
        return new SpeechOfflineRecognizerWrapper(getConfig());
    }

    private VoiceKitConfig getConfig() {
        VoiceKitConfig config = VoiceKitContext.getInstance().getSdkConfig();
        if (config == null) {
            LogUtil.warning(TAG, "create before init");
        }
        return config;
    }
}
