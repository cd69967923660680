/*
 * Asks the framework for the visible content of one activity and blocks until it replies or the
 * wait runs out. syncFetchVisibleInfo builds a request bundle holding the caller's identity, a
 * start timestamp and a fresh IGrabNodeReceiver binder. It hands the bundle to
 * ActivityManagerEx.requestContentNode and then waits on a one-count latch. The binder's
 * onNodeCallBack writes the reply into a ContentNode shared with the waiting thread and opens the
 * latch. Each call gets its own node and latch.
 */
package com.hihonor.magicvoice.phonebase.contentsensor;

import android.content.ComponentName;
import android.os.Bundle;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.contentsensor.IGrabNodeReceiver;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 获取指定Activity可见信息
 *
 */
public class ContentSensorFetcher {

    /**
     * 框架接口调用超时时间
     */
    public static final int FWK_CALL_TIMEOUT = 500;
    private static final String TAG = "ContentSensorFetcher";

    private ContentSensorFetcher() {
    }

    /**
     * 指定Activity可见信息
     *
     * @param contentSensorParams 可见信息请请求参数
     * @return Activity的可见信息
     */
    public static Optional<Bundle> syncFetchVisibleInfo(ContentSensorParams contentSensorParams) {
        String packageName = contentSensorParams.getCallbackAppName();
        ComponentName activityName = contentSensorParams.getComponentName();
        String callbackClassName = contentSensorParams.getCallbackClassName();
        String callbackMethod = contentSensorParams.getCallbackMethodName();
        long timeout = contentSensorParams.getTimeout();
        // A zero or negative timeout falls back to FWK_CALL_TIMEOUT. This includes the 0 left by a
        // Builder whose setTimeout was never called, so such a request waits 500 ms.
        if (timeout <= 0) {
            timeout = FWK_CALL_TIMEOUT;
        }

        MvLog.warn(TAG, "VoiceControl : syncFetchVisibleInfo requestContentNode: " + packageName
                + ", component: " + activityName);

        ContentNode contentNode = new ContentNode();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Bundle bundle = createFetchVisibleInfoBundle(countDownLatch, contentNode,
                packageName, callbackClassName, callbackMethod);

        Bundle extraData = contentSensorParams.getExtraBundleData();
        if (extraData != null) {
            // Extra data is merged after the base keys, so an extra entry with the same key, such
            // as Escape_trunk_start_time, replaces the value set by getBaseBundle.
            bundle.putAll(extraData);
        }

        MvLog.debug(TAG, "VoiceControl : syncFetchVisibleInfo bundle: " + bundle);

        //  调用框架接口
        ActivityManagerEx.requestContentNode(activityName, bundle, contentSensorParams.getToken());
        try {
            MvLog.info(TAG, "VoiceControl : syncFetchVisibleInfo await timeout: " + timeout);
            // The await result is only logged. On timeout or interruption the method still returns
            // whatever the receiver has stored by then, which is an empty Optional if no reply has
            // arrived.
            boolean isComplete = countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
            MvLog.info(TAG, "VoiceControl : syncFetchVisibleInfo await isComplete: " + isComplete);
        } catch (InterruptedException interruptedException) {
            MvLog.error(TAG, "VoiceControl : syncFetchVisibleInfo: InterruptedException");
        }
        return Optional.ofNullable(contentNode.resultData);
    }

    private static Bundle createFetchVisibleInfoBundle(CountDownLatch countDownLatch,
            ContentNode contentNode, String callBackAppName,
            String callbackClassName, String callbackMethod) {
        Bundle bundle = getBaseBundle(callBackAppName, callbackClassName, callbackMethod);

        //  构建结果返回接收回调的binder
        bundle.putBinder(AwarenessContentConstant.BundleKey.IGRABNODE_CALLBACK_RECEIVER,
                new IGrabNodeReceiver.Stub() {
                    @Override
                    public void onNodeCallBack(int resultCode, Bundle data, int callState) {
                        MvLog.info(TAG, "onNodeCallBack, resultCode = " + resultCode);

                        // The data is stored before countDown, so the waiting thread sees it once
                        // await returns true. A reply that arrives after the timeout still writes
                        // the node, but the method has already returned.
                        contentNode.resultData = data;
                        contentNode.isCallback = true;
                        countDownLatch.countDown();
                    }
                }.asBinder());

        return bundle;
    }

    private static Bundle getBaseBundle(String packageName,
            String callbackClassName, String callbackMethod) {
        MvLog.debug(TAG, "packageName = " + packageName);
        Bundle baseBundle = new Bundle();
        baseBundle.putString(AwarenessContentConstant.BundleKey.ESCAPE_TRUNK_APPNAME, packageName);
        baseBundle.putString(AwarenessContentConstant.BundleKey.ESCAPE_TRUNK_CLASSNAME,
                callbackClassName);
        baseBundle.putString(AwarenessContentConstant.BundleKey.ESCAPE_TRUNK_METHOD,
                callbackMethod);
        // The request time lets the receiving side reject old requests; BaseActivityBusiness drops
        // any request older than 1000 ms.
        baseBundle.putLong(AwarenessContentConstant.BundleKey.ESCAPE_TRUNK_START_TIME,
                System.currentTimeMillis());
        baseBundle.putBoolean("isAwareness", true);
        return baseBundle;
    }

    /**
     * 节点对象
     */
    public static class ContentNode {
        private boolean isCallback = false;
        private Bundle resultData = null;

        private ContentNode() {}
    }
}
