package com.hihonor.searchservice.listener;

/**
 * Told when the client's connection to the search service comes up or goes down.
 */
public interface OnConnectListener {
    void onConnect();

    void onDisconnect();
}
