/*
 * Draws an animated sweep-gradient glow around a view's rounded rectangle as that view's
 * background. start spins an angle from 0 to 360 every 4 s. On each frame StartAnimator stores the
 * angle and installs a new GradientColorDrawable, which reads the animator's angle, alpha, blur
 * radius, corner radii and fill colour through a weak reference. cancel fades the glow alpha from
 * 76 to 0 over 300 ms. At 0, EndAnimator calls cancelAnim, which clears isLoading and stops both
 * animators, so later drawings show only the filled shape.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * GradientColorAnimator
 *
 */
public class GradientColorAnimator {
    private static final int DURATION_ANIM = 4000;

    private static final int DURATION_ANIM2 = 300;

    private static final int ANGLE_CIRCLE = 360;

    private static final int DEFAULT_BLUR = 8;

    private static final int DEFAULT_RADIUS = 16;

    private static final int DEFAULT_ALPHA = 76;

    private static final String TAG = "GradientColorAnimator";
    /**
     * Weak so the animators do not keep the view alive; the dp setters, padding and background
     * calls return early once it is collected.
     */
    private final WeakReference<View> weakReference;

    private final ValueAnimator animator;

    private final ValueAnimator animator2;

    /**
     * Alpha from 0 to 255, applied only to the glow's sweep colours; the fill colour keeps its own
     * alpha.
     */
    private int alpha;

    /**
     * Eight pixel radii, an x and y pair per corner, clockwise from top-left, in the form
     * Canvas.drawDoubleRoundRect takes.
     */
    private float[] mRadius;

    private int mColor;

    /**
     * In pixels; it is also the inset of the drawn shape from the drawable bounds and the padding
     * that viewAddPadding adds.
     */
    private float mBlurRadius;

    /**
     * Current rotation in degrees, from 0 to 360, written by StartAnimator.
     */
    private int angle;

    /**
     * Turns the glow on and off: it is true from start until cancelAnim runs.
     */
    private boolean isLoading;

    /**
     * GradientColorAnimator
     *
     * @param view view
     */
    public GradientColorAnimator(View view) {
        this.weakReference = new WeakReference<>(view);
        // These convert dp to pixels through the view's context; if the weak reference is already
        // empty they leave the blur at 0 and the radii unset.
        setBlurRadiusDp(DEFAULT_BLUR);
        setColor(Color.WHITE);
        setRadiusDp(DEFAULT_RADIUS);
        setAlpha(DEFAULT_ALPHA);
        // Linear and restarting forever, so the angle moves at a steady 90 degrees per second.
        animator = ObjectAnimator.ofInt(0, ANGLE_CIRCLE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(DURATION_ANIM);

        // Fades from the default glow alpha down to fully transparent.
        animator2 = ObjectAnimator.ofInt(DEFAULT_ALPHA, 0);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(DURATION_ANIM2);
    }

    /**
     * setBlurRadiusDp
     *
     * @param blurRadiusDp blurRadiusDp
     */
    public void setBlurRadiusDp(int blurRadiusDp) {
        View view = weakReference.get();
        if (view == null) {
            return;
        }
        setBlurRadius(DimenUtils.dp2px(view.getContext(), blurRadiusDp));
    }

    /**
     * setBlurRadius
     *
     * @param blurRadius blurRadius
     */
    public void setBlurRadius(float blurRadius) {
        mBlurRadius = blurRadius;
    }

    /**
     * setColor
     *
     * @param color color
     */
    public void setColor(int color) {
        mColor = color;
    }

    /**
     * setColor
     *
     * @param color color
     */
    public void setColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for input it cannot parse.
        mColor = Color.parseColor(color);
    }

    /**
     * setRadiusDp
     *
     * @param radiusDp radiusDp
     */
    public void setRadiusDp(int radiusDp) {
        setRadiusDp(radiusDp, radiusDp, radiusDp, radiusDp);
    }

    /**
     * setRadiusDp
     *
     * @param topLeftRadiusDp topLeftRadiusDp
     * @param topRightRadiusDp topRightRadiusDp
     * @param bottomRightRadiusDp bottomRightRadiusDp
     * @param bottomLeftRadiusDp bottomLeftRadiusDp
     */
    public void setRadiusDp(int topLeftRadiusDp, int topRightRadiusDp, int bottomRightRadiusDp, int bottomLeftRadiusDp) {
        View view = weakReference.get();
        if (view == null) {
            return;
        }
        setRadius(DimenUtils.dp2px(view.getContext(), topLeftRadiusDp), DimenUtils.dp2px(view.getContext(), topRightRadiusDp),
                DimenUtils.dp2px(view.getContext(), bottomRightRadiusDp), DimenUtils.dp2px(view.getContext(), bottomLeftRadiusDp));
    }

    /**
     * setRadius
     *
     * @param radius radius
     */
    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    /**
     * setRadius
     *
     * @param topLeftRadius topLeftRadius
     * @param topRightRadius topRightRadius
     * @param bottomRightRadius bottomRightRadius
     * @param bottomLeftRadius bottomLeftRadius
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // Like the dp setters, this stores nothing once the view has been collected.
        View view = weakReference.get();
        if (view == null) {
            return;
        }
        mRadius = new float[]{
                topLeftRadius, topLeftRadius,           // top-left outer (x, y) in pixels
                topRightRadius, topRightRadius,         // top-right outer (x, y) in pixels
                bottomRightRadius, bottomRightRadius,   // bottom-right outer (x, y) in pixels
                bottomLeftRadius, bottomLeftRadius      // bottom-left outer (x, y) in pixels
        };
    }

    /**
     * setAlpha
     *
     * @param alpha alpha
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * viewAddPadding
     *
     */
    public void viewAddPadding() {
        View view = weakReference.get();
        if (view == null) {
            return;
        }
        // Padding is only changed on the UI thread: directly when already on it, otherwise posted
        // to the view.
        if (ViewUtil.isUiThread()) {
            setBlurPadding(view);
        } else {
            view.post(new EnhanceRunnable("GradientColorAddPadding") {
                @Override
                public void doRun() {
                    setBlurPadding(view);
                }
            });
        }
    }

    private void setBlurPadding(View view) {
        // Rounded up so a fractional blur, such as 21.5 px, still gets 22 px of room. The padding
        // is added to the current padding, so each call grows it again.
        int padding = (int) Math.ceil(mBlurRadius);
        view.setPadding(view.getPaddingLeft() + padding,
                view.getPaddingTop() + padding,
                view.getPaddingRight() + padding,
                view.getPaddingBottom() + padding);
    }

    /**
     * start
     *
     */
    public void start() {
        MvLog.info(TAG, "start");
        if (animator == null) {
            return;
        }
        isLoading = true;
        // Each start resets to the default glow alpha and cancels any fade in progress, so a start
        // during cancel's fade brings the glow back.
        alpha = DEFAULT_ALPHA;
        animator2.cancel();
        animator.cancel();
        // Listeners are replaced, not added, so repeated starts never stack several StartAnimator
        // instances on one animator.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new StartAnimator(this));
        animator.start();
    }

    /**
     * cancel
     *
     */
    public void cancel() {
        MvLog.info(TAG, "cancel");
        if (animator2 == null) {
            return;
        }
        // cancel leaves isLoading set: the rotation keeps running during the fade and only stops
        // when EndAnimator sees alpha 0.
        animator2.removeAllUpdateListeners();
        animator2.addUpdateListener(new EndAnimator(this));
        animator2.start();
    }

    /**
     * cancelAnim
     *
     */
    public void cancelAnim() {
        MvLog.info(TAG, "cancelAnim");
        if (animator != null && animator2 != null) {
            isLoading = false;
            animator.cancel();
            animator2.cancel();
        }
    }

    /**
     * viewSetBackground
     *
     */
    public void viewSetBackground() {
        View view = weakReference.get();
        if (view == null) {
            return;
        }
        // A new drawable on each call. Its blur mask filter and fill colour are fixed when it is
        // built, while angle, alpha, blur inset and radii are read again at draw time.
        view.setBackground(new GradientColorDrawable(this));
    }

    /**
     * GradientColorDrawable
     *
     */
    public static class GradientColorDrawable extends Drawable {
        private static final int ANGLE_CIRCLE = 360;

        private static final int ANGLE_COLOR = 60;

        private static final float FLOAT_TWO = 2f;

        private static final String COLOR_ONE = "#008aff";

        private static final String COLOR_TWO = "#008aff";

        private static final String COLOR_THREE = "#886eff";

        private static final String COLOR_FOUR = "#ffbb00";

        private static final String COLOR_FIVE = "#ffbb00";

        private static final String COLOR_SIX = "#00ff9d";

        private static final int COLOR_COUNT = 6;

        private static final int RADIX_HEX = 16;

        private static final int INDEX_TWO = 2;

        private static final int INDEX_FOUR = 4;

        private static final int INDEX_SIX = 6;

        /**
         * Each array is the previous one rotated right by one, so entering the next 60-degree
         * segment moves every colour one stop along.
         */
        private static final String[] COLORS_ONE = {COLOR_ONE, COLOR_ONE, COLOR_THREE, COLOR_FOUR, COLOR_FIVE, COLOR_SIX};

        private static final String[] COLORS_TWO = {COLOR_SIX, COLOR_ONE, COLOR_ONE, COLOR_THREE, COLOR_FOUR, COLOR_FIVE};

        private static final String[] COLORS_THREE = {COLOR_FIVE, COLOR_SIX, COLOR_ONE, COLOR_ONE, COLOR_THREE, COLOR_FOUR};

        private static final String[] COLORS_FOUR = {COLOR_FOUR, COLOR_FIVE, COLOR_SIX, COLOR_ONE, COLOR_ONE, COLOR_THREE};

        private static final String[] COLORS_FIVE = {COLOR_THREE, COLOR_FOUR, COLOR_FIVE, COLOR_SIX, COLOR_ONE, COLOR_ONE};

        private static final String[] COLORS_SIX = {COLOR_ONE, COLOR_THREE, COLOR_FOUR, COLOR_FIVE, COLOR_SIX, COLOR_ONE};

        private static final String[][] COLORS_ARRAY = {COLORS_ONE, COLORS_TWO, COLORS_THREE, COLORS_FOUR, COLORS_FIVE, COLORS_SIX};

        /**
         * Eight stops: the first and last hold the seam at 0 and 1 and share one colour, and the
         * six in between take the array's colours.
         */
        private static final float[] POSITIONARRAY = {
                0.0f, 0.0f, 0.16f, 0.33f, 0.5f, 0.66f, 0.83f, 1.0f};

        /**
         * Paired with a zero-size inner rectangle at the centre, so nothing is cut out and the
         * whole outer shape is painted.
         */
        private static final float[] INNER_RADII = {
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

        private final Paint outerPaint;

        private final float[] positions;

        private final int[] colors;

        private final Paint fillPaint;

        private final WeakReference<GradientColorAnimator> mReference;

        /**
         * GradientColorDrawable
         *
         * @param gradientColorAnimator gradientColorAnimator
         */
        public GradientColorDrawable(GradientColorAnimator gradientColorAnimator) {
            this.positions = new float[POSITIONARRAY.length];
            this.colors = new int[POSITIONARRAY.length];
            mReference = new WeakReference<>(gradientColorAnimator);
            outerPaint = new Paint();
            fillPaint = new Paint();
            if (gradientColorAnimator == null) {
                return;
            }
            // An OUTER blur paints only the halo outside the shape, reaching out by the blur
            // radius into the inset left around the rectangle.
            outerPaint.setMaskFilter(new BlurMaskFilter(gradientColorAnimator.mBlurRadius, BlurMaskFilter.Blur.OUTER));
            fillPaint.setColor(gradientColorAnimator.mColor);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            int height = getBounds().height();
            // The halo is drawn first, then the fill over the same rounded rectangle.
            drawOuterRoundRect(canvas, width, height, outerPaint);
            drawDoubleRoundRect(canvas, width, height, fillPaint);
        }

        /**
         * Drawable alpha and colour-filter requests are ignored; the glow alpha comes from the
         * animator instead.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        private void drawOuterRoundRect(Canvas canvas, int width, int height, Paint paint) {
            GradientColorAnimator gradientColorAnimator = mReference.get();
            if (gradientColorAnimator == null || !gradientColorAnimator.isLoading) {
                return;
            }
            int angle = gradientColorAnimator.angle;
            // The animator's end value 360 is folded to 0, so angle / 60 stays an index into the
            // six colour arrays.
            if (angle == ANGLE_CIRCLE) {
                angle = 0;
            }
            // For example, angle 130 picks COLORS_THREE (130 / 60 = 2) with an offset of 10
            // degrees within that segment.
            setColorsAndPositions(angle % ANGLE_COLOR, gradientColorAnimator.alpha, COLORS_ARRAY[angle / ANGLE_COLOR]);
            // A sweep centred on the bounds; outerPaint gets a new shader on every draw.
            outerPaint.setShader(new SweepGradient(width / FLOAT_TWO, height / FLOAT_TWO, colors, positions));
            drawDoubleRoundRect(canvas, width, height, paint);
        }

        private void drawDoubleRoundRect(Canvas canvas, int width, int height, Paint paint) {
            GradientColorAnimator gradientColorAnimator = mReference.get();
            if (gradientColorAnimator == null) {
                return;
            }
            float blRadius = gradientColorAnimator.mBlurRadius;
            // Inset by the blur radius on each side so the halo fits in the bounds. Bounds of 200
            // x 100 with a 22 px blur give a rectangle from (22, 22) to (178, 78).
            RectF outer = new RectF(blRadius, blRadius,
                    width - blRadius, height - blRadius);
            RectF inner = new RectF(width / FLOAT_TWO, height / FLOAT_TWO,
                    width / FLOAT_TWO, height / FLOAT_TWO);
            canvas.drawDoubleRoundRect(outer, gradientColorAnimator.mRadius, inner,
                    INNER_RADII, paint);
        }

        private void setColorsAndPositions(int inAngle, int alpha, String[] currentColorArray) {
            // The offset as a fraction of a full turn: 10 degrees gives about 0.028.
            float angle = inAngle / (float) ANGLE_CIRCLE;
            // Stop 0 is the array's first colour at offset 0 and shifts toward its last colour as
            // the offset nears 60.
            colors[0] = Color.parseColor(getAlpha(alpha) + getBetweenColor(
                    currentColorArray[currentColorArray.length - 1], currentColorArray[0], inAngle));
            positions[0] = POSITIONARRAY[0];
            for (int i = 1; i <= COLOR_COUNT; i++) {
                colors[i] = Color.parseColor(getAlpha(alpha) + getColor(currentColorArray[i - 1]));
                // The inner stops slide forward by the offset. At the largest offset, 59, the last
                // of them sits at 0.83 + 0.164 ≈ 0.994, still below the final 1.0.
                positions[i] = POSITIONARRAY[i] + angle;
            }
            // The last stop repeats the first at position 1.0, so the colour stays continuous
            // across the sweep's seam.
            colors[7] = colors[0];
            positions[7] = POSITIONARRAY[7];
        }

        private String getBetweenColor(String colorStart, String colorEnd, float angle) {
            // The ratio runs from 0 at offset 0 to just under 1 at offset 59.
            float ratio = angle / ANGLE_COLOR;
            colorStart = getColor(colorStart);
            colorEnd = getColor(colorEnd);
            // Each two-digit channel of the six-digit RRGGBB strings is blended separately.
            String colorOne = getBetweenHex(colorStart.substring(0, INDEX_TWO),
                    colorEnd.substring(0, INDEX_TWO), ratio);
            String colorTwo = getBetweenHex(colorStart.substring(INDEX_TWO, INDEX_FOUR),
                    colorEnd.substring(INDEX_TWO, INDEX_FOUR), ratio);
            String colorThree = getBetweenHex(colorStart.substring(INDEX_FOUR, INDEX_SIX),
                    colorEnd.substring(INDEX_FOUR, INDEX_SIX), ratio);
            return colorOne + colorTwo + colorThree;
        }

        private String getBetweenHex(String hexStart, String hexEnd, float ratio) {
            int one = Integer.parseInt(hexStart, RADIX_HEX);
            int two = Integer.parseInt(hexEnd, RADIX_HEX);
            // Counts back from the end value. With start 0x00, end 0xff and ratio 0.5, the result
            // is 255 - 127 = 128, or "80"; at ratio 0 it is exactly the end value.
            int result = (int) ((two - one) * ratio);
            result = two - result;
            // A single hex digit is zero-padded so every channel stays two characters; 10 becomes
            // "0a".
            if (result < RADIX_HEX) {
                return "0" + Integer.toHexString(result);
            }
            return Integer.toHexString(result);
        }

        private String getColor(String color) {
            return color.replace("#", "");
        }

        /**
         * Builds the "#AA" prefix. The default alpha 76 gives "#4c", which together with six
         * colour digits forms an #AARRGGBB string.
         */
        private String getAlpha(int alpha) {
            if (alpha < RADIX_HEX) {
                return "#0" + Integer.toHexString(alpha);
            }
            return "#" + Integer.toHexString(alpha);
        }
    }

    private static class EndAnimator implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<GradientColorAnimator> reference;

        EndAnimator(GradientColorAnimator gradientColorAnimator) {
            reference = new WeakReference<>(gradientColorAnimator);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            GradientColorAnimator gradientColorAnimator = reference.get();
            if (gradientColorAnimator == null) {
                return;
            }
            // Stores the fading alpha; the next drawable built picks it up.
            gradientColorAnimator.alpha = (int) animation.getAnimatedValue();
            if (gradientColorAnimator.alpha == 0) {
                // At 0 the glow is switched off before the background is set, so the last drawable
                // shows only the fill.
                gradientColorAnimator.cancelAnim();
            }
            gradientColorAnimator.viewSetBackground();
        }
    }

    private static class StartAnimator implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<GradientColorAnimator> reference;

        StartAnimator(GradientColorAnimator gradientColorAnimator) {
            reference = new WeakReference<>(gradientColorAnimator);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            GradientColorAnimator gradientColorAnimator = reference.get();
            if (gradientColorAnimator == null) {
                return;
            }
            // The animated value is the Integer produced by ofInt; setting the background on each
            // frame redraws with the new angle.
            gradientColorAnimator.angle = (int) animation.getAnimatedValue();
            gradientColorAnimator.viewSetBackground();
        }
    }
}
