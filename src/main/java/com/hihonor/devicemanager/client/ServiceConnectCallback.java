package com.hihonor.devicemanager.client;

/**
 * ServiceConnectCallback
 */
public interface ServiceConnectCallback {
    /**
     * Service connected callback
     */
    void onConnect();

    /**
     * Service disconnected callback
     */
    void onDisconnect();
}
