// Stand-in for com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper of the Honor UI kit (a vendor library no
// registry serves): ties a separate scroll bar view to a list so it shows only while the list can scroll.
package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.View;
import android.widget.AbsListView;

public final class HwScrollbarHelper {
    private HwScrollbarHelper() {
    }

    /**
     * Binds the scroll bar to the list.
     *
     * @return false when either is missing
     */
    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView) {
        if (listView == null || scrollbarView == null) {
            return false;
        }
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> update(listView, scrollbarView));
        listView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> update(listView, scrollbarView));
        return true;
    }

    private static void update(AbsListView listView, HwScrollbarView scrollbarView) {
        boolean canScroll = listView.canScrollVertically(-1) || listView.canScrollVertically(1);
        scrollbarView.setVisibility(canScroll ? View.VISIBLE : View.INVISIBLE);
    }
}
