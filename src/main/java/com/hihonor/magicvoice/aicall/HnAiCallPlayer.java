/*
 * Streams TTS PCM chunks into an AudioTrack, routed to a telephony output device when one exists.
 * handleTtsData creates and starts the track on the first chunk after a start, queues each chunk
 * in mPlayQueue and submits writeBytesToAudioTrack to one background thread. That thread drains
 * the queue into the track under audioTrackLock. The "audio2voicetx" audio parameter is set true
 * when playback starts and false on stop or restore, and mIsTTsStart decides whether the next
 * chunk rebuilds the track.
 */
package com.hihonor.magicvoice.aicall;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * HnAiCallPlayer
 */
public class HnAiCallPlayer {
    private final static String TAG = "AiCallPlayer";

    /**
     * Empty-array sentinel compared by identity rather than content, so only this exact instance
     * ends the drain loop.
     */
    private final static byte[] ENG_FLAG = new byte[0];

    /**
     * One worker thread shared by all instances; drain tasks run one after another, never at the
     * same time.
     */
    private static final ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "AiCall-WriteBytesToAudioTrack"));

    /**
     * Guards mAudioTrack between the drain thread's writes and creation or release on other
     * threads.
     */
    private final Object audioTrackLock = new Object();

    /**
     * Unbounded FIFO of PCM chunks passed from handleTtsData to the drain thread.
     */
    private final LinkedBlockingDeque<byte[]> mPlayQueue = new LinkedBlockingDeque<>();

    private AudioTrack mAudioTrack;
    private AudioManager mAudioManager;

    /**
     * True means the next handleTtsData call must create and start a fresh track.
     */
    private boolean mIsTTsStart = true;

    private static volatile HnAiCallPlayer sAiCallPlayer = null;

    private HnAiCallPlayer(Context context) {
        if (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static HnAiCallPlayer getInstance(Context context) {
        // Created lazily; the context is used only on the first call, to fetch the AudioManager.
        if (sAiCallPlayer == null) {
            sAiCallPlayer = new HnAiCallPlayer(context);
        }
        return sAiCallPlayer;
    }

    private int getBufferSizeInBytes(int sampleRate, int channelConfig, int audioFormat) {
        MvLog.info(TAG, "getBufferSizeInBytes");
        // Returns AudioTrack's minimum buffer size for this format, or a negative error code that
        // createAudioTrack checks for.
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        MvLog.debug(TAG, "getBufferSizeInBytes is " + bufferSizeInBytes);
        return bufferSizeInBytes;
    }

    /**
     * createAudioTrack
     *
     * @param streamType stream type
     * @param sampleRate rate
     * @param channelConfig channel configuration
     * @param audioFormat audio format
     * @param mode audio track mode
     */
    public void createAudioTrack(
            int streamType,
            int sampleRate,
            int channelConfig,
            int audioFormat,
            int mode) {
        MvLog.info(TAG, "createAudioTrack");
        // Stops and releases any existing track first, so at most one track exists. When the
        // buffer size is an error code the field stays null and the routing step below is skipped.
        stopAudioTrack();
        releaseAudioTrack();
        int bufferSizeInBytes2 = getBufferSizeInBytes(sampleRate, channelConfig, audioFormat);
        if (bufferSizeInBytes2 == AudioTrack.ERROR_BAD_VALUE
                || bufferSizeInBytes2 == AudioTrack.ERROR) {
            MvLog.error(TAG, "createAudioTrack fail! buffer size is invalid");
        } else {
            synchronized (audioTrackLock) {
                mAudioTrack = new AudioTrack(
                        streamType,
                        sampleRate,
                        channelConfig,
                        audioFormat,
                        bufferSizeInBytes2,
                        mode);
            }
        }
        // Prefers the first telephony output; when none is found the system's default route is
        // kept.
        if (mAudioTrack != null) {
            AudioDeviceInfo audioDeviceInfo = getTelephonyAudioDeviceInfo();
            if (audioDeviceInfo != null) {
                MvLog.info(TAG, "initDateSource setPreferredDevice " + audioDeviceInfo);
                mAudioTrack.setPreferredDevice(audioDeviceInfo);
            }
        }
    }

    public void startAudioTrack() {
        MvLog.info(TAG, "startAudioTrack");
        // The flag and audio parameter are set before play; play throws IllegalStateException on
        // an uninitialized track, which is only logged.
        initAudioParameter();
        if (mAudioTrack != null) {
            try {
                mAudioTrack.play();
            } catch (IllegalStateException e) {
                MvLog.error(TAG, "startAudioTrack got IllegalStateException");
            }
        }
    }

    /**
     * writeBytesToAudioTrack
     */
    public void writeBytesToAudioTrack() {
        // Waits on take until a chunk arrives and loops until the sentinel is taken or the thread
        // is interrupted. A running call therefore occupies the single worker thread, and drain
        // tasks submitted later wait behind it. Each write holds the lock, so releaseAudioTrack
        // waits until a write in progress returns.
        try {
            while (true) {
                byte[] audioData = mPlayQueue.take();
                if (audioData == ENG_FLAG || audioData == null) {
                    break;
                }
                synchronized (audioTrackLock) {
                    if (mAudioTrack != null) {
                        MvLog.debug(TAG, "writeBytesToAudioTrack");
                        int writeResult = mAudioTrack.write(audioData, 0, audioData.length);
                        // Negative results are AudioTrack error codes; that chunk is lost and the
                        // loop goes on.
                        if (writeResult < 0) {
                            MvLog.error(TAG, "writeBytesToAudioTrack: got error " + writeResult);
                        }
                    }
                }
            }
            MvLog.warn(TAG, "ENG_FLAG");
        } catch (InterruptedException e) {
            MvLog.warn(TAG, "InterruptedException, ignore");
        }
    }

    /**
     * Stopping also throws away queued chunks not yet written and sets the parameter back to
     * false; nothing happens when there is no track.
     */
    public void stopAudioTrack() {
        MvLog.info(TAG, "stopAudioTrack");
        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
                if (mPlayQueue != null) {
                    mPlayQueue.clear();
                }
                if (mAudioManager != null) {
                    mAudioManager.setParameters("audio2voicetx=false");
                }
            } catch (IllegalStateException e) {
                MvLog.error(TAG, "stopAudioTrack got IllegalStateException");
            }
        }
    }

    public void releaseAudioTrack() {
        MvLog.info(TAG, "releaseAudioTrack");
        synchronized (audioTrackLock) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    private AudioDeviceInfo getTelephonyAudioDeviceInfo() {
        MvLog.info(TAG, "getTelephonyAudioDeviceInfo");
        // Scans output devices in order and returns the first telephony one, or null if there is
        // none.
        AudioDeviceInfo[] audioDeviceInfoArr = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo info : audioDeviceInfoArr) {
            if (info.getType() == AudioDeviceInfo.TYPE_TELEPHONY) {
                return info;
            }
        }
        return null;
    }

    public void initAudioParameter() {
        MvLog.info(TAG, "initAudioParameter");
        mIsTTsStart = true;
        if (mAudioManager != null) {
            MvLog.info(TAG, "setParameters audio2voicetx=true");
            mAudioManager.setParameters("audio2voicetx=true");
        }
    }

    /**
     * Turns the parameter off and clears the flag, so the next chunk goes to the existing track
     * without recreating it until initAudioParameter or startAudioTrack sets the flag again.
     */
    public void restoreAudioParameter() {
        MvLog.info(TAG, "initAudioParameter");
        mIsTTsStart = false;
        if (mAudioManager != null) {
            MvLog.info(TAG, "setParameters audio2voicetx=true");
            mAudioManager.setParameters("audio2voicetx=false");
        }
    }

    /**
     * True when no track exists or when sample rate, channel mask or encoding differs from the
     * current track's, e.g. a 16000 Hz request against the 24000 Hz track that handleTtsData
     * creates.
     */
    private boolean isNeedCreateNewAudioTrack(int sampleRateInHz, int channelConfig, int audioFormat) {
        MvLog.info(TAG, "isNeedCreateNewAudioTrack");
        if (mAudioTrack == null) {
            MvLog.debug(TAG, "no audio track now, need to create new AudioTrack");
            return true;
        }

        if (sampleRateInHz != mAudioTrack.getSampleRate()
                || channelConfig != mAudioTrack.getChannelConfiguration()
                || audioFormat != mAudioTrack.getAudioFormat()) {
            MvLog.debug(TAG, "wav config changed, need to create new AudioTrack");
            return true;
        }

        return false;
    }

    /**
     * handleTtsData
     *
     * @param data data
     */
    public void handleTtsData(byte[] data) {
        if (data == null) {
            MvLog.warn(TAG, "start handleTtsData data is null");
            return;
        }

        // First chunk after a start builds a 24000 Hz mono 16-bit streaming track and starts it.
        // startAudioTrack sets the flag true again, so it is cleared afterwards to stop later
        // chunks from recreating the track.
        if (mIsTTsStart) {
            createAudioTrack(
                    AudioManager.STREAM_MUSIC,
                    24000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.MODE_STREAM);
            startAudioTrack();
            mIsTTsStart = false;
        }
        write(data);
        // Submits one drain task per chunk; on the single thread they run in submission order.
        SINGLE_THREAD_EXECUTOR.execute(this::writeBytesToAudioTrack);
    }

    public void write(byte[] data) {
        // put does not wait for space on this unbounded deque, and it throws NullPointerException
        // for null, which handleTtsData filters out before calling.
        try {
            mPlayQueue.put(data);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "add buffer error:" + e.getMessage());
        }
    }

}
