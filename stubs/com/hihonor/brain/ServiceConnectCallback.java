/*
 * Stand-in for the Honor brain (on-device suggestion engine) client SDK: connection callback.
 */
package com.hihonor.brain;

public interface ServiceConnectCallback {
    void onConnect();

    void onDisconnect();
}
