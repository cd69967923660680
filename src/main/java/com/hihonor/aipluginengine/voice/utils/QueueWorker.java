/*
 * Runs queued jobs for any number of handlers on one shared background HandlerThread, started once
 * when the class loads, so jobs from every QueueHandler run one at a time in queue order.
 * QueueHandler wraps each Message or QueueRunnable as the obj of a fresh Message whose what comes
 * from getWhat. InnerHandler.dispatchMessage unwraps it: it runs a runnable directly and passes an
 * inner Message to the normal Handler dispatch. Each job is timed, and a warning is logged when it
 * takes TIME_TOO_LONG or more.
 */
package com.hihonor.aipluginengine.voice.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 处理消息队列工具类
 *
 */
public class QueueWorker {
    private static final String TAG = "AsrQueueWorker";

    private static final String THREAD_NAME = "AsrQueueWorker";

    /**
     * In milliseconds; a job that takes 5000 or more triggers the slow-job warning.
     */
    private static final int TIME_TOO_LONG = 5000;

    /**
     * Created eagerly, which starts the thread; nothing here ever quits it.
     */
    private static final QueueWorker INSTANCE = new QueueWorker();

    private HandlerThread mHandlerThread;

    private QueueWorker() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
    }

    /**
     * 获取QueueHandler实例
     *
     * @param name 参数
     * @return QueueHandler
     */
    public static QueueHandler newHandler(String name) {
        return newHandler(name, null);
    }

    /**
     * 获取QueueHandler实例
     *
     * @param name     参数
     * @param callback 参数
     * @return QueueHandler
     */
    public static QueueHandler newHandler(String name, Handler.Callback callback) {
        // With a null callback, inner Messages reach Handler's default handleMessage, which does
        // nothing, so plain messages need a callback to have any effect.
        return new QueueHandler(new InnerHandler(name, INSTANCE.mHandlerThread.getLooper(), callback));
    }

    /**
     * 任务队列类
     */
    public abstract static class QueueRunnable implements Runnable {
        /**
         * Used only as the job name in the slow-job warning.
         */
        private String mJobName;

        /**
         * 构造方法
         *
         * @param jobName 参数
         */
        public QueueRunnable(String jobName) {
            this.mJobName = jobName;
        }
    }

    private static class InnerHandler extends Handler {
        private String mName;

        /**
         * 构造方法
         *
         * @param name     参数
         * @param looper   参数
         * @param callback 参数
         */
        public InnerHandler(String name, Looper looper, Callback callback) {
            super(looper, callback);
            this.mName = name;
        }

        @Override
        public void dispatchMessage(Message msg) {
            String jobName = null;
            long startTime = System.currentTimeMillis();
            // Any other obj type is logged and dropped, and jobName stays null.
            if (msg.obj instanceof QueueRunnable) {
                QueueRunnable runnable = (QueueRunnable) msg.obj;
                jobName = runnable.mJobName;
                runnable.run();
            } else if (msg.obj instanceof Message) {
                Message message = (Message) msg.obj;
                jobName = String.valueOf(message.what);
                // The inner Message goes to super, so the callback or handleMessage gets the
                // caller's Message rather than the wrapper.
                super.dispatchMessage(message);
            } else {
                LogUtil.warning(TAG, "invalid type");
            }
            long usedTime = System.currentTimeMillis() - startTime;
            if (usedTime >= TIME_TOO_LONG) {
                LogUtil.warning(TAG, mName + "_" + jobName + " msg consume too long " + usedTime);
            }
        }
    }

    /**
     * 复写Handler，使包装后的Runnable实例和handler可控
     */
    public static final class QueueHandler {
        private InnerHandler mInnerHandler;

        private QueueHandler(InnerHandler mInnerHandler) {
            this.mInnerHandler = mInnerHandler;
        }

        public void sendMessage(Message msg) {
            sendMessageDelayed(msg, 0);
        }

        public void sendMessageDelayed(Message msg, long delay) {
            sendMessageInner(msg, delay);
        }

        public void post(QueueRunnable r) {
            postDelayed(r, 0);
        }

        public void postDelayed(QueueRunnable r, long delay) {
            sendMessageInner(r, delay);
        }

        public final void removeMessages(int what) {
            mInnerHandler.removeMessages(what);
        }

        public final void removeCallbacks(Runnable r) {
            // Removes every pending post of this runnable, since all posts of the same object get
            // the same what.
            removeMessages(getWhat(r));
        }

        public void removeCallbacksAndMessages() {
            // Clears only this handler's queued items; other handlers on the shared thread keep
            // theirs.
            mInnerHandler.removeCallbacksAndMessages(null);
        }

        public final boolean hasMessages(int what) {
            return mInnerHandler.hasMessages(what);
        }

        public final boolean hasCallbacks(Runnable r) {
            return hasMessages(getWhat(r));
        }

        /**
         * Runnables are keyed by hashCode and share the what space with Messages, so
         * removeMessages(w) or hasMessages(w) also matches a queued runnable whose hashCode is w.
         * Null maps to -1.
         */
        private int getWhat(Object obj) {
            int what;

            if (obj instanceof Message) {
                what = ((Message) obj).what;
            } else if (obj == null) {
                what = -1;
            } else {
                what = obj.hashCode();
            }

            return what;
        }

        private void sendMessageInner(Object object, long delay) {
            // A new wrapper is obtained for every send, so the caller's Message is never queued
            // itself. The delay is in milliseconds.
            Message message = Message.obtain();
            message.what = getWhat(object);
            message.obj = object;
            mInnerHandler.sendMessageDelayed(message, delay);
        }
    }
}
