package com.hihonor.magicvoice.caption.ui.view.layouter;

/**
 * 浮窗resize接口
 */
public interface ResizeableWindowInterface {
    /**
     * 更新浮窗宽度
     *
     * @param width 宽度
     */
    void updateFloatViewWidth(int width);

    /**
     * 更新浮窗高度
     *
     * @param height 浮窗高度
     */
    void updateFloatViewHeight(int height);

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    int getScreenWidth();

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    int getScreenHeight();

    /**
     * 更新浮窗位置
     *
     * @param x 浮窗左上角x坐标
     * @param y 浮窗左上角y坐标
     */
    void updateViewPosition(float x, float y);

    /**
     * 滚动文本到最底部
     */
    void scrollToBottom();

    /**
     * 主逻辑控制显隐
     */
    void setWindowVisible();

    /**
     * 标题栏底栏是否显示
     *
     * @return 是否显示
     */
    boolean isTopBarShowing();

    /**
     * 获得标题栏底栏高度
     *
     * @return 标题栏底栏高度
     */
    int getTopBottomBarHeight();
}
