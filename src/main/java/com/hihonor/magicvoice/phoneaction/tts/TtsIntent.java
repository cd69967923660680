/*
 * Intent extra keys for TTS role and speed, plus two role values; the class cannot be
 * instantiated.
 */
package com.hihonor.magicvoice.phoneaction.tts;

public class TtsIntent {
    public static final String EXT_TTS_ROLE = "role";

    public static final String EXT_TTS_SPEED = "speed";

    public static final String TTS_ROLE_CHILD = "child";

    public static final String TTS_ROLE_DEFAULT = "default";

    private TtsIntent() {
    }
}
