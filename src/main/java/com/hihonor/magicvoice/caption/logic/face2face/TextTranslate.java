/*
 * Translates one recognized sentence between the two languages stored under the
 * dialogue_translation_src and dialogue_translation_dst settings. translate matches the given
 * language against those two settings to pick the direction, then sends the trimmed text to the
 * VoiceKit text translation engine. eventResult merges the returned segments and passes them to
 * the AbilityCallback, with a flag that says which side spoke. detect forwards a
 * language-detection request to the same engine.
 */
package com.hihonor.magicvoice.caption.logic.face2face;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * text translate
 */
public class TextTranslate {
    private static final String TAG = "TextTranslate";
    private static final HashMap<String, String> TRANS_LANGS = new HashMap<>();
    /**
     * Engine handle created in the constructor; translate recreates it when it is null, while
     * detect simply skips the call in that case.
     */
    private TextTranslation textTranslation = null;
    private CaptionParams captionParams;
    private Context mContext = IAssistantConfig.getInstance().getAppContext();
    private AbilityCallback mAbilityCallback;

    // locale tag to translation language code
    static {
        TRANS_LANGS.put("zh-CN", "zh");
        TRANS_LANGS.put("en-GB", "en");
        TRANS_LANGS.put("ja-JP", "ja");
        TRANS_LANGS.put("ko-KR", "ko");
        TRANS_LANGS.put("de-DE", "de");
        TRANS_LANGS.put("fr-FR", "fr");
        TRANS_LANGS.put("it-IT", "it");
        TRANS_LANGS.put("pt-PT", "pt");
        TRANS_LANGS.put("es-ES", "es");
        TRANS_LANGS.put("ru-RU", "ru");
    }

    /**
     * Creates the engine eagerly with an empty Bundle; results and errors from translate are
     * delivered to the callback given here.
     */
    public TextTranslate(AbilityCallback abilityCallback) {

        Bundle initBundle = new Bundle();
        textTranslation = VoiceKit.getInstance().createTextTranslation(initBundle);
        mAbilityCallback = abilityCallback;
    }

    public void detect(String text, EventListener<DetectResult> detectResultEventListener) {
        DetectRequest detectRequest = new DetectRequest();
        Bundle detectParams = new Bundle();
        detectParams.putInt("detect_mode", 0);
        detectRequest.setText(text);
        if (textTranslation != null) {
            textTranslation.detect(detectRequest, detectParams, detectResultEventListener);
        }
    }

    /**
     * translate
     *
     * @param src src
     */
    public void translate(String src, String srcLang) {
        MvLog.info(TAG, "translate");
        // Emptiness is tested before trimming, so whitespace-only text passes this check and is
        // sent to the engine as an empty string.
        if (TextUtils.isEmpty(src)) {
            MvLog.warn(TAG, "src is empty");
            return;
        }
        TextTranslateRequest request = new TextTranslateRequest();
        List<String> lists = new ArrayList<>();
        lists.add(src.trim());
        request.setTexts(lists);
        String source_lang =
            CaptionKeyUtils.getString(mContext, "dialogue_translation_src",
                "zh-CN");
        String dst_lang =
            CaptionKeyUtils.getString(mContext, "dialogue_translation_dst",
                "zh-CN");
        // Example with settings zh-CN and en-GB: srcLang en-GB fails the first test, matches the
        // second, and is translated from en-GB to zh-CN; srcLang ja-JP matches neither and reports
        // BILINGUAL_NO_TARGET without calling the engine. If both settings equal srcLang, the
        // first branch wins.
        if (source_lang.equals(srcLang)) {
            request.setSrcLanguage(srcLang);
            request.setDstLanguage(dst_lang);
        } else if (dst_lang.equals(srcLang)) {
            request.setSrcLanguage(srcLang);
            request.setDstLanguage(source_lang);
        } else {
            MvLog.warn(TAG, "translate srcLang is error");
            mAbilityCallback.onError(AbilityCallback.ErrorType.BILINGUAL_NO_TARGET, "translate srcLang is error");
            return;
        }
        Bundle initBundle = new Bundle();
        if (textTranslation == null) {
            textTranslation = VoiceKit.getInstance().createTextTranslation(initBundle);
        }
        // The call is asynchronous; its outcome arrives on the listener below rather than as a
        // return value.
        textTranslation.translate(request, new Bundle(), new EventListener<TextTranslateResult>() {
            @Override
            public void onEvent(TextTranslateResult iTextTranslatResult) {
                eventResult(iTextTranslatResult);
            }

            @Override
            public void onError(int i, String s) {
                MvLog.error(TAG, "translate, onError : " + i + " msg: " + s);
                // The engine's code and message are only logged; the callback receives a generic
                // service error with a null message.
                mAbilityCallback.onError(AbilityCallback.ErrorType.BILINGUAL_SERVICE_ERROR, null);
            }
        });
    }

    private void eventResult(TextTranslateResult textTranslationResult) {
        // instanceof also fails for null, so a null result is dropped and no callback fires.
        if (textTranslationResult instanceof TextTranslateResult) {
            int length = textTranslationResult.getResult().size();
            String dst = "";
            String src = "";
            String sourceLang = "";
            String realSrcLang = "";
            // Segment texts are concatenated in order, but the two language fields keep only the
            // last segment's values; with an empty list every value stays empty and the callback
            // still fires.
            for (int i = 0; i < length; i++) {
                TextTranslateResult.Result result = textTranslationResult.getResult().get(i);
                dst += result.getDst();
                src += result.getSrc();
                sourceLang = result.getSrcLanguage();
                realSrcLang = result.getDstLanguage();
            }
            // The flag is true only when the result's source language equals the stored source
            // setting, and false for any other value, including an empty one.
            if (CaptionKeyUtils.getString(mContext, "dialogue_translation_src",
                "zh-CN").equals(sourceLang)) {
                mAbilityCallback.onTranslateResult(dst, realSrcLang, src, true);
            } else {
                mAbilityCallback.onTranslateResult(dst, realSrcLang, src, false);
            }

            MvLog.info(TAG, "translate, dstLength: " + dst.length() + " srcLength: " + src.length());
        }
    }
}
