/*
 * Wraps an android.os.Handler to log, per message, how long it waited and how long its callback
 * ran, and to refuse posts once its looper has quit. Loopers come from LooperPools, keyed by
 * thread name: main handlers share the main looper, and thread handlers with the same name share
 * one HandlerThread named "ht-" plus that name until it quits. A LooperState holding the looper
 * and a quit flag is shared by a handler and every copy made by dupHandler, so quitting the
 * original makes all of them drop further posts. Times are uptimeMillis values, negated to jump
 * the queue.
 */
package com.hihonor.magicvoice.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.ArrayMap;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 代替{@link android.os.Handler}
 *
 */
public final class EnhanceHandler {
    private static final String TAG = "EnHandler";
    /**
     * Volatile so the double-checked creation in defaultThreadHandler publishes the instance
     * safely.
     */
    private static volatile EnhanceHandler sDefaultThreadHandler;
    private final String mHandlerName;
    private final EnhanceHandler.Callback mCallback;
    private final Handler mInnerHandler;
    private final EnhanceHandler.LooperState mState;
    /**
     * True for handlers made by dupHandler; quit then leaves the shared looper running.
     */
    private final boolean mIsDup;
    /**
     * When set, the per-message timing log is skipped; messages are still handled.
     */
    private boolean mIsFrequent;

    private EnhanceHandler(
            final String handlerName, final LooperState state, final Callback callback) {
        this(handlerName, state, callback, false);
    }

    private EnhanceHandler(
            final String handlerName,
            final LooperState state,
            final Callback callback,
            boolean dup) {
        mHandlerName = handlerName;
        mCallback = callback;
        mIsDup = dup;
        mState = state;
        mInnerHandler =
                new Handler(state.looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Messages are handled and timed only when a callback was given; with
                        // none, sent messages are dropped, while posted runnables still run
                        // because Handler runs a message's own Runnable instead of calling
                        // handleMessage.
                        if (mCallback != null) {
                            // abs undoes the negation used for front-of-queue sends. Example: a
                            // front send at uptime 1000 has when -1000; run at 1005 with a 3 ms
                            // callback, it logs p=5; c=3.
                            long postTime = Math.abs(msg.getWhen());
                            long runTime = SystemClock.uptimeMillis();
                            mCallback.handleMessage(msg);
                            long cost = SystemClock.uptimeMillis();
                            long pend = runTime - postTime;
                            cost = cost - runTime;
                            if (!mIsFrequent) {
                                MvLog.info(
                                        TAG,
                                        mHandlerName
                                                + "'s msg "
                                                + msg.what
                                                + " stat time"
                                                + " p="
                                                + pend
                                                + "; c="
                                                + cost);
                            }
                        }
                    }
                };
    }

    /**
     * One lazily created handler on its own "ht-DefaultThreadHandler" thread, shared by the whole
     * process.
     */
    public static EnhanceHandler defaultThreadHandler() {
        if (sDefaultThreadHandler == null) {
            synchronized (EnhanceHandler.class) {
                if (sDefaultThreadHandler == null) {
                    sDefaultThreadHandler = createThreadHandler("DefaultThreadHandler");
                }
            }
        }
        return sDefaultThreadHandler;
    }

    public static EnhanceHandler createMainHandler(String handlerName) {
        return createMainHandler(handlerName, null);
    }

    /**
     * Each call returns a new wrapper, but all of them share the main looper and its single pooled
     * LooperState.
     */
    public static EnhanceHandler createMainHandler(String handlerName, Callback callback) {
        return new EnhanceHandler(handlerName, LooperPools.create(handlerName, true), callback);
    }

    public static EnhanceHandler createThreadHandler(String handlerName) {
        return createThreadHandler(handlerName, null);
    }

    /**
     * Reuses the HandlerThread of an earlier thread handler with the same name unless that one has
     * quit; otherwise starts a new thread.
     */
    public static EnhanceHandler createThreadHandler(String handlerName, Callback callback) {
        return new EnhanceHandler(handlerName, LooperPools.create(handlerName, false), callback);
    }

    /**
     * 复制EnhanceHandler，区别是每个对象都有各自的Handler，这样可以看到每一个Handler发送消息耗时
     *
     * @param handlerName 新建的EnhanceHandler的名字
     * @return 共用同一Looper的新EnhanceHandler
     */
    public EnhanceHandler dupHandler(String handlerName) {
        return dupHandler(handlerName, null);
    }

    /**
     * 复制EnhanceHandler，区别是每个对象都有各自的Handler，这样可以看到每一个Handler发送消息耗时
     *
     * @param handlerName 新建的EnhanceHandler的名字
     * @param callback Handler消息回调
     * @return 共用同一Looper的新EnhanceHandler
     */
    public EnhanceHandler dupHandler(String handlerName, Callback callback) {
        // The copy has its own Handler and callback but the same LooperState, so it also sees the
        // original's quit flag.
        return new EnhanceHandler(handlerName, mState, callback, true);
    }

    public void setIsFrequent(boolean isFrequent) {
        this.mIsFrequent = isFrequent;
    }

    public void post(EnhanceRunnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * If the looper has quit, the runnable runs at once on the calling thread, before this method
     * returns, instead of being dropped.
     */
    public void postDirectRunIfQuit(EnhanceRunnable runnable) {
        if (isQuit()) {
            MvLog.info(TAG, "postDirectRunIfQuit:%s has quit, direct run:%s", mHandlerName, runnable.getJobName());
            runnable.run();
        } else {
            postDelayed(runnable, 0);
        }
    }

    public void postDelayed(EnhanceRunnable runnable, long delayMillis) {
        doPostInner(runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Among front posts, the later one gets the smaller time and runs first: posts at uptime 1000
     * and 1005 become -1000 and -1005.
     */
    public void postAtFront(EnhanceRunnable runnable) {
        // 负的时间戳排在队列中已有消息之前
        doPostInner(runnable, -SystemClock.uptimeMillis());

    }

    /**
     * Posts after quit are logged and dropped. prepare stamps the enqueue time that
     * EnhanceRunnable reports as its wait; the parameter is an absolute uptime, not a delay.
     */
    private void doPostInner(EnhanceRunnable runnable, long delayMillis) {
        if (mState.isQuit()) {
            MvLog.warn(TAG, "post " + runnable + " fail: because looper has quited");
            return;
        }
        runnable.prepare();
        mInnerHandler.postAtTime(runnable, delayMillis);
    }

    public void sendMessage(int what) {
        sendMessageDelayed(what, 0);
    }

    public void sendMessage(int what, Object obj) {
        sendMessageDelayed(what, obj, 0);
    }

    public void sendMessage(int what, int arg1, Object obj) {
        sendMessageDelayed(what, arg1, obj, 0);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        sendMessageDelayed(what, null, delayMillis);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        sendMessageDelayed(what, 0, obj, delayMillis);
    }

    /**
     * Message.obtain takes a message from the platform pool; overloads without arg1 or obj pass 0
     * and null.
     */
    public void sendMessageDelayed(int what, int arg1, Object obj, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        doSendMessageInner(msg, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Uses the same negative-time ordering as postAtFront, so it is handled before normal messages
     * already queued.
     */
    public void sendMessageAtFront(int what, int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        doSendMessageInner(msg, -SystemClock.uptimeMillis());
    }

    private void doSendMessageInner(Message msg, long delayMillis) {
        if (mState.isQuit()) {
            MvLog.warn(TAG, "sendMessage " + msg.what + " fail: because looper has quited");
            return;
        }
        mInnerHandler.sendMessageAtTime(msg, delayMillis);
    }

    /**
     * A null token removes all pending messages and runnables sent through this Handler only, not
     * those of other handlers on the same looper.
     */
    public void removeCallbacksAndMessages() {
        mInnerHandler.removeCallbacksAndMessages(null);
    }

    public void removeMessages(int what) {
        mInnerHandler.removeMessages(what);
    }

    public void removeCallbacks(EnhanceRunnable runnable) {
        mInnerHandler.removeCallbacks(runnable);
    }

    public boolean hasMessages(int what) {
        return mInnerHandler.hasMessages(what);
    }

    public boolean hasCallbacks(EnhanceRunnable runnable) {
        return mInnerHandler.hasCallbacks(runnable);
    }

    /**
     * True when called from the thread that runs this handler's looper.
     */
    public boolean isRunInSelf() {
        return Looper.myLooper() == mInnerHandler.getLooper();
    }

    /**
     * Pending work is removed first in every case. The main looper and duplicated handlers are
     * never quit; otherwise the looper leaves the pool, stops, and the shared state is marked
     * quit, so the original and its copies refuse later posts and the next createThreadHandler
     * with that name starts a fresh thread.
     */
    public void quit() {
        removeCallbacksAndMessages();
        Looper straightLooper = mInnerHandler.getLooper();
        if (Looper.getMainLooper() == straightLooper) {
            MvLog.warn(TAG, mHandlerName + " not quit, because it's main thread");
        } else if (mIsDup) {
            MvLog.warn(TAG, mHandlerName + " not quit, because it's dup");
        } else {
            MvLog.info(TAG, mHandlerName + " is quited");
            LooperPools.recycle(mHandlerName, mInnerHandler.getLooper());
            mInnerHandler.getLooper().quit();
            mState.setQuit(true);
        }
    }

    public boolean isQuit() {
        return mState.isQuit();
    }

    /** Handler消息回调 */
    public interface Callback {
        void handleMessage(Message msg);
    }

    /**
     * Registry of live loopers keyed by thread name; create and recycle synchronize on the class
     * so lookups and replacements do not interleave.
     */
    private static class LooperPools {
        private static final ArrayMap<String, LooperState> LOOPER_ARRAY = new ArrayMap<>();

        private static String getLooperName(Looper looper) {
            if (looper != null) {
                Thread look = looper.getThread();
                if (look != null) {
                    return look.getName();
                }
            }
            return "";
        }

        /**
         * For main handlers the key is the main thread's name; for others it is "ht-" plus
         * handlerName. A missing or quit entry is replaced by a new state; in the thread case a
         * new HandlerThread is started and getLooper blocks until its looper is ready.
         */
        public synchronized static LooperState create(String handlerName, boolean isMain) {
            Looper looper = null;
            HandlerThread ht = null;
            String looperName = "";
            if (isMain) {
                looper = Looper.getMainLooper();
                looperName = getLooperName(looper);
            } else {
                looperName = "ht-" + handlerName;
            }
            LooperState looperState = LOOPER_ARRAY.get(looperName);
            if (looperState == null || looperState.isQuit()) {
                if (isMain) {
                    looper = Looper.getMainLooper();
                } else {
                    ht = new HandlerThread(looperName);
                    ht.start();
                    looper = ht.getLooper();
                }
                LooperState newLooperState = new LooperState(looper);
                LOOPER_ARRAY.put(looperName, newLooperState);
                MvLog.info(
                        TAG,
                        LooperPools.class.getSimpleName()
                                + " create %s cachedSize:%s, newState:%s, oldState:%s",
                        handlerName,
                        LOOPER_ARRAY.size(),
                        newLooperState,
                        looperState);
                return newLooperState;
            } else {
                return looperState;
            }
        }

        /**
         * Removes the entry under the looper thread's name; handlerName is used only in the log.
         */
        public synchronized static void recycle(String handlerName, Looper looper) {
            String looperName = getLooperName(looper);
            LooperState looperState = LOOPER_ARRAY.remove(looperName);
            MvLog.info(
                    TAG,
                    LooperPools.class.getSimpleName()
                            + " recycle %s cachedSize:%s, oldState:%s",
                    handlerName,
                    LOOPER_ARRAY.size(),
                    looperState);
        }
    }

    /**
     * Looper plus a quit flag shared by a handler and its copies; volatile because quit sets the
     * flag on one thread while posting threads read it.
     */
    private static class LooperState {
        private final Looper looper;
        private volatile boolean isQuit;

        private LooperState(Looper looper) {
            this.looper = looper;
        }

        public void setQuit(boolean quit) {
            isQuit = quit;
        }

        public boolean isQuit() {
            return isQuit;
        }

        @Override
        public String toString() {
            return "LooperState{" + looper + ", isQuit=" + isQuit + '}';
        }
    }
}
