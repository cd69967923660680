package com.hihonor.magicvoice.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The system's running-task list, which Robolectric does not keep: the activity resumed last is the top
 * of the running task, as ActivityManager reports it on a phone; when no activity of the app is in front
 * (before the first one and after the one in front stopped) the home screen is. Each activity coming to the
 * front is also one of the system's usage events (UsageStatsManager), as the system records it. The media app that
 * plays -Dplaying (the video app) has been in use, so the system's usage stats of the day hold it.
 */
public final class RecentTasks {
    /** the phone's home screen (the launcher app's home activity) */
    public static final ComponentName HOME = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.Launcher");

    private static final int HOME_TASK_ID = 1;

    private RecentTasks() {
    }

    /**
     * The phone's home screen is installed and in front.
     */
    public static void home(Application app) {
        installHome(app);
        front(app, HOME, HOME_TASK_ID);
    }

    public static void follow(Application app) {
        home(app);
        String playing = System.getProperty("playing", "");
        if (!playing.isEmpty() && !playing.startsWith("${")) {
            // the video app plays -Dplaying
            mediaInUse(app, com.hihonor.magicvoice.phone.PhoneSoundApp.PACKAGE);
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private Activity inFront;

            @Override
            public void onActivityResumed(Activity activity) {
                inFront = activity;
                front(app, activity.getComponentName(), activity.getTaskId());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == inFront) {
                    inFront = null;
                    front(app, HOME, HOME_TASK_ID);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The usage stats of the day (Android answers INTERVAL_BEST from them; the shadow answers the interval it was
     * given) hold the app that plays media, used until now.
     */
    public static void mediaInUse(Application app, String packageName) {
        long now = System.currentTimeMillis();
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(now - TimeUnit.DAYS.toMillis(1)).setLastTimeStamp(now)
                .setLastTimeUsed(now).setLastTimeVisible(now).setTotalTimeInForeground(TimeUnit.MINUTES.toMillis(30))
                .build();
        ShadowUsageStatsManager usage = Shadows.shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    private static void front(Application app, ComponentName activity, int taskId) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        task.baseActivity = activity;
        task.taskId = taskId;
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Shadows.shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(activity.getPackageName())
                        .setClass(activity.getClassName()).setTimeStamp(System.currentTimeMillis())
                        .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
    }

    private static void installHome(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = HOME.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HOME.getPackageName();
        info.applicationInfo.enabled = true;
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(HOME);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(HOME, home);
    }
}
