package com.hihonor.magicvoice.voiceui.mainui.view.template.expandable;

/**
 * 对话内容折叠扩展的view
 *
 */
public interface Expandable {
    /**
     * 切换折叠/展开状态，并执行高度变换的动画
     */
    void switchState();

    /**
     * 给子类view设置 监听器
     *
     * @param onExpandStateChangeListener 监听器
     */
    void setExpandStateChangeListener(OnExpandStateChangeListener onExpandStateChangeListener);

}
