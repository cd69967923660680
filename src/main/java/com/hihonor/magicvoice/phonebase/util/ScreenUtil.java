package com.hihonor.magicvoice.phonebase.util;

import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.SettingsUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.app.PowerManagerFwk;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Screen helpers: keep the screen on while the assistant listens or speaks, screen size and
 * orientation, fold state, keyguard state, brightness, a pointer tap and a screenshot.
 *
 */
public final class ScreenUtil {
    private static final String TAG = "ScreenUtil";

    private static final String WAKE_LOCK_TAG = "MagicVoice:ScreenUtil";

    private static final Object LOCK = new Object();

    private static PowerManager.WakeLock sScreenWakeLock;

    private ScreenUtil() {
    }

    /**
     * Keeps the screen on (and wakes it) until keepScreenOff is called or the timeout runs out.
     *
     * @param timeout milliseconds to hold the screen on; 0 or less holds it until keepScreenOff
     */
    @SuppressWarnings("deprecation")
    public static void keepScreenOn(long timeout) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        if (powerManager == null) {
            MvLog.warn(TAG, "keepScreenOn: no power manager");
            return;
        }
        synchronized (LOCK) {
            if (sScreenWakeLock == null) {
                sScreenWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WAKE_LOCK_TAG);
                sScreenWakeLock.setReferenceCounted(false);
            }
            if (timeout > 0) {
                sScreenWakeLock.acquire(timeout);
            } else {
                sScreenWakeLock.acquire();
            }
            MvLog.info(TAG, "keepScreenOn timeout = " + timeout);
        }
    }

    /**
     * Lets the screen go off again by the normal timeout.
     */
    public static void keepScreenOff() {
        synchronized (LOCK) {
            if (sScreenWakeLock != null && sScreenWakeLock.isHeld()) {
                sScreenWakeLock.release();
                MvLog.info(TAG, "keepScreenOff");
            }
        }
    }

    /**
     * Tells the power manager the user is active, so the screen-off timer starts again.
     */
    public static void userActivity() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        if (powerManager == null) {
            return;
        }
        PowerManagerFwk.userActivity(powerManager, SystemClock.uptimeMillis(),
            PowerManagerFwk.getUserActivityEventOther(), 0);
    }

    /**
     * Whether the device folds.
     *
     * @return true on a foldable
     */
    public static boolean isFoldable() {
        return FoldScreenManagerFwk.isFoldable();
    }

    /**
     * Fold display mode (1 full, 2 main, 3 coordination...), as the fold manager reports it.
     *
     * @return display mode
     */
    public static int getDisplayMode() {
        return FoldScreenManagerFwk.getDisplayMode();
    }

    /**
     * Whether the keyguard of the current user is locked.
     *
     * @return true when locked
     */
    public static boolean isKeyguardLocked() {
        return KeyguardUtil.isKeyguardLocked();
    }

    /**
     * Current screen brightness as a percentage of the brightness bar.
     *
     * @return percentage, e.g. 50
     */
    public static int getCurrentBrightnessPercentNum() {
        return SettingsUtils.getCurrentBrightnessPercentNum();
    }

    /**
     * Converts a brightness setting value to the fraction of the brightness bar it shows as, through
     * the power service (the bar is not linear). 0.0 when the power service cannot convert.
     *
     * @param brightness Settings.System.SCREEN_BRIGHTNESS value
     * @return fraction of the bar, e.g. 0.5
     */
    public static float convertBrightnessToSeekBarPercentage(int brightness) {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Object binder = serviceManager.getMethod("getService", String.class).invoke(null, Context.POWER_SERVICE);
            Class<?> stub = Class.forName("android.os.IPowerManager$Stub");
            Object powerManager = stub.getMethod("asInterface", android.os.IBinder.class).invoke(null, binder);
            if (powerManager == null) {
                return 0.0f;
            }
            Method convert = powerManager.getClass().getMethod("convertBrightnessToSeekbarPercentage", float.class);
            return (Float) convert.invoke(powerManager, (float) brightness);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InvocationTargetException e) {
            MvLog.info(TAG, "convertBrightnessToSeekBarPercentage: " + e.getClass().getSimpleName());
            return 0.0f;
        }
    }

    /**
     * Whether the context shows in landscape.
     *
     * @param context context
     * @return true in landscape
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Real display metrics (whole screen, bars included).
     *
     * @param context context
     * @return metrics
     */
    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    /**
     * Screen width in pixels.
     *
     * @param context context
     * @return width
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Screen width in pixels, from the app context.
     *
     * @return width
     */
    public static int getScreenWidth() {
        return getScreenWidth(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * Screen height in pixels.
     *
     * @param context context
     * @return height
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Injects a tap (down then up) at the raw screen point of the event and waits until it is
     * delivered. Must not run on the main thread.
     *
     * @param event the point to press
     */
    public static void pressSync(MotionEvent event) {
        if (event == null) {
            return;
        }
        float x = event.getRawX();
        float y = event.getRawY();
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        try {
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.sendPointerSync(down);
            instrumentation.sendPointerSync(up);
        } catch (SecurityException | IllegalStateException e) {
            MvLog.error(TAG, "pressSync failed: " + e.getClass().getSimpleName());
        } finally {
            down.recycle();
            up.recycle();
        }
    }

    /**
     * Takes a screenshot of the whole display without the assistant's blur, through the system's
     * screenshot call.
     *
     * @param context context
     * @return the screenshot, or null when the system refuses it
     */
    public static Bitmap captureScreenNoBlur(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        try {
            Class<?> surfaceControl = Class.forName("android.view.SurfaceControl");
            Method screenshot = surfaceControl.getMethod("screenshot", Rect.class, int.class, int.class, int.class);
            Object bitmap = screenshot.invoke(null, new Rect(), metrics.widthPixels, metrics.heightPixels, 0);
            return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InvocationTargetException e) {
            MvLog.warn(TAG, "captureScreenNoBlur unsupported: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
