package com.hihonor.magicvoice.phonebase.contentsensor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Callback for Voice AWarne sense scene definition
 */
public interface ContentSensorCallbackInterface {
    /**
     * Data callback
     *
     * @param currentActivity current activity
     * @param callbackData callback data
     */
    void contentSensorCallback(Activity currentActivity, Bundle callbackData);

    /**
     * Active activity acquisition
     *
     * @param currentActivity 当前界面
     * @param callbackData    意图参数
     * @return bundle 回调给引擎的查询数据
     */
    Bundle getActivityBundleData(Activity currentActivity, Bundle callbackData);
}
