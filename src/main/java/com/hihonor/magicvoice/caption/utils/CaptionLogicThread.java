/*
 * Wraps a HandlerThread and its Handler so tasks run one after another on a single background
 * looper, with three process-wide instances in nested holder classes. Each holder starts its
 * thread the first time its class is loaded, and that thread is never stopped in the shown code.
 */
package com.hihonor.magicvoice.caption.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class CaptionLogicThread {
    private Handler handler;

    private CaptionLogicThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper and returns null only
        // if the thread is not alive, in which case tasks fall back to the main thread.
        Looper looper =
            handlerThread.getLooper() == null ? Looper.getMainLooper() : handlerThread.getLooper();
        handler = new Handler(looper);
    }

    public void post(Runnable runnable) {
        // A task posted from the handler's own thread runs inline, ahead of any tasks already
        // queued; postDelayed always goes through the queue.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public Handler getHandler() {
        return handler;
    }

    public static class CaptionLogic {
        public static final CaptionLogicThread THREAD = new CaptionLogicThread("CaptionLogic thread");
    }

    public static class CaptionLogicCallback {
        public static final CaptionLogicThread THREAD = new CaptionLogicThread(
            "CaptionLogic callback thread");
    }

    public static class Tts {
        public static final CaptionLogicThread THREAD = new CaptionLogicThread("tts thread");
    }
}
