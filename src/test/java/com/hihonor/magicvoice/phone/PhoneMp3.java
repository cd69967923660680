package com.hihonor.magicvoice.phone;

import android.media.MediaFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The phone's MP3 decoder (MediaCodec "audio/mpeg"), over JLayer: the MP3 bytes queued in each input buffer
 * come out of the matching output buffer as 16-bit PCM of every whole frame they complete, as the stream's
 * channels interleave it. Robolectric's MediaCodec knows no decoder; install registers this one.
 */
public final class PhoneMp3 implements ShadowMediaCodec.CodecConfig.Codec {
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    /** All the bytes of the stream so far. */
    private byte[] data = new byte[0];

    /** How many of them are whole frames handed to the decoder. */
    private int whole;

    private Bitstream bitstream;

    private Decoder decoder;

    /**
     * Registers the decoder for audio/mpeg.
     */
    public static void install() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG,
                new ShadowMediaCodec.CodecConfig(8192, 256 * 1024, new PhoneMp3()));
    }

    /**
     * A whole MP3 file as 16-bit PCM, channels interleaved.
     *
     * @param path the file
     * @param format gets the sample rate and the channel count
     * @return the samples
     */
    public static short[] decodeFile(String path, int[] format) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            Bitstream stream = new Bitstream(in);
            Decoder decoder = new Decoder();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            Header header;
            while ((header = stream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, stream);
                format[0] = samples.getSampleFrequency();
                format[1] = samples.getChannelCount();
                write(samples, pcm);
                stream.closeFrame();
            }
            byte[] bytes = pcm.toByteArray();
            short[] out = new short[bytes.length / 2];
            for (int i = 0; i < out.length; i++) {
                out[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
            }
            return out;
        } catch (JavaLayerException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto,
            int flags) {
        // each configured codec decodes a new stream
        data = new byte[0];
        whole = 0;
        bitstream = null;
        decoder = new Decoder();
    }

    @Override
    public synchronized void process(ByteBuffer in, ByteBuffer out) {
        byte[] more = new byte[in.remaining()];
        in.get(more);
        byte[] all = new byte[data.length + more.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(more, 0, all, data.length, more.length);
        data = all;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int length;
        while ((length = frameLength(whole)) > 0 && whole + length <= data.length) {
            whole += length;
            try {
                if (bitstream == null) {
                    bitstream = new Bitstream(new WholeFrames());
                }
                Header header = bitstream.readFrame();
                if (header != null) {
                    write((SampleBuffer) decoder.decodeFrame(header, bitstream), pcm);
                }
                bitstream.closeFrame();
            } catch (JavaLayerException e) {
                bitstream.closeFrame();
            }
        }
        out.put(pcm.toByteArray());
    }

    private static void write(SampleBuffer samples, ByteArrayOutputStream pcm) {
        short[] buffer = samples.getBuffer();
        for (int i = 0; i < samples.getBufferLength(); i++) {
            pcm.write(buffer[i] & 0xFF);
            pcm.write((buffer[i] >> 8) & 0xFF);
        }
    }

    /**
     * The length of the layer III frame whose header starts at the offset, or 0 when no whole header is there.
     */
    private int frameLength(int at) {
        if (at + 4 > data.length || (data[at] & 0xFF) != 0xFF || (data[at + 1] & 0xE0) != 0xE0) {
            return 0;
        }
        int version = (data[at + 1] >> 3) & 3;
        int bitrate = (data[at + 2] >> 4) & 0xF;
        int rateIndex = (data[at + 2] >> 2) & 3;
        int padding = (data[at + 2] >> 1) & 1;
        if (((data[at + 1] >> 1) & 3) != 1 || bitrate == 0 || bitrate == 15 || rateIndex == 3) {
            return 0;
        }
        if (version == 3) {
            return 144000 * MPEG1_KBPS[bitrate] / MPEG1_RATES[rateIndex] + padding;
        }
        int rate = MPEG1_RATES[rateIndex] / (version == 2 ? 2 : 4);
        return 72000 * MPEG2_KBPS[bitrate] / rate + padding;
    }

    /** The stream's bytes up to the end of its last whole frame, for JLayer's bit stream. */
    private final class WholeFrames extends InputStream {
        private int read;

        @Override
        public int read() {
            return read < whole ? data[read++] & 0xFF : -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            int count = Math.min(length, whole - read);
            if (count <= 0) {
                return length == 0 ? 0 : -1;
            }
            System.arraycopy(data, read, buffer, offset, count);
            read += count;
            return count;
        }

        @Override
        public int available() {
            return whole - read;
        }
    }
}
