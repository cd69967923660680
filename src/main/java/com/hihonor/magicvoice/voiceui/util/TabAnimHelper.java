/*
 * Animates the text of two neighbouring tabs while a TabLayout is swiped between them, blending
 * colour and size from the selected style to the unselected one and back. Sizes are read once in
 * the constructor. Colours are read there and again whenever refreshColor is called.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.animation.ArgbEvaluator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.android.material.tabs.TabLayout;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.ResUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * tab change anim helper
 *
 */
public class TabAnimHelper {
    private static final String TAG = "TabAnimHelper";

    private int mSelectColor;

    private int mUnSelectColor;

    private int mTabSelectUnit;

    private float mTabSelectSize;

    private int mTabUnSelectUnit;

    private float mTabUnSelectSize;

    private float mTextSizeDiff;

    private AccelerateDecelerateInterpolator mInterpolator;

    private ArgbEvaluator mArgbEvaluator;

    public TabAnimHelper() {
        initParams();
        refreshColor();
    }

    /**
     * Reads the raw dimension values so each size keeps its own unit for setTextSize instead of
     * being converted to pixels; mTextSizeDiff treats both as the same unit.
     */
    private void initParams() {
        TypedValue selectSizeValue = new TypedValue();
        ResUtil.getValue(R.dimen.va_float_tab_select_text_size, selectSizeValue);
        mTabSelectUnit = selectSizeValue.getComplexUnit();
        mTabSelectSize = TypedValue.complexToFloat(selectSizeValue.data);

        TypedValue unSelectSizeValue = new TypedValue();
        ResUtil.getValue(R.dimen.va_float_tab_unselect_text_size, unSelectSizeValue);
        mTabUnSelectUnit = unSelectSizeValue.getComplexUnit();
        mTabUnSelectSize = TypedValue.complexToFloat(unSelectSizeValue.data);

        mTextSizeDiff = mTabSelectSize - mTabUnSelectSize;

        mInterpolator = new AccelerateDecelerateInterpolator();
        mArgbEvaluator = new ArgbEvaluator();
    }

    /**
     * Returns null when the tab or its custom view is missing.
     */
    private HwTextView getTextView(TabLayout tabLayout, int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            MvLog.info(TAG, "tab is null");
            return null;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            MvLog.info(TAG, "customView is null");
            return null;
        }
        return customView.findViewById(R.id.va_float_tab_text);
    }

    /**
     * change anim on tab change
     *
     * @param tabLayout tab layout
     * @param position tab position
     * @param offset change offset
     */
    public void tabChangeAnim(TabLayout tabLayout, int position, float offset) {
        // The last tab has no right neighbour to blend with, so nothing changes.
        if (tabLayout == null || position == tabLayout.getTabCount() - 1) {
            MvLog.info(TAG, "tabChangeAnim position is invalid");
            return;
        }
        HwTextView firstTextView = getTextView(tabLayout, position);
        HwTextView sencoundTextView = getTextView(tabLayout, position + 1);
        if (firstTextView != null && sencoundTextView != null) {
            // The eased offset moves the left tab toward unselected and the right tab toward
            // selected. With a selected size of 18 and an unselected size of 14, an eased offset
            // of 0.5 gives both 16; at 0 the left keeps 18 and the right keeps 14.
            float interpolatorOffset = mInterpolator.getInterpolation(offset);
            int firstTextColor = (int) mArgbEvaluator.evaluate(interpolatorOffset, mSelectColor, mUnSelectColor);
            int sencoundTextColor = (int) mArgbEvaluator.evaluate(interpolatorOffset, mUnSelectColor, mSelectColor);
            firstTextView.setTextColor(firstTextColor);
            sencoundTextView.setTextColor(sencoundTextColor);
            firstTextView.setTextSize(mTabSelectUnit, mTabSelectSize - mTextSizeDiff * interpolatorOffset);
            sencoundTextView.setTextSize(mTabUnSelectUnit, mTabUnSelectSize + mTextSizeDiff * interpolatorOffset);
        }
    }

    /**
     * Re-reads both text colours, which the next tabChangeAnim call then uses.
     */
    public void refreshColor() {
        mSelectColor = ResUtil.getColorInt(R.color.magic_color_text_primary);
        mUnSelectColor = ResUtil.getColorInt(R.color.magic_color_text_secondary);
    }
}
