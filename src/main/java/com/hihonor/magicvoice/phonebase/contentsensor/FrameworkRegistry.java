/*
 * Keeps one process-wide list of ActivityStateListener objects and feeds them activity changes
 * reported by the awareness service. A registerAms call made while no fence is registered
 * dispatches an activity-enter fence. The service's onResult reply then marks the fence registered
 * and opens the latch that callers get from getCountDownLatch. Each fence event becomes a
 * ComponentName plus window mode and is sent to activityResumed on every listener. The listener
 * list is the lock for all list changes, and clearActivityListeners empties it and removes the
 * fence. Page content fetches pass straight through to ContentSensorFetcher.
 */
package com.hihonor.magicvoice.phonebase.contentsensor;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.FenceEventListener;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.app.ActivityManagerFwk;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

/**
 * FrameworkRegistry用来监听活动Activity切换变化，通知注册过监听器的模块
 *
 */
public class FrameworkRegistry {
    private static final String TAG = "FrameworkRegistry";
    private static final int INITIAL_CAPACITY = 5;

    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FrameworkRegistry instance;

    private static final String AWARENESS_PARAM_TYPE = "AppLifeCycleFence";

    private static final String AWARENESS_PARAM_ACTION_KEY = "action";

    private static final String AWARENESS_PARAM_OBJECT_TYPE_KEY = "objectType";

    private static final String AWARENESS_PARAM_ACTION_VALUE = "enter";

    private static final String AWARENESS_PARAM_OBJECT_TYPE_VALUE = "activity";

    private static final String AWARENESS_RESULT_CLASS_KEY = "class";

    private static final String AWARENESS_RESULT_PACKAGE_KEY = "package";

    /**
     * Replaced by each registerAms call, and opened either at once or when the fence registration
     * succeeds.
     */
    private CountDownLatch countDownLatch;

    /**
     * Set only by a successful onResult and cleared when the fence is removed; registerAms reads
     * it to decide whether to dispatch the fence.
     */
    private boolean isAwarenessRegistered;

    private static final String AWARENESS_RESULT_TASK_ID_KEY = "curTaskId";

    private static final String VOICE_ACTIVITY_LIFECYCLE_CHANGE =
            "phonebase.contentsensor.activitychange";

    private final List<ActivityStateListener> mActivityListeners =
            new ArrayList<>(INITIAL_CAPACITY);

    /**
     * @return SingleInstance for FrameworkRegister
     */
    public static FrameworkRegistry getInstance() {
        if (instance == null) {
            synchronized (FrameworkRegistry.class) {
                if (instance == null) {
                    instance = new FrameworkRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 查询感知引擎的Fence是否已经注册
     *
     * @return 感知引擎的Fence注册结果
     */
    public boolean isAwarenessRegistered() {
        return isAwarenessRegistered;
    }

    /**
     * 获取感知引擎中契约的计数锁
     *
     * @return 感知引擎中契约的计数锁
     */
    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    /**
     * Register the listener
     *
     * @param listener listener
     */
    public void registerAms(ActivityStateListener listener) {
        // A new latch is made per call, so a caller of getCountDownLatch waits on the latest
        // registration. When the fence is already in place, the latch is opened right away.
        countDownLatch = new CountDownLatch(1);
        synchronized (mActivityListeners) {
            if (!isAwarenessRegistered) {
                registerActivityChangeFence();
            } else {
                countDownLatch.countDown();
            }
            // contains uses equals, so registering the same listener twice keeps one entry.
            if (!mActivityListeners.contains(listener)) {
                mActivityListeners.add(listener);
            }
        }
    }

    /**
     * 移除监听器
     *
     * @param listener listener
     */
    public void unRegisterAms(ActivityStateListener listener) {
        synchronized (mActivityListeners) {
            if (mActivityListeners.isEmpty()) {
                MvLog.warn(TAG, "unregister mActivityListeners is empty,return");
                return;
            }
            // Removing a listener never removes the fence, even when it was the last one; only
            // clearActivityListeners does that.
            mActivityListeners.remove(listener);
        }
    }

    /**
     * 释放框架监听
     */
    public void clearActivityListeners() {
        synchronized (mActivityListeners) {
            if (mActivityListeners.isEmpty()) {
                MvLog.warn(TAG, "unregister mActivityListeners is empty,return");
                return;
            }
            mActivityListeners.clear();
            // Runs while still holding the list lock, right after the clear, so the emptiness
            // check inside removeAwarenessFence passes.
            removeAwarenessFence();
        }
    }

    private void removeAwarenessFence() {
        // 反注册之前查询一下是否是最后一个监听器
        if (mActivityListeners.isEmpty()) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            if (context == null) {
                MvLog.error(TAG, "context is null!");
                return;
            }
            // The remove request names the same fence id that registerActivityChangeFence used.
            // The flag is then reset so a later registerAms dispatches a new fence.
            AwarenessRequest rmveRequest = AwarenessRequest.Builder.rmvFence(
                    VOICE_ACTIVITY_LIFECYCLE_CHANGE).build(context);
            AwarenessClient.getInstance(context).dispatchRequest(rmveRequest);
            this.isAwarenessRegistered = false;
        }
    }

    /**
     * 此处调用感知插件注册事件监听，获取当前Activity
     */
    private void registerActivityChangeFence() {
        MvLog.debug(TAG, "registerActivityChangeFence");
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "context is null!");
            return;
        }
        // The fence asks for activity enter events of the AppLifeCycleFence type under the id
        // phonebase.contentsensor.activitychange.
        Bundle fenceParam = new Bundle();
        fenceParam.putString(AWARENESS_PARAM_ACTION_KEY, AWARENESS_PARAM_ACTION_VALUE);
        fenceParam.putString(AWARENESS_PARAM_OBJECT_TYPE_KEY, AWARENESS_PARAM_OBJECT_TYPE_VALUE);
        AwarenessFence fence = AwarenessFence.build(VOICE_ACTIVITY_LIFECYCLE_CHANGE,
                AWARENESS_PARAM_TYPE, fenceParam, null, null);
        // 构建感知请求，这里是契约
        AwarenessRequest request = AwarenessRequest.Builder
                .addFence(fence, new FenceEventListener.Stub() {
                    @Override
                    public void onEvent(FenceEvent event) {
                        MvLog.info(TAG, "onEvent");
                        Bundle bundle = event.getExtras();
                        // Events missing either the class or the package key are ignored, so
                        // listeners get a ComponentName built from both values.
                        if (bundle.containsKey(AWARENESS_RESULT_CLASS_KEY)
                                && bundle.containsKey(AWARENESS_RESULT_PACKAGE_KEY)) {
                            String clsName = bundle.getString(AWARENESS_RESULT_CLASS_KEY);
                            String pkgName = bundle.getString(AWARENESS_RESULT_PACKAGE_KEY);
                            // Bundle.getInt gives 0 when curTaskId is absent, in which case the
                            // window mode is looked up for task id 0.
                            int windowMode = ActivityManagerFwk.getWindowMode(bundle.
                                    getInt(AWARENESS_RESULT_TASK_ID_KEY));
                            // Runs on a binder thread over a copy taken under the listener lock.
                            // Only activityResumed is delivered from here.
                            List<ActivityStateListener> listeners;
                            synchronized (mActivityListeners) {
                                listeners = new ArrayList<>(mActivityListeners);
                            }
                            // Listeners run outside the lock, so one may register or unregister
                            // from inside its callback without blocking on this list.
                            listeners.forEach(listener -> listener.activityResumed(
                                    new ComponentName(pkgName, clsName), windowMode));
                        }
                    }
                }).build(context);
        // 注册请求结果回调
        request.setWorkingEventListener(new WorkingEventListener.Stub() {
            @Override
            public void onResult(WorkingEvent event) {
                MvLog.info(TAG, "onResult." + event.getKey());
                // Replies for other fence keys are ignored.
                if (event.getKey() == null || !event.getKey().equals(
                        VOICE_ACTIVITY_LIFECYCLE_CHANGE)) {
                    return;
                }
                // Only code 10000 counts as success; any other code changes neither the latch nor
                // the registered flag.
                if (event.getCode() == 10000) {
                    MvLog.info(TAG, "register awareness success.");
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                    isAwarenessRegistered = true;
                }
            }
        });
        AwarenessClient.getInstance(context).dispatchRequest(request);
    }

    /**
     * 读取当前页面信息
     *
     * @param contentSensorParams 请求参数
     * @return 当前界面信息
     */
    public static Optional<Bundle> syncFetchActivityInfo(
            ContentSensorParams contentSensorParams) {
        // Delegates unchanged and needs neither the singleton nor any registered listener.
        return ContentSensorFetcher.syncFetchVisibleInfo(contentSensorParams);
    }
}
