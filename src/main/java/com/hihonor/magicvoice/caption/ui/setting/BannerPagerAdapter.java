/*
 * Supplies ViewPager pages by wrapping each given layout resource in banner_img_layout and
 * forwarding clicks on its frame to a BannerClickListener. Pages are plain Views that
 * instantiateItem adds to the container and destroyItem removes, and isViewFromObject matches them
 * by identity.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;

/**
 *
 *BannerPagerAdapter
 */
public class BannerPagerAdapter extends PagerAdapter {
    private static final String TAG = "BannerPagerAdapter";

    private List<Integer> layoutIds;

    private BannerClickListener imagesListener;

    private Context context;

    public BannerPagerAdapter(List<Integer> layoutIds, Context context) {
        this.layoutIds = layoutIds;
        this.context = context;
    }

    public void setOnClickImagesListener(BannerClickListener onClickImagesListener) {
        this.imagesListener = onClickImagesListener;
    }

    @Override
    public int getCount() {
        return layoutIds.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only View objects are removed, so the bare Object that instantiateItem returns on bad
        // input is ignored here.
        if (container != null) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A null container, a missing or empty list, or a null context yields a bare Object, which
        // isViewFromObject never matches to a view, so that page stays empty.
        if (container == null) {
            MvLog.error(TAG, "params container is null");
            return new Object();
        }
        if (layoutIds == null || layoutIds.size() == 0 || context == null) {
            MvLog.error(TAG, "banners size is 0");
            return new Object();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, container, false);

        FrameLayout fl = view.findViewById(R.id.banner_fl);
        // Folds the position into the list; with 3 layouts, position 4 shows layout 1.
        int index = position % layoutIds.size();
        if (layoutIds.size() > index) {
            fl.addView(LayoutInflater.from(context).inflate(layoutIds.get(index), null));
        }

        container.addView(view);

        // The listener receives the pager position, not the folded index.
        fl.setOnClickListener(view1 -> {
            if (imagesListener != null) {
                imagesListener.onClick(position);
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
