/*
 * A ViewPager whose swiping can be switched off, plus a helper that works out a banner card height
 * from an image's proportions and a column width. When isForbidScroll is true, both touch
 * callbacks return false, so the pager neither intercepts nor consumes gestures and touches go to
 * the parent views.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 *
 * BannerHeightViewPager
 */
public class BannerHeightViewPager extends ViewPager {
    private static final int BANNER_WIDTH_IN_PHONELAND = 4;

    private static final int BANNER_WIDTH_IN_TABLETLAND = 6;

    private Context mContext;

    /**
     * Set to true by the single-argument constructor; the XML constructor leaves it false until
     * setForbidScroll changes it.
     */
    private boolean isForbidScroll;

    public BannerHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getCardHeight();
    }

    public BannerHeightViewPager(Context context) {
        super(context);
        mContext = context;
        isForbidScroll = true;
        getCardHeight();
    }

    public void setForbidScroll(boolean forbidScroll) {
        this.isForbidScroll = forbidScroll;
    }

    /**
     * Divides the column width by the width-to-height ratio of first_tip_one, read from options
     * after the decode. For example, a 400x200 image gives a ratio of 2, so a 600px card yields
     * 300. Tablets in landscape use 6 columns and all other cases use 4.
     */
    private int getCardHeight() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeResource(getResources(), R.drawable.first_tip_one, options);
        int pWidth = options.outHeight;
        int pHeight = options.outWidth;
        float ratio = pHeight / (float) pWidth;
        HwColumnSystem system = new HwColumnSystem(mContext, 0);
        int cardWidth;
        if (IaUtils.isTablet() && IaUtils.isLandscape()) {
            cardWidth = system.getColumnWidth(BANNER_WIDTH_IN_TABLETLAND);
        } else {
            cardWidth = system.getColumnWidth(BANNER_WIDTH_IN_PHONELAND);
        }
        return (int) (cardWidth / ratio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isForbidScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isForbidScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
