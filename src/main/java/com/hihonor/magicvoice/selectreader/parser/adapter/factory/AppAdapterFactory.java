/*
 * Picks an AppAdapter from the package of the top activity of the first task returned by
 * ActivityManagerFwk.getTasks(1). It also owns one static EnhanceHandler that adapters post
 * delayed work to. init replaces any existing handler, clearing and quitting the old one first.
 * closeFactory clears, quits and nulls it, so getAdapterHandler returns null before init and after
 * close. create returns a present Optional on every path, holding either a WeChatAdapter or an
 * UnknownAppAdapter.
 */
package com.hihonor.magicvoice.selectreader.parser.adapter.factory;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.fwk.android.app.ActivityManagerFwk;
import com.hihonor.magicvoice.selectreader.parser.adapter.AppAdapter;
import com.hihonor.magicvoice.selectreader.parser.adapter.UnknownAppAdapter;
import com.hihonor.magicvoice.selectreader.parser.adapter.WeChatAdapter;

import java.util.List;
import java.util.Optional;

/**
 * app adapter factory.
 */
public class AppAdapterFactory {
    /**
     * Compared by exact equality with the top activity's package name.
     */
    private static final String WECHAT_PKG = "com.tencent.mm";
    private static final String TAG = "AppAdapterFactory";
    /**
     * Shared static state: written only by init and closeFactory, and read by getAdapterHandler.
     */
    private static EnhanceHandler sAdapterHandler;

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private AppAdapterFactory() {}

    /**
     * pre init adapter factory.
     */
    public static void init() {
        // Clearing and quitting the previous handler before replacing it keeps a second init call
        // from leaving the earlier handler alive alongside the new one.
        if (sAdapterHandler != null) {
            sAdapterHandler.removeCallbacksAndMessages();
            sAdapterHandler.quit();
        }
        sAdapterHandler = EnhanceHandler.createThreadHandler(TAG);
    }

    /**
     * create app adapter.
     *
     * @return AppAdapter instance
     */
    public static Optional<AppAdapter> create() {
        // Returns "" when no task is available or when the task has no top activity.
        String pkg = getTopAppPackageName();
        MvLog.debug(TAG, "getTopAppPackageName = " + pkg);
        // WeChat gets its own adapter; any other package, and an empty one, meaning the top task
        // could not be read, gets the unknown-app adapter.
        if (!StringUtils.isEmpty(pkg)) {
            if (WECHAT_PKG.equals(pkg)) {
                return Optional.of(new WeChatAdapter());
            } else {
                return Optional.of(new UnknownAppAdapter());
            }
        } else {
            return Optional.of(new UnknownAppAdapter());
        }
    }

    /**
     * close adapter factory.
     */
    public static void closeFactory() {
        // The null check makes closeFactory a no-op before init or on a repeated call.
        if (sAdapterHandler != null) {
            sAdapterHandler.removeCallbacksAndMessages();
            sAdapterHandler.quit();
            sAdapterHandler = null;
        }
    }

    /**
     * get adapter handler to manager task.
     *
     * @return if null ,not support
     */
    public static EnhanceHandler getAdapterHandler() {
        return sAdapterHandler;
    }

    /**
     * Returns "" rather than null for every failure path, so create only needs an emptiness check.
     */
    private static String getTopAppPackageName() {
        String pkg = "";
        Optional<ActivityManager.RunningTaskInfo> runningTaskInfo = getCurrentForegroundTask();

        if (runningTaskInfo.isPresent()) {
            ComponentName componentName = runningTaskInfo.get().topActivity;
            pkg = componentName != null ? componentName.getPackageName() : "";
        } else {
            MvLog.error(TAG, "runningTaskInfo is null.");
        }
        return pkg;
    }

    private static Optional<ActivityManager.RunningTaskInfo> getCurrentForegroundTask() {
        // Requests at most one task and treats entry 0 as the foreground one. A null or empty
        // list, or a null first element through ofNullable, gives an empty Optional.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ActivityManagerFwk.getTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return Optional.ofNullable(runningTaskInfos.get(0));
        } else {
            return Optional.empty();
        }
    }
}
