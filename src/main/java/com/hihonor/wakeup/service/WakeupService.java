/*
 * Android service that hosts the wakeup processors and exposes them to clients. onCreate sets up
 * the switch manager, the PC-mode receiver, three processors in a fixed order and the coordinator
 * helper, and onDestroy tears them down. onStartCommand offers each start intent to the processors
 * in that order until one claims it. onBind returns a binder whose getInterface asks the
 * processors, in the same order, for the interface of a requested type. The processors list is
 * shared with that binder and is locked in onDestroy and getInterface.
 */
package com.hihonor.wakeup.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.magicvoice.wakeup.IWakeupInterfacePool;
import com.hihonor.magicvoice.wakeup.coordinator.CoordinatorHelper;
import com.hihonor.magicvoice.wakeup.receiver.PcModeReceiver;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.processor.BaseProcessor;
import com.hihonor.wakeup.service.processor.BoneVoicePrintProcessor;
import com.hihonor.wakeup.service.processor.FreeWakeupProcessor;
import com.hihonor.wakeup.service.processor.HonorWakeupProcessor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class WakeupService extends Service {
    private static final String TAG = "WakeupService";
    private static final String WAKEUP_VERSION = "20231202105V1";
    /**
     * Only sizes the list's initial capacity; it matches the three processors added in onCreate.
     */
    private static final int DEFAULT_PROCESSOR_NUM = 3;
    private IWakeupInterfacePool interfacePool;
    private List<BaseProcessor> processors = new ArrayList<>(DEFAULT_PROCESSOR_NUM);

    public WakeupService() {
        // No-op
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate begin");
        WakeupUtils.setProcessForeground(true);
        super.onCreate();
        SwitchManager.getInstance().create(true);
        PcModeReceiver.getInstance().registerReceiver(getApplicationContext());

        // Order matters: it decides which processor gets first claim on a start intent and whose
        // interface wins when several answer the same type.
        processors.add(new HonorWakeupProcessor());
        processors.add(new BoneVoicePrintProcessor());
        processors.add(new FreeWakeupProcessor());
        for (BaseProcessor processor : processors) {
            processor.create(getApplicationContext());
        }
        CoordinatorHelper.INSTANCE.create(getApplicationContext());
        Logger.info(TAG, "onCreate end");
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy begin");
        super.onDestroy();
        WakeupUtils.setProcessForeground(false);
        // Holds the same lock as getInterface, so a binder lookup cannot walk the list while
        // processors are destroyed and removed.
        synchronized (processors) {
            for (BaseProcessor processor : processors) {
                processor.destroy();
            }
            processors.clear();
        }
        CoordinatorHelper.INSTANCE.destroy();
        PcModeReceiver.getInstance().unregisterReceiver(getApplicationContext());
        SwitchManager.getInstance().destroy();
        Logger.info(TAG, "onDestroy end");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        // Created on the first bind and reused afterwards, so every client gets the same binder.
        if (interfacePool == null) {
            interfacePool = new WakeupInterfacePoolImpl(this);
        }

        return interfacePool.asBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand() called. Ver:" + WAKEUP_VERSION);

        // the first processor that handles the intent stops the dispatch
        for (BaseProcessor processor : processors) {
            if (processor.onDetected(intent)) {
                break;
            }
        }
        // The system does not recreate the service on its own after killing it unless start
        // intents are still pending.
        return START_NOT_STICKY;
    }

    private static class WakeupInterfacePoolImpl extends IWakeupInterfacePool.Stub {
        /**
         * Weak so that a binder still held by clients does not keep a destroyed service alive;
         * once it is collected, getInterface returns null.
         */
        private WeakReference<WakeupService> mRef;

        WakeupInterfacePoolImpl(WakeupService service) {
            mRef = new WeakReference<>(service);
        }

        @Override
        public IBinder getInterface(int type) {
            Logger.info(TAG, "getInterface " + type);
            // The first non-null interface from the processors, in list order, is returned; null
            // if the service is gone or no processor knows the type.
            return Optional.ofNullable(mRef.get())
                    .map(service -> {
                        synchronized (service.processors) {
                            for (BaseProcessor processor : service.processors) {
                                IBinder pool = processor.getInterface(type);
                                if (pool != null) {
                                    return pool;
                                }
                            }
                        }
                        return null;
                    })
                    .orElse(null);
        }
    }
}
