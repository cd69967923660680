/*
 * Runs every handler's work serially on one background HandlerThread that starts when the class
 * initializes. newHandler wraps an InnerHandler bound to that thread's Looper in a QueueHandler.
 * Each send or post puts its argument into obj of a new Message whose what comes from getWhat.
 * InnerHandler.dispatchMessage then either runs a QueueRunnable directly or passes the wrapped
 * Message to the normal Handler dispatch. Any job taking 5000 ms or more is logged as a warning.
 */
package com.hihonor.aipluginengine.personaltts.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class QueueWorker {
    private static final String TAG = "QueueWorker";

    /**
     * Slow-job threshold in milliseconds; the check is at or above it, so a job taking exactly
     * 5000 ms is reported.
     */
    private static final int TIME_TOO_LONG = 5000;

    private static final String THREAD_NAME = "QueueWorker";

    /**
     * Built during class initialization, so the thread starts once and every handler from
     * newHandler shares its Looper.
     */
    private static final QueueWorker INSTANCE = new QueueWorker();

    private HandlerThread mHandlerThread;

    private QueueWorker() {
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        mHandlerThread = thread;
    }

    public static QueueHandler newHandler(String name) {
        return newHandler(name, null);
    }

    /**
     * callback may be null; then wrapped Messages reach Handler.handleMessage, which InnerHandler
     * does not override.
     */
    public static QueueHandler newHandler(String name, Handler.Callback callback) {
        return new QueueHandler(new InnerHandler(name, INSTANCE.mHandlerThread.getLooper(), callback));
    }

    public static final class QueueHandler {
        private InnerHandler mInnerHandler;

        private QueueHandler(InnerHandler innerHandler) {
            mInnerHandler = innerHandler;
        }

        public void sendMessage(Message msg) {
            sendMessageDelayed(msg, 0);
        }

        public void sendMessageDelayed(Message msg, long delayMillis) {
            sendMessageInner(msg, delayMillis);
        }

        public void post(QueueRunnable runnable) {
            postDelayed(runnable, 0);
        }

        public void postDelayed(QueueRunnable runnable, long delayMillis) {
            sendMessageInner(runnable, delayMillis);
        }

        public final void removeMessages(int what) {
            mInnerHandler.removeMessages(what);
        }

        /**
         * Matches by the runnable's hashCode, the same what sendMessageInner gave it, so pass the
         * posted instance or one with the same hashCode.
         */
        public final void removeCallbacks(Runnable runnable) {
            this.removeMessages(getWhat(runnable));
        }

        /**
         * The null token clears every pending message of this handler, both runnables and wrapped
         * messages.
         */
        public void removeCallbacksAndMessages() {
            mInnerHandler.removeCallbacksAndMessages(null);
        }

        public final boolean hasMessages(int what) {
            return mInnerHandler.hasMessages(what);
        }

        public final boolean hasCallbacks(Runnable runnable) {
            return this.hasMessages(getWhat(runnable));
        }

        /**
         * A Message keeps its own what, null maps to -1, and anything else maps to its hashCode,
         * so runnables and messages share one number space; e.g. a runnable whose hashCode is 3
         * and a Message with what 3 are both removed by removeMessages(3).
         */
        private int getWhat(Object obj) {
            if (obj instanceof Message) {
                return ((Message) obj).what;
            }

            if (obj == null) {
                return -1;
            }

            return obj.hashCode();
        }

        /**
         * The argument rides in obj of a fresh pooled Message, which lets dispatchMessage tell
         * runnables from messages and time both.
         */
        private void sendMessageInner(Object obj, long delayMillis) {
            Message message = Message.obtain();
            message.what = getWhat(obj);
            message.obj = obj;
            mInnerHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    private static class InnerHandler extends Handler {
        private String mName;

        public InnerHandler(String name, Looper looper, Callback callback) {
            super(looper, callback);
            mName = name;
        }

        @Override
        public void dispatchMessage(Message msg) {
            long timeStart = System.currentTimeMillis();
            String name = null;
            // The runnable runs on the worker thread; its job name labels the slow-job warning.
            if (msg.obj instanceof QueueRunnable) {
                QueueRunnable runnable = (QueueRunnable) msg.obj;
                name = runnable.mJobName;
                runnable.run();
            } else if (msg.obj instanceof Message) {
                Message message = (Message) msg.obj;
                name = String.valueOf(message.what);
                // The inner Message goes through standard Handler dispatch, reaching the Callback
                // given to newHandler if there is one.
                super.dispatchMessage(message);
            } else {
                // Reached when obj is null, e.g. sendMessage(null); name stays null and appears as
                // "null" in a slow-job warning.
                LogUtil.warning(TAG, "invalid type");
            }

            long timeGap = System.currentTimeMillis() - timeStart;
            if (timeGap >= TIME_TOO_LONG) {
                LogUtil.warning(TAG, mName + '_' + name + " msg consume too long " + timeGap);
            }
        }
    }

    /**
     * Subclasses supply run(); the name given here labels slow-job warnings.
     */
    public static abstract class QueueRunnable implements Runnable {
        private String mJobName;

        public QueueRunnable(String name) {
            mJobName = name;
        }
    }
}
