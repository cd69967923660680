package com.hihonor.magicvoice.phone;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The phone's sound: each AudioRecord (the mic, the playback capture, a call's audio) hands its samples at the
 * rate they are recorded, a read returning once the time of its last sample has come, as the phone's recorder
 * does (Robolectric's hands any amount at once). What they carry is what the phone plays and so hears: the
 * media a run plays (play, or the MP3 file -Dplaying names, looped from the run's start, by the media app
 * PhoneSoundApp), else silence. A mic (any source but the playback capture and a call's audio) also hears its own
 * noise floor, a few steps of sample size, so it never hands exact zeros, which the app takes for a mic that
 * records nothing (AudioAcquisition's zero data). The player pauses, goes on, seeks and changes its speed as its
 * app asks.
 */
public final class PhoneSound {
    /** What plays and where: null when nothing does. */
    private static volatile Playback playing;

    private PhoneSound() {
    }

    /**
     * Paces every AudioRecord, plays -Dplaying and puts the MP3 decoder on the phone.
     */
    public static void install() throws IOException {
        ShadowAudioRecord.setSourceProvider(PhoneSound::recorder);
        PhoneMp3.install();
        String file = System.getProperty("playing", "");
        PhoneSoundApp.quit();
        if (!file.isEmpty() && !file.startsWith("${")) {
            PhoneSoundApp.play(org.robolectric.RuntimeEnvironment.getApplication(), file);
        }
    }

    /**
     * A media app plays the MP3 file, over and over, from now on.
     */
    public static void play(String file) throws IOException {
        int[] format = new int[2];
        short[] pcm = PhoneMp3.decodeFile(file, format);
        int frames = pcm.length / format[1];
        short[] mono = new short[(int) ((long) frames * 16000 / format[0])];
        for (int i = 0; i < mono.length; i++) {
            int at = (int) ((long) i * format[0] / 16000) * format[1];
            int sum = 0;
            for (int c = 0; c < format[1]; c++) {
                sum += pcm[at + c];
            }
            mono[i] = (short) (sum / format[1]);
        }
        Playback before = playing;
        playing = mono.length > 0 ? new Playback(mono, 0, before == null ? 1f : before.speed, false) : null;
    }

    /** Nothing plays. */
    static void stop() {
        playing = null;
    }

    /** The player stops where it is (silence from now on), or goes on from there. */
    static void pause(boolean paused) {
        Playback now = playing;
        if (now != null && now.paused != paused) {
            playing = new Playback(now.pcm, now.at(System.currentTimeMillis()), now.speed, paused);
        }
    }

    /** The player goes to the position (ms) of what plays. */
    static void seekTo(long positionMs) {
        Playback now = playing;
        if (now != null) {
            playing = new Playback(now.pcm, positionMs * 16, now.speed, now.paused);
        }
    }

    /** The player plays at the speed (1 is as recorded). */
    static void speed(float speed) {
        Playback now = playing;
        if (now != null) {
            playing = new Playback(now.pcm, now.at(System.currentTimeMillis()), speed, now.paused);
        }
    }

    /** Where the player is in what plays (ms), or -1 when nothing plays. */
    static long position() {
        Playback now = playing;
        return now == null ? -1 : now.at(System.currentTimeMillis()) % now.pcm.length / 16;
    }

    /** How long what plays lasts (ms), or 0. */
    static long duration() {
        Playback now = playing;
        return now == null ? 0 : now.pcm.length / 16;
    }

    /** What plays (16 kHz mono) from a position (in samples) at a wall-clock time, at a speed, or paused there. */
    private static final class Playback {
        final short[] pcm;

        final long from;

        final long since = System.currentTimeMillis();

        final float speed;

        final boolean paused;

        Playback(short[] pcm, long from, float speed, boolean paused) {
            this.pcm = pcm;
            this.from = from;
            this.speed = speed;
            this.paused = paused;
        }

        /** The sample playing at the wall-clock time (ms, fractions kept), not wrapped. */
        long at(double wallMs) {
            return paused ? from : from + (long) ((wallMs - since) * 16 * speed);
        }
    }

    /** A record's source: paced by the wall clock from its first read. */
    private static ShadowAudioRecord.AudioRecordSource recorder(AudioRecord record) {
        int rate = record.getSampleRate() > 0 ? record.getSampleRate() : 16000;
        int channels = Math.max(1, record.getChannelCount());
        int source = record.getAudioSource();
        boolean isMic = source != MediaRecorder.AudioSource.REMOTE_SUBMIX
                && source != MediaRecorder.AudioSource.VOICE_CALL && source != MediaRecorder.AudioSource.VOICE_UPLINK
                && source != MediaRecorder.AudioSource.VOICE_DOWNLINK;
        return new ShadowAudioRecord.AudioRecordSource() {
            private long start = -1;

            private long frames;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int count = due(sizeInBytes / 2 / channels, isBlocking);
                for (int i = 0; i < count * channels; i++) {
                    short sample = sample(frames + i / channels);
                    audioData[offsetInBytes + 2 * i] = (byte) sample;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (sample >> 8);
                }
                frames += count;
                return count * channels * 2;
            }

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                int count = due(sizeInShorts / channels, isBlocking);
                for (int i = 0; i < count * channels; i++) {
                    audioData[offsetInShorts + i] = sample(frames + i / channels);
                }
                frames += count;
                return count * channels;
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                byte[] bytes = new byte[sizeInBytes];
                int read = readInByteArray(bytes, 0, sizeInBytes, isBlocking);
                buffer.put(bytes, 0, read);
                return read;
            }

            /** How many of the frames asked for are recorded; a blocking read waits for all of them. */
            private int due(int asked, boolean isBlocking) {
                long now = System.currentTimeMillis();
                if (start < 0) {
                    start = now;
                }
                long end = start + (frames + asked) * 1000 / rate;
                if (!isBlocking) {
                    return (int) Math.min(asked, Math.max(0, (now - start) * rate / 1000 - frames));
                }
                try {
                    Thread.sleep(Math.max(0, end - now));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return asked;
            }

            /** The sound at the record's frame: what plays then, or silence; a mic's with its noise floor. */
            private short sample(long frame) {
                int noise = isMic ? (int) (((frame * 1103515245L + 12345) >>> 16) % 7) - 3 : 0;
                Playback media = playing;
                if (media == null || media.paused) {
                    return (short) noise;
                }
                long at = media.at(start + frame * 1000.0 / rate);
                int sound = at < 0 ? 0 : media.pcm[(int) (at % media.pcm.length)];
                return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sound + noise));
            }
        };
    }
}
