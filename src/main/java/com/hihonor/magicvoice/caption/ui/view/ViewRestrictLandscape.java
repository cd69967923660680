/*
 * Caption window size limits for landscape: height comes from the screen's shorter side and width
 * from its longer side. All four limits are computed once in the constructor and returned as
 * stored. Minimum content is one text line plus one margin resource.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.content.res.Resources;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

/**
 * ViewRestrictLandscape
 *
 */
public class ViewRestrictLandscape extends ViewRestrictBase {
    private int minHeightLandscape;
    private int maxHeightLandscape;
    private int minWidthLandscape;
    private int maxWidthLandscape;

    /**
     * ViewRestrictLandscape
     */
    public ViewRestrictLandscape() {
        int screenHeight = IaUtils.getScreenHeight();
        int screenWidth = IaUtils.getScreenWidth();
        // Taking the min and max of the reported sizes gives the same values whatever orientation
        // the screen reports; here the shorter side serves as the height.
        int portraitHeight = Math.min(screenHeight, screenWidth);
        int portraitWidth = Math.max(screenHeight, screenWidth);

        Resources resources = context.getResources();

        // The minimum window height fits one caption line plus the title bar and the second fixed
        // bar.
        minHeightLandscape = (int) (calcMinContent() + resources.getDimension(R.dimen.title_bar_height)
                + resources.getDimension(R.dimen.line_height_46dp));

        maxHeightLandscape = calcMaxHeight(portraitHeight);

        minWidthLandscape = (int) resources.getDimension(R.dimen.caption_min_width);
        // The maximum width keeps the minimum margin on both ends of the longer side.
        maxWidthLandscape = portraitWidth - getMinMargin() - getMinMargin();
    }

    @Override
    public int getMinHeight() {
        return minHeightLandscape;
    }

    @Override
    public int getMaxHeight() {
        return maxHeightLandscape;
    }

    @Override
    public int getMinWidth() {
        return minWidthLandscape;
    }

    @Override
    public int getMaxWidth() {
        return maxWidthLandscape;
    }

    @Override
    public int getMinContentHeight() {
        // Unlike the stored limits, this value is recomputed on each call, so it follows a font
        // size changed after construction.
        return calcMinContent();
    }

    private int calcMinContent() {
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_10dp);
        return getOneLineHeight() + margin;
    }
}
