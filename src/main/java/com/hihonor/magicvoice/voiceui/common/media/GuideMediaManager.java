/*
 * Plays short guide audio clips from the app's assets, or from an absolute file path, through one
 * reused MediaPlayer, and reports each step to a MediaManagerListener. Each start resets the
 * player, loads the source, prepares it synchronously, optionally takes audio focus and a
 * preferred output device, then starts playback and fires onStart. A start while a clip is playing
 * is ignored. Completion is posted to a main-looper Handler, so onComplete is delivered on the
 * main thread; start, stop and release first drop any pending completion message. mPlayerState
 * leaves STATE_NONE after the first successful prepare and returns to it only on release; a start
 * after release ends in a caught IllegalStateException and a log entry.
 */
package com.hihonor.magicvoice.voiceui.common.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.VoiceGuideUtils;

import java.io.IOException;
import java.util.List;

/**
 * 统一资源播放管理
 *
 */
public class GuideMediaManager implements IMediaManager {
    static final String TAG = "GuideMediaManager";

    private static final int STATE_NONE = -1;

    private static final int STATE_INIT = 0;

    /**
     * Static, so every instance shares this one lock. It keeps the state check plus isPlaying call
     * from running in the middle of a release.
     */
    private static final Object PLAYER_STATE_LOCK = new Object();

    private static final int ON_COMPLETE_MSG = 1;

    /**
     * When true, start requests audio focus, and stop and release abandon it, all with the same
     * listener object.
     */
    private boolean mIsNeedAudioFocus;

    /**
     * Volatile because stop and release read it outside the lock while start writes it.
     */
    private volatile int mPlayerState = STATE_NONE;

    private MediaManagerListener mMediaManagerListener;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * Wall-clock milliseconds at the last successful start; zero until then.
     */
    private long mStartTime;

    private MediaPlayer mMediaPlayer;

    /**
     * Delivers the completion message posted by the completion listener, so onComplete always runs
     * on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == ON_COMPLETE_MSG) {
                if (mMediaManagerListener != null) {
                    mMediaManagerListener.onComplete();
                }
            }
        }
    };

    private GuideMediaManager(boolean isNeedAudioFocus, int streamType) {
        mMediaPlayer = new MediaPlayer();
        mIsNeedAudioFocus = isNeedAudioFocus;
        mMediaPlayer.setAudioAttributes(
                new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
        // Only a full or transient loss stops playback; other focus changes are ignored, and
        // regaining focus does not restart the clip.
        mAudioFocusChangeListener = focusChange -> {
            MvLog.debug(TAG, "onAudioFocusChange:" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                stop();
            }
        };
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mMediaManagerListener != null) {
                mMediaManagerListener.onError(what, extra);
            }
            // Returning false makes MediaPlayer also invoke the completion listener, so an error
            // is followed by onComplete after the usual delay.
            return false;
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            // With a Bluetooth headset connected the message is posted 400 ms late, otherwise with
            // 0 ms delay. Either way it goes through the handler, so stop or a new start can still
            // cancel it.
            int delayTime = 0;
            if (HeadsetScoController.getInstance().isBluetoothConnected()) {
                MvLog.info(TAG, "blueToothConnected");
                delayTime = 400;
            }
            MvLog.debug(TAG, "delayTime: " + delayTime);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(ON_COMPLETE_MSG, delayTime);
            } else {
                if (mMediaManagerListener != null) {
                    mMediaManagerListener.onComplete();
                }
            }
        });
    }

    /**
     * Each call builds a new MediaPlayer, which stays held until release is called on the result.
     */
    public static GuideMediaManager create(boolean isNeedAudioFocus, int streamType) {
        return new GuideMediaManager(isNeedAudioFocus, streamType);
    }

    @Override
    public void setMediaManagerListener(MediaManagerListener mediaManagerListener) {
        mMediaManagerListener = mediaManagerListener;
    }

    @Override
    public void start(String filePath) {
        start(filePath, null);
    }

    /**
     * type is compared against AudioDeviceInfo.getType(). When no available communication device
     * has that type, or the OS is below S, playback uses the default route.
     */
    public void start(String filePath, int type) {
        start(filePath, getAudioDeviceInfo(type));
    }

    private void start(String filePath, AudioDeviceInfo audioDeviceInfo) {
        // Known guide names are first mapped to a brand-specific asset path. The blank check runs
        // after this mapping, so a mapping that yields a blank path also aborts.
        if (VoiceGuideUtils.GUIDE_MEDIA_NAMES.contains(filePath)) {
            filePath = VoiceGuideUtils.transferFilePathByBrand(filePath);
        }
        if (StringUtils.isBlank(filePath)) {
            MvLog.error(TAG, "empty filePath");
            return;
        }
        try {
            synchronized (PLAYER_STATE_LOCK) {
                // A new clip never interrupts one that is still playing; the call just returns.
                if (mPlayerState == STATE_INIT && mMediaPlayer.isPlaying()) {
                    MvLog.debug(TAG, "mMediaPlayer isPlaying");
                    return;
                }
            }
            if (handler != null) {
                // Drops a completion message still pending from the previous clip, so it cannot
                // fire after the new clip starts.
                handler.removeCallbacksAndMessages(null);
            }
            mMediaPlayer.reset();
            // filePath is relative to the assets folder. The descriptor may be closed once
            // setDataSource returns, so try-with-resources closes it here. An asset that cannot be
            // opened as a descriptor throws IOException, which is caught below.
            try (AssetFileDescriptor afd =
                    IAssistantConfig.getInstance().getAppContext().getAssets().openFd(filePath)) {
                mMediaPlayer.setDataSource(
                        afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            // Blocks the calling thread until the clip is decoded and ready.
            mMediaPlayer.prepare();
            mPlayerState = STATE_INIT;
            if (mIsNeedAudioFocus) {
                // The result of the focus request is not read, so playback starts whether or not
                // focus is granted.
                VolumeUtil.requestAudioFocus(mAudioFocusChangeListener);
            }
            if (audioDeviceInfo != null) {
                boolean isset = mMediaPlayer.setPreferredDevice(audioDeviceInfo);
                MvLog.info(TAG, "setPreferredDevice:" + isset);
            }
            mMediaPlayer.start();
            mStartTime = System.currentTimeMillis();
            if (mMediaManagerListener != null) {
                mMediaManagerListener.onStart();
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException exception) {
            MvLog.error(TAG, exception.getClass().getSimpleName());
        }
    }

    @Override
    public void start(Uri uri, Surface surface) {
    }

    @Override
    public void stop() {
        if (mPlayerState == STATE_NONE) {
            MvLog.debug(TAG, "mMediaPlayer has released");
            return;
        }
        if (handler != null) {
            // Runs before the playing check. A stop during the Bluetooth delay therefore cancels
            // the onComplete of a clip that has already ended.
            handler.removeCallbacksAndMessages(null);
        }
        try {
            synchronized (PLAYER_STATE_LOCK) {
                // A clip that is finished or not yet started is left alone and gets no onStop.
                if (!(mPlayerState == STATE_INIT && mMediaPlayer.isPlaying())) {
                    MvLog.debug(TAG, "[stop] mMediaPlayer is not STATE_INIT or is not playing");
                    return;
                }
            }
            MvLog.debug(TAG, "mMediaPlayer stop");
            // Leaves the player stopped; the next start resets it before loading a new source.
            mMediaPlayer.stop();
            if (mMediaManagerListener != null) {
                mMediaManagerListener.onStop();
            }
            if (mIsNeedAudioFocus) {
                VolumeUtil.abandonAudioFocus(mAudioFocusChangeListener);
            }
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "IllegalStateException while execute stop");
        }
    }

    @Override
    public void release() {
        // Without a successful prepare, or on a second release, only the player is released here,
        // so calling it twice is harmless.
        if (mPlayerState == STATE_NONE) {
            MvLog.debug(TAG, "mMediaPlayer has released");
            synchronized (PLAYER_STATE_LOCK) {
                mMediaPlayer.release();
            }
            return;
        }
        if (handler != null) {
            // Drops any pending completion message so onComplete cannot fire after release.
            handler.removeCallbacksAndMessages(null);
        }
        MvLog.debug(TAG, "mMediaPlayer release");
        synchronized (PLAYER_STATE_LOCK) {
            // Releasing and resetting the state under one lock means isPlaying, which checks the
            // state under the same lock, never queries the released player.
            mMediaPlayer.release();
            mPlayerState = STATE_NONE;
        }
        mMediaManagerListener = null;
        if (mIsNeedAudioFocus) {
            VolumeUtil.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * Same sequence as the asset start, but it reads any filesystem path directly, with no brand
     * mapping and no preferred device.
     */
    @Override
    public void startAbsolutePath(String path) {
        if (StringUtils.isBlank(path)) {
            MvLog.error(TAG, "empty path");
            return;
        }
        try {
            synchronized (PLAYER_STATE_LOCK) {
                if (mPlayerState == STATE_INIT && mMediaPlayer.isPlaying()) {
                    MvLog.debug(TAG, "mMediaPlayer isPlaying");
                    return;
                }
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mPlayerState = STATE_INIT;
            if (mIsNeedAudioFocus) {
                VolumeUtil.requestAudioFocus(mAudioFocusChangeListener);
            }
            mMediaPlayer.start();
            mStartTime = System.currentTimeMillis();
            if (mMediaManagerListener != null) {
                mMediaManagerListener.onStart();
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException exception) {
            MvLog.error(TAG, exception.getClass().getSimpleName());
        }
    }

    public boolean isPlaying() {
        try {
            synchronized (PLAYER_STATE_LOCK) {
                // False before the first prepare and after release. An IllegalStateException from
                // the player is logged and also gives false.
                return mPlayerState != STATE_NONE && mMediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "IllegalStateException while execute isPlaying");
        }
        return false;
    }

    public long getStartTime() {
        return mStartTime;
    }

    private AudioDeviceInfo getAudioDeviceInfo(int type) {
        MvLog.debug(TAG, "getAudioDeviceInfo, device type:%d", type);
        AudioManager audioManager = IAssistantConfig.getInstance().getAppContext().
                getSystemService(AudioManager.class);
        if (audioManager != null) {
            // getAvailableCommunicationDevices exists only from Android S, so older versions get
            // null and the default route.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                MvLog.warn(TAG, "os VERSION too low:" + Build.VERSION.SDK_INT);
                return null;
            }
            List<AudioDeviceInfo> audioDeviceInfos = audioManager.getAvailableCommunicationDevices();
            // Returns the first communication device whose type matches; only devices usable for
            // communication are searched.
            for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfos) {
                if (audioDeviceInfo.getType() == type) {
                    return audioDeviceInfo;
                }
            }
        }
        MvLog.info(TAG, "no match AudioDeviceInfo");
        return null;
    }
}
