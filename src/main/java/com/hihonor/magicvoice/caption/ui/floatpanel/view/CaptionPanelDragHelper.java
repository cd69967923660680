/*
 * Touch listener that drags a caption window around the screen through WindowManager. On down it
 * records the offset between the finger's screen position and the window's layout x and y. On move
 * it keeps that offset, clamps y to the safe region, updates the window and saves the position. On
 * up or cancel it measures velocity and horizontal distance, applies the ball position, tells the
 * move-up listener and releases the velocity tracker. Touches are ignored while the panel is
 * maximized, while the helper is disabled, or when the pointer is not id 0.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelMoveActionUpListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.overlay.FloatWindowState;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;

import java.util.Optional;

/**
 * panel 拖动帮助类
 *
 */
public class CaptionPanelDragHelper implements View.OnTouchListener {
    private static final String TAG = "CaptionPanelDragHelper";

    /**
     * Only pointer id 0 drives the drag; events from other fingers are ignored.
     */
    private static final int FIRST_POINTER_ID = 0;

    // 假设画面刷新率为60hz，那么每一帧对应就是16ms
    private static final int VELOCITY_UNIT = 16;

    /**
     * Switched by setEnabled; while false, onTouch returns false and does nothing.
     */
    private boolean isEnabled = true;

    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    private final View mControlView;

    private final CaptionWindowLayout mMovingView;

    private final WindowManager.LayoutParams mLayoutParams;

    private final WindowManager mWindowManager;

    private VelocityTracker mVelocityTracker;

    private OnPanelMoveActionUpListener mOnPanelMoveActionUpListener;

    /**
     * mPanelX and mPanelY are the finger's screen position at down.
     */
    private float mPanelY;

    /**
     * Screen x at down, used on up to work out deltaX.
     */
    private float mStartX;

    private float mPanelX;

    /**
     * Offsets from the finger to the window origin, kept during the move so the panel does not
     * jump under the finger.
     */
    private float mStartDeltaX;

    private float mStartDeltaY;

    public CaptionPanelDragHelper(View controlView, CaptionWindowLayout movingView,
        WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        mControlView = controlView;
        mMovingView = movingView;
        mLayoutParams = layoutParams;
        mWindowManager = windowManager;
        setUpOnTouchListener();
    }

    public void setOnPanelMoveActionUpListener(OnPanelMoveActionUpListener onPanelMoveActionUpListener) {
        mOnPanelMoveActionUpListener = onPanelMoveActionUpListener;
    }

    private void setUpOnTouchListener() {
        // Falls back to the moving view itself when no control view was given.
        View view = (mControlView == null) ? mMovingView : mControlView;
        view.setOnTouchListener(this);
    }

    public void addExternalControlView(View view) {
        if (view != null) {
            view.setOnTouchListener(this);
        }
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the view handle touches normally when the panel is maximized.
        if (FloatWindowState.getFloatWindowState() == FloatWindowState.MAX_PANEL) {
            return false;
        }

        if (!isEnabled) {
            return false;
        }

        if (view == null || event == null) {
            return false;
        }

        // For ACTION_MOVE the action index is 0, so the check looks at whichever pointer is at
        // index 0.
        if (!isFirstPointer(event)) {
            return false;
        }

        // Gives the same value as getActionMasked(), because the masked action's bits are a subset
        // of getAction().
        int maskedAction = event.getAction() & event.getActionMasked();

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            // POINTER_DOWN gets here only for id 0, which happens when that finger is lifted and
            // put down again while another stays; the drag then starts over.
            case MotionEvent.ACTION_POINTER_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                return true;
            default:
                // Any other action, such as hover or outside, performs a click on the touched view
                // and is not consumed.
                view.performClick();
                return false;
        }
    }

    private boolean isFirstPointer(MotionEvent event) {
        int pointerID = event.getPointerId(event.getActionIndex());
        return pointerID == FIRST_POINTER_ID;
    }

    /**
     * Made only when needed, because handleActionUp recycles the tracker and sets the field to
     * null.
     */
    private VelocityTracker obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    private void handleActionDown(MotionEvent event) {
        MvLog.debug(TAG, "handleActionDown");
        // Stops any pending half-hide while the finger is down.
        mMovingView.cancelHalfHideDelay();
        obtainVelocityTracker().clear();
        mVelocityTracker.addMovement(event);
        int index = event.findPointerIndex(FIRST_POINTER_ID);
        // Turns the pointer's local x into screen x using the primary pointer's offset: with
        // getX(index)=40, getX()=30 and rawX=530 this gives 540.
        mPanelX = event.getX(index) + event.getRawX() - event.getX();
        mPanelY = event.getY(index) + event.getRawY() - event.getY();
        mStartX = mPanelX;
        // With the finger at 540 and lp.x at 500 the offset is 40, so a later move to 600 puts
        // lp.x at 560.
        mStartDeltaX = mPanelX - mLayoutParams.x;
        mStartDeltaY = mPanelY - mLayoutParams.y;
    }

    private void handleActionMove(MotionEvent event) {
        MvLog.info(TAG, "handleActionMove");
        obtainVelocityTracker().addMovement(event);
        int index = event.findPointerIndex(FIRST_POINTER_ID);
        float moveX = event.getX(index) + event.getRawX() - event.getX();
        float moveY = event.getY(index) + event.getRawY() - event.getY();
        // The int cast drops the fraction, rounding toward zero.
        mLayoutParams.x = (int) (moveX - mStartDeltaX);
        mLayoutParams.y = (int) (moveY - mStartDeltaY);

        Rect rect = FloatBallPositionManager.getLeftTopSafeRegion(mMovingView.getContext());
        // The bottom is clamped first and the top last, so a panel taller than the region ends up
        // aligned to its top; with top 100, bottom 2000, height 300 and y 1800, y becomes 1700.
        if (mLayoutParams.y + mMovingView.getHeight() > rect.bottom) {
            mLayoutParams.y = rect.bottom - mMovingView.getHeight();
        }

        if (mLayoutParams.y < rect.top) {
            mLayoutParams.y = rect.top;
        }

        // WindowManager throws when asked to update a view it does not hold, so updates are
        // skipped until the view is attached.
        if (mMovingView.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mMovingView, mLayoutParams);
        }
        // Preserve the location of the panel
        CaptionSettingUtil.saveNewPosition(mContext, mLayoutParams);
    }

    private void handleActionUp(MotionEvent event) {
        obtainVelocityTracker().addMovement(event);
        // Velocity is measured in pixels per 16 ms and limited to 60 either way, so 1200 px/s
        // comes out as 19.2.
        mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, 60);
        int index = event.findPointerIndex(FIRST_POINTER_ID);
        float destX = event.getX(index) + event.getRawX() - event.getX();
        // Positive when the finger ended to the right of where it went down.
        float deltaX = destX - mStartX;
        MvLog.debug(TAG, "deltaX =" + deltaX + " getXVelocity = " + mVelocityTracker.getXVelocity());
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        // Passes the ball rectangle's left edge together with the panel's final clamped y.
        FloatBallPositionManager.applyPosition(mMovingView.getContext(), rect.left, mLayoutParams.y, rect);

        // The velocity has to be read here, before the tracker is recycled below.
        Optional.ofNullable(mOnPanelMoveActionUpListener)
                .ifPresent(panelMoveActionUpListener -> panelMoveActionUpListener.onPanelMoveActionUp(
                        mVelocityTracker.getXVelocity(), deltaX));

        // Runs at the end of every drag, including a cancel.
        mMovingView.getFloatPanelLayout().removeTopDragBg();
        // A recycled tracker must not be used again; setting the field to null makes the next down
        // get a new one.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
}
