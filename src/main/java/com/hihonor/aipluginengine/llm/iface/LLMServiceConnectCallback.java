package com.hihonor.aipluginengine.llm.iface;

/**
 * Callback of the LLM service connection.
 */
public interface LLMServiceConnectCallback {
    /**
     * onServiceConnect
     *
     * @param code 0 connected, 1 not connected
     * @param message status name
     */
    void onServiceConnect(int code, String message);

    /**
     * onServiceDisconnected
     */
    default void onServiceDisconnected() {
    }
}
