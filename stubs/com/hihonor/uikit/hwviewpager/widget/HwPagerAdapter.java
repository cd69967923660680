// Stand-in for com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter of the Honor UI kit (a vendor library no registry
// serves): the adapter of HwViewPager, an androidx PagerAdapter.
package com.hihonor.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
}
