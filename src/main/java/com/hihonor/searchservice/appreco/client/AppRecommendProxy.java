/*
 * Sends app recommendation requests to a BrainClient service on a fixed pool of ten worker
 * threads. The constructor starts a background connect. Each request builds a BrainCallback, then,
 * under a shared lock, either runs the trigger at once or connects first, waiting up to ten
 * seconds for a connect already in progress. A one-permit semaphore marks that in-progress connect
 * and is replaced on disconnect, or together with the client when that wait times out. Replies are
 * read from shared memory when present, otherwise from a plain map entry, and passed on as an
 * Optional JSON string.
 */
package com.hihonor.searchservice.appreco.client;

import android.content.Context;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.hihonor.brain.BrainCallback;
import com.hihonor.brain.BrainClient;
import com.hihonor.brain.ServiceConnectCallback;
import com.hihonor.searchservice.logger.DSLog;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppRecommendProxy {
    private static final String TAG = "BrainSearchCallBack";
    /**
     * Ten seconds, used both as the longest wait for another thread's connect and as the timeout
     * passed to executeTrigger.
     */
    private static final long RECOMMEND_BRAIN_DELAY_TIME = 1000L * 10;

    private final Context context;
    /**
     * Guards the connected check, connect and trigger in callBrainTrigger, and the disconnect in
     * disconnectBrain, so that they do not interleave.
     */
    private final Object lock = new Object();
    /**
     * Ten core threads with zero keep-alive and an unbounded queue, so extra tasks wait in the
     * queue instead of being rejected.
     */
    private final ThreadPoolExecutor mThreadPool =
            new ThreadPoolExecutor(
                    10,
                    10,
                    0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());
    /**
     * Replaced by a new client when the wait for another connect times out.
     */
    BrainClient mBrainClient;
    /**
     * The single permit marks a connect in progress. It is taken before connecting and given back
     * on success or failure.
     */
    private volatile Semaphore connectSemaphore;

    /**
     * Fire-and-forget connect whose callback only logs. A request that needs the connection checks
     * it again in callBrainTrigger.
     */
    public AppRecommendProxy(Context context) {
        DSLog.it(TAG, "start connect to brain in construct .");
        this.context = context;
        mBrainClient = new BrainClient(context);
        connectSemaphore = new Semaphore(1);
        mThreadPool.execute(
                () ->
                        connect(
                                new InnerServiceConnectCallback() {
                                    @Override
                                    public void onConnect() {
                                        DSLog.it(TAG, "connect brain in construct success.");
                                    }

                                    @Override
                                    public void onDisconnect() {
                                        DSLog.it(TAG, "disconnect brain in construct success.");
                                    }
                                }));
    }

    /**
     * If already connected (a connect that ran since the caller looked), it only calls back
     * onConnect. Otherwise it blocks until no other connect holds the permit.
     */
    private void connect(final InnerServiceConnectCallback callback) {
        if (mBrainClient.hasConnected()) {
            callback.onConnect();
            return;
        }
        // Keeps a local reference so the connect callbacks release the same semaphore that was
        // acquired, even if disconnectBrain or a timeout swaps in a new one in the meantime.
        final Semaphore semaphore = connectSemaphore;
        try {
            // Blocks with no time limit until the permit is free. An interrupt reports onFailed
            // without connecting.
            semaphore.acquire();
        } catch (InterruptedException e) {
            DSLog.et(TAG, "connect brain InterruptedException");
            callback.onFailed();
            return;
        }

        // The permit stays held from here until onConnect arrives or connect returns false, and
        // onDisconnect does not give it back.
        boolean connectResult =
                mBrainClient.connect(
                        new ServiceConnectCallback() {
                            @Override
                            public void onConnect() {
                                semaphore.release();
                                callback.onConnect();
                            }

                            @Override
                            public void onDisconnect() {
                                callback.onDisconnect();
                            }
                        });

        // A false result means no connect is pending, so the permit is returned at once.
        if (!connectResult) {
            semaphore.release();
            callback.onFailed();
        }
    }

    /**
     * Runs on the pool under the lock and does nothing when not connected. After disconnecting it
     * installs a fresh one-permit semaphore, so the next connect does not wait on the old one.
     */
    public void disconnectBrain() {
        DSLog.it(TAG, "time is out disconnect brain");
        mThreadPool.execute(
                () -> {
                    synchronized (lock) {
                        if (mBrainClient.hasConnected()) {
                            DSLog.it(TAG, "disconnect brain on connected");
                            mBrainClient.disconnect();
                            connectSemaphore = new Semaphore(1);
                        }
                    }
                });
    }

    /**
     * Queues one trigger on the pool. The reply for key result prefers a SharedMemory stored under
     * result plus "SharedMemory", and otherwise uses the plain value's toString. For
     * "appRecoResult" the keys are "appRecoResultSharedMemory" and then "appRecoResult". A missing
     * value gives an empty Optional.
     */
    private void callBrainTrigger(
            final String triggerType,
            final String biz,
            final String result,
            Map<String, Object> paraMap,
            final CallBack callBack) {
        mThreadPool.execute(
                () -> {
                    DSLog.it(TAG, "callBrainTrigger biz: " + biz + " trigger type：" + triggerType);
                    BrainCallback brainCallback =
                            new BrainCallback() {
                                @Override
                                public void onResult(
                                        Map<String, Object> data) {
                                    DSLog.it(
                                            TAG,
                                            "callBrainTrigger biz: "
                                                    + biz
                                                    + " trigger type："
                                                    + " call back");
                                    SharedMemory sharedMemory =
                                            data.get(result + "SharedMemory")
                                                    instanceof SharedMemory
                                                    ? (SharedMemory) data.get(result + "SharedMemory")
                                                    : null;
                                    Optional<String> jsonObject;
                                    if (sharedMemory == null) {
                                        DSLog.it(TAG, "shared memory is null");
                                        Object value = data.get(result);
                                        jsonObject = value == null ? Optional.empty() : Optional.of(value.toString());
                                    } else {
                                        DSLog.it(TAG, "read from shared memory");
                                        jsonObject = readSharedMemory(sharedMemory);
                                    }
                                    callBack.onResult(jsonObject);
                                }

                                @Override
                                public void onTimeout() {
                                    DSLog.it(
                                            TAG,
                                            "callBrainTrigger biz: "
                                                    + biz
                                                    + " trigger type："
                                                    + " timeout");
                                    callBack.onTimeout();
                                }
                            };
                    // While the lock is held, no other request or disconnect can swap the client
                    // or semaphore.
                    synchronized (lock) {
                        if (!mBrainClient.hasConnected()) {
                            DSLog.it(TAG, "callBrainTrigger mBrainClient is not connected connect it now");
                            try {
                                // Zero permits means another connect is in progress, so this waits
                                // up to ten seconds for it to end instead of starting a second
                                // one.
                                if (connectSemaphore.availablePermits() == 0) {
                                    DSLog.wt(TAG, "waiting connect...");
                                    boolean isAcquire = connectSemaphore.tryAcquire(RECOMMEND_BRAIN_DELAY_TIME, TimeUnit.MILLISECONDS);
                                    if (!isAcquire) {
                                        DSLog.wt(TAG, "connect brain time out");
                                        // On timeout the caller gets onTimeout, and both the
                                        // client and the semaphore are replaced so the next
                                        // request connects from scratch.
                                        brainCallback.onTimeout();
                                        mBrainClient.disconnect();
                                        mBrainClient = new BrainClient(context);
                                        connectSemaphore = new Semaphore(1);
                                        return;
                                    }
                                    // The permit was taken only to learn that the other connect
                                    // had ended, so it is handed back straight away.
                                    connectSemaphore.release();
                                    if (mBrainClient.hasConnected()) {
                                        DSLog.it(TAG, "callBrainTrigger mBrainClient hasConnected");
                                        mBrainClient.executeTrigger(
                                            triggerType,
                                            biz,
                                            paraMap,
                                            brainCallback,
                                            RECOMMEND_BRAIN_DELAY_TIME);
                                        return;
                                    }
                                }
                                // Reached when no connect was in progress or the awaited one ended
                                // without connecting. connect may wait for the permit while the
                                // lock is still held.
                                connect(
                                        new InnerServiceConnectCallback() {
                                            @Override
                                            public void onConnect() {
                                                DSLog.it(TAG, "connect brainClient success.");
                                                // The trigger is sent from the connect callback, so
                                                // it goes out only once the service reports it is
                                                // connected.
                                                mBrainClient.executeTrigger(
                                                        triggerType,
                                                        biz,
                                                        paraMap,
                                                        brainCallback,
                                                        RECOMMEND_BRAIN_DELAY_TIME);
                                            }

                                            @Override
                                            public void onDisconnect() {
                                                DSLog.it(TAG, "brainClient disconnect");
                                            }

                                            @Override
                                            public void onFailed() {
                                                DSLog.et(TAG, "connect brain failed");
                                                callBack.onFailed("connect brain failed");
                                            }
                                        });
                            } catch (InterruptedException e) {
                                DSLog.et(TAG, "connect brain InterruptedException");
                                callBack.onFailed("connect brain InterruptedException");
                            }
                            return;
                        }
                        // Already connected, so the trigger is sent directly under the lock.
                        DSLog.it(TAG, "callBrainTrigger mBrainClient hasConnected");
                        mBrainClient.executeTrigger(
                            triggerType,
                            biz,
                            paraMap,
                            brainCallback,
                            RECOMMEND_BRAIN_DELAY_TIME);
                    }
                });
    }

    /**
     * Copies the mapped region from position to limit into a byte array and decodes it as UTF-8,
     * so a 512-byte region gives 512 decoded bytes. The buffer is unmapped after the copy, and the
     * SharedMemory is closed in finally on every path. An ErrnoException gives an empty Optional.
     */
    final Optional<String> readSharedMemory(SharedMemory sharedMemory) {
        Optional<String> temp;
        try {
            ByteBuffer byteBuffer = sharedMemory.mapReadOnly();
            byte[] destination = new byte[byteBuffer.limit() - byteBuffer.position()];
            byteBuffer.get(destination);
            temp = Optional.of(new String(destination, StandardCharsets.UTF_8));
            SharedMemory.unmap(byteBuffer);
        } catch (ErrnoException e1) {
            DSLog.et(TAG, "shared memory read error");
            temp = Optional.empty();
        } finally {
            sharedMemory.close();
        }
        return temp;
    }

    /**
     * Puts the request JSON under "getAppList", together with the caller's package name and a
     * fixed "appFilterType" value.
     */
    private Map<String, Object> prepareRecParameter(String appList, String packageName) {
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("getAppList", appList);
        paraMap.put("packageName", packageName);
        paraMap.put("appFilterType", "1");
        return paraMap;
    }

    /**
     * An empty jsonParam returns without calling any callback. Otherwise the request goes to the
     * "com.hihonor.assistant.APPRECO" trigger of "AppRecoAssembler", and its reply is read from
     * the "appRecoResult" key.
     */
    public void getRecApps(
            String jsonParam, String packageName, final CallBack callBack) {
        if (TextUtils.isEmpty(jsonParam)) {
            DSLog.wt(TAG, "getRecApps mHandler jsonParam is empty");
            return;
        }
        callBrainTrigger(
                "com.hihonor.assistant.APPRECO",
                "AppRecoAssembler",
                "appRecoResult",
                prepareRecParameter(jsonParam, packageName),
                callBack);
    }

    /**
     * A request reports through these methods: onResult with the reply JSON, which may be empty;
     * onTimeout; or onFailed when connecting fails or is interrupted.
     */
    public interface CallBack {
        void onResult(Optional<String> result);

        void onTimeout();

        void onFailed(String failReason);
    }

    /**
     * Every method except onConnect has an empty default, so implementers override only the events
     * they log or forward.
     */
    public interface InnerServiceConnectCallback {
        void onConnect();

        default void onDisconnect() {
        }

        default void onFailed() {
        }

        default void onTimeout() {
        }
    }
}
