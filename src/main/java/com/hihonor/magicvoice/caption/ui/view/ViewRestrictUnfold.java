/*
 * Caption window size limits for the unfolded screen, computed once in the constructor. Unlike the
 * other postures, the maximum height uses the screen height exactly as reported. The maximum width
 * uses the shorter side less two margins. Minimum content is one line plus a margin, the same as
 * landscape.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.content.res.Resources;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

/**
 * ViewRestrictUnfold
 *
 */
public class ViewRestrictUnfold extends ViewRestrictBase {
    private int minHeightUnfold;
    private int maxHeightUnfold;
    private int minWidthUnfold;
    private int maxWidthUnfold;

    /**
     * ViewRestrictUnfold
     */
    public ViewRestrictUnfold() {
        int screenHeight = IaUtils.getScreenHeight();
        int screenWidth = IaUtils.getScreenWidth();

        Resources resources = context.getResources();

        // The minimum window height fits one caption line plus the title bar and the second fixed
        // bar.
        minHeightUnfold = (int) (calcMinContent() + resources.getDimension(R.dimen.title_bar_height)
                + resources.getDimension(R.dimen.line_height_46dp));
        // The reported height is used directly, so this limit depends on the orientation at
        // construction time.
        maxHeightUnfold = calcMaxHeight(screenHeight);

        minWidthUnfold = (int) resources.getDimension(R.dimen.caption_min_width);
        // Using the shorter side keeps the width limit the same in either orientation.
        maxWidthUnfold = Math.min(screenWidth, screenHeight) - getMinMargin() - getMinMargin();
    }

    @Override
    public int getMinHeight() {
        return minHeightUnfold;
    }

    @Override
    public int getMaxHeight() {
        return maxHeightUnfold;
    }

    @Override
    public int getMinWidth() {
        return minWidthUnfold;
    }

    @Override
    public int getMaxWidth() {
        return maxWidthUnfold;
    }

    @Override
    public int getMinContentHeight() {
        // Recomputed on each call, so it follows the current font size, unlike the stored limits.
        return calcMinContent();
    }

    private int calcMinContent() {
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_10dp);
        return getOneLineHeight() + margin;
    }
}
