/*
 * RecyclerView for the main list that adds three things: it caps measuring to a maximum width and
 * height when float modes are on, it lets a touch hook take over gestures before normal dispatch,
 * and its scroll-to-bottom hands off to an optional animator. The maximum height is computed once
 * at construction from display height, status bar and notch sizes, and setMaxHeight can override
 * or recompute it. The maximum width stays 0 until setMaxWidth is called. The two float-mode flags
 * are independent and select which dimensions onMeasure caps.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.ui.recycler.HnRecyclerView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

import java.util.Optional;

/**
 * IA 主界面RecyclerView
 */
public class IaRecyclerView extends HnRecyclerView {
    private static final String TAG = "VARecyclerView";

    private boolean isTouchFlag;

    private OnVaTouchListener onTouchListener;

    /**
     * Empty when the window service cannot be taken as a WindowManager; getMaxViewHeight then
     * reads no display metrics.
     */
    private Optional<WindowManager> optionalWindowManager;

    private int currentEnabledItemHeight;

    private IaRecyclerViewAnimator iaRecyclerViewAnimator;

    private boolean isHeightFloatMode;
    private boolean isWidthFloatMode;
    private int statusBarHeight;
    private int occlusionHeight;
    private int maxWidth;
    private int maxHeight;
    private Context context;

    public IaRecyclerView(Context context) {
        super(context);
        createInitParams(context);
    }

    public IaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createInitParams(context);
    }

    public IaRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createInitParams(context);
    }

    public void setOnVaTouchListener(OnVaTouchListener listener) {
        onTouchListener = listener;
    }

    public void setIaRecyclerViewAnimator(IaRecyclerViewAnimator recyclerViewAnimator) {
        iaRecyclerViewAnimator = recyclerViewAnimator;
    }

    public interface OnVaTouchListener {
        boolean onTouch(MotionEvent event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置touch标志
     *
     * @param enable 是否使能
     */
    public void setTouchFlag(boolean enable) {
        isTouchFlag = enable;
    }

    public boolean getTouchFlag() {
        return isTouchFlag;
    }

    public int getCurrentEnabledItemHeight() {
        return currentEnabledItemHeight;
    }

    public void setCurrentEnabledItemHeight(int enabledItemHeight) {
        MvLog.debug(TAG, "setCurrentEnabledItemHeight() enabledItemHeight = " + enabledItemHeight);
        currentEnabledItemHeight = enabledItemHeight;
    }

    public void setHeightFloatMode(boolean enable) {
        isHeightFloatMode = enable;
    }

    public void setWidthFloatMode(boolean enable) {
        isWidthFloatMode = enable;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Each flag caps only its own axis: both set caps width and height, one set caps only that
        // axis, and neither set passes the parent's specs through unchanged.
        if (isHeightFloatMode && isWidthFloatMode) {
            final int width;
            final int height;
            // 当前为悬浮态处理
            int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            // Passes on whichever encoded spec int is smaller, the AT_MOST cap built from
            // maxHeight or the parent's height spec.
            height = Math.min(maxHeightMeasureSpec, heightSpec);
            MvLog.debug(TAG, "maxHeight is " + maxHeight + " height is " + height
                    + " heightSpec is " + heightSpec + " maxHeightMeasureSpec is " + maxHeightMeasureSpec);

            int maxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            width = Math.min(maxWidthMeasureSpec, widthSpec);
            MvLog.debug(TAG, "maxWidth is " + maxWidth + " width is " + width
                    + " widthSpec is " + widthSpec + " maxWidthMeasureSpec is " + maxWidthMeasureSpec);

            super.onMeasure(width, height);
        } else if (isHeightFloatMode) {
            // 当前为悬浮态处理
            int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            int height = Math.min(maxHeightMeasureSpec, heightSpec);
            MvLog.debug(TAG, "maxHeight is " + maxHeight + " height is " + height
                    + " heightSpec is " + heightSpec + " maxHeightMeasureSpec is " + maxHeightMeasureSpec);

            super.onMeasure(widthSpec, height);
        } else if (isWidthFloatMode) {
            // 当前为悬浮窗处理
            int maxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            int width = Math.min(maxWidthMeasureSpec, widthSpec);
            MvLog.debug(TAG, "maxWidth is " + maxWidth + " width is " + width
                    + " widthSpec is " + widthSpec + " maxWidthMeasureSpec is " + maxWidthMeasureSpec);

            super.onMeasure(width, heightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    private void createInitParams(Context context) {
        // The fields that getMaxViewHeight reads (context, window manager, status bar and notch
        // heights) are set here before it is called on the last line, so this order must hold.
        this.context = context;

        optionalWindowManager = IaUtils.getTargetInstance(context.getSystemService(Context.WINDOW_SERVICE),
                WindowManager.class);
        statusBarHeight = VaUtils.getStatusBarHeight();
        // The second element of the notch size array is the height subtracted in portrait.
        occlusionHeight = VaUtils.getNotchSize()[1];

        maxHeight = getMaxViewHeight();
    }

    private int getMaxViewHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If no WindowManager was obtained, heightPixels stays 0 and the result below goes
        // negative.
        optionalWindowManager.ifPresent(wm -> wm.getDefaultDisplay().getMetrics(displayMetrics));
        int deviceHeight = displayMetrics.heightPixels;
        MvLog.debug(TAG, "mStatusBarHeight is " + statusBarHeight);
        float maxHeight = 0;

        // Landscape subtracts the status bar and the margin_8 dimension; portrait subtracts the
        // float_anim_height dimension, the status bar and the notch height. For example, in
        // portrait with a 2400 px display, 300 px anim height, 100 px status bar and 80 px notch:
        // 2400 - 300 - 100 - 80 = 1920.
        if (IaUtils.isLandscape()) {
            maxHeight = deviceHeight - statusBarHeight - context.getResources().getDimension(R.dimen.margin_8);
        } else {
            maxHeight = deviceHeight - context.getResources().getDimension(R.dimen.float_anim_height) - statusBarHeight
                    - occlusionHeight;
        }

        // The float result is truncated toward zero, so 1919.6 becomes 1919.
        return (int) maxHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the listener consumes the event, normal list dispatch is skipped except in the
        // cases below. When the listener is null or returns false, the event goes through
        // unchanged.
        if (onTouchListener != null && onTouchListener.onTouch(event)) {
            // In drive mode only UP and CANCEL are forwarded, straight to every child, so the
            // children still get the end of the gesture while the list's own touch handling is
            // bypassed.
            if (IaUtils.isInDriveMode()) {
                dispatchWhenUpOrCancel(event);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                MvLog.info(TAG, "dispatchTouchEvent ACTION_UP to ACTION_CANCEL");
                // A consumed UP is replaced by a copied CANCEL, so the list and its children end
                // the gesture without treating it as a tap. The copy is recycled after dispatch
                // because obtain took it from the event pool.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                boolean handled = super.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                return handled;
            }

            // All other consumed actions, including DOWN and MOVE, are swallowed by returning
            // true.
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 平滑滚动到底部
     */
    public void smoothScrollToBottom() {
        MvLog.debug(TAG, "smoothScrollToBottom");
        // An attached animator fully replaces the default scroll below.
        if (iaRecyclerViewAnimator != null) {
            iaRecyclerViewAnimator.smoothScrollToBottom();
            return;
        }
        // Requires an adapter to be set. With 5 items the target is position 3, the second to
        // last; with 2 or fewer items nothing scrolls.
        if (getAdapter().getItemCount() <= 2) {
            return;
        }

        smoothScrollToPosition(getAdapter().getItemCount() - 2);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Zero means no explicit cap and restores the display-derived height from
        // getMaxViewHeight.
        if (maxHeight == 0) {
            this.maxHeight = getMaxViewHeight();
        }
    }

    private void dispatchWhenUpOrCancel(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The same event object goes to each child with no coordinate offset applied.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).dispatchTouchEvent(event);
            }
        }
    }

    /**
     * Returning 0 removes only the top fading edge; the bottom edge strength still comes from the
     * superclass.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        // 取消顶部fading edge效果
        return 0.0f;
    }
}
