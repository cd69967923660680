/*
 * Tab bar that records whether a selection came straight into the two-argument selectTab rather
 * than through the one-argument overload. shouldSmoothScroll reports that flag only while the
 * parent's selection is running, so only code reached synchronously from super.selectTab can read
 * it.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

/**
 * 记录selectTab(tab, boolean)是否被直接调用（而非经由selectTab(tab)），用于判断是否需要平滑滚动。
 */
public class MicTabLayout extends TabLayout {
    private boolean isCallFromMediatorPageSelected;

    private boolean isCallFromOther;

    public MicTabLayout(@NonNull Context context) {
        super(context);
    }

    public MicTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MicTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void selectTab(Tab tab) {
        isCallFromOther = true;
        super.selectTab(tab);
        isCallFromOther = false;
    }

    @Override
    public void selectTab(Tab tab, boolean updateIndicator) {
        // Taken from isCallFromOther, which only the one-argument overload raises around its super
        // call. The flag is cleared right after, so a query outside a selection returns false.
        isCallFromMediatorPageSelected = !isCallFromOther;
        super.selectTab(tab, updateIndicator);
        isCallFromMediatorPageSelected = false;
    }

    public boolean shouldSmoothScroll() {
        return isCallFromMediatorPageSelected;
    }

    public Tab getSelectedTab(){
        return getTabAt(getSelectedTabPosition());
    }
}
