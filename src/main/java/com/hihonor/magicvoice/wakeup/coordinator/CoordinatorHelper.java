/*
 * Coordinates a detected wakeup with other devices through WakeupCoordinator, and keeps an
 * awareness fence registered alongside it. The shared INSTANCE is set up by create, which builds
 * the coordinator and dispatches a request that adds the unlock fence. startWakeupCoordination
 * then dispatches that request again and tells the listener it has started. It then starts the
 * coordinator with parameters derived from the wakeup info string and passes the coordinator's
 * verdict to the listener. destroy clears the coordinator, so start and the notify calls fall back
 * to their no-coordinator paths.
 */
package com.hihonor.magicvoice.wakeup.coordinator;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.FenceEventListener;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.magicvoice.wakeup.util.DeviceUtil;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupInfoParser;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.wakeup.coordination.WakeupCoordinator;
import com.hihonor.wakeup.coordination.entity.BasicDeviceParameter;
import com.hihonor.wakeup.coordination.entity.SceneInfo;

import java.util.Optional;

public class CoordinatorHelper {
    private static final String TAG = "CoordinatorHelper";
    public static final CoordinatorHelper INSTANCE = new CoordinatorHelper();
    private AwarenessFence fence;
    /**
     * Cached value that getParameter sends as the in-service flag. It changes only when
     * setScreenOn is called, so it can lag behind the real screen state.
     */
    private boolean isScreenOn = false;
    private Context mContext;
    /**
     * Holds the add-fence request built by create, which startWakeupCoordination dispatches again.
     * destroy replaces it with the removal request.
     */
    private AwarenessRequest request;
    /**
     * Null until create receives a non-null context, and null again after destroy. start and the
     * notify methods check it before use.
     */
    private WakeupCoordinator wakeupCoordinator;

    /**
     * onStart fires just before the coordinator starts. onResult comes from the coordinator's
     * callback, or at once with true and -1 when there is no coordinator.
     */
    public interface ResultListener {
        void onResult(boolean isCorrectWakeupClient, long wakeupId);

        void onStart();
    }

    private CoordinatorHelper() {
    }

    public void create(Context context) {
        Logger.info(TAG, "initialWakeupCoordinationRes");
        // With a null context nothing is set, so the helper carries on without a coordinator or
        // fence request.
        if (context != null) {
            this.mContext = context;
            this.wakeupCoordinator = new WakeupCoordinator(context);
            Bundle requestSceneBundle = new Bundle();
            requestSceneBundle.putString("action", "unLock");
            this.fence = AwarenessFence.build("unLockFence", "DeviceStatusFence", requestSceneBundle, null, null);
            this.request = AwarenessRequest.Builder.addFence(this.fence, new FenceEventListener.Stub() {
                @Override
                public void onEvent(FenceEvent event) throws RemoteException {
                    Logger.info(CoordinatorHelper.TAG, "触发围栏成功 " + event.toString());
                }
            }).build(context);
            this.request.setWorkingEventListener(new WorkingEventListener.Stub() {
                @Override
                public void onResult(WorkingEvent event) throws RemoteException {
                    // Result code 10000 is logged with the first message, and any other code with
                    // the second.
                    if (event.getCode() == 10000) {
                        Logger.info(CoordinatorHelper.TAG, "注册围栏成功");
                    } else {
                        Logger.info(CoordinatorHelper.TAG, "注册围栏失败");
                    }
                }
            });
            AwarenessClient.getInstance(context).dispatchRequest(this.request);
        }
    }

    /**
     * Releases the coordinator first, so later notify calls do nothing. Then, if create got a
     * context, it dispatches removal of the unlock fence through the application context.
     */
    public void destroy() {
        Logger.info(TAG, "destroy");
        if (this.wakeupCoordinator != null) {
            this.wakeupCoordinator.release();
            this.wakeupCoordinator = null;
        }
        if (this.mContext == null) {
            return;
        }
        this.request = AwarenessRequest.Builder.rmvFence("unLockFence").build(this.mContext.getApplicationContext());
        this.request.setWorkingEventListener(new WorkingEventListener.Stub() {
            @Override
            public void onResult(WorkingEvent event) throws RemoteException {
                if (event.getCode() == 10000) {
                    Logger.info(CoordinatorHelper.TAG, "注销围栏成功");
                } else {
                    Logger.info(CoordinatorHelper.TAG, "注销围栏失败");
                }
            }
        });
        AwarenessClient.getInstance(this.mContext.getApplicationContext()).dispatchRequest(this.request);
    }

    private void reConnectAwareness(Context context, AwarenessRequest request) {
        AwarenessClient.getInstance(context).dispatchRequest(request);
    }

    public void notifyOnWakeupDetected(Context context) {
        // The context only gates the call. The coordinator receives the device type from
        // CoordinatorUtil, and nothing happens when no coordinator exists.
        if (context != null) {
            Optional.ofNullable(this.wakeupCoordinator)
                    .ifPresent(coordinator -> coordinator.notifyOnWakeupDetected(CoordinatorUtil.getDeviceType()));
        }
    }

    public void notifyOnWakeupFailed(Context context) {
        if (context != null) {
            Optional.ofNullable(this.wakeupCoordinator)
                    .ifPresent(coordinator -> coordinator.notifyOnWakeupFailed(CoordinatorUtil.getDeviceType()));
        }
    }

    public void setScreenOn(Context context) {
        this.isScreenOn = CoordinatorUtil.isScreenOn(context);
        Logger.info(TAG, "isScreenOn: " + this.isScreenOn);
    }

    public boolean isScreenOn() {
        return this.isScreenOn;
    }

    public void startWakeupCoordination(Context context, int wakeEventType, String wakeupInfo, ResultListener listener) {
        // A missing argument is only logged. The listener is never called in this case, so callers
        // get no callback.
        if (context == null || wakeupInfo == null || listener == null) {
            Logger.error(TAG, "null param");
        } else if (this.wakeupCoordinator == null) {
            // With no coordinator, this device is reported at once as the correct wakeup client,
            // with -1 as the wakeup id and no onStart call.
            listener.onResult(true, -1L);
        } else {
            Logger.info(TAG, "startWakeupCoordination begin");
            // Dispatches the stored fence request before each coordination run, so the fence
            // registered by create is sent again.
            reConnectAwareness(context, this.request);
            listener.onStart();
            this.wakeupCoordinator.start(context, (isCorrectWakeupClient, runInfo, deviceCount, list, wakeupId) -> {
                // Of the coordinator's callback values, only the verdict and the wakeup id reach
                // the listener. The run info and device count are just logged.
                Logger.info(TAG, "wakeup coordination onResult: " + isCorrectWakeupClient + " " + runInfo + ", deviceCount: " + deviceCount + ", wakeupId: " + wakeupId);
                listener.onResult(isCorrectWakeupClient, wakeupId);
            }, new SceneInfo(getParameter(context, wakeEventType, wakeupInfo)));
            Logger.info(TAG, "startWakeupCoordination end");
        }
    }

    private BasicDeviceParameter getParameter(Context context, int wakeEventType, String wakeupInfo) {
        WakeupInfoParser parser = new WakeupInfoParser(wakeupInfo);
        // The energy and score are cast to int, which drops any fraction. On Kirin 980 devices a
        // different score getter supplies the confidence.
        int voiceEnergy = (int) parser.getEnergy();
        int voiceConfidence = (int) (DeviceUtil.isKirin980() ? parser.getVprScore980() : parser.getVprScore());
        BasicDeviceParameter basicDeviceParameter = new BasicDeviceParameter();
        // Energy level buckets: 55 and above gives 2, 50 to 54 gives 1, and below 50 gives 0. For
        // example, an energy of 52 fails the 55 check, then passes the 50 check and yields 1.
        int i = 2;
        if (voiceEnergy < 55) {
            i = voiceEnergy >= 50 ? 1 : 0;
        }
        basicDeviceParameter.setVoiceEnergyLevel(i);
        basicDeviceParameter.setVoiceAbsoluteEnergy(voiceEnergy);
        basicDeviceParameter.setVoiceConfidence(voiceConfidence);
        // Only wake event type 5 sets the earphone flag. Every other type clears it.
        basicDeviceParameter.setBoneVoicePrintEarphone(wakeEventType == 5);
        basicDeviceParameter.setLastUseTimeFromNow(WakeupSettings.getLastUseTime());
        basicDeviceParameter.setDeviceType(CoordinatorUtil.getDeviceType());
        basicDeviceParameter.setForeground(CoordinatorUtil.isAppForeground(context) ? 1 : 0);
        // The larger of the two stored times is sent as the lower-priority value.
        basicDeviceParameter.setLowerPriority(Math.max(WakeupSettings.getReduceCoordinatePriorityTime(), WakeupSettings.getSwitchCoordinateDeviceTime()));
        basicDeviceParameter.setLightScreenManually(getLightScreenManually());
        basicDeviceParameter.setInService(this.isScreenOn ? 1 : 0);
        return basicDeviceParameter;
    }

    /**
     * Always returns 0. On tablets it logs a warning first.
     */
    private int getLightScreenManually() {
        if (DeviceUtil.isTablet()) {
            Logger.warn(TAG, "tablet not support this rule");
        }
        return 0;
    }
}
