/*
 * Tracks the active media session through the platform MediaSessionManager and lets one caller at
 * a time attach a MediaController.Callback to the session of a chosen package. Every lookup goes
 * through getMediaController, which obtains the service lazily and returns either the first active
 * session or the one whose package matches. updateMediaPlayState caches a package name and
 * playback state at most once per two seconds. getMediaPlayState then reports that cached state
 * for a non-playing session of the same package. registerCallback binds to the package's session
 * when it already exists; otherwise it parks an active-sessions listener that calls
 * registerCallback again once that session appears, and unregisterCallback undoes either path.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;
import java.util.Optional;

/**
 * media manager
 *
 */
public class VoiceMediaSessionManager {
    private static final String TAG = "VoiceMediaSessionManager";

    /**
     * Throttle window, in milliseconds, for updateMediaPlayState.
     */
    private static final long MIN_INTERVAL_TIME = 2000L;

    /**
     * Created lazily in getInstance; the constructor also tries to obtain the session service.
     */
    private static VoiceMediaSessionManager sMediaManager;
    /**
     * Null when the service could not be obtained; while it stays null, getMediaController retries
     * initialization on every lookup.
     */
    private MediaSessionManager mediaSessManager;
    /**
     * Set only while registerCallback is waiting for the target package's session to become
     * active.
     */
    private ActiveSessionsChangedListener mediaSessListener;
    /**
     * Controller that the current callback is registered on; null while no callback is bound or
     * while registration waits on the pending listener.
     */
    private MediaController mediaControl;
    private MediaController.Callback callback;
    /**
     * Written only by updateMediaPlayState, together with packName; getMediaPlayState reads both
     * to report this state for the recorded package.
     */
    private int playsState;
    /**
     * Time of the last unthrottled update; because it starts at 0, the first call always passes
     * the throttle.
     */
    private long updateofTime = 0;
    private String packName;

    private VoiceMediaSessionManager() {
        initMediaSessionManager();
    }

    public static synchronized VoiceMediaSessionManager getInstance() {
        if (sMediaManager == null) {
            sMediaManager = new VoiceMediaSessionManager();
        }
        return sMediaManager;
    }

    /**
     * update play state
     *
     * @param context context
     */
    public synchronized void updateMediaPlayState(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: an update ran at 10000 ms. A call at 11500 gives 1500 < 2000, so it returns and
        // leaves the cached values untouched. A call at 12000 gives 2000, which is not below the
        // window, so it refreshes. A clock reading at or before the last update fails the first
        // test and also refreshes.
        if (currentTimeMillis > updateofTime && currentTimeMillis - updateofTime < MIN_INTERVAL_TIME) {
            MvLog.debug(TAG, "updateMediaPlayState interval too small: " + (currentTimeMillis - updateofTime));
            return;
        }
        updateofTime = currentTimeMillis;

        Optional<MediaController> controllerOptional = getMediaController(context);
        // A missing controller and a missing PlaybackState both collapse to STATE_STOPPED, and
        // packName collapses to the empty string.
        playsState = controllerOptional.map(MediaController::getPlaybackState)
                .map(PlaybackState::getState).orElse(PlaybackState.STATE_STOPPED);
        packName = controllerOptional.map(MediaController::getPackageName).orElse("");
        MvLog.info(TAG, "pkg:" + packName + ", state: " + playsState);
    }

    /**
     * get media metadata
     *
     * @param context context
     * @return media metadata
     */
    public synchronized Optional<MediaMetadata> getPlayingMediaMetadata(Context context) {
        // Filters with getMediaPlayState rather than the raw state, so a paused session of the
        // package last recorded as playing still yields its metadata.
        return getMediaController(context)
                .filter(controller -> (getMediaPlayState(controller) == PlaybackState.STATE_PLAYING))
                .map(MediaController::getMetadata);
    }

    /**
     * register media callback
     *
     * @param packageName package name
     * @param callBack callback
     */
    public synchronized void registerCallback(String packageName, MediaController.Callback callBack) {
        MvLog.debug(TAG, "registerCallback packageName: " + packageName + ", callBack:" + callBack
                + ", existCallback: " + callback);
        if (callBack == null) {
            MvLog.warn(TAG, "registerCallback callBack is null.");
            return;
        }
        // A pending listener means an earlier registration is still waiting, so it is removed and
        // the new package replaces it; a pending listener with no stored callback is treated as an
        // error and registration stops.
        if (mediaSessListener != null) {
            mediaSessManager.removeOnActiveSessionsChangedListener(mediaSessListener);
            MvLog.info(TAG, "registerCallback active session, del listener.");
            mediaSessListener = null;
            if (callback == null) {
                MvLog.warn(TAG, "registerCallback state error.");
                return;
            }
        }
        // Detaches the previous callback from its controller before the field is overwritten, so
        // this class keeps at most one callback attached.
        if (mediaControl != null) {
            mediaControl.unregisterCallback(callback);
            mediaControl = null;
        }
        callback = callBack;
        // mediaControl is already null at this point, so the fallback leaves it null when the
        // package has no active session.
        mediaControl = getMediaController(IAssistantConfig.getInstance().getAppContext(), packageName)
                .orElse(mediaControl);

        // No session yet: the listener will later call registerCallback with the same arguments,
        // which removes this listener and binds the callback.
        if (mediaControl == null) {
            MvLog.info(TAG, "registerCallback no active session, add listener.");
            mediaSessListener = new ActiveSessionsChangedListener(packageName, callBack);
            mediaSessManager.addOnActiveSessionsChangedListener(mediaSessListener, new ComponentName(
                    IAssistantConfig.getInstance().getAppContext(), VoiceMediaSessionManager.class));
        } else {
            mediaControl.registerCallback(callBack);
        }
    }

    /**
     * unregister media callback
     *
     * @param callBack callback
     */
    public synchronized void unregisterCallback(MediaController.Callback callBack) {
        // Compares by reference, so only the exact callback last passed to registerCallback gets
        // removed.
        if (callback != callBack) {
            MvLog.warn(TAG, "unregisterCallback callBack is not registered.");
            return;
        }
        MvLog.debug(TAG, "unregisterCallback.");
        callback = null;
        if (mediaSessListener != null) {
            mediaSessManager.removeOnActiveSessionsChangedListener(mediaSessListener);
            mediaSessListener = null;
        }
        if (mediaControl != null) {
            mediaControl.unregisterCallback(callBack);
            MvLog.info(TAG, "unregisterCallback packagename:" + mediaControl.getPackageName());
            mediaControl = null;
        }
    }

    /**
     * get active pkg.
     *
     * @param context context
     * @return package name
     */
    public synchronized String getPackageFromActiveMediaSession(Context context) {
        return getMediaController(context).map(MediaController::getPackageName).orElse("");
    }

    /**
     * check ActiveMediaSession is playing
     *
     * @param context           context
     * @param targetPackageName targetPackageName
     * @return is playing
     */
    public synchronized boolean isActiveMediaSessionPlaying(Context context, String targetPackageName) {
        // Reads the raw session state, without the cached override used by
        // getPlayingMediaMetadata; an empty target package selects the first active session.
        return getMediaController(context, targetPackageName).map(MediaController::getPlaybackState)
                .map(PlaybackState::getState).map(state -> state == PlaybackState.STATE_PLAYING).orElse(false);
    }

    /**
     * check ActiveMediaSession is paused
     *
     * @param context           context
     * @param targetPackageName targetPackageName
     * @return is paused
     */
    public synchronized boolean isActiveMediaSessionPaused(Context context, String targetPackageName) {
        return getMediaController(context, targetPackageName).map(MediaController::getPlaybackState)
                .map(PlaybackState::getState).map(state -> state == PlaybackState.STATE_PAUSED).orElse(false);
    }

    /**
     * get media controller
     *
     * @return MediaController
     */
    public synchronized MediaController getMediaController() {
        // Controller bound by registerCallback, or null while none is bound or registration is
        // still pending.
        return mediaControl;
    }

    /**
     * get play state
     *
     * @param context context
     * @return state
     */
    public synchronized int getPlaysState(Context context) {
        // The refresh may be throttled, in which case the state from the previous refresh is
        // returned.
        updateMediaPlayState(context);
        return playsState;
    }

    private Optional<MediaController> getMediaController(Context context) {
        return getMediaController(context, null);
    }

    private Optional<MediaController> getMediaController(Context context, String targetPackageName) {
        if (mediaSessManager == null) {
            initMediaSessionManager();
        }
        if (mediaSessManager == null) {
            return Optional.empty();
        }
        // The ComponentName names this class as the requesting component for getActiveSessions.
        List<MediaController> list = mediaSessManager.getActiveSessions(
                new ComponentName(context, VoiceMediaSessionManager.class));
        if (list.isEmpty()) {
            MvLog.warn(TAG, "list is empty");
            return Optional.empty();
        }
        // A null or empty package selects the first entry of the active session list.
        if (TextUtils.isEmpty(targetPackageName)) {
            return Optional.ofNullable(list.get(0));
        }
        MvLog.debug(TAG, "MediaController for package:" + targetPackageName);
        for (MediaController controller : list) {
            if (TextUtils.equals(targetPackageName, controller.getPackageName())) {
                return Optional.of(controller);
            }
        }
        MvLog.warn(TAG, "MediaController not found :" + targetPackageName);
        return Optional.empty();
    }

    /**
     * Returns early once the manager exists, so the lazy retries from getMediaController cost
     * nothing after initialization has succeeded.
     */
    private synchronized void initMediaSessionManager() {
        if (mediaSessManager != null) {
            MvLog.debug(TAG, "mediaSessManager already inited");
            return;
        }
        mediaSessManager = IaUtils.getTargetInstance(IAssistantConfig.getInstance()
                .getAppContext().getSystemService(Context.MEDIA_SESSION_SERVICE), MediaSessionManager.class)
                .orElse(null);
        if (mediaSessManager == null) {
            MvLog.warn(TAG, "get VoiceMediaSessionManager null");
        }
    }

    private synchronized int getMediaPlayState(MediaController mediaCtrl) {
        if (mediaCtrl == null || mediaCtrl.getPlaybackState() == null) {
            MvLog.warn(TAG, "Play state is empty");
            return PlaybackState.STATE_STOPPED;
        }
        int pm = mediaCtrl.getPlaybackState().getState();
        MvLog.debug(TAG, "Play state:" + pm + ", pkg: " + mediaCtrl.getPackageName());
        // Example: the last update recorded package A as STATE_PLAYING. If A now reports
        // STATE_PAUSED, this returns the cached PLAYING for A, while any other package in PAUSED
        // gets PAUSED.
        if (pm == PlaybackState.STATE_PLAYING) {
            return pm;
        }
        // 非播放状态时，若为最近一次记录的包名，则返回记录的状态
        if (TextUtils.equals(mediaCtrl.getPackageName(), packName)) {
            return playsState;
        } else {
            return pm;
        }
    }

    /**
     * Static, so it holds only the package name and the callback; it reaches the manager through
     * getInstance.
     */
    private static class ActiveSessionsChangedListener implements
            MediaSessionManager.OnActiveSessionsChangedListener {
        private String packName;
        private MediaController.Callback callback;

        private ActiveSessionsChangedListener(String packName, MediaController.Callback callback) {
            this.packName = packName;
            this.callback = callback;
        }

        @Override
        public void onActiveSessionsChanged(List<MediaController> list) {
            // Null or empty lists are ignored, and the listener stays registered until a list
            // contains the package.
            if (list == null || list.isEmpty()) {
                return;
            }

            MvLog.debug(TAG, "onActiveSessionsChanged: size=" + list.size());
            for (MediaController controller : list) {
                // Every matching entry triggers registerCallback, which removes this listener from
                // the service and binds the callback.
                if (TextUtils.equals(packName, controller.getPackageName())) {
                    VoiceMediaSessionManager.getInstance().registerCallback(packName, callback);
                }
            }
        }
    }

}
