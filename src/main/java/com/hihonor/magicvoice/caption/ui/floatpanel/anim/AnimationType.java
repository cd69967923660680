/*
 * Integer codes for the panel, icon and toolbar animations. FloatPanelAnimExecutor switches on
 * them, so each value must stay distinct, and the private constructor keeps the class from being
 * instantiated.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim;

public class AnimationType {
    /**
     * 首次添加面板
     */
    public static final int FIRST_ADD = 1;

    /**
     * 隐藏面板
     */
    public static final int PANEL_TO_BALL = 2;

    /**
     * 显示面板
     */
    public static final int BALL_TO_PANEL = 3;

    /**
     * 图标按下
     */
    public static final int ICON_DOWN = 5;

    /**
     * 图标恢复正常
     */
    public static final int ICON_UP = 6;

    /**
     * 工具栏消失动画
     */
    public static final int TOOL_BAR_COLLAPSE = 7;

    /**
     * 工具栏显示动画
     */
    public static final int TOOL_BAR_SHOW = 8;

    /**
     * 面板切换为全屏
     */
    public static final int PANEL_TO_FULL = 9;

    /**
     * 全屏切换为面板
     */
    public static final int FULL_TO_PANEL = 10;

    /**
     * Restricts direct instantiation
     */
    private AnimationType() {
    }
}
