/*
 * Answers a content-node request on the app side. contentSensorCallback rejects missing or stale
 * input through checkIllegalData, takes the IGrabNodeReceiver binder out of the request bundle,
 * and sends back whatever getActivityBundleData builds. Subclasses change the reply by overriding
 * getActivityBundleData, which returns an empty bundle here.
 */
package com.hihonor.magicvoice.phonebase.contentsensor;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.android.contentsensor.IGrabNodeReceiver;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * BaseActivity callback method
 */
public class BaseActivityBusiness implements ContentSensorCallbackInterface {
    private static final String TAG = "BaseActivityBusiness";

    @Override
    public void contentSensorCallback(Activity currentActivity, Bundle callbackData) {
        MvLog.debug(TAG, "VoiceControl : current Activity = "
            + (currentActivity == null ? "null" : currentActivity.getClass().getName()));

        if (checkIllegalData(currentActivity, callbackData)) {
            return;
        }

        try {
            // Without a binder there is no one to reply to, so the call ends before asInterface is
            // tried.
            if (callbackData.getBinder(
                AwarenessContentConstant.BundleKey.IGRABNODE_CALLBACK_RECEIVER) == null) {
                MvLog.warn(TAG,
                    "VoiceControl : contentSensorCallback: ESCAPE_TRUNK_BINDER Binder is null");
                return;
            }
            IGrabNodeReceiver resultReceiver = IGrabNodeReceiver.Stub.asInterface(
                callbackData.getBinder(
                    AwarenessContentConstant.BundleKey.IGRABNODE_CALLBACK_RECEIVER));
            if (resultReceiver == null) {
                MvLog.warn(TAG, "VoiceControl : contentSensorCallback: resultReceiver is null");
                return;
            }

            // Result code and call state are both sent as 0. A receiver like the one built in
            // ContentSensorFetcher stores the bundle and releases its waiting thread.
            resultReceiver.onNodeCallBack(0, getActivityBundleData(currentActivity, callbackData),
                0);
        } catch (RemoteException e) {
            MvLog.error(TAG, "VoiceControl : contentSensorCallback RemoteException: " + e);
        }
    }

    @Override
    public Bundle getActivityBundleData(Activity mCurrentActivity, Bundle callbackData) {
        // 不支持主动查询的子类需要重写该函数并自行填充bundle
        // 不查询的返回空处理
        return new Bundle();
    }

    /**
     * @param currentActivity 当前界面Activity
     * @param callbackData 回调参数
     * @return 是否是非法数据
     */

    public boolean checkIllegalData(Activity currentActivity, Bundle callbackData) {
        if (currentActivity == null || callbackData == null) {
            MvLog.warn(TAG, "VoiceControl : checkIllegalData Activity == null ");
            return true;
        }
        // A request that has no start time skips the age check and counts as legal.
        if (!callbackData.containsKey(AwarenessContentConstant.BundleKey.ESCAPE_TRUNK_START_TIME)) {
            return false;
        }
        long intervalTime = System.currentTimeMillis() - callbackData.getLong(
            AwarenessContentConstant.BundleKey.ESCAPE_TRUNK_START_TIME);
        MvLog.warn(TAG, "VoiceControl : checkIllegalData callback intervalTime = " + intervalTime);
        // 1、时间限制
        if (intervalTime > 1000) {
            MvLog.warn(TAG, "VoiceControl : checkIllegalData callback time out!");
            return true;
        }
        return false;
    }

}
