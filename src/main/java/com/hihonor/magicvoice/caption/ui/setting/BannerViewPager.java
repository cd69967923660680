/*
 * A RelativeLayout wrapping a BannerHeightViewPager that pages through layout resources via
 * BannerPagerAdapter and reports clicks and page changes to listeners. Set it up by chaining
 * initBanner, optionally addPageMargin, then finishConfig. initBanner inflates the layout and
 * wires the adapter, addPageMargin does nothing before that, and finishConfig adds the inflated
 * layout to this view. It registers itself as the pager's page-change listener and folds each
 * selected page into the layout list before reporting it.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;

/**
 *
 *BannerViewPager
 */
public class BannerViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "BannerViewPager";

    private static final int HALF = 2;

    private Context mContext;

    private List<Integer> layoutIds;

    private BannerPagerAdapter mPagerAdapter;

    private View mLayout;

    /**
     * Last selected index, folded into the list; initBanner opens the pager on it.
     */
    private int currentIndex = 0;

    private BannerHeightViewPager mViewPager;

    private BannerClickListener mBannerListener;

    private BannerChangeListener bannerChangeListener;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BannerViewPager(Context context) {
        super(context);
        mContext = context;
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public BannerViewPager setBannerListener(BannerClickListener listener) {
        this.mBannerListener = listener;
        return this;
    }

    /**
     * setBannerChangeListener
     *
     * @param listener listener notified when the selected page changes
     * @return this view
     */
    public BannerViewPager setBannerChangeListener(BannerChangeListener listener) {
        this.bannerChangeListener = listener;
        return this;
    }

    public BannerViewPager initBanner(List<Integer> layoutIds) {
        if (layoutIds == null) {
            return this;
        }

        this.layoutIds = layoutIds;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; it stays detached until finishConfig adds it.
        mLayout = inflater.inflate(R.layout.banner_view_layout, null);
        mViewPager = mLayout.findViewById(R.id.viewPager);

        mPagerAdapter = new BannerPagerAdapter(this.layoutIds, mContext);
        // Relays adapter clicks to whichever listener is set at click time, so setBannerListener
        // may be called before or after this.
        mPagerAdapter.setOnClickImagesListener((position) -> {
            if (mBannerListener != null) {
                mBannerListener.onClick(position);
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // A null transformer leaves the pager with no per-page transform.
        mViewPager.setPageTransformer(true, null);

        mViewPager.setCurrentItem(currentIndex);
        mViewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * Requires initBanner first, since mViewPager and mPagerAdapter are created there.
     */
    public void setCurrentPage(int position) {
        MvLog.info(TAG, "setCurrentItem " + position + " getCount " + mPagerAdapter.getCount());
        mViewPager.setCurrentItem(position);
    }


    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Call after initBanner; before it the pager is null and the call returns unchanged.
     */
    public BannerViewPager addPageMargin(int margin, int pad) {
        if (mViewPager == null) {
            return this;
        }
        mViewPager.setPageMargin(margin);
        mViewPager.setPadding(pad, 0, pad, 0);
        return this;
    }

    public BannerViewPager finishConfig() {
        if (mLayout == null) {
            return this;
        }
        this.addView(mLayout);
        return this;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        if (layoutIds == null) {
            return;
        }
        // Folds the index into the list (for example, 4 with 3 layouts becomes 1), then stores it
        // and notifies bannerChangeListener. The list must be non-empty here, since the modulo
        // divides by its size.
        i %= layoutIds.size();
        currentIndex = i;
        MvLog.warn(TAG, "currentIndex  " + currentIndex);
        setBannerDescription(currentIndex);
    }


    private void setBannerDescription(int position) {
        if(bannerChangeListener != null) {
            bannerChangeListener.onChange(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Requires the list from initBanner; before that call layoutIds is null.
     */
    public int getCount() {
        return layoutIds.size();
    }

}
