package com.hihonor.voiceaccess.utils.encrypt;

import com.hihonor.intellianalytics.utils.encrypt.IntelligentEncrypt;

/**
 * Signing of the voice access AK/SK auth request: the unified access signing.
 */
public final class VoiceEncrypt extends IntelligentEncrypt {
    private VoiceEncrypt() {
    }
}
