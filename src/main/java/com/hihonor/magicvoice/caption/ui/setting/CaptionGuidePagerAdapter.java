/*
 * Builds the caption guide pages: each page inflates banner_img_layout, places its layout resource
 * in the frame, and fills a title and a description from PageData. The description view is first
 * laid out with the longest description so its height can be pinned before the page's own text is
 * swapped in. maxStringLength and maxStringLengthIndex are fields, so the longest description
 * found on the first page built carries over to later pages. Pages are Views that instantiateItem
 * adds, destroyItem removes and isViewFromObject matches by identity.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.widget.HnPagerAdapter;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.ui.widget.HnViewPager;

import java.util.List;

/**
 * CaptionGuidePagerAdapter
 */
public class CaptionGuidePagerAdapter extends HnPagerAdapter {
    private static final String TAG = "CaptionGuidePagerAdapter";

    private Context context;

    private PageData pageData;

    /**
     * Longest description length in characters seen so far, across all pages built by this
     * adapter.
     */
    private int maxStringLength = 0;

    private int maxStringLengthIndex = 0;

    public CaptionGuidePagerAdapter(Context context, PageData pageData) {
        this.context = context;
        this.pageData = pageData;
    }

    @Override
    public int getCount() {
        // The count comes from PageData.pageCount, which is set separately from the layout list
        // and arrays.
        return pageData.pageCount;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MvLog.debug(TAG, "instantiateItem");
        // If the service is not a LayoutInflater, a bare Object is returned; it matches no view,
        // so the page stays empty.
        Object obj = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(obj instanceof LayoutInflater)) {
            MvLog.error(TAG, "get inflater error");
            return new Object();
        }
        LayoutInflater inflater = (LayoutInflater) obj;
        // Inflated without a parent; addView attaches it after initView fills it.
        View view = inflater.inflate(R.layout.banner_img_layout, null);
        initView(view, position);
        container.addView(view);
        return view;
    }

    /**
     * The loop finds the longest description and puts the description at that index into downTv. Each
     * iteration adds its own pre-draw listener.
     */
    private void initView(View view, int position) {
        FrameLayout fl = view.findViewById(R.id.banner_fl);
        HnTextView upTv = view.findViewById(R.id.ai_subtitle_guild_up);
        HnTextView downTv = view.findViewById(R.id.ai_subtitle_guild_down);
        for (int i = 0; i < pageData.getDescriptions().length; i++) {
            CharSequence descriptions = context.getResources().getText(pageData.getDescriptions()[i]);
            // "Longest" is judged by character count, not rendered width. For example, lengths 40,
            // 65 and 50 end with maxStringLength 65 and index 1; on later pages no length exceeds
            // 65, so index 1 is kept.
            if (descriptions.length() > maxStringLength) {
                maxStringLength = descriptions.length();
                maxStringLengthIndex = i;
            }
            MvLog.info(TAG, "maxStringLength: " + maxStringLength + " maxStringLengthIndex: " + maxStringLengthIndex);
            downTv.setText(pageData.getDescriptions()[maxStringLengthIndex]);

            // At the first pre-draw, after layout with the longest description, the measured
            // height is pinned with setHeight and this page's description is set. The listener
            // then removes only itself and returns false to skip that frame.
            downTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int height = downTv.getHeight();
                    downTv.setHeight(height);
                    // The bounds check covers a descriptions array shorter than the page count.
                    if (pageData.getDescriptions() != null && position < pageData.getDescriptions().length) {
                        downTv.setText(pageData.getDescriptions()[position]);
                    }
                    MvLog.info(TAG, "height: " + height);
                    downTv.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
        // The layout is chosen by position modulo the list size; for example, position 4 with 3
        // layouts uses layout 1.
        int index = position % pageData.getLayoutIds().size();
        if (pageData.getLayoutIds().size() > index) {
            fl.addView(LayoutInflater.from(context).inflate(pageData.getLayoutIds().get(index), null));
        }

        // Titles are indexed by page position; an out-of-range position leaves upTv's text as
        // inflated.
        if (pageData.getTitles() != null && position < pageData.getTitles().length) {
            upTv.setText(pageData.getTitles()[position]);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Views are removed only from an HnViewPager container, but the position is logged in
        // every case.
        if (container instanceof HnViewPager) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
        MvLog.debug(TAG, "destroy:" + position);
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Holds the page count and the per-page layout ids, title ids and description string ids. The
     * getters return the stored references, and the adapter indexes titles and descriptions by
     * page position.
     */
    public static class PageData {
        private int pageCount;

        private List<Integer> layoutIds;

        private int[] titles;

        private int[] descriptions;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int i) {
            pageCount = i;
        }

        public List<Integer> getLayoutIds() {
            return layoutIds;
        }

        public void setLayoutIds(List<Integer> layoutIds) {
            this.layoutIds = layoutIds;
        }

        public int[] getTitles() {
            return titles;
        }

        public void setTitles(int[] titles) {
            this.titles = titles;
        }

        public int[] getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(int[] descriptions) {
            this.descriptions = descriptions;
        }

    }
}
