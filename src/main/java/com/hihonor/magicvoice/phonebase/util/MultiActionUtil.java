package com.hihonor.magicvoice.phonebase.util;

import android.app.Instrumentation;
import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hihonor.android.mmi.EventResult;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Voice control of the foreground media and of the device: play/pause/seek/speed of the active media
 * session, the player's own actions (definition, full screen, episodes, collect, like and follow) as the
 * custom actions its session offers, volume, brightness and a tap at a point. Each call answers an
 * EventResult: 200 done, 201 failed.
 *
 */
public final class MultiActionUtil {
    private static final String TAG = "MultiActionUtil";

    private static final int RESULT_SUCCESS = 200;

    private static final int RESULT_FAIL = 201;

    private static final int MAX_BRIGHTNESS = 255;

    private static final int BRIGHTNESS_STEP = 25;

    private static final long MILLIS_PER_SECOND = 1000L;

    private static final String EXTRA_VALUE = "value";

    private MultiActionUtil() {
    }

    public static Optional<EventResult> mediaPlay() {
        return mediaCommand(controls -> controls.play(), KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public static Optional<EventResult> mediaPause() {
        return mediaCommand(controls -> controls.pause(), KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public static Optional<EventResult> mediaNext() {
        return mediaCommand(controls -> controls.skipToNext(), KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public static Optional<EventResult> mediaPrevious() {
        return mediaCommand(controls -> controls.skipToPrevious(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Plays the current media again from the start.
     *
     * @return result
     */
    public static Optional<EventResult> mediaReplay() {
        return withController(controller -> {
            controller.getTransportControls().seekTo(0L);
            controller.getTransportControls().play();
        });
    }

    /**
     * Seeks forward.
     *
     * @param seconds seconds, e.g. "5"
     * @return result
     */
    public static Optional<EventResult> mediaFastForward(String seconds) {
        long value = parseSeconds(seconds);
        return value < 0 ? result(RESULT_FAIL) : seekBy(value);
    }

    /**
     * Seeks back.
     *
     * @param seconds seconds, e.g. "5"
     * @return result
     */
    public static Optional<EventResult> mediaFastReverse(String seconds) {
        long value = parseSeconds(seconds);
        return value < 0 ? result(RESULT_FAIL) : seekBy(-value);
    }

    /**
     * Seeks to a position.
     *
     * @param seconds position in seconds
     * @return result
     */
    public static Optional<EventResult> mediaJumpVideoProgress(String seconds) {
        long value = parseSeconds(seconds);
        if (value < 0) {
            return result(RESULT_FAIL);
        }
        return withController(controller -> controller.getTransportControls().seekTo(value * MILLIS_PER_SECOND));
    }

    /**
     * Sets the playback speed.
     *
     * @param speed e.g. "2", "0.5"
     * @return result
     */
    public static Optional<EventResult> mediaSetSpeed(String speed) {
        float value;
        try {
            value = Float.parseFloat(speed);
        } catch (NumberFormatException | NullPointerException e) {
            return result(RESULT_FAIL);
        }
        if (value <= 0) {
            return result(RESULT_FAIL);
        }
        return withController(controller -> controller.getTransportControls().setPlaybackSpeed(value));
    }

    public static Optional<EventResult> mediaSetDefinition(String definition) {
        return mediaCustomAction("setDefinition", definition);
    }

    public static Optional<EventResult> mediaIncreaseDefinition() {
        return mediaCustomAction("increaseDefinition", null);
    }

    public static Optional<EventResult> mediaReduceDefinition() {
        return mediaCustomAction("reduceDefinition", null);
    }

    public static Optional<EventResult> mediaFullScreen() {
        return mediaCustomAction("fullScreen", null);
    }

    public static Optional<EventResult> mediaCloseFullScreen() {
        return mediaCustomAction("closeFullScreen", null);
    }

    public static Optional<EventResult> mediaSelectVideoEpisode(String episode) {
        return mediaCustomAction("selectVideoEpisode", episode);
    }

    public static Optional<EventResult> mediaCollect(String type) {
        return mediaCustomAction("collect", type);
    }

    public static Optional<EventResult> mediaLike(String type) {
        return mediaCustomAction("like", type);
    }

    public static Optional<EventResult> mediaFollow(String type) {
        return mediaCustomAction("follow", type);
    }

    /**
     * Raises or lowers the media volume one step.
     *
     * @param direction "up" or "down"
     * @return result
     */
    public static Optional<EventResult> volumeUpOrDownNormal(String direction) {
        AudioManager audioManager = getContext().getSystemService(AudioManager.class);
        if (audioManager == null || !isDirection(direction)) {
            return result(RESULT_FAIL);
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
            "up".equals(direction) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return result(RESULT_SUCCESS);
    }

    /**
     * Sets the media volume to a percentage of its range.
     *
     * @param percent "0" to "100"
     * @return result
     */
    public static Optional<EventResult> volumeUpOrDownToExactNum(String percent) {
        int value = parsePercent(percent);
        AudioManager audioManager = getContext().getSystemService(AudioManager.class);
        if (audioManager == null || value < 0) {
            return result(RESULT_FAIL);
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(max * value / 100f), AudioManager.FLAG_SHOW_UI);
        return result(RESULT_SUCCESS);
    }

    /**
     * Raises or lowers the screen brightness one step (a tenth of the range).
     *
     * @param direction "up" or "down"
     * @return result
     */
    public static Optional<EventResult> brightnessUpOrDownNormal(String direction) {
        if (!isDirection(direction)) {
            return result(RESULT_FAIL);
        }
        int current = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
            MAX_BRIGHTNESS / 2);
        return setBrightness(current + ("up".equals(direction) ? BRIGHTNESS_STEP : -BRIGHTNESS_STEP));
    }

    /**
     * Sets the screen brightness to a percentage of its range.
     *
     * @param percent "0" to "100"
     * @return result
     */
    public static Optional<EventResult> brightnessUpOrDownToExactNum(String percent) {
        int value = parsePercent(percent);
        if (value < 0) {
            return result(RESULT_FAIL);
        }
        return setBrightness(Math.round(MAX_BRIGHTNESS * value / 100f));
    }

    /**
     * Taps the screen at a point.
     *
     * @param x x in pixels
     * @param y y in pixels
     * @return result
     */
    public static Optional<EventResult> clickPoint(int x, int y) {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        try {
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.sendPointerSync(down);
            instrumentation.sendPointerSync(up);
            return result(RESULT_SUCCESS);
        } catch (SecurityException | IllegalStateException e) {
            MvLog.error(TAG, "clickPoint failed: " + e.getClass().getSimpleName());
            return result(RESULT_FAIL);
        } finally {
            down.recycle();
            up.recycle();
        }
    }

    private static Optional<EventResult> setBrightness(int brightness) {
        int value = Math.max(0, Math.min(MAX_BRIGHTNESS, brightness));
        try {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
            return result(RESULT_SUCCESS);
        } catch (SecurityException e) {
            MvLog.error(TAG, "setBrightness not permitted");
            return result(RESULT_FAIL);
        }
    }

    private static Optional<EventResult> mediaCommand(Consumer<MediaController.TransportControls> command,
        int keyCode) {
        Optional<MediaController> controller = getActiveController();
        if (controller.isPresent()) {
            command.accept(controller.get().getTransportControls());
            return result(RESULT_SUCCESS);
        }
        AudioManager audioManager = getContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            return result(RESULT_FAIL);
        }
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return result(RESULT_SUCCESS);
    }

    private static Optional<EventResult> withController(Consumer<MediaController> action) {
        Optional<MediaController> controller = getActiveController();
        if (!controller.isPresent()) {
            MvLog.warn(TAG, "no active media session");
            return result(RESULT_FAIL);
        }
        action.accept(controller.get());
        return result(RESULT_SUCCESS);
    }

    private static Optional<EventResult> seekBy(long seconds) {
        return withController(controller -> {
            PlaybackState state = controller.getPlaybackState();
            long position = state == null ? 0L : state.getPosition();
            controller.getTransportControls().seekTo(Math.max(0L, position + seconds * MILLIS_PER_SECOND));
        });
    }

    private static Optional<MediaController> getActiveController() {
        MediaSessionManager sessionManager = getContext().getSystemService(MediaSessionManager.class);
        if (sessionManager == null) {
            return Optional.empty();
        }
        try {
            List<MediaController> controllers = sessionManager.getActiveSessions(null);
            return controllers == null || controllers.isEmpty() ? Optional.empty() : Optional.of(controllers.get(0));
        } catch (SecurityException e) {
            MvLog.warn(TAG, "no media control permission");
            return Optional.empty();
        }
    }

    private static long parseSeconds(String seconds) {
        try {
            long value = Long.parseLong(seconds.trim());
            return value < 0 ? -1 : value;
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static int parsePercent(String percent) {
        try {
            int value = Integer.parseInt(percent.trim());
            return value < 0 || value > 100 ? -1 : value;
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static boolean isDirection(String direction) {
        return "up".equals(direction) || "down".equals(direction);
    }

    /**
     * Sends the playing app's custom action with its value (extra "value"), if its session offers that action
     * now (fails otherwise, e.g. a player with no episodes or one already at its highest definition).
     */
    private static Optional<EventResult> mediaCustomAction(String action, String value) {
        Optional<MediaController> controller = getActiveController();
        PlaybackState state = controller.isPresent() ? controller.get().getPlaybackState() : null;
        if (state == null
            || state.getCustomActions().stream().noneMatch(offered -> action.equals(offered.getAction()))) {
            MvLog.warn(TAG, action + " not offered by the playing app");
            return result(RESULT_FAIL);
        }
        Bundle args = new Bundle();
        args.putString(EXTRA_VALUE, value);
        controller.get().getTransportControls().sendCustomAction(action, args);
        return result(RESULT_SUCCESS);
    }

    private static Optional<EventResult> result(int code) {
        return Optional.of(new EventResult(code));
    }

    private static Context getContext() {
        return IAssistantConfig.getInstance().getAppContext();
    }
}
