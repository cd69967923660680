/*
 * Builds a SoundPool for the ring sounds and loads them in the background, keeping one shared
 * instance per preview flag. The constructor first picks the resource list from the current
 * language. It then builds the pool with audio attributes chosen by preview mode and hands loading
 * to a thread pool. The load-complete listener counts finished loads and opens mLoaded once every
 * sound has reported. mSoundsMap links each resource id to its sample id, and destroy releases the
 * pool.
 */
package com.hihonor.magicvoice.voiceui.common.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.ConditionVariable;
import android.provider.Settings;
import android.util.SparseIntArray;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

/**
 * Loads and holds the ring sounds
 */
public final class RingManager {
    /**
     * A zen_mode setting with this value makes the preview pool use notification usage instead of
     * ringtone usage.
     */
    private static final int ZEN_MODE_NO_INTERRUPTIONS = 2;

    private static final int[] RING_SOURCE_CHINESE = {R.raw.ring_vivid};

    private static final int[] RING_SOURCE_ENGLISH = {R.raw.ring_vivid_en};

    private static final String TAG = "RingManager";

    private static final String ZEN_MODE = "zen_mode";

    /**
     * Shared instance, rebuilt whenever the requested preview flag differs from the one it was
     * created with.
     */
    private static volatile RingManager sInstance = null;

    private int mAudioStream;

    private Context mContext;

    private boolean mPreview;

    /**
     * Counts load-complete callbacks; doLoadSounds resets it, and it is compared with
     * mRingIds.length to decide when to open mLoaded.
     */
    private int mHaveLoadFileCnt = 0;

    /**
     * sound source
     */
    private int[] mRingIds = null;

    private SoundPool mSoundPool = null;

    /**
     * Opened when the count of completed loads reaches the number of ring resources.
     */
    private final ConditionVariable mLoaded = new ConditionVariable();

    /**
     * Key is the raw resource id; value is the sample id that SoundPool.load returned.
     */
    private final SparseIntArray mSoundsMap = new SparseIntArray();

    private RingManager(Context context, int audioStream, boolean preview) {
        mPreview = preview;
        mContext = context;
        mAudioStream = audioStream;
        loadResources(preview);
    }

    /**
     * get instance of RingManager
     *
     * @param context   context
     * @param stream    stream
     * @param preview   preview
     * @return instance
     */
    public static RingManager getInstance(Context context, int stream, boolean preview) {
        MvLog.debug(TAG, "getInstance");
        // With the same preview flag, the existing instance is returned and the context and stream
        // of this call are ignored.
        if (sInstance == null || sInstance.isPreview() != preview) {
            sInstance = new RingManager(context, stream, preview);
        }
        return sInstance;
    }

    private boolean isPreview() {
        return mPreview;
    }

    private void loadResources(boolean preview) {
        MvLog.debug(TAG, "loadResources");
        // Language code 0 selects the Chinese resource; any other value selects English.
        if (ZiriUtil.getCurrentLang() == 0) {
            mRingIds = RING_SOURCE_CHINESE;
        } else {
            mRingIds = RING_SOURCE_ENGLISH;
        }
        initSoundPool(preview);
        loadSounds();
    }

    private void initSoundPool(boolean preview) {
        if (preview) {
            //Create soundPool
            int zenMode = 0;
            // If the setting does not exist, zenMode stays 0 and ringtone usage is chosen.
            try {
                zenMode = Settings.Global.getInt(mContext.getContentResolver(), ZEN_MODE);
            } catch (Settings.SettingNotFoundException e) {
                MvLog.error(TAG, "initSoundPool SettingNotFoundException");
            }
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            if (zenMode == ZEN_MODE_NO_INTERRUPTIONS) {
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            } else {
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
            }
            // Max streams equals the number of resources, which is one here, so only one ring
            // plays at a time.
            mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(builder.build())
                .setMaxStreams(mRingIds.length).build();
        } else {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // A non-preview pool plays on the legacy stream type passed to getInstance.
            builder.setLegacyStreamType(mAudioStream);
            mSoundPool =
                new SoundPool.Builder().setMaxStreams(mRingIds.length).setAudioAttributes(builder.build()).build();
        }
    }

    /**
     * Obtain resource id
     *
     * @param position position
     * @return resource id
     */
    public int getItemIds(int position) {
        // Out-of-range positions fall back to the first entry; for example, position 3 with one
        // resource returns mRingIds[0].
        if (position >= 0 && position < mRingIds.length) {
            return mRingIds[position];
        }
        return mRingIds[0];
    }

    /**
     * Destroy the ring
     */
    public void destroy() {
        // The null check makes a second destroy call do nothing.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    private void doLoadSounds() {
        // Loading audio files
        mHaveLoadFileCnt = 0;
        // The listener is registered before any load call, so the first completion callback is not
        // lost.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                mHaveLoadFileCnt++;
                // Each callback counts, whatever its status; with one resource, the first callback
                // opens mLoaded.
                if (mHaveLoadFileCnt == mRingIds.length) {
                    MvLog.debug(TAG, "loadFilesEnd fileCnt:" + mHaveLoadFileCnt);
                    mLoaded.open();
                } else {
                    MvLog.debug(TAG, "loadFiles fileCnt:" + mHaveLoadFileCnt);
                }
            }
        });
        for (int loop = 0; loop < mRingIds.length; loop++) {
            MvLog.debug(TAG, "load " + loop + " sound ");
            // Loads each sound with priority 1 and stores the returned sample id under its
            // resource id.
            int xValue = mSoundPool.load(mContext, mRingIds[loop], 1);
            mSoundsMap.put(mRingIds[loop], xValue);
        }
    }

    private void loadSounds() {
        // Runs on the shared thread pool, so the constructor returns before the sounds are ready.
        PlatformAppMgr.Tools.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                doLoadSounds();
            }
        }, "loadSounds");
    }
}
