/*
 * Base for music services that control playback through the shared media session.
 * getTransportControls goes through getMediaController, which fetches the controller and keeps it
 * in a field.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.Context;
import android.media.session.MediaController;

import com.hihonor.magicvoice.phonebase.util.VoiceMediaSessionManager;

import java.util.Optional;

/**
 * 音乐服务媒体控制中心，用于统一控制音乐播放
 *
 */
public abstract class MusicMediaController extends MusicServiceManager {
    protected MediaController mediaController;

    MusicMediaController(Context context) {
        super(context);
    }

    /**
     * 获取媒体控制中心
     *
     * @return 媒体控制中心
     */
    protected Optional<MediaController> getMediaController() {
        // A null result is not cached, so the next call asks again; a non-null controller is
        // reused from then on, with nothing here refreshing it.
        if (mediaController == null) {
            mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
        }
        return Optional.ofNullable(mediaController);
    }

    /**
     * 获取播放控制
     *
     * @return 播放控制器
     */
    protected Optional<MediaController.TransportControls> getTransportControls() {
        return getMediaController().map(MediaController::getTransportControls);
    }
}
