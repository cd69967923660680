/*
 * Watches every touch on the floating-window layout in dispatchTouchEvent and then hands each
 * non-null event on to the normal RelativeLayout dispatch. A down notifies the TouchEventListener,
 * records the start point, decides from ballView whether the gesture should be tracked, and tells
 * the shared FloatWindowCountDownUtil singleton that a touch began, which cancels its auto-remove
 * timer. Up and cancel tell the singleton that the touch ended. Moves and ups skip their
 * bookkeeping while an intention is being handled or the gesture started on the ball.
 * startFullScreenOrReset turns the start and current points into a swipe angle, and on a long,
 * steep upward swipe it hides the ball and switches the floating window to full screen.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.dynamicanimation.util.DynamicCurveRate;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

/**
 * Description 浮窗上滑全屏
 */

public class FloatTouchLayout extends RelativeLayout {
    private static final String TAG = "FloatTouchLayout";
    /**
     * TIPS_MOVE_RATIO and MAX_MOVE_UP_DELTAX are the two arguments used to build dynamicCurveRate
     * in initView.
     */
    private static final float TIPS_MOVE_RATIO = 2.0f;
    private static final float CHIPS_MOVE_RATIO = 0.1f;
    private static final float MAX_MOVE_DOWN_DELTAX = 100.0f;

    private static final float MAX_MOVE_UP_DELTAX = 500.0f;
    private static final int MOVE_UP_ALPHA_DISTANCE = 80;
    private static final String TRANSLATIONY = "translationY";
    private static final int ANIMATOR_DURATION = 200;

    private static final float TRANSLATION_CONTROLX1 = 0.25f;
    private static final float TRANSLATION_CONTROLX2 = 0.5f;

    private static final float TRANSLATION_CONTROLY1 = 0.23f;
    private static final float TRANSLATION_CONTROLY2 = 1.0f;
    /**
     * Swipe angle in degrees, from 0 for horizontal to 90 for vertical, that an upward swipe must
     * exceed to enter full screen; FLOAT_WINDOW_DIRECTION (180) converts radians to degrees.
     */
    public static final int FLOAT_WINDOW_MOVEUP_DIRECTION = 45;
    public static final int FLOAT_WINDOW_DIRECTION = 180;
    private Context context;
    private View ballView;

    private float downPosY = 0.0f;
    private float downPosX = 0.0f;
    private float currentY = 0.0f;

    private float lastMoveY = 0.0f;
    private float maxTipsMoveDownDistance = 0.0f;
    private float maxChipsMoveDownDistance = 0.0f;
    private float tipsMoveDistance = 0f;
    private float chipsMoveDistance = 0f;
    private TouchEventListener touchEventListener;

    /**
     * Set from outside through setIntentionHandle; while true, ACTION_MOVE and ACTION_UP skip this
     * layout's own handling.
     */
    private boolean isIntentionHandle = false;

    /**
     * Recomputed on every ACTION_DOWN; false when the gesture began on ballView, so that gesture's
     * move and up only reach the children.
     */
    private boolean isNeedMove = true;

    private DynamicCurveRate dynamicCurveRate;

    public FloatTouchLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FloatTouchLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public FloatTouchLayout(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        ballView = findViewById(R.id.iv_float_ball_warp);
        // Both dimensions are negated, so the stored limits are negative (upward) offsets.
        maxTipsMoveDownDistance = -(getResources().getDimension(R.dimen.max_tip_move_down));
        maxChipsMoveDownDistance = -(getResources().getDimension(R.dimen.enter_chips_start));
        dynamicCurveRate = new DynamicCurveRate(MAX_MOVE_UP_DELTAX, TIPS_MOVE_RATIO);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (null == event) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchEventListener != null) {
                    touchEventListener.touchDown();
                }
                // True unless VaUtils.isContainPoint reports the down point inside ballView; this
                // choice lasts for the whole gesture.
                isNeedMove = !VaUtils.isContainPoint(ballView, event.getX(), event.getY());
                // Marks the touch as started, which cancels any pending auto-remove of the
                // floating window.
                FloatWindowCountDownUtil.getInstance().setUserTouchDown();
                downPosY = event.getY();
                downPosX = event.getX();
                lastMoveY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isIntentionHandle || !isNeedMove) {
                    MvLog.info(TAG, "isIntentionHandle or no need move, ACTION_MOVE");
                    return super.dispatchTouchEvent(event);
                }
                currentY = event.getY();
                lastMoveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The touch-end notice comes before the early returns, so every ACTION_UP reaches
                // it even when the gesture is not tracked.
                FloatWindowCountDownUtil.getInstance().setUserTouchUp();
                if (isIntentionHandle || !isNeedMove) {
                    MvLog.info(TAG, "isIntentionHandle or no need move, ACTION_UP");
                    return super.dispatchTouchEvent(event);
                }
                // In half-screen mode the event is passed on before reset, so the move distances
                // are kept.
                if (FloatWindowManager.getInstance().isInHalfScreenMode()) {
                    return super.dispatchTouchEvent(event);
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the touch the same way as an up, but without reset.
                FloatWindowCountDownUtil.getInstance().setUserTouchUp();
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(event);
    }

    private void reset() {
        tipsMoveDistance = 0f;
        chipsMoveDistance = 0f;
    }

    /**
     * Example: down at (100, 500) and now at (130, 400) gives deltaX 30, deltaY 100 and a
     * hypotenuse of about 104.4; asin(0.958) is about 1.279 rad, which is 73 degrees, above 45.
     * The move is also upward by more than 50 px, so full screen starts and the method returns
     * true.
     */
    private boolean startFullScreenOrReset(MotionEvent event) {
        float currentPosX = event.getX();
        float currentPosY = event.getY();
        float deltaX = Math.abs(currentPosX - downPosX);
        float deltaY = Math.abs(currentPosY - downPosY);

        double sqrtD = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // Without this check, a point equal to the down point would give 0/0, which is NaN.
        if (sqrtD == 0) {
            MvLog.info(TAG, "sqrtZ is zero");
            return false;
        }
        double asinVal = Math.asin(deltaY / sqrtD);
        // Both deltas are absolute values, so the angle is always between 0 and 90 whatever the
        // swipe direction.
        int angle = Math.round((float) (asinVal / Math.PI * FLOAT_WINDOW_DIRECTION));

        // 上滑距离和角度达到全屏条件时移除浮窗，进入全屏状态
        if (currentPosY < downPosY && Math.abs(currentPosY - downPosY) > 50.0f
                && angle > FLOAT_WINDOW_MOVEUP_DIRECTION) {
            // The ball is made transparent and gone before the listener is called and the window
            // is removed for the switch to full screen.
            ballView.setAlpha(0f);
            ballView.setVisibility(View.GONE);
            if (touchEventListener != null) {
                touchEventListener.touchFullScreen();
            }
            FloatWindowManager.getInstance().removeFloatWindowViewWithFloatToFull();
            MvLog.info(TAG, "enterFullscreen");
            return true;
        }
        return false;

    }

    /**
     * The listener receives touchDown on every ACTION_DOWN and touchFullScreen when a swipe
     * qualifies; null disables both calls.
     */
    public void setFullSceenListen(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    public void setIntentionHandle(boolean intentionHandle) {
        isIntentionHandle = intentionHandle;
    }

    public interface TouchEventListener {
        void touchDown();

        void touchFullScreen();
    }

}
