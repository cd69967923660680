/*
 * Holds shared constants for the assistant's list and card views: date and time format patterns
 * and default times, a one-hour span in milliseconds, item counts and scale factors for portrait
 * and landscape layouts. It also has one helper that resizes a ListView so every row fits without
 * inner scrolling. The helper measures one row and assumes all rows share that height.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IaRecyclerAdapterConstant {
    public static final String DATE_FORMATTER_STRING = "yyyy-MM-dd";
    public static final String DEFAULT_TIME_FORMATTER_STRING = "08:00:00";
    public static final String DEFAULT_TIME_FORMATTER_STRING_FROM_NLP = "00:00:00";
    public static final String DEFAULT_END_TIME_FORMATTER_STRING_FROM_NLP = "23:59:59";
    public static final String TIME_FORMATTER_STRING = "HH:mm:ss";
    public static final String CLOCK_TIME_FORMATTER_STRING = "HH:mm";
    /**
     * Computed in int arithmetic as 3,600,000, which fits in an int before it is widened to long.
     */
    public static final long TIME_STAMP_ONE_HOURS = 3600 * 1000;
    public static final int TIME_MINUTES_HALF_HOURS = 30;
    public static final int REAL_LAST_ITEM_DIFF = 2;
    public static final int MAX_ITEM_SIZE = 3;
    public static final float PAGE_SCALE = 0.98f;
    public static final float LAND_PAGE_SCALE = 0.98f;
    public static final int PAGE_ITEM_SIZE = 3;
    public static final int LAND_ITEM_SIZE = 2;
    public static final int MAX_LAND_ITEM_SIZE = 4;
    public static final int MAX_MOVE_DISTANCE = 100;
    public static final int PROCESS_DELAY = 30;
    public static final int LANDSCAPE_SHOW_SIZE = 4;
    public static final int PORTRAIT_SHOW_SIZE = 5;
    public static final float SQUARE_SINGLE_BLANK_SCALE = 0.25f;
    public static final float LANDSCAPE_SINGLE_BLANK_SCALE = 0.16666667f;
    public static final float LANDSCAPE_BLANK_SCALE = 0.33333334f;
    public static final float SQUARE_BLANK_SCALE = 0.5f;
    public static final int MUSIC_LAYOUT_PARAMS_1 = 1;
    public static final int MUSIC_LAYOUT_PARAMS_2 = 2;
    public static final int MUSIC_LAYOUT_PARAMS_3 = 3;
    public static final int MUSIC_LAYOUT_PARAMS_4 = 4;
    public static final int MAX_LIST_ITEM = 15;
    private static final String TAG = "IARecyclerAdapterConstant";

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private IaRecyclerAdapterConstant() {
    }

    public static void setListViewHeightBasedOnChildren(ListView paramListView) {
        if (paramListView == null) {
            return;
        }
        ListAdapter localListAdapter = paramListView.getAdapter();
        if (localListAdapter == null) {
            return;
        }
        int h = 0;
        int i = localListAdapter.getCount();
        int childrenHeight = h;
        // Measure only until the first child with a non-zero height is found
        for (;h < i && childrenHeight == 0;h++) {
            // A null convertView makes the adapter build a fresh row view for measuring instead of
            // reusing a shown one.
            View localView = localListAdapter.getView(h, null, paramListView);
            if (localView != null) {
                // A spec of 0 is MeasureSpec.UNSPECIFIED, so the row reports its natural height
                // without parent limits.
                localView.measure(0, 0);
                childrenHeight = localView.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams localLayoutParams = paramListView.getLayoutParams();
        // The total is the row height times the count, plus a divider between each pair of rows.
        // For example, 4 rows of 50px with 2px dividers give 50*4 + 2*3 = 206. An empty adapter
        // skips the loop and gives 0.
        localLayoutParams.height = childrenHeight * i + paramListView.getDividerHeight() * Math.max(i - 1, 0);
        paramListView.setLayoutParams(localLayoutParams);
    }
}
