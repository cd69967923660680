package com.hihonor.intelligent.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phone.PhoneMp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The MP3 decoder of streamed speech: audio that arrives in chunks is decoded to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp3DecoderTest {
    private static final String MP3 = "src/main/assets/voiceguide/yoyo/02.mp3";

    @Test
    public void chunkArrivingLaterIsDecodedToo() throws Exception {
        PhoneMp3.install();
        byte[] mp3 = Files.readAllBytes(Paths.get(MP3));
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        AtomicBoolean finished = new AtomicBoolean();
        Mp3Decoder[] decoders = new Mp3Decoder[1];
        Mp3Decoder decoder = new Mp3Decoder(new Mp3Decoder.Callback() {
            @Override
            public void onDecoded(byte[] buff) {
                pcm.write(buff, 0, buff.length);
            }

            @Override
            public void onFinished() {
                // as the player does at the end of the stream
                finished.set(true);
                decoders[0].release();
            }
        });
        decoders[0] = decoder;

        // the frames after the file's ID3 tag, as the cloud streams them, in two chunks
        int start = 10 + mp3[9];
        int half = (start + mp3.length) / 2;
        decoder.decode(Arrays.copyOfRange(mp3, start, half));
        decoder.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(finished.get());
        decoder.decode(Arrays.copyOfRange(mp3, half, mp3.length));
        decoder.finish();

        assertTrue(Waits.waitIdling(finished::get));
        assertEquals(PhoneMp3.decodeFile(MP3, new int[2]).length * 2, pcm.size());
    }
}
