/*
 * Caption window size limits for portrait: height comes from the screen's longer side and width
 * from its shorter side. All four limits are computed once in the constructor and returned as
 * stored. Minimum content is two text lines with margins.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.content.res.Resources;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

/**
 * ViewRestrictPortrait
 *
 */
public class ViewRestrictPortrait extends ViewRestrictBase {
    /**
     * Number of caption lines the minimum portrait content must fit.
     */
    private static final int MIN_LINE_COUNT = 2;
    private int minHeightPortrait;
    private int maxHeightPortrait;
    private int minWidthPortrait;
    private int maxWidthPortrait;

    /**
     * ViewRestrictPortrait
     */
    public ViewRestrictPortrait() {
        int screenHeight = IaUtils.getScreenHeight();
        int screenWidth = IaUtils.getScreenWidth();
        // Min and max make the result independent of the orientation the screen reports.
        int portraitHeight = Math.max(screenHeight, screenWidth);
        int portraitWidth = Math.min(screenHeight, screenWidth);

        Resources resources = context.getResources();

        // The minimum window height is two lines of content plus the title bar and the second
        // fixed bar.
        minHeightPortrait = (int) (calcMinContent() + resources.getDimension(R.dimen.title_bar_height)
                + resources.getDimension(R.dimen.line_height_46dp));

        maxHeightPortrait = calcMaxHeight(portraitHeight);

        minWidthPortrait = (int) resources.getDimension(R.dimen.caption_min_width);
        // The maximum width keeps the minimum margin on both ends of the shorter side.
        maxWidthPortrait = portraitWidth - getMinMargin() - getMinMargin();
    }

    @Override
    public int getMinHeight() {
        return minHeightPortrait;
    }

    @Override
    public int getMaxHeight() {
        return maxHeightPortrait;
    }

    @Override
    public int getMinWidth() {
        return minWidthPortrait;
    }

    @Override
    public int getMaxWidth() {
        return maxWidthPortrait;
    }

    @Override
    public int getMinContentHeight() {
        // Recomputed on each call, so it follows the current font size, unlike the stored limits.
        return calcMinContent();
    }

    private int calcMinContent() {
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_5dp);
        // There is a margin above, between and below the lines; with a line of 40 and margin 5
        // this is 80 + 15 = 95.
        return getOneLineHeight() * MIN_LINE_COUNT + margin * (MIN_LINE_COUNT + 1);
    }
}
