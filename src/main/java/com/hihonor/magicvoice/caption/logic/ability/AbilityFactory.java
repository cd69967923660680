/*
 * Chooses and initialises the recognition engine for a caption session from its parameters, the
 * network state, one stored setting and the metadata of an installed engine package.
 * createAsrAbility walks a decision tree: an offline path when local use is asked for or the
 * network is down, and an online path otherwise. Each branch calls init on the chosen ability with
 * the same callback before returning it. When no usable engine fits, it returns a stub whose init
 * reports NO_NET and whose other methods only log. A missing callback is replaced by one that only
 * logs, so abilities always have something to call.
 */
package com.hihonor.magicvoice.caption.logic.ability;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.ability.cloud.asr.AsrAbility;
import com.hihonor.magicvoice.caption.logic.ability.cloud.translate.SpeechTranslationAbility;
import com.hihonor.magicvoice.caption.logic.ability.local.LocalAsrAbility;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;
import com.hihonor.magicvoice.caption.logic.face2face.TranslateAsrAbility;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Asr封装类工厂方法
 */
public class AbilityFactory {
    private static final String TAG = "AsrAbilityFactory";

    private static final String MAGIC_AIPLUGIN_ENGINE_NAME = "com.hihonor.aipluginengine";

    private AbilityFactory() {
    }

    /**
     * 创建对应的识别logic
     *
     * @param params       asr参数对象
     * @param abilityCallback 回调函数
     * @return AbilityInterface
     */
    public static AbilityInterface createAsrAbility(CaptionParams params, AbilityCallback abilityCallback) {
        // The context from the shared IAssistantConfig instance serves both the network checks and
        // the "dialogue_bilingualism" lookup.
        Context context = IAssistantConfig.getInstance().getAppContext();
        AbilityCallback callback = abilityCallback == null ? createPseudoCallback() : abilityCallback;
        if (abilityCallback == null) {
            MvLog.warn(TAG, "encounter null AsrAbilityCallback, will use default pseudo instead");
        }

        // The offline path runs only with non-null params; for example, isUseLocal false but no
        // network still enters it.
        if (params != null && (params.isUseLocal() || !NetworkUtil.isNetworkAvailable(context))) {
            // If the engine package does not advertise local ASR, the stub is returned already
            // initialised, so the caller has received NO_NET by the time this returns.
            if (!isSupportASR()) {
                MvLog.warn(TAG, "network is unavailable and not support local asr");
                AbilityInterface ability = createAbilityInterface(callback);
                ability.init(params, callback);
                return ability;
            }

            AbilityInterface ability;
            // Microphone (dialogue) input goes to the local engine only when the stored
            // "dialogue_bilingualism" setting is false; bilingual dialogue has no local engine
            // here and gets the stub.
            if (params.getCaptionAudioSource() == CaptionAudioSource.MIC) {
                // 是否支持双语
                if (!CaptionKeyUtils.getBoolean(context, "dialogue_bilingualism", false)) {
                    MvLog.warn(TAG, "network is unavailable, will use local asr and tts ability");
                    ability = new LocalAsrAbility();
                } else {
                    MvLog.warn(TAG, "network is unavailable, dialog translate");
                    ability = createAbilityInterface(callback);
                }
            } else {
                // Local subtitles cover only plain Chinese: srcLang exactly "zh-CN" with
                // translation switch 0. Example: "en-US" with switch 0 makes isRawAsr false and
                // yields the stub, which reports NO_NET on init.
                boolean isRawAsr = TextUtils.equals(params.getSrcLang(),
                    "zh-CN") && params.getTranslateChineseSwitchOff() == 0;
                if (isRawAsr) {
                    MvLog.info(TAG, "subtitle in zh, create LocalAsrAbility");
                    ability = new LocalAsrAbility();
                } else {
                    // 字幕 除中文以外的语言
                    MvLog.warn(TAG, "network is unavailable, subtitle in other");
                    ability = createAbilityInterface(callback);
                }
            }
            ability.init(params, callback);
            return ability;
        }

        AbilityInterface ability;
        // The network is checked again; if it went down since the first check, the stub is used
        // instead of an online engine.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Online, bilingual dialogue uses TranslateAsrAbility and other dialogue plain
            // AsrAbility; subtitles use AsrAbility when the translation switch is 0 and
            // SpeechTranslationAbility for any other value.
            if (params.getCaptionAudioSource() == CaptionAudioSource.MIC) {
                // 是否支持双语
                if (CaptionKeyUtils.getBoolean(context, "dialogue_bilingualism", false)) {
                    MvLog.info(TAG, "create translateAsrAbility");
                    ability = new TranslateAsrAbility();
                } else {
                    MvLog.info(TAG, "dialog, create wssAsrAbility");
                    ability = new AsrAbility();
                }
            } else {
                if (params.getTranslateChineseSwitchOff() == 0) {
                    // 字幕关闭中文翻译
                    MvLog.info(TAG, "subtitle, create wssAsrAbility");
                    ability = new AsrAbility();
                } else {
                    MvLog.info(TAG, "create speechTranslationAbility");
                    ability = new SpeechTranslationAbility();
                }
            }
        } else {
            MvLog.info(TAG, "unknown createAbilityInterface");
            ability = createAbilityInterface(callback);
        }

        ability.init(params, callback);

        return ability;
    }

    // 用于网络断开引擎引擎初始化失败与提示
    private static AbilityInterface createAbilityInterface(AbilityCallback inAbilityCallback) {
        return new AbilityInterface() {
            @Override
            public void init(CaptionParams atomicParams, AbilityCallback abilityCallback) {
                inAbilityCallback.onError(AbilityCallback.ErrorType.NO_NET, "network is unavailable, init failed");
            }

            @Override
            public void destroy() {
                MvLog.warn(TAG, "unexpected method call destroy");
            }

            @Override
            public void prepareRecognize(Intent intent) {
                MvLog.warn(TAG, "unexpected method call prepareRecognize");
            }

            @Override
            public void recognize(byte[] bytes) {
                MvLog.warn(TAG, "unexpected method call recognize");
            }

            @Override
            public void cancelRecognize() {
                MvLog.warn(TAG, "unexpected method call cancelRecognize");
            }
        };

    }

    /**
     * Placeholder callback that logs each call at error level, except onTranslateResult, which
     * does nothing.
     */
    private static AbilityCallback createPseudoCallback() {
        return new AbilityCallback() {
            @Override
            public void onInit() {
                MvLog.error(TAG, "unexpected method call onInit");
            }

            @Override
            public void onPartialResult(String text, String translateText, int audioSource) {
                MvLog.error(TAG, "unexpected method call onPartialResult");
            }

            @Override
            public void onResult(String text, String translateText, int audioSource) {
                MvLog.error(TAG, "unexpected method call onResult");
            }

            @Override
            public void onError(ErrorType type, String service) {
                MvLog.error(TAG, "unexpected method call onError");
            }

            @Override
            public void onTranslateResult(String sourceText, String targetText, String transceive, boolean isFinal) {
                // 此兜底逻辑不做任何处理，只做防止crash
            }
        };
    }

    /**
     * Local ASR counts as supported only when the engine package's metadata has an
     * "asr_support_scence" string containing "commonasr"; a missing package, missing metadata or a
     * missing key each give false.
     */
    private static boolean isSupportASR() {
        MvLog.info(TAG, "isSupportASR");
        boolean isSupportLocal = false;
        try {
            IAssistantConfig config = IAssistantConfig.getInstance();
            PackageManager packageManager = config.getAppContext().getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(MAGIC_AIPLUGIN_ENGINE_NAME,
                PackageManager.GET_META_DATA);
            String scene = info.metaData == null ? null : info.metaData.getString("asr_support_scence");
            if (scene != null && scene.contains("commonasr")) {
                isSupportLocal = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "isSupportASR onError " + e.getMessage());
            isSupportLocal = false;
        }
        return isSupportLocal;
    }
}
