/*
 * Sets vertical gaps between list rows in a RecyclerView. Every row gets space below it and the
 * first row also gets it above. When the adapter is a ShowTextAdapter, a row of view type 13, or a
 * row directly above one, gets userSpeakSpace below instead.
 */
package com.hihonor.magicvoice.caption.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter;

/**
 * 列表项间距装饰
 *
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    private int userSpeakSpace;

    public SpacesItemDecoration(int space, int userSpeakSpace) {
        this.space = space;
        this.userSpeakSpace = userSpeakSpace;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.bottom = space;
        // Add top margin only for the first item to avoid double space between items
        int currentItem = parent.getChildAdapterPosition(view);
        if (currentItem == 0) {
            outRect.top = space;
        }
        // Example with types [1, 13, 1]: row 0 gets userSpeakSpace because the next row is 13, and
        // row 1 gets it because it is 13. Row 2 is the last row, so it keeps space.
        RecyclerView.Adapter<?> rawAdapter = parent.getAdapter();
        if (rawAdapter instanceof ShowTextAdapter) {
            ShowTextAdapter adapter = (ShowTextAdapter) rawAdapter;
            int nextItem = currentItem + 1;
            // The last row returns here, so it keeps the plain bottom space.
            if (nextItem >= adapter.getItemCount()) {
                return;
            }
            int currentItemViewType = adapter.getItemViewType(currentItem);
            int nextItemViewType = adapter.getItemViewType(nextItem);
            // 13 为用户录音条目的视图类型；
            // 当前条目不是用户录音而下一条是用户录音时，加大间距
            if (currentItemViewType != 13
                    && nextItemViewType == 13) {
                outRect.bottom = userSpeakSpace;
            }
            // 当前条目是用户录音时，间距加大
            if (currentItemViewType == 13) {
                outRect.bottom = userSpeakSpace;
            }

        }
    }
}
