/*
 * Hosts the float ball delete guide and positions its panels. After inflation it looks up three
 * child panels by id. On a portrait layout pass it may move the text-and-button panel into a band
 * near the bottom of the screen. Key events go to an optional listener instead of the normal
 * dispatch, and hideNextAndShowDeleteGuide switches from the "next" panel to the delete guide
 * panels.
 */
package com.hihonor.magicvoice.ui.floatball.guide;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.ui.R;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

/**
 * Customize the layout of the float control Class
 *
 */
public class FloatBallDeleteGuideRelativeLayout extends RelativeLayout {
    private RelativeLayout mTextAndButton;

    private RelativeLayout mBucketAndArrow;

    private RelativeLayout mClickView;

    private DispatchKeyEventListener mDispatchKeyEventListener;

    /**
     * Used as both the start and the end margin when the text-and-button panel is placed by hand
     * in onLayout.
     */
    private int mTextButtonViewLayoutMarginStart;

    /**
     * Multiplied by three in onLayout to set how far above the screen bottom the text-and-button
     * panel sits.
     */
    private int mFastDeleteBgWidth;

    public FloatBallDeleteGuideRelativeLayout(Context context) {
        this(context, null);
    }

    public FloatBallDeleteGuideRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallDeleteGuideRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewParams();
    }

    private void initViewParams() {
        mTextButtonViewLayoutMarginStart = getContext().getResources().getDimensionPixelSize(
                R.dimen.screen_margin);
        mFastDeleteBgWidth = getContext().getResources().getDimensionPixelSize(
                R.dimen.fast_delete_width);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups only find views when the layout is inflated from XML that contains these
        // ids; otherwise the fields stay null and the later methods that use them fail.
        mTextAndButton = findViewById(R.id.delete_guide_text_button_view);
        mBucketAndArrow = findViewById(R.id.delete_view_and_arrow);
        mClickView = findViewById(R.id.next_guide_text_button_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the text-and-button panel again against this layout's own specs, so onLayout
        // reads its height from this pass.
        measureChild(mTextAndButton, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // In landscape the positions from RelativeLayout's own layout pass are kept unchanged.
        if (ScreenUtils.isLandscape(getContext())) {
            return;
        }
        int textButtonHeight = mTextAndButton.getMeasuredHeight();
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int iconDisY = getContext().getResources().getDimensionPixelSize(R.dimen.icon_dis_x);
        int wholeLeft = mTextButtonViewLayoutMarginStart;
        // Example: screen height 2400, fast-delete width 200, iconDisY 40 and panel height 300
        // give a top of 2400 - 600 + 40 - 300 = 1540.
        int wholeTop = screenHeight - mFastDeleteBgWidth * 3 + iconDisY - textButtonHeight;
        Point currentPoint = FloatBallPositionManager.getCheckPosition(getContext());
        int deleteBallBottom = FloatBallUtils.getBallWindowPadding(getContext());
        int ballBottom = currentPoint.y + deleteBallBottom;
        int screenWidthRes = ScreenUtils.getScreenWidth(getContext());
        int textButtonViewLayoutMarEnd = mTextButtonViewLayoutMarginStart;
        int wholeRight = screenWidthRes - textButtonViewLayoutMarEnd;
        int wholeBottom = wholeTop + textButtonHeight;
        // The panel is moved only when the ball's bottom edge, its check position plus the window
        // padding, lies below wholeTop. Otherwise it keeps the place RelativeLayout gave it.
        if (ballBottom > wholeTop) {
            mTextAndButton.layout(wholeLeft, wholeTop, wholeRight, wholeBottom);
        }
    }

    public RelativeLayout getTextAndButtonView() {
        return mTextAndButton;
    }

    public RelativeLayout getBucketAndArrowView() {
        return mBucketAndArrow;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When a listener is set, its result replaces the default dispatch entirely, so child
        // views get keys only if the listener passes them on.
        if (mDispatchKeyEventListener != null) {
            return mDispatchKeyEventListener.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Get key event listener
     * @return listener of key change
     */
    public DispatchKeyEventListener getDispatchKeyEventListener() {
        return mDispatchKeyEventListener;
    }

    /**
     * Set listener of key change
     * @param dispatchKeyEventListener listener of key change
     */
    public void setDispatchKeyEventListener(
            DispatchKeyEventListener dispatchKeyEventListener) {
        mDispatchKeyEventListener = dispatchKeyEventListener;
    }

    /**
     * Hide next button and show delete guide page
     */
    public void hideNextAndShowDeleteGuide() {
        mTextAndButton.setVisibility(VISIBLE);
        mBucketAndArrow.setVisibility(VISIBLE);
        mClickView.setVisibility(GONE);
    }

    /**
     * Check the dispatch key event listener
     *
     */
    public interface DispatchKeyEventListener {
        /**
         * Overide this method when key event occurs
         * @param event key event
         * @return true if handle it ,else false
         */
        boolean dispatchKeyEvent(KeyEvent event);
    }
}
