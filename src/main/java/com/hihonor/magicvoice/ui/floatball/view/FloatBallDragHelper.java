/*
 * Turns touches on the floating ball window into tapping, dragging, flinging and drop-to-delete. A
 * down event records the finger's offset from the window origin and starts a velocity tracker.
 * Moves past a small threshold switch the ball into tracking, reposition the window through the
 * WindowManager and drive the delete-area tips. The release plays a fling animation. When it ends,
 * the window is either destroyed through the callback or placed at its current layout position.
 * Gesture state lives in fields reset on each down, so pointer 0 must deliver down, move and up in
 * that order.
 */
package com.hihonor.magicvoice.ui.floatball.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimFactory;
import com.hihonor.magicvoice.ui.floatball.anim.info.FastDeleteAnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.callback.EventCallBack;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;

/**
 * halfFloatBall drag helper
 */
public class FloatBallDragHelper implements View.OnTouchListener {
    private static final String TAG = "FloatBallDragHelper";
    /**
     * Units for computeCurrentVelocity: velocity comes out in pixels per 16 ms and is capped at 60
     * in those units.
     */
    private static final int VELOCITY_UNIT = 16;
    /**
     * Accumulated movement, in whole pixels, that must be exceeded on either axis before a gesture
     * counts as a drag rather than a tap.
     */
    private static final int CLICK_RANGE = 5;
    /**
     * After a tap, touch handling stays disabled for this many milliseconds before it may be
     * re-enabled.
     */
    private static final int FAST_CLICK_DELTA_DURATION = 560;
    private static final int FIRST_POINTER_ID = 0;
    private VelocityTracker mVelocityTracker;
    private final FloatWindowLayout mFloatWindowLayout;
    private final WindowManager.LayoutParams mFloatBallLayoutParams;
    /**
     * Screen position of the down event; isTouchEvent and the fling offset measure from it.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Screen position of the previous event, used to get per-move deltas.
     */
    private float mRawX;
    private float mRawY;
    /**
     * Sum of the int-truncated per-move deltas since the last down.
     */
    private int mMoveX;
    private int mMoveY;
    /**
     * Offset from the window's layout origin to the finger at down, kept fixed so the window
     * follows the finger without jumping.
     */
    private float mStartDeltaX;
    private float mStartDeltaY;
    private final WindowManager mWindowManager;
    /**
     * True once the ball tracks the finger in this drag; it is cleared only when the release
     * animation ends without deleting.
     */
    private boolean mIsBallTrack;
    /**
     * Snapshot of half-hide mode taken at down and read on release.
     */
    private boolean isHalfHideMode;
    /**
     * Set false on each down and true once movement exceeds CLICK_RANGE; it then stays true until
     * the next down.
     */
    private boolean isMove = true;
    private final EventCallBack mEventCallBack;
    private boolean isEnabled = true;
    private final FloatBallFastDeleteView mDeleteView;
    /**
     * Last bucket lid state for which the lid animation was started; reset to CLOSE on each down.
     */
    private FloatBallStateMachine.BucketLidState mBucketLidState;
    /**
     * Set at down when an animation is running; the whole gesture is then treated as a click, and
     * move and up handling return early.
     */
    private boolean isFastClick;
    private Context mContext;

    /**
     * Constructor for FloatBallDragHelper
     *
     * @param floatWindowLayout float window layout
     * @param deleteView        float ball fast delete view
     * @param wm                window manager
     * @param eventCallBack     event call back
     * @param params            layout params
     */
    public FloatBallDragHelper(FloatWindowLayout floatWindowLayout,
                               FloatBallFastDeleteView deleteView, WindowManager wm, EventCallBack eventCallBack,
                               WindowManager.LayoutParams params) {
        if (floatWindowLayout != null) {
            mContext = floatWindowLayout.getContext().getApplicationContext();
        }
        mWindowManager = wm;
        mFloatWindowLayout = floatWindowLayout;
        mDeleteView = deleteView;
        mEventCallBack = eventCallBack;
        mFloatBallLayoutParams = params;
    }

    /**
     * set enabled
     *
     * @param enabled enabled
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MvLog.debug(TAG, "isEnabled = " + isEnabled);
        if (!isEnabled) {
            return false;
        }
        if (view == null || event == null) {
            return false;
        }
        // Events whose acting pointer is not id 0 are ignored, so a second finger cannot take over
        // the drag.
        if (!isFirstPointer(event)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mEventCallBack.onFloatBallTouchDown();
                isMove = false;
                // If an animation is still playing, the down becomes an immediate click and is
                // consumed by returning true.
                isFastClick = FloatBallAnimFactory.isRunning();
                if (isFastClick) {
                    view.performClick();
                    return true;
                } else {
                    isHalfHideMode = FloatBallStateMachine.getInstance().isHalfHideMode();
                    handleActionDown(event, view);
                }
                // Returning false lets the view's own touch handling see the down, so a tap can
                // still produce a click.
                return false;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                return handleActionUp(view, event);
            default:
                return false;
        }
    }

    private boolean handleActionUp(View view, MotionEvent event) {
        if (isFastClick) {
            return false;
        }
        // A tap disables the listener for FAST_CLICK_DELTA_DURATION. It is re-enabled only if the
        // ball view is visible when the delay ends; otherwise it stays off until setEnabled(true)
        // is called again.
        if (!isMove) {
            setEnabled(false);
            view.postDelayed(() -> {
                final int isVisible =
                        mFloatWindowLayout.getFloatBallView().getVisibility();
                if (isVisible == View.VISIBLE) {
                    setEnabled(true);
                }
            }, FAST_CLICK_DELTA_DURATION);
        }
        FloatBallAnimFactory.play(new FloatBallTaskInfo(
                mFloatWindowLayout, 20, null, 0, 0));
        boolean isRealNormalMode = FloatBallStateMachine.getInstance().isNormalMode();
        MvLog.info(TAG, "isRealNormalMode is " + isRealNormalMode + " , isMove is " + isMove);
        // A tap that began in half-hide mode, or that ends in normal mode, does nothing more. Any
        // drag, or a tap in neither mode, goes through release handling.
        if ((isHalfHideMode || isRealNormalMode) && !isMove) {
            MvLog.info(TAG, "is not move");
        } else {
            mFloatWindowLayout.startHalfHideDelay();
            // The delete decision is stored here from the release point and read back by
            // onTouchActionUpAnimEnd when the fling finishes.
            FloatBallUtils.setIsTaskDelete(mContext, FloatBallStateMachine.getInstance()
                    .isInDeleteArea(mContext, event.getRawX(), event.getRawY()));
            obtainVelocityTracker().addMovement(event);
            // The up event is added before computing, so the velocity includes the final movement.
            mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, 60.0F);
            int currentPointIndex = event.findPointerIndex(FIRST_POINTER_ID);
            // Converts pointer 0's view-local x to screen coordinates by adding the event's
            // raw-minus-local offset.
            float rawX = event.getX(currentPointIndex) + event.getRawX() - event.getX();
            float rawY = event.getY(currentPointIndex) + event.getRawY() - event.getY();
            MvLog.debug(TAG, "play fling");
            // Only a drag or a normal-mode release plays the fling. It gets the horizontal
            // velocity and the x distance from the down point: a down at 300 and a release at 420
            // give 120.
            if (isMove || isRealNormalMode) {
                final FloatBallTaskInfo task = new FloatBallTaskInfo(mFloatWindowLayout, 8,
                        () -> {
                            mEventCallBack.onFloatBallDragFinished(new PointF(mTouchStartX, mTouchStartY),
                                    new PointF(rawX, rawY));
                            onTouchActionUpAnimEnd();
                        }, mVelocityTracker.getXVelocity(), rawX - mTouchStartX);
                task.setFastDeleteView(mDeleteView);
                FloatBallAnimFactory.play(task);
                MvLog.debug(TAG, "play fling task");
            }
        }
        // The tracker is recycled here, and obtainVelocityTracker creates a fresh one for the next
        // gesture.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        // Returning true when the release is more than 10 px from the down point consumes the up,
        // so the view does not report a click for a drag.
        return isTouchEvent(event);
    }

    private void handleActionMove(MotionEvent event) {
        if (isFastClick) {
            return;
        }
        obtainVelocityTracker().addMovement(event);

        int currentPointIndex = event.findPointerIndex(FIRST_POINTER_ID);
        float rawX = event.getX(currentPointIndex) + event.getRawX() - event.getX();
        float rawY = event.getY(currentPointIndex) + event.getRawY() - event.getY();
        // Each delta is truncated to int before summing, so sub-pixel motion is dropped: three
        // moves of 1.8 px add 3, not 5.4. A total of 6 exceeds CLICK_RANGE and marks the gesture
        // as a move.
        mMoveX += (int) (rawX - mRawX);
        mMoveY += (int) (rawY - mRawY);

        setRawPosition(rawX, rawY);
        if (Math.abs(mMoveX) > CLICK_RANGE || Math.abs(mMoveY) > CLICK_RANGE) {
            isMove = true;
        }
        if (!isMove) {
            return;
        }
        // Delete tips appear only once the event's raw position is more than 10 px from the down
        // point on an axis. This is a separate check from the accumulated CLICK_RANGE sum.
        if (isTouchEvent(event)) {
            handleTipsAction(event);
        }
        if (FloatBallStateMachine.getInstance().getState() == FloatBallStateMachine.FloatBallState.HALF_HIDE) {
            mEventCallBack.onFloatBallTouchMove();
        }
        // The first qualifying move sets the state machine to NORMAL and cancels the animation ids
        // played at down and release. It then starts task 7 at the finger position. mIsBallTrack
        // makes this happen once per drag.
        if (isTouchEvent(event) && !mIsBallTrack) {
            FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.NORMAL);
            FloatBallAnimFactory.cancelAnimation(19);
            FloatBallAnimFactory.cancelAnimation(20);
            final FloatBallTaskInfo task =
                    new FloatBallTaskInfo(mFloatWindowLayout, 7, null, rawX, rawY);
            task.setFastDeleteView(mDeleteView);
            FloatBallAnimFactory.play(task);
            mIsBallTrack = true;
        }
        if (mIsBallTrack) {
            // Window origin is the finger position minus the down offset: with mStartDeltaX 40 and
            // the finger at 350, x becomes 310.
            mFloatBallLayoutParams.x = (int) (rawX - mStartDeltaX);
            mFloatBallLayoutParams.y = (int) (rawY - mStartDeltaY);
            // The layout update is skipped when the layout is not attached to a window.
            if (mFloatWindowLayout.isAttachedToWindow()) {
                mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
            }
        }
    }

    private void handleTipsAction(MotionEvent event) {
        mDeleteView.setVisibility(View.VISIBLE);
        if (FloatBallStateMachine.getInstance().isInDeleteArea(mContext, event.getRawX(), event.getRawY())) {
            mFloatWindowLayout.setAlpha(0.4F);
        } else {
            mFloatWindowLayout.setAlpha(1.0F);
        }
        final FloatBallStateMachine.BucketLidState state = FloatBallStateMachine.getInstance()
                .getBucketLidState(mContext, event.getRawX(), event.getRawY());
        // The lid animation starts only when the lid state changed and no animation is running.
        // Otherwise mBucketLidState keeps its old value, so the change is retried on a later move.
        if (mBucketLidState != state && !FloatBallAnimFactory.isRunning()) {
            FastDeleteAnimTaskInfo task = new FastDeleteAnimTaskInfo(mDeleteView, 11,
                    (int) event.getRawX(), (int) event.getRawY(), null);
            task.setFloatWindowLayout(mFloatWindowLayout);
            FloatBallAnimFactory.play(task);
            mBucketLidState = state;
            MvLog.debug(TAG, " handleTipsAction AnimationCase.BUCKET_LID");
        }
    }

    private void onTouchActionUpAnimEnd() {
        // Reads the flag stored at release. Deleting destroys the window through the callback.
        // Otherwise the current layout position is applied against the state machine's ball
        // rectangle and tracking ends. The delete view is hidden in both cases.
        if (FloatBallUtils.isIsTaskDelete()) {
            MvLog.info(TAG, "onTouchActionUpAnimEnd clear floatball tasks");
            mEventCallBack.destroyWindowByDrag();
        } else {
            MvLog.debug(TAG,
                    "onTouchActionUpAnimEnd = " + FloatBallStateMachine.getInstance().getBallPosRect());
            FloatBallPositionManager.applyPosition(mContext, mFloatBallLayoutParams.x,
                    mFloatBallLayoutParams.y, FloatBallStateMachine.getInstance().getBallPosRect());
            mIsBallTrack = false;
        }
        mDeleteView.setVisibility(View.GONE);
    }

    private void setRawPosition(float rawX, float rawY) {
        mRawX = rawX;
        mRawY = rawY;
    }

    private void setFirstTouchPosition(float firstTouchX, float firstTouchY) {
        mTouchStartX = firstTouchX;
        mTouchStartY = firstTouchY;
        mMoveX = 0;
        mMoveY = 0;
    }

    /**
     * Checks each axis separately against the down point: a move from (300,500) to (305,512)
     * counts, because y changed by 12.
     */
    private boolean isTouchEvent(MotionEvent event) {
        if ((Math.abs(event.getRawX() - mTouchStartX) > 10.0F)
                || (Math.abs(event.getRawY() - mTouchStartY) > 10.0F)) {
            return true;
        }
        MvLog.info(TAG, "isTouchEvent false");
        return false;
    }

    private boolean isFirstPointer(MotionEvent event) {
        return event.getPointerId(event.getActionIndex()) == FIRST_POINTER_ID;
    }

    /**
     * Creates the tracker lazily; handleActionUp recycles it and nulls the field.
     */
    private VelocityTracker obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    private void handleActionDown(MotionEvent event, View view) {
        if (isFastClick) {
            return;
        }
        MvLog.info(TAG, "handleActionDown == PREEANGE mIsBallTrack: " + mIsBallTrack + ", isHafHideMode: "
                + isHalfHideMode);
        // The pending half-hide is cancelled so the ball does not hide mid-drag; release calls
        // startHalfHideDelay again.
        mFloatWindowLayout.cancelHalfHideDelay();
        FloatBallAnimFactory.play(new FloatBallTaskInfo(mFloatWindowLayout, 19, null, 0, 0));
        mBucketLidState = FloatBallStateMachine.BucketLidState.CLOSE;
        mFloatWindowLayout.setAlpha(1.0F);
        // Clearing before adding the down event keeps samples from the previous gesture out of the
        // velocity.
        obtainVelocityTracker().clear();
        mVelocityTracker.addMovement(event);
        int currentPointIndex = event.findPointerIndex(FIRST_POINTER_ID);
        float rawX = event.getX(currentPointIndex) + event.getRawX() - event.getX();
        float rawY = event.getY(currentPointIndex) + event.getRawY() - event.getY();
        // Example: a finger at raw x 300 with the window at x 260 gives a delta of 40, which
        // handleActionMove subtracts on every move.
        mStartDeltaX = rawX - mFloatBallLayoutParams.x;
        mStartDeltaY = rawY - mFloatBallLayoutParams.y;
        setRawPosition(rawX, rawY);
        setFirstTouchPosition(rawX, rawY);
    }
}
