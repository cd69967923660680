/*
 * Computes where the floating ball window sits on screen: its first rectangle, a point snapped to
 * a side edge, its new place after a configuration change, and a safe region that leaves out the
 * status bar, the navigation bar and the notch depending on rotation. Every method is static and
 * shares the cached screen width and height. Only initRect and applyConfigChange refresh that
 * size, so isRight and getLeftTopSafeRegion use stale values until one of them has run. The ball
 * rectangle and state are read from the FloatBallStateMachine singleton, so getCheckPosition needs
 * a rectangle stored there first.
 */
package com.hihonor.magicvoice.ui.floatball.position;

import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.getBackgroundWidth;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.getBallWindowHeight;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.getBallWindowPadding;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.getBallWindowWidth;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.getDimensionPixelSize;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.getHalfHideWindowWidth;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.getNewNotchSize;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.isCapsuleBall;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.isNavBarAlwaysBottom;
import static com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils.setRotateScreenFlag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.Surface;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.R;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine.FloatBallState;
import com.hihonor.magicvoice.ui.util.HonorExtDisplaySizeUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

public class FloatBallPositionManager {
    private static final String TAG = "FloatBallPositionManager";

    /**
     * Left edge of the non-capsule safe region, one pixel off-screen; the right edge in that case
     * is widened by one to match.
     */
    private static final int DEFAULT_POSITION_X = -1;

    /**
     * Cached screen size in pixels, written only by initRect and applyConfigChange and read by
     * isRight and getLeftTopSafeRegion.
     */
    private static int sScreenWidth;

    private static int sScreenHeight;

    private FloatBallPositionManager() {}


    /**
     * Builds the first ball rectangle with its top at 42% of screen height and its left edge
     * init_margin in from the safe region's left for right-to-left layouts, or in from the right
     * edge otherwise. On a 2400px-high screen the top starts at 1008 and is then shifted up by one
     * window padding.
     */
    public static Rect initRect(Context context) {
        MvLog.info(TAG, "init");
        // Must run before the left-edge calculation and isRight, which both read the cached width.
        sScreenWidth = ScreenUtils.getScreenWidth(context);
        sScreenHeight = ScreenUtils.getScreenHeight(context);
        MvLog.debug(TAG, "navBarHeight = " + ScreenUtils.getVirtualBarHeight(context));
        Rect rect = new Rect();
        rect.top = (int) (sScreenHeight * 0.42F);

        if (ScreenUtils.isLayoutRightToLeft(context)) {
            rect.left = getLeftTopSafeRegion(context).left + getDimensionPixelSize(context, R.dimen.init_margin);
        } else {
            rect.left = sScreenWidth - getBackgroundWidth(context) - getBallWindowPadding(context)
                    - getDimensionPixelSize(context, R.dimen.init_margin);
        }
        rect.right = rect.left + getBallWindowWidth(context);
        rect.bottom = rect.top + getBallWindowHeight(context);
        MvLog.info(TAG, "init1: " + rect);
        rect.offset(0, -getBallWindowPadding(context));
        MvLog.info(TAG, "init2: " + rect);
        // The flag is 1 when the left edge is at or past mid-screen, otherwise 0.
        setRotateScreenFlag(isRight(rect) ? 1 : 0);
        return rect;
    }

    /**
     * Moves the given rectangle in place to (positionX, positionY), records its side, then resizes
     * it to the ball window. The side is judged from the new left edge, which the resize does not
     * change.
     */
    public static void applyPosition(Context context, int positionX, int positionY, Rect mBallPosRect) {
        MvLog.info(TAG, "applyPosition left: " + positionX + ", top: " + positionY);
        mBallPosRect.offsetTo(positionX, positionY);
        MvLog.info(TAG, "applyPosition mBallPosRect: " + mBallPosRect);
        setRotateScreenFlag(isRight(mBallPosRect) ? 1 : 0);
        mBallPosRect.right = mBallPosRect.left + getBallWindowWidth(context);
        mBallPosRect.bottom = mBallPosRect.top + getBallWindowHeight(context);
    }


    /**
     * Re-places the stored ball rectangle after a configuration change, keeping it on the same
     * side. It snaps horizontally through getCheckPosition, maps the top proportionally from the
     * old safe region to the new one, and clamps it so the window ends above the new bottom. Does
     * nothing if no rectangle is stored.
     */
    public static void applyConfigChange(Context context) {
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        if (rect == null) {
            return;
        }
        MvLog.info(TAG, "applyConfigChange before:" + rect);
        int width = getBallWindowWidth(context);
        rect.right = rect.left + width;
        rect.bottom = rect.top + width;

        // Computed before the cached screen size is refreshed, so it uses the old size; the side
        // test on the next line also uses the old width.
        Rect sourceSafeRegion = getLeftTopSafeRegion(context);
        boolean right = isRight(rect);
        sScreenWidth = ScreenUtils.getScreenWidth(context);
        sScreenHeight = ScreenUtils.getScreenHeight(context);
        int newLeft = getCheckPosition(context, right).x;
        Rect safeRegion = getLeftTopSafeRegion(context);
        // Example: an old region with top 100 and height 1000 and a ball top of 600 sit halfway
        // down; a new region with top 80 and height 600 gives 500*600/1000+80 = 380. Integer
        // division truncates.
        int newTop = (rect.top - sourceSafeRegion.top) * safeRegion.height() / sourceSafeRegion.height() + safeRegion.top;
        if (newTop + getBallWindowHeight(context) > safeRegion.bottom) {
            newTop = safeRegion.bottom - getBallWindowHeight(context);
        }
        rect.offsetTo(newLeft, newTop);
        rect.right = rect.left + getBallWindowWidth(context);
        rect.bottom = rect.top + getBallWindowHeight(context);
        MvLog.info(TAG, "applyConfigChange after:" + rect);
    }

    /**
     * Returns the area where the window's top-left may go: the screen minus the status bar above
     * and the navigation bar below, with the right edge pulled in by the capsule size less two
     * paddings. The result is finally shifted up and left by one padding.
     */
    public static Rect getLeftTopSafeRegion(Context context) {
        int navBarHeight = ScreenUtils.getNavigationBarHeight(context);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        int padding = getBallWindowPadding(context);
        int originalSize = getDimensionPixelSize(context, R.dimen.capsule_original_size);
        int offsetX = originalSize - padding * 2;
        Rect safeRegion;
        if (isCapsuleBall(context)) {
            safeRegion = new Rect(0, statusBarHeight, sScreenWidth - offsetX, sScreenHeight - navBarHeight);
        } else {
            safeRegion = new Rect(DEFAULT_POSITION_X, statusBarHeight, sScreenWidth - offsetX + 1,
                    sScreenHeight - navBarHeight);
        }

        int rotate = ScreenUtils.getScreenRotation(context);
        int notchSize = getNewNotchSize();
        // A value of 1 counts the bar as hidden; any other value, including the default 0 when the
        // setting is unset, counts as shown.
        int navBarMinMode = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0);
        boolean navBarShow = navBarMinMode != 1;
        // navBarShow ends up true only when the bar is not minimized and not pinned to the bottom.
        if (navBarShow && !isNavBarAlwaysBottom()) {
            navBarShow = true;
        } else {
            navBarShow = false;
        }

        // At 90 degrees the notch comes off the left and a shown bar off the right; at 270 both
        // come off the right. In both cases the bottom is the full height when the bar is shown,
        // otherwise the bar height is removed. Other rotations keep the region above.
        switch (rotate) {
            case Surface.ROTATION_90:
                safeRegion.left = safeRegion.left + notchSize;
                safeRegion.right = safeRegion.right - (navBarShow ? navBarHeight : 0);
                safeRegion.bottom =  navBarShow ? sScreenHeight : sScreenHeight - navBarHeight;
                break;
            case Surface.ROTATION_270:
                safeRegion.right = safeRegion.right - (navBarShow ? notchSize + navBarHeight : notchSize);
                safeRegion.bottom =  navBarShow ? sScreenHeight : sScreenHeight - navBarHeight;
                break;
            default:
                break;
        }
        // For a non-capsule ball in half-hide mode, each edge moves by the half-hide window width
        // plus that side's display inset minus the current rectangle width: inward when positive,
        // outward when negative. This reads the stored rectangle, which must be set.
        if (FloatBallStateMachine.getInstance().isHalfHideMode() && !isCapsuleBall(context)) {
            Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
            safeRegion.left += getHalfHideWindowWidth(context)
                    + HonorExtDisplaySizeUtils.getInstance().getDisplaySideSafeInsets().left
                    - rect.width();
            safeRegion.right -= getHalfHideWindowWidth(context)
                    + HonorExtDisplaySizeUtils.getInstance().getDisplaySideSafeInsets().right
                    - rect.width();
        }

        safeRegion.offset(-padding, -padding);
        MvLog.debug(TAG, "getLeftTopSafeRegionHalfHide --- RECT = " + safeRegion.toString());
        return safeRegion;
    }

    public static Point getCheckPosition(Context context) {
        return getCheckPosition(context, isRight(FloatBallStateMachine.getInstance().getBallPosRect()));
    }

    /**
     * Returns the snapped top-left for a copy of the stored rectangle. Horizontally it goes to the
     * chosen side's safe edge, init_margin inside in the FIRST, EXPAND and NORMAL states but flush
     * in HALF_HIDE. Vertically it is pushed back inside if it overflows the bottom or the top.
     */
    public static Point getCheckPosition(Context context, boolean isRight) {
        Rect mBallPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        FloatBallState state = FloatBallStateMachine.getInstance().getState();
        MvLog.debug(TAG, "getCheckPosition rect: " + mBallPosRect);
        Rect safeRegion = getLeftTopSafeRegion(context);
        Rect checkRegion = new Rect(mBallPosRect);
        boolean isFirst = (state == FloatBallState.FIRST) || (state == FloatBallState.EXPAND)
                || (state == FloatBallState.NORMAL);

        // Example: safe right 1000, init_margin 40 and rect left 700 in NORMAL on the right give
        // an offset of 960-700 = 260, so x becomes 960.
        int newLeft = isFirst ? (isRight ? (safeRegion.right - getDimensionPixelSize(context, R.dimen.init_margin))
                : safeRegion.left + getDimensionPixelSize(context, R.dimen.init_margin)) - checkRegion.left :
                (isRight ? safeRegion.right : safeRegion.left) - checkRegion.left;

        int newTop = (checkRegion.bottom > safeRegion.bottom) ? safeRegion.bottom - checkRegion.bottom
                : 0;
        // Checked after the bottom case, so a rectangle taller than the region ends up aligned to
        // the top.
        if (checkRegion.top < safeRegion.top) {
            newTop = safeRegion.top - checkRegion.top;
        }
        checkRegion.offset(newLeft, newTop);
        MvLog.info(TAG, "getCheckPoint:" + checkRegion + ",safeRegion:" + safeRegion + ",mBallPosRect:" + mBallPosRect);
        return new Point(checkRegion.left, checkRegion.top);
    }

    /**
     * Compares with the cached midpoint: for a width of 1080 the cutoff is 540, and a left edge of
     * exactly 540 counts as right.
     */
    public static boolean isRight(Rect rect) {
        MvLog.debug(TAG, "isRight mScreenWidth" + sScreenWidth);
        return rect.left >= (sScreenWidth >> 1);
    }

    /**
     * Rect.contains treats the right and bottom edges as outside; the region is recomputed on
     * every call.
     */
    public static boolean isSafePoint(Context context, Point point) {
        return getLeftTopSafeRegion(context).contains(point.x, point.y);
    }

    public static int getFloatBallWindowWidth(Rect rect) {
        return rect.right - rect.left;
    }
}
