package com.hihonor.magicvoice.caption.ui.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator under the banner and guide pagers: one dot per page, the current one filled.
 */
public class PagerHelperSpotsView extends View {
    private static final float DOT_RADIUS_DP = 3f;

    private static final float DOT_GAP_DP = 8f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mDensity;

    private int mPageCount;

    private int mPageIndex;

    public PagerHelperSpotsView(Context context) {
        this(context, null);
    }

    public PagerHelperSpotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setPageCount(int count) {
        mPageCount = Math.max(count, 0);
        requestLayout();
        invalidate();
    }

    public void setPageIndex(int index) {
        mPageIndex = index;
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mPageCount * (2 * DOT_RADIUS_DP + DOT_GAP_DP) * mDensity);
        int height = (int) (2 * DOT_RADIUS_DP * mDensity) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = DOT_RADIUS_DP * mDensity;
        float step = (2 * DOT_RADIUS_DP + DOT_GAP_DP) * mDensity;
        float start = (getWidth() - step * mPageCount) / 2f + step / 2f;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mPageIndex ? Color.rgb(0x3F, 0x97, 0xE9) : Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, mPaint);
        }
    }
}
