/*
 * Carries the float window, an optional drawable and fling metrics for a float ball animation. The
 * velocity constructor reclassifies a FLING op. A fast drag in one direction becomes FLING_FAST. A
 * release outside the safe area becomes FLING_DRAGOUT. The drag-out check runs second, so it wins
 * when both hold. Icon and background views come from the layout and are wrapped in Optional.
 */
package com.hihonor.magicvoice.ui.floatball.anim.info;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallBackgroundView;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.Optional;

public class FloatBallTaskInfo extends AnimTaskInfo {
    private static final String TAG = "FloatBallTaskInfo";

    /**
     * Threshold for the sign test in isQuickDrag. A product below this counts as opposite
     * directions or no motion.
     */
    private static final float ZERO = 0.00001f;
    private static final float VELOCITY_PAGE = 1.5f;

    private FloatWindowLayout mFloatWindowLayout;

    private Drawable mDrawable;

    private float mVelocityX;

    private float mDistanceX;

    private FloatBallFastDeleteView mDeleteView;

    public FloatBallTaskInfo(
            FloatWindowLayout floatWindowLayout, Drawable drawable, Integer opId, Runnable callback) {
        super(opId, callback);
        mFloatWindowLayout = floatWindowLayout;
        mDrawable = drawable;
    }

    public FloatBallTaskInfo(FloatWindowLayout floatWindowLayout, Integer opId) {
        // This constructor leaves the drawable null and the fling metrics at 0.
        super(opId, null);
        mFloatWindowLayout = floatWindowLayout;
    }

    /**
     * FloatBallTaskInfo
     *
     * @param floatWindowLayout floatWindowLayout
     * @param opId opId
     * @param callback callback
     * @param velocityX velocityX
     * @param distanceX distanceX
     */
    public FloatBallTaskInfo(
            FloatWindowLayout floatWindowLayout,
            Integer opId,
            Runnable callback,
            float velocityX,
            float distanceX) {
        super(opId, callback);
        mVelocityX = velocityX;
        mDistanceX = distanceX;
        mFloatWindowLayout = floatWindowLayout;
        // getOp unboxes here. A null op has already been replaced by ADD_FIRST, so only a real
        // FLING enters.
        if (getOp() == AnimationCase.FLING) {
            if (isQuickDrag(mFloatWindowLayout.getContext(), velocityX, distanceX)) {
                setOp(AnimationCase.FLING_FAST);
            }

            // 浮球拖出非安全区释放恢复
            WindowManager.LayoutParams floatBallLayoutParams =
                    mFloatWindowLayout.getFloatBallLayoutParams();
            MvLog.debug(TAG, "LayoutParams xp = " + floatBallLayoutParams.x);
            MvLog.debug(TAG, "LayoutParams yp = " + floatBallLayoutParams.y);

            if (!FloatBallPositionManager.isSafePoint(
                    floatWindowLayout.getContext(),
                    new Point(floatBallLayoutParams.x, floatBallLayoutParams.y))) {
                // Set after the fast-drag check, so an unsafe release overrides FLING_FAST.
                setOp(AnimationCase.FLING_DRAGOUT);
            }
        }
    }

    public FloatWindowLayout getFloatWindowLayout() {
        return mFloatWindowLayout;
    }

    public void setFloatWindowLayout(FloatWindowLayout floatWindowLayout) {
        mFloatWindowLayout = floatWindowLayout;
    }

    @Override
    public Context getContext() {
        return mFloatWindowLayout.getContext();
    }

    /**
     * The layout's float ball view must be non-null. Only the icon view itself may be missing.
     */
    public Optional<ImageView> getIconView() {
        return Optional.ofNullable(mFloatWindowLayout.getFloatBallView().getFloatBallIconView());
    }

    public Optional<FloatBallBackgroundView> getFloatBallBackground() {
        return Optional.ofNullable(mFloatWindowLayout.getFloatBallBackground());
    }

    public FloatBallFastDeleteView getFastDeleteView() {
        return mDeleteView;
    }

    /**
     * The delete view is only set through this setter and stays null otherwise.
     */
    public void setFastDeleteView(FloatBallFastDeleteView deleteView) {
        mDeleteView = deleteView;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public float getVelocityX() {
        return mVelocityX;
    }

    public float getDistanceX() {
        return mDistanceX;
    }

    private boolean isQuickDrag(Context context, float velocityX, float distanceX) {
        // Opposite signs give a negative product and are not a quick drag. A product of exactly 0
        // is also below ZERO. For example, velocity -2 with distance 200 gives -400, so the result
        // is false.
        if (velocityX * distanceX < ZERO) {
            return false;
        }
        // Shifting right by 3 gives an eighth of the screen width, so 1080 becomes 135. Velocity 2
        // with distance 200 passes both checks (2 > 1.5 and 200 > 135), so it counts as a quick
        // drag.
        int width = ScreenUtils.getScreenWidth(context) >> 3;
        return Math.abs(velocityX) > VELOCITY_PAGE && Math.abs(distanceX) > width;
    }
}
