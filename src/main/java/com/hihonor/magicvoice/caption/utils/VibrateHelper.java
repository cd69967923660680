/*
 * Plays a throttled haptic tick when a window being resized reaches its width or height bounds.
 * The caller first sets the bounds with setRestrictWidth and setRestrictHeight, which default to
 * 0. It then feeds each new size and its change direction to updateWidth or updateHeight. Per-edge
 * flags allow one tick per arrival at a bound and are cleared once the size is strictly back
 * inside the range. The check methods instead fire whenever a size is within OFFSET of a bound,
 * and every tick goes through vibrate(), which drops calls closer than VIBRATE_INTERVAL to the
 * last one.
 */
package com.hihonor.magicvoice.caption.utils;

import com.hihonor.magicvoice.fwk.android.os.VibrateFwk;

/**
 * VibrateHelper
 */
public class VibrateHelper {
    /**
     * Minimum gap in milliseconds between two ticks.
     */
    private static final int VIBRATE_INTERVAL = 500;

    /**
     * Tolerance in pixels for the check methods: with maxWidth 500, width 498 gives 500 >= 500, so
     * it counts as reaching the maximum.
     */
    private final int OFFSET = 2;

    /**
     * Time of the last tick that was actually played; starts at 0, so the first call always
     * vibrates.
     */
    private long lastVibratorTime;

    private int maxWidth;

    private int minWidth;

    private int maxHeight;

    private int minHeight;

    private VibrateFwk vibratorFwk = new VibrateFwk();

    /**
     * The four performed flags keep one tick per arrival at each edge until the size moves back
     * inside.
     */
    private boolean vibratorVerticalMaxPerformed = false;

    private boolean vibratorHorizontalMaxPerformed = false;

    private boolean vibratorHorizontalMinPerformed;

    private boolean vibratorVerticalMinPerformed;

    private void vibrate() {
        long now = System.currentTimeMillis();
        // Example: last tick at 1000 ms and now 1300 ms gives 300 < 500, so the call is dropped
        // and lastVibratorTime is kept.
        if (now - lastVibratorTime < VIBRATE_INTERVAL) {
            return;
        }
        lastVibratorTime = now;
        vibratorFwk.setHwVibrator("haptic.common.threshold");
    }

    /**
     * setRestrictHeight
     *
     * @param maxHeight int
     * @param minHeight int
     */
    public void setRestrictHeight(int maxHeight, int minHeight) {
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
    }

    /**
     * setRestrictWidth
     *
     * @param maxWidth int
     * @param minWidth int
     */
    public void setRestrictWidth(int maxWidth, int minWidth) {
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    /**
     * reset
     */
    public void reset() {
        // Clears only the two max flags; the min flags keep their state.
        vibratorVerticalMaxPerformed = false;
        vibratorHorizontalMaxPerformed = false;
    }

    /**
     * updateHeight
     *
     * @param height int
     * @param deltaHeight int
     */
    public void updateHeight(int height, int deltaHeight) {
        // Both bounds are exclusive, so a size equal to a bound does not re-arm the flags.
        if (height > minHeight && height < maxHeight) {
            vibratorVerticalMaxPerformed = false;
            vibratorVerticalMinPerformed = false;
        }
        // Example: maxHeight 800, height 805, deltaHeight 5 ticks once; further growth ticks no
        // more until the height drops below 800.
        if (deltaHeight > 0 && height >= maxHeight && !vibratorVerticalMaxPerformed) {
            vibrate();
            vibratorVerticalMaxPerformed = true;
        }
        if (deltaHeight < 0 && height <= minHeight && !vibratorVerticalMinPerformed) {
            vibrate();
            vibratorVerticalMinPerformed = true;
        }
    }

    /**
     * updateWidth
     *
     * @param width int
     * @param deltaWidth int
     */
    public void updateWidth(int width, int deltaWidth) {
        if (width > minWidth && width < maxWidth) {
            vibratorHorizontalMinPerformed = false;
            vibratorHorizontalMaxPerformed = false;
        }
        if (deltaWidth > 0 && width >= maxWidth && !vibratorHorizontalMaxPerformed) {
            vibrate();
            vibratorHorizontalMaxPerformed = true;
        }
        if (deltaWidth < 0 && width <= minWidth && !vibratorHorizontalMinPerformed) {
            vibrate();
            vibratorHorizontalMinPerformed = true;
        }
    }

    /**
     * checkWidthLimit
     *
     * @param width int
     */
    public void checkWidthLimit(int width) {
        // No direction is checked here; if a narrow range makes both tests true, the second tick
        // falls inside the interval and is dropped.
        if (isWidthReachMin(width)) {
            vibratorHorizontalMinPerformed = true;
            vibrate();
        }
        if (isWidthReachMax(width)) {
            vibratorHorizontalMaxPerformed = true;
            vibrate();
        }
    }

    /**
     * checkHeightLimit
     *
     * @param height int
     */
    public void checkHeightLimit(int height) {
        if (isHeightReachMin(height)) {
            vibratorVerticalMinPerformed = true;
            vibrate();
        }
        if (isHeightReachMax(height)) {
            vibratorVerticalMaxPerformed = true;
            vibrate();
        }
    }

    /**
     * checkBothLimit
     *
     * @param width int
     * @param height int
     */
    public void checkBothLimit(int width, int height) {
        // Width is checked first, so when both reach a bound, the height tick is usually dropped
        // by the throttle.
        checkWidthLimit(width);
        checkHeightLimit(height);
    }

    private boolean isWidthReachMin(int width) {
        return width - OFFSET <= minWidth;
    }

    private boolean isWidthReachMax(int width) {
        return width + OFFSET >= maxWidth;
    }

    private boolean isHeightReachMax(int height) {
        return height + OFFSET >= maxHeight;
    }

    private boolean isHeightReachMin(int height) {
        return height - OFFSET <= minHeight;
    }
}
