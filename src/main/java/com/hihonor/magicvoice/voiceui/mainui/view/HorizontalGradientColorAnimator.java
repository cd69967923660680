/*
 * Animates a rounded-rectangle background for a weakly held View: a solid fill, overlaid while
 * loading by a translucent six-colour diagonal gradient whose colours rotate. start() runs a
 * looping 0–360 angle animator, and each of its frames stores the angle and installs a fresh
 * GradientColorDrawable as the view's background. cancel() runs a short alpha fade from 128 to 0
 * and, on reaching 0, stops both animators and clears the loading flag. The drawable reads angle,
 * alpha, isLoading and the corner radii straight from the outer object, so those fields are the
 * state shared between the animators and the drawing code.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;

import java.lang.ref.WeakReference;

/**
 * gradient color animation.
 *
 */
public class HorizontalGradientColorAnimator {
    /**
     * One full 0–360 sweep takes 4000 ms, so each 60-degree colour segment lasts about 667 ms.
     */
    private static final int DURATION_ANIM = 4000;
    /**
     * Length of the fade run by cancel(), from DEFAULT_ALPHA down to 0.
     */
    private static final int DURATION_ANIM2 = 300;
    /**
     * Starting gradient alpha, 128 of 255, which getAlpha writes as the hex digits "80".
     */
    private static final int DEFAULT_ALPHA = 128;
    private static final int ANGLE_CIRCLE = 360;
    private static final int DEFAULT_RADIUS = 4;
    private static final String TAG = "HorizontalGradientColorAnimator";
    /**
     * Weak so this helper does not keep the view alive; each method that reads the view returns
     * early once it has been collected.
     */
    private final WeakReference<View> viewWeak;
    /**
     * Looping angle driver: linear, restarts at 0 after 360 and repeats until cancelled.
     */
    private final ValueAnimator animator;
    /**
     * One-shot alpha fade used by cancel().
     */
    private final ValueAnimator animator2;
    /**
     * Copied into the fill paint whenever a GradientColorDrawable is built; since the running loop
     * builds one per frame, a change shows on the next frame.
     */
    private int mColor;
    /**
     * Corner radii in pixels as four x/y pairs (top-left, top-right, bottom-right, bottom-left),
     * the layout Canvas.drawDoubleRoundRect takes for its outer radii.
     */
    private float[] mRadius;
    /**
     * Latest value of the looping animator, 0 to 360 inclusive.
     */
    private int angle;
    /**
     * Gradient alpha, 0–255; start() resets it to 128 and the fade lowers it to 0.
     */
    private int alpha;

    /**
     * Only while true does the drawable paint the gradient over the fill; cancelAnim() clears it.
     */
    private boolean isLoading;

    /**
     * Defaults (white fill, 4 dp corners, alpha 128) are set before the animators exist; the dp
     * radius needs the view's context, so it is only applied while the view is reachable.
     */
    public HorizontalGradientColorAnimator(View view) {
        viewWeak = new WeakReference<>(view);
        setColor(Color.WHITE);
        setRadiusDp(DEFAULT_RADIUS);
        setAlpha(DEFAULT_ALPHA);

        // ObjectAnimator.ofInt(int...) resolves to ValueAnimator.ofInt, an int animator with no
        // target whose value the update listeners read.
        animator = ObjectAnimator.ofInt(0, ANGLE_CIRCLE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(DURATION_ANIM);

        animator2 = ObjectAnimator.ofInt(DEFAULT_ALPHA, 0);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(DURATION_ANIM2);
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Accepts any string Color.parseColor does, such as "#RRGGBB"; an unparseable string throws
     * IllegalArgumentException.
     */
    public void setColor(String color) {
        mColor = Color.parseColor(color);
    }

    public void setRadiusDp(int radius) {
        setRadiusDp(radius, radius, radius, radius);
    }

    /**
     * Converts each dp corner with DimenUtils.dp2px and the view's context, then passes the
     * results to setRadius; without a live view it only logs and keeps the old radii.
     */
    public void setRadiusDp(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        final View view = viewWeak.get();
        if (view == null) {
            MvLog.info(TAG, "setRadiusDp but view is null");
            return;
        }
        setRadius(DimenUtils.dp2px(view.getContext(), topLeftRadius),
                DimenUtils.dp2px(view.getContext(), topRightRadius),
                DimenUtils.dp2px(view.getContext(), bottomRightRadius),
                DimenUtils.dp2px(view.getContext(), bottomLeftRadius));
    }

    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    /**
     * Each radius is stored twice because the API takes separate x and y radii per corner, so
     * setRadius(8) yields eight 8s. Nothing changes when the view has been collected.
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        final View view = viewWeak.get();
        if (view == null) {
            return;
        }
        mRadius = new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * start rotate.
     */
    public void start() {
        MvLog.info(TAG, "start-HorizontalGradientColorAnimator");
        if (animator == null) {
            return;
        }
        // Restoring alpha here means a restart during or after a fade shows the gradient at full
        // strength again.
        isLoading = true;
        alpha = DEFAULT_ALPHA;
        // Both animators are cancelled and the loop's old listener is dropped before a new one is
        // added, so repeated start() calls do not stack listeners on the loop or leave a fade
        // running.
        animator2.cancel();
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new StartUpdateListener(this));
        animator.start();
    }

    /**
     * cancel rotate.
     */
    public void cancel() {
        if (animator2 == null) {
            return;
        }
        // The angle loop keeps running during the fade, so the colours keep moving while they
        // fade; EndUpdateListener stops it once alpha reaches 0.
        animator2.removeAllUpdateListeners();
        animator2.addUpdateListener(new EndUpdateListener(this));
        animator2.start();
    }

    /**
     * cancel animation.
     */
    public void cancelAnim() {
        if (animator != null && animator2 != null) {
            // With isLoading cleared, the next drawable paints only the fill.
            isLoading = false;
            animator.cancel();
            animator2.cancel();
        }
    }

    /**
     * set background in view.
     */
    public void viewSetBackground() {
        final View view = viewWeak.get();
        if (view == null) {
            return;
        }
        // A new drawable per call; it holds the outer object weakly and draws with whatever angle,
        // alpha and radii are current.
        view.setBackground(new GradientColorDrawable(this));
    }

    /**
     * Per loop frame, stores the angle and rebuilds the background; the weak reference keeps a
     * running animator from holding the outer object alive.
     */
    private static class StartUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<HorizontalGradientColorAnimator> outWeakRef;

        private StartUpdateListener(HorizontalGradientColorAnimator outRef) {
            outWeakRef = new WeakReference<>(outRef);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            HorizontalGradientColorAnimator outRef = outWeakRef.get();
            if (outRef == null) {
                return;
            }
            outRef.angle = (int) valueAnimator.getAnimatedValue();
            outRef.viewSetBackground();
        }
    }

    /**
     * Per fade frame, copies the alpha; at 0 it ends all animation before the last redraw, which
     * then paints only the fill because isLoading is false.
     */
    private static class EndUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<HorizontalGradientColorAnimator> outWeakRef;

        private EndUpdateListener(HorizontalGradientColorAnimator outRef) {
            outWeakRef = new WeakReference<>(outRef);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            HorizontalGradientColorAnimator outRef = outWeakRef.get();
            if (outRef == null) {
                return;
            }
            outRef.setAlpha((int) valueAnimator.getAnimatedValue());
            if (outRef.alpha == 0) {
                outRef.cancelAnim();
            }
            outRef.viewSetBackground();
        }
    }

    /**
     * The gradient of color Drawable.
     */
    public static class GradientColorDrawable extends Drawable {
        private static final int COLOR_COUNT = 6;
        private static final int ANGLE_CIRCLE = 360;
        /**
         * Degrees per colour segment: 360 / 6 = 60. The angle divided by 60 picks one of the six
         * colour arrays, and the remainder sets how far the stops slide within that segment.
         */
        private static final int ANGLE_COLOR = ANGLE_CIRCLE / COLOR_COUNT;
        private static final float FLOAT_TWO = 2.0F;
        private static final int RADIX_HEX = 16;
        private static final int INDEX_TWO = 2;
        private static final int INDEX_FOUR = 4;
        private static final int INDEX_SIX = 6;
        private static final String COLOR_ONE = "#008aff";
        private static final String COLOR_TWO = "#008aff";
        private static final String COLOR_THREE = "#886eff";
        private static final String COLOR_FOUR = "#ffbb00";
        private static final String COLOR_FIVE = "#ffbb00";
        private static final String COLOR_SIX = "#00ff9d";

        /**
         * Each following array is the previous one rotated right by one place, so the first entry
         * of array n+1 equals the last of array n; this keeps the blended first stop continuous
         * when the angle crosses a 60-degree boundary.
         */
        private static final String[] COLORS_ONE = {
                COLOR_ONE,
                COLOR_TWO,
                COLOR_THREE,
                COLOR_FOUR,
                COLOR_FIVE,
                COLOR_SIX
        };
        private static final String[] COLORS_TWO = {
                COLOR_SIX,
                COLOR_ONE,
                COLOR_TWO,
                COLOR_THREE,
                COLOR_FOUR,
                COLOR_FIVE
        };
        private static final String[] COLORS_THREE = {
                COLOR_FIVE,
                COLOR_SIX,
                COLOR_ONE,
                COLOR_TWO,
                COLOR_THREE,
                COLOR_FOUR
        };
        private static final String[] COLORS_FOUR = {
                COLOR_FOUR,
                COLOR_FIVE,
                COLOR_SIX,
                COLOR_ONE,
                COLOR_TWO,
                COLOR_THREE
        };
        private static final String[] COLORS_FIVE = {
                COLOR_THREE,
                COLOR_FOUR,
                COLOR_FIVE,
                COLOR_SIX,
                COLOR_ONE,
                COLOR_TWO
        };
        private static final String[] COLORS_SIX = {
                COLOR_TWO,
                COLOR_THREE,
                COLOR_FOUR,
                COLOR_FIVE,
                COLOR_SIX,
                COLOR_ONE
        };
        private static final String[][] COLORS_ARRAY = new String[][]{
                COLORS_ONE,
                COLORS_TWO,
                COLORS_THREE,
                COLORS_FOUR,
                COLORS_FIVE,
                COLORS_SIX
        };
        /**
         * Base offsets for the eight stops: 0 and 7 stay at 0 and 1, while 1–6 shift by up to
         * 59/360 ≈ 0.164, so the last shifted stop reaches at most 0.83 + 0.164 ≈ 0.994 and the
         * offsets stay ascending.
         */
        private static final float[] POSITIONARRAY = new float[]{
                0.0f,
                0.0f,
                0.16f,
                0.33f,
                0.5f,
                0.66f,
                0.83f,
                1.0f
        };

        /**
         * Zero radii for the inner rectangle, which is collapsed to a point.
         */
        private static final float[] INNERRADII = new float[]{
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f
        };
        private final WeakReference<HorizontalGradientColorAnimator> mReference;
        private final Paint outerPaint;
        private final Paint fillPaint;
        /**
         * Buffers refilled for each gradient: a blended stop, the six palette colours, then a copy
         * of the blended stop.
         */
        private final float[] positions = new float[POSITIONARRAY.length];
        private final int[] colors = new int[POSITIONARRAY.length];

        public GradientColorDrawable(HorizontalGradientColorAnimator outRef) {
            mReference = new WeakReference<>(outRef);
            outerPaint = new Paint();
            fillPaint = new Paint();
            if (outRef == null) {
                return;
            }
            fillPaint.setColor(outRef.mColor);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            final int width = getBounds().width();
            final int height = getBounds().height();
            // The fill is drawn first, and the translucent gradient is then painted over it.
            // Fill the rounded rect
            drawDoubleRoundRect(canvas, width, height, fillPaint);
            drawOuterRoundRect(canvas, width, height, outerPaint);
        }

        private void drawOuterRoundRect(Canvas canvas, int width, int height, Paint outerPaint) {
            // Nothing is overlaid unless the outer object is alive and loading.
            HorizontalGradientColorAnimator outRef = mReference.get();
            if (outRef == null || !outRef.isLoading) {
                return;
            }
            int tempAngle = outRef.angle;
            // The animator can deliver exactly 360; folding it to 0 keeps the index tempAngle / 60
            // within 0–5. Example: angle 130 gives index 2 (COLORS_THREE) and remainder 10.
            if (tempAngle == ANGLE_CIRCLE) {
                tempAngle = 0;
            }
            setColorsAndPositions(tempAngle % ANGLE_COLOR, outRef.alpha, COLORS_ARRAY[tempAngle / ANGLE_COLOR]);
            // The gradient runs from the top-left to the bottom-right corner of the bounds; CLAMP
            // extends the end colours past it.
            outerPaint.setShader(new LinearGradient(0, 0, width, height, colors,
                    positions, Shader.TileMode.CLAMP));
            drawDoubleRoundRect(canvas, width, height, outerPaint);
        }

        private void drawDoubleRoundRect(Canvas canvas, int width, int height, Paint paint) {
            HorizontalGradientColorAnimator outRef = mReference.get();
            if (outRef == null) {
                return;
            }
            // The inner rectangle has zero size at the centre, so the shape drawn is the whole
            // outer rounded rectangle.
            RectF rectF = new RectF(0, 0, width, height);
            RectF inRectF = new RectF(width / FLOAT_TWO, height / FLOAT_TWO,
                    width / FLOAT_TWO, height / FLOAT_TWO);
            canvas.drawDoubleRoundRect(rectF, outRef.mRadius, inRectF, INNERRADII, paint);
        }

        private void setColorsAndPositions(int tempAngle, int alpha, String[] colorArray) {
            // Shift for stops 1–6 is remainder / 360; remainder 10 gives about 0.028, so the stops
            // become 0, 0.028, 0.188, 0.358, 0.528, 0.688, 0.858, 1.0.
            float mTemp = (float) tempAngle / (float) ANGLE_CIRCLE;
            // The first stop starts at the array's first colour (remainder 0) and blends toward
            // its last colour as the remainder nears 60; the alpha prefix makes a "#AARRGGBB"
            // string.
            colors[0] = Color.parseColor(getAlpha(alpha) +
                    getBetweenColor(colorArray[COLOR_COUNT - 1], colorArray[0], (float) tempAngle));
            positions[0] = POSITIONARRAY[0];
            for (int position0Index = 1; position0Index <= COLOR_COUNT; position0Index++) {
                colors[position0Index] = Color.parseColor(getAlpha(alpha) + getColor(colorArray[position0Index - 1]));
                positions[position0Index] = POSITIONARRAY[position0Index] + mTemp;
            }
            // The last stop repeats the first, so both ends of the gradient show the same blended
            // colour.
            colors[COLOR_COUNT + 1] = colors[0];
            positions[COLOR_COUNT + 1] = POSITIONARRAY[COLOR_COUNT + 1];
        }

        private String getBetweenColor(String startColor, String endColor, float tempAngle) {
            // Blend factor remainder / 60, from 0 up to 59/60.
            float temp = tempAngle / (float) ANGLE_COLOR;
            String startColorT = getColor(startColor);
            String endColorT = getColor(endColor);
            // Red, green and blue are each cut as two hex digits from the "RRGGBB" string and
            // blended separately.
            String red = getBetweenHex(startColorT.substring(0, INDEX_TWO),
                    endColorT.substring(0, INDEX_TWO), temp);
            String green = getBetweenHex(startColorT.substring(INDEX_TWO, INDEX_FOUR),
                    endColorT.substring(INDEX_TWO, INDEX_FOUR), temp);
            String blue = getBetweenHex(startColorT.substring(INDEX_FOUR, INDEX_SIX),
                    endColorT.substring(INDEX_FOUR, INDEX_SIX), temp);
            return red + green + blue;
        }

        private String getBetweenHex(String start, String end, float temp) {
            int startHex = Integer.parseInt(start, RADIX_HEX);
            int endHex = Integer.parseInt(end, RADIX_HEX);
            // Moves from end (temp 0) toward start (temp near 1), truncating the product toward
            // zero. Example: start 0x00, end 0xFF, temp 0.5 gives 255 - (int) 127.5 = 128,
            // returned as "80".
            int currentHex = endHex - (int) ((endHex - startHex) * temp);
            // Values below 16 get a leading zero, so each channel is exactly two digits and the
            // colour string stays six digits long.
            if (currentHex < RADIX_HEX) {
                return "0" + Integer.toHexString(currentHex);
            } else {
                return Integer.toHexString(currentHex);
            }
        }

        private String getColor(String color) {
            return color.replace("#", "");
        }

        private String getAlpha(int alpha) {
            // Builds the "#AA" prefix: alpha 128 gives "#80" and alpha 5 gives "#05". Values from
            // start() and the fade stay within 0–128, so two digits suffice.
            if (alpha < RADIX_HEX) {
                return "#0" + Integer.toHexString(alpha);
            } else {
                return "#" + Integer.toHexString(alpha);
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Translucent because the overlay is drawn with partial alpha and the rounded corners
            // leave the corners of the bounds unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
