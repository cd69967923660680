package com.hihonor.magicvoice.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.Shadows;

import java.util.Collections;

/**
 * The system's running-task list, which Robolectric does not keep: the activity resumed last is the top
 * of the running task, as ActivityManager reports it on a phone.
 */
public final class RecentTasks {
    private RecentTasks() {
    }

    public static void follow(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                task.baseActivity = activity.getComponentName();
                task.taskId = activity.getTaskId();
                Shadows.shadowOf(app.getSystemService(ActivityManager.class))
                        .setTasks(Collections.singletonList(task));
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
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
