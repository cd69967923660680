/*
 * Callbacks for connection events. Every method is empty, so a subclass overrides only the events
 * it handles.
 */
package com.hihonor.cloudservice.framework.network.restclient.websocket;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Response;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.trans.ByteString;

/**
 * WebSocket 连接监听
 *
 */
public abstract class WebSocketListener {
    public void onOpen(WebSocket webSocket, Response response) {
    }

    /**
     * Text frames arrive here; binary frames use the ByteString overload.
     */
    public void onMessage(WebSocket webSocket, String msg) {
    }

    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    public void onClosing(WebSocket WebSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    }
}
