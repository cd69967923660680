/*
 * Shows a sequence of hint bubbles next to a floating caption panel or a voice ball, one bubble
 * per tap. A caller picks the mode with setBubbleState, supplies the delete view and an optional
 * finish listener, then passes a stack of HintInfo to setAndShowHints. Each tap pops and shows the
 * next entry, and an empty stack ends the run. onLayout places the visible bubble by hand from the
 * current hint's anchor and panel rects, keeping it inside the panel and moving its triangle so it
 * still points at the anchor centre. mCurrentIndex counts the hints shown so a later call can
 * resume the run.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view.bubbletips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.WindowUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.Optional;
import java.util.Stack;

/**
 * 提示气泡ViewGroup
 */
public class FloatHintLayout extends FrameLayout implements View.OnClickListener {
    // 气泡状态-悬浮字幕
    public static final int BUBBLE_STATE_PANEL = 1;

    // 气泡状态-语音球
    public static final int BUBBLE_STATE_BALL = 2;

    /**
     * Halving divisor used to centre the bubble on the anchor and to place the triangle at
     * mid-width.
     */
    public static final int NUM_2 = 2;
    private static final String TAG = "FloatHintLayout";
    private TextView mFloatBallHintButton;

    // 气泡状态，悬浮字幕或语音球
    private int mBubbleState;

    // 悬浮字幕的两个气泡文字布局，一个气泡直接带三角，
    // 一个是根布局由气泡和三角布局组成，气泡的文本在内部，所以多个气泡文字的情况，只需设置文字即可
    private BubbleArrowTextView mHintTextView;
    /**
     * Voice-ball bubble: a container whose text view is mFloatBallHintTextView. Only one of it and
     * mHintTextView is visible at a time, chosen in setBubbleState.
     */
    private BubbleArrowLayout mBubbleArrowLayout;
    private TextView mFloatBallHintTextView;

    // 当前显示的hint信息，
    private HintInfo mCurrentHintInfo;

    // 当前待显示的hint列表数据，即多步引导需展示的数据内容
    private Stack<HintInfo> mWillShowHintViewStack;

    // 悬浮字幕下，可能要比panel多一段margin，单位px
    private int mBubbleMarginPanel;

    // 气泡左侧越到panel时，最少得无边距
    private int mBubblePaddingLeftPanel;

    private FloatBallFastDeleteView mDeleteView;
    // 当前显示的气泡顺序计数
    private int mCurrentIndex;
    private OnHintShowListener mOnHintShowListener;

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
     * clearData
     */
    public void clearData() {
        // Resets the resume point so the next setAndShowHints starts from the top of its stack.
        mCurrentIndex = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHintTextView = (BubbleArrowTextView) findViewById(R.id.tv_caption_float_panel_hint);
        mBubbleArrowLayout = (BubbleArrowLayout) findViewById(R.id.caption_layout_float_panel_hint);
        mFloatBallHintTextView = mBubbleArrowLayout.findViewById(R.id.tv_caption_float_ball_hint);
        this.setOnClickListener(this);
        mHintTextView.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures both children explicitly, including the hidden one, so their measured sizes are
        // ready for the manual placement in onLayout.
        measureChild(mHintTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mBubbleArrowLayout, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Replaces FrameLayout placement: only the child for the current state is positioned, and
        // the hint's rects are used directly as coordinates in this layout. It relies on
        // showHintInfoBubble having already set mCurrentHintInfo and the cached margins.
        if (mBubbleState == BUBBLE_STATE_PANEL) {
            layoutBubbleTextView();
        } else if (mBubbleState == BUBBLE_STATE_BALL) {
            layoutBubbleLayout();
        } else {
            MvLog.warn(TAG, "invalid bubble state");
        }
    }

    // panel状态下，layout气泡（无背景框，只有文字自带方向三角）
    private void layoutBubbleTextView() {
        Rect anchorViewRect = mCurrentHintInfo.getAnchorViewRect();
        Rect panelRect = mCurrentHintInfo.getPanelRect();

        int width = mHintTextView.getMeasuredWidth();
        int height = mHintTextView.getMeasuredHeight();

        // Centres the bubble on the anchor: the anchor's centre minus half the bubble width.
        int left = anchorViewRect.left + (anchorViewRect.right - anchorViewRect.left) / NUM_2 - width / NUM_2;
        int top;
        // Direction 2 puts the bubble above the panel and 1 puts it below, with an extra margin so
        // it stays clear of the panel edge.
        if (mCurrentHintInfo.getTriangleDirection() == 2) {
            top = panelRect.top - height - mBubbleMarginPanel;
        } else if (mCurrentHintInfo.getTriangleDirection() == 1) {
            top = panelRect.bottom + mBubbleMarginPanel;
        } else {
            top = 0;
            MvLog.warn(TAG, "invalid bubble direction");
        }

        boolean isRtl = ScreenUtils.isLayoutRightToLeft(getContext());
        // 气泡左侧小于panel左侧+安全距离时
        if (panelRect.left + mBubblePaddingLeftPanel > left) {
            // 三角在气泡左侧偏移距离=三角（x）中心 - left ，气泡宽=width
            int triangleOffsetX = anchorViewRect.left - panelRect.left - mBubblePaddingLeftPanel
                    + (anchorViewRect.right - anchorViewRect.left) / NUM_2;
            // Example of the left clamp: panel left 0, padding 16, anchor 10..50 and width 200
            // give left -70. The triangle offset is 10-0-16+20=14, the ratio is 0.07, and the
            // bubble moves to left 16. In RTL the offset is mirrored within the bubble and left is
            // measured from the screen width.
            if (isRtl) {
                triangleOffsetX = width - triangleOffsetX;
                left = ScreenUtils.getScreenWidth(getContext()) - panelRect.left - mBubblePaddingLeftPanel - width;
            } else {
                left = panelRect.left + mBubblePaddingLeftPanel;
            }
            mHintTextView.setTrianglePositionRatio((float) triangleOffsetX / width);
        } else if (left + width > panelRect.right) {
            // 根据文本宽度调整气泡的右边,三角在气泡左侧偏移距离=三角（x）中心 - left ，气泡宽=width
            int toLeft = left + width;
            // The new left will be panel.right - padding - width, so the offset to the anchor
            // centre reduces to this. Example: panel right 1000, padding 16, width 200, anchor
            // centre 950 gives left 850 and toLeft 1050, so the offset is 166, the ratio 0.83, and
            // left becomes 784.
            int triangleOffsetX = toLeft - panelRect.right + mBubblePaddingLeftPanel + width / NUM_2;
            mHintTextView.setTrianglePositionRatio((float) triangleOffsetX / width);
            left = panelRect.right - mBubblePaddingLeftPanel - width;
        } else {
            // The bubble fits inside the panel, so the triangle stays at its middle.
            mHintTextView.setTrianglePositionRatio(0.5f);
        }

        Resources resources = getContext().getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.caption_panel_hint_margin_top);
        // The bubble is lifted further by the margin-top dimension, whichever direction was
        // chosen; layoutBubbleLayout does the same.
        top -= dimensionPixelSize;
        mHintTextView.layout(left, top, left + width, top + height);
    }

    // 语音球状态下，layout气泡（带背景框、文字有分开且侧边带全圆角三角的布局）
    private void layoutBubbleLayout() {
        Rect anchorViewRect = mCurrentHintInfo.getAnchorViewRect();
        Rect panelRect = mCurrentHintInfo.getPanelRect();

        int width = mBubbleArrowLayout.getMeasuredWidth();
        int height = mBubbleArrowLayout.getMeasuredHeight();

        int left = anchorViewRect.left + (anchorViewRect.right - anchorViewRect.left) / NUM_2 - width / NUM_2;
        int top;
        if (mCurrentHintInfo.getTriangleDirection() == 2) {
            top = panelRect.top - height - mBubbleMarginPanel;
        } else if (mCurrentHintInfo.getTriangleDirection() == 1) {
            top = panelRect.bottom + mBubbleMarginPanel;
        } else {
            top = 0;
            MvLog.warn(TAG, "please set valid bubble arrow direction");
        }

        // 三角在气泡左侧偏移距离=三角（x）中心 - left ，气泡宽=width
        int right = left + width;
        int triangleOffsetXToSide;
        // Unlike the panel case, the bubble is always aligned to the panel edge on the ball's
        // side, not only when it overflows, because left is shifted by the full offset below.
        if (FloatBallPositionManager.isRight(FloatBallStateMachine.getInstance().getBallPosRect())) {
            // 三角投影在气泡右边的距离
            triangleOffsetXToSide = right - panelRect.right + mBubblePaddingLeftPanel;
            // In landscape the offset grows by the notch or navigation bar height on that side,
            // taken from getScreenBarHeight.
            if (ScreenUtils.isLandscape(getContext())) {
                triangleOffsetXToSide += getScreenBarHeight(true);
            }
        } else {
            // 三角投影在气泡左边的距离
            triangleOffsetXToSide = -(panelRect.left - left + mBubblePaddingLeftPanel);
            if (ScreenUtils.isLandscape(getContext())) {
                triangleOffsetXToSide -= getScreenBarHeight(false);
            }
        }

        // Turns the edge offset into the triangle position from the bubble's left edge. Example:
        // ball on the right, panel right 1000, padding 16, width 200, left 850 gives an offset of
        // 1050-1000+16=66 and a ratio of 166/200=0.83, and left becomes 784.
        int triangleOffsetXToLeft = triangleOffsetXToSide + width / NUM_2;
        mBubbleArrowLayout.setTrianglePositionRatio((float) triangleOffsetXToLeft / width);

        // Shifts the bubble by the offset so its edge sits the padding inside the panel edge,
        // while the triangle ratio keeps pointing at the anchor centre.
        left -= triangleOffsetXToSide;

        Resources resources = getContext().getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.caption_panel_hint_margin_top);
        top -= dimensionPixelSize;
        mBubbleArrowLayout.layout(left, top, left + width, top + height);
    }

    /**
     * setAndShowHints
     *
     * @param hintInfoStack hintInfoStack
     */
    public void setAndShowHints(Stack<HintInfo> hintInfoStack) {
        if (hintInfoStack == null || hintInfoStack.empty()) {
            return;
        }
        // Resume logic: the count drops by one and that many entries are popped, so the last hint
        // shown before the interruption appears again. After three hints the index becomes 2 and
        // two entries are popped; showNextHint then shows the third and sets the index back to 3.
        // The given stack is consumed in place.
        if (mCurrentIndex > 0) {
            mCurrentIndex = mCurrentIndex - 1;
            // With a reduced count of 0, or a stack no larger than the count, nothing is popped
            // and the run restarts from the top.
            if (mCurrentIndex > 0 && hintInfoStack.size() > mCurrentIndex) {
                for (int i = 0; i < mCurrentIndex; i++) {
                    hintInfoStack.pop();
                }
            }
        }
        mWillShowHintViewStack = hintInfoStack;
        showNextHint();
    }

    private void showNextHint() {
        MvLog.info(TAG, "showNextHint");
        // An empty stack ends the run: the count resets, the listener is notified and the delete
        // view is hidden. setDeleteView must have been called before this point.
        if (mWillShowHintViewStack.empty()) {
            mCurrentIndex = 0;

            Optional.ofNullable(mOnHintShowListener).ifPresent(OnHintShowListener::onHintShowFinished);
            if (mDeleteView.getVisibility() == VISIBLE) {
                mDeleteView.setVisibility(GONE);
            }
            return;
        }
        MvLog.debug(TAG, "hintInfoStack size = " + mWillShowHintViewStack.size());
        HintInfo curHintInfo = mWillShowHintViewStack.pop();
        // Once shown, the delete view stays visible for the following hints until the run ends.
        if (curHintInfo.isShowDelete()) {
            mDeleteView.setVisibility(VISIBLE);
        }
        showHintInfoBubble(curHintInfo);
        // Counts the hints shown in this run; setAndShowHints reads it to resume.
        mCurrentIndex += 1;
    }

    private void showHintInfoBubble(HintInfo hintInfo) {
        if (hintInfo == null) {
            return;
        }
        mCurrentHintInfo = hintInfo;
        if (mBubbleState == BUBBLE_STATE_PANEL) {
            mHintTextView.setText(hintInfo.getText());
        } else if (mBubbleState == BUBBLE_STATE_BALL) {
            mFloatBallHintTextView.setText(hintInfo.getText());
        } else {
            MvLog.warn(TAG, "showHintInfoBubble invalid bubble state");
        }
        // The triangle direction is set on the panel text view in both states. The ball layout
        // gets its triangle only from the position ratio set during layout.
        mHintTextView.setTriangleDirection(hintInfo.getTriangleDirection());

        // These dimensions are read here, before layout, and onLayout uses the cached values.
        mBubbleMarginPanel = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.caption_panel_hint_bubble_margin_panel);
        mBubblePaddingLeftPanel = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.caption_panel_hint_bubble_min_padding_left);
        int bubblePaddingRightPanel = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.caption_panel_hint_bubble_min_padding_right);

        // panel状态下气泡最大宽度受panel宽度限制，语音球状态下气泡最大宽度为栅格列宽
        Rect panelRect = mCurrentHintInfo.getPanelRect();
        // Panel width minus the minimum left and right padding; for example, a 600 px panel with
        // 16 px on each side gives 568.
        int bubbleMaxWidth = panelRect.right - panelRect.left - mBubblePaddingLeftPanel - bubblePaddingRightPanel;
        mHintTextView.setMaxWidth(bubbleMaxWidth);
        mBubbleArrowLayout.setMaxWidth(WindowUtils.getColumnWidth());

        // Asks for a new layout so onLayout repositions the bubble for the new text and rects.
        requestLayout();
        invalidate();
    }

    @Override
    public void onClick(View view) {
        // 点击当前区域，显示下一个气泡，或隐藏气泡（最后一个气泡时点击）
        showNextHint();
    }

    /**
     * mOnHintShowListener set the value
     *
     * @param onHintShowListener mOnHintShowListener
     */
    public void setOnHintShowEndListener(OnHintShowListener onHintShowListener) {
        this.mOnHintShowListener = onHintShowListener;
    }

    /**
     * setBubbleState
     *
     * @param state state
     */
    public void setBubbleState(int state) {
        mBubbleState = state;
        // In panel state both this layout and the text view advance hints on tap. In ball state
        // the text view's listener is cleared and only this layout's listener reacts.
        if (mBubbleState == BUBBLE_STATE_PANEL) {
            mHintTextView.setVisibility(VISIBLE);
            mBubbleArrowLayout.setVisibility(GONE);
            this.setOnClickListener(this);
            mHintTextView.setOnClickListener(this);
        } else if (mBubbleState == BUBBLE_STATE_BALL) {
            mHintTextView.setVisibility(GONE);
            mBubbleArrowLayout.setVisibility(VISIBLE);
            this.setOnClickListener(this);
            mHintTextView.setOnClickListener(null);
        } else {
            MvLog.warn(TAG, "setBubbleState invalid bubble state");
        }
    }

    /**
     * setDeleteView
     *
     * @param deleteView deleteView
     */
    public void setDeleteView(FloatBallFastDeleteView deleteView) {
        this.mDeleteView = deleteView;
    }

    /**
     * 获取刘海或导航栏高度
     */
    private int getScreenBarHeight(boolean isRight) {
        // Returns the extra offset for one side in landscape. Rotation 1 gives the right side the
        // navigation bar height when the bar is at the side, and the left side the notch size.
        // ROTATION_270 gives the right side the notch plus any side navigation bar, and the left
        // side 0. Other rotations give 0.
        int height = 0;
        int rotate = ScreenUtils.getScreenRotation(getContext());
        MvLog.debug(TAG, "rotate=" + rotate);
        int notchHeight = FloatBallUtils.getNewNotchSize();
        MvLog.debug(TAG, "notchHeight=" + notchHeight
                + " statusBarHeight=" + ScreenUtils.getStatusBarHeight(getContext()));
        // The bar counts as shown unless the global setting navigationbar_is_min is 1; a missing
        // setting defaults to 0, meaning shown.
        boolean isNavigationBarShow = Settings.Global.getInt(getContext().getContentResolver(),
                "navigationbar_is_min", 0) != 1;
        boolean isSideNavBar = isNavigationBarShow && !FloatBallUtils.isNavBarAlwaysBottom();
        MvLog.debug(TAG, "isSideNavBar=" + isSideNavBar + " isNavBarVisible=" + isNavigationBarShow);
        switch (rotate) {
            case 1:
                if (isRight) {
                    if (isSideNavBar) {
                        height = ScreenUtils.getNavigationBarHeight(getContext());
                    }
                } else {
                    height = notchHeight;
                }
                break;
            case Surface.ROTATION_270:
                if (isRight) {
                    height = notchHeight;
                    if (isSideNavBar) {
                        height += ScreenUtils.getNavigationBarHeight(getContext());
                    }
                }
                break;
            default:
                break;
        }
        return height;
    }

    /**
     * 气泡显示结束回调接口
     */
    public interface OnHintShowListener {
        /**
         * onHintShowFinished
         */
        void onHintShowFinished();
    }
}
