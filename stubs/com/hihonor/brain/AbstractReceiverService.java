/*
 * Stand-in for the receiver-service base class of the device's "brain" fence service SDK
 * (com.hihonor.brain), which no registry serves. The brain app binds the service and delivers each
 * fence notification as a map; here a start intent carrying the map's entries as extras does the
 * same, so the notification reaches onNotify.
 */
package com.hihonor.brain;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractReceiverService extends Service {
    private final IBinder binder = new Binder();

    /**
     * One fence notification.
     *
     * @param map the notification's entries, e.g. "content" with the fence name
     */
    public abstract void onNotify(Map map);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, Object> map = new HashMap<>();
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
            onNotify(map);
        }
        return START_NOT_STICKY;
    }
}
