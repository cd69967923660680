/*
 * Builds fences of the feedback type under a caller-given key and removes them by that key, both
 * through the base class dispatch methods with this object as the callback target. On each
 * triggered event it first runs the base logging, then asks the SPI loader for every
 * FenceTrigHandler and calls each one whose type list contains the event's type, so one event can
 * reach several handlers or none.
 */
package com.hihonor.magicvoice.phonebase.fence.regInfo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.fence.callback.FenceRegister;
import com.hihonor.magicvoice.phonebase.fence.callback.FenceTrigHandler;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;

/**
 * Registration of the feedback fence, dispatching its events to the matching handlers
 */
public class FeedbackFenceRegInfo extends BaseFenceRegInfo implements FenceRegister {
    private static final String TAG = "FeedbackFenceRegInfo";
    /**
     * Same value as FenceTrigHandler.TYPE_FEED_BACK.
     */
    private static final String FENCE_TYPE = "FeedbackFence";

    public FeedbackFenceRegInfo(Context baseContext) {
        super(baseContext);
    }

    @Override
    public boolean registerFence(String key, Bundle bundle) {
        MvLog.info(TAG, "FeedbackFenceRegInfo registerFence");
        // The key becomes the fence id that unRegisterFence later takes; the last two arguments
        // are passed as null.
        AwarenessFence awarenessfence = AwarenessFence.build(key, FENCE_TYPE, bundle, null, null);
        return dispatchRegisterRequest(this, awarenessfence);
    }

    @Override
    public boolean unRegisterFence(String key) {
        return dispatchUnregisterRequest(this, key);
    }

    @Override
    public void onEventCallback(FenceEvent fenceEvent) {
        // Base logging runs first, even for a null event.
        super.onEventCallback(fenceEvent);
        try {
            // Events without a type are dropped before any handler is looked up.
            if (fenceEvent == null || fenceEvent.getType() == null) {
                MvLog.info(TAG, "on fence call back but event is null");
                return;
            }
            Log.d(TAG, "onEventCallback event:" + fenceEvent.toString());
            // Handlers are looked up again on every event. They run while the listener's lock is
            // held, so a slow handler delays the next event.
            for (FenceTrigHandler ft : VoiceSpiServiceLoader.getInstance().getSpiServices(FenceTrigHandler.class)) {
                if (ft.getHandleFenceTypes().contains(fenceEvent.getType())) {
                    ft.handleFenceReceiver(fenceEvent);
                }
            }
        } catch (IllegalArgumentException exception) {
            MvLog.warn(TAG, "on fence call back event is error");
        }
    }
}
