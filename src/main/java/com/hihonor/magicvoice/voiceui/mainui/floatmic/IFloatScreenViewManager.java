package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.app.Activity;

import com.hihonor.magicvoice.startup.StartParams;

/**
 * Contract for the manager of the floating voice window. It covers activity lifecycle callbacks,
 * creating and showing the float window, priority tips, moving the task back, quitting the app and
 * releasing the VoiceKit SDK. startFloatUiShow and createNewFloatWindow return whether they
 * succeeded, and onAppQuit returns whether the app quits.
 */
public interface IFloatScreenViewManager {

    /**
     * Set the timing of removing the priority label
     *
     * @param time The time when the label is removed
     */
    void cancelPriorityTips(int time);

    /**
     * 展示优先的tips
     *
     * @param tipId tips id
     */
    void showPriorityTips(int tipId);

    /**
     * 判断当前是否能添加悬浮窗
     *
     * @return 是否能添加悬浮窗
     */
    boolean canAddFloatView();

    /**
     * Pull up the full screen voice module
     *
     * @param startFloatLocation start parameters
     * @param viewType view type
     * @return true 成功；false 失败
     */
    boolean startFloatUiShow(StartParams startFloatLocation, int viewType);

    /**
     * Create a new float window
     *
     * @param type Dialog type
     * @return true 成功；false 失败
     */
    boolean createNewFloatWindow(int type);

    /**
     * When the voice screen is opened
     * Release the delayed release task of the float window after the return animation
     */
    void removeFloatBackDelayRelease();

    /**
     * Activity onStart callback
     */
    void onActivityStart();

    /**
     * 当前是否为临投态
     *
     * @return 是否为临投态
     */
    boolean isInStartTempState();

    /**
     * 判断当前界面是否已结束
     *
     * @return 是否已结束
     */
    boolean isActivityFinish();

    /**
     * Activity onCreate callback
     */
    void onActivityCreate();

    /**
     * return come back
     *
     * @param startParams startParams
     */
    void onResumeBack(StartParams startParams);

    /**
     * Activity onDestroy callback
     *
     * @param activity the destroyed activity
     * @param requestAppExit exit request
     */
    void onActivityDestroy(Activity activity, int requestAppExit);

    /**
     * Move the task to the back
     *
     * @return whether the task was moved
     */
    boolean moveTaskToBack();

    /**
     * 判断是否在技能面板
     *
     * @return 是否为技能面板
     */
    boolean isInSkillDialog();

    /**
     * 清除所有视图引用
     */
    void clearAllViewReference();

    /**
     * 立即退出APP
     */
    void quitAppImmediately();

    /**
     * 方法作用：退出APP
     *
     * @param requestAppExit 退出APP请求
     * @return 是否退出
     */
    boolean onAppQuit(int requestAppExit);

    /**
     * 释放VoiceKit SDK
     *
     * @param genieState 当前状态
     */
    void releaseVoiceKitSdk(int genieState);
}
