package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.VassistantProcess;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen operations of the simulated-click (content sensor) commands: taps, long presses, swipes and
 * pinches injected at screen points, text input, screenshots and coordinate conversion. Every injected
 * gesture of a running command first asks the assistant UI to step aside (VassistantProcess
 * waitConfirmSync) and reports the gesture done afterwards (notifyCompleteCmd). Injection needs
 * INJECT_EVENTS and must not run on the main thread.
 *
 */
public final class ScreenUtil {
    private static final String TAG = "ContentSensorScreenUtil";

    private static final int SWIPE_STEPS = 10;

    private static final long SWIPE_DURATION_MS = 300L;

    private static final float SWIPE_FROM = 0.75f;

    private static final float SWIPE_TO = 0.25f;

    private static final float PINCH_NEAR = 0.1f;

    private static final float PINCH_FAR = 0.3f;

    private ScreenUtil() {
    }

    /**
     * The command process, context and learning-mode flag a gesture belongs to.
     */
    public static class VassistantProcessParam {
        private final VassistantProcess process;

        private final Context context;

        private final boolean isLearningMode;

        public VassistantProcessParam(VassistantProcess process, Context context, boolean isLearningMode) {
            this.process = process;
            this.context = context;
            this.isLearningMode = isLearningMode;
        }
    }

    /**
     * Real display metrics (whole screen).
     *
     * @param context context
     * @return metrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return com.hihonor.magicvoice.phonebase.util.ScreenUtil.getDisplayMetrics(context);
    }

    /**
     * Fold display mode as the fold manager reports it.
     *
     * @return display mode
     */
    public static int getDisplayMode() {
        return FoldScreenManagerFwk.getDisplayMode();
    }

    /**
     * Screenshot of the whole display.
     *
     * @param context context
     * @return the screenshot, or null when the system refuses it
     */
    public static Bitmap captureScreen(Context context) {
        return com.hihonor.magicvoice.phonebase.util.ScreenUtil.captureScreenNoBlur(context);
    }

    /**
     * Draws a view into a new bitmap of its size.
     *
     * @param view view
     * @return bitmap, or null for a view without size
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scales a rect measured on an app window of another width to this screen, in place.
     *
     * @param context context
     * @param rect rect in app coordinates; changed to screen coordinates
     * @param remoteAppWidth width the rect was measured against
     * @return the same rect
     */
    public static Rect convertAppRectToScreenRect(Context context, Rect rect, int remoteAppWidth) {
        if (rect == null || remoteAppWidth <= 0) {
            return rect;
        }
        float ratio = getDisplayMetrics(context).widthPixels / (float) remoteAppWidth;
        rect.set((int) (rect.left * ratio), (int) (rect.top * ratio), (int) (rect.right * ratio),
            (int) (rect.bottom * ratio));
        return rect;
    }

    /**
     * Texts recognised on the screen that contain the target, with their bounds. There is no text
     * recogniser on this system, so nothing is recognised.
     *
     * @param context context
     * @param targetText text to look for
     * @return bounds to text, empty when none is found
     */
    public static Map<Rect, String> getSpecialTextRects(Context context, String targetText) {
        return getSpecialTextRects(context, targetText, null);
    }

    /**
     * Like getSpecialTextRects(Context, String), limited to an area given as fractions of the screen.
     *
     * @param context context
     * @param targetText text to look for
     * @param area area as fractions of the screen (left, top, right, bottom), null for the whole screen
     * @return bounds to text, empty when none is found
     */
    public static Map<Rect, String> getSpecialTextRects(Context context, String targetText, RectF area) {
        MvLog.info(TAG, "getSpecialTextRects: no text recogniser, nothing found");
        return new LinkedHashMap<>();
    }

    /**
     * Texts containing the target inside a screen area.
     *
     * @param context context
     * @param searchText text to look for
     * @param area area in screen pixels
     * @return bounds to text, or null when none is found
     */
    public static Map<Rect, String> findTextInArea(Context context, String searchText, Rect area) {
        Map<Rect, String> found = new LinkedHashMap<>();
        for (Map.Entry<Rect, String> entry : getSpecialTextRects(context, searchText).entrySet()) {
            if (area == null || Rect.intersects(area, entry.getKey())) {
                found.put(entry.getKey(), entry.getValue());
            }
        }
        return found.isEmpty() ? null : found;
    }

    /**
     * Taps (or holds for pressTime) the centre of a rect, scaled by scale.
     *
     * @param param command of the gesture
     * @param scale scale of the coordinates
     * @param rect rect to press
     * @param pressTime hold time in ms, 0 for a tap
     */
    public static void pressSync(VassistantProcessParam param, float scale, Rect rect, long pressTime) {
        if (rect == null) {
            return;
        }
        pressSync(param, scale, new Point(rect.centerX(), rect.centerY()), pressTime);
    }

    /**
     * Taps (or holds for pressTime) a point, scaled by scale.
     *
     * @param param command of the gesture
     * @param scale scale of the coordinates
     * @param point point to press
     * @param pressTime hold time in ms, 0 for a tap
     */
    public static void pressSync(VassistantProcessParam param, float scale, Point point, long pressTime) {
        if (point == null) {
            return;
        }
        PointF at = new PointF(point.x * scale, point.y * scale);
        runGesture(param, () -> drag(at, at, Math.max(pressTime, 0L), 1));
    }

    /**
     * Swipes the screen up, down, left or right across its middle, or from start to end for "custom".
     *
     * @param param command of the gesture
     * @param direction up, down, left, right or custom
     * @param start start point of a custom swipe
     * @param end end point of a custom swipe
     */
    public static void slideSync(VassistantProcessParam param, String direction, Point start, Point end) {
        if ("custom".equals(direction)) {
            if (start == null || end == null) {
                return;
            }
            runGesture(param, () -> drag(new PointF(start), new PointF(end), SWIPE_DURATION_MS, SWIPE_STEPS));
            return;
        }
        DisplayMetrics metrics = getDisplayMetrics(param.context);
        slideIn(param, new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), direction);
    }

    /**
     * Swipes vertically moveCount times at the screen's centre line, from verticalFrom to verticalTo
     * (fractions of the screen height).
     *
     * @param param command of the gesture
     * @param moveCount number of swipes (at least one)
     * @param verticalFrom start height fraction
     * @param verticalTo end height fraction
     */
    public static void slideSyncMore(VassistantProcessParam param, int moveCount, double verticalFrom,
        double verticalTo) {
        DisplayMetrics metrics = getDisplayMetrics(param.context);
        float x = metrics.widthPixels / 2f;
        PointF from = new PointF(x, (float) (metrics.heightPixels * verticalFrom));
        PointF to = new PointF(x, (float) (metrics.heightPixels * verticalTo));
        runGesture(param, () -> {
            for (int i = 0; i < Math.max(moveCount, 1); i++) {
                drag(from, to, SWIPE_DURATION_MS, SWIPE_STEPS);
            }
        });
    }

    /**
     * Swipes inside an area of the screen.
     *
     * @param process command process
     * @param context context
     * @param area area in screen pixels
     * @param direction up, down, left or right
     */
    public static void slideInArea(VassistantProcess process, Context context, Rect area, String direction) {
        if (area == null) {
            return;
        }
        slideIn(new VassistantProcessParam(process, context, false), area, direction);
    }

    /**
     * Pinches two fingers apart around the screen centre.
     *
     * @param param command of the gesture
     */
    public static void zoomIn(VassistantProcessParam param) {
        pinch(param, PINCH_NEAR, PINCH_FAR);
    }

    /**
     * Pinches two fingers together around the screen centre.
     *
     * @param param command of the gesture
     */
    public static void zoomOut(VassistantProcessParam param) {
        pinch(param, PINCH_FAR, PINCH_NEAR);
    }

    /**
     * Types text into the focused field: as key events when the keyboard map has them, else pasted
     * from the clipboard.
     *
     * @param text text
     */
    public static void inputText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Instrumentation instrumentation = new Instrumentation();
        try {
            instrumentation.sendStringSync(text);
            return;
        } catch (RuntimeException e) {
            MvLog.info(TAG, "inputText: not typeable, paste instead");
        }
        Context context = instrumentation.getContext();
        ClipboardManager clipboard = context == null ? null : context.getSystemService(ClipboardManager.class);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("input", text));
        try {
            instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_PASTE);
        } catch (SecurityException e) {
            MvLog.error(TAG, "inputText: paste not permitted");
        }
    }

    /**
     * Sends a tap to an activity's own window at a relative position inside a rect.
     *
     * @param activity activity
     * @param rect rect in the activity window
     * @param ratioX horizontal position in the rect, 0..1
     * @param ratioY vertical position in the rect, 0..1
     * @return true when the window handled both events
     */
    public static boolean sendTouchEventToActivity(Activity activity, Rect rect, float ratioX, float ratioY) {
        if (activity == null || rect == null) {
            return false;
        }
        float x = rect.left + rect.width() * ratioX;
        float y = rect.top + rect.height() * ratioY;
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        try {
            boolean isDownHandled = activity.dispatchTouchEvent(down);
            boolean isUpHandled = activity.dispatchTouchEvent(up);
            return isDownHandled && isUpHandled;
        } finally {
            down.recycle();
            up.recycle();
        }
    }

    private static void slideIn(VassistantProcessParam param, Rect area, String direction) {
        float centerX = area.exactCenterX();
        float centerY = area.exactCenterY();
        float high = area.top + area.height() * SWIPE_TO;
        float low = area.top + area.height() * SWIPE_FROM;
        float left = area.left + area.width() * SWIPE_TO;
        float right = area.left + area.width() * SWIPE_FROM;
        PointF from;
        PointF to;
        switch (direction == null ? "" : direction) {
            case "up":
                from = new PointF(centerX, low);
                to = new PointF(centerX, high);
                break;
            case "down":
                from = new PointF(centerX, high);
                to = new PointF(centerX, low);
                break;
            case "left":
                from = new PointF(right, centerY);
                to = new PointF(left, centerY);
                break;
            case "right":
                from = new PointF(left, centerY);
                to = new PointF(right, centerY);
                break;
            default:
                MvLog.warn(TAG, "unknown slide direction " + direction);
                return;
        }
        runGesture(param, () -> drag(from, to, SWIPE_DURATION_MS, SWIPE_STEPS));
    }

    private static void pinch(VassistantProcessParam param, float fromOffset, float toOffset) {
        DisplayMetrics metrics = getDisplayMetrics(param.context);
        float centerX = metrics.widthPixels / 2f;
        float centerY = metrics.heightPixels / 2f;
        float from = metrics.widthPixels * fromOffset;
        float to = metrics.widthPixels * toOffset;
        runGesture(param, () -> twoFingerDrag(centerX, centerY, from, to));
    }

    /**
     * Runs a gesture of a command: the assistant UI is asked to step aside first and told when the
     * gesture is done.
     */
    private static void runGesture(VassistantProcessParam param, Runnable gesture) {
        if (param != null && param.process != null) {
            VassistantProcess.waitConfirmSync(param.process);
        }
        try {
            gesture.run();
        } catch (SecurityException | IllegalStateException e) {
            MvLog.error(TAG, "gesture not injected: " + e.getClass().getSimpleName());
        } finally {
            if (param != null && param.process != null) {
                VassistantProcess.notifyCompleteCmd(param.process);
            }
        }
    }

    private static void drag(PointF from, PointF to, long duration, int steps) {
        Instrumentation instrumentation = new Instrumentation();
        long downTime = SystemClock.uptimeMillis();
        send(instrumentation, MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        for (int i = 1; i <= steps; i++) {
            float fraction = i / (float) steps;
            SystemClock.sleep(duration / steps);
            float x = from.x + (to.x - from.x) * fraction;
            float y = from.y + (to.y - from.y) * fraction;
            send(instrumentation, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                x, y, 0));
        }
        send(instrumentation, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.x,
            to.y, 0));
    }

    private static void twoFingerDrag(float centerX, float centerY, float fromOffset, float toOffset) {
        Instrumentation instrumentation = new Instrumentation();
        long downTime = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(),
            new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
        properties[1].id = 1;
        properties[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
        send(instrumentation, MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 1, properties,
            coords(centerX - fromOffset, centerY), 0, 0, 1f, 1f, 0, 0, 0, 0));
        send(instrumentation, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
            MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties,
            twoCoords(centerX, centerY, fromOffset), 0, 0, 1f, 1f, 0, 0, 0, 0));
        float offset = fromOffset;
        for (int i = 1; i <= SWIPE_STEPS; i++) {
            SystemClock.sleep(SWIPE_DURATION_MS / SWIPE_STEPS);
            offset = fromOffset + (toOffset - fromOffset) * i / SWIPE_STEPS;
            send(instrumentation, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2,
                properties, twoCoords(centerX, centerY, offset), 0, 0, 1f, 1f, 0, 0, 0, 0));
        }
        send(instrumentation, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
            MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties,
            twoCoords(centerX, centerY, offset), 0, 0, 1f, 1f, 0, 0, 0, 0));
        send(instrumentation, MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1,
            properties, coords(centerX - offset, centerY), 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    private static MotionEvent.PointerCoords[] coords(float x, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1f;
        coords.size = 1f;
        return new MotionEvent.PointerCoords[] {coords};
    }

    private static MotionEvent.PointerCoords[] twoCoords(float centerX, float centerY, float offset) {
        MotionEvent.PointerCoords first = coords(centerX - offset, centerY)[0];
        MotionEvent.PointerCoords second = coords(centerX + offset, centerY)[0];
        return new MotionEvent.PointerCoords[] {first, second};
    }

    private static void send(Instrumentation instrumentation, MotionEvent event) {
        try {
            instrumentation.sendPointerSync(event);
        } finally {
            event.recycle();
        }
    }
}
