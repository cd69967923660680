// Part of the on-device AI engine stand-in (another app): the audio its TTS engines "synthesise" is silence,
// sized to the text, since no synthesis engine is here.
package com.hihonor.aipluginengine.plugin;

final class SilentPcm {
    private static final int MS_PER_CHAR = 150;

    private SilentPcm() {
    }

    /**
     * 16-bit mono silence of MS_PER_CHAR per character of the text.
     *
     * @param text text
     * @param sampleRate samples per second
     * @return PCM bytes
     */
    static byte[] forText(String text, int sampleRate) {
        int chars = text == null ? 0 : text.codePointCount(0, text.length());
        long samples = (long) sampleRate * MS_PER_CHAR * Math.max(chars, 1) / 1000L;
        return new byte[(int) (samples * 2)];
    }
}
