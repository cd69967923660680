/*
 * Binds, queries, runs and releases atomic services (app clips) through AppClipManager, keeping
 * one MagicVoiceAppClipConnection per caller-chosen id in a concurrent map. A caller queries infos
 * by domain, binds one under an id, then executes it with a Bundle; execution returns an empty
 * Optional unless that id's connection holds a proxy. Binding blocks on a latch that the
 * connection releases when the service connects, giving up after five seconds. A second map holds
 * per-id result listeners, and onRecycle unbinds every connection and clears both maps.
 */
package com.hihonor.magicvoice.phonebase.atomicservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArraySet;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.AppClipIntent;
import com.hihonor.android.appclip.AppClipManager;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.Singletons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Atomic service manager class
 *
 */

public class AtomicServiceManager implements Singletons.IRecyclableSingleton {

    private static final String TAG = "AtomicServiceManager";

    /**
     * Milliseconds bindAppClip waits for the connect callback before treating the bind as failed.
     */
    private static final int COUNTDOWN_TIME = 5000;

    // 存储原子服务id及对应实例
    private Map<String, MagicVoiceAppClipConnection> appClipConnectionMap = new ConcurrentHashMap<>(2);

    // 存储原子服务id及对应PerformResultCallback实例
    private Map<String, OnPerformResultCallBackListener> onPerformResultCallBackListenerMap =
            new ConcurrentHashMap<>(2);

    private AtomicServiceManager() {}

    /**
     * Get instance of AtomicServiceManager.
     *
     * @return atomic service manager instance
     */
    public static AtomicServiceManager getInstance() {
        MvLog.debug(TAG, "===getInstance===");
        return Singletons.of(AtomicServiceManager.class);
    }

    /**
     * Returns null when no listener was stored for the id; a null id throws NullPointerException
     * from ConcurrentHashMap.
     */
    public OnPerformResultCallBackListener getOnPerformResultCallBackListener(String appClipId) {
        return onPerformResultCallBackListenerMap.get(appClipId);
    }

    public void setOnPerformResultCallBackListener(String appClipId, OnPerformResultCallBackListener listener) {
        // ConcurrentHashMap rejects null keys and values, so a null id or listener throws
        // NullPointerException; a later listener for the same id replaces the earlier one.
        onPerformResultCallBackListenerMap.put(appClipId, listener);
    }

    /**
     * bind atomic service
     *
     * @param appClipId atomic service id
     * @param appClipInfo atomic service
     * @param listener   atomic service bind callback
     * @return AtomicServiceBindStatus
     */
    public int bindAppClip(String appClipId, AppClipInfo appClipInfo,
                           AtomicServiceStatusListener listener) {
        // The listener is attached only when the result is 1, which covers both a fresh bind and
        // an existing one, so an already-bound connection also gets its listener replaced.
        int connectFlag = bindAppClip(appClipId, appClipInfo);
        MagicVoiceAppClipConnection appClipConnection = appClipConnectionMap.get(appClipId);
        if (connectFlag == 1 && appClipConnection != null) {
            appClipConnection.setAtomicServiceStatusListener(listener);
        }
        return connectFlag;
    }

    /**
     * bind atomic service
     *
     * @param appClipId atomic service id
     * @param appClipInfo applicationInfo
     * @return AtomicServiceBindStatus
     */
    public int bindAppClip(String appClipId, AppClipInfo appClipInfo) {
        MvLog.info(TAG, "bindAppClip");
        if (appClipInfo == null) {
            MvLog.warn(TAG, "appClipInfo is null!");
            return AtomicServiceConstants.ATOMIC_SERVICE_NO_BIND;
        }
        // The map lock serializes binds, so a second bind for the same id waits, then sees the
        // first one as already bound; the lock stays held for the whole wait of up to five
        // seconds.
        synchronized (appClipConnectionMap) {
            if (serviceHasBind(appClipId)) {
                MvLog.info(TAG, "atomicService is already bind!");
                return AtomicServiceConstants.ATOMIC_SERVICE_ALREADY_BIND;
            }
            CountDownLatch countDownLatch = new CountDownLatch(1);
            MvLog.info(TAG, "init AppClipConnection");
            MagicVoiceAppClipConnection appClipConnection =
                    new MagicVoiceAppClipConnection(IAssistantConfig.getInstance().getAppContext(), countDownLatch);
            // Stored before binding so that unbindAppClip can find and release it on timeout; the
            // map key is the caller's appClipId, while the intent uses appClipInfo.appClipId.
            appClipConnectionMap.put(appClipId, appClipConnection);

            AppClipIntent appClipIntent = new AppClipIntent();
            appClipIntent.setAppClipId(appClipInfo.appClipId);
            // The connection's onAppClipConnected counts the latch down; a null proxy there never
            // does, so this bind waits the full timeout.
            AppClipManager.bindAppClip(appClipIntent, appClipConnection, 0);
            try {
                // false means 5000 ms passed without a connect: the connection is unbound, its map
                // entry removed, and -1 returned.
                if (!countDownLatch.await(COUNTDOWN_TIME, TimeUnit.MILLISECONDS)) {
                    MvLog.warn(TAG, "countDownLatch over time!");
                    unbindAppClip(appClipId);
                    return AtomicServiceConstants.ATOMIC_SERVICE_NO_BIND;
                }
            } catch (InterruptedException e) {
                // An interrupt falls through to return the connection's current flag, -1 unless
                // the connect already happened, and the entry stays in the map.
                MvLog.error(TAG, "bindAppClip fail!");
            }
            return appClipConnection.getConnectFlag();
        }
    }

    /**
     * unbind atomic service
     *
     * @param appClipId atomic service id
     */
    public void unbindAppClip(String appClipId) {
        // Unknown ids are ignored; a null id makes containsKey throw NullPointerException.
        if (!appClipConnectionMap.containsKey(appClipId)) {
            return;
        }
        MagicVoiceAppClipConnection appClipConnection = appClipConnectionMap.get(appClipId);
        if (appClipConnection != null) {
            MvLog.info(TAG, "unbindAppClip");
            unbindAppClip(appClipConnection);
            appClipConnectionMap.remove(appClipId);
        }
    }

    private void unbindAppClip(MagicVoiceAppClipConnection appClipConnection) {
        if (appClipConnection != null) {
            AppClipManager.unbindAppClip(appClipConnection);
        }
    }

    @Override
    public void onRecycle() {
        resetAtomicService();
    }

    /**
     * reset atomic service
     */
    private void resetAtomicService() {
        // Unbinds each connection and removes it through the iterator, which ConcurrentHashMap
        // allows during iteration; the clear calls then drop anything added meanwhile.
        Iterator<Map.Entry<String, MagicVoiceAppClipConnection>> iterator = appClipConnectionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            unbindAppClip(iterator.next().getValue());
            iterator.remove();
        }
        appClipConnectionMap.clear();
        onPerformResultCallBackListenerMap.clear();
    }

    /**
     * query atomic service
     *
     * @param identityDomain the domain of atomic service
     * @return List<AppClipInfo> find atomic service list
     */
    public List<AppClipInfo> queryAppClip(String identityDomain) {
        MvLog.info(TAG, "queryAppClip");
        if (identityDomain == null) {
            MvLog.warn(TAG, "actionUuid is null!");
            return new ArrayList<>();
        }
        MvLog.debug(TAG, "actionIntent：" + identityDomain);
        AppClipIntent intent = new AppClipIntent(identityDomain);
        Set<Integer> set = new ArraySet<>();
        // Restricts the query to app clip type 1; the list from AppClipManager is returned
        // unchanged.
        set.add(1);
        intent.setAppClipTypes(set);
        return AppClipManager.queryAppClipInfos(intent, 0);
    }

    /**
     * execute app clip
     *
     * @param appClipId    app clip id
     * @param bundle       perform app clip parameters
     * @param resultsCallback perform app clip result
     * @return AtomicServicePerformResult
     */
    public Optional<PerformResult> executeAppClip(String appClipId, Bundle bundle, PerformResultCallback resultsCallback) {
        MvLog.info(TAG, "executeAppClip");
        // Any null argument gives an empty Optional, as does an id with no connection or a
        // connection whose proxy is not yet set or was cleared by a disconnect.
        if (appClipId == null || bundle == null || resultsCallback == null) {
            MvLog.warn(TAG, "bundle or performResultCallback is null!");
            return Optional.empty();
        }
        if (!appClipConnectionMap.containsKey(appClipId)) {
            return Optional.empty();
        }
        MagicVoiceAppClipConnection appClipConnection = appClipConnectionMap.get(appClipId);
        if (appClipConnection == null || appClipConnection.getAppClip() == null) {
            MvLog.warn(TAG, "mAppClipConnection or mAppClipConnection.getAppClip() is null!");
            return Optional.empty();
        }
        MvLog.info(TAG, "perform atomic!");
        PerformResult performResult =
                appClipConnection.getAppClip().perform(bundle, 1, resultsCallback);
        // A null result from perform becomes an empty Optional, so callers cannot tell it apart
        // from the checks above failing.
        if (performResult == null) {
            return Optional.empty();
        }
        return Optional.of(performResult);
    }

    /**
     * serviceHasBind
     *
     * @param appClipId app clip id
     * @return boolean
     */
    public boolean serviceHasBind(String appClipId) {
        MvLog.info(TAG, "serviceHasBind");
        boolean serviceHasBind = false;
        // Null or empty ids report false before the map lookup, which would throw on a null key.
        if (TextUtils.isEmpty(appClipId)) {
            MvLog.warn(TAG, "serviceId is null, serviceHasBind = " + serviceHasBind);
            return serviceHasBind;
        }
        MagicVoiceAppClipConnection appClipConnection = appClipConnectionMap.get(appClipId);
        // Bound means a stored connection whose flag is 1, so an entry whose service disconnected
        // or never connected reports false.
        if (appClipConnection != null && appClipConnection.getConnectFlag() == 1) {
            serviceHasBind = true;
        }
        return serviceHasBind;
    }

    /**
     * Stored per id in onPerformResultCallBackListenerMap; this class only stores and returns it
     * and never invokes it.
     */
    public interface OnPerformResultCallBackListener {
        void onResultChanged(PerformResult performResult);
    }
}
