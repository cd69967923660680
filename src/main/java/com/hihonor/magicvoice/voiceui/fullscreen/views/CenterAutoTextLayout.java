/*
 * Hosts one inflated TextView and keeps its text centered on the container's horizontal midpoint.
 * onMeasure stores the midpoint and the child size, and onLayout pins one edge of the child at
 * that midpoint. adjustHorizontalPosition then shifts the child back with translationX by half the
 * text width, or by half the view width when the text wraps. startAsrAnimator compares the old and
 * new text and fades in the differing tail through an AsrForegroundSpan. It also defers the
 * animated shift until the new text has been laid out. currentLine, set by the shift step, drives
 * the measured height.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.AnimatorConstants;

/**
 * A text layout that keeps the ASR text around its horizontal center and fades in newly added text.
 * <b>Note:</b> There must be only a text view as its child view
 */
public class CenterAutoTextLayout extends ViewGroup {
    private static final String TAG = "CenterAutoTextLayout";
    private static final float DOUBLE = 2f;
    private static final int END_ALPHA = 255;
    private static final int TRANSLATE_DURATION = 100;
    private static final int ALPHA_DURATION = 500;
    private static final int INVALID_INDEX = -1;
    /**
     * Direction value meaning the child grows rightward from the midpoint and is shifted left. Any
     * other value passed to updateTextDirection mirrors both.
     */
    private static final int TEXT_DIRECTION_LEFT = 3;
    private String currentText = "";
    private ViewPropertyAnimator animator;
    private ObjectAnimator alphaAnimator;
    private TextView textView;
    /**
     * Line count from the last text update, clamped by the text view's max lines; onMeasure
     * multiplies lineHeight by it.
     */
    private int currentLine = 1;
    /**
     * Largest per-line height measured so far; Integer.max means it only ever grows.
     */
    private int lineHeight;
    private int textDirection = TEXT_DIRECTION_LEFT;
    private int center;
    private int textViewWidth;
    private int textViewHeight;
    /**
     * Pixel width of currentText in the text view's paint, halved to get the single-line shift.
     */
    private float newTextWidth;

    /**
     * Runs on the pre-draw after an animated update, so the shift uses the new text's layout. It
     * unregisters itself so it fires once, and it returns true so that frame still draws.
     */
    private ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            textView.getViewTreeObserver().removeOnPreDrawListener(this);

            // Stops an unfinished shift, so the new translation animates from wherever the
            // previous one stopped.
            if (animator != null) {
                animator.cancel();
            }
            // calculate the distance which the textView should shift
            float dis = TEXT_DIRECTION_LEFT == textDirection ? -newTextWidth / DOUBLE : newTextWidth / DOUBLE;
            // With a zero width, for example empty text, no animation starts and the current
            // translation is kept.
            if (dis != 0) {
                // Built once with its curve and duration, then reused for every later shift.
                if (animator == null) {
                    animator = textView.animate()
                            .setInterpolator(AnimatorConstants.SHARP_CURVE)
                            .setDuration(TRANSLATE_DURATION);
                }
                animator.translationX(dis).start();
            }

            return true;
        }
    };

    public CenterAutoTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CenterAutoTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads the required textLayout attribute before inflating anything.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CenterAutoTextLayout);
        int textLayout = typeArray.getResourceId(R.styleable.CenterAutoTextLayout_textLayout, 0);
        typeArray.recycle();

        // Without a layout resource, construction fails before any child exists.
        if (textLayout == 0) {
            throw new IllegalArgumentException("textLayout is required");
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(textLayout, this, true);
        // The inflated layout must contain a view with this id, because every later method
        // dereferences textView.
        textView = findViewById(R.id.mic_bottom_asr_tv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureChildWithMargins needs MarginLayoutParams on the child, which
        // generateLayoutParams supplies for inflated children.
        measureChildWithMargins(textView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        // Calculate the horizontal center position.
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 1000px width spec puts the midpoint at 500.
        center = (int) (w / DOUBLE);
        textViewWidth = textView.getMeasuredWidth();

        // Calculate the container height
        textViewHeight = textView.getMeasuredHeight();
        int height = 0;
        // A measured height above the text view's minimum height is treated as wrapped text.
        if (textViewHeight > textView.getMinHeight()) {
            // text view content has multiple lines
            lineHeight = Integer.max(textViewHeight / currentLine, lineHeight);
            // Example: a 120px tall view with currentLine 2 gives 60px per line, so the container
            // is top padding + 120 + bottom padding.
            height = getPaddingTop() + lineHeight * currentLine + getPaddingBottom();
        } else {
            // text view content has only one line
            height = getPaddingTop() + textViewHeight + getPaddingBottom();
        }
        // Both dimensions are forced exact, so the width always equals the spec size whatever its
        // mode.
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        // Only one child is accepted; a second child makes layout fail.
        if (childCount > 1) {
            throw new IllegalStateException("There must be only a child view");
        }

        // Left edge at the midpoint. If a 300px line starts at the view's left edge, the later
        // -150 shift moves it to 350..650 around a midpoint of 500.
        if (textDirection == TEXT_DIRECTION_LEFT) {
            textView.layout(center, getPaddingTop(), center + textViewWidth, getPaddingTop() + textViewHeight);
        } else {
            // Other direction: the right edge sits at the midpoint and the shift is positive.
            textView.layout(center - textViewWidth, 0, center, textViewHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get MarginLayoutParams so their margins can be read during measuring.
        return new MarginLayoutParams(getContext(), attrs);
    }

    private float measureTextWidth(CharSequence text) {
        // Only String input is measured; any other CharSequence yields 0, which leads to no shift.
        if (text instanceof String) {
            Paint paint = textView.getPaint();
            return paint.measureText((String) text);
        }
        return 0;
    }

    /**
     * Only stored here; it takes effect at the next layout and the next text update.
     */
    public void updateTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    /**
     * Sets the text, waiting for the first layout if the text view has no width yet.
     *
     * @param text text
     */
    public void setText(String text) {
        // textViewWidth stays 0 until the first onMeasure, and the line counting below needs a
        // real width.
        if (textViewWidth > 0) {
            setTextInternal(text);
        } else {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes that still report a zero width leave the listener registered;
                    // the first pass with a width removes it and applies the text once.
                    if (textViewWidth > 0) {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setTextInternal(text);
                    }
                }
            });
        }
    }

    private void setTextInternal(String text) {
        // Plain text with no fade, and the shift is applied at once rather than animated.
        currentText = text;
        textView.setText(text);
        adjustHorizontalPosition(false);
    }

    /**
     * Shows the new text and fades in the part that differs from the old text.
     *
     * @param oldText oldText
     * @param newText newText
     */
    public void startAsrAnimator(String oldText, String newText) {
        // Stored first so that getText returns the new value on every path, including the empty
        // one.
        currentText = newText;

        // no previous text, reset the shift.
        if (TextUtils.isEmpty(oldText)) {
            textView.setTranslationX(0);
        }

        // Example: old "hello" and new "help me" give 3, so characters 3 to 7 ("p me") fade in. A
        // new text that is a prefix of the old one gives an empty range, and nothing fades.
        int startIndex = calculateStartIndex(oldText, newText);
        if (startIndex == INVALID_INDEX) {
            // The new text is empty.
            currentLine = 1;
            // Resetting currentLine to 1 first makes the next measure size the container as a
            // single line.
            textView.setText("");
            textView.setTranslationX(0);
            return;
        }

        int len = newText.length();
        SpannableString spannableString = new SpannableString(newText);
        // The span starts at alpha 0, so the added tail stays invisible until the fade raises it.
        AsrForegroundSpan span = new AsrForegroundSpan();

        // Only the added text fades in
        spannableString.setSpan(span, startIndex, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // The fade starts before the shift is scheduled; both act on the same spannable text.
        startFadeInAnimator(span);
        adjustHorizontalPosition(true);
    }

    /**
     * Returns the length of the common prefix. A null old text counts as sharing nothing, and a
     * null or empty new text returns INVALID_INDEX.
     */
    private int calculateStartIndex(String oldString, String newString) {
        if (TextUtils.isEmpty(newString)) {
            return INVALID_INDEX;
        }
        if (oldString == null) {
            return 0;
        }
        int commonLen = 0;

        int len = Integer.min(oldString.length(), newString.length());
        for (int i = 0; i < len; i++) {
            if (newString.charAt(i) == oldString.charAt(i)) {
                commonLen++;
            } else {
                break;
            }
        }

        return commonLen;
    }

    private void startFadeInAnimator(final AsrForegroundSpan span) {
        // Only the newest span is animated; a fade still running on the previous span is
        // cancelled.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // ObjectAnimator drives the property by name, calling AsrForegroundSpan.setAlpha from 0 to
        // 255.
        alphaAnimator = ObjectAnimator.ofInt(span, "alpha", 0, END_ALPHA);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Changing a field on a span does not redraw the text, so each frame asks for an
                // invalidate.
                textView.postInvalidate();
            }
        });
        alphaAnimator.setDuration(ALPHA_DURATION);
        alphaAnimator.setInterpolator(AnimatorConstants.SHARP_CURVE);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.start();
    }

    private void adjustHorizontalPosition(boolean withAnimator) {

        // Width of the whole text on a single line, used for the single-line shift.
        newTextWidth = measureTextWidth(currentText);

        // Lays the text out off-screen at the view's width and max lines, only to count how many
        // lines it would wrap to.
        StaticLayout layout = StaticLayout.Builder
                .obtain(currentText, 0, currentText.length(), textView.getPaint(),
                        textViewWidth)
                .setMaxLines(textView.getMaxLines())
                .setEllipsize(TextUtils.TruncateAt.START)
                .build();
        int lineCount = layout.getLineCount();
        // Clamped to between 0 and the max lines; onMeasure uses it for the container height on
        // the next pass.
        currentLine = Integer.min(lineCount,
                Integer.max(0, textView.getMaxLines()));

        // Wrapped text spans the view's width, so the shift is half the view width and is applied
        // without animation. Example: an 800px view gives -400 in the left direction.
        if (lineCount > 1) {
            textView.setTranslationX((TEXT_DIRECTION_LEFT == textDirection ? -textViewWidth / DOUBLE :
                    textViewWidth / DOUBLE));
            // drop any pending animated shift
            textView.getViewTreeObserver().removeOnPreDrawListener(listener);
            return;
        }

        // Removed before it is re-added, so repeated updates never register the same listener
        // twice.
        textView.getViewTreeObserver().removeOnPreDrawListener(listener);

        if (withAnimator) {
            textView.getViewTreeObserver().addOnPreDrawListener(listener);
        } else {
            // Immediate shift, for example -150 for a 300px line in the left direction.
            textView.setTranslationX(
                    TEXT_DIRECTION_LEFT == textDirection ? -newTextWidth / DOUBLE : newTextWidth / DOUBLE);
        }
    }

    /**
     * Gets current text value
     *
     * @return the current text value
     */
    public String getText() {
        return currentText;
    }
}
