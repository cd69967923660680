/*
 * Implements an Android Interpolator for a cubic Bezier easing curve whose endpoints are fixed at
 * (0,0) and (1,1) and whose two control points come from the constructor. getInterpolation treats
 * the input as an x coordinate, finds the matching curve parameter by Newton iteration, and
 * returns the y value at that parameter. The polynomial coefficients are rewritten into shared
 * PointF fields on every evaluation, so calls on one instance share mutable state.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    private static final int NUM_THREE = 3;
    private static final int NUM_TWO = 2;
    private static final int NUM_FOURTEEN = 14;
    private static final double CONSTANT_NUM = 0.001;
    /**
     * Coefficient holders: pointOne is the cubic term, pointTwo the quadratic and pointThree the
     * linear term, with x and y kept separately.
     */
    private PointF pointOne;
    private PointF pointTwo;
    private PointF pointThree;

    private PointF end;
    private PointF start;

    private CubicBezierInterpolator(PointF start, PointF end) throws IllegalArgumentException {
        this.pointOne = new PointF();
        this.pointTwo = new PointF();
        this.pointThree = new PointF();
        // Only the x coordinates are bounded; a y outside [0, 1] lets the curve overshoot.
        if (start.x < 0 || start.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }

        if (end.x < 0 || end.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        this.start = start;
        this.end = end;
    }

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this(new PointF(x1, y1), new PointF(x2, y2));
    }

    @Override
    public float getInterpolation(float time) {
        return getBezierCoordinateY(getLocationForTime(time));
    }

    private float getBezierCoordinateY(float time) {
        this.pointThree.y = NUM_THREE * this.start.y;
        // Example: control points (0.25, 0.1) and (0.25, 1) give c = 0.3, b = 3*0.9 - 0.3 = 2.4
        // and a = 1 - 0.3 - 2.4 = -1.7.
        this.pointTwo.y = NUM_THREE * (this.end.y - this.start.y) - this.pointThree.y;
        this.pointOne.y = 1 - this.pointThree.y - this.pointTwo.y;
        return time * (this.pointThree.y + time * (this.pointTwo.y + time * this.pointOne.y));
    }

    // Newton iteration: finds the curve parameter whose x coordinate matches the given time
    private float getLocationForTime(float time) {
        float location = time;
        // Starts from t = time and takes at most 13 steps, stopping once x is within 0.001 of the
        // target.
        for (int i = 1; i < NUM_FOURTEEN; i++) {
            float x = getBezierCoordinateX(location) - time;
            if (Math.abs(x) < CONSTANT_NUM) {
                break;
            }
            // getDerivate reads the x coefficients that getBezierCoordinateX has just written, so
            // it must come after that call.
            location -= x / getDerivate(location);
        }
        return location;
    }

    private float getDerivate(float time) {
        // Evaluates dx/dt = c + 2bt + 3at² in nested form.
        return this.pointThree.x + time * (NUM_TWO * this.pointTwo.x + NUM_THREE * this.pointOne.x * time);
    }

    private float getBezierCoordinateX(float time) {
        // Example: control points (1/3, 1/3) and (2/3, 2/3) give c = 1, b = 0 and a = 0, so x(t) =
        // t. Newton then stops at once and the curve is linear.
        this.pointThree.x = NUM_THREE * this.start.x;
        this.pointTwo.x = NUM_THREE * (this.end.x - this.start.x) - this.pointThree.x;
        this.pointOne.x = 1 - this.pointThree.x - this.pointTwo.x;
        return time * (this.pointThree.x + time * (this.pointTwo.x + time * this.pointOne.x));
    }
}
