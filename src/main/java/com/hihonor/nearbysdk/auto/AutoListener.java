package com.hihonor.nearbysdk.auto;

/**
 * Listener implemented by the SDK user. AutoListenerTransport calls it on the looper passed to
 * that transport.
 */
public interface AutoListener {
    /**
     * When the car machine is found, execute this interface method
     *
     * @param autoInfo is the car machine found maybe null
     */
    void onDeviceFound(AutoInfo autoInfo);

    void onEvent();
}
