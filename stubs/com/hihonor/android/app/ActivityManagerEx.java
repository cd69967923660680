// Stand-in for the Honor system SDK class com.hihonor.android.app.ActivityManagerEx. Task queries go to
// Android's ActivityManager, and stopping a package kills its background processes (the force stop an app
// may ask for); the Honor-only services (activity notifiers, content-node requests, process priority) have
// no Android counterpart: notifiers are kept in a registry that nothing fires; a content-node request runs the
// requested callback on an activity of this process, as the content sensor service would in the app in front.
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityManagerEx {
    private static final String TAG = "ActivityManagerEx";

    private static final String KEY_WINDOW_MODE = "windowMode";

    private static final int HW_WINDOW_MODE_SMALL = 1;

    private static final int HW_WINDOW_MODE_SPLIT = 3;

    private static final Map<IHwActivityNotifierEx, String> NOTIFIERS = new ConcurrentHashMap<>();

    private ActivityManagerEx() {
    }

    private static ActivityManager activityManager() {
        Context context = ActivityThread.currentApplication();
        return context == null ? null : context.getSystemService(ActivityManager.class);
    }

    public static List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        ActivityManager am = activityManager();
        return am == null ? Collections.emptyList() : am.getRunningTasks(maxNum);
    }

    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        List<ActivityManager.RunningTaskInfo> visible = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo info : getTasks(Integer.MAX_VALUE)) {
            if (info.isVisible) {
                visible.add(info);
            }
        }
        return visible;
    }

    private static int windowingMode(ActivityManager.RunningTaskInfo info) {
        return info.configuration.windowConfiguration.getWindowingMode();
    }

    public static boolean isFreeFormVisible() {
        for (ActivityManager.RunningTaskInfo info : getVisibleTasks()) {
            if (windowingMode(info) == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
                return true;
            }
        }
        return false;
    }

    public static Bundle getMultiWindow(int taskId) {
        for (ActivityManager.RunningTaskInfo info : getTasks(Integer.MAX_VALUE)) {
            if (info.taskId != taskId) {
                continue;
            }
            int mode = windowingMode(info);
            if (mode == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_WINDOW_MODE, HW_WINDOW_MODE_SMALL);
                return bundle;
            }
            if (mode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_WINDOW_MODE, HW_WINDOW_MODE_SPLIT);
                return bundle;
            }
        }
        return null;
    }

    public static int getActivityWindowMode(Activity activity) {
        return activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    public static int getCurrentUser() {
        return UserHandle.myUserId();
    }

    public static void forceStopPackage(String packageName, int userId) throws android.os.RemoteException {
        Log.i(TAG, "forceStopPackage " + packageName + " user " + userId);
        ActivityManager am = activityManager();
        if (am != null) {
            am.killBackgroundProcesses(packageName);
        }
    }

    public static void setProcessForeground(IBinder token, int pid, boolean isForeground) throws RemoteException {
        Log.i(TAG, "setProcessForeground pid " + pid + " " + isForeground);
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        if (notifier != null && reason != null) {
            NOTIFIERS.put(notifier, reason);
        }
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        if (notifier != null) {
            NOTIFIERS.remove(notifier);
        }
    }

    /**
     * The content sensor service runs the requested callback class inside the app of the given activity, on its
     * main thread, with the activity and the request bundle. Here it can reach only the activities of this process:
     * a request for one that is not shown here gets no answer.
     */
    public static void requestContentNode(ComponentName componentName, Bundle bundle, int token) {
        Activity activity = findShownActivity(componentName);
        if (activity == null || bundle == null) {
            Log.i(TAG, "requestContentNode " + componentName + " token " + token + ": activity not shown here");
            return;
        }
        String className = bundle.getString("Escape_trunk_classname");
        String methodName = bundle.getString("Escape_trunk_method");
        activity.runOnUiThread(() -> {
            try {
                Object callback = Class.forName(className).getDeclaredConstructor().newInstance();
                callback.getClass().getMethod(methodName, Activity.class, Bundle.class)
                        .invoke(callback, activity, bundle);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "requestContentNode callback " + className + "." + methodName + " failed: " + e);
            }
        });
    }

    private static Activity findShownActivity(ComponentName componentName) {
        try {
            Object activityThread = ActivityThread.currentActivityThread();
            java.lang.reflect.Field field = ActivityThread.class.getDeclaredField("mActivities");
            field.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) field.get(activityThread);
            for (Object record : records.values()) {
                java.lang.reflect.Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Object candidate = activityField.get(record);
                if (candidate instanceof Activity && !((Activity) candidate).isFinishing()
                        && (componentName == null
                        || componentName.equals(((Activity) candidate).getComponentName()))) {
                    return (Activity) candidate;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "findShownActivity failed: " + e);
        }
        return null;
    }
}
