package com.hihonor.aipluginengine.voice.interfaces.translation;

import java.util.Map;

/**
 * On-device text translation: init, then language detection.
 */
public interface AiTextTranslation {
    void init(Map<String, String> para, AiTranslationListener listener);

    void detect(Map<String, String> para, AiDetectListener listener);

    void destroy();
}
