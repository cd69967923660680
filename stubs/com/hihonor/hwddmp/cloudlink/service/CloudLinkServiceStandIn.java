/*
 * Stand-in for the cloud link service of the hwddmp host (action
 * com.hihonor.hwddmp.cloudlink.CloudLinkService), which keeps one MQTT-style link to the cloud
 * for all modules of the device. Here the link ends in an in-memory broker: a module connects
 * with a server URI and secret, subscribes to topic filters (MQTT '+' and '#' wildcards) and
 * publishes; a published message reaches every connected module whose filter matches it. Calls
 * of a module that is not connected fail with NOT_CONNECTED; a connect without URI or secret
 * fails with BAD_PARAMETER.
 */
package com.hihonor.hwddmp.cloudlink.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.hihonor.hwddmp.cloudlink.ActionCallback;
import com.hihonor.hwddmp.cloudlink.CloudLinkCallback;
import com.hihonor.hwddmp.cloudlink.ICloudLinkService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class CloudLinkServiceStandIn extends Service {
    public static final String ACTION = "com.hihonor.hwddmp.cloudlink.CloudLinkService";

    public static final int NOT_CONNECTED = 1;

    public static final int BAD_PARAMETER = 2;

    private final Map<String, CloudLinkCallback> modules = new ConcurrentHashMap<>();

    private final Set<String> connected = new CopyOnWriteArraySet<>();

    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    private volatile String serverUri;

    private volatile String devSecret;

    private final ICloudLinkService.Stub binder = new ICloudLinkService.Stub() {
        @Override
        public void addCallback(String moduleName, CloudLinkCallback callback) {
            modules.put(moduleName, callback);
        }

        @Override
        public void removeModule(String moduleName) {
            modules.remove(moduleName);
            connected.remove(moduleName);
            subscriptions.remove(moduleName);
        }

        @Override
        public void connect(String moduleName, String uri, String secretKey, ActionCallback callback)
                throws RemoteException {
            if (uri == null || uri.isEmpty() || secretKey == null || secretKey.isEmpty()) {
                callback.onActionFailure("server uri or secret missing", BAD_PARAMETER);
                return;
            }
            serverUri = uri;
            devSecret = secretKey;
            connected.add(moduleName);
            callback.onActionSuccess();
            CloudLinkCallback module = modules.get(moduleName);
            if (module != null) {
                module.connectComplete(true);
            }
        }

        @Override
        public String getLocalDevId() {
            return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        public void disconnect(String moduleName, ActionCallback callback) throws RemoteException {
            if (!connected.remove(moduleName)) {
                callback.onActionFailure("not connected", NOT_CONNECTED);
                return;
            }
            subscriptions.remove(moduleName);
            callback.onActionSuccess();
        }

        @Override
        public boolean isConnected() {
            return !connected.isEmpty();
        }

        @Override
        public void publish(String topic, byte[] payload, int qos, ActionCallback callback) throws RemoteException {
            if (connected.isEmpty()) {
                callback.onActionFailure("not connected", NOT_CONNECTED);
                return;
            }
            for (Map.Entry<String, Set<String>> entry : subscriptions.entrySet()) {
                CloudLinkCallback module = modules.get(entry.getKey());
                if (module == null || !connected.contains(entry.getKey())) {
                    continue;
                }
                for (String filter : entry.getValue()) {
                    if (matches(filter, topic)) {
                        module.messageArrived(topic, payload);
                        break;
                    }
                }
            }
            callback.onActionSuccess();
        }

        @Override
        public void subscribe(String moduleName, String topicFilter, int qos, ActionCallback callback)
                throws RemoteException {
            subscribeArray(moduleName, new String[] {topicFilter}, new int[] {qos}, callback);
        }

        @Override
        public void subscribeArray(String moduleName, String[] topicFilters, int[] qos, ActionCallback callback)
                throws RemoteException {
            if (!connected.contains(moduleName)) {
                callback.onActionFailure("not connected", NOT_CONNECTED);
                return;
            }
            Set<String> filters = subscriptions.computeIfAbsent(moduleName, key -> new CopyOnWriteArraySet<>());
            for (String filter : topicFilters) {
                filters.add(filter);
            }
            callback.onActionSuccess();
        }

        @Override
        public void unsubscribe(String moduleName, String topicFilter, ActionCallback callback) throws RemoteException {
            unsubscribeArray(moduleName, new String[] {topicFilter}, callback);
        }

        @Override
        public void unsubscribeArray(String moduleName, String[] topicFilters, ActionCallback callback)
                throws RemoteException {
            Set<String> filters = subscriptions.get(moduleName);
            if (filters != null) {
                for (String filter : topicFilters) {
                    filters.remove(filter);
                }
            }
            callback.onActionSuccess();
        }

        @Override
        public void setDevSecret(String secretKey) {
            devSecret = secretKey;
        }

        @Override
        public boolean setServerUri(String uri) {
            if (uri == null || uri.isEmpty()) {
                return false;
            }
            serverUri = uri;
            return true;
        }

        @Override
        public boolean setTestValue(int value) {
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * MQTT topic matching: '+' matches one level, '#' (last) the rest.
     */
    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if ("#".equals(f[i])) {
                return i == f.length - 1;
            }
            if (i >= t.length || (!"+".equals(f[i]) && !f[i].equals(t[i]))) {
                return false;
            }
        }
        return f.length == t.length;
    }
}
