// Stand-in for com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator of the Honor UI kit (a vendor
// library no registry serves): a row of dots, one per page of a view pager, the current page's dot in the accent
// colour.
package com.hihonor.uikit.phone.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.magicvoice.ui.R;

public class HwDotsPageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotGap;
    private int mPageCount;
    private int mCurrentPage;

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDotRadius = getResources().getDimension(R.dimen.hn_dots_radius);
        mDotGap = getResources().getDimension(R.dimen.hn_dots_gap);
    }

    /** Follows the pager: its page count and its current page. */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        mPageCount = adapter == null ? 0 : adapter.getCount();
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> {
            mPageCount = newAdapter == null ? 0 : newAdapter.getCount();
            requestLayout();
            invalidate();
        });
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(mPageCount * 2 * mDotRadius + Math.max(0, mPageCount - 1) * mDotGap)
            + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mDotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mPageCount * 2 * mDotRadius + Math.max(0, mPageCount - 1) * mDotGap;
        float x = (getWidth() - total) / 2 + mDotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(getResources().getColor(i == mCurrentPage ? R.color.hn_dots_selected
                : R.color.hn_dots_normal, null));
            canvas.drawCircle(x, y, mDotRadius, mPaint);
            x += 2 * mDotRadius + mDotGap;
        }
    }
}
