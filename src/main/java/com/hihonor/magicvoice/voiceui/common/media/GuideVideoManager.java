/*
 * Plays a video Uri onto a given Surface in an endless loop, reporting start, stop, errors and
 * completion to a MediaManagerListener. The MediaPlayer is created on the first start and
 * discarded on release, so a start after release builds a fresh one. The String-path entry points
 * do nothing except log. No method here locks, so calls are expected from a single thread.
 */
package com.hihonor.magicvoice.voiceui.common.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.io.IOException;

/**
 * 播放
 *
 */
public class GuideVideoManager implements IMediaManager {
    /**
     * The value matches the audio manager's tag, so both write under the same log tag.
     */
    static final String TAG = "GuideMediaManager";

    // 最初状态为STATE_NONE，初始化完成后为STATE_INIT
    private static final int STATE_NONE = -1;

    private static final int STATE_INIT = 0;

    /**
     * Set to STATE_INIT after a successful prepare, and back to STATE_NONE only by release.
     */
    private int playerState = STATE_NONE;

    private MediaManagerListener mediaManagerListener;

    /**
     * Null until the first start and again after release.
     */
    private MediaPlayer videoMediaPlayer;

    public GuideVideoManager() {
    }

    public void setMediaManagerListener(MediaManagerListener mediaManagerListener) {
        this.mediaManagerListener = mediaManagerListener;
    }

    @Override
    public void start(String filePath) {
    }

    @Override
    public void startAbsolutePath(String path) {
        MvLog.debug(TAG,"startAbsolutePath");
    }

    @Override
    public void start(Uri filePath, Surface videoSurface) {
        if (filePath == null) {
            MvLog.error(TAG, "empty filePath");
            return;
        }
        if (videoMediaPlayer == null) {
            videoMediaPlayer = createMediaPlayer();
        }
        // A video that is already playing keeps playing, even when a different Uri or Surface is
        // passed.
        if (playerState == STATE_INIT && videoMediaPlayer.isPlaying()) {
            MvLog.debug(TAG, "mMediaPlayer isPlaying");
            return;
        }
        try {
            videoMediaPlayer.reset();
            // A null surface plays only the audio track.
            videoMediaPlayer.setSurface(videoSurface);
            videoMediaPlayer.setDataSource(IAssistantConfig.getInstance().getAppContext(), filePath, null);
            videoMediaPlayer.prepare();
            playerState = STATE_INIT;
            videoMediaPlayer.start();
            // Looping is enabled after start, so the video restarts at its end instead of
            // completing.
            videoMediaPlayer.setLooping(true);
            if (mediaManagerListener != null) {
                mediaManagerListener.onStart();
            }
        } catch (IOException e) {
            MvLog.error(TAG, "IOException");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "IllegalStateException");
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "IllegalArgumentException");
        } catch (SecurityException e) {
            MvLog.error(TAG, "SecurityException");
        }
    }

    @Override
    public void stop() {
        // Also returns here before the first successful prepare, so videoMediaPlayer is not
        // touched while it may still be null.
        if (playerState == STATE_NONE) {
            MvLog.debug(TAG, "mMediaPlayer has released");
            return;
        }
        // A video that is not playing gets no onStop. The next start resets a stopped player.
        if (videoMediaPlayer.isPlaying()) {
            MvLog.debug(TAG, "mMediaPlayer stop");
            try {
                videoMediaPlayer.stop();
            } catch (IllegalStateException e) {
                MvLog.error(TAG, "stop IllegalStateException");
            }
            if (mediaManagerListener != null) {
                mediaManagerListener.onStop();
            }
        } else {
            MvLog.debug(TAG, "[stop] mMediaPlayer is not playing");
        }
    }

    @Override
    public void release() {
        // A second release returns here, because the first one cleared the player.
        if (videoMediaPlayer == null) {
            MvLog.debug(TAG, "mMediaPlayer has released");
            return;
        }
        MvLog.debug(TAG, "mMediaPlayer release");
        videoMediaPlayer.release();
        playerState = STATE_NONE;
        videoMediaPlayer = null;
        mediaManagerListener = null;
    }

    public boolean isPlaying() {
        // Evaluation stops at the state check after release, so the null player is never queried.
        return playerState != STATE_NONE && videoMediaPlayer.isPlaying();
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Both listeners read the field at call time, so a later setMediaManagerListener call
        // still takes effect. Returning false lets the completion callback follow an error.
        mediaPlayer.setOnErrorListener((mp, what, arg) -> {
            if (mediaManagerListener != null) {
                mediaManagerListener.onError(what, arg);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (mediaManagerListener != null) {
                mediaManagerListener.onComplete();
            }
        });
        return mediaPlayer;
    }
}
