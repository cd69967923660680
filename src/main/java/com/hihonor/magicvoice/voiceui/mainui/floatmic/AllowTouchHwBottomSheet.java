/*
 * A bottom sheet that picks an owner for each touch gesture on ACTION_DOWN and then sends every
 * event of that gesture to a high-priority view group, a low-priority content group, or the
 * sheet's own handling, after shifting the event's coordinates into the target's frame. Sheet
 * state requests made while a scroll is flagged are held back, and only the newest is applied once
 * setScrollStatus(false) arrives. The last applied state is also kept so a layout pass can restore
 * it mid-drag. Visibility changes are passed to an optional listener, and becoming visible resets
 * the drag layout background.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import java.util.ArrayList;
import java.util.List;

public class AllowTouchHwBottomSheet extends HwBottomSheet {
    private static final String TAG = "AllowTouchHwBottomSheet";

    /**
     * Gesture owner chosen on ACTION_DOWN: 0 means the sheet handles it, 1 means highView, 2 means
     * lowView; it keeps its value for the rest of the gesture.
     */
    private volatile int touchPriorityViewState = 0;

    private ViewGroup highView;

    private ViewGroup lowView;

    private ViewGroup mDragLayout;

    /**
     * While true, every event is consumed without reaching children or the sheet's drag logic.
     */
    private boolean disAllowTouch = false;

    private boolean isTouching;

    /**
     * Last state actually passed to super; it stays null until a state is applied while not
     * scrolling.
     */
    private SheetState expectState = null;

    /**
     * States requested during a scroll; only the last one is ever applied.
     */
    private List<SheetState> cacheSheetStates = new ArrayList<>();

    private boolean isScrolling;

    private OnVisibleChangeListener visibleChangeListener;

    public AllowTouchHwBottomSheet(Context context) {
        this(context, null);
    }

    public AllowTouchHwBottomSheet(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AllowTouchHwBottomSheet(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The lookup is cached after the first non-null result; if the id is absent this returns null
     * each time.
     */
    public ViewGroup getDragLayout() {
        if (mDragLayout == null) {
            mDragLayout = findViewById(R.id.va_drag_content);
        }
        return mDragLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true claims the event, so the gesture neither drags the sheet nor reaches any
        // child.
        if (this.disAllowTouch) {
            MvLog.debug(TAG, "disAllowTouch is true");
            return true;
        }

        final int actionCode = event.getAction();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                // The high view is tested first, so a point inside both groups goes to the high
                // view.
                if (isTouchOnViewArea(event)) {
                    this.touchPriorityViewState = 1;
                } else if (isTouchOnContentArea(event)) {
                    this.touchPriorityViewState = 2;
                } else {
                    this.touchPriorityViewState = 0;
                }
                isTouching = true;
                MvLog.debug(TAG, "touchPriorityViewState = %s", this.touchPriorityViewState);
                break;
            }
            case MotionEvent.ACTION_UP: {
                isTouching = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                isTouching = false;
                break;
            }
            default:
                break;
        }
        // Events after ACTION_DOWN reuse the owner chosen on that down, so moves and ups follow
        // the same target.
        if (this.touchPriorityViewState != 0) {
            ViewGroup touchView = this.touchPriorityViewState == 1 ? this.highView : this.lowView;
            // If the chosen group was never set, the gesture falls back to the sheet's normal
            // handling for the rest of its events.
            if (touchView == null) {
                this.touchPriorityViewState = 0;
                return super.dispatchTouchEvent(event);
            }

            int[] windowLocation = new int[2];
            getLocationInWindow(windowLocation);
            int[] viewLocation = new int[2];
            touchView.getLocationInWindow(viewLocation);
            // This turns sheet-local coordinates into target-local ones by adding the difference
            // of window positions; for example, with the sheet at y=1000 and the target at y=1200,
            // a touch at local y=250 becomes y=50. The event itself is changed.
            event.offsetLocation(windowLocation[0] - viewLocation[0], windowLocation[1] - viewLocation[1]);
            // The target's result is returned directly; when it declines, the sheet does not try
            // the event itself.
            if (touchView.dispatchTouchEvent(event)) {
                return true;
            }
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Raw screen coordinates are passed here, while isTouchOnViewArea passes coordinates shifted
     * into highView's frame.
     */
    private boolean isTouchOnContentArea(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        return VaUtils.isContainPoint(this.lowView, rawX, rawY);
    }

    /**
     * A detached or unset high view never claims a touch. The offset is applied to a copy from
     * MotionEvent.obtain, so the caller's event is not changed, and the copy is recycled once x
     * and y are read.
     */
    private boolean isTouchOnViewArea(MotionEvent event) {
        boolean attachedToWindow = this.highView != null && this.highView.isAttachedToWindow();
        if (!attachedToWindow) {
            return false;
        }

        MotionEvent viewEvent = MotionEvent.obtain(event);
        int[] bottomSheetLocation = new int[2];
        getLocationOnScreen(bottomSheetLocation);
        int[] priorityViewLocation = new int[2];
        this.highView.getLocationOnScreen(priorityViewLocation);
        viewEvent.offsetLocation(bottomSheetLocation[0] - priorityViewLocation[0], bottomSheetLocation[1] - priorityViewLocation[1]);

        float x = viewEvent.getX();
        float y = viewEvent.getY();
        viewEvent.recycle();
        return VaUtils.isContainPoint(this.highView, x, y);
    }

    /**
     * The first argument becomes the low-priority target and the second the high-priority one;
     * either may be null.
     */
    public void setPriorityViewGroup(ViewGroup contentView, ViewGroup view) {
        this.lowView = contentView;
        this.highView = view;
    }

    public void setDisAllowTouch(boolean isDisAllowTouch) {
        MvLog.info(TAG, "setDisAllowTouch : " + isDisAllowTouch);
        this.disAllowTouch = isDisAllowTouch;
    }

    public boolean isTouching() {
        return isTouching;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (expectState != null && getSheetState() == SheetState.DRAGGING) {
            // re-apply the last requested state when a layout pass happens while dragging
            super.setSheetState(expectState);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setSheetState(SheetState sheetState) {
        // Queued requests update neither the sheet nor expectState until the scroll ends.
        if (isScrolling) {
            cacheSheetStates.add(sheetState);
            MvLog.info(TAG, "bottomSheet is scrolling, cache " + sheetState);
            return;
        }
        super.setSheetState(sheetState);
        expectState = sheetState;
        MvLog.info(TAG, "setSheetState : " + sheetState);
    }

    /**
     * isScrolling must be assigned before the replay, otherwise setSheetState would queue the
     * state again; for example, a queue of EXPANDED then COLLAPSED applies only COLLAPSED and then
     * empties the queue.
     */
    public void setScrollStatus(boolean isScrolling) {
        MvLog.debug(TAG, "setScrollStatus : " + isScrolling);
        this.isScrolling = isScrolling;
        if (!isScrolling && !CollectionUtil.isEmpty(cacheSheetStates)) {
            SheetState sheetState = cacheSheetStates.get(cacheSheetStates.size() - 1);
            MvLog.info(TAG, "cacheSheetStates last sheetState is" + sheetState);
            setSheetState(sheetState);
            cacheSheetStates.clear();
        }
    }

    /**
     * The new listener is called at once with the current visibility so it starts in step with the
     * view.
     */
    public void setVisibleChangeListener(OnVisibleChangeListener visibleChangeListener) {
        this.visibleChangeListener = visibleChangeListener;
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChanged(getVisibility());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener receives the requested value after super has applied it; only VISIBLE
        // resets the drag layout background.
        super.setVisibility(visibility);
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChanged(visibility);
        }
        if (visibility == View.VISIBLE) {
            ViewGroup dragLayout = getDragLayout();
            if (dragLayout != null) {
                dragLayout.setBackgroundResource(R.drawable.ic_fullscreen_bottom);
            }
        }
    }

    public interface OnVisibleChangeListener {
        void onVisibleChanged(int visibility);
    }
}
