package com.hihonor.magicvoice.wakeup.oneshot.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Speech one-shot: after the wake phrase ends, the next 40 ms buffers decide whether the
 * user went on speaking (the command follows in one breath) or stayed silent (a plain wakeup).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechOneShotUtilsTest {
    private static final int BUFFER = 1280;

    @Test
    public void speechAfterThePhraseIsOneShotSilenceIsNot() {
        assertEquals(SpeechOneShotUtils.SpeechOneShotState.ENABLE, decide(tone(8000), tone(8000)));
        assertEquals(SpeechOneShotUtils.SpeechOneShotState.DISNABLE, decide(new byte[BUFFER], new byte[BUFFER]));
        // a pause right after the phrase, then the command within the two seconds
        assertEquals(SpeechOneShotUtils.SpeechOneShotState.ENABLE, decide(new byte[BUFFER], tone(8000)));
    }

    /**
     * Quiet audio with one loud sample is raised to the average volume; the loud sample stops at
     * the top of the 16-bit range.
     */
    @Test
    public void volumeNormClipsALoudSample() {
        byte[] pcm = new byte[2000];
        pcm[0] = (byte) 30000;
        pcm[1] = (byte) (30000 >> 8);
        SpeechOneShotVad.getInstance().volumeNorm(pcm);
        assertEquals(Short.MAX_VALUE, ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).getShort(0));
    }

    /**
     * A silent buffer gives no volume to scale to, so the proportion set before it stays: audio
     * already at the average volume is heard unchanged.
     */
    @Test
    public void silentVolumeNormKeepsTheProportion() {
        SpeechOneShotVad vad = SpeechOneShotVad.getInstance();
        byte[] average = new byte[BUFFER];
        for (int i = 0; i < BUFFER; i += 2) {
            average[i] = (byte) 140;
        }
        vad.volumeNorm(average);
        vad.volumeNorm(new byte[BUFFER]);
        byte[] speech = tone(8000);
        assertTrue(vad.isFrameActiveWithNorm(speech, 0));
        assertArrayEquals(tone(8000), speech);
    }

    /**
     * The phrase ends at frame 2; then the first buffer after it, then 20 more.
     */
    private static SpeechOneShotUtils.SpeechOneShotState decide(byte[] first, byte[] rest) {
        SpeechOneShotUtils utils = new SpeechOneShotUtils();
        utils.setWakeupPhraseAudioEnd(2);
        utils.handleSpeechOneShotAudio(tone(8000));
        utils.handleSpeechOneShotAudio(first);
        for (int i = 0; i < 20; i++) {
            utils.handleSpeechOneShotAudio(rest);
        }
        return utils.getSpeechOneShotState();
    }

    /**
     * 16 kHz 16-bit mono, a 300 Hz voiced sound.
     */
    private static byte[] tone(int amplitude) {
        byte[] pcm = new byte[BUFFER];
        for (int i = 0; i < BUFFER / 2; i++) {
            int sample = (int) (amplitude * Math.sin(2 * Math.PI * 300 * i / 16000.0));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }
}
