/*
 * Drives whichever app owns the active media session through its MediaController, so voice
 * commands can play, pause, replay, skip and identify music. init looks up the active session's
 * package, registers mediaCallback with VoiceMediaSessionManager and stores the controller. The
 * command methods then call transport controls and either answer the caller right away or park its
 * callback in this.callback. The parked callback and currentState are shared with mediaCallback,
 * whose playback-state and metadata events complete a pending request. destroy marks the state as
 * destroyed so that a later session-destroyed event does not re-register the callback.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.app.Instrumentation;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.SongItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.utils.MusicUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceMediaSessionManager;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CommonMusicImpl extends MusicMediaController {
    private static final String TAG = "CommonMusicImpl";
    /**
     * Sentinel outside the PlaybackState state constants, which are all zero or above; set by
     * destroy and checked in onSessionDestroyed.
     */
    private static final int STATE_DESTROYED = -1;
    /**
     * Milliseconds that pauseMusic sleeps after abandoning audio focus.
     */
    private static final long WAITE_TIME = 500;
    /**
     * Packages whose playback only stops after the assistant gives up audio focus and waits
     * WAITE_TIME before pause is sent.
     */
    private static final List<String> APPS_NEED_AUDIO_FOCUS_TO_PAUSES = new ArrayList<String>() {
        {
            this.add("com.hihonor.cloudmusic");
            this.add("com.tencent.qqmusic");
            this.add("com.netease.cloudmusic");
            this.add("com.kugou.android");
            this.add("com.huawei.himovie");
            this.add("fm.xiami.main");
            this.add("com.huawei.fastapp");
            this.add("bubei.tingshu");
            this.add("com.douban.radio");
            this.add("cmccwm.mobilemusic");
            this.add("com.yibasan.lizhifm");
        }
    };
    /**
     * Packages that send no playback-state callbacks, so commands for them report success at once
     * through returnSuccessImmediately instead of waiting for mediaCallback.
     */
    private static final List<String> APPS_NO_MEDIA_CALLBACK = new ArrayList<String>() {
        {
            this.add("bubei.tingshu");
            this.add("cmccwm.mobilemusic");
        }
    };
    /**
     * Compared with the literal "common" in playMusic to choose the transport-controls path with a
     * key-event fallback.
     */
    private String currentPackageName = "";
    /**
     * Tracks whether a command is waiting for confirmation: PLAYING means a play-type request is
     * pending, NONE means it was answered, and STATE_DESTROYED means torn down.
     */
    private int currentState = PlaybackState.STATE_PAUSED;

    CommonMusicImpl(Context context, String packageName) {
        super(context);
        currentPackageName = packageName;
    }

    @Override
    public void init(MusicServiceManager.Callback callback) {
        super.init(callback);
        MvLog.info(TAG, "init");
        if (callback == null) {
            MvLog.warn(TAG, "init callback is null");
            return;
        }
        // An empty package means no app currently holds an active session, so nothing can be
        // controlled and the caller is told so instead of OK.
        Context context = IAssistantConfig.getInstance().getAppContext();
        String packageName = VoiceMediaSessionManager.getInstance().getPackageFromActiveMediaSession(context);
        MvLog.info(TAG, "current package:" + packageName);
        if (TextUtils.isEmpty(packageName)) {
            callback.callback(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, new Bundle());
            return;
        }
        // The controller is taken from VoiceMediaSessionManager after the callback is registered
        // for this package and is stored in the inherited mediaController field.
        VoiceMediaSessionManager.getInstance().registerCallback(packageName, mediaCallback);
        mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
        callback.callback(MusicResultCode.OK, new Bundle());
    }

    @Override
    public void destroy() {
        MvLog.info(TAG, "destroy");
        super.destroy();
        // Set after super.destroy so that onSessionDestroyed, if it still fires, skips
        // re-registering the callback.
        currentState = STATE_DESTROYED;
        VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
    }

    @Override
    public void playSearchList(MusicCardData cardData, String appName, MusicServiceManager.Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void playMusic(SongItem songItem, MusicServiceManager.Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void playMusic(MusicServiceManager.Callback callback) {
        // 已经在播放了，直接返回
        int state =
            getMediaController().map(MediaController::getPlaybackState).map(PlaybackState::getState)
                                .orElse(PlaybackState.STATE_NONE);
        // A session already reporting STATE_PLAYING is answered OK at once; a missing controller
        // or state yields STATE_NONE and falls through to a play attempt.
        if (state == PlaybackState.STATE_PLAYING) {
            MvLog.info(TAG, "already playing");
            callbackSuccess(callback);
            return;
        }
        MvLog.debug(TAG, "[playMusic]currentPackageName = " + currentPackageName);
        if ("common".equals(currentPackageName)) {
            Optional<MediaController.TransportControls> controlsOptional = getTransportControls();
            if (controlsOptional.isPresent()) {
                // currentState is set before play so that the resulting STATE_PLAYING event in
                // handlePlayStateChangeEvent is recognised as the answer to this request.
                currentState = PlaybackState.STATE_PLAYING;
                controlsOptional.get().play();
                MvLog.debug(TAG, "playMusic");
                this.callback = callback;
                returnSuccessImmediately(callback);
            } else {
                // Without transport controls, a media-play key press is injected instead.
                sendMediaPlayKeyEvent(callback);
            }
        } else {
            // The callback is stored only inside ifPresent, which is what callbackError tests:
            // with no controller, this.callback stays different and the caller gets
            // RESULT_CODE_NO_ACTIVE_MEDIA_SESSION.
            getMediaController().ifPresent(controller -> {
                currentState = PlaybackState.STATE_PLAYING;
                this.callback = callback;
                controller.getTransportControls().play();
            });
            returnSuccessImmediately(callback);
            callbackError(callback);
        }
    }

    private void sendMediaPlayKeyEvent(MusicServiceManager.Callback callback) {
        if (mHandler != null) {
            // Success is reported once the down and up events have been sent synchronously on the
            // handler's thread, not once the player confirms playback.
            mHandler.post(() -> {
                Instrumentation instrumentation = new Instrumentation();
                instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_PLAY);
                callbackSuccess(callback);
            });
        }
    }

    @Override
    public void pauseMusic(MusicServiceManager.Callback callback) {
        // Cleared first so that callbackError can tell whether the transport-controls branch below
        // ran and stored the new callback.
        this.callback = null;
        // 部分应用需要先放弃音频焦点并等待片刻才能真正暂停
        getMediaController().map(MediaController::getPackageName)
                .filter(APPS_NEED_AUDIO_FOCUS_TO_PAUSES::contains)
                .ifPresent(packageName -> {
                    // The sleep runs on the calling thread, so pause for these packages is delayed
                    // by WAITE_TIME milliseconds.
                    VolumeUtil.abandonAudioFocus();
                    waitForMusicPlay();
                });

        getTransportControls().ifPresent(controls -> {
            controls.pause();
            MvLog.debug(TAG, "pauseMusic");
            this.callback = callback;
            // Pause does not wait for a state event; success is reported as soon as pause is sent.
            callbackSuccess(callback);
        });
        callbackError(callback);
    }

    @Override
    public void replayMusic(MusicServiceManager.Callback callback) {
        getTransportControls().ifPresent(controls -> {
            currentState = PlaybackState.STATE_PLAYING;
            this.callback = callback;
            // seekTo(0) restarts the current track, and currentState PLAYING lets the next
            // STATE_PLAYING event answer the stored callback.
            controls.seekTo(0);
            MvLog.debug(TAG, "replayMusic seekTo 0");
        });

        // 若处于暂停状态，跳转后继续播放
        int state = getMediaController().map(MediaController::getPlaybackState).map(PlaybackState::getState)
                                        .orElse(PlaybackState.STATE_NONE);
        // The state is read after seeking; if the player is paused, play is sent as well, so a
        // paused track restarts from zero and plays.
        if (state == PlaybackState.STATE_PAUSED) {
            MvLog.info(TAG, "already paused");
            getTransportControls().ifPresent(controls -> {
                controls.play();
                MvLog.debug(TAG, "replayMusic play");
            });
        }

        returnSuccessImmediately(callback);
        callbackError(callback);
    }

    @Override
    public void playNextMusic(MusicServiceManager.Callback callback) {
        // Same pattern as replay: the callback is stored and PLAYING is marked only when controls
        // exist, and then returnSuccessImmediately or callbackError answers what mediaCallback
        // will not.
        getTransportControls().ifPresent(controls -> {
            this.callback = callback;
            currentState = PlaybackState.STATE_PLAYING;
            controls.skipToNext();
            MvLog.debug(TAG, "playNextMusic");
        });
        returnSuccessImmediately(callback);
        callbackError(callback);
    }

    @Override
    public void playPreviousMusic(MusicServiceManager.Callback callback) {
        getTransportControls().ifPresent(controls -> {
            MvLog.debug(TAG, "playPreviousMusic");
            this.callback = callback;
            currentState = PlaybackState.STATE_PLAYING;
            controls.skipToPrevious();
        });
        returnSuccessImmediately(callback);
        callbackError(callback);
    }

    @Override
    public void recognizeMusic(MusicServiceManager.Callback callback) {
        Bundle bundle = new Bundle();
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Missing metadata still yields OK with an empty bundle; otherwise the song, singer and
        // album names are copied from the MusicUtil result.
        VoiceMediaSessionManager.getInstance().getPlayingMediaMetadata(context).map(MusicUtil::getMusicInfo)
                                .ifPresent(musicInfo -> {
                                    bundle.putString("song_name", musicInfo.getMusicName());
                                    bundle.putString("singer_name", musicInfo.getSinger());
                                    bundle.putString("album_name", musicInfo.getAlbumName());
                                });
        execCallback(callback, MusicResultCode.OK, bundle);
    }

    private void callbackError(MusicServiceManager.Callback callback) {
        // 回调未被设置说明没有可用的媒体控制，返回错误
        if (this.callback != callback) {
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, new Bundle());
            }
        }
    }

    private void callbackSuccess(MusicServiceManager.Callback callback) {
        if (callback != null) {
            callback.callback(MusicResultCode.OK, new Bundle());
        }
    }

    private void handlePlayStateChangeEvent(PlaybackState playbackState) {
        int playState = PlaybackState.STATE_NONE;
        if (playbackState != null) {
            playState = playbackState.getState();
        }
        MvLog.debug(TAG, "playState:" + playState);
        // Answers the pending callback when a requested play is confirmed by STATE_PLAYING, or
        // when currentState is STOPPED, then resets to NONE so later events do not answer again. A
        // null state counts as STATE_NONE. Example: after playNextMusic a buffering state is
        // ignored, and the following STATE_PLAYING triggers success.
        if ((currentState == PlaybackState.STATE_PLAYING && playState == PlaybackState.STATE_PLAYING) ||
            currentState == PlaybackState.STATE_STOPPED) {
            callbackSuccess(callback);
            currentState = PlaybackState.STATE_NONE;
        }
    }

    private void waitForMusicPlay() {
        try {
            Thread.sleep(WAITE_TIME);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "interrupt: " + e.getClass());
        }
    }

    // 部分应用没有媒体状态回调，直接返回成功
    private void returnSuccessImmediately(MusicServiceManager.Callback callback) {
        // Only the current controller's package is checked; with no controller nothing is sent,
        // which leaves the error to callbackError.
        getMediaController().map(MediaController::getPackageName).filter(APPS_NO_MEDIA_CALLBACK::contains)
                            .ifPresent(packageName -> {
                                callbackSuccess(callback);
                            });
    }

    /**
     * Registered in init and re-registered when the session is lost; routes session events to the
     * shared callback and currentState.
     */
    private MediaController.Callback mediaCallback = new MediaController.Callback() {
        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            MvLog.debug(TAG, "onSessionEvent event:" + event + ", extras:" + extras);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            MvLog.debug(TAG, "onPlaybackStateChanged state:" + state);
            handlePlayStateChangeEvent(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            MvLog.debug(TAG, "onMetadataChanged metadata:" + metadata);
            Bundle bundle = new Bundle();
            // While a play request is pending, a metadata change answers only if the controller
            // already reports STATE_PLAYING, and then clears the pending state; otherwise any
            // metadata change answers the stored callback with OK and an empty bundle.
            if (currentState == PlaybackState.STATE_PLAYING) {
                // 仅在确认正在播放时回调成功
                getMediaController().map(MediaController::getPlaybackState).map(PlaybackState::getState)
                                    .filter(playbackState -> playbackState == PlaybackState.STATE_PLAYING)
                                    .ifPresent(playbackState -> {
                                        execCallback(callback, MusicResultCode.OK, bundle);
                                        currentState = PlaybackState.STATE_NONE;
                                    });
            } else {
                execCallback(callback, MusicResultCode.OK, bundle);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // Skipped after destroy. Otherwise the dead controller is dropped, mediaCallback is
            // moved to a fixed package name, and onStateChang receives service_disconnect set to
            // true.
            if (currentState != STATE_DESTROYED) {
                VoiceMediaSessionManager.getInstance().unregisterCallback(mediaCallback);
                mediaController = null;
                VoiceMediaSessionManager.getInstance().registerCallback("com.hihonor.music", mediaCallback);
                Bundle bundle = new Bundle();
                bundle.putBoolean("service_disconnect", true);
                onStateChang(bundle);
            }
        }
    };
}
