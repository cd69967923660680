// Stand-in for com.hihonor.dynamicanimation.util.DynamicCurveRate of Honor's dynamic-animation
// library (not served by any registry): the damping curve that slows a drag as it nears its limit.
package com.hihonor.dynamicanimation.util;

public class DynamicCurveRate {
    private final float mMaxDelta;

    private final float mRatio;

    public DynamicCurveRate(float maxDelta, float ratio) {
        mMaxDelta = maxDelta;
        mRatio = ratio;
    }

    /**
     * Rate applied to a move at the given distance: the ratio at the start, falling to 0 at the
     * maximum distance.
     *
     * @param delta distance moved
     * @return rate for the next step
     */
    public float getRate(float delta) {
        if (mMaxDelta <= 0) {
            return mRatio;
        }
        float progress = Math.min(Math.abs(delta) / mMaxDelta, 1f);
        return mRatio * (1f - progress) * (1f - progress);
    }
}
