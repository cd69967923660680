/*
 * Exposes the wakeup-event AIDL interface, through which clients register and remove event
 * listeners with the EventNotificationMgr singleton. One stub is built in the constructor and is
 * returned by every permitted getInterface call. The stub holds the processor only weakly and
 * takes its Context from it, so once the processor has been collected, listener calls are ignored.
 * Where IaUtils.isEmuiEleven() is true, the caller's package must hold the USE_WAKEUP permission
 * before it gets the binder.
 */
package com.hihonor.wakeup.service.binder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.wakeup.IWakeupEventInterface;
import com.hihonor.magicvoice.wakeup.IWakeupEventListener;
import com.hihonor.magicvoice.wakeup.eventnotification.EventNotificationMgr;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.wakeup.service.processor.HonorWakeupProcessor;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 唤醒事件状态监听服务提供接口
 */
public class WakeupEventBinder implements WakeupBinder {
    private static final String TAG = "WakeupEventBinder";

    private IWakeupEventInterface wakeupEventInterface;

    public WakeupEventBinder(HonorWakeupProcessor processor) {
        wakeupEventInterface = new WakeupEventImpl(processor);
    }

    @Override
    public IBinder getInterface(Context context) {
        // A caller without the permission gets a null binder instead of the stub.
        if (!hasPermission(context)) {
            return null;
        }
        return wakeupEventInterface.asBinder();
    }

    private static class WakeupEventImpl extends IWakeupEventInterface.Stub {
        private WeakReference<HonorWakeupProcessor> ref;

        WakeupEventImpl(HonorWakeupProcessor processor) {
            this.ref = new WeakReference<>(processor);
        }

        @Override
        public void initWakeupEventListener(String clientId, Intent resultIntent,
            IWakeupEventListener listener, IBinder token) {
            Logger.info(TAG, "init event client " + clientId);
            // When the processor is gone, no client is created and the caller sees no error.
            Optional.ofNullable(ref.get())
                .ifPresent(
                    processor -> {
                        EventNotificationMgr eventNotificationMgr = EventNotificationMgr.getInstance();
                        eventNotificationMgr.createClient(processor.getContext(), clientId,
                            resultIntent, listener, token);
                    }
                );
        }

        @Override
        public void recycle(String clientId, String token) {
            Logger.info(TAG, "recycle event client " + clientId);
            // Removes the client that initWakeupEventListener registered under this clientId.
            Optional.ofNullable(ref.get())
                .ifPresent(
                    processor -> {
                        EventNotificationMgr eventNotificationMgr = EventNotificationMgr.getInstance();
                        eventNotificationMgr.destroyClient(processor.getContext(), clientId);
                    }
                );
        }
    }

    private boolean hasPermission(Context context) {
        if (IaUtils.isEmuiEleven()) {
            // Binder.getCallingUid() names the client only while an incoming binder call is being
            // handled; outside one, it returns this process's own uid.
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            int result = context.getPackageManager().checkPermission(
                "com.hihonor.magicvoice.wakeup.permission.USE_WAKEUP", packageName);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Logger.error(TAG, "no permission, packageName: " + packageName);
                return false;
            }
        }
        // Where the version check is false, every caller gets the binder.
        return true;
    }
}
