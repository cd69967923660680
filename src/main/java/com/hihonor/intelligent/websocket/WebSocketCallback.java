/*
 * A WebSocketListener whose overrides only call the OkHttp base methods, so it reacts to no events
 * itself. Subclasses can override selected callbacks and pass an instance to
 * WebSocketClient.connect as the forwarded listener.
 */
package com.hihonor.intelligent.websocket;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketCallback extends WebSocketListener {

    /**
     * OkHttp's base implementations are empty, so each method here is a no-op until a subclass
     * overrides it.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        super.onFailure(webSocket, throwable, response);
    }
}
