package com.hihonor.aipluginengine.nlu;

/**
 * Callback of service connection
 *
 */
public interface NluServiceConnectCallback {
    /**
     * onServiceConnect
     *
     * @param code    code
     * @param message message
     */
    void onServiceConnect(int code, String message);

    /**
     * onServiceDisconnected
     */
    default void onServiceDisconnected() {
    }
}
