/*
 * Builds add-fence and remove-fence requests, dispatches them through the awareness client and
 * receives every callback those requests produce. dispatchRegisterRequest attaches two listeners:
 * one for later fence events, which reach onEventCallback, and one for the request's outcome,
 * which reaches onResultCallback and then onRegisterFenceCallback. dispatchUnregisterRequest
 * attaches only an outcome listener, which reaches onResultCallback and then
 * onUnregisterFenceCallback. Every callback here only logs; subclasses override onEventCallback to
 * act on events.
 */
package com.hihonor.magicvoice.phonebase.fence.regInfo;

import android.content.Context;

import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.fence.callback.EventListenerBuilder;

/**
 * 围栏注册基类
 */
public class BaseFenceRegInfo implements EventListenerBuilder.NewFenceEventListener.EventCallback,
        EventListenerBuilder.NewWorkingEventListener.ResultCallback,
        EventListenerBuilder.RegisterFenceEventListener.RegisterFenceCallback,
        EventListenerBuilder.UnregisterFenceEventListener.UnregisterFenceCallback {
    private static final String TAG = "BaseFenceRegInfo";
    /**
     * Requests and the client are both built from its application context, so this must not be
     * null.
     */
    final Context mContext;

    public BaseFenceRegInfo(Context context) {
        mContext = context;
    }

    @Override
    public void onResultCallback(WorkingEvent workingEvent) {
        StringBuilder resultCallbackText = new StringBuilder();
        resultCallbackText.delete(0, resultCallbackText.length());
        resultCallbackText.append("Fence Type").append(":").append(workingEvent.getKey()).append(" ");
        MvLog.info(TAG, "onResultCallback:" + resultCallbackText);
    }

    @Override
    public void onRegisterFenceCallback(WorkingEvent workingEvent) {
        // Only a code of 10000 is logged as success; every other code is logged as failure, both
        // at debug level.
        if (workingEvent.getCode() == 10000) {
            MvLog.debug(TAG, "Fence Register Success!");
        } else {
            MvLog.debug(TAG, "Fence Register Fail!");
        }
        MvLog.info(TAG, "addFence, WorkingEvent: key = " + workingEvent.getKey()
                + ", result = " + workingEvent.getCode());
    }

    @Override
    public void onUnregisterFenceCallback(WorkingEvent workingEvent) {
        // Same rule as registration: only 10000 counts as success.
        if (workingEvent.getCode() == 10000) {
            MvLog.debug(TAG, "Fence Unregister Success!");
        } else {
            MvLog.debug(TAG, "Fence Unregister Fail!");
        }
    }

    @Override
    public void onEventCallback(FenceEvent fenceEvent) {
        StringBuilder eventCallbackText = new StringBuilder();
        long currentTime = System.currentTimeMillis();
        eventCallbackText.delete(0, eventCallbackText.length());
        eventCallbackText.append("current time:").append(" ")
                .append(currentTime).append(" ")
                .append("Fence Type").append(":")
                .append(fenceEvent == null ? null : fenceEvent.getKey()).append("\n");
        MvLog.info(TAG, "BaseFenceRegInfo onEventCallback:" + eventCallbackText);
    }

    /**
     * dispatchRegisterRequest
     *
     * @param baseFenceRegInfo 接收回调的注册信息
     * @param fence 待注册的围栏
     * @return 请求是否下发成功
     */
    public boolean dispatchRegisterRequest(BaseFenceRegInfo baseFenceRegInfo, AwarenessFence fence) {
        // Callbacks go to the baseFenceRegInfo argument, which need not be this object, while the
        // context comes from this one. The return value only says whether the request was handed
        // off; whether the fence was added arrives later through onRegisterFenceCallback.
        AwarenessRequest registerFenceRequest = AwarenessRequest.Builder.addFence(
                        fence, EventListenerBuilder.NewFenceEventListener.createListener(baseFenceRegInfo))
                .build(mContext.getApplicationContext());
        registerFenceRequest.setWorkingEventListener(
                EventListenerBuilder.RegisterFenceEventListener.createListener(baseFenceRegInfo));
        return AwarenessClient.getInstance(mContext.getApplicationContext()).dispatchRequest(registerFenceRequest);
    }

    /**
     * dispatchUnregisterRequest
     *
     * @param baseFenceRegInfo 接收回调的注册信息
     * @param fenceId 围栏标识
     * @return 请求是否下发成功
     */
    public boolean dispatchUnregisterRequest(BaseFenceRegInfo baseFenceRegInfo, String fenceId) {
        // Removal needs only the fence id, and no fence event listener is attached.
        AwarenessRequest unregisterFenceRequest = AwarenessRequest.Builder.rmvFence(fenceId)
                .build(mContext.getApplicationContext());
        unregisterFenceRequest.setWorkingEventListener(
                EventListenerBuilder.UnregisterFenceEventListener.createListener(baseFenceRegInfo));
        return AwarenessClient.getInstance(mContext.getApplicationContext()).dispatchRequest(unregisterFenceRequest);
    }
}
