package com.hihonor.magicvoice.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's system manager (com.hihonor.systemmanager): asked to remove an app
 * (hihonor.intent.action.hsm_remove_pkg with its package as pkg_name, by a holder of its ACCESS_INTERFACE
 * permission), it closes the app as the system does: the app's pages leave the screen, its task leaves the
 * running-task list and its process is killed (gone from the running processes).
 */
public final class PhoneSystemManager {
    public static final String ACTION_REMOVE_PKG = "hihonor.intent.action.hsm_remove_pkg";

    public static final String PERMISSION = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";

    private static final String TAG = "SystemManager";

    /** The open pages of the phone's other apps. */
    private static final Set<Activity> PAGES = Collections.newSetFromMap(new WeakHashMap<>());

    /** The apps closed, oldest first. */
    private static final List<String> CLOSED = new CopyOnWriteArrayList<>();

    private PhoneSystemManager() {
    }

    public static void install(Application app) {
        PAGES.clear();
        CLOSED.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!app.getPackageName().equals(activity.getComponentName().getPackageName())) {
                    PAGES.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PAGES.remove(activity);
            }
        });
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = intent.getStringExtra("pkg_name");
                if (packageName != null && !packageName.equals(app.getPackageName())) {
                    close(app, packageName);
                }
            }
        }, new IntentFilter(ACTION_REMOVE_PKG), PERMISSION, null);
    }

    /** The apps the system manager closed, oldest first. */
    public static List<String> closed() {
        return new ArrayList<>(CLOSED);
    }

    private static void close(Application app, String packageName) {
        for (Activity page : new ArrayList<>(PAGES)) {
            if (packageName.equals(page.getComponentName().getPackageName())) {
                page.finish();
            }
        }
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.topActivity == null || !packageName.equals(task.topActivity.getPackageName())) {
                tasks.add(task);
            }
        }
        Shadows.shadowOf(activityManager).setTasks(tasks);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : running == null
                ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : running) {
            if (!packageName.equals(process.processName)) {
                processes.add(process);
            }
        }
        Shadows.shadowOf(activityManager).setProcesses(processes);
        CLOSED.add(packageName);
        Log.i(TAG, "removed " + packageName);
    }
}
