/*
 * Manages one WebSocket over an OkHttp client configured with SecureContext TLS settings,
 * 30-second read and write timeouts and a 10-second ping. connect resets the state and opens the
 * socket, wrapping the caller's listener so every event is forwarded. The open callback sets
 * connected and drains frames buffered by send. send buffers binary data until the socket opens,
 * while sendBytesOffline drops it. stop and close do nothing before connect.
 */
package com.hihonor.intelligent.websocket;

import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.http.NetworkMeterEventListener;
import com.hihonor.intelligent.util.HeaderUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Wraps one OkHttp WebSocket. Binary frames sent before open are buffered and sent in order once
 * the socket opens.
 */
public class WebSocketClient {
    /**
     * 1000 is the WebSocket normal-closure status code.
     */
    private static final int DEFAULT_SUCCESS = 1000;
    private static final int WEB_SOCKET_TIMEOUT = 30;
    private static final int WEB_SOCKET_PING_INTERVAL = 10;
    /**
     * Bounded buffer: add on a full LinkedBlockingQueue throws IllegalStateException, so a 10241st
     * frame buffered before open makes send throw.
     */
    private static final int QUEUE_DEFAULT_CAPACITY = 10240;
    private WebSocket webSocketClient;
    private final OkHttpClient okHttpClient;
    /**
     * Set on OkHttp's listener thread in onOpen and read by callers of send; the atomic keeps the
     * flag visible across those threads.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);
    private Queue<byte[]> requests = new LinkedBlockingQueue<>(QUEUE_DEFAULT_CAPACITY);

    public WebSocketClient() {
        okHttpClient = new OkHttpClient().newBuilder()
                .writeTimeout(WEB_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(WEB_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .pingInterval(WEB_SOCKET_PING_INTERVAL, TimeUnit.SECONDS)
                .sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(), SecureContext.getInstance().getTrustManager())
                .hostnameVerifier(SecureContext.getInstance().getHostnameVerifier())
                .eventListener(new NetworkMeterEventListener())
                .build();
    }

    public void connect(String url, Headers headers, WebSocketListener callback) {
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .header("x-trace-id", HeaderUtil.getTraceIdValue())
                .build();
        // Resetting the flag and the buffer keeps frames from a previous connection out of this
        // one, and makes send queue data until this socket opens.
        connected.set(false);
        requests.clear();
        webSocketClient = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // The caller's onOpen runs before connected becomes true, so frames it sends are
                // queued and then drained, in order, just below.
                callback.onOpen(webSocket, response);
                connected.set(true);
                byte[] pending;
                while ((pending = requests.poll()) != null) {
                    webSocket.send(ByteString.of(pending));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                callback.onMessage(webSocket, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                callback.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                callback.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                callback.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                super.onFailure(webSocket, throwable, response);
                callback.onFailure(webSocket, throwable, response);
            }
        });
    }

    public void send(byte[] data) {
        // Before connect has been called, binary data is silently discarded.
        if (webSocketClient == null) {
            return;
        }
        if (!connected.get()) {
            // Queued frames are sent when the socket opens.
            requests.add(data);
            return;
        }
        // Frames still in the buffer are sent first so they go out ahead of data.
        while (!requests.isEmpty()) {
            ByteString byteString = ByteString.of(requests.poll());
            webSocketClient.send(byteString);
        }
        ByteString byteString = ByteString.of(data);
        webSocketClient.send(byteString);
    }

    /**
     * Unlike send, data is dropped rather than buffered when the socket is not yet open.
     */
    public void sendBytesOffline(byte[] data) {
        if (webSocketClient == null) {
            return;
        }
        if (!connected.get()) {
            return;
        }
        ByteString byteString = ByteString.of(data);
        webSocketClient.send(byteString);
    }

    public void send(String data) {
        // Null strings are ignored; text frames bypass the binary buffer.
        if (webSocketClient != null && data != null) {
            webSocketClient.send(data);
        }
    }

    public void stop() {
        if (webSocketClient == null) {
            return;
        }
        // Sends an end marker as a text frame; the socket stays open until close is called.
        webSocketClient.send("--end--");
    }

    public void close() {
        if (webSocketClient == null) {
            return;
        }
        // Starts a normal closure with code 1000 and reason "success"; the listener's onClosing
        // and onClosed follow.
        webSocketClient.close(DEFAULT_SUCCESS, "success");
    }
}
