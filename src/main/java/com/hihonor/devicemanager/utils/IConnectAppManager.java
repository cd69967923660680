/*
 * Keeps one process-wide instance that registers a receiver for package-replaced broadcasts and
 * forwards a matching replacement to a callback. The watched package is chosen once in the
 * constructor through IConnectBindUtils and stored in the static pkgName, which the receiver reads
 * on every broadcast.
 */
package com.hihonor.devicemanager.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * IConnectAppManager 监听包替换广播，收到后通知回调
 */
public class IConnectAppManager {
    /**
     * 南向版本包替换通知回调
     */
    public interface iConnectReplacedCallback {

        /**
         * 南向版本包替换处理函数
         */
        void appReplaces();

    }

    /**
     * TAG
     */
    public static final String TAG = "MagicLink";

    /**
     * 单例
     */
    private static volatile IConnectAppManager instance = null;

    /**
     * 智慧连接的包名
     */
    public static String pkgName;

    /**
     * 南向替换通知回调
     */
    private iConnectReplacedCallback replacedCallback = null;

    private IConnectAppManager(Context context, int targetVersion) {
        // 注册PACKAGE_REPLACED广播
        pkgName = IConnectBindUtils.getPackageName(context, ((targetVersion >> 4) & 0x0F) == 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                // Only replacement of the package named by pkgName fires the callback.
                String replacedPkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && pkgName != null && pkgName.equals(replacedPkg)) {
                    if (replacedCallback != null) {
                        // 进入处理
                        replacedCallback.appReplaces();
                    }
                }
            }
        };
        // The receiver is registered on the application context, so it does not depend on the
        // lifetime of the passed context.
        Intent result = context.getApplicationContext().registerReceiver(receiver, filter);
        // 注册失败处理
        if (result == null) {
            DMLog.i(TAG, "register Nearby install receiver failed");
        }
    }

    /**
     * 单例化
     *
     * @return 单例
     */
    public static IConnectAppManager getInstance(Context context, int targetVersion) {
        // Only the first call's context and targetVersion are used. Later calls return the
        // existing instance and ignore both arguments.
        if (instance == null) {
            synchronized (IConnectAppManager.class) {
                if (instance == null) {
                    instance = new IConnectAppManager(context, targetVersion);
                }
            }
        }
        return instance;
    }

    /**
     * 设置回调接口
     *
     * @param replacedCallback 回调
     */
    public void setReplacedCallback(iConnectReplacedCallback replacedCallback) {
        // The callback can be set or replaced after construction, and broadcasts that arrive while
        // it is null are dropped.
        this.replacedCallback = replacedCallback;
    }
}
