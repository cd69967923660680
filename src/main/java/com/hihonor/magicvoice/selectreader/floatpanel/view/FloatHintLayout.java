/*
 * Shows a queue of hint bubbles next to a floating panel or floating ball, one at a time. A caller
 * picks a style with setBubbleState, then passes a stack of HintInfo to setAndShowHints.
 * showNextHint pops one hint, and showHintInfoBubble puts its text into either the text bubble or
 * the arrow layout and requests a layout. onLayout then places the active bubble against the
 * hint's anchor and panel rectangles, moving its arrow so it still points at the anchor. Each
 * click that reaches onClick shows the next hint; when the stack runs empty, the fast-delete ball
 * is hidden and the listener is told the hints are done.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.floatpanel.info.HintInfo;
import com.hihonor.magicvoice.selectreader.util.WindowUtils;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.Optional;
import java.util.Stack;

public class FloatHintLayout extends FrameLayout implements View.OnClickListener {
    public static final int BUBBLE_STATE_PANEL = 1;
    public static final int BUBBLE_STATE_BALL_CLICK_TO_READ = 2;
    public static final int BUBBLE_STATE_BALL_DRAG_TO_EXIT = 3;
    private static final String TAG = "FloatHintLayout";
    private BubbleArrowLayout mBubbleArrowLayout;
    private BubbleArrowTextView mHintTextView;
    private TextView mFloatBallHintTextView;
    private TextView mFloatBallHintButton;
    private Stack<HintInfo> mWillShowHintViewStack;
    /**
     * Number of hints popped in the current run. It is reset to 0 by clearData and when the stack
     * empties, and setAndShowHints uses it to drop hints already seen.
     */
    private int mCurrentIndex;
    /**
     * Pixel gap between the bubble and the panel's top or bottom edge, reloaded from resources for
     * each hint in showHintInfoBubble and read during layout.
     */
    private int mBubbleMarginPanel;
    /**
     * Minimum horizontal inset of the bubble from the panel's sides, also reloaded for each hint.
     */
    private int mBubblePaddingLeftPanel;
    private HintInfo mCurrentHintInfo;
    private OnHintShowListener mOnHintShowListener;
    private FloatBallFastDeleteView mFastDeleteView;
    /**
     * Holds one of the BUBBLE_STATE_ constants. It starts at 0, which matches none of them, so
     * onLayout only logs a warning until setBubbleState is called.
     */
    private int mBubbleState;

    public FloatHintLayout(Context context) {
        this(context, null);
    }

    public FloatHintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FloatHintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Only the shown-hint count is reset; the pending stack and the current hint are kept.
        mCurrentIndex = 0;
    }

    /**
     * 设置一键清除功能悬浮球
     *
     * @param fastDeleteView 一键清除悬浮球对象
     */
    public void setFastDeleteView(FloatBallFastDeleteView fastDeleteView) {
        this.mFastDeleteView = fastDeleteView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHintTextView = findViewById(R.id.tv_float_panel_hint);
        mBubbleArrowLayout = findViewById(R.id.layout_float_panel_hint);
        mFloatBallHintTextView = mBubbleArrowLayout.findViewById(R.id.tv_float_ball_hint);
        mFloatBallHintButton = mBubbleArrowLayout.findViewById(R.id.btn_float_ball_hint_got_it);
        setOnClickListener(this);
        mHintTextView.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both bubbles are measured here explicitly, so each has a measured width and height ready
        // for onLayout, whichever one the state uses.
        measureChild(mHintTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mBubbleArrowLayout, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The layout pass places only the bubble the state uses, not the other children. Both
        // branches read mCurrentHintInfo, so a hint must have been shown before layout runs in
        // these states.
        if (mBubbleState == BUBBLE_STATE_PANEL || mBubbleState == BUBBLE_STATE_BALL_DRAG_TO_EXIT) {
            layoutBubbleTextView();
        } else if (mBubbleState == BUBBLE_STATE_BALL_CLICK_TO_READ) {
            layoutBubbleLayout();
        } else {
            MvLog.warn(TAG, "invalid bubble state");
        }
    }

    /**
     * Centres the text bubble on the anchor, then clamps it between the panel's insets and moves
     * the arrow to match.
     */
    private void layoutBubbleTextView() {
        Rect anchorViewRect = mCurrentHintInfo.getAnchorViewRect();
        Rect panelRect = mCurrentHintInfo.getPanelRect();
        int measuredWidth = mHintTextView.getMeasuredWidth();
        int measuredHeight = mHintTextView.getMeasuredHeight();
        //Rect 坐标 转换为宽度
        int anchorW = anchorViewRect.right - anchorViewRect.left;
        //气泡左坐标
        int l = anchorViewRect.left + anchorW / 2 - measuredWidth / 2;
        //气泡 T
        int t = 0;
        // Direction 2 puts the bubble above the panel and direction 1 below it; any other value
        // leaves t at 0.
        if (mCurrentHintInfo.getTriangleDirection() == 2) {
            //气泡在功能面板或者悬浮球的上方
            t = panelRect.top - measuredHeight - mBubbleMarginPanel;
        } else if (mCurrentHintInfo.getTriangleDirection() == 1) {
            //气泡在功能面板或者悬浮球的下方,上沿和功能面板对齐
            t = panelRect.bottom + mBubbleMarginPanel;
        }
        boolean isRightToLeft = ScreenUtils.isLayoutRightToLeft(getContext());
        // Example: anchor spans 100 to 160, width 200, panel left 40, inset 16. Here l = 130 - 100
        // = 30, which is left of 56, so the bubble starts at 56 and arrowLeftPos = 100 - 40 - 16 +
        // 30 = 74. That is a ratio of 0.37, which keeps the arrow over the anchor centre at 130.
        if (panelRect.left + mBubblePaddingLeftPanel > l) {
            int arrowLeftPos = anchorViewRect.left - panelRect.left - mBubblePaddingLeftPanel + anchorW / 2;
            // For right-to-left layout, the arrow offset is mirrored within the bubble and the
            // left edge is measured back from the screen's width.
            if (isRightToLeft) {
                arrowLeftPos = measuredWidth - arrowLeftPos;
                l = ScreenUtils.getScreenWidth(getContext()) - panelRect.left - mBubblePaddingLeftPanel
                        - measuredWidth;
            } else {
                l = panelRect.left + mBubblePaddingLeftPanel;
            }
            mHintTextView.setTrianglePositionRatio(((float) arrowLeftPos) / measuredWidth);
        } else {
            // Example: panel right 300, anchor centre 250, width 200. Then l = 150 overflows by
            // 50, so arrowRightPos = 50 + 16 + 100 = 166 (ratio 0.83) and l becomes 300 - 16 - 200
            // = 84, which leaves the arrow at 84 + 166 = 250.
            if (l + measuredWidth > panelRect.right) {
                int arrowRightPos = l + measuredWidth - panelRect.right + mBubblePaddingLeftPanel + measuredWidth / 2;
                mHintTextView.setTrianglePositionRatio(((float) arrowRightPos) / measuredWidth);
                l = panelRect.right - mBubblePaddingLeftPanel - measuredWidth;
            } else {
                // The bubble fits inside the panel, so the arrow stays at its centre.
                mHintTextView.setTrianglePositionRatio(0.5f);
            }
        }
        // Whatever the direction, the bubble is raised by the panel_hint_margin_top dimension.
        t = t - getContext().getResources().getDimensionPixelSize(R.dimen.panel_hint_margin_top);
        mHintTextView.layout(l, t, l + measuredWidth, t + measuredHeight);
    }

    /**
     * Places the float-ball arrow layout. Unlike the text bubble, it is always pushed to the
     * panel's left or right inset according to which side the ball is on.
     */
    private void layoutBubbleLayout() {
        Rect anchorViewRect = mCurrentHintInfo.getAnchorViewRect();
        Rect panelRect = mCurrentHintInfo.getPanelRect();
        int measuredWidth = mBubbleArrowLayout.getMeasuredWidth();
        int measuredHeight = mBubbleArrowLayout.getMeasuredHeight();

        //Rect 坐标 转换为宽度
        int anchorW = anchorViewRect.right - anchorViewRect.left;
        //气泡左右对齐悬浮球中线
        int l = anchorViewRect.left + anchorW / 2 - measuredWidth / 2;
        //气泡 T
        int t = 0;
        if (mCurrentHintInfo.getTriangleDirection() == 2) {
            //气泡在功能面板或者悬浮球的上方
            t = panelRect.top - measuredHeight - mBubbleMarginPanel;
        } else if (mCurrentHintInfo.getTriangleDirection() == 1) {
            //气泡在功能面板或者悬浮球的下方,上沿和功能面板对齐
            t = panelRect.bottom + mBubbleMarginPanel;
        } else {
            MvLog.warn(TAG, "please set valid bubble arrow direction");
        }
        //气泡和功能面板侧边对齐，并且相隔 mBubblePaddingLeftPanel
        boolean isRight = FloatBallPositionManager.isRight(FloatBallStateMachine.getInstance().getBallPosRect());
        int offsetX;
        // offsetX is how far the bubble moves left from its centred spot, and the arrow moves
        // right by the same amount so it still points at the ball centre. Example: l 150, width
        // 200, panel right 300, inset 16 gives offsetX 66, l 84 and the arrow at 166 of 200.
        if (isRight) {
            offsetX = l + measuredWidth - panelRect.right + mBubblePaddingLeftPanel;
            // In landscape, the screen-bar height is added to the shift so the bubble clears a
            // notch or side navigation bar.
            if (ScreenUtils.isLandscape(getContext())) {
                offsetX += getScreenBarHeight(true);
            }
        } else {
            // On the left side offsetX is negative, which puts the bubble's left edge at panel
            // left plus the inset; in landscape the bar height is subtracted to push it further
            // right.
            offsetX = -(panelRect.left - l + mBubblePaddingLeftPanel);
            if (ScreenUtils.isLandscape(getContext())) {
                offsetX -= getScreenBarHeight(false);
            }
        }
        //计算气泡尖尖的位置比例
        int triangleLeftPos = measuredWidth / 2 + offsetX;
        mBubbleArrowLayout.setTrianglePositionRatio((float) triangleLeftPos / measuredWidth);
        l -= offsetX;
        t = t - getContext().getResources().getDimensionPixelSize(R.dimen.panel_hint_margin_top);
        mBubbleArrowLayout.layout(l, t, l + measuredWidth, t + measuredHeight);
    }

    /**
     * Returns the size of the bar on the ball's side of the screen. Rotation 90 gives the side
     * navigation bar on the right and the notch on the left. Rotation 270 gives the notch plus any
     * side navigation bar on the right and nothing on the left. All other rotations give 0.
     */
    private int getScreenBarHeight(boolean isRight) {
        int rotateAngle = ScreenUtils.getScreenRotation(getContext());
        int returnHeight = 0;
        MvLog.debug(TAG, "rotate=" + rotateAngle);
        int notchHeight = FloatBallUtils.getNewNotchSize();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        MvLog.debug(TAG, "notchHeight=" + notchHeight + " statusBarHeight=" + statusBarHeight);

        // The global setting is read with a default of 0, so a missing value counts as a
        // navigation bar that is not minimised.
        boolean isNavigationBarMin = Settings.Global.getInt(getContext().getContentResolver(),
                "navigationbar_is_min", 0) == 1;
        boolean isNavigationBarVisible = !isNavigationBarMin;

        // A side navigation bar is assumed only when the bar is shown and not pinned to the bottom
        // edge.
        boolean isSideBarDime = isNavigationBarVisible && !FloatBallUtils.isNavBarAlwaysBottom();
        MvLog.debug(TAG, "isSideNavBar=" + isSideBarDime + " isNavBarVisible=" + isNavigationBarVisible);
        switch (rotateAngle) {
            case Surface.ROTATION_90:
                if (isRight) {
                    if (isSideBarDime) {
                        returnHeight = ScreenUtils.getNavigationBarHeight(getContext());
                    }
                } else {
                    returnHeight = notchHeight;
                }
                break;
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                if (isRight) {
                    if (isSideBarDime) {
                        returnHeight = notchHeight + ScreenUtils.getNavigationBarHeight(getContext());
                    } else {
                        returnHeight = notchHeight;
                    }
                }
                break;
            default:
                break;
        }
        return returnHeight;
    }

    /**
     * 设置并且显示气泡文案
     *
     * @param hintInfoStack 气泡文案堆栈
     */
    public void setAndShowHints(Stack<HintInfo> hintInfoStack) {
        // A null or empty stack is ignored, leaving the current hints, count and listener
        // untouched.
        if (hintInfoStack == null || hintInfoStack.empty()) {
            return;
        }
        //这里主要处理 当重新显示时，去掉已经显示过的气泡
        if (mCurrentIndex > 0) {
            // The hint that was on screen when the last run stopped is shown again. With
            // mCurrentIndex 2, one hint is popped and the second is shown; with 1, nothing is
            // popped and the first is shown. The size check keeps at least one hint after popping.
            mCurrentIndex--;
            if (mCurrentIndex > 0 && hintInfoStack.size() > mCurrentIndex) {
                for (int i = 0; i < mCurrentIndex; i++) {
                    hintInfoStack.pop();
                }
            }
        }
        // The stack is stored and popped in place, so the caller's stack shrinks as hints are
        // shown.
        mWillShowHintViewStack = hintInfoStack;
        showNextHint();
    }

    private void showNextHint() {
        // End of the run: the count is reset, the fast-delete ball is hidden if it is showing, and
        // the listener is notified.
        if (mWillShowHintViewStack.empty()) {
            mCurrentIndex = 0;
            if (mFastDeleteView != null && mFastDeleteView.getVisibility() == View.VISIBLE
                    && mFastDeleteView.isAttachedToWindow()) {
                mFastDeleteView.setVisibility(View.GONE);
            }
            Optional.ofNullable(mOnHintShowListener).ifPresent(OnHintShowListener::onHintShowFinished);
            return;
        }
        MvLog.debug(TAG, "hintInfoStack size = " + mWillShowHintViewStack.size());
        HintInfo hintInfo = mWillShowHintViewStack.pop();
        // A hint flagged for delete shows the fast-delete ball, which stays visible until the
        // stack runs empty.
        if (hintInfo.isShowDelete()) {
            if (mFastDeleteView != null && mFastDeleteView.isAttachedToWindow()) {
                mFastDeleteView.setVisibility(View.VISIBLE);
            }
        }
        showHintInfoBubble(hintInfo);
        // Counted after showing, so the count equals the hints popped in this run.
        mCurrentIndex++;
    }

    private void showHintInfoBubble(HintInfo hintInfo) {
        if (hintInfo == null) {
            return;
        }
        mCurrentHintInfo = hintInfo;
        // The state decides which view gets the text: the text bubble centred for the panel state,
        // start-aligned for drag-to-exit, or the arrow layout's text for click-to-read.
        if (mBubbleState == BUBBLE_STATE_PANEL) {
            mHintTextView.setText(hintInfo.getText());
            mHintTextView.setGravity(Gravity.CENTER);
        } else if (mBubbleState == BUBBLE_STATE_BALL_DRAG_TO_EXIT) {
            mHintTextView.setText(hintInfo.getText());
            mHintTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else if (mBubbleState == BUBBLE_STATE_BALL_CLICK_TO_READ) {
            mFloatBallHintTextView.setText(hintInfo.getText());
        } else {
            MvLog.warn(TAG, "showHintInfoBubble invalid bubble state");
        }
        // The arrow direction is set on the text bubble in every state.
        mHintTextView.setTriangleDirection(hintInfo.getTriangleDirection());
        mBubbleMarginPanel = getContext().getResources()
                .getDimensionPixelSize(R.dimen.panel_hint_bubble_margin_panel);
        mBubblePaddingLeftPanel = getContext().getResources()
                .getDimensionPixelSize(R.dimen.panel_hint_bubble_min_padding_left);
        int rightMinMargin = getContext().getResources()
                .getDimensionPixelSize(R.dimen.panel_hint_bubble_min_padding_right);
        Rect panelRect = mCurrentHintInfo.getPanelRect();
        // Caps the text bubble at the panel width less both insets; for example, a 300 px panel
        // with 16 px on each side allows 268 px.
        int maxWidth = panelRect.right - panelRect.left - mBubblePaddingLeftPanel - rightMinMargin;
        mHintTextView.setMaxWidth(maxWidth);
        mBubbleArrowLayout.setMaxWidth(WindowUtils.getColumnWidth());
        // requestLayout leads to onMeasure and onLayout, which place the bubble using the fields
        // set above.
        requestLayout();
        invalidate();
    }

    @Override
    public void onClick(View view) {
        // Each click advances the queue by exactly one hint.
        showNextHint();
    }

    /**
     * 设置气泡消失的回调函数
     *
     * @param listener 气泡消失时候的监听回调
     */
    public void setOnHintShowEndListener(OnHintShowListener listener) {
        this.mOnHintShowListener = listener;
    }

    /**
     * 设置气泡类型
     *
     * @param state 气泡类型 {@link #BUBBLE_STATE_PANEL}
     */
    public void setBubbleState(int state) {
        // Must be called after inflation, because it touches the child views, and before hints are
        // shown, because the state picks the text target. The panel and drag-to-exit states show
        // the text bubble and advance on a tap anywhere on the layout. Click-to-read shows the
        // arrow layout and advances only from its button.
        mBubbleState = state;
        if (mBubbleState == BUBBLE_STATE_PANEL) {
            mHintTextView.setVisibility(View.VISIBLE);
            mBubbleArrowLayout.setVisibility(View.GONE);
            setOnClickListener(this);
            mHintTextView.setOnClickListener(this);
            mFloatBallHintButton.setOnClickListener(null);
        } else if (mBubbleState == BUBBLE_STATE_BALL_CLICK_TO_READ) {
            mHintTextView.setVisibility(View.GONE);
            mBubbleArrowLayout.setVisibility(View.VISIBLE);
            setOnClickListener(null);
            mHintTextView.setOnClickListener(null);
            mFloatBallHintButton.setOnClickListener(this);
        } else if (mBubbleState == BUBBLE_STATE_BALL_DRAG_TO_EXIT) {
            mHintTextView.setVisibility(View.VISIBLE);
            mBubbleArrowLayout.setVisibility(View.GONE);
            setOnClickListener(this);
            mHintTextView.setOnClickListener(this);
            mFloatBallHintButton.setOnClickListener(null);
        } else {
            MvLog.warn(TAG, "setBubbleState invalid bubble state");
        }
    }

    /**
     * 气泡文案显示完毕的监听器
     */
    public interface OnHintShowListener {
        /**
         * 气泡文案显示完毕函数
         */
        void onHintShowFinished();
    }
}
