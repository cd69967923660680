/*
 * Preloads a fixed set of raw audio clips into one SoundPool and plays them on request for prompts
 * such as drive mode, talkback and dialog start. loadSounds or loadSingleSound start asynchronous
 * loads through loadOneSound, which records each resource id's sample id in soundsMap. The pool's
 * load-complete callback then marks that clip as loaded in respondSoundLoadStatusMap, opens the
 * loaded condition and informs the listener. playSound reads both maps: a clip that is mapped but
 * not yet marked is not played; its sample id is kept in lastPlayFailedSoundId and the callback
 * plays it once that sample finishes loading. After destroy releases the pool, no further loading
 * or playback happens.
 */
package com.hihonor.magicvoice.phonebase.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.R;

/**
 * Two maps keyed by raw resource id carry the state: soundsMap gives the SoundPool sample id, and
 * respondSoundLoadStatusMap records which samples have finished loading.
 */
public final class SoundManagerImpl {
    /// 日志tag
    private static final String TAG = "SoundManagerImpl";
    /// 音源播放完成或未定义ID
    private static final int INVALID_SOUND_ID = -1;
    /// 声音播放状态成功
    private static final int SOUND_LOAD_STATUS_SUCCESS = 0;
    /// 声音播放状态失败
    private static final int SOUND_LOAD_STATUS_FAILED = -1;
    /// 加载所有音
    private final ConditionVariable loaded = new ConditionVariable();
    /// 等待加载完成的时间
    private static final int LOAD_SOUNDS_IN_MILLIS = 200;

    /**
     * Receives onNotifyLoadCompleted from the pool's load callbacks: after the last of the fixed
     * clips in loadSounds, or after every completion once loadSingleSound has installed its own
     * callback.
     */
    public interface SoundManagerListener {
        void onNotifyLoadCompleted();
    }

    private Context context;
    private SoundPool soundPool;

    /**
     * Maps sound resId to soundId in SoundPool.
     */
    private final SparseIntArray soundsMap = new SparseIntArray();
    /**
     * Only ever receives SOUND_LOAD_STATUS_SUCCESS; playSound reads a missing key as -1, which
     * equals SOUND_LOAD_STATUS_FAILED and means the clip is not loaded yet.
     */
    private final SparseIntArray respondSoundLoadStatusMap = new SparseIntArray();


    /**
     * The listener for suite of soundManager.
     */
    private SoundManagerListener mSoundManagerListener = null;

    /**
     * Raw resource ids that loadSounds loads, fixed in the constructor; the array's length also
     * sets the pool's stream limit.
     */
    private int[] soundIds;
    /**
     * Counts clips found already mapped plus load callbacks received; the listener is notified
     * when this count equals soundIdCount.
     */
    private int numOfLoadComplete;
    private int soundIdCount;
    private int audioStream;

    /**
     * Set at the end of every loadSounds call, even when there is no pool, so it shows that
     * loading was started, not that the clips are ready.
     */
    private boolean hasLoadAllSounds;
    /// 最后一次播放失败的音频id。
    private int lastPlayFailedSoundId = INVALID_SOUND_ID;

    SoundManagerImpl(Context context, int audioStream) {
        MvLog.debug(TAG, "SoundManagerImpl start");
        this.context = context;
        this.audioStream = audioStream;
        soundIds = new int[]{
                R.raw.yoyo_respond_female, R.raw.start, R.raw.stop,
                R.raw.talkback_start, R.raw.talkback_stop, R.raw.yoyo_respond_male,
                R.raw.intellectual_maid_general, R.raw.milk_maid_general, R.raw.milk_man_general,
                R.raw.mature_man_general, R.raw.verdant_maid_general, R.raw.yoyo_respond_femaley,
                R.raw.yoyo_respond_maley, R.raw.intellectual_maid_generaly, R.raw.mature_man_generaly,
                R.raw.milk_maid_generaly, R.raw.milk_man_generaly, R.raw.verdant_maid_generaly};
        numOfLoadComplete = 0;
        soundIdCount = soundIds.length;
        SoundPool.Builder builder = new SoundPool.Builder();
        // Allows one stream per clip, so with the 18 listed resources up to 18 streams may play at
        // once; the caller's legacy stream type is mapped onto the audio attributes.
        builder.setMaxStreams(soundIdCount);
        builder.setAudioAttributes(
                new android.media.AudioAttributes.Builder().setLegacyStreamType(this.audioStream).build());
        soundPool = builder.build();
        MvLog.debug(TAG, "SoundManager()-> mAudioStream = " + this.audioStream);
    }

    void playSpeakNowSound(int resId, long delay) {
        MvLog.debug(TAG, "playSpeakNowSound, Stream Type: " + audioStream);
        playSound(resId);
        // Sleeps delay milliseconds on the calling thread after starting playback; playSound
        // itself may already have waited up to 200 ms before that.
        SystemClock.sleep(delay);
    }

    boolean hasLoadAllSounds() {
        return hasLoadAllSounds;
    }

    void playDriveModeSound(boolean start) {
        playSound(start ? R.raw.start : R.raw.stop);
    }

    void playTalkbackSound(boolean start) {
        MvLog.debug(TAG, "playTalkbackSound, isRecordStart : " + start);
        playSound(start ? R.raw.talkback_start : R.raw.talkback_stop);
    }

    /**
     * autoPause pauses every stream this pool is playing, not only the last one.
     */
    void stopAudio() {
        if (soundPool != null){
            soundPool.autoPause();
        }
    }

    void playContinuousDialogStartSound() {
        playSound(getStartSoundResId());
    }

    /// 获取开启语音sound
    private int getStartSoundResId() {
        return R.raw.start;
    }

    int getStreamType() {
        return audioStream;
    }

    /// 销毁资源
    public void destroy() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (mSoundManagerListener != null) {
            mSoundManagerListener = null;
        }
    }

    /// 加载音
    void loadSounds() {
        MvLog.debug(TAG, "loadSounds begin");
        // With no pool, nothing is loaded and no callback is installed, yet hasLoadAllSounds is
        // still set below.
        if (soundPool != null) {
            for (int soundId : soundIds) {
                // Clips that are already mapped are not reloaded but are counted, so the
                // completion count can still reach soundIdCount.
                if (soundsMap.indexOfKey(soundId) < 0) {
                    loadOneSound(soundId);
                } else {
                    numOfLoadComplete++;
                    MvLog.debug(TAG, "loadSounds already load soundId = " + soundId);
                }
            }
            // Replaces any load-complete callback set earlier, including the one installed by
            // loadSingleSound.
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                // Without a listener the completion is dropped entirely: there is no count, no
                // loaded mark and no deferred play, so setSoundManagerListener must be called
                // before loads finish.
                if (mSoundManagerListener == null) {
                    return;
                }

                // Opening on the first completion releases a playSound that is waiting on an empty
                // soundsMap; the condition stays open afterwards.
                loaded.open();
                numOfLoadComplete++;
                // Finds the resource id for the sample id by a linear scan, because soundsMap is
                // keyed by resource id.
                for (int i = 0; i < soundsMap.size(); i++) {
                    int resId = soundsMap.keyAt(i);
                    if (soundsMap.get(resId) == sampleId) {
                        respondSoundLoadStatusMap.put(resId, SOUND_LOAD_STATUS_SUCCESS);
                        break;
                    }
                }
                // Example: a first call with 18 unmapped clips issues 18 loads, and the 18th
                // callback brings the count to 18 and notifies the listener.
                if (numOfLoadComplete == soundIdCount) {
                    mSoundManagerListener.onNotifyLoadCompleted();
                }
                if (lastPlayFailedSoundId == sampleId && soundPool != null) {
                    MvLog.debug(TAG, "Try to play sound " + sampleId + " when load completed.");
                    // Plays at full volume on both channels with priority 1, no loop and normal
                    // rate, the same arguments that playSound uses.
                    soundPool.play(lastPlayFailedSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                    lastPlayFailedSoundId = INVALID_SOUND_ID;
                }
            });
        }
        hasLoadAllSounds = true;
        MvLog.debug(TAG, "loadSounds end");
    }


    /**
     * Plays the sound given the resource Id.
     */
    void playSound(int resId) {
        // Pauses whatever this pool is playing, so the new clip does not overlap earlier ones.
        if (soundPool != null) {
            soundPool.autoPause();
        }
        // An empty soundsMap means no load has been issued yet; the call waits up to 200 ms for
        // the first load callback to open loaded, then continues either way.
        if (soundsMap.size() == 0) {
            // we can waiting some time
            loaded.block(LOAD_SOUNDS_IN_MILLIS);
        }
        // The default of -1 equals INVALID_SOUND_ID, so an unmapped resource goes into the reload
        // branch.
        int soundId = soundsMap.get(resId, -1);
        MvLog.info(TAG, "playSound, soundId: " + resId + ", soundId = " + soundId);
        // A resource loaded on demand here is not yet marked as loaded, so this call ends in the
        // deferred branch below and the clip plays from the callback.
        if (soundId == INVALID_SOUND_ID) {
            // reload sound when get invalid sound id
            soundId = loadOneSound(resId);
            MvLog.debug(TAG, "reload resId = " + resId + ", soundId " + soundId);
        }
        // loadOneSound returns INVALID_SOUND_ID when the pool is null, which is the case after
        // destroy.
        if (soundId == INVALID_SOUND_ID) {
            MvLog.warn(TAG, "INVALID_SOUND_ID");
            return;
        }
        int respondSoundLoadStatus = respondSoundLoadStatusMap.get(resId, -1);
        if (respondSoundLoadStatus != SOUND_LOAD_STATUS_SUCCESS) {
            MvLog.debug(TAG, "Failed to play sound because the sound " + soundId +
                    " has not been loaded completed.");
            // Only one deferred clip is remembered, so a second refused call replaces the first.
            lastPlayFailedSoundId = soundId;
            return;
        }
        if (soundPool != null) {
            soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
        } else {
            MvLog.warn(TAG, "soundPool is null");
        }
    }

    /**
     * Loads the sound resource into the pool and records its sound id.
     */
    private int loadOneSound(int resId) {
        int soundId = INVALID_SOUND_ID;
        if (soundPool != null) {
            // Loads with priority 1 and records the sample id before loading finishes, so a mapped
            // entry does not mean the clip is playable.
            soundId = soundPool.load(context, resId, 1);
            soundsMap.put(resId, soundId);
        }
        return soundId;
    }

    /**
     * Must be set before load callbacks arrive, because both callbacks skip their status and
     * notify work while it is null.
     */
    void setSoundManagerListener(SoundManagerListener listener) {
        this.mSoundManagerListener = listener;
    }

    /**
     * Installs a callback that replaces the one from loadSounds; from then on every completed load
     * notifies the listener, without counting against soundIdCount.
     */
    public void loadSingleSound(int resId) {
        if (this.soundPool == null) {
            MvLog.debug(TAG, "loadSingleSound but no soundPool");
            return;
        }

        // loadOneSound runs inside the log argument, so the load is issued on this line.
        MvLog.debug(TAG, "loadSingleSound begin resId = " + resId + ", loadRes " + loadOneSound(resId));
        this.soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            MvLog.debug(TAG, "loadSingleSound onComplete sampleId = " + sampleId);
            if (mSoundManagerListener != null) {
                loaded.open();
                // Marks the resource only when the completed sample is the one this call loaded;
                // any other completion still notifies the listener.
                if (soundsMap.get(resId) == sampleId) {
                    respondSoundLoadStatusMap.put(resId, SOUND_LOAD_STATUS_SUCCESS);
                }
                mSoundManagerListener.onNotifyLoadCompleted();
                if (lastPlayFailedSoundId == sampleId && soundPool != null) {
                    MvLog.debug(TAG, "loadSingleSound Try to play sound " + sampleId + " when load completed.");
                    soundPool.play(lastPlayFailedSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                    lastPlayFailedSoundId = INVALID_SOUND_ID;
                }
            }
            // Runs after every completion, whether or not a listener is set.
            SoundManager.getInstance().init();
        });
        MvLog.debug(TAG, "loadSingleSound end");
    }
}
