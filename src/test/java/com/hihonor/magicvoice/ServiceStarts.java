package com.hihonor.magicvoice;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * The start runner's shadow of the app's Instrumentation: Robolectric lists a bound intent among the started
 * services; this keeps the intents the app started (startService, startForegroundService), so the runner starts
 * only those as Android does, and a bind to a service the runner runs gets that service's binder. It also keeps the
 * activity that asked for each activity started for a result (Robolectric lists them as the whole app's), so the
 * result goes to that activity as Android's does.
 */
@Implements(Instrumentation.class)
public class ServiceStarts extends ShadowInstrumentation {
    private static final List<Intent> STARTED = new ArrayList<>();

    /** The binders of the app's services the runner runs. */
    static final Map<ComponentName, IBinder> RUNNING = new ConcurrentHashMap<>();

    /** The activity that asked, by the intent it started for a result. */
    static final Map<Intent, Activity> ASKED_BY = new ConcurrentHashMap<>();

    /** Whether the app started this intent (once per start); a listed intent it did not start was a bind. */
    static boolean started(Intent intent) {
        synchronized (STARTED) {
            for (int i = 0; i < STARTED.size(); i++) {
                if (STARTED.get(i) == intent) {
                    STARTED.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        if (requestCode >= 0 && target != null) {
            ASKED_BY.put(intent, target);
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    protected ComponentName startService(Intent intent) {
        synchronized (STARTED) {
            STARTED.add(intent);
        }
        return super.startService(intent);
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        toRunning(intent);
        return super.bindService(intent, flags, executor, connection);
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        toRunning(intent);
        return super.bindService(intent, connection, flags);
    }

    private static void toRunning(Intent intent) {
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (resolved == null) {
            return;
        }
        ComponentName component = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        IBinder binder = RUNNING.get(component);
        if (binder != null) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        }
    }
}
