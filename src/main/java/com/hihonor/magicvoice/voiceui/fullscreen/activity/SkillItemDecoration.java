/*
 * Sets the horizontal spacing for a skill grid. The first two columns are pulled in so that a 312
 * dp wide block sits centered on the screen, with space pixels between them.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 技能列表间距
 *
 */

public class SkillItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    private int spanCount;

    private Context context;
    public SkillItemDecoration(Context context, int spanCount, int space) {
        this.space = space;
        this.spanCount = spanCount;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Column index within the row, computed from the adapter position modulo spanCount.
        int position = parent.getChildAdapterPosition(view) % spanCount;

        if (position == 0) {
            // On a 1080 px wide screen at density 3, (1080 - 936) / 2 = 72 px of outer margin on
            // each side. Columns from index 2 onward get no offsets.
            outRect.left = (int) ((widthPixels - 312 * density) / 2);
            outRect.right = space;
        } else if (position == 1) {
            outRect.right = (int) ((widthPixels - 312 * density) / 2);
            outRect.left = space;
        }
    }
}
