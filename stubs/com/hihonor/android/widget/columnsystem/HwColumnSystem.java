// Stand-in for the Honor widget SDK class com.hihonor.android.widget.columnsystem.HwColumnSystem (the
// responsive column grid). Grid from the window width in dp: under 600dp 4 columns, under 840dp 8, else
// 12; margins 24dp and gutters 24dp. The suggested width of a column type is the span of that many
// columns (the whole grid for type 0 or below, or for a type above the column count).
package com.hihonor.android.widget.columnsystem;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final int MARGIN_DP = 24;

    private static final int GUTTER_DP = 24;

    private int columnType;

    private int widthPx;

    private float density;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        this.columnType = columnType;
        updateConfigation(context);
    }

    /**
     * Takes the window width and density of the context's display.
     *
     * @return the suggested width for the column type
     */
    public int updateConfigation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return updateConfigation(context, metrics.widthPixels, metrics.heightPixels, metrics.density);
    }

    /**
     * Takes the given window width and density.
     *
     * @return the suggested width for the column type
     */
    public int updateConfigation(Context context, int width, int height, float density) {
        this.widthPx = width;
        this.density = density;
        return getSuggestWidth();
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getTotalColumnCount() {
        float widthDp = widthPx / density;
        if (widthDp < 600) {
            return 4;
        }
        return widthDp < 840 ? 8 : 12;
    }

    public int getMargin() {
        return Math.round(MARGIN_DP * density);
    }

    public int getGutter() {
        return Math.round(GUTTER_DP * density);
    }

    public float getSingleColumnWidth() {
        int count = getTotalColumnCount();
        return (widthPx - 2f * getMargin() - (count - 1) * getGutter()) / count;
    }

    public int getColumnWidth(int columns) {
        return Math.round(columns * getSingleColumnWidth() + Math.max(columns - 1, 0) * getGutter());
    }

    public int getSuggestWidth() {
        int count = getTotalColumnCount();
        return getColumnWidth(columnType <= 0 || columnType > count ? count : columnType);
    }
}
