package com.hihonor.watermark.vo;

/**
 * A point of the watermark layout: its x and y.
 */
public class PointVO {
    private final float pointX;
    private final float pointY;

    public PointVO(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }
}
