// Stand-in part shared by the stand-ins of the Honor apps (clock, settings, gallery) that serve their voice
// channel over com.hihonor.hivoice.ISettingsService: the callbacks registered with the channel, and the answer of
// each request sent to all of them. Each app's stand-in says how it answers a request.
package com.hihonor.hivoice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

/**
 * An app's voice channel: a request is an Intent, the app's answer (a Bundle) goes to every registered callback.
 */
public abstract class VoiceChannelService extends Service {
    private static final String TAG = "VoiceChannelService";

    private final RemoteCallbackList<ISettingsServiceCallback> callbacks = new RemoteCallbackList<>();

    private final ISettingsService.Stub binder = new ISettingsService.Stub() {
        @Override
        public void handleEvent(Intent intent) {
            Bundle answer = answer(intent);
            if (answer == null) {
                return;
            }
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onResult(answer);
                    } catch (RemoteException e) {
                        Log.e(TAG, "callback gone", e);
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }

        @Override
        public void registerCallback(ISettingsServiceCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(ISettingsServiceCallback callback) {
            callbacks.unregister(callback);
        }
    };

    /**
     * The app's answer to a request, or null when it sends none.
     *
     * @param request the request
     * @return the answer for the callbacks, or null
     */
    protected abstract Bundle answer(Intent request);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The binder itself, for a host that registers it without starting the service.
     *
     * @return the voice channel
     */
    public ISettingsService.Stub getBinder() {
        return binder;
    }
}
