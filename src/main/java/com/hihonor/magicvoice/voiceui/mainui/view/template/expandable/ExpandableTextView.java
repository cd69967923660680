/*
 * Shows a long string in a vertical layout that starts folded to a set number of lines and ends in
 * a tappable suffix, then grows or shrinks the text view's height over a short animation when that
 * suffix is tapped. setText stores the string and flags a relayout. The next onMeasure measures
 * the text at full length, records that height, applies the line limit and builds the truncated
 * spannable. switchState swaps between the full string and the truncated one and animates the text
 * view's maximum height between the two recorded heights. onAnimationEnd flips isExpanded, tells
 * the listener and restores the line limit after collapsing, and touches are held back from the
 * children while an animation runs.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 自定义 长文本折叠和展开的 View
 */
public class ExpandableTextView extends LinearLayout implements Expandable, Animation.AnimationListener {

    private static final String TAG = "ExpandableTextView";

    /**
     * Line limit used when the maxLines attribute is absent from XML.
     */
    private static final int MAX_COLLAPSED_LINES = 6;

    /**
     * Length of each height animation in milliseconds.
     */
    private static final int DURATION = 300;

    /**
     * Characters cut from the end of the last folded line to make room for the suffix; if that
     * line ends at offset 120, the folded text keeps the first 112 characters and appends "...
     * 展开".
     */
    private static final int LINE_END = 8;

    private static final int MAX_HEIGHT = 1000;

    /**
     * 显示文本内容
     */
    private HwTextView sourceTextView;

    /**
     * 对话框全部字符串内容
     */
    private String text;

    /**
     * 默认折叠时候 显示的行数
     */
    private final int maxCollapsedLines;

    /**
     * 折叠时候 的高度
     */
    private int collapsedHeight;

    /**
     * 文本内容全部展开时的高度
     */
    private int textHeightWithMaxLines;

    /**
     * 是否展开
     */
    private boolean isExpanded = false;

    /**
     * 是否正在执行动画
     */
    private boolean isAnimating = false;

    /**
     * 是否需要重新布局
     */
    private boolean isNeedRelayout = false;

    /**
     * Folded text with the clickable suffix, built in setUnExpandedText and shown again by
     * switchExpandTextView before each collapse; it is null until a measure pass finds at least
     * maxCollapsedLines lines.
     */
    private SpannableString unExpandedSpanS;

    /**
     * 节点状态发生改变的回调事件
     */
    private OnExpandStateChangeListener onExpandStateChangeListener;

    /**
     * 无障碍属性
     * 标记此视图，该视图可以或不可以生成无障碍事件。
     */
    private int importantForAccessibility;

    public ExpandableTextView(final Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs, final int defStyleAttr,
        final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Reads the initial text, the folded line count (default 6) and the accessibility mode for
        // the inner text view from XML attributes; the array is recycled as soon as they are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        text = typedArray.getString(R.styleable.ExpandableTextView_text);
        maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxLines, MAX_COLLAPSED_LINES);
        importantForAccessibility =
            typedArray.getInt(R.styleable.ExpandableTextView_importantForAccessibility, IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        typedArray.recycle();

        // 设置方向 --> 垂直 vertical
        setOrientation(VERTICAL);
        // important--> 将布局约束放入到布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.expandable_text_view_layout, this, true);
    }

    @Override
    public void switchState() {
        // A tap while an animation runs is ignored, so a new height animation never starts from a
        // half-finished one.
        if (!isAnimating) {
            // show & hide text_view
            switchExpandTextView(isExpanded);
            // Set before the animation starts so that touch interception and further taps already
            // see it as running.
            isAnimating = true;
            ExpandCollapseAnimation animation;
            // The direction comes from the state before the switch: expanded animates from the
            // full height down to collapsedHeight, collapsed animates up; isExpanded itself only
            // flips in onAnimationEnd.
            if (isExpanded) {
                animation = new ExpandCollapseAnimation(textHeightWithMaxLines, collapsedHeight);
            } else {
                animation = new ExpandCollapseAnimation(collapsedHeight, textHeightWithMaxLines);
            }
            animation.setFillAfter(true);
            // This view is the listener, so onAnimationEnd performs the state flip; any earlier
            // animation is cleared first so two never run together.
            animation.setAnimationListener(this);
            clearAnimation();
            startAnimation(animation);
        }
    }

    @Override
    public void setExpandStateChangeListener(final OnExpandStateChangeListener onExpandStateChangeListener) {
        this.onExpandStateChangeListener = onExpandStateChangeListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // When the view is built in code instead of from XML this callback does not run, so
        // sourceTextView stays null until onMeasure looks it up.
        sourceTextView = (HwTextView) findViewById(R.id.source_tv);
        // 文本初始化
        sourceTextView.setText(text);
        sourceTextView.getLineCount();

        // 辅助功能 影响  无障碍 属性
        sourceTextView.setImportantForAccessibility(importantForAccessibility);
    }

    /**
     * 展开状态下 文本框展示
     *
     */
    private void switchExpandTextView(boolean isExpanded) {
        // Called with the state before the switch: a collapsed view shows the full string ahead of
        // expanding, an expanded one shows the truncated span ahead of collapsing.
        if (sourceTextView == null) {
            return;
        }
        if (!isExpanded) {
            sourceTextView.setText(text);
        } else {
            // 超过 6行 需要进行单独处理
            sourceTextView.setText(unExpandedSpanS);
        }
    }

    /**
     * 此控件只支持垂直布局了.
     *
     * @param orientation 方向属性
     */
    @Override
    public void setOrientation(final int orientation) {
        // Only HORIZONTAL is rejected; the constructor's own call with VERTICAL passes.
        if (orientation == HORIZONTAL) {
            throw new IllegalArgumentException("only Vertical Orientation supported.");
        }

        super.setOrientation(orientation);
    }

    /**
     * 给卡片 设置新的文本内容 并进行刷新
     *
     */
    public void setText(CharSequence text) {
        // Null or empty text hides the whole view and leaves the stored text and heights as they
        // were.
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
            return;
        }
        // Makes the next visible onMeasure remeasure the full height, rebuild the truncated span
        // and recapture collapsedHeight for the new string.
        isNeedRelayout = true;

        setMeasuredDimension(getMeasuredWidth(), 0);
        this.text = String.valueOf(text);
        if (sourceTextView != null) {
            sourceTextView.setText(this.text);
        }
        requestLayout();
    }

    /**
     * 获取 卡片 TestView 控件上的文本内容
     *
     * @return text str
     */
    public String getText() {
        return text;
    }

    // 动画执行期间拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returning true while animating routes touches to this layout instead of the text view,
        // so the suffix cannot be tapped mid-animation.
        return isAnimating;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The two-pass measure only runs after setText and while visible; otherwise a plain
        // measure keeps the current limits.
        if (isNeedRelayout && getVisibility() == VISIBLE) {
            isNeedRelayout = false;
            // 第一次进行文本宽和高的测量，获取文本内容的 width & height
            sourceTextView = (HwTextView) findViewById(R.id.source_tv);
            // The first pass uses no line limit so the text view's layout holds every line, from
            // which the full expanded height is read.
            sourceTextView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            textHeightWithMaxLines = getRealTextViewHeight(sourceTextView);

            if (isExpanded) {
                // 首次进行 文本内容展开
                sourceTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                // 文本内容折叠->起始状态为折叠，所以，会走当前的逻辑
                sourceTextView.setMaxLines(maxCollapsedLines);
                // 设置切换 显示行数 并在文字末尾进行截断
                setUnExpandedText(sourceTextView);
            }
            // 显示 source_tv 控件
            sourceTextView.setVisibility(VISIBLE);

            // The second pass measures again with the new line limit and the truncated text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (!isExpanded) {

                // Posted so the height is read after the text view has been laid out with the
                // folded text; until it runs, collapsedHeight keeps its earlier value.
                sourceTextView.post(() -> {
                    collapsedHeight = sourceTextView.getMeasuredHeight();
                });
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getRealTextViewHeight(HwTextView textView) {

        // getLineTop(lineCount) is the bottom of the last line, that is, the total text height,
        // and compound padding is added on both sides; 10 lines of 50 px with 20 px padding top
        // and bottom give 500 + 40 = 540.
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();

        return textHeight + padding;

    }

    private void setUnExpandedText(HwTextView textView) {
        Layout layout = textView.getLayout();
        // Without a layout nothing has been measured yet, so the text is left as it is.
        if (layout == null) {
            return;
        }
        // 当前 文本框 拥有的行数
        int lineCount = layout.getLineCount();
        // Text with fewer lines than the limit is not truncated and gets no suffix; text with
        // exactly the limit is.
        if (lineCount >= maxCollapsedLines) {
            // 获取 到 MLC 行的 最后一个字符 对应的 position
            final int endPoint = layout.getLineEnd(maxCollapsedLines - 1);
            String contentStr = text.substring(0, Math.max(0, endPoint - LINE_END)) + "... 展开";
            unExpandedSpanS = new SpannableString(contentStr);
            // Searching from the end skips any 展开 inside the message itself; end then covers the
            // suffix's two characters.
            int start = unExpandedSpanS.toString().lastIndexOf("展开");
            // 出现负数的异常情况标记 异常问题，直接返回，防止程序crash
            if (start < 0) {
                MvLog.error("ExpandableTextView", "setExtendedBusiness:start invalid");
                return;
            }
            int end = start + 2;
            if (end <= 0) {
                MvLog.error("ExpandableTextView", "setExtendedBusiness:end invalid");
                return;
            }
            // Tapping the suffix toggles the state, and the span is drawn in the theme's link
            // colour.
            unExpandedSpanS.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    switchState();
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(VaUtils.getThemeColor(getContext(), R.color.attr_text_color_link));
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(unExpandedSpanS);
            // LinkMovementMethod is what delivers taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Remove TextView press color
            textView.setHighLightColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        clearAnimation();
        // The state flips only here, so switchState and switchExpandTextView see the old state for
        // the whole animation.
        isExpanded = !isExpanded;

        isAnimating = false;

        MvLog.debug(TAG, "onAnimationEnd " + isExpanded);

        if (onExpandStateChangeListener != null) {
            onExpandStateChangeListener.onExpandStateChanged(ExpandableTextView.this, isExpanded);
        }

        // After collapsing, the line limit replaces the pixel maximum left by the animation, since
        // TextView keeps only one of the two limits at a time.
        if (!isExpanded && sourceTextView != null) {
            sourceTextView.setMaxLines(maxCollapsedLines);
        }
    }

    /**
     * 设置卡片上问题字符串颜色
     *
     * @param color  问题对应颜色值
     */
    public void setContentColor(int color) {
        sourceTextView.setTextColor(color);
    }

    /**
     * Only sets the flag; it takes effect on the next remeasure after setText and neither animates
     * nor calls the listener.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    /**
     * 展开/折叠时高度变化的动画
     */
    public class ExpandCollapseAnimation extends Animation {
        private final int startHeight;

        private final int endHeight;

        public ExpandCollapseAnimation(final int fromHeight, final int toHeight) {
            startHeight = fromHeight;
            endHeight = toHeight;
            setDuration(DURATION);
        }

        @Override
        public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            if (sourceTextView != null) {
                // Interpolates the text view's maximum height on each frame; going from 300 to 540
                // at interpolatedTime 0.5 gives 300 + 120 = 420. A layout is requested so this
                // container follows the new height.
                sourceTextView.setMaxHeight(
                    startHeight + (int) ((endHeight - startHeight) * interpolatedTime));
                ExpandableTextView.this.requestLayout();
            }
        }
    }
}
