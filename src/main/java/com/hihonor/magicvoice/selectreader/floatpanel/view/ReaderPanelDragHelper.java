/*
 * Drags a floating reader panel window by rewriting its WindowManager layout position while the
 * first finger moves over a control view. On down it records the finger's screen position and its
 * offset from the window origin. Each move reapplies that offset, clamps the vertical position to
 * a safe region and pushes the layout. On up it measures horizontal velocity and travel, hands the
 * ball rectangle's left edge and the panel's y to FloatBallPositionManager.applyPosition, and
 * reports velocity and travel to an optional listener. One velocity tracker is shared across a
 * gesture and released at its end.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelMoveActionUpListener;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;

import java.util.Optional;

/**
 * Moves the reader panel window while it is dragged by its control view.
 */
public class ReaderPanelDragHelper implements View.OnTouchListener {
    private static final String TAG = "ReaderPanelDragHelper";
    private static final int FIRST_POINTER_ID = 0;
    /**
     * Passed as the units of computeCurrentVelocity, so velocities come out in pixels per 16
     * milliseconds, capped at 60.
     */
    private static final int VELOCITY_UNIT = 16;

    /**
     * Screen coordinates of pointer id 0 when the gesture started.
     */
    private float mPanelX;
    private float mPanelY;
    private float mStartX;
    /**
     * Finger-to-window-origin offsets, kept so the panel does not jump to put its corner under the
     * finger.
     */
    private float mStartDeltaX;
    private float mStartDeltaY;
    private final View mControlView;
    private final ReaderWindowLayout mMovingView;
    private final WindowManager.LayoutParams mLayoutParams;
    private final WindowManager mWindowManager;
    private VelocityTracker mVelocityTracker;
    private OnPanelMoveActionUpListener mOnPanelMoveActionUpListener;
    private boolean isEnabled = true;

    public ReaderPanelDragHelper(View controlView, ReaderWindowLayout movingView,
            WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        mControlView = controlView;
        mMovingView = movingView;
        mLayoutParams = layoutParams;
        mWindowManager = windowManager;
        setUpOnTouchListener();
    }

    public void setOnPanelMoveActionUpListener(OnPanelMoveActionUpListener
                                                       onPanelMoveActionUpListener) {
        mOnPanelMoveActionUpListener = onPanelMoveActionUpListener;
    }

    private void setUpOnTouchListener() {
        // With no control view, the whole moving view becomes the drag handle.
        final View controlView = mControlView == null ? mMovingView : mControlView;
        controlView.setOnTouchListener(this);
    }

    /**
     * Several views can share this listener; they all drive the same panel and the same gesture
     * state.
     */
    public void addExternalControlView(View controlView) {
        if (controlView == null) {
            return;
        }
        controlView.setOnTouchListener(this);
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isEnabled) {
            return false;
        }

        // Only events whose acting pointer has id 0 are handled, so other fingers cannot move the
        // panel or end the drag.
        if (view == null || event == null || !isFirstPointer(event)) {
            return false;
        }

        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                break;
            default:
                // Other actions are not consumed and are forwarded as a click.
                view.performClick();
                return false;
        }

        return true;
    }

    private boolean isFirstPointer(MotionEvent event) {
        int index = event.getActionIndex();
        return event.getPointerId(index) == FIRST_POINTER_ID;
    }

    private VelocityTracker obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    private void handleActionDown(MotionEvent event) {
        MvLog.debug(TAG, "handleActionDown");
        mMovingView.cancelHalfHideDelay();
        // A tracker left from an unfinished gesture may hold old samples, so they must be dropped.
        obtainVelocityTracker().clear();
        mVelocityTracker.addMovement(event);
        int pointerIndex = event.findPointerIndex(FIRST_POINTER_ID);
        // Raw minus local coordinate is the view's screen offset, so adding the pointer's local x
        // gives its screen x: view at 100, touch at local 20 gives 20 + 120 - 20 = 120.
        mPanelX = event.getX(pointerIndex) + event.getRawX() - event.getX();
        mPanelY = event.getY(pointerIndex) + event.getRawY() - event.getY();

        mStartX = mPanelX;
        // For example, a window at x 50 grabbed at screen x 120 gives an offset of 70.
        mStartDeltaX = mPanelX - mLayoutParams.x;
        mStartDeltaY = mPanelY - mLayoutParams.y;
    }

    private void handleActionMove(MotionEvent event) {
        obtainVelocityTracker().addMovement(event);
        int pointerIndex = event.findPointerIndex(FIRST_POINTER_ID);
        final float panelX = event.getX(pointerIndex) + event.getRawX() - event.getX();
        final float panelY = event.getY(pointerIndex) + event.getRawY() - event.getY();
        // Continuing the example, a finger at 200 places the window at 200 - 70 = 130.
        final int panelMoveX = (int) (panelX - mStartDeltaX);
        final int panelMoveY = (int) (panelY - mStartDeltaY);
        mLayoutParams.x = panelMoveX;
        mLayoutParams.y = panelMoveY;
        Rect safeRegion = FloatBallPositionManager
                .getLeftTopSafeRegion(mMovingView.getContext());
        // Bottom is clamped first and top second, so if the panel is taller than the safe region
        // its top edge wins. With bottom 1000 and height 300, a y of 800 becomes 700.
        if (mLayoutParams.y + mMovingView.getHeight() > safeRegion.bottom) {
            mLayoutParams.y = safeRegion.bottom - mMovingView.getHeight();
        }
        if (mLayoutParams.y < safeRegion.top) {
            mLayoutParams.y = safeRegion.top;
        }
        // The layout is only pushed while the view is attached, because WindowManager cannot
        // update a detached view.
        if (mMovingView.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mMovingView, mLayoutParams);
        }
    }

    private void handleActionUp(MotionEvent event) {
        obtainVelocityTracker().addMovement(event);
        mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, 60F);
        int pointerIndex = event.findPointerIndex(FIRST_POINTER_ID);
        // Horizontal distance the first pointer travelled since the down event, negative when
        // moving left.
        float panelX =
                event.getX(pointerIndex) + event.getRawX() - event.getX() - mStartX;

        MvLog.debug(TAG, "deltaX =" + panelX
                + " getXVelocity = " + mVelocityTracker.getXVelocity());

        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        FloatBallPositionManager
                .applyPosition(mMovingView.getContext(), ballPosRect.left, mLayoutParams.y,
                        ballPosRect);

        Optional.ofNullable(mOnPanelMoveActionUpListener).ifPresent(
                moveActionUpListener -> moveActionUpListener
                        .onPanelMoveActionUp(mVelocityTracker.getXVelocity(), panelX));
        // Recycled and nulled so the next gesture obtains a fresh tracker; later calls in this
        // gesture would need a new one.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
}
