/*
 * Mutable holder for the text, paint and layout settings read by AddWatermarkUtil, WaterMarkView
 * and WaterMarkUtils. The eleven-argument constructor fills everything except width and height,
 * which WaterMarkUtils.show sets afterwards; WaterMarkView ignores those two and uses its measured
 * size.
 */
package com.hihonor.watermark;

import android.graphics.Paint;
import android.graphics.Typeface;

public class WaterMarkParams {
    // 水印第一行内容
    private String firstRowText;

    // 水印第二行内容
    private String secondLineText;

    // 透明度
    private int alphaValue;

    // 水印字体
    private Typeface typeface;

    // 水印大小
    private int textSize;

    // 字体颜色
    private int mTextColor;

    // 横向距离
    private int lateralSpan;

    // 纵向距离
    private int verticalSpan;

    // 列数
    private int columnNum;

    // 角度
    private int inclination;

    // 对齐方式
    private Paint.Align textAlign;

    // 水印的宽度
    private int width;

    // 水印的高度
    private int height;

    /**
     * Leaves the texts, typeface and alignment null and every number zero, so each needed field
     * must be set before drawing.
     */
    public WaterMarkParams(){

    }
    public WaterMarkParams(String firstRowText, String secondLineText, int alphaValue,
            Typeface typeface, int textSize, int mTextColor, int inclination, int lateralSpan,
            int verticalSpan, int columnNum, Paint.Align textAlign){
        this.firstRowText = firstRowText;
        this.secondLineText = secondLineText;
        this.alphaValue = alphaValue;
        this.typeface = typeface;
        this.textSize = textSize;
        this.mTextColor = mTextColor;
        this.inclination = inclination;
        this.lateralSpan = lateralSpan;
        this.verticalSpan = verticalSpan;
        this.columnNum = columnNum;
        this.textAlign = textAlign;
    }

    /**
     * The drawing code calls length() on both lines, so neither may be null when a watermark is
     * drawn.
     */
    public String getFirstRowText() {
        return firstRowText;
    }

    public void setFirstRowText(String firstRowText) {
        this.firstRowText = firstRowText;
    }

    public String getSecondLineText() {
        return secondLineText;
    }

    public void setSecondLineText(String secondLineText) {
        this.secondLineText = secondLineText;
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    /**
     * Passed to Paint.setAlpha, so the range is 0–255, and it overrides the alpha of mTextColor.
     */
    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Passed to Paint.setTextSize, in pixels.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public int getInclination() {
        return inclination;
    }

    /**
     * Angle in degrees, converted with Math.toRadians; it sets how steeply each text run rises.
     */
    public void setInclination(int inclination) {
        this.inclination = inclination;
    }

    public int getLateralSpan() {
        return lateralSpan;
    }

    /**
     * Added to each row's height, so it is the vertical gap between slanted rows.
     */
    public void setLateralSpan(int lateralSpan) {
        this.lateralSpan = lateralSpan;
    }

    public int getVerticalSpan() {
        return verticalSpan;
    }

    /**
     * Added to the column pitch, so it is the horizontal gap between columns; drawTextToBitmap
     * also adds it to the tile height.
     */
    public void setVerticalSpan(int verticalSpan) {
        this.verticalSpan = verticalSpan;
    }

    public int getColumnNum() {
        return columnNum;
    }

    /**
     * Number of columns drawn per row; the left margin centres them in the width.
     */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public int getWidth() {
        return width;
    }

    /**
     * WaterMarkUtils.show sets this from the view width at the first layout pass with a size.
     */
    public void settWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Set by WaterMarkUtils.show together with settWidth; AddWatermarkUtil needs both to be
     * positive to create its bitmap.
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
