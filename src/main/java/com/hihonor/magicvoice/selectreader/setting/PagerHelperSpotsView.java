package com.hihonor.magicvoice.selectreader.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选读设置界面viewpager的页码指示点，当前页的点高亮
 */
public class PagerHelperSpotsView extends View {
    private static final int SPOT_RADIUS_DP = 3;
    private static final int SPOT_GAP_DP = 8;
    private static final int COLOR_SELECTED = Color.parseColor("#FF256FFF");
    private static final int COLOR_NORMAL = Color.parseColor("#33000000");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    private int mPageIndex;

    public PagerHelperSpotsView(Context context) {
        this(context, null);
    }

    public PagerHelperSpotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerHelperSpotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置总页数
     *
     * @param pageCount 页数
     */
    public void setPageCount(int pageCount) {
        mPageCount = Math.max(pageCount, 0);
        if (mPageIndex >= mPageCount) {
            mPageIndex = 0;
        }
        invalidate();
    }

    /**
     * 设置当前页
     *
     * @param pageIndex 当前页下标
     */
    public void setPageIndex(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= mPageCount) {
            return;
        }
        mPageIndex = pageIndex;
        invalidate();
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = SPOT_RADIUS_DP * density;
        float step = radius * 2 + SPOT_GAP_DP * density;
        float total = step * (mPageCount - 1);
        float startX = getWidth() / 2f - total / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mPageIndex ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(startX + step * i, cy, radius, mPaint);
        }
    }
}
