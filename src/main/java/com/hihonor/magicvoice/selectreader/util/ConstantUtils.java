/*
 * Holds shared constants for the reader module: a fully opaque alpha value, the preference keys
 * that record which hints and guides have been shown, a radius ratio, a small integer and the
 * character used to join panel page titles.
 */
package com.hihonor.magicvoice.selectreader.util;

/**
 * 常量
 *
 */
public class ConstantUtils {
    /**
     * 不透明
     */
    public static final int ALPHA_OPAQUE = 255;
    /**
     * SharedPreferences Key值
     */
    public static final String SP_KEY_HINT_BALL_CLICK_TO_READ = "click_to_read_ball_hint_shown";
    /**
     * SharedPreferences Key值
     */
    public static final String SP_KEY_HINT_BALL_DRAG_TO_EXIT = "drag_to_exit_ball_hint_shown";
    /**
     * SharedPreferences Key值
     */
    public static final String SP_KEY_HINT_PANEL = "panel_hint_shown";
    /**
     * SharedPreferences Key值
     */
    public static final String SP_KEY_GUIDE = "reader_guide_shown";
    /**
     * int 2
     */
    public static final int NUM_2 = 2;
    /**
     * 比例系数
     */
    public static final float RADIUS_RATIO = 0.83f;
    /**
     * 连接符号
     */
    public static final String PANEL_PAGE_TITLE_CONCAT_CHAR = "·";

    /**
     * Private so the holder cannot be instantiated.
     */
    private ConstantUtils() {
    }
}
