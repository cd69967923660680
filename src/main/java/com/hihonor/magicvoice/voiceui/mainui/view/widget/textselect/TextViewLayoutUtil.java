package com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect;

import android.graphics.Rect;
import android.text.Layout;
import android.widget.TextView;

/**
 * Helpers that map touch coordinates to text offsets and lines.
 */
public class TextViewLayoutUtil {
    /**
     * getHysteresisOffset: To improve the hysteresis of TextView selection, even if the fingers are
     * moved to a half character width, the cursor can be switched.
     *
     * @param textView The TextView to be selected
     * @param touchX The x-coordinate in the input event
     * @param scrollLine The y-coordinate in the input event
     * @param oldOffset old char of index
     * @param isMultiText Whether it contains a multiline TextView
     * @return int newCursorXOffset, represents the location to move the cursor to
     */
    public static int getHysteresisOffset(
            TextView textView, int touchX, int scrollLine, int oldOffset, boolean isMultiText) {
        final Layout layout = textView.getLayout();
        if (layout == null) {
            return -1;
        }
        // scrollLine is a layout y, unless isMultiText is set; then it is a screen y mapped
        // through getReallyLine.
        int touchLine = (isMultiText ? getReallyLine(textView, scrollLine) : layout.getLineForVertical(
                scrollLine));
        // 计算出基于偏移量的光标位置
        int newCursorXOffset = layout.getOffsetForHorizontal(touchLine, touchX);
        // Only when the next offset starts a new line. Touches past the midpoint between this
        // char's x and the line's right edge take the next offset. For example, char at 200, right
        // edge at 240: a touch at 230 returns offset + 1.
        if ((newCursorXOffset < textView.getText().length() - 1) && isEndLineOffset(layout,
                newCursorXOffset + 1)) {
            // 计算当前字符的中点
            int curCharX = (int) layout.getPrimaryHorizontal(newCursorXOffset);
            int rightX = (int) layout.getLineRight(touchLine);
            if (touchX > (rightX - ((rightX - curCharX) / 2))) {
                newCursorXOffset = newCursorXOffset + 1;
            }
        }
        return newCursorXOffset;
    }

    /**
     * Maps a screen y to a line index. A y above the first line's bottom gives 0; a y below every
     * line gives the last index.
     */
    private static int getReallyLine(TextView textView, int y) {
        final Layout layout = textView.getLayout();
        if (layout == null) {
            return 0;
        }

        // 获取每一行的边界信息
        final Rect rect = new Rect();
        // 位置信息
        final int[] location = new int[] { 0, 0 };
        // （实际显示方向的）行
        int reallyLine = 0;
        // 获取这个textView在屏幕窗口上的位置
        textView.getLocationOnScreen(location);
        // 偏移误差
        final double deviation =
                location[1] - textView.getScrollY() + textView.getCompoundPaddingTop();
        for (int i = 0; i < textView.getLineCount(); i++) {
            // 获取第i行的边界，由left,right,top,bottom信息组成
            layout.getLineBounds(i, rect);
            // 上下修正下偏移误差
            rect.top += deviation;
            rect.bottom += deviation;
            // 第一行的判断要注意
            if (i == 0 && y <= rect.bottom) {
                return 0;
            }
            if (y >= rect.top && y <= rect.bottom) {
                reallyLine = i;
                return reallyLine;
            }
            reallyLine = i;
        }
        return reallyLine;
    }

    /**
     * True when newCursorOffset is the first offset of the line after the one holding
     * newCursorOffset - 1. Always false for offset 0.
     */
    private static boolean isEndLineOffset(Layout layout, int newCursorOffset) {
        return (newCursorOffset > 0) && (layout.getLineForOffset(newCursorOffset) == layout
                .getLineForOffset(newCursorOffset - 1) + 1);
    }
}
