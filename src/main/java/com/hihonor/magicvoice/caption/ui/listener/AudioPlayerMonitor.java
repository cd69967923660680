/*
 * Watches the system's audio playback configurations and reports, by package name, which app is
 * playing media. The constructor only builds the playback callback. registerLister stores the
 * listener and attaches the callback to AudioManager, and unRegisterListener detaches both. On
 * each change the callback takes the first configuration with media usage and non-sonification
 * content whose player state equals PLAYER_STATE, reads its client uid through reflection and maps
 * it to a package with AppInfoUtils. mAppName holds the last reported package, so the same app is
 * never announced twice in a row.
 */
package com.hihonor.magicvoice.caption.ui.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;

import com.hihonor.magicvoice.caption.utils.AppInfoUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 监听手机中音频播放情况
 *
 */
public class AudioPlayerMonitor {
    private static final String TAG = "PlayerMonitor";

    private final AudioManager mAudioManager;

    private final AudioManager.AudioPlaybackCallback mAudioPlayback;

    private OnAudioPlayerListener onAudioPlayerListener;

    /**
     * Returned when the reflected getter cannot be called or returns no Integer; it never equals
     * PLAYER_STATE, so such configurations are skipped.
     */
    private static final int DEFAULT_RESULT = -1;

    private static final int USAGE_MEDIA = 1;

    private static final int PLAYER_STATE = 2;

    /**
     * Same value as AudioAttributes.CONTENT_TYPE_SONIFICATION; media streams with this content
     * type are ignored.
     */
    private static final int CONTENT_TYPE_SONIFICATION = 4;

    /**
     * Package last passed to the listener. unRegisterListener does not clear it, so after
     * registering again that package is not reported until a different one has been.
     */
    private String mAppName = "";

    /**
     * 构造方法
     * @param context context
     */
    public AudioPlayerMonitor(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mAudioPlayback = new AudioManager.AudioPlaybackCallback() {
            @Override
            public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
                if (ListUtils.isEmpty(configs)) {
                    return;
                }
                // Scanning stops at the first playing media configuration even when its package
                // equals mAppName and nothing is reported, so later entries in the same list are
                // not considered.
                for (int i = 0; i < configs.size(); ++i) {
                    final AudioPlaybackConfiguration config = configs.get(i);
                    MvLog.debug(TAG, i + " PlaybackChanged:" + config);

                    // 在媒体播放的使用场景
                    if (config.getAudioAttributes().getUsage() == USAGE_MEDIA
                        && config.getAudioAttributes().getContentType() != CONTENT_TYPE_SONIFICATION) {
                        if (getPlayState(config) == PLAYER_STATE) {
                            int callingUid = getCallingUid(config);
                            String appName = AppInfoUtils.getPackage(callingUid);
                            if (onAudioPlayerListener != null && appName != null && !appName.equals(mAppName)) {
                                mAppName = appName;
                                onAudioPlayerListener.onAudioPlayer(mAppName);
                            }
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * 注册监听
     * @param onAudioPlayerListener listener
     */
    public void registerLister(OnAudioPlayerListener onAudioPlayerListener) {
        this.onAudioPlayerListener = onAudioPlayerListener;
        mAudioManager.registerAudioPlaybackCallback(mAudioPlayback, null);
    }

    /**
     * 解除监听
     */
    public void unRegisterListener() {
        this.onAudioPlayerListener = null;
        mAudioManager.unregisterAudioPlaybackCallback(mAudioPlayback);
    }

    private int getCallingUid(AudioPlaybackConfiguration config) {
        return reflectAudioPlaybackConfigMethod(config, "getClientUid");
    }

    private int getPlayState(AudioPlaybackConfiguration config) {
        return reflectAudioPlaybackConfigMethod(config, "getPlayerState");
    }

    private int getPlayType(AudioPlaybackConfiguration config) {
        return reflectAudioPlaybackConfigMethod(config, "getPlayerType");
    }

    /**
     * Looks up a no-argument method by name on the configuration's runtime class, makes it
     * accessible and invokes it; any lookup or invocation failure is logged and DEFAULT_RESULT is
     * returned instead of throwing.
     */
    private int reflectAudioPlaybackConfigMethod(AudioPlaybackConfiguration config, String method) {
        Class<?> configClass = config.getClass();
        int result = DEFAULT_RESULT;
        try {
            Method getClientUid = configClass.getDeclaredMethod(method);
            getClientUid.setAccessible(true);
            Object object = getClientUid.invoke(config);
            if (object instanceof Integer) {
                result = ((Integer) object).intValue();
            }
            MvLog.debug(TAG, "result:" + result);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MvLog.debug(TAG, "get client method error:" + e.getMessage());
        }
        return result;
    }

    public interface OnAudioPlayerListener {
        void onAudioPlayer(String pkgName);
    }
}
