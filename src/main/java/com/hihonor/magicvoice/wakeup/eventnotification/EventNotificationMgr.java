/*
 * Keeps at most one EventClient for the whole process and routes registration, removal and wakeup
 * notifications to it. Every read or write of that client happens inside the lock. A client's
 * death recipient re-enters through destroyClient using its own id.
 */
package com.hihonor.magicvoice.wakeup.eventnotification;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.magicvoice.wakeup.IWakeupEventListener;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.Optional;

public class EventNotificationMgr {
    private static final String TAG = "EventNotificationMgr";

    private final Object lock = new Object();

    private EventClient eventClient;

    private EventNotificationMgr() {
    }

    public static EventNotificationMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void createClient(Context context, String clientId, Intent intentParam,
        IWakeupEventListener wakeupEventListener, IBinder binder) {
        Logger.info(TAG, "createClient " + clientId + ", listener: " + wakeupEventListener
            + ", binder: " + binder);
        synchronized (lock) {
            if (eventClient != null) {
                // A different id preempts the current client: that client is told with
                // ERROR_WAKEUP_SERVICE_PREEMPTED and destroyed before the new one is built. The
                // same id keeps the existing client, and the new listener, Intent and binder are
                // ignored without any callback.
                if (!TextUtils.equals(eventClient.getClientId(), clientId)) {
                    eventClient.notifyOnPreemption();
                    eventClient.destroy(context);
                    eventClient = null;
                } else {
                    Logger.warn(TAG, "duplicate client");
                }
            }
            if (eventClient == null) {
                eventClient = new EventClient(clientId);
                // Destroying the client also removes the death link that create makes even on
                // rejection.
                if (!eventClient.create(context, intentParam, wakeupEventListener, binder)) {
                    // A rejected client is not kept, so a retry with the same id is created anew.
                    eventClient.destroy(context);
                    eventClient = null;
                }
            }
        }
    }

    public void destroyClient(Context context, String clientId) {
        Logger.warn(TAG, "destroyClient " + clientId);
        synchronized (lock) {
            // An empty id matches whatever client is registered; a non-matching id, such as a late
            // death notice from a preempted client, leaves the current one alone.
            if (eventClient != null
                && (TextUtils.isEmpty(clientId) || TextUtils.equals(eventClient.getClientId(),
                clientId))) {
                eventClient.destroy(context);
                eventClient = null;
            }
        }
    }

    public boolean hasAliveClient(Context context) {
        synchronized (lock) {
            return Optional.ofNullable(eventClient)
                .map(client -> client.isAlive(context))
                .orElse(false);
        }
    }

    /**
     * Returns true once an alive client is handed the event, even if the client skips the callback
     * for a hot word or the remote call fails; returns false when there is no client or it is
     * dead.
     */
    public boolean tryNotifyOnWakeup(Context context, boolean wakeupResult, String hotWord,
        String wakeWord) {
        synchronized (lock) {
            return Optional.ofNullable(eventClient)
                .map(client -> {
                    if (client.isAlive(context)) {
                        client.notifyOnWakeup(wakeupResult, hotWord, wakeWord);
                        return true;
                    }
                    return false;
                })
                .orElse(false);
        }
    }

    public boolean isVprClosed(Context context) {
        synchronized (lock) {
            return Optional.ofNullable(eventClient)
                .map(client -> {
                    if (client.isAlive(context)) {
                        return client.isVprClosed();
                    }
                    return false;
                })
                .orElse(false);
        }
    }

    /**
     * The instance is created on the first getInstance call through class initialisation, which
     * the JVM makes thread-safe.
     */
    private static class SingletonHolder {
        private static final EventNotificationMgr INSTANCE = new EventNotificationMgr();
    }
}
