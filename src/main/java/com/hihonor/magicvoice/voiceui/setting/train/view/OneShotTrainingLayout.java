/*
 * Runs the animated one-shot wake-word training screen. It inflates a configurable layout and
 * drives up to four phrase rows, a block of three preview tips and a header through animators
 * built once in the constructor. Callers report progress with setCurrentTrainingStep: step -1
 * shows the preview, 0 plays the entry animations, and 1 to 4 restyle the rows. A restyle then
 * restarts valueAnimator, whose external value carries the step into applyTrainingAnimation.
 * setTrainingTips shakes the current row, vibrates, and changes the header only when the error
 * code differs from the last one shown. The constructor order matters: views must be found before
 * initData sizes them, and animators must exist before setListener attaches to them.
 */
package com.hihonor.magicvoice.voiceui.setting.train.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.setting.train.CubicBezierInterpolator;
import com.hihonor.magicvoice.voiceui.setting.train.OneShotTrainingConstant;

import java.util.Locale;
import java.util.Optional;

public class OneShotTrainingLayout extends RelativeLayout {
    private static final long ANIMATOR_DURATION_WAKEUP = 350L;
    private static final long ANIMATOR_DURATION_PRE = 300L;
    /**
     * Wait between step 0 and the start of the four row animators, so the preview tips begin
     * fading before the rows slide in.
     */
    private static final long ANIMATOR_TRANSITION_DELAY = 250L;
    /**
     * Wait between restyling the rows for steps 1 to 4 and restarting the header transition and
     * valueAnimator.
     */
    private static final long ANIMATOR_DONE_DELAY = 200L;
    private static final long MILLISECOND_RADIX = 1000L;
    /**
     * Formatted into both the distance tip and the louder-voice error tip.
     */
    private static final int TRAINING_DISTANCE = 30;
    private FloatEvaluator floatEvaluator;
    private int startTextColor;
    private int endTextColor;
    private int minTextSize;
    private int maxTextSize;
    /**
     * Row that the header wrapper keeps scrolled into view. It starts as row one and is moved
     * forward by each step, and both triggerScroll and the layout-change listener read it.
     */
    private View scrollView = null;
    /**
     * Package-private and null-checked before every animated update, so a null here silences the
     * update listeners and the delayed wake-up start.
     */
    LinearLayout trainingLayout;
    private OneShotTrainingLayoutHelper layoutHelper;
    private LinearLayout previewLayout;
    private ScrollView trainingHeaderWrapper;
    private OneShotTrainingHeader trainingHeader;
    private TextView trainingHeaderTip;
    private TextView tvPreTip01;
    private TextView tvPreTip02;
    private TextView tvPreTip03;
    /**
     * Runs 0 to 1 over 200 ms, and its external value holds the step that applyTrainingAnimation
     * uses to choose which pair of rows to resize.
     */
    private ValueAnimatorExtension valueAnimator;
    /**
     * Pixel distance used both for rows sliding in from below and for preview tips sliding out
     * upward.
     */
    private int inOrOutTranslationY;
    private ValueAnimator wakeupAnimator01;
    private ValueAnimator wakeupAnimator02;
    private ValueAnimator wakeupAnimator03;
    private ValueAnimator wakeupAnimator04;
    private ObjectAnimator vibratorAnimator;
    private ValueAnimator preAnimator01;
    private ValueAnimator preAnimator02;
    private ValueAnimator preAnimator03;
    private VibrationEffect vibrationEffect;
    private Vibrator vibrator;
    private CubicBezierInterpolator standardBezier;
    private CubicBezierInterpolator sharpBezier;
    private CubicBezierInterpolator shakeBezier;
    private CubicBezierInterpolator previewBezier01;
    private CubicBezierInterpolator previewBezier02;
    private CubicBezierInterpolator previewBezier03;
    private CubicBezierInterpolator wakeupBezier01;
    private CubicBezierInterpolator wakeupBezier02;
    private CubicBezierInterpolator wakeupBezier03;
    private CubicBezierInterpolator wakeupBezier04;
    private ArgbEvaluator argbEvaluator;
    private GradientTextView tvTrainingWord01;
    private GradientTextView tvTrainingWord02;
    private GradientTextView tvTrainingWord03;
    private GradientTextView tvTrainingWord04;
    /**
     * Last error code whose message the header shows. It starts at 0 and is reset to 0 on every
     * step, so the first error reported in a new step always updates the header.
     */
    private int currentErrorCode;
    private static final String TAG = "OneShotTrainingLayout";
    /**
     * Passed to the layout helper whenever wide-screen margins are re-applied.
     */
    private boolean isFromFirstGuide;

    public OneShotTrainingLayout(Context context) {
        this(context, null);
    }

    public OneShotTrainingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each init stage depends on the one before it: inflation creates the children, initView finds
     * them, initData sizes them and builds the animators, and setListener wires the animators to
     * the views.
     */
    public OneShotTrainingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView();
        initData();
        setListener();
    }

    /**
     * Reads the optional layout attribute, falling back to layout_oneshot_training. The array is
     * recycled before inflating into this view with attachToRoot true, so the children become part
     * of this layout and findViewById in initView can reach them.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrainingLayout);
        int resId = typedArray.getResourceId(
                R.styleable.TrainingLayout_layout,
                R.layout.layout_oneshot_training);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(resId, this, true);
    }

    private void initView() {
        layoutHelper = new OneShotTrainingLayoutHelper();
        trainingLayout = findViewById(R.id.training_layout);
        previewLayout = findViewById(R.id.preview_layout);
        trainingHeaderWrapper = findViewById(R.id.training_header_wrapper);
        // Any change to the wrapper's bounds can move the target row, so the scroll is re-applied
        // after every layout change.
        trainingHeaderWrapper.addOnLayoutChangeListener(
                new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View v,
                            int left,
                            int top,
                            int right,
                            int bottom,
                            int oldLeft,
                            int oldTop,
                            int oldRight,
                            int oldBottom) {
                        triggerScroll();
                    }
                });
        trainingHeader = findViewById(R.id.tv_training_header);
        trainingHeaderTip = findViewById(R.id.tv_training_head_tip);
        tvPreTip01 = findViewById(R.id.tv_pre_tips01);
        tvPreTip02 = findViewById(R.id.tv_pre_tips02);
        tvPreTip03 = findViewById(R.id.tv_pre_tips03);
        tvTrainingWord01 = findViewById(R.id.tv_training_word01);
        tvTrainingWord02 = findViewById(R.id.tv_training_word02);
        tvTrainingWord03 = findViewById(R.id.tv_training_word03);
        tvTrainingWord04 = findViewById(R.id.tv_training_word04);
        // Row one is the scroll target until a step moves it.
        scrollView = tvTrainingWord01;
    }

    /**
     * Scrolls right away and again on the next main-handler pass. A layout that finishes after
     * this call and shifts the row's top is then still followed by a correct scroll. It does
     * nothing if there is no target.
     */
    private void triggerScroll() {
        if (scrollView != null) {
            scrollTo(scrollView);
            PlatformAppMgr.Tools.MAIN_HANDLER.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            scrollTo(scrollView);
                        }
                    });
        }
    }

    /**
     * The start colour comes from textColorTertiary and the end colour from textColorPrimary, both
     * resolved through a theme wrapper around the application context. The min and max sizes come
     * from theme attributes chosen by setMinTextSize. One TypedValue is reused, so each read of
     * resourceId must directly follow its own resolveAttribute call.
     */
    private void initData() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        Context context = new ContextThemeWrapper(appContext, 33947656);
        TypedValue resolvedAttr = new TypedValue();
        context.getTheme()
                .resolveAttribute(android.R.attr.textColorTertiary, resolvedAttr, true);
        startTextColor = appContext.getResources().getColor(
                resolvedAttr.resourceId, context.getTheme());
        context.getTheme()
                .resolveAttribute(android.R.attr.textColorPrimary, resolvedAttr, true);
        endTextColor = appContext.getResources().getColor(
                resolvedAttr.resourceId, context.getTheme());
        setMinTextSize(context, resolvedAttr, true);
        minTextSize = appContext.getResources().getDimensionPixelOffset(resolvedAttr.resourceId);
        setMinTextSize(context, resolvedAttr, false);
        maxTextSize = appContext.getResources().getDimensionPixelOffset(resolvedAttr.resourceId);
        // Under free-wakeup V2 every row starts at the small size, and only the current row is
        // enlarged later.
        if (VaUtils.isSupportFreeWakeupV2()) {
            tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            tvTrainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            tvTrainingWord03.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            tvTrainingWord04.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }

        // The first preview tip shows the step -1 distance text.
        tvPreTip01.setText(getTrainingTipByStep(-1));
        inOrOutTranslationY = appContext.getResources().getDimensionPixelSize(
                R.dimen.oneshot_animator_translate);
        initInterpolator();
        initAnimator();
    }

    /**
     * Resolves either the small-size or the large-size theme attribute into resolvedAttr,
     * depending on isMin, with a different pair of attributes under free-wakeup V2. The caller
     * then reads resolvedAttr.resourceId as a dimension.
     */
    private void setMinTextSize(Context context, TypedValue resolvedAttr, boolean isMin) {
        int styleId;
        if (VaUtils.isSupportFreeWakeupV2()) {
            styleId = isMin
                ? 33620196
                : 33620195;
        } else {
            styleId = isMin
                ? 33620194
                : 33620193;
        }
        context.getTheme().resolveAttribute(styleId, resolvedAttr, true);
    }

    /**
     * Each array gives the cubic control points x1, y1, x2, y2. The preview curves differ only in
     * x1 (0.1, 0.4, 0.7), so three tips started together with the same 300 ms duration fade out
     * with growing lag. The wake-up curves stagger the rows the same way (0, 0.3, 0.6).
     */
    private void initInterpolator() {
        final float[] bezierShake = OneShotTrainingConstant.BEZIER_SHAKE_POINT;
        final float[] bezierSharp = OneShotTrainingConstant.BEZIER_SHARP_POINT;
        final float[] bezierStandard = OneShotTrainingConstant.BEZIER_STANDARD_POINT;
        shakeBezier = new CubicBezierInterpolator(bezierShake[0], bezierShake[1], bezierShake[2], bezierShake[3]);
        sharpBezier = new CubicBezierInterpolator(bezierSharp[0], bezierSharp[1], bezierSharp[2], bezierSharp[3]);
        standardBezier = new CubicBezierInterpolator(
                bezierStandard[0], bezierStandard[1], bezierStandard[2], bezierStandard[3]);

        final float[] taskEntryFadeInPosition01 = {0.1f, 0f, 1f, 1f};
        final float[] taskEntryFadeInPosition02 = {0.4f, 0f, 1f, 1f};
        final float[] taskEntryFadeInPosition03 = {0.7f, 0f, 1f, 1f};
        previewBezier01 = new CubicBezierInterpolator(taskEntryFadeInPosition01[0], taskEntryFadeInPosition01[1],
                taskEntryFadeInPosition01[2], taskEntryFadeInPosition01[3]);
        previewBezier02 = new CubicBezierInterpolator(taskEntryFadeInPosition02[0], taskEntryFadeInPosition02[1],
                taskEntryFadeInPosition02[2], taskEntryFadeInPosition02[3]);
        previewBezier03 = new CubicBezierInterpolator(taskEntryFadeInPosition03[0], taskEntryFadeInPosition03[1],
                taskEntryFadeInPosition03[2], taskEntryFadeInPosition03[3]);

        final float[] wakeIncreasePosition01 = {0f, 0f, 0.2f, 1f};
        final float[] wakeIncreasePosition02 = {0.3f, 0f, 0.2f, 1f};
        final float[] wakeIncreasePosition03 = {0.6f, 0f, 0.2f, 1f};

        wakeupBezier01 = new CubicBezierInterpolator(wakeIncreasePosition01[0], wakeIncreasePosition01[1],
                wakeIncreasePosition01[2], wakeIncreasePosition01[3]);
        wakeupBezier02 = new CubicBezierInterpolator(wakeIncreasePosition02[0], wakeIncreasePosition02[1],
                wakeIncreasePosition02[2], wakeIncreasePosition02[3]);
        wakeupBezier03 = new CubicBezierInterpolator(wakeIncreasePosition03[0], wakeIncreasePosition03[1],
                wakeIncreasePosition03[2], wakeIncreasePosition03[3]);
        // Row four reuses row three's control points, so those two rows slide in together.
        wakeupBezier04 = new CubicBezierInterpolator(wakeIncreasePosition03[0], wakeIncreasePosition03[1],
                wakeIncreasePosition03[2], wakeIncreasePosition03[3]);
    }

    private void initAnimator() {
        initWakeupAnimator();
        initVibratorAnimator();
        initFadeInOrOutAnimator();
    }

    /**
     * Needs standardBezier, so initInterpolator has to run before initAnimator.
     */
    private void initWakeupAnimator() {
        floatEvaluator = new FloatEvaluator();
        argbEvaluator = new ArgbEvaluator();
        valueAnimator = ValueAnimatorExtension.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(standardBezier);
        valueAnimator.setDuration(200L);
    }

    /**
     * Builds a 50 ms one-shot haptic effect at default amplitude. If the system service is not a
     * Vibrator, vibrator stays null and setTrainingVibratorByStep then skips both the shake and
     * the vibration.
     */
    private void initVibratorAnimator() {
        Context context = getContext();
        vibrationEffect = VibrationEffect.createOneShot(
                50L, VibrationEffect.DEFAULT_AMPLITUDE);
        Object vibratorObject = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibratorObject instanceof Vibrator) {
            vibrator = (Vibrator) vibratorObject;
        }
        // Offsets are in dp and are converted to pixels per keyframe. The decaying sign changes
        // give a sideways shake that settles back at 0.
        float[] translationXValue = {0f, 0f, -16.25f, 12f, -4.45f, 2.5f, -1f, 0.5f, 0f};
        // Positions on a 35-unit timeline, divided by duration below to get fractions. Example:
        // keyframe2 sits at 5/35 ≈ 0.143, so about 83 ms into the 583 ms animation the row is at
        // -16.25 dp.
        float[] translationXFraction = {0f, 1f, 5f, 9f, 15f, 20f, 25f, 30f, 35f};
        float duration = 35f;
        Keyframe keyframe0 = Keyframe.ofFloat(translationXFraction[0] / duration,
                IaUtils.dp2px(context, translationXValue[0]));
        // Only the first three keyframes get the shake curve, and the later ones use the default
        // keyframe interpolation.
        keyframe0.setInterpolator(shakeBezier);
        Keyframe keyframe1 = Keyframe.ofFloat(translationXFraction[1] / duration,
                IaUtils.dp2px(context, translationXValue[1]));
        keyframe1.setInterpolator(shakeBezier);
        Keyframe keyframe2 = Keyframe.ofFloat(translationXFraction[2] / duration,
                IaUtils.dp2px(context, translationXValue[2]));
        keyframe2.setInterpolator(shakeBezier);

        Keyframe keyframe3 = Keyframe.ofFloat(translationXFraction[3] / duration,
                IaUtils.dp2px(context, translationXValue[3]));
        Keyframe keyframe4 = Keyframe.ofFloat(translationXFraction[4] / duration,
                IaUtils.dp2px(context, translationXValue[4]));
        Keyframe keyframe5 = Keyframe.ofFloat(translationXFraction[5] / duration,
                IaUtils.dp2px(context, translationXValue[5]));
        Keyframe keyframe6 = Keyframe.ofFloat(translationXFraction[6] / duration,
                IaUtils.dp2px(context, translationXValue[6]));
        Keyframe keyframe7 = Keyframe.ofFloat(translationXFraction[7] / duration,
                IaUtils.dp2px(context, translationXValue[7]));
        Keyframe keyframe8 = Keyframe.ofFloat(translationXFraction[8] / duration,
                IaUtils.dp2px(context, translationXValue[8]));
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                keyframe0,
                keyframe1,
                keyframe2,
                keyframe3,
                keyframe4,
                keyframe5,
                keyframe6,
                keyframe7,
                keyframe8);
        // No target is set here, because setTrainingVibratorByStep picks the row before each
        // start.
        vibratorAnimator = new ObjectAnimator();
        vibratorAnimator.setValues(propertyValuesHolder);
        vibratorAnimator.setInterpolator(sharpBezier);
        vibratorAnimator.setDuration(583L);
    }

    /**
     * Preview tips fade out over 300 ms and rows slide in over 350 ms, and each is paired with its
     * own staggered curve.
     */
    private void initFadeInOrOutAnimator() {
        preAnimator01 = ValueAnimator.ofFloat(0f, 1f);
        preAnimator01.setInterpolator(previewBezier01);
        preAnimator01.setDuration(ANIMATOR_DURATION_PRE);

        preAnimator02 = ValueAnimator.ofFloat(0f, 1f);
        preAnimator02.setInterpolator(previewBezier02);
        preAnimator02.setDuration(ANIMATOR_DURATION_PRE);

        preAnimator03 = ValueAnimator.ofFloat(0f, 1f);
        preAnimator03.setInterpolator(previewBezier03);
        preAnimator03.setDuration(ANIMATOR_DURATION_PRE);

        wakeupAnimator01 = ValueAnimator.ofFloat(0f, 1f);
        wakeupAnimator01.setInterpolator(wakeupBezier01);
        wakeupAnimator01.setDuration(ANIMATOR_DURATION_WAKEUP);

        wakeupAnimator02 = ValueAnimator.ofFloat(0f, 1f);
        wakeupAnimator02.setInterpolator(wakeupBezier02);
        wakeupAnimator02.setDuration(ANIMATOR_DURATION_WAKEUP);

        wakeupAnimator03 = ValueAnimator.ofFloat(0f, 1f);
        wakeupAnimator03.setInterpolator(wakeupBezier03);
        wakeupAnimator03.setDuration(ANIMATOR_DURATION_WAKEUP);

        wakeupAnimator04 = ValueAnimator.ofFloat(0f, 1f);
        wakeupAnimator04.setInterpolator(wakeupBezier04);
        wakeupAnimator04.setDuration(ANIMATOR_DURATION_WAKEUP);
    }

    private void setListener() {
        // Forwards each frame, together with the step stored in the animator, to
        // applyTrainingAnimation, but only while trainingLayout exists.
        valueAnimator.addUpdateListener(
                animation -> Optional.ofNullable(trainingLayout)
                        .ifPresent(
                                layout ->
                                        applyTrainingAnimation(
                                                (float) animation.getAnimatedValue(),
                                                valueAnimator.getExternalValue())));

        preAnimator01.addUpdateListener(
                animation -> applyPreviewAnimator(tvPreTip01, animation));
        preAnimator02.addUpdateListener(
                animation -> applyPreviewAnimator(tvPreTip02, animation));
        preAnimator03.addUpdateListener(
                animation -> applyPreviewAnimator(tvPreTip03, animation));
        wakeupAnimator01.addUpdateListener(
                animation ->
                        Optional.ofNullable(tvTrainingWord01)
                                .ifPresent(
                                        view -> {
                                            // Row one also grows from the small to the large text
                                            // size as it slides and fades in, while rows two to
                                            // four only slide and fade. At value 0.5 it sits
                                            // halfway between the two sizes, half the offset below
                                            // rest, at alpha 0.5.
                                            float value = (float) animation.getAnimatedValue();
                                            view.setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PX,
                                                    floatEvaluator
                                                            .evaluate(value, minTextSize, maxTextSize)
                                                            .floatValue());
                                            view.setTranslationY(inOrOutTranslationY * (1 - value));
                                            view.setAlpha(value);
                                        }));
        wakeupAnimator02.addUpdateListener(
                animation -> applyWakeViewAnimator(tvTrainingWord02, animation));
        wakeupAnimator03.addUpdateListener(
                animation -> applyWakeViewAnimator(tvTrainingWord03, animation));
        wakeupAnimator04.addUpdateListener(
                animation -> applyWakeViewAnimator(tvTrainingWord04, animation));
    }

    /**
     * Slides a row up from inOrOutTranslationY below its rest position to 0 while fading it from
     * transparent to opaque. Missing rows are skipped.
     */
    private void applyWakeViewAnimator(TextView view, ValueAnimator animation) {
        Optional.ofNullable(view)
                .ifPresent(
                        textView -> {
                            float value = (float) animation.getAnimatedValue();
                            textView.setTranslationY(inOrOutTranslationY * (1 - value));
                            textView.setAlpha(value);
                        });
    }

    /**
     * The reverse of the wake-up motion: the tip rises by up to inOrOutTranslationY and fades out.
     * At value 0.25 it is a quarter of the offset above rest with alpha 0.75.
     */
    private void applyPreviewAnimator(TextView view, ValueAnimator animation) {
        Optional.ofNullable(view)
                .ifPresent(
                        textView -> {
                            float value = (float) animation.getAnimatedValue();
                            textView.setTranslationY(-inOrOutTranslationY * value);
                            textView.setAlpha(1 - value);
                        });
    }

    /**
     * Puts the same phrase into three rows and hides row four. With row four hidden,
     * getTrainingTipByStep gives step 2 the final-attempt tip.
     */
    public void setWakeupWord(String wakeupWord) {
        tvTrainingWord01.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeupWord));
        tvTrainingWord02.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeupWord));
        tvTrainingWord03.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeupWord));
        tvTrainingWord04.setVisibility(View.GONE);
    }

    /**
     * Fills all four rows with separate phrases and leaves row four's visibility as it is.
     */
    public void setWakeupWord1(String one, String two, String three, String four) {
        tvTrainingWord01.setText(getContext().getString(R.string.oneshot_trigger_quot, one));
        tvTrainingWord02.setText(getContext().getString(R.string.oneshot_trigger_quot, two));
        tvTrainingWord03.setText(getContext().getString(R.string.oneshot_trigger_quot, three));
        tvTrainingWord04.setText(getContext().getString(R.string.oneshot_trigger_quot, four));
    }

    /**
     * For step k, row k+1 moves from the start colour and small size to the end colour and large
     * size, while row k shrinks from large to small. Example: with sizes 40 and 60 px at
     * animatedValue 0.25, the new row is 45 px and the old one 55 px. Any other step only logs.
     */
    private void applyTrainingAnimation(float animatedValue, int step) {
        int textColorValue = (int) argbEvaluator.evaluate(animatedValue, startTextColor, endTextColor);
        float textSizeValue = floatEvaluator.evaluate(animatedValue, minTextSize, maxTextSize);
        Log.e(TAG, "值" + textSizeValue + "最大" + maxTextSize + "最小" + minTextSize);
        switch (step) {
            case 1:
                tvTrainingWord02.setTextColor(textColorValue);
                tvTrainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
                float textSizeValue1 = floatEvaluator.evaluate(animatedValue, maxTextSize, minTextSize);
                tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue1);
                break;
            case 2:
                tvTrainingWord03.setTextColor(textColorValue);
                tvTrainingWord03.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
                textSizeValue1 = floatEvaluator.evaluate(animatedValue, maxTextSize, minTextSize);
                tvTrainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue1);
                break;
            case 3:
                tvTrainingWord04.setTextColor(textColorValue);
                tvTrainingWord04.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
                textSizeValue1 = floatEvaluator.evaluate(animatedValue, maxTextSize, minTextSize);
                tvTrainingWord03.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue1);
                break;
            default:
                MvLog.debug(TAG, "applyTrainingAnimation" + step);
                break;
        }
    }

    /**
     * The shake and vibration happen on every call. The header message is replaced only when the
     * code differs from the one already shown, so repeats of the same error do not restart its
     * transition.
     */
    public void setTrainingTips(int step, int errorCode) {
        setTrainingVibratorByStep(step);
        if (currentErrorCode == errorCode) {
            return;
        }
        currentErrorCode = errorCode;
        setTrainingErrorTipByCode(errorCode);
    }

    private void setTrainingErrorTipByCode(int errorCode) {
        String code = getTrainingErrorMsgByCode(errorCode);
        trainingHeader.startTransition(code);
    }

    /**
     * Code 4 gives the louder tip formatted with TRAINING_DISTANCE, codes 5 and 7 share the common
     * failure text, and code 10 gives the slow-down tip. Every other code, including 0, falls back
     * to the recording-start text.
     */
    private String getTrainingErrorMsgByCode(int errorCode) {
        String error;
        switch (errorCode) {
            case 4:
                error = String.format(Locale.ROOT,
                        getContext().getString(R.string.oneshot_training_tips_louder), TRAINING_DISTANCE);
                break;
            case 5:
            case 7:
                error = getContext().getString(R.string.oneshot_training_common_fail);
                break;
            case 10:
                error = getContext().getString(R.string.oneshot_training_tips_slow);
                break;
            default:
                error = getContext().getString(R.string.oneshot_recording_start);
                break;
        }
        return error;
    }

    /**
     * Steps 0 to 3 aim the shake at rows one to four, and other values keep the previous target.
     * The animator is cancelled before starting, so a shake already running restarts from its
     * first keyframe. Any ongoing vibration is cancelled before the new one-shot effect plays.
     */
    private void setTrainingVibratorByStep(int step) {
        if (vibratorAnimator != null && vibrator != null) {
            switch (step) {
                case 1:
                    vibratorAnimator.setTarget(tvTrainingWord02);
                    break;
                case 2:
                    vibratorAnimator.setTarget(tvTrainingWord03);
                    break;
                case 3:
                    vibratorAnimator.setTarget(tvTrainingWord04);
                    break;
                case 0:
                    vibratorAnimator.setTarget(tvTrainingWord01);
                    break;
                default:
                    MvLog.debug(TAG, "setTrainingVibratorByStep:" + step);
                    break;
            }
            vibratorAnimator.cancel();
            vibratorAnimator.start();
            if (vibrator != null) {
                vibrator.cancel();
                vibrator.vibrate(vibrationEffect);
            }
        }
    }

    /**
     * With the free-wakeup V2 flag, rows are restyled at once with no animation and the header
     * text is set directly. Otherwise the animated path runs.
     */
    public void setCurrentTrainingStep(int step, String wakeupWord, boolean isFreeWakeUpV2) {
        if (isFreeWakeUpV2) {
            setCurrentTrainingStepWithNoAnimator(step, wakeupWord);
        } else {
            setCurrentTrainingStep(step);
        }
    }

    /**
     * Puts the phrase straight into the header. For any step other than -1, every row is made
     * fully visible and moved back to its rest position, which undoes the hidden start state of
     * the entry animations, and the tip and preview are hidden. Steps 0 to 3 then mark row step+1
     * as current and scroll to it.
     */
    private void setCurrentTrainingStepWithNoAnimator(int step, String wakeupWord) {
        currentErrorCode = 0;
        trainingHeader.setText(wakeupWord);
        if (step != -1) {
            tvTrainingWord01.setAlpha(1f);
            tvTrainingWord02.setAlpha(1f);
            tvTrainingWord03.setAlpha(1f);
            tvTrainingWord04.setAlpha(1f);
            tvTrainingWord01.setTranslationY(0f);
            tvTrainingWord02.setTranslationY(0f);
            tvTrainingWord03.setTranslationY(0f);
            tvTrainingWord04.setTranslationY(0f);
            trainingHeaderTip.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);
        }
        switch (step) {
            case 0:
                setTextViewOne();
                scrollView = tvTrainingWord01;
                triggerScroll();
                break;
            case 1:
                setTextViewTwo();
                scrollView = tvTrainingWord02;
                triggerScroll();
                break;
            case 2:
                setTextViewThree();
                scrollView = tvTrainingWord03;
                triggerScroll();
                break;
            case 3:
                setTextViewFour();
                scrollView = tvTrainingWord04;
                triggerScroll();
                break;
            default:
                MvLog.debug(TAG, "setCurrentTrainingStepWithNoAnimator:" + step);
                break;
        }
    }

    /**
     * Only row one is touched: it gets the end colour and the large size.
     */
    private void setTextViewOne() {
        tvTrainingWord01.setTextColor(endTextColor);
        tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * The current row gets the large size and the end colour. Earlier rows shrink to the small
     * size and are dimmed to the start colour only under free-wakeup V2; otherwise they keep the
     * end colour. The two following methods extend the same rule to rows three and four.
     */
    private void setTextViewTwo() {
        if (VaUtils.isSupportFreeWakeupV2()) {
            tvTrainingWord01.setTextColor(startTextColor);
            tvTrainingWord02.setTextColor(endTextColor);
        } else {
            tvTrainingWord01.setTextColor(endTextColor);
            tvTrainingWord02.setTextColor(endTextColor);
        }
        tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    private void setTextViewThree() {
        if (VaUtils.isSupportFreeWakeupV2()) {
            tvTrainingWord01.setTextColor(startTextColor);
            tvTrainingWord02.setTextColor(startTextColor);
            tvTrainingWord03.setTextColor(endTextColor);
        } else {
            tvTrainingWord01.setTextColor(endTextColor);
            tvTrainingWord02.setTextColor(endTextColor);
            tvTrainingWord03.setTextColor(endTextColor);
        }
        tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord03.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    private void setTextViewFour() {
        if (VaUtils.isSupportFreeWakeupV2()) {
            tvTrainingWord01.setTextColor(startTextColor);
            tvTrainingWord02.setTextColor(startTextColor);
            tvTrainingWord03.setTextColor(startTextColor);
            tvTrainingWord04.setTextColor(endTextColor);
        } else {
            tvTrainingWord01.setTextColor(endTextColor);
            tvTrainingWord02.setTextColor(endTextColor);
            tvTrainingWord03.setTextColor(endTextColor);
            tvTrainingWord04.setTextColor(endTextColor);
        }
        tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord03.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord04.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * Step -1 shows the distance tip and preview. Step 0 turns off child clipping so rows offset
     * below their rest position can draw outside the layout, starts the three preview fades,
     * schedules the row entry and moves the header to the start hint. Every other step hides the
     * preview and restyles rows.
     */
    public void setCurrentTrainingStep(int step) {
        MvLog.info(TAG, "setCurrentTrainingStep: " + step);
        // 重置报错类型
        currentErrorCode = 0;
        if (step == -1) {
            trainingHeaderTip.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.VISIBLE);
        } else if (step == 0) {
            trainingLayout.setClipChildren(false);
            preAnimator01.start();
            preAnimator02.start();
            preAnimator03.start();
            startWakeupTrainingAnimator();
            String tip = getTrainingTipByStep(step);
            trainingHeader.startTransition(tip);
        } else {
            trainingHeaderTip.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);
            setCurrentTrainingWordStyle(step);
        }
    }

    /**
     * After 250 ms the four row animators start together, and their curves stagger them. Clipping
     * is restored when the last visible row finishes: row four under free-wakeup V2, otherwise row
     * three. The null check runs at that later time, because the view may have lost its layout by
     * then.
     */
    private void startWakeupTrainingAnimator() {
        postDelayed(
                () -> {
                    if (trainingLayout == null) {
                        return;
                    }
                    wakeupAnimator01.start();
                    wakeupAnimator02.start();
                    wakeupAnimator03.start();
                    wakeupAnimator04.start();
                    if (VaUtils.isSupportFreeWakeupV2()) {
                        wakeupAnimator04.addListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (trainingLayout == null) {
                                            return;
                                        }

                                        trainingLayout.setClipChildren(true);
                                    }
                                });
                    } else {
                        wakeupAnimator03.addListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (trainingLayout == null) {
                                            return;
                                        }

                                        trainingLayout.setClipChildren(true);
                                    }
                                });
                    }
                },
                ANIMATOR_TRANSITION_DELAY);
    }

    /**
     * Rows are restyled and scrolled at once for steps 1 to 3, while step 4 only recolours and
     * transitions row four. After 200 ms the header transition and valueAnimator run with this
     * step, and applyTrainingAnimation resizes rows for steps 1 to 3.
     */
    private void setCurrentTrainingWordStyle(int step) {
        boolean isFreeWakeupV2 = VaUtils.isSupportFreeWakeupV2();
        switch (step) {
            case 1:
                setTextPhone(isFreeWakeupV2);
                scrollView = tvTrainingWord02;
                triggerScroll();
                break;
            case 2:
                setTextPhone1(isFreeWakeupV2);
                scrollView = tvTrainingWord03;
                triggerScroll();
                break;
            case 3:
                setTextPhone2(isFreeWakeupV2);
                scrollView = tvTrainingWord04;
                triggerScroll();
                break;
            case 4:
                tvTrainingWord04.setTextColor(endTextColor);
                tvTrainingWord04.startTransition();
                break;
            default:
                MvLog.debug(TAG, "step:" + step);
                break;
        }

        String tip = getTrainingTipByStep(step);
        postDelayed(
                () -> {
                    if (valueAnimator == null) {
                        return;
                    }
                    // Outside free-wakeup V2, step 3 keeps the current header text and still runs
                    // the row animation.
                    if (step != 3
                            || VaUtils.isSupportFreeWakeupV2()) {
                        trainingHeader.startTransition(tip);
                    }
                    valueAnimator.setExternalValue(step);
                    valueAnimator.cancel();
                    valueAnimator.start();
                },
                ANIMATOR_DONE_DELAY);
    }

    /**
     * Under free-wakeup V2, row one gets a listener that dims it to the start colour, which is set
     * through setTransitionListener before its transition starts. Otherwise it is set to the end
     * colour first.
     */
    private void setTextPhone(boolean isFreeWakeupV2) {
        if (isFreeWakeupV2) {
            tvTrainingWord01.setTransitionListener(() -> tvTrainingWord01.setTextColor(startTextColor));
            tvTrainingWord01.startTransition();
        } else {
            tvTrainingWord01.setTextColor(endTextColor);
            tvTrainingWord01.startTransition();
        }
    }

    /**
     * Uses the row's top within its parent as the wrapper's vertical scroll offset, with no
     * horizontal scroll.
     */
    private void scrollTo(View view) {
        trainingHeaderWrapper.scrollTo(0, view.getTop());
    }

    /**
     * Row one is dimmed at once under V2 because its own transition already ran in step 1. Row two
     * gets the dimming listener before its transition starts, and row one shrinks to the small
     * size in both modes.
     */
    private void setTextPhone1(boolean isFreeWakeupV2) {
        if (isFreeWakeupV2) {
            tvTrainingWord01.setTextColor(startTextColor);
            tvTrainingWord02.setTransitionListener(
                    () -> tvTrainingWord02.setTextColor(startTextColor));
        } else {
            tvTrainingWord01.setTextColor(endTextColor);
            tvTrainingWord02.setTextColor(endTextColor);
        }
        tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord02.startTransition();
    }

    /**
     * Same pattern one row further: rows one and two are settled at the small size, and row three
     * carries the listener and runs the transition.
     */
    private void setTextPhone2(boolean isFreeWakeupV2) {
        if (isFreeWakeupV2) {
            tvTrainingWord01.setTextColor(startTextColor);
            tvTrainingWord02.setTextColor(startTextColor);
            tvTrainingWord03.setTransitionListener(
                    () -> tvTrainingWord03.setTextColor(startTextColor));
        } else {
            tvTrainingWord01.setTextColor(endTextColor);
            tvTrainingWord02.setTextColor(endTextColor);
            tvTrainingWord03.setTextColor(endTextColor);
        }
        tvTrainingWord01.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord02.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        tvTrainingWord03.startTransition();
    }

    /**
     * On wide screens the column margins are re-applied after every configuration change, using
     * the first-guide flag.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(TAG, "onConfigurationChanged");
        if (ScreenSizeUtil.isWideScreen(getContext())) {
            layoutHelper.setTrainingColumnViewMargin(trainingLayout, isFromFirstGuide);
        }
    }

    /**
     * Example: with four rows, step 2 gives the say-again tip and step 3 the final tip. After
     * setWakeupWord hides row four, step 2 already gives the final tip. Any step above 1 other
     * than that step 2 case also gives the final tip.
     */
    private String getTrainingTipByStep(int step) {
        String tip;
        if (step == -1) {
            tip = String.format(Locale.ROOT,
                    getContext().getString(R.string.oneshot_training_tips_distance), TRAINING_DISTANCE);
        } else if (step == 0) {
            tip = getContext().getString(R.string.oneshot_training_start_hint);
        } else if (step == 1) {
            tip = getContext().getString(R.string.oneshot_training_tips_say_again);
        } else {
            if ((tvTrainingWord04.getVisibility() == View.VISIBLE)
                    && step == 2) {
                tip = getContext().getString(R.string.oneshot_training_tips_say_again);
            } else {
                tip = getContext().getString(R.string.oneshot_training_tips_say_finally);
            }
        }
        return tip;
    }

    /**
     * Delegates the landscape phone margins for the training column to the layout helper.
     */
    public void setPhoneLandscapeMargin() {
        layoutHelper.setPhoneLandscapeMargin(trainingLayout);
    }

    /**
     * Re-applies wide-screen margins each time the window regains focus, so layout changes made
     * while unfocused are picked up.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && ScreenSizeUtil.isWideScreen(getContext())) {
            layoutHelper.setTrainingColumnViewMargin(trainingLayout, isFromFirstGuide);
        }
    }

    /**
     * Must be set before a configuration or focus change for the margin helper to see the intended
     * value.
     */
    public void setFromFirstGuide(boolean isFromFirstGuide) {
        this.isFromFirstGuide = isFromFirstGuide;
    }
}
