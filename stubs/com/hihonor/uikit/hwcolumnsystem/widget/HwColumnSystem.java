// Stand-in for com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem of the Honor UI kit (a vendor library no
// registry serves): the responsive column grid. The window width picks 4, 8 or 12 columns (below 600 dp, below
// 840 dp, wider), with 16/24 dp margins and gutters; a column type says how many columns a component spans.
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final int SMALL_WIDTH_DP = 600;
    private static final int MEDIUM_WIDTH_DP = 840;

    private Context mContext;
    private int mColumnType;
    private int mWidthPx;
    private float mDensity;
    private int mTotalColumns;
    private int mMarginPx;
    private int mGutterPx;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        mColumnType = columnType;
        updateConfigation(context);
    }

    /** Reads the window width of the context again (after a configuration change). */
    public void updateConfigation(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = dm.density;
        mWidthPx = dm.widthPixels;
        float widthDp = mWidthPx / mDensity;
        if (widthDp < SMALL_WIDTH_DP) {
            mTotalColumns = 4;
            mMarginPx = Math.round(16 * mDensity);
            mGutterPx = Math.round(16 * mDensity);
        } else if (widthDp < MEDIUM_WIDTH_DP) {
            mTotalColumns = 8;
            mMarginPx = Math.round(24 * mDensity);
            mGutterPx = Math.round(24 * mDensity);
        } else {
            mTotalColumns = 12;
            mMarginPx = Math.round(24 * mDensity);
            mGutterPx = Math.round(24 * mDensity);
        }
    }

    public void setColumnType(int columnType) {
        mColumnType = columnType;
    }

    public int getTotalColumnCount() {
        return mTotalColumns;
    }

    public int getMargin() {
        return mMarginPx;
    }

    public int getGutter() {
        return mGutterPx;
    }

    /** The width of one column. */
    public float getSingleColumnWidth() {
        int content = mWidthPx - 2 * mMarginPx - (mTotalColumns - 1) * mGutterPx;
        return Math.max(0f, content / (float) mTotalColumns);
    }

    /** The width of the given number of columns with the gutters between them. */
    public int getColumnWidth(int columns) {
        int count = Math.max(0, Math.min(columns, mTotalColumns));
        if (count == 0) {
            return 0;
        }
        return Math.round(count * getSingleColumnWidth() + (count - 1) * mGutterPx);
    }

    /**
     * The width the column type suggests: type 0 spans the whole content area; other types span their number of
     * columns, at most all of them (so 4 is a card on a phone and a half-width card on a tablet).
     */
    public int getSuggestWidth() {
        if (mColumnType <= 0) {
            return getColumnWidth(mTotalColumns);
        }
        return getColumnWidth(Math.min(mColumnType, mTotalColumns));
    }
}
