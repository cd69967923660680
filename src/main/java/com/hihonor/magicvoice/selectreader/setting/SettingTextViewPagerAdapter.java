/*
 * Supplies a ViewPager with one text page per string resource id in descriptions, so the page
 * count equals the array length. instantiateItem inflates the item layout, sets the text for its
 * position, adds the view to the container and returns that view as the page key. isViewFromObject
 * compares pages by identity, and destroyItem removes the same view again.
 */
package com.hihonor.magicvoice.selectreader.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.ui.widget.HnTextView;

/**
 * 文本轮播的适配器
 *
 */
public class SettingTextViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "SettingTextViewPagerAdapter";
    private int[] descriptions;
    private Context context;

    /**
     * 构造函数
     *
     * @param descriptions 轮播的文本
     * @param context 应用上下文
     */
    public SettingTextViewPagerAdapter(int[] descriptions, Context context) {
        this.descriptions = descriptions;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MvLog.debug(TAG, "instantiateItem");
        // If the system service is not a LayoutInflater, a plain Object is returned and no view is
        // added, so isViewFromObject never matches and that page shows nothing.
        Object object = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(object instanceof LayoutInflater)) {
            MvLog.error(TAG, "get inflater error");
            return new Object();
        }
        LayoutInflater inflater = (LayoutInflater) object;
        // Inflating with a null root means the layout params of the item's root element are not
        // applied before addView.
        View view = inflater.inflate(R.layout.setting_viewpager_text_item_layout, null);
        HnTextView descriptionView = (HnTextView) view.findViewById(R.id.setting_viewpager_textview);
        // A position past the end of the array keeps the layout's default text instead of
        // throwing.
        if (descriptions != null && position < descriptions.length) {
            descriptionView.setText(descriptions[position]);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object == null) {
            return;
        }
        // The view is removed only when the container is a ViewPager and the key is a View, which
        // is the shape instantiateItem returns on success.
        if (container != null && container instanceof ViewPager && object instanceof View) {
            ((ViewPager) container).removeView((View) object);
        }
        MvLog.debug(TAG, "destroy:" + position);
    }

    @Override
    public int getCount() {
        return descriptions == null ? 0 : descriptions.length;
    }

    /**
     * 判定是否由对象生成界面
     *
     * @param view 是否可以由对象生成界面的view
     * @param object 对象
     * @return 是否可以由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
