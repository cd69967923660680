package com.hihonor.magicvoice.ui.widget;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

/**
 * pager adapter
 */
public abstract class HnPagerAdapter extends HwPagerAdapter {
}
