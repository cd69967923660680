// Stand-in for the context-awareness service app (package com.hihonor.awareness, bound with action
// com.hihonor.awareness.connect), which is another app. It keeps the fences apps register, answers each
// register/unregister with a WorkingEvent (code 10000), and fires the two fences it can watch on stock Android:
// "DeviceStatusFence" on unlock (ACTION_USER_PRESENT) and "AppLifeCycleFence" when another activity comes to
// the foreground (polled from UsageStatsManager: the activity resumed last, the one in front).
package com.hihonor.awareness.service;

import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.FenceEventListener;
import com.hihonor.awareness.client.serviceInterface.IAwarenessService;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AwarenessService extends Service {
    public static final int CODE_SUCCESS = 10000;

    public static final int CODE_FAILED = 10001;

    public static final int CODE_FIRED = 0;

    private static final String TAG = "AwarenessStandIn";

    private static final String APP_LIFE_CYCLE = "AppLifeCycleFence";

    private static final String DEVICE_STATUS = "DeviceStatusFence";

    private static final long POLL_MS = 1000L;

    private final Map<String, Registration> fences = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long lastPoll;

    private String lastActivity = "";

    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fire(DEVICE_STATUS, new Bundle());
        }
    };

    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            pollForeground();
            if (hasFence(APP_LIFE_CYCLE)) {
                handler.postDelayed(this, POLL_MS);
            }
        }
    };

    private final IAwarenessService.Stub binder = new IAwarenessService.Stub() {
        @Override
        public void accept(AwarenessRequest request) {
            handleRequest(request);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lastPoll = System.currentTimeMillis();
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(unlockReceiver);
        handler.removeCallbacks(poller);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void handleRequest(AwarenessRequest request) {
        if (request == null) {
            return;
        }
        String type = request.getMessageType();
        Bundle args = request.getArgs();
        args.setClassLoader(AwarenessFence.class.getClassLoader());
        String fenceId = args.getString(AwarenessRequest.Field.FENCE_ID);
        int code = CODE_SUCCESS;
        if (AwarenessRequest.MessageType.UNREGISTER_FENCE.equals(type)) {
            fences.remove(fenceId);
        } else if (type != null && type.startsWith("register_fence")) {
            AwarenessFence fence = args.getParcelable(AwarenessRequest.Field.AWARENESS_FENCE);
            if (fence == null || fenceId == null) {
                code = CODE_FAILED;
            } else {
                Registration registration = new Registration(fence,
                        FenceEventListener.Stub.asInterface(args.getBinder(AwarenessRequest.Field.ON_ENVELOPE_RECEIVER)),
                        args.getParcelable(AwarenessRequest.Field.PENDING_OPERATION));
                fences.put(fenceId, registration);
                if (APP_LIFE_CYCLE.equals(fence.getType())) {
                    handler.removeCallbacks(poller);
                    handler.postDelayed(poller, POLL_MS);
                }
            }
        }
        WorkingEventListener listener = request.getWorkingEventListener();
        if (listener != null && fenceId != null) {
            try {
                listener.onResult(new WorkingEvent(fenceId, code));
            } catch (RemoteException e) {
                Log.w(TAG, "working event not delivered");
            }
        }
    }

    private boolean hasFence(String type) {
        for (Registration registration : fences.values()) {
            if (type.equals(registration.fence.getType())) {
                return true;
            }
        }
        return false;
    }

    private void pollForeground() {
        UsageStatsManager usage = getSystemService(UsageStatsManager.class);
        if (usage == null) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usage.queryEvents(lastPoll, now);
        lastPoll = now;
        // the page in front is the one resumed last; those resumed and left since the last poll are not in front
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        String className = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                packageName = event.getPackageName();
                className = event.getClassName();
            }
        }
        String activity = packageName + "/" + className;
        if (packageName == null || activity.equals(lastActivity)) {
            return;
        }
        lastActivity = activity;
        Bundle extras = new Bundle();
        extras.putString("package", packageName);
        extras.putString("class", className);
        extras.putInt("curTaskId", 0);
        fire(APP_LIFE_CYCLE, extras);
    }

    private void fire(String type, Bundle extras) {
        for (Map.Entry<String, Registration> entry : fences.entrySet()) {
            Registration registration = entry.getValue();
            if (!type.equals(registration.fence.getType())) {
                continue;
            }
            FenceEvent event = new FenceEvent(entry.getKey(), type, CODE_FIRED, extras);
            try {
                if (registration.listener != null) {
                    registration.listener.onEvent(event);
                } else if (registration.operation instanceof PendingIntent) {
                    ((PendingIntent) registration.operation).send(this, 0, new Intent().putExtras(extras));
                } else if (registration.operation instanceof Intent) {
                    sendBroadcast(new Intent((Intent) registration.operation).putExtras(extras));
                }
            } catch (RemoteException | PendingIntent.CanceledException e) {
                Log.w(TAG, "fence event not delivered: " + entry.getKey());
            }
        }
    }

    private static final class Registration {
        final AwarenessFence fence;

        final FenceEventListener listener;

        final Parcelable operation;

        Registration(AwarenessFence fence, FenceEventListener listener, Parcelable operation) {
            this.fence = fence;
            this.listener = listener;
            this.operation = operation;
        }
    }
}
