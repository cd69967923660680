/*
 * Vertical slider widget that paints a pill-shaped track whose lower part is filled in proportion
 * to an integer progress, optionally split by divider lines, with optional top and bottom icon
 * views inflated as children. Progress stays within adjustableMinProgress and maxProgress, while
 * minProgress is the base the fill height is measured from. Touches on the body or on an icon all
 * pass through handleTouch: down records the start point, move turns vertical distance into
 * progress (continuously or in stepped counts when divided), and up or cancel ends tracking and
 * may treat the release as an icon click that steps progress. Generic motion events go to an
 * HwGenericEventDetector whose callback calls setProgress. Every progress change recomputes
 * fillOffset from trackLength, which onLayout measures, and progress bounds plus step survive
 * configuration changes through SliderSavedState.
 */
package com.hihonor.uikit.hwslider.widget;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwclickanimation.anim.HwClickAnimationUtils;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwcommon.anim.HwFocusClickAnimatorUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwslider.R;
import com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * HwSlider is an implementation of the magic slider.
 */
public class HwSlider extends RelativeLayout {
    private static final String TAG = "HwSlider";

    /**
     * Passed as both the default and fallback type when asking HwWidgetInstantiator which
     * device-specific class to build.
     */
    private static final int DEFAULT_WIDGET_TYPE = 8;

    /**
     * Fallback used as a raw pixel value when the dimension resource cannot be found.
     */
    private static final int DEFAULT_PADDING_DP = 12;

    /**
     * 步进模式：快档
     */
    public static final int STEP_MODE_FAST = 0;

    /**
     * 步进模式：慢档
     */
    public static final int STEP_MODE_SLOW = 1;

    /**
     * 步进模式：无步进
     */
    public static final int STEP_MODE_NONE = 2;

    private static final int DEFAULT_SCALE_FACTOR = 2;

    private static final int DOWN_ANIM_DURATION = 130;

    private static final int UP_ANIM_DURATION = 220;

    private static final int OFFSET_ANIM_DURATION = 300;

    /**
     * Pixels the track end moves outward when a bounce plays at either limit.
     */
    private static final int BOUNCE_OFFSET = 10;

    // 贝塞尔曲线
    private static final float CUBIC_X1 = 0.2f;

    private static final float CUBIC_Y1 = 0.0f;

    private static final float CUBIC_X2 = 0.4f;

    private static final float CUBIC_Y2 = 1.0f;

    private static final int DEFAULT_MAX_PROGRESS = 100;

    private static final int DEFAULT_STEP = 1;

    /**
     * Fraction of one step's share of the track that a divided drag must cover per counted
     * increment; see dragByDistance.
     */
    private static final float STEP_RATIO = 0.7f;

    /**
     * These three are multiplied by the display density to give the generic event detector its
     * step value: the first two for divided mode (slow and fast), the third for continuous mode.
     */
    private static final float SLOW_SEGMENT_STEP_DENSITY = 20.85f;

    private static final float FAST_SEGMENT_STEP_DENSITY = 10.842f;

    private static final float CONTINUOUS_STEP_DENSITY = 2.502f;

    private final TimeInterpolator frictionInterpolator;

    /**
     * Fixed in the constructor; every icon press animation, bounce animation and animated fill
     * change is gated on it.
     */
    private final boolean animationEnabled;

    private final TimeInterpolator interpolator;

    /**
     * Pixel gap above the track and below it; also applied as the top margin of the top icon and
     * the bottom margin of the bottom icon.
     */
    private int topPadding;

    private int bottomPadding;

    /**
     * Listener to listen progress change event.
     */
    public interface OnProgressChangeListener {
        /**
         * Notification that the progress level has changed.
         *
         * @param progress The current progress level.
         * @param fromUser True if the change is initiated
         *     by user (including dragging), false otherwise.
         */
        void onProgressChanged(int progress, boolean fromUser);

        /**
         * Notification that the initial touch gesture occurred.
         *
         * @param progress The current progress level.
         */
        void onStartTrackingTouch(int progress);

        /**
         * Notification that the touch gesture stopped.
         *
         * @param progress The current progress level.
         */
        void onStopTrackingTouch(int progress);
    }

    /**
     * Listener to listen the click gesture event on the icons.
     */
    public interface OnIconsClickListener {
        /**
         * Notification that the click gesture occurred on top icon.
         */
        void onClickTopIcon();

        /**
         * Notification that the click gesture occurred on bottom icon.
         */
        void onClickBottomIcon();
    }

    private Paint paint;

    private Drawable topIconDrawable;

    private Drawable bottomIconDrawable;

    private ColorStateList bottomIconTint;

    private ColorStateList topIconTint;

    private OnProgressChangeListener progressChangeListener;

    private OnIconsClickListener iconClickListener;

    /**
     * Y of the ACTION_DOWN in the receiving view's coordinates; divided drags measure total
     * distance from it.
     */
    private float touchStartY = 0f;

    /**
     * Progress captured at ACTION_DOWN; divided drags add their offset to this rather than to the
     * live progress.
     */
    private int progressAtTouchStart = 0;

    private int step;

    private int minProgress;

    private int maxProgress;

    /**
     * Cached maxProgress - minProgress; every setter that changes either bound must refresh it,
     * since fill and drag math divide by it.
     */
    private int progressRange;

    /**
     * Lowest value progress may take; it can sit above minProgress, leaving an unfillable floor
     * below it.
     */
    private int adjustableMinProgress;

    private int progress;

    /**
     * Height in pixels of the filled part of the track, measured up from the track bottom.
     */
    private float fillOffset = 0f;

    /**
     * Track height in pixels; zero until onLayout runs, which makes fill and move calculations
     * yield zero or return early.
     */
    private float trackLength;

    private int viewWidth;

    /**
     * Y of the last consumed continuous move, so sub-step finger motion accumulates until it
     * amounts to a whole progress unit.
     */
    private float lastTouchY;

    /**
     * Bounce displacement driven by the bounce animators; drawTrack reads these to widen the track
     * at one end and narrow it sideways.
     */
    private int topIconOffset;

    private int bottomIconOffset;

    /**
     * Read from the style; when true, drags move in stepped counts, generic events are scaled by
     * step and divider lines are drawn.
     */
    private boolean divided = false;

    private int backgroundColor;

    private int progressColor;

    private int dividerLineColor;

    private AnimatorSet topIconActionDown;

    private AnimatorSet topIconActionUp;

    private AnimatorSet bottomIconActionDown;

    private AnimatorSet bottomIconActionUp;

    private HwImageView topIcon;

    private HwImageView bottomIcon;

    private AnimatorSet topBounceAnimator;

    private AnimatorSet bottomBounceAnimator;

    private boolean isExtendProgressEnabled;

    private HwGenericEventDetector genericEventDetector;

    /**
     * Display density used to scale detector step values; 1.0 until initAttributes reads it from
     * the display metrics.
     */
    private float density;

    private int stepMode;

    public HwSlider(Context context) {
        this(context, null);
    }

    public HwSlider(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSliderStyle);
    }

    /**
     * Final fields and defaults are assigned before initAttributes because it reads
     * animationEnabled, density and the interpolators while building views and animators.
     */
    public HwSlider(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(wrapWithStyle(ctx, defStyleAttr), attrs, defStyleAttr);
        this.animationEnabled = false;
        this.interpolator = new HwCubicBezierInterpolator(CUBIC_X1, CUBIC_Y1, CUBIC_X2, CUBIC_Y2);
        this.frictionInterpolator = HwFocusClickAnimatorUtil.getFrictionInterpolator();
        this.isExtendProgressEnabled = true;
        this.density = 1.0f;
        this.stepMode = STEP_MODE_SLOW;
        initAttributes(getContext(), attrs, defStyleAttr);
    }

    /**
     * Wraps the context with the slider theme so the style attributes resolve; getContext() later
     * returns this wrapped context.
     */
    private static Context wrapWithStyle(Context context, int defStyleAttr) {
        int defStyleRes = R.style.Theme_Magic_HwSlider;
        return HwWidgetCompat.wrapContext(context, defStyleAttr, defStyleRes);
    }

    /**
     * Instances a {@code HwSlider} instance.
     *
     * @param context The context to instantiate the slider.
     * @return A {@code HwSlider} instance.
     */
    public static HwSlider instantiate(Context context) {
        // Picks a device-specific subclass name and instantiates it reflectively; returns null
        // when the result is not an HwSlider.
        int defDeviceType = HwWidgetInstantiator.getCurrentType(context, DEFAULT_WIDGET_TYPE, DEFAULT_WIDGET_TYPE);
        String className =
                HwWidgetInstantiator.getDeviceClassName(context, HwSlider.class, defDeviceType);
        Object instance = HwWidgetInstantiator.instantiate(context, className, HwSlider.class);
        if (instance instanceof HwSlider) {
            return (HwSlider) instance;
        }
        return null;
    }

    /**
     * Set the minimum value of the slider.
     *
     * @param minProgress The minimum value of the slider.
     */
    public void setMinProgress(int minProgress) {
        // Rejects a minimum at or above maxProgress, or an unchanged one, leaving all state
        // untouched.
        if (minProgress >= this.maxProgress || minProgress == this.minProgress) {
            return;
        }
        // Raises the adjustable floor to the new minimum only when it is below it; lowering the
        // minimum keeps the old floor.
        if (this.adjustableMinProgress < minProgress) {
            this.adjustableMinProgress = minProgress;
        }
        // Range is taken from the new value before minProgress is overwritten; e.g. max 100 with a
        // new min 20 gives 80.
        this.progressRange = this.maxProgress - minProgress;
        this.minProgress = minProgress;
        if (this.progress < minProgress) {
            this.progress = minProgress;
        }
        // Fill height is recomputed because both the base and the range changed; the listener is
        // told with fromUser false even when progress did not move.
        this.fillOffset = getCurValue();
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onProgressChanged(this.progress, false);
        }
        postInvalidate();
    }

    public int getMinProgress() {
        return this.minProgress;
    }

    public int getAdjustableMinProgress() {
        return this.adjustableMinProgress;
    }

    public HwImageView getTopIcon() {
        return this.topIcon;
    }

    public HwImageView getBottomIcon() {
        return this.bottomIcon;
    }

    public void setAdjustableMinProgress(int adjustableMinProgress) {
        // An out-of-range floor (at or below minProgress, or above maxProgress) resets the floor
        // to minProgress and returns without clamping progress or notifying.
        if (adjustableMinProgress <= this.minProgress || adjustableMinProgress > this.maxProgress) {
            this.adjustableMinProgress = this.minProgress;
            return;
        }
        this.adjustableMinProgress = adjustableMinProgress;
        // Progress below the new floor is pulled up to it before the fill is recomputed and
        // listeners are notified.
        if (this.progress < adjustableMinProgress) {
            this.progress = adjustableMinProgress;
        }
        this.fillOffset = getCurValue();
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onProgressChanged(this.progress, false);
        }
        postInvalidate();
    }

    public boolean isExtendProgressEnabled() {
        return this.isExtendProgressEnabled;
    }

    public void setExtendProgressEnabled(boolean extendProgressEnabled) {
        this.isExtendProgressEnabled = extendProgressEnabled;
    }

    public int getStepMode() {
        return this.stepMode;
    }

    /**
     * Updates the detector's step value only: divided sliders use the fast density for
     * STEP_MODE_FAST and the slow one for any other mode, while continuous sliders ignore the mode
     * and use pixels per progress unit.
     */
    public void setStepMode(int stepMode) {
        this.stepMode = stepMode;
        if (this.genericEventDetector != null) {
            if (isSegmentationEnabled()) {
                if (stepMode != STEP_MODE_FAST) {
                    this.genericEventDetector.setStepValue(SLOW_SEGMENT_STEP_DENSITY * this.density);
                } else {
                    this.genericEventDetector.setStepValue(FAST_SEGMENT_STEP_DENSITY * this.density);
                }
            } else {
                // Content height divided by the range; e.g. 200 px of content over a range of 100
                // gives 2 px per unit. Skipped before layout, when height is zero.
                int sliderHeight = getHeight() - getPaddingBottom() - getPaddingTop();
                int maxEffectiveProgress = getMaxProgress() - getMinProgress();
                if (sliderHeight > 0 && maxEffectiveProgress > 0) {
                    float increment = sliderHeight / (float) maxEffectiveProgress;
                    this.genericEventDetector.setStepValue(increment);
                }
            }
        } else {
            HnLogger.error(TAG, "setStepMode: mGenericEventDetector is null.");
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Track is drawn before children so the icons paint on top of it.
        drawTrack(canvas, topIconOffset, bottomIconOffset);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only when extended input is enabled and the detector reports it consumed the event;
        // otherwise the default handling runs.
        if (this.isExtendProgressEnabled && this.genericEventDetector != null
                && this.genericEventDetector.onGenericMotionEvent(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    protected HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }

    protected boolean isSegmentationEnabled() {
        return this.divided;
    }

    protected HwGenericEventDetector.OnChangeProgressListener createOnChangeProgressListener() {
        return new HwGenericEventDetector.OnChangeProgressListener() {
            @Override
            public boolean onChangeProgress(int curProgress, int diffProgress, MotionEvent event) {
                // In divided mode the detector's count is multiplied by step, e.g. -2 with step 5
                // gives -10; setProgress then clamps and reports fromUser false.
                int diff = isSegmentationEnabled() ? diffProgress * getStep() : diffProgress;
                int newProgress = getProgress() + diff;
                setProgress(newProgress);
                return true;
            }
        };
    }

    /**
     * Attribute reading order matters: step and the min/max pair are validated first, the range
     * derives from them, and the initial progress is clamped against max and the adjustable floor,
     * which must already be read.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        int defaultStyleRes = 0;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HwSlider,
                defStyleAttr,
                defaultStyleRes);
        try {
            this.divided = typedArray.getBoolean(R.styleable.HwSlider_hwSliderIsDivided, false);
            this.backgroundColor =
                    typedArray.getColor(R.styleable.HwSlider_hwSliderBackgroundColor,
                            ContextCompat.getColor(getContext(), R.color.magic_control_normal_dark));
            this.progressColor =
                    typedArray.getColor(R.styleable.HwSlider_hwSliderProgressColor,
                            ContextCompat.getColor(getContext(), R.color.magic_accent_dark));
            this.dividerLineColor =
                    typedArray.getColor(R.styleable.HwSlider_hwSliderDividerLineColor,
                            ContextCompat.getColor(getContext(), R.color.magic_color_bg_dark));
            this.topIconDrawable = typedArray.getDrawable(R.styleable.HwSlider_hwSliderTopIconDrawable);
            this.bottomIconDrawable = typedArray.getDrawable(R.styleable.HwSlider_hwSliderBottomIconDrawable);
            this.bottomIconTint =
                    typedArray.getColorStateList(R.styleable.HwSlider_hwSliderBottomIconTint);
            this.topIconTint =
                    typedArray.getColorStateList(R.styleable.HwSlider_hwSliderTopIconTint);
            this.step = typedArray.getInteger(R.styleable.HwSlider_hwSliderStep, DEFAULT_STEP);
            // A zero or negative step falls back to 1, so later division and modulo by step never
            // see zero from this path.
            this.step = this.step <= 0 ? DEFAULT_STEP : this.step;
            this.maxProgress = typedArray.getInteger(R.styleable.HwSlider_hwSliderMaxProgress,
                    DEFAULT_MAX_PROGRESS);
            this.minProgress = typedArray.getInteger(R.styleable.HwSlider_hwSliderMinProgress, 0);
            // An inverted or empty range from attributes is replaced by the 0 to 100 default.
            if (this.minProgress >= this.maxProgress) {
                this.minProgress = 0;
                this.maxProgress = DEFAULT_MAX_PROGRESS;
            }
            this.progressRange = this.maxProgress - this.minProgress;
            this.adjustableMinProgress = typedArray.getInteger(R.styleable.HwSlider_hwSliderAdjustableMinProgress,
                    this.minProgress);
            this.progress = typedArray
                    .getInteger(R.styleable.HwSlider_hwSliderProgress, 0);
            this.progress = clampProgress(this.progress);
            // Paddings are read before initViews because the icon setup applies them as margins.
            int defaultPaddingPx = getDefaultPadding();
            this.bottomPadding = typedArray
                    .getDimensionPixelSize(R.styleable.HwSlider_hwSliderPaddingBottom, defaultPaddingPx);
            this.topPadding = typedArray
                    .getDimensionPixelSize(R.styleable.HwSlider_hwSliderPaddingTop, defaultPaddingPx);
        } finally {
            typedArray.recycle();
        }
        // Views come before the paint and detector, and the bounce animators are built only when
        // animation is enabled, so they stay null otherwise.
        initViews();
        if (this.animationEnabled) {
            createTopBounceAnimator();
            createBottomBounceAnimator();
        }
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.genericEventDetector = createGenericEventDetector();
        if (this.genericEventDetector != null) {
            // Density is read before the first setStepValue call, since both step values are
            // scaled by it.
            this.density = context.getResources().getDisplayMetrics().density;
            if (isSegmentationEnabled()) {
                this.genericEventDetector.setStepValue(SLOW_SEGMENT_STEP_DENSITY * this.density);
            } else {
                this.genericEventDetector.setStepValue(CONTINUOUS_STEP_DENSITY * this.density);
            }
            this.genericEventDetector.setOnChangeProgressListener(this, createOnChangeProgressListener());
        }
    }

    /**
     * Clamps to the range from adjustableMinProgress to maxProgress; e.g. with floor 10 and max
     * 100, 5 becomes 10 and 120 becomes 100.
     */
    private int clampProgress(int value) {
        if (value > this.maxProgress) {
            value = this.maxProgress;
        } else if (value < this.adjustableMinProgress) {
            value = this.adjustableMinProgress;
        }
        return value;
    }

    private int getDefaultPadding() {
        try {
            return getContext().getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        } catch (Resources.NotFoundException ex) {
            HnLogger.error(TAG, "getDefaultPadding: the dimen resource not find");
        }
        return DEFAULT_PADDING_DP;
    }

    private void initViews() {
        // Inflates the icon layout only when at least one icon drawable is set; with none, both
        // icon fields stay null and no icon listeners are attached.
        if (this.topIconDrawable == null && this.bottomIconDrawable == null) {
            return;
        }
        inflate(getContext(), R.layout.hwslider_layout, this);
        setupTopIcon();
        setupBottomIcon();
        if (this.animationEnabled) {
            this.topIconActionDown = HwClickAnimationUtils.getActionDownAnimation(this.topIcon, DEFAULT_SCALE_FACTOR);
            this.topIconActionUp = HwClickAnimationUtils.getActionUpAnimation(this.topIcon, DEFAULT_SCALE_FACTOR);
            this.bottomIconActionDown =
                    HwClickAnimationUtils.getActionDownAnimation(this.bottomIcon, DEFAULT_SCALE_FACTOR);
            this.bottomIconActionUp =
                    HwClickAnimationUtils.getActionUpAnimation(this.bottomIcon, DEFAULT_SCALE_FACTOR);
        }
        // Both icons route through handleIconTouch so a press on an icon can also drag the slider.
        this.topIcon.setOnTouchListener((view, event) -> onTopIconTouch(view, event));
        this.bottomIcon.setOnTouchListener((view, event) -> onBottomIconTouch(view, event));
    }

    private void setupTopIcon() {
        this.topIcon = findViewById(R.id.hwslider_top_icon);
        // The top padding becomes the icon's top margin only when the inflated params are
        // RelativeLayout params.
        ViewGroup.LayoutParams layoutParams = this.topIcon.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = this.topPadding;
            this.topIcon.setLayoutParams(params);
        }
        if (this.topIconDrawable != null) {
            this.topIcon.setImageDrawable(this.topIconDrawable);
        }
        if (this.topIconTint != null) {
            this.topIcon.setImageTintList(this.topIconTint);
        }
    }

    private void setupBottomIcon() {
        this.bottomIcon = findViewById(R.id.hwslider_bottom_icon);
        // Mirrors setupTopIcon: the bottom padding becomes the bottom margin.
        ViewGroup.LayoutParams layoutParams = this.bottomIcon.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.bottomMargin = this.bottomPadding;
            this.bottomIcon.setLayoutParams(params);
        }
        if (this.bottomIconDrawable != null) {
            this.bottomIcon.setImageDrawable(this.bottomIconDrawable);
        }
        if (this.bottomIconTint != null) {
            this.bottomIcon.setImageTintList(this.bottomIconTint);
        }
    }

    private boolean onTopIconTouch(View view, MotionEvent event) {
        return handleIconTouch(view, event, true);
    }

    private boolean onBottomIconTouch(View view, MotionEvent event) {
        return handleIconTouch(view, event, false);
    }

    /**
     * Converts progress to fill pixels; e.g. progress 30, min 10, range 100 and track 200 gives 20
     * * 200 / 100 = 40. Returns 0 when the range is zero.
     */
    private float getCurValue() {
        float curValue = 0f;
        if (this.progressRange != 0) {
            curValue = (this.progress - this.minProgress) * this.trackLength / this.progressRange;
        }
        return curValue;
    }

    /**
     * The parameters receive the bounce offsets, not icon sizes. A negative top offset raises the
     * track top and a positive bottom offset lowers its bottom, while half of each offset pulls
     * both sides inward; with both at zero the track spans the full width and trackLength below
     * topPadding.
     */
    private void drawTrack(Canvas canvas, int topIconHeight, int bottomIconHeight) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.backgroundColor);
        int topOffset = topIconHeight / 2;
        int bottomOffset = bottomIconHeight / 2;
        int startPosition = 0 - topOffset + bottomOffset;
        int endPosition = viewWidth + topOffset - bottomOffset;
        float endHeight = this.trackLength + this.topPadding + bottomIconHeight;
        int startY = this.topPadding + topIconHeight;
        RectF rectf = new RectF(startPosition, startY, endPosition, endHeight);
        // Corner radius is half the width, giving rounded ends.
        canvas.drawRoundRect(rectf, (endPosition - startPosition) / 2.0f,
                (endPosition - startPosition) / 2.0f, this.paint);
        // An offscreen layer keeps the DST_OUT erase below from cutting through the background
        // pill already drawn.
        int saved = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.progressColor);
        canvas.drawRoundRect(rectf, (endPosition - startPosition) / 2.0f,
                (endPosition - startPosition) / 2.0f, this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.paint.setColor(Color.BLACK);
        // Erases from the track top down to trackLength - fillOffset below it, leaving only the
        // bottom fillOffset filled; e.g. track 200, fill 50, top padding 12 keeps rows 162 to 212.
        float clearBottomY = this.trackLength - this.fillOffset + startY + bottomIconHeight;
        canvas.drawRect(new RectF(startPosition, startY, endPosition, clearBottomY), this.paint);
        this.paint.setXfermode(null);
        canvas.restoreToCount(saved);

        if (this.divided && this.step != 0) {
            // Segments are the ceiling of maxProgress / step, e.g. 100 with step 30 gives 4, so 3
            // evenly spaced lines are drawn.
            int segmentCount = getMaxProgress() / this.step;
            if (getMaxProgress() % this.step != 0) {
                segmentCount = segmentCount + 1;
            }
            if (segmentCount == 0) {
                return;
            }
            float dividerSpacing = (endHeight - startY) / segmentCount;
            this.paint.setColor(this.dividerLineColor);
            this.paint.setStrokeWidth(1.0f);
            this.paint.setStyle(Paint.Style.STROKE);
            for (int i = 1; i < segmentCount; i++) {
                canvas.drawLine(startPosition, (i * dividerSpacing) + startY,
                        endPosition, (i * dividerSpacing) + startY, this.paint);
            }
        }
    }

    /**
     * A down event returns true from handleTouch before any animation, so the press animations
     * here run only for move, up and cancel events.
     */
    private boolean handleIconTouch(View view, MotionEvent event, boolean isTopIcon) {
        if (view == null || event == null) {
            return false;
        }
        if (handleTouch(event, true, view, isTopIcon)) {
            return true;
        }
        if (!this.animationEnabled || this.topIcon == null && this.bottomIcon == null) {
            return false;
        }
        if (isTopIcon) {
            handleIconAnimation(event, this.topIconActionUp, this.topIconActionDown);
        } else {
            handleIconAnimation(event, this.bottomIconActionUp, this.bottomIconActionDown);
        }
        return false;
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture so later events arrive; other actions
     * return false, letting the callers' default handling also see them.
     */
    private boolean handleTouch(MotionEvent event, boolean fromIcon, View view, boolean isTopIcon) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Start point, last point and starting progress are captured together; divided drags
            // use the first and third, continuous drags the second.
            this.touchStartY = event.getY();
            this.lastTouchY = event.getY();
            this.progressAtTouchStart = this.progress;
            if (this.progressChangeListener != null) {
                this.progressChangeListener.onStartTrackingTouch(this.progressAtTouchStart);
            }
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            handleTouchMove(event, fromIcon);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handleTouchUp(event, fromIcon, view, isTopIcon);
        }
        return false;
    }

    private void handleTouchMove(MotionEvent event, boolean fromIcon) {
        float curTouchY = event.getY();
        // Before layout there is no track to map distance onto, so moves are ignored.
        if (this.trackLength == 0) {
            return;
        }
        if (this.divided) {
            // In divided mode a move that stays inside the icon's bounds does not drag; lastTouchY
            // is updated regardless.
            if (!isTouchOnBottomIcon(fromIcon, curTouchY)) {
                dragByDistance(curTouchY);
            }
            this.lastTouchY = event.getY();
        } else {
            // Upward motion (smaller y) increases progress. Distance scales by range over track
            // length and truncates; e.g. track 200 and range 100 turn 1 px into 0, so lastTouchY
            // is kept until 2 px accumulate into one unit.
            int moveOffset = (int) ((this.lastTouchY - curTouchY) / this.trackLength * this.progressRange);
            if (moveOffset != 0) {
                moveProgressBy(moveOffset);
                this.lastTouchY = event.getY();
            }
        }
    }

    private void dragByDistance(float curTouchY) {
        // Direction is +1 when the finger is above the start, -1 below, 0 level, so a finger back
        // at the start restores the starting progress.
        float totalDragDistance = (this.touchStartY - curTouchY);
        int dragDirection = Float.compare(this.touchStartY, curTouchY);
        if (this.progressRange != 0 && this.trackLength != 0) {
            // E.g. step 10, range 100, track 200 and a 30 px upward drag: threshold 0.07, ratio
            // 0.15, count floor(2.14) + 1 = 3, so progress becomes the start value plus 3.
            float thresholdRatio = this.step * STEP_RATIO / this.progressRange;
            float totalDragRatio = Math.abs(totalDragDistance) / this.trackLength;
            int targetProgressOffset = (int) (dragDirection * applyRepeatingAcceleration(
                    thresholdRatio, totalDragRatio));
            setProgressFromUser(this.progressAtTouchStart + targetProgressOffset);
        }
    }

    private float applyRepeatingAcceleration(float thresholdRatio, float totalDragRatio) {
        // Any positive threshold yields at least 1 for nonzero movement; a non-positive threshold
        // returns the raw ratio, which the caller truncates to an integer.
        if (Float.compare(thresholdRatio, 0f) == 1) {
            return (int) Math.floor(totalDragRatio / thresholdRatio) + 1;
        } else {
            return totalDragRatio;
        }
    }

    private void setProgressFromUser(int targetProgress) {
        // Clamped to the adjustable floor and max, and the listener is notified before progress is
        // assigned, so a listener reading getProgress sees the previous value; it is notified even
        // when the value is unchanged.
        if (targetProgress > this.maxProgress) {
            targetProgress = this.maxProgress;
        }
        if (targetProgress < this.adjustableMinProgress) {
            targetProgress = this.adjustableMinProgress;
        }
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onProgressChanged(targetProgress, true);
        }
        this.progress = targetProgress;
        this.fillOffset = getCurValue();
        postInvalidate();
    }

    /**
     * Resetting the start values means a later drag without a new down starts from current
     * progress. The boolean argument is the fromIcon flag, so body touches never count as icon
     * clicks.
     */
    private void handleTouchUp(MotionEvent event, boolean isTouchOnBottomIconLocal, View view, boolean isTopIcon) {
        this.touchStartY = 0f;
        this.progressAtTouchStart = this.progress;
        boolean isTouchOnBottomIconLocalUp = isTouchOnBottomIcon(isTouchOnBottomIconLocal, event.getY());
        if (isTouchOnBottomIconLocalUp) {
            handleIconClick(view, isTopIcon);
        }
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onStopTrackingTouch(this.progress);
        }
    }

    private boolean isTouchOnBottomIcon(boolean isTouchOnBottomIconLocal, float curTouchY) {
        // Only touches that came from an icon count, and only when y lies between 0 and the bottom
        // icon's height, in the receiving view's coordinates.
        return isTouchOnBottomIconLocal && (curTouchY >= 0 && curTouchY <= this.bottomIcon.getHeight());
    }

    /**
     * The icon listener fires before progress steps, then performClick runs the view's own click
     * handling.
     */
    private void handleIconClick(View view, boolean isTopIcon) {
        if (isTopIcon) {
            if (this.iconClickListener != null) {
                this.iconClickListener.onClickTopIcon();
            }
            stepForward();
        } else {
            if (this.iconClickListener != null) {
                this.iconClickListener.onClickBottomIcon();
            }
            stepBackward();
        }
        view.performClick();
    }

    private void moveProgressBy(int offset) {
        int originalProgress = this.progress;
        // Pushing past either limit plays the matching bounce when animation is enabled and
        // returns without notifying listeners.
        if (originalProgress == this.maxProgress && offset > 0) {
            if (this.animationEnabled) {
                this.topBounceAnimator.start();
            }
            return;
        }
        if (originalProgress == this.adjustableMinProgress && offset < 0) {
            if (this.animationEnabled) {
                this.bottomBounceAnimator.start();
            }
            return;
        }
        int newProgress = originalProgress + offset;
        if (newProgress < this.adjustableMinProgress) {
            newProgress = this.adjustableMinProgress;
        } else {
            newProgress = newProgress > this.maxProgress ? this.maxProgress : newProgress;
        }
        // Listeners get the clamped target before it is applied; with animation, progress is then
        // derived frame by frame in onOffsetAnimated instead of being assigned here.
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onProgressChanged(newProgress, true);
        }
        if (this.animationEnabled) {
            float targetOffset =
                    trackLength * (newProgress - minProgress) / progressRange;
            ValueAnimator animator = createOffsetAnimator(getCurValue(), targetOffset);
            animator.start();
        } else {
            this.progress = newProgress;
            this.fillOffset = getCurValue();
            postInvalidate();
        }
    }

    private void stepBackward() {
        moveProgressBy(-this.step);
    }

    private void stepForward() {
        moveProgressBy(this.step);
    }

    private void handleIconAnimation(MotionEvent event, AnimatorSet finalAnim, AnimatorSet startAnim) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down cancels any running release animation before pressing; up or cancel does
                // the reverse. Each call starts the other set without a null check.
                if (finalAnim != null) {
                    finalAnim.cancel();
                }
                startAnim.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (startAnim != null) {
                    startAnim.cancel();
                }
                finalAnim.start();
                break;
            default:
                break;
        }
    }

    private void createBottomBounceAnimator() {
        // Bottom bounce: 130 ms with the friction curve out to +10 px, then 220 ms with the cubic
        // curve back to 0.
        ValueAnimator invalidatorAnimator = ValueAnimator.ofInt(0, BOUNCE_OFFSET);
        invalidatorAnimator.setDuration(DOWN_ANIM_DURATION);
        invalidatorAnimator.setInterpolator(this.frictionInterpolator);
        invalidatorAnimator.addUpdateListener(animation -> onBottomOffsetAnimated(animation));
        ValueAnimator resetAnimator = ValueAnimator.ofInt(BOUNCE_OFFSET, 0);
        resetAnimator.setDuration(UP_ANIM_DURATION);
        resetAnimator.setInterpolator(this.interpolator);
        resetAnimator.addUpdateListener(animation -> onBottomOffsetAnimatedBack(animation));
        this.bottomBounceAnimator = new AnimatorSet();
        this.bottomBounceAnimator.play(invalidatorAnimator).before(resetAnimator);
    }

    private void createTopBounceAnimator() {
        // Top bounce uses negative offsets so the top end of the track moves upward.
        ValueAnimator invalidatorAnimator = ValueAnimator.ofInt(0, -BOUNCE_OFFSET);
        invalidatorAnimator.setDuration(DOWN_ANIM_DURATION);
        invalidatorAnimator.setInterpolator(this.frictionInterpolator);
        invalidatorAnimator.addUpdateListener(animation -> onTopOffsetAnimated(animation));
        ValueAnimator resetAnimator = ValueAnimator.ofInt(-BOUNCE_OFFSET, 0);
        resetAnimator.setDuration(UP_ANIM_DURATION);
        resetAnimator.setInterpolator(this.interpolator);
        resetAnimator.addUpdateListener(animation -> onTopOffsetAnimatedBack(animation));
        this.topBounceAnimator = new AnimatorSet();
        this.topBounceAnimator.play(invalidatorAnimator).before(resetAnimator);
    }

    private void onBottomOffsetAnimatedBack(ValueAnimator animation) {
        this.bottomIconOffset = (int) animation.getAnimatedValue();
        invalidate();
    }

    private void onBottomOffsetAnimated(ValueAnimator animation) {
        this.bottomIconOffset = (int) animation.getAnimatedValue();
        invalidate();
    }

    private void onTopOffsetAnimatedBack(ValueAnimator animation) {
        this.topIconOffset = (int) animation.getAnimatedValue();
        invalidate();
    }

    private void onTopOffsetAnimated(ValueAnimator animation) {
        this.topIconOffset = (int) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = getWidth();
        this.trackLength = getHeight() - this.topPadding - this.bottomPadding;
        this.fillOffset = getCurValue();
    }

    private void updateRange(int newMaxProgress, int newMinProgress, int newProgress, int newStep,
            int newAdjustableMinProgress) {
        // These early returns keep the current state for an inverted range, and for unchanged
        // max/min/progress/step together with an unchanged adjustableMinProgress.
        if (newMinProgress >= newMaxProgress) {
            return;
        }
        if (newMaxProgress == this.maxProgress && newMinProgress == this.minProgress
                && newProgress == this.progress && newStep == this.step
                && newAdjustableMinProgress == this.adjustableMinProgress) {
            return;
        }
        this.maxProgress = newMaxProgress;
        this.minProgress = newMinProgress;
        this.progressRange = newMaxProgress - newMinProgress;
        // Progress is clamped against the new max but the previous adjustable floor, since that
        // field is replaced only after clamping and after the listener is notified.
        this.progress = clampProgress(newProgress);
        // A step outside 1 to the new range is ignored and the previous step kept.
        if (newStep > 0 && newStep <= this.progressRange) {
            this.step = newStep;
        }
        this.fillOffset = getCurValue();
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onProgressChanged(this.progress, false);
        }
        // The restored floor falls back to minProgress when below it or not below maxProgress.
        this.adjustableMinProgress = (newAdjustableMinProgress < this.minProgress
                || newAdjustableMinProgress >= this.maxProgress)
                ? this.minProgress : newAdjustableMinProgress;
        postInvalidate();
    }

    private ValueAnimator createOffsetAnimator(float fromValue, float toValue) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromValue, toValue);
        animator.setDuration(OFFSET_ANIM_DURATION);
        animator.setInterpolator(this.frictionInterpolator);
        animator.addUpdateListener(animation -> onOffsetAnimated(animation));
        return animator;
    }

    private void onOffsetAnimated(ValueAnimator animation) {
        // Each frame sets the fill directly and derives progress with a ceiling; e.g. fill 41 of
        // track 200 over range 100 gives 20.5, so progress is min + 21.
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue instanceof Float) {
            this.fillOffset = (float) animatedValue;
            if (this.trackLength != 0) {
                this.progress = this.minProgress + (int) Math.ceil(
                        this.fillOffset / this.trackLength * this.progressRange);
            }
            invalidate();
        }
    }

    public void setOnHwSliderChangeListener(OnProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    public void setOnIconClickListener(OnIconsClickListener listener) {
        this.iconClickListener = listener;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getStep() {
        return this.step;
    }

    public void setMaxProgress(int progress) {
        // Rejects a max at or below the adjustable floor or equal to the current max, keeping the
        // floor strictly below max.
        if (progress <= this.adjustableMinProgress || progress == this.maxProgress) {
            return;
        }
        this.progressRange = progress - this.minProgress;
        this.maxProgress = progress;
        // Progress above the new max is pulled down to it; a raised max leaves progress as is.
        if (this.progress > this.maxProgress) {
            this.progress = progress;
        }
        this.fillOffset = getCurValue();
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onProgressChanged(this.progress, false);
        }
        postInvalidate();
    }

    public void setProgress(int progress) {
        // The early return compares the raw argument, so repeating the current value notifies no
        // one.
        if (progress == this.progress) {
            return;
        }
        // Values are clamped to the adjustable floor and max, and the listener is told fromUser
        // false even for detector-driven changes.
        if (progress < this.adjustableMinProgress) {
            this.progress = this.adjustableMinProgress;
        } else if (progress > this.maxProgress) {
            this.progress = this.maxProgress;
        } else {
            this.progress = progress;
        }
        this.fillOffset = getCurValue();
        if (this.progressChangeListener != null) {
            this.progressChangeListener.onProgressChanged(this.progress, false);
        }
        postInvalidate();
    }

    public void setStep(int step) {
        // Steps outside 1 to progressRange are ignored silently.
        if (step > 0 && step <= this.progressRange) {
            this.step = step;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Body touches pass fromIcon false and no view, so they drag but never count as icon
        // clicks.
        if (handleTouch(event, false, null, false)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restores only state this class saved; values are reapplied through updateRange so they
        // are validated and the fill recomputed.
        if (state instanceof SliderSavedState) {
            SliderSavedState savedState = (SliderSavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            updateRange(savedState.maxProgress, savedState.minProgress, savedState.progress,
                    savedState.step, savedState.adjustableMinProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so the parent's saved data is preserved alongside the
        // slider fields.
        Parcelable parcelable = super.onSaveInstanceState();
        SliderSavedState saveState = new SliderSavedState(parcelable);
        saveState.progress = this.progress;
        saveState.maxProgress = this.maxProgress;
        saveState.minProgress = this.minProgress;
        saveState.adjustableMinProgress = this.adjustableMinProgress;
        saveState.step = this.step;
        return saveState;
    }

    /**
     * Parcelable holder for the range, progress and step; field order in the parcel must match
     * between the Parcel constructor and writeToParcel.
     */
    private static class SliderSavedState extends BaseSavedState {
        public static final Parcelable.Creator<SliderSavedState> CREATOR
                = new Parcelable.Creator<SliderSavedState>() {
            @Override
            public SliderSavedState createFromParcel(Parcel source) {
                return new SliderSavedState(source);
            }

            @Override
            public SliderSavedState[] newArray(int size) {
                return new SliderSavedState[size];
            }
        };

        private int maxProgress;

        private int minProgress;

        private int progress;

        private int step;

        private int adjustableMinProgress;

        private SliderSavedState(Parcelable superState) {
            super(superState);
        }

        private SliderSavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: max, min, progress, step, adjustable
            // floor.
            this.maxProgress = in.readInt();
            this.minProgress = in.readInt();
            this.progress = in.readInt();
            this.step = in.readInt();
            this.adjustableMinProgress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // With a null parcel nothing is written, including the superclass state.
            if (out == null) {
                return;
            }
            super.writeToParcel(out, flags);
            out.writeInt(this.maxProgress);
            out.writeInt(this.minProgress);
            out.writeInt(this.progress);
            out.writeInt(this.step);
            out.writeInt(this.adjustableMinProgress);
        }
    }
}
