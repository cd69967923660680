/*
 * Shared base for the caption window's size limits. Subclasses compute minimum and maximum width
 * and height for one screen posture from the pieces this class supplies. It measures one text line
 * from the stored caption font size, snaps a content height to whole lines, and derives a maximum
 * window height from half the screen plus two fixed bar heights. It also holds a side margin, read
 * from a dimension resource by default, which subclasses subtract twice from their maximum width.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * ViewRestrictBase
 *
 */
public abstract class ViewRestrictBase {
    private static final String TAG = "ViewRestrictBase";
    protected Context context;
    private Resources resources;
    private int minMargin;
    /**
     * Share of the screen height used as the maximum window height in calcMaxHeight.
     */
    public static final float MAX_HEIGHT_PERCENT = 0.5f;

    /**
     * ViewRestrictBase
     */
    public ViewRestrictBase() {
        context = IAssistantConfig.getInstance().getAppContext();
        resources = context.getResources();
        minMargin = (int) resources.getDimension(R.dimen.caption_guide_layout_margin_24);
    }

    public abstract int getMinHeight();

    public abstract int getMaxHeight();

    public abstract int getMinWidth();

    public abstract int getMaxWidth();

    public abstract int getMinContentHeight();

    public int getOneLineHeight() {
        // The stored font size index defaults to 1 and must be a valid index into the size array,
        // or the lookup throws.
        int fontIndex = CaptionKeyUtils.getInt(context, "fontSizeIdx", 1);
        int[] fontSize = context.getResources().getIntArray(R.array.text_size_value);
        int textSize = fontSize[fontIndex];
        Paint paint = new Paint();
        paint.setTextSize(CaptionUtil.sp2px(context, textSize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height runs from the font's top metric to its bottom metric; top is negative, so
        // its absolute value is added and the sum rounded up.
        return (int) Math.ceil(Math.abs(fm.top) + fm.bottom);
    }

    /**
     * getMinMargin
     *
     * @return minMargin
     */
    public int getMinMargin() {
        return minMargin;
    }

    /**
     * setMinMargin
     *
     * @param margin margin
     */
    public void setMinMargin(int margin) {
        // Subclass constructors read the margin once, so a change here does not alter maximum
        // widths they already stored.
        minMargin = margin;
    }

    /**
     * resetMinMargin
     */
    public void resetMinMargin() {
        minMargin = (int) resources.getDimension(R.dimen.caption_guide_layout_margin_24);
    }

    /**
     * 将高度对齐到整行: 余数超过(行间距 + 1)时加1行
     *
     * @param oriHeight oriHeight
     * @return oriHeight
     */
    public int resizeContentHeight(int oriHeight) {
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.caption_maring_5dp);
        int oneLineHeight = getOneLineHeight();
        int lineHeight = oneLineHeight + margin;
        // With a margin of 5 and one line of 40, lineHeight is 45. An oriHeight of 100 gives 2
        // lines with remainder 10, which is more than 6, so 3 lines and a result of 5 + 135 = 140.
        // An oriHeight of 92 leaves remainder 2, giving 5 + 90 = 95.
        int mod = oriHeight % lineHeight;
        int lineCount = oriHeight / lineHeight;
        MvLog.debug(
                TAG,
                "mod: " + mod + ", divide: " + lineCount + ", margin: "
                        + margin + ", oneLineHeight: " + oneLineHeight);
        if (mod > margin + 1) {
            lineCount += 1;
        }
        // The result is one leading margin plus whole lines, so it can be larger or smaller than
        // oriHeight.
        return margin + lineCount * lineHeight;
    }

    protected int calcMaxHeight(int screenHeight) {
        int usedHeight = resources.getDimensionPixelOffset(R.dimen.title_bar_height)
                + resources.getDimensionPixelOffset(R.dimen.line_height_46dp);
        // For a screen of 2000 and bars of 200, the content is 800. With lineHeight 45 and margin
        // 5 it snaps to 815, so the method returns 1015.
        int contentHeight = (int) (screenHeight * MAX_HEIGHT_PERCENT) - usedHeight;
        contentHeight = resizeContentHeight(contentHeight);
        return contentHeight + usedHeight;
    }
}
