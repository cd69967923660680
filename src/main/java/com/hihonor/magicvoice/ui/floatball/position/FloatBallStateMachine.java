/*
 * Process-wide holder for the floating ball's state and position rectangle, plus geometry for the
 * delete bucket at the bottom center. The state starts as FIRST and changes only through
 * onStateChanged, which notifies the one registered listener only when the state really differs.
 * The rectangle is stored and returned by reference, so a caller that mutates it, as the position
 * manager does, changes the shared value.
 */
package com.hihonor.magicvoice.ui.floatball.position;

import android.content.Context;
import android.graphics.Rect;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.R;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

public class FloatBallStateMachine {

    public enum FloatBallState {
        NORMAL, // 常态
        HALF_HIDE, // 半化态
        EXPAND, // 展开态
        FIRST // 第一次显示
    }

    public enum BucketLidState {
        LEFT, // 垃圾桶左开
        RIGHT, // 垃圾桶右开
        CLOSE; // 垃圾桶盖合上
    }

    private static final String TAG = "FloatBallStateMachine";

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile FloatBallStateMachine instance = null;
    private FloatBallState mState = FloatBallState.FIRST;

    /**
     * Null until setBallPosRect is called.
     */
    private Rect mBallPosRect;

    public interface OnFloatBallPositionAndStateChangedListener {
        void onChanged(Rect rect, FloatBallState floatBallState);
    }

    private OnFloatBallPositionAndStateChangedListener onFloatBallPositionAndStateChangedListener;

    /**
     * Changed only through setLastStateExpand; onStateChanged does not touch it.
     */
    private boolean mIsLastStateExpand;

    public static FloatBallStateMachine getInstance() {
        if (instance == null) {
            synchronized (FloatBallStateMachine.class) {
                if (instance == null) {
                    instance = new FloatBallStateMachine();
                }
            }
        }
        return instance;
    }

    public Rect getBallPosRect() {
        return mBallPosRect;
    }

    public void setBallPosRect(Rect rect) {
        mBallPosRect = rect;
    }

    public void setOnFloatBallPositionAndStateChangedListener(OnFloatBallPositionAndStateChangedListener listener) {
        onFloatBallPositionAndStateChangedListener = listener;
    }

    /**
     * A bucketSize-wide rectangle centered horizontally and covering the bottom three bucket
     * sizes. Example: width 1080 and size 100 give left 490, right 590 and top at height minus
     * 300.
     */
    public Rect getBucketRect(Context context) {
        int widthPixels = ScreenUtils.getScreenWidth(context);
        int heightPixels = ScreenUtils.getScreenHeight(context);
        int bucketSize = context.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
        return new Rect((widthPixels - bucketSize) >> 1, heightPixels - bucketSize * 3,
                (widthPixels + bucketSize) >> 1, heightPixels);
    }

    public void setLastStateExpand(boolean isExpand) {
        mIsLastStateExpand = isExpand;
    }

    public boolean isLastStateExpand() {
        return mIsLastStateExpand;
    }

    public FloatBallState getState() {
        return mState;
    }

    public boolean isHalfHideMode() {
        return mState == FloatBallState.HALF_HIDE;
    }

    public boolean isNormalMode() {
        return mState == FloatBallState.NORMAL;
    }

    public boolean isExpandMode() {
        return mState == FloatBallState.EXPAND;
    }

    public boolean isFirstMode() {
        return mState == FloatBallState.FIRST;
    }


    /**
     * The hit area is wider than the bucket: its half-width is the larger of 30% of half the
     * screen width and the bucket size, with the same vertical span as getBucketRect. Example:
     * width 1080 and size 100 give center 540 and radius max(162, 100) = 162, so x runs from 378
     * to 702. Touch coordinates are truncated to int before the test.
     */
    public boolean isInDeleteArea(Context context, float x, float y) {
        int widthPixels = ScreenUtils.getScreenWidth(context);
        int heightPixels = ScreenUtils.getScreenHeight(context);
        int bucketSize = context.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
        float center = widthPixels >> 1;
        float radius = Math.max(0.3f * center, bucketSize);
        Rect deleteArea = new Rect((int) (center - radius), heightPixels - bucketSize * 3,
                (int) (center + radius), heightPixels);
        MvLog.debug(TAG, "deleteArea = " + deleteArea.toString());
        MvLog.debug(TAG, "positionX = " + x);
        MvLog.debug(TAG, "positionY = " + y);
        return deleteArea.contains((int) x, (int) y);
    }


    /**
     * Outside the delete area the lid is closed; inside, it opens toward the touch's side of the
     * center, and x exactly at the center counts as RIGHT.
     */
    public BucketLidState getBucketLidState(Context context, float x, float y) {
        int widthPixels = ScreenUtils.getScreenWidth(context);

        if (!isInDeleteArea(context, x, y)) {
            return BucketLidState.CLOSE;
        }
        return widthPixels >> 1 > x ? BucketLidState.LEFT : BucketLidState.RIGHT;
    }


    /**
     * The listener receives the current rectangle and the new state. The state is stored after the
     * callback, so getState inside the callback still returns the old one. With the same state or
     * no listener, only the stored value is updated.
     */
    public void onStateChanged(FloatBallState newState) {
        MvLog.info(TAG, "onStateChanged " + newState);
        if (newState != getState() && onFloatBallPositionAndStateChangedListener != null) {
            onFloatBallPositionAndStateChangedListener.onChanged(mBallPosRect, newState);
        }
        mState = newState;
    }
}
