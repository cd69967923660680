package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service;

import com.hihonor.magicvoice.phoneaction.payload.setting.Setting;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.ActionResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSeekBarCardPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSwitchCardPayload;

/**
 * Contract for the settings services that SettingAdapter creates. It covers checking whether a
 * Setting can be handled, producing an ActionResponse for it, opening a settings page with
 * jumpSetting, and handling switch-card and seek-bar card events. It also covers lifecycle calls
 * for card resume and pause, releasing resources and registering a result callback.
 */
public interface SettingInterface {
    /**
     * 功能描述:初始化
     */
    void init(Setting inform);

    /**
     * 功能描述: 是否能够处理指定的 Setting
     */
    boolean isHandleAble(Setting setting);

    /**
     * 功能描述: 跳转设置
     */
    int jumpSetting();

    /**
     * 功能描述: 处理Setting
     */
    ActionResponse processSetting(Setting setting);

    int processSettingSwitchCardResume();

    int processSettingSwitchCardPause();

    int handleSwitchCard(SettingSwitchCardPayload switchCardPayload);

    int handleSeekBarCard(SettingSeekBarCardPayload seekBarCardPayload);

    void release();

    void setCallback(SettingCallback callback1);

    /**
     * 服务回调
     */
    interface SettingCallback {
        /**
         * 服务回调
         *
         * @param actionResponse 回调参数
         */
        void onResult(ActionResponse actionResponse);
    }
}
