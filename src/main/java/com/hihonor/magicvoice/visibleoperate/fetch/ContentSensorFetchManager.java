/*
 * Fans foreground-activity changes out to registered listeners and requests visible-content
 * snapshots. The first register subscribes an awareness fence for activity enter events; each
 * event builds a ComponentName, looks up the task's window mode, calls activityResumed on every
 * listener, then posts a VISIBLE_GENERATE_CONTEXT message. Removing the last listener through
 * unregister drops the fence again. syncFetchVisibleInfo is separate from this flow and
 * synchronously asks the content sensor for a component's view data, naming ContentSensorCallback
 * as the callback class.
 */
package com.hihonor.magicvoice.visibleoperate.fetch;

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
import com.hihonor.magicvoice.phonebase.contentsensor.ActivityStateListener;
import com.hihonor.magicvoice.phonebase.contentsensor.ContentSensorFetcher;
import com.hihonor.magicvoice.phonebase.contentsensor.ContentSensorParams;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Content sensor fetch manager.
 */
public class ContentSensorFetchManager {
    /**
     * Log tag
     */
    private static final String TAG = "ContentSensorFetchManager";

    /**
     * Request class name for method.
     */
    private static final String REQUEST_CLASS = "com.hihonor.magicvoice.visibleoperate.fetch.ContentSensorCallback";

    /**
     * Method name.
     */
    private static final String REQUEST_METHOD = "contentSensorCallback";

    /**
     * 订阅awareness前后台切换的event属性.
     */
    private static final String FENCE_ACTIVITY_LIFECYCLE_CHANGE = "visibleoperate.fence.activitychange";

    /**
     * Starting capacity of the listener list; ArrayList grows past it as more listeners register.
     */
    private static final int INITIAL_CAPACITY = 1;

    /**
     * Manager
     */
    private static volatile ContentSensorFetchManager contentSensorFetchManager;

    /**
     * activity listeners.
     */
    private final List<ActivityStateListener> activityListeners = new ArrayList<>(INITIAL_CAPACITY);

    /**
     * private constructor.
     */
    private ContentSensorFetchManager() {
        MvLog.info(TAG, "create ContentSensorFetchManager Instance");
    }

    /**
     * get instance.
     *
     * @return instance
     */
    public static ContentSensorFetchManager getInstance() {
        // Double-checked locking: the unsynchronised check keeps later calls lock-free, the second
        // check inside the lock stops two threads that both saw null from each creating an
        // instance, and the field's volatile modifier makes the fully constructed object visible
        // to other threads.
        if (contentSensorFetchManager == null) {
            synchronized (ContentSensorFetchManager.class) {
                if (contentSensorFetchManager == null) {
                    contentSensorFetchManager = new ContentSensorFetchManager();
                }
            }
        }
        return contentSensorFetchManager;
    }

    /**
     * register activity listener.
     */
    public void register(ActivityStateListener activityStateListener) {
        // Subscription is attempted only while the list is empty, and it happens before the add,
        // under the same lock that unregister uses, so subscribe and remove-fence calls cannot
        // interleave. If the attempt returns early because the context is null, the listener is
        // still added and later registrations do not retry until the list empties again.
        synchronized (activityListeners) {
            // 首个监听注册时订阅感知应用切换
            if (activityListeners.size() == 0) {
                registerActivityChange();
            }
            // Duplicates are ignored, so a listener receives each event once and a single
            // unregister removes it.
            if (!activityListeners.contains(activityStateListener)) {
                activityListeners.add(activityStateListener);
            }
        }
    }

    /**
     * 订阅感知应用前后台切换
     */
    private void registerActivityChange() {
        Context applicationContext = IAssistantConfig.getInstance().getAppContext();
        if (applicationContext == null) {
            MvLog.error(TAG, "context is null!");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", "enter");
        bundle.putString("objectType", "activity");
        // The fence key is the same constant that unregister passes to rmvFence, so changing it
        // here must be matched there.
        AwarenessFence fence =
            AwarenessFence.build(ContentSensorFetchManager.FENCE_ACTIVITY_LIFECYCLE_CHANGE,
                    "AppLifeCycleFence",
                    bundle, null, null);
        AwarenessRequest awarenessRequest = AwarenessRequest.Builder.addFence(fence,
                new FenceEventListener.Stub() {
                    @Override
                    public void onEvent(FenceEvent fenceEvent) {
                        MvLog.info(TAG, "onEvent");
                        Bundle fenceEventExtras = fenceEvent.getExtras();
                        // Events missing either key are dropped entirely: no listener is called
                        // and no message is posted.
                        if (fenceEventExtras.containsKey("class")
                                && fenceEventExtras.containsKey("package")) {
                            String className = fenceEventExtras.getString("class");
                            String packageName = fenceEventExtras.getString("package");
                            // Bundle.getInt yields 0 when curTaskId is absent.
                            int curTaskId = fenceEventExtras.getInt("curTaskId");
                            int taskWindowMode = ActivityManagerFwk.getWindowMode(curTaskId);
                            List<ActivityStateListener> listeners;
                            synchronized (activityListeners) {
                                // Listeners are called on a copy taken under the lock, so they run
                                // without holding it, and a register or unregister during the loop
                                // cannot disturb the iteration.
                                listeners = new ArrayList<>(activityListeners);
                            }
                            listeners.forEach(activityStateListener -> {
                                activityStateListener.activityResumed(
                                        new ComponentName(packageName, className), taskWindowMode);
                            });
                            MvLog.info(TAG, "new activity to get new word");
                            // Posted only after every listener has handled the resume, with the
                            // current time in milliseconds as the message payload.
                            VaMessageBus.postMessage(
                                    VaUnitName.PHONE_ACTION,
                                    new VaMessage(VaEvent.VISIBLE_GENERATE_CONTEXT,
                                            String.valueOf(System.currentTimeMillis())));
                        }
                    }
                }
        ).build(applicationContext);
        awarenessRequest.setWorkingEventListener(new WorkingEventListener.Stub() {
            @Override
            public void onResult(WorkingEvent workingEvent) {
                MvLog.info(TAG, "onResult." + workingEvent.getKey());
            }
        });
        AwarenessClient.getInstance(applicationContext).dispatchRequest(awarenessRequest);
    }

    /**
     * unregister activity listener.
     */
    public void unregister(ActivityStateListener activityStateListener) {
        synchronized (activityListeners) {
            // Unregistering from an empty list does nothing, so the fence is never removed twice.
            if (activityListeners.isEmpty()) {
                MvLog.warn(TAG, "unregister mActivityListeners is empty,return");
                return;
            }
            // Removing a listener that was never added leaves the list unchanged; the fence is
            // removed only when this call leaves the list empty.
            activityListeners.remove(activityStateListener);
            if (activityListeners.isEmpty()) {
                Context applicationContext = IAssistantConfig.getInstance().getAppContext();
                if (applicationContext == null) {
                    MvLog.error(TAG, "context is null!");
                    return;
                }
                AwarenessRequest awarenessRequest = AwarenessRequest.Builder
                        .rmvFence(ContentSensorFetchManager.FENCE_ACTIVITY_LIFECYCLE_CHANGE).build(applicationContext);
                AwarenessClient.getInstance(applicationContext).dispatchRequest(awarenessRequest);
            }
        }
    }

    /**
     * fetch content info.
     *
     * @param callbackAppName callbackAppName
     * @param componentName componentName
     * @return Optional content info
     */
    public Optional<Bundle> syncFetchVisibleInfo(String callbackAppName, ComponentName componentName) {
        // The request names ContentSensorCallback and its method as the callback target, passes
        // callbackAppName and componentName through unchanged, and returns whatever the
        // synchronous fetch returns.
        Bundle bundleInfo = new Bundle();
        bundleInfo.putString("cmdType", "3");
        ContentSensorParams build = new ContentSensorParams.Builder()
                .setComponentName(componentName)
                .setCallbackAppName(callbackAppName)
                .setCallbackClassName(REQUEST_CLASS)
                .setCallbackMethodName(REQUEST_METHOD)
                .setExtraBundleData(bundleInfo)
                .setToken(0)
                .build();
        return ContentSensorFetcher.syncFetchVisibleInfo(build);
    }
}
