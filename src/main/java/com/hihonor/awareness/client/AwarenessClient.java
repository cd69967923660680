/*
 * Singleton client that binds to the remote IAwarenessService and forwards AwarenessRequest
 * objects to it, doing its queue and map work on one HandlerThread through the message codes
 * below. dispatchRequest only posts a message; beginDispatch holds requests in
 * tobeDispatchReqQueue until the service is bound and then sends them in order. Fence register and
 * unregister requests are kept to one in flight per fence id: later ones wait in
 * waitDispatchReqList, and the result event that comes back through the client's own listener
 * frees the slot and sends the next. A server-start broadcast clears both fence maps.
 */
package com.hihonor.awareness.client;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.IAwarenessService;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * the client.
 */
public class AwarenessClient {
    private static final String TAG = "AwarenessClient";

    /**
     * Message codes for the client-thread Handler; for MSG_DISPATCH_REQUEST obj is a request or
     * null, for MSG_HANDLE_FENCE_WORKING_EVENT a WorkingEvent, and for
     * MSG_DISPATCH_WAITING_REQUEST a fence id.
     */
    private static final int MSG_DISPATCH_REQUEST = 1;

    private static final int MSG_HANDLE_FENCE_WORKING_EVENT = 2;

    private static final int MSG_DISPATCH_WAITING_REQUEST = 3;

    private static final int MSG_CONNECT_SERVICE = 4;

    private static final int MSG_RELEASE_REQUEST = 5;

    private static AwarenessClient instance;

    private final Context context;

    private final HandlerThread clientThread;

    /**
     * Set and cleared in the ServiceConnection callbacks; null means not bound, and dispatch then
     * waits or reconnects.
     */
    private IAwarenessService awarenessService = null;

    /**
     * Fence id to the request sent and awaiting its result event; at most one entry per id.
     */
    private final Map<String, CacheItem> waitResultReqList;

    /**
     * Fence id to the requests for that id held back, in arrival order, while one is in flight.
     */
    private final Map<String, LinkedList<CacheItem>> waitDispatchReqList;

    /**
     * Requests posted through dispatchRequest that have not yet been handed to dispatchOneRequest;
     * they stay here while the service is unbound.
     */
    private final Queue<AwarenessRequest> tobeDispatchReqQueue;

    private Handler clientThreadHandler = null;

    private static class CacheItem {
        public CacheItem(AwarenessRequest request, long timeStamp) {
            this.request = request;
            this.timeStamp = timeStamp;
        }

        public AwarenessRequest request;

        public long timeStamp;
    }

    /**
     * AwarenessClient constructor
     *
     * @param context context
     */
    private AwarenessClient(Context context) {
        Log.i(TAG, "AwarenessClient created");
        this.context = context;
        waitResultReqList = new HashMap<>();
        waitDispatchReqList = new HashMap<>();
        tobeDispatchReqQueue = new LinkedList<>();
        // The thread must be started before initHandler, whose getLooper call needs a running
        // thread.
        clientThread = new HandlerThread("honor_awareness_client_thread");
        clientThread.start();
        initHandler();

        // listen for server start : service manager start awareness will trigger this action
        registerServerStartBroadcastReceiver();
        if (clientThreadHandler != null) {
            // The first bind attempt runs on the client thread rather than in this constructor.
            clientThreadHandler.sendEmptyMessage(MSG_CONNECT_SERVICE);
        } else {
            Log.e(TAG, "clientThreadHandler is null");
        }
    }

    /**
     * getInstance. Singleton mode.
     *
     * @param context context
     * @return AwarenessClient Singleton
     */
    public static synchronized AwarenessClient getInstance(Context context) {
        // Only the first call's context is kept; later contexts are ignored.
        if (instance == null) {
            instance = new AwarenessClient(context);
        }
        return instance;
    }

    private void connectService() {
        if (context == null) {
            Log.e(TAG, "connectService: context is null");
            return;
        }

        // Without the awareness package no bind is tried and no retry is scheduled here; the next
        // beginDispatch while unbound schedules another attempt.
        if (!Util.checkAwarenessApkInstalled(context)) {
            Log.e(TAG, "connectService: awareness apk is not installed");
            return;
        }

        if (awarenessService != null) {
            Log.e(TAG, "connectService: Service is already connected.");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.hihonor.awareness.connect");
        intent.setPackage("com.hihonor.awareness");
        try {
            Log.i(TAG, "begin connectService");
            // Binding is asynchronous; on success conn.onServiceConnected sets awarenessService
            // and starts dispatch.
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "connectService: bindService fail,error is " + e.toString());
        }
    }

    private void beginDispatch(Object obj) {
        // obj is null when this is triggered from onServiceConnected. In that case the method
        // drains the queue and replays waiting fence requests that have none in flight.
        if (obj instanceof AwarenessRequest) {
            tobeDispatchReqQueue.add((AwarenessRequest) obj);
        }

        // While unbound the request stays queued and a connect is scheduled 100 ms later; removing
        // pending connect messages first keeps repeated calls to one pending attempt.
        if (awarenessService == null) {
            Log.i(TAG, "beginDispatch: awarenessService == null, call connectService");
            if (clientThreadHandler != null) {
                clientThreadHandler.removeMessages(MSG_CONNECT_SERVICE);
                clientThreadHandler.sendEmptyMessageDelayed(MSG_CONNECT_SERVICE, 100L);
            }
            return;
        }

        while (!tobeDispatchReqQueue.isEmpty()) {
            // Each queued request is sent in arrival order as a first dispatch, so fence requests
            // still go through the per-id queuing in cacheAndReplaceRequest.
            dispatchOneRequest(tobeDispatchReqQueue.poll(), true);
        }
        if (obj == null) {
            // For each fence id with waiting requests but none in flight, a replay message is
            // posted so its waiting list resumes after a reconnect.
            for (String key : waitDispatchReqList.keySet()) {
                if (!waitResultReqList.containsKey(key)) {
                    clientThreadHandler.sendMessage(clientThreadHandler.obtainMessage(MSG_DISPATCH_WAITING_REQUEST, key));
                }
            }
        }
    }

    /**
     * Only the four fence message types are tracked; any other request is returned unchanged.
     * Example: a register for fence f1 is sent and recorded in waitResultReqList; an unregister
     * for f1 arriving before the result is appended to waitDispatchReqList under f1 and null is
     * returned, so it is not sent yet. A replayed request (isFirstDispatch false) skips that check
     * and becomes the one in flight.
     */
    private AwarenessRequest cacheAndReplaceRequest(AwarenessRequest request, boolean isFirstDispatch) {
        if ("register_fence_by_intent".equals(request.getMessageType()) ||
                "register_fence_by_pending_intent".equals(request.getMessageType()) ||
                "register_fence_by_listener".equals(request.getMessageType()) ||
                "unregister_fence".equals(request.getMessageType())) {
            String key = request.getFenceId();
            CacheItem item = new CacheItem(request, System.currentTimeMillis());
            if (isFirstDispatch && (waitResultReqList.containsKey(key) || waitDispatchReqList.containsKey(key))) {
                if (waitDispatchReqList.containsKey(key)) {
                    waitDispatchReqList.get(key).add(item);
                } else {
                    LinkedList<CacheItem> list = new LinkedList<CacheItem>();
                    list.add(item);
                    waitDispatchReqList.put(key, list);
                }
                Log.i(TAG, "waitDispatchReqList: cache request, MessageType=" + request.getMessageType()
                        + ",key=" + key);
                return null;
            } else {
                waitResultReqList.put(key, item);
                Log.i(TAG, "waitResultReqList: cache request, MessageType=" + request.getMessageType()
                        + ",key=" + key);
                // A new request built from this one is sent with the client's own listener set on
                // it, so the result comes back to handleFenceWorkingEvent; the cached original
                // keeps the caller's listener, which is called there.
                request = new AwarenessRequest(request);
                request.setWorkingEventListener(workingEventListener);
            }
        }

        return request;
    }

    private void handleFenceWorkingEvent(Object obj) {
        if (!(obj instanceof WorkingEvent)) {
            return;
        }
        WorkingEvent event = (WorkingEvent) obj;
        // The event key is matched against the fence id used as the map key; an event with no
        // in-flight entry is only logged.
        CacheItem innerItem = waitResultReqList.get(event.getKey());
        if (innerItem != null) {
            WorkingEventListener listener = innerItem.request.getWorkingEventListener();
            if (listener != null) {
                try {
                    listener.onResult(event);
                } catch (RemoteException e) {
                    Log.e(TAG, e.toString());
                }
            }

            // Removing the entry after the caller's listener runs frees the fence id, and the
            // posted message sends the next waiting request for it, if any.
            waitResultReqList.remove(event.getKey());
            Log.i(TAG, "handle wait rm for " + event.getKey());
            Message message = Message.obtain();
            message.what = MSG_DISPATCH_WAITING_REQUEST;
            message.obj = event.getKey();
            clientThreadHandler.sendMessage(message);
        } else {
            Log.e(TAG, "innerListener: waitResultReqList get fail,key=" + event.getKey());
        }
    }

    private void dispatchWaitingRequest(Object obj) {
        if (!(obj instanceof String)) {
            return;
        }
        String key = (String) obj;
        // Nothing is sent while a request for this id is still awaiting its result.
        if (waitResultReqList.containsKey(key)) {
            return;
        }
        if (waitDispatchReqList.containsKey(key)) {
            LinkedList<CacheItem> list = waitDispatchReqList.get(key);
            if (list != null) {
                // Only one waiting request is sent per call; the list itself is removed once a
                // later call finds it empty.
                CacheItem item = list.poll();
                if (item != null) {
                    Log.i(TAG, "dispatchWaitingRequest: dispatch cache request, for key=" + key
                            + ",messagetype=" + item.request.getMessageType());
                    // Sent as a replay so cacheAndReplaceRequest makes it the in-flight request
                    // instead of queuing it again.
                    dispatchOneRequest(item.request, false);
                } else {
                    Log.i(TAG, "dispatchWaitingRequest: list is empty for key=" + key + ",remove list");
                    waitDispatchReqList.remove(key);
                }
            } else {
                Log.e(TAG, "dispatchWaitingRequest: list is null for key=" + key + ",remove list");
                waitDispatchReqList.remove(key);
            }
        } else {
            Log.i(TAG, "dispatch no cached for " + key);
        }
    }

    /**
     * dispatch the request to manager.
     *
     * @param request the request to dispatch
     * @return boolean
     */
    public boolean dispatchRequest(AwarenessRequest request) {
        // Public entry point; true only means the request was posted to the client thread, not
        // that the service accepted it.
        if (request == null) {
            Log.e(TAG, "dispatchRequest: request is null");
            Log.i(TAG, Log.getStackTraceString(new Throwable()));
            return false;
        }

        if (clientThreadHandler == null) {
            Log.e(TAG, "dispatchRequest: clientThreadHandler is null");
            return false;
        }
        Message message = Message.obtain();
        message.what = MSG_DISPATCH_REQUEST;
        message.obj = request;
        clientThreadHandler.sendMessage(message);
        return true;
    }

    private void dispatchOneRequest(AwarenessRequest request, boolean isFirstDispatch) {
        if (request == null) {
            Log.e(TAG, "dispatchOneRequest: request is null");
            Log.i(TAG, Log.getStackTraceString(new Throwable()));
            return;
        }

        // Requests that reach this point while unbound are dropped, except a replayed fence
        // request, which goes back to the head of its waiting list until the service is bound.
        if (awarenessService == null) {
            Log.e(TAG, "dispatchOneRequest: awarenessService is null");
            if (!isFirstDispatch && waitDispatchReqList.containsKey(request.getFenceId())) {
                waitDispatchReqList.get(request.getFenceId()).addFirst(new CacheItem(request, System.currentTimeMillis()));
                // Calling beginDispatch with null here schedules a reconnect; once bound, it
                // replays this list starting from the re-inserted head.
                beginDispatch(null);
            }
            return;
        }

        Log.i(TAG, "dispatch{" + request.getRequestId() + ", " + request.getMessageType() +
                ", " + request.getFenceId() + ", " + isFirstDispatch + "}");

        // Null means the request was queued behind another one for the same fence id.
        AwarenessRequest replacedRequest = cacheAndReplaceRequest(request, isFirstDispatch);
        if (replacedRequest != null) {
            try {
                // On failure the fence slot is freed and the next waiting request for it is sent.
                awarenessService.accept(replacedRequest);
            } catch (Exception e) {
                Log.e(TAG, "dispatchOneRequest: awarenessService.accept call fail,error is " + e.toString());
                // Only a tracked fence request is replaced by a new object, so this identity test
                // tells whether an in-flight entry was recorded and must be undone.
                if (replacedRequest != request) {
                    waitResultReqList.remove(request.getFenceId());
                    clientThreadHandler.sendMessage(clientThreadHandler.obtainMessage(MSG_DISPATCH_WAITING_REQUEST, request.getFenceId()));
                }
            }
        } else {
            Log.i(TAG, "dispatchOneRequest: request cached, no need dispatch now. key=" +
                    request.getFenceId() + ",messagetype=" + request.getMessageType());
        }
    }

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // Binding callbacks run on the main thread; the posted message with a null obj makes
            // beginDispatch send the queue and replay waiting fence lists on the client thread.
            awarenessService = IAwarenessService.Stub.asInterface(service);
            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_DISPATCH_REQUEST);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected");
            // Fence entries are kept; the next beginDispatch while unbound schedules a reconnect.
            awarenessService = null;
        }
    };

    private final WorkingEventListener workingEventListener = new WorkingEventListener.Stub() {
        @Override
        public void onResult(WorkingEvent event) {
            // Called by the service on a binder thread; the event is handed to the client thread,
            // where the fence maps are used.
            if (event == null) {
                Log.e(TAG, "event is null");
                return;
            }

            Message message = Message.obtain();
            message.what = MSG_HANDLE_FENCE_WORKING_EVENT;
            message.obj = event;
            clientThreadHandler.sendMessage(message);
        }
    };

    private void registerServerStartBroadcastReceiver() {
        // listen for server start : service manager start awareness will trigger this action
        IntentFilter intentFilter = new IntentFilter("com.hihonor.awareness.action.service.start");
        // Only senders holding the given permission can deliver this broadcast; the receiver is
        // exported so the awareness service in another package can reach it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Log.e(TAG, "receive ServerStartBroadcast,isSysBoot:" +
                            intent.getBooleanExtra("isSysBoot", false));
                    if (clientThreadHandler != null) {
                        // A restarted server has no record of earlier fences, so the client clears
                        // its own in-flight and waiting entries.
                        clientThreadHandler.sendEmptyMessage(MSG_RELEASE_REQUEST);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "receive ServerStartBroadcast get isSysBoot status fail: " + e.getMessage());
                }
            }
        }, intentFilter, "com.hihonor.awareness.permission.BASE", null, Context.RECEIVER_EXPORTED);
    }

    private void initHandler() {
        clientThreadHandler = new Handler(clientThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_DISPATCH_REQUEST:
                        beginDispatch(message.obj);
                        break;

                    case MSG_HANDLE_FENCE_WORKING_EVENT:
                        handleFenceWorkingEvent(message.obj);
                        break;

                    case MSG_DISPATCH_WAITING_REQUEST:
                        dispatchWaitingRequest(message.obj);
                        break;

                    case MSG_CONNECT_SERVICE:
                        connectService();
                        break;

                    case MSG_RELEASE_REQUEST:
                        // Falls through into default, which only breaks.
                        releaseRequest();
                    default:
                        break;
                }
            }
        };
    }

    private void releaseRequest() {
        Log.d(TAG, "releaseRequest");
        // Cached fence requests are discarded without being sent or reported to their listeners;
        // tobeDispatchReqQueue is left as is.
        if (!waitResultReqList.isEmpty()) {
            waitResultReqList.clear();
        }
        if (!waitDispatchReqList.isEmpty()) {
            waitDispatchReqList.clear();
        }
    }
}
