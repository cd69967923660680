// Stand-in for the text translation / language detection split of the on-device AI engine app (another app).
// It has no model: the language of a text is the Unicode script most of its letters belong to.
package com.hihonor.aipluginengine.plugin;

import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.remote.translation.IDetectListener;
import com.hihonor.aipluginengine.voice.remote.translation.ITextTranslation;
import com.hihonor.aipluginengine.voice.remote.translation.ITranslation;
import com.hihonor.aipluginengine.voice.remote.translation.ITranslationListener;
import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;

import java.util.HashMap;
import java.util.Map;

class TranslationEngine extends ITranslation.Stub {
    private static final int ERROR_NO_TEXT = 2001;

    @Override
    public ITextTranslation createTextTranslation() {
        return new ITextTranslation.Stub() {
            @Override
            public void init(Map params, ITranslationListener listener) throws RemoteException {
                if (listener != null) {
                    listener.onInited();
                }
            }

            @Override
            public void detect(Map params, IDetectListener listener) throws RemoteException {
                Object text = params == null ? null : params.get("text");
                if (!(text instanceof String) || ((String) text).isEmpty()) {
                    listener.onDetectError(ERROR_NO_TEXT, "text is empty");
                    return;
                }
                detectScript((String) text, listener);
            }

            @Override
            public void destroy() {
            }
        };
    }

    private static void detectScript(String text, IDetectListener listener) throws RemoteException {
        Map<String, Integer> counts = new HashMap<>();
        int letters = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            letters++;
            counts.merge(language(Character.UnicodeScript.of(cp)), 1, Integer::sum);
        }
        String best = "unknown";
        int bestCount = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }
        listener.onDetectResult(new TextDetectResult(best, letters == 0 ? 0f : bestCount / (float) letters));
    }

    private static String language(Character.UnicodeScript script) {
        switch (script) {
            case HAN:
                return "zh";
            case HIRAGANA:
            case KATAKANA:
                return "ja";
            case HANGUL:
                return "ko";
            case CYRILLIC:
                return "ru";
            case ARABIC:
                return "ar";
            case THAI:
                return "th";
            case LATIN:
                return "en";
            default:
                return "unknown";
        }
    }
}
