/*
 * Process-wide singleton behind IAppUpdateManager that hands all provider work to one AppUpdater.
 * checkAppUpdate queries for an update and, if one is needed, starts UpdateDialogActivity. That
 * dialog later calls startAppUpdateAndInstall to run the download and install.
 */
package com.hihonor.magicvoice.update;

import android.content.Context;

import java.util.Optional;

/**
 * APP更新管理器：检查应用升级、下载升级包并自动安装
 */
public final class AppUpdateManager implements IAppUpdateManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AppUpdateManager appUpdateManager;

    private final Context appContext;
    private final AppUpdater appUpdater;

    private AppUpdateManager(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds on to a
        // caller's Activity.
        this.appContext = context.getApplicationContext();
        this.appUpdater = new AppUpdater(appContext);
    }

    /**
     * 获取APP应用升级管理器
     *
     * @param context 上下文
     * @return 升级管理器实例
     */
    public static IAppUpdateManager getInstance(Context context) {
        // The context argument matters only on the first call; later calls return the existing
        // instance and ignore it.
        if (appUpdateManager == null) {
            synchronized (AppUpdateManager.class) {
                if (appUpdateManager == null) {
                    appUpdateManager = new AppUpdateManager(context.getApplicationContext());
                }
            }
        }
        return appUpdateManager;
    }

    /**
     * 检查升级，如果需要升级，则弹出对话框让用户确认
     * 用户点击确认后就下载升级包，并自动升级。
     */
    @Override
    public synchronized void checkAppUpdate() {
        // Runs the blocking provider query on the calling thread. synchronized serializes calls,
        // so two checks never query at the same time.
        this.queryAppUpdateInfo().ifPresent(appUpdateInfo -> {
            if (appUpdateInfo.isNeedUpdate()) {
                UpdateDialogActivity.showUpdateDialog(appContext, appUpdateInfo);
            }
        });
    }

    /**
     * 立即下载升级包，并安装、升级应用
     */
    @Override
    public void startAppUpdateAndInstall(AppUpdateInfo appUpdateInfo) {
        // A null info, or one that needs no update, is ignored silently.
        if (appUpdateInfo != null && appUpdateInfo.isNeedUpdate()) {
            appUpdater.startAppUpdateAndInstall(appContext.getPackageName(),
                appUpdateInfo.getVersionCode(), appUpdateInfo.getVersionName());
        }
    }

    private Optional<AppUpdateInfo> queryAppUpdateInfo() {
        return appUpdater.queryAppUpdateInfo(appContext.getPackageName());
    }
}
