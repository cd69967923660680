/*
 * Contract for the floating caption window: setup and removal, network and error notices, caption
 * and translated caption updates, starting and stopping voice acquisition, and pruning of
 * timed-out entries.
 */
package com.hihonor.magicvoice.caption.ui.view;

import com.hihonor.magicvoice.caption.ui.window.CaptionPresenter;

/**
 * 字幕内容显示.
 */
public interface FloatWindowShow {
    /**
     * 初始化浮窗.
     */
    void floatWindowInit(FloatWindowShow.InitViewCallback callback, CaptionPresenter captionPresenter);

    /**
     * 移除浮窗.
     */
    void floatWindowRemove();

    /**
     * 网络发生变化.
     */
    void networkStatusChanged(boolean status);

    /**
     * 发生错误时候的错误提示语.
     */
    void onServiceError(String toastText);

    /**
     * 显示未识别提示.
     */
    void onShowNotRecognizedTips();

    /**
     * 移除上一个流程提示文字.
     */
    void removeErrorMessage();

    /**
     * 更新字幕内容.
     */
    void updateCaptionContent(String microPhone, String text, boolean b, int sourceType);

    /**
     * 更新翻译字幕内容.
     */
    void updateTranslateCaptionContent(String microPhone, String text, String value, boolean b);

    /**
     * 更新视图.
     */
    void updateUiDisplay();

    /**
     * 停止提取语音.
     */
    void stopAcquisition();

    /**
     * 开始提取语音.
     */
    void startAcquisition();

    /**
     * 移除超时的条目.
     */
    void removeTimeOutItem();


    /**
     * Passed to floatWindowInit so that the caller learns when setup has finished.
     */
    public interface InitViewCallback {
        /**
         * 初始化完成回调.
         */
        public void onInitDone();
    }
}
