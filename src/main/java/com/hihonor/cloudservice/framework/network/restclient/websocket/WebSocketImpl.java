/*
 * Wraps a WebSocket that is supplied later: it keeps the request and listener it was built with,
 * and setProxy installs the real socket. Each WebSocket method forwards to that socket. Until one
 * is set, the methods return defaults (null, 0, false) or do nothing.
 */
package com.hihonor.cloudservice.framework.network.restclient.websocket;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Request;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.trans.ByteString;

/**
 * 只过度 WebSocket 功能
 *
 */
public class WebSocketImpl implements WebSocket {
    private WebSocket webSocket;

    private Request request;

    private WebSocketListener webSocketListener;

    public WebSocketImpl(Request request, WebSocketListener listener) {
        this.request = request;
        this.webSocketListener = listener;
    }

    public WebSocketListener getWebSocketListener() {
        return webSocketListener;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Calls made before this return defaults. Calling it again swaps the target, and later calls
     * go to the new socket.
     */
    public void setProxy(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public Request request() {
        // Reads the field once into a local so the null check and the forwarded call use the same
        // object. This returns the delegate's request, not the one held by getRequest.
        WebSocket webSocket = this.webSocket;
        return webSocket == null ? null : webSocket.request();
    }

    @Override
    public long queueSize() {
        WebSocket webSocket = this.webSocket;
        // With no delegate, the queue counts as empty, so this gives 0.
        return webSocket == null ? 0 : webSocket.queueSize();
    }

    @Override
    public boolean send(String msg) {
        WebSocket webSocket = this.webSocket;
        return webSocket == null ? false : webSocket.send(msg);
    }

    @Override
    public boolean send(ByteString msg) {
        WebSocket webSocket = this.webSocket;
        return webSocket == null ? false : webSocket.send(msg);
    }

    @Override
    public boolean close(int code, String reason) {
        WebSocket webSocket = this.webSocket;
        return webSocket == null ? false : webSocket.close(code, reason);
    }

    @Override
    public void cancel() {
        WebSocket webSocket = this.webSocket;
        if (null != webSocket) {
            webSocket.cancel();
        }
    }
}
