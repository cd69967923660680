/*
 * Works out skill card dimensions for a grid: the width left after dp margins is split evenly
 * across a row, the height follows a 3:4 aspect, and the width picks one of three size classes.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.Context;

import com.hihonor.magicvoice.common.util.DimenUtils;

/**
 * 技能卡片尺寸计算工具
 *
 */

public class CardSizeUtil {
    private static final int LIST_SPACE_MARGIN = 12;
    private static final int LIST_HORIZONTAL_MARGIN = 48;
    private static final int CARD_SIZE_LARGE_WIDTH = 150;
    public static final int CARD_SIZE_LARGE = 1;
    private static final int CARD_SIZE_MIDDLE_WIDTH = 138;
    public static final int CARD_SIZE_MIDDLE = 2;
    private static final int CARD_SIZE_SMALL_WIDTH = 129;
    public static final int CARD_SIZE_SMALL = 3;

    /**
     * 计算技能卡片宽度
     *
     * @param context Context
     * @param screenWidth 屏幕宽度
     * @param rowNums 每行卡片个数
     * @return 卡片宽度
     */
    public static int getCardWidth(Context context, int screenWidth, int rowNums) {
        // rowNums must be positive because the last step divides by it. Example: 2 cards give 12
        // dp of gaps, 60 dp in total; at density 3 on a 1080 px screen that is (1080 - 180) / 2 =
        // 450 px.
        int spaceMargin = LIST_SPACE_MARGIN * (rowNums - 1);
        int allSpaceMargin = LIST_HORIZONTAL_MARGIN + spaceMargin;
        return (screenWidth - DimenUtils.dp2px(context, allSpaceMargin)) / rowNums;
    }

    /**
     * 根据卡片宽度反算高度
     *
     * @param cardWidth 卡片宽度
     * @return 卡片高度
     */
    public static int getCardHeight(int cardWidth) {
        // The division runs first, so widths are truncated to a multiple of 3. Both 150 and 151
        // give 50 * 4 = 200.
        return cardWidth / 3 * 4;
    }

    /**
     * 根据卡片宽度反算字体等属性
     *
     * @param cardWidth 卡片宽度
     * @return 卡片类型
     */
    public static int getCardSize(int cardWidth) {
        // Widths below 138 are small and widths above 150 are large. Widths from 138 to 150
        // inclusive are middle.
        if (cardWidth < CARD_SIZE_MIDDLE_WIDTH) {
            return CARD_SIZE_SMALL;
        } else if (cardWidth > CARD_SIZE_LARGE_WIDTH) {
            return CARD_SIZE_LARGE;
        } else {
            return CARD_SIZE_MIDDLE;
        }
    }
}
