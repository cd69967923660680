package com.hihonor.dlinstall.ability.base;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.dlinstall.ipc.IpcManager;
import com.hihonor.dlinstall.page.DlLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One command to the app market's download-install service. {@link #execute()} sends the
 * request bundle and waits (at most the timeout) until the service's reply has stored a result
 * in {@link #mResult} and run its callback.
 *
 * @param <P> the request's parameters
 * @param <R> the reply's data
 */
public abstract class AbstractAbility<P, R> {
    /** code of a reply that did not come in time */
    public static final int CODE_TIMEOUT = -2;

    /** code of a request the service could not be reached for */
    public static final int CODE_NO_SERVICE = -3;

    protected final WeakReference<Context> mWrfContext;

    protected final P params;

    protected final Result<R> mResult = new Result<>();

    private final long timeoutMs;

    protected AbstractAbility(Context context, P params, long timeoutMs) {
        this.mWrfContext = new WeakReference<>(context);
        this.params = params;
        this.timeoutMs = timeoutMs;
    }

    /**
     * The command number the service knows this ability by.
     */
    public abstract int commandFlag();

    /**
     * The command's name.
     */
    public String commandStr() {
        return getClass().getSimpleName();
    }

    public abstract Bundle buildRequestBundle();

    /**
     * Checks before sending; false stops the call (a failing check stores its own result).
     */
    public boolean onPreExecute() {
        return mWrfContext.get() != null;
    }

    public String tag() {
        return getClass().getSimpleName();
    }

    public String logTag() {
        return "Ability_" + tag();
    }

    public ResponseData<R> execute() {
        CountDownLatch latch = new CountDownLatch(1);
        mResult.callback = latch::countDown;
        if (!onPreExecute()) {
            ResponseData<R> result = mResult.result;
            return result != null ? result : new ResponseData<>(null, -1, tag() + ": pre-execute failed");
        }
        Context context = mWrfContext.get();
        if (context == null || !IpcManager.getInstance().send(context, commandFlag(), commandStr(),
                buildRequestBundle())) {
            DlLogger.warn(logTag(), "execute: service unavailable");
            return new ResponseData<>(null, CODE_NO_SERVICE, tag() + ": service unavailable");
        }
        try {
            if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                DlLogger.warn(logTag(), "execute: timeout");
                return new ResponseData<>(null, CODE_TIMEOUT, tag() + ": timeout");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ResponseData<>(null, CODE_TIMEOUT, tag() + ": interrupted");
        }
        return mResult.result;
    }

    /**
     * Where the reply stores its result; the callback releases the waiting caller.
     */
    protected static final class Result<R> {
        public volatile ResponseData<R> result;

        public volatile Runnable callback = () -> { };
    }
}
