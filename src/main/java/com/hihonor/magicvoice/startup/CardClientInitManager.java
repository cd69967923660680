/*
 * Keeps a recyclable singleton list of UI callbacks and starts the JS card client on a pool
 * thread, running those callbacks after the engine reports success. onInit creates the list, and
 * registerCallback adds to it. initCardClient skips initialization when CardClient already returns
 * a client; then it only reloads app version codes when cloud dialog pieces are supported.
 * Otherwise it gives the shared list to a MyClientInitCallback, which on success installs an
 * engine status listener, turns on avoid-top-theme, reloads version codes and invokes each
 * registered callback. onRecycle clears and nulls the list, so registerCallback needs onInit to
 * have run first.
 */
package com.hihonor.magicvoice.startup;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.util.RpkConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.hapjs.card.api.EngineStatusListener;
import org.hapjs.card.api.ICardClient;
import org.hapjs.card.api.IClientInitCallback;
import org.hapjs.card.sdk.CardClient;

public class CardClientInitManager implements Singletons.IRecyclableSingleton {
    private static final String TAG = "CardClientInitManager";

    /**
     * 此变量用于存储UI侧实现的回调，但得考虑线程安全性
     */
    private List<InitCardCallback> initCardCallback;

    /**
     * 获取单例
     *
     * @return CardClientInitManager实例
     */
    public static CardClientInitManager getInstance() {
        return Singletons.of(CardClientInitManager.class);
    }

    @Override
    public void onInit() {
        // Copy-on-write lets registration on one thread and iteration in the success callback on
        // another run together without ConcurrentModificationException; each loop walks a
        // snapshot.
        initCardCallback = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onRecycle() {
        initCardCallback.clear();
        // After this, registerCallback throws NullPointerException until onInit runs again.
        initCardCallback = null;
    }

    @Override
    public boolean canRecycle(String name) {
        return Singletons.IRecyclableSingleton.super.canRecycle(name);
    }

    /**
     * 注册自有的回调，添加到回调列表
     *
     * @param callback 具体回调
     */
    public void registerCallback(InitCardCallback callback) {
        // Duplicates are not filtered, so a callback registered twice runs twice per successful
        // init.
        initCardCallback.add(callback);
    }

    /**
     * 在子线程初始化jsCard
     * 若engine已经准备好，则不再重复初始化
     * 若engine未加载，则JsCard调用initCardClient接口加载，用户回调执行用户的逻辑
     */
    public void initCardClient() {
        // Runs on the shared pool under the name "initJsCardClient", so the caller returns before
        // the engine is checked or loaded.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            // 检查engine是否已经准备好
            ICardClient cardClient = CardClient.getCardClient();
            // An existing client means the engine is ready; registered callbacks are not run on
            // this path.
            if (cardClient != null) {
                MvLog.info(TAG, "already initCardClient");
                if (SmartMediaUtil.isCloudSupportDialogPieces()) {
                    Singletons.of(RpkConfig.class).loadAppsVersionCode();
                }
                return;
            }
            MvLog.info(TAG, "start initCardClient");

            // jsCard初始化回调
            IClientInitCallback clientInitCallback = new MyClientInitCallback();
            // 将回调内的初始化回调传给回调实例
            ((MyClientInitCallback) clientInitCallback).setInitCardCallbacks(initCardCallback);
            // The callback holds the same list object, not a copy, so callbacks registered after
            // this call but before success still run.
            CardClient.initCardClient(IAssistantConfig.getInstance().getAppContext(), clientInitCallback);
        }, "initJsCardClient");
    }

    /**
     * jsCard初始化的初始化回调
     */
    private static class MyClientInitCallback implements IClientInitCallback {
        /**
         * 此变量用于存储UI侧实现的回调，但得考虑线程安全性
         */
        private List<InitCardCallback> initCardCallbacks;

        public void setInitCardCallbacks(List<InitCardCallback> initCardCallbacks) {
            this.initCardCallbacks = initCardCallbacks;
        }

        @Override
        public void onInitSuccess(ICardClient client) {
            MvLog.info(TAG, "initCardClient onInitSuccess");
            // The upgrade listener is installed before user callbacks run, on every successful
            // init.
            CardClient.setEngineStatusListener(new MyEngineStatusListener());
            // A null client skips only the theme setting; version codes and callbacks are still
            // handled.
            if (client != null) {
                boolean isAvoidTopThemeSuccess = client.setAvoidTopTheme(true);
                MvLog.info(TAG, "isAvoidTopThemeSuccess is %s", isAvoidTopThemeSuccess);
            }
            if (SmartMediaUtil.isCloudSupportDialogPieces()) {
                Singletons.of(RpkConfig.class).loadAppsVersionCode();
            }
            // 执行回调
            if (initCardCallbacks != null) {
                for (InitCardCallback initCallback : initCardCallbacks) {
                    initCallback.onCallback();
                }
            }
        }

        @Override
        public void onInitFail() {
            // Failure is only logged; registered callbacks never run and nothing retries here.
            MvLog.info(TAG, "initCardClient onInitFail");
        }
    }

    private static class MyEngineStatusListener implements EngineStatusListener {
        @Override
        public void onEngineUpgraded() {
            MvLog.info(TAG, "onEngineUpgraded");
            // Without a float window view, an engine upgrade is only logged.
            if (FloatWindowManager.getInstance().getFloatWindowView() != null) {
                FloatWindowManager.getInstance().getFloatWindowView().notifyRecoverJsCard();
            }
        }
    }

    /**
     * UI侧实现具体的回调，toolkit设置回调的跳板
     */
    public interface InitCardCallback {
        /**
         * Invoked on the thread that delivers onInitSuccess, once per successful initialization.
         */
        void onCallback();
    }
}
