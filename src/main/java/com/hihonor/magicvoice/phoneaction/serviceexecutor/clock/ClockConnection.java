/*
 * Binds to the desk clock's voice-assist service and exchanges intents and Bundles with it over
 * the ISettingsService binder interface. bind() blocks for up to two seconds waiting for the
 * connection. It then starts a "clock" HandlerThread and registers a ClockCallback, which passes
 * alarm and timer change notifications to a ClockChangeListener and posts every other reply to
 * ClockHandler. handleEventSync() sends an intent and waits on a latch that the handler releases
 * after storing a matching reply in mResult, which the caller and handler threads share. unbind()
 * reverses bind(): it unregisters the callback, drops the listener, unbinds and stops the thread.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.hivoice.ISettingsService;
import com.hihonor.hivoice.ISettingsServiceCallback;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clock Connection
 *
 */
public class ClockConnection {
    private static final String TAG = "ClockConnection";

    private static final String CLOCK_SERVICE_ACTION = "com.hihonor.deskclock.VOICEASSIST";

    /**
     * Milliseconds that bind() blocks waiting for a connection callback before it takes whatever
     * service reference is set, possibly null.
     */
    private static final long BIND_WAITE_TIME = 2000L;

    /**
     * Milliseconds that handleEventSync waits for a matching reply before it returns whatever
     * mResult holds.
     */
    private static final long WAITE_TIME = 4000L;

    private static final int MSG_CLOCK_RESULT = 1;

    private HandlerThread mClockThread;

    private ClockHandler mHandler;

    private ServiceConnection mConnection;

    /**
     * Set only by bind() and cleared by unbind(); each binder call checks it for null first.
     */
    private volatile ISettingsService mHiVoiceService;

    private ClockCallback mClockCallback;

    /**
     * Set true on connect and false on disconnect or unbind; isConnected needs both this flag and
     * a service reference.
     */
    private boolean isServiceConnected;

    /**
     * Holds what bindService returned; unbind calls unbindService only when this is true.
     */
    private boolean isServiceBind;

    /**
     * Reset by each sync request and written on the handler thread; the latch's countDown and
     * await make that write visible to the waiting caller.
     */
    private Optional<Bundle> mResult = Optional.empty();

    /**
     * bind connection
     *
     */
    public void bind() {
        MvLog.info(TAG, "bind");
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Blocks the calling thread for up to BIND_WAITE_TIME; null means no connection arrived in
        // time, or it dropped before the wait ended.
        mHiVoiceService = bindClockService(context);
        if (mHiVoiceService != null) {
            mClockThread = new HandlerThread("clock");
            mClockThread.start();
            Looper looper = mClockThread.getLooper();
            // If no looper is returned, mHandler stays null: the callback then routes every reply
            // to the change listener, and sync requests wait out their full timeout because
            // nothing releases their latch.
            if (looper != null) {
                mHandler = new ClockHandler(looper);
            }
            registerRemoteCallback();
        } else {
            MvLog.warn(TAG, "bind timeout!");
        }
    }

    /**
     * unBind connection
     */
    public void unbind() {
        MvLog.info(TAG, "unbind()");
        // Runs first, while mHiVoiceService is still set, because the null check on it would
        // otherwise skip the binder call.
        unRegisterRemoteCallback();
        if (mClockCallback != null) {
            // After destroy, late replies find no handler and no listener, so they are only
            // logged.
            mClockCallback.destroy();
            mClockCallback = null;
        }
        if (isServiceBind && mConnection != null) {
            isServiceBind = false;
            Context context = IAssistantConfig.getInstance().getAppContext();
            context.unbindService(mConnection);
            mConnection = null;
        }
        mHiVoiceService = null;
        isServiceConnected = false;
        // quit stops the looper without handling pending messages; a later bind() creates a new
        // thread and handler.
        if (mClockThread != null) {
            mClockThread.quit();
        }
    }

    /**
     * send intent to DeskClock
     *
     * @param intent request to handle
     * @return return data from DeskClock
     */
    public synchronized Optional<Bundle> handleEventSync(Intent intent) {
        // synchronized keeps one sync request pending at a time, so the handler holds a single
        // latch and command pair.
        MvLog.info(TAG, "handleEventSync!!");
        // Cleared first so a timed-out or failed request returns empty rather than the previous
        // call's result.
        mResult = Optional.empty();
        if (mHiVoiceService != null) {
            try {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                if (mHandler != null) {
                    // The latch is installed before the request goes out, so a reply handled
                    // before await() still releases it. Only a reply naming this request's
                    // command releases it, not the late reply of a request that timed out.
                    mHandler.setCountLatch(countDownLatch, commandOf(intent));
                }
                if (mHiVoiceService != null) {
                    mHiVoiceService.handleEvent(intent);
                }
                // On timeout the latch stays installed in the handler until the next request
                // replaces it or a message releases it.
                boolean isCountSuccess = countDownLatch.await(WAITE_TIME, TimeUnit.MILLISECONDS);
                if (!isCountSuccess) {
                    MvLog.warn(TAG, "countDownLatch over time!");
                }
            } catch (RemoteException e) {
                MvLog.error(TAG, "find remoteException");
            } catch (InterruptedException e) {
                MvLog.error(TAG, "interrupted remoteException");
                // Restores the interrupt flag for callers; the method then returns the still-empty
                // result.
                Thread.currentThread().interrupt();
            }
        } else {
            MvLog.warn(TAG, "mHiVoiceService is null!!");
        }
        return mResult;
    }

    /**
     * send intent to DeskClock
     *
     * @param intent request to handle
     */
    public void handleEventAsync(Intent intent) {
        // The reply still arrives later. A non-change reply reaches the handler, which keeps it
        // only if it names the command of the last sync request.
        if (mHiVoiceService != null) {
            try {
                mHiVoiceService.handleEvent(intent);
            } catch (RemoteException e) {
                MvLog.error(TAG, "find remoteException");
            }
        } else {
            MvLog.warn(TAG, "mHiVoiceService is null!!");
        }
    }

    /**
     * Reads the "command" field of the recognition-result JSON, e.g. {"command":"alarm.query"}
     * gives "alarm.query"; a missing extra, unparsable JSON or a missing key gives an empty
     * string.
     */
    private static String commandOf(Intent intent) {
        try {
            return new JSONObject(intent.getStringExtra(ClockConstants.KEY_RECOGNITION_RESULT))
                    .optString("command");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    private void registerRemoteCallback() {
        // The callback captures mHandler as it is now, so the handler must be created before this
        // runs.
        mClockCallback = new ClockCallback(mHandler);
        try {
            if (mHiVoiceService != null) {
                mHiVoiceService.registerCallback(mClockCallback);
            }
        } catch (RemoteException e) {
            MvLog.error(TAG, "registerRemoteCallback binder call error!");
        }
    }

    private void unRegisterRemoteCallback() {
        try {
            if (mHiVoiceService != null && mClockCallback != null) {
                mHiVoiceService.unregisterCallback(mClockCallback);
            }
        } catch (RemoteException e) {
            MvLog.error(TAG, "registerRemoteCallback binder call error!");
        }
    }


    /**
     * set clock change listener
     *
     * @param listener listener for clock changes
     */
    public void setClockChangeListener(ClockChangeListener listener) {
        MvLog.info(TAG, "setClockChangeListener");
        if (mClockCallback != null) {
            mClockCallback.setChangeListener(listener);
        } else {
            MvLog.warn(TAG, "alarm change error !!!");
        }
    }


    /**
     * clock callback listen
     *
     */
    public interface ClockChangeListener {
        /**
         * clock base service result
         *
         * @param data return from clock
         */
        void onResult(Bundle data);
    }

    /**
     * isConnected
     *
     * @return link is ready or not
     */
    public boolean isConnected() {
        return isServiceConnected && mHiVoiceService != null;
    }

    private ISettingsService bindClockService(final Context context) {
        final CountDownLatch latch = new CountDownLatch(1);

        final AtomicReference<ISettingsService> hiVoiceService = new AtomicReference<>();

        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.PACKAGE_NAME_DESKCLOCK);
        intent.setAction(CLOCK_SERVICE_ACTION);

        // Both callbacks release the latch; a disconnect resets the reference to null, so a
        // connection that drops before the wait ends yields null.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                MvLog.info(TAG, "onServiceConnected!!");
                isServiceConnected = true;
                hiVoiceService.set(ISettingsService.Stub.asInterface(service));
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                MvLog.info(TAG, "onServiceDisconnected!!");
                isServiceConnected = false;
                hiVoiceService.set(null);
                latch.countDown();
            }
        };
        // Connection callbacks are delivered on the main thread, so calling bind() from that
        // thread makes the wait expire before onServiceConnected can run; if bindService returns
        // false, no callback comes and the full wait elapses.
        isServiceBind = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        try {
            latch.await(BIND_WAITE_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "lock error");
            Thread.currentThread().interrupt();
        }
        return hiVoiceService.get();
    }

    private final class ClockHandler extends Handler {
        /**
         * Written by setCountLatch on the requesting thread and read by handleMessage on the clock
         * thread, hence volatile.
         */
        private volatile CountDownLatch mLatch;

        private volatile String mCommand;

        private ClockHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MvLog.debug(TAG, "msg->" + msg.what + ";obj->" + msg.obj);
            Bundle bd = null;
            if (msg.obj instanceof Bundle) {
                bd = (Bundle) msg.obj;
            }
            // Only replies for the pending command are kept; e.g. after a sync "alarm.query", a
            // late "timer.query" reply returns here without touching mResult or the latch.
            if (msg.what == MSG_CLOCK_RESULT && bd != null) {
                if (!new ResultFromClock(Optional.of(bd)).getCommand().equals(mCommand)) {
                    return;
                }
                mResult = Optional.ofNullable(bd);
            }
            MvLog.info(TAG, "mLatch: " + mLatch);
            // Counts down for every message but a reply to another command, even one without a
            // result, so a waiting call wakes up with whatever mResult holds. The latch is cleared
            // before it is released, so that each latch is released by exactly one message and the
            // next call's latch is not cleared.
            CountDownLatch latch = mLatch;
            if (latch != null) {
                mLatch = null;
                latch.countDown();
            }
        }

        /**
         * Called before each request is sent, replacing any latch and command that a timed-out
         * call left behind.
         */
        protected void setCountLatch(CountDownLatch countDownLatch, String command) {
            mCommand = command;
            mLatch = countDownLatch;
        }

    }

    /**
     * Its onResult runs on a binder thread and only dispatches: it calls change listeners on that
     * thread directly and passes other replies to the clock thread.
     */
    static final class ClockCallback extends ISettingsServiceCallback.Stub {
        private Handler mHandler;
        private ClockChangeListener mClockChangeListener;

        private ClockCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onResult(Bundle data) throws RemoteException {
            if (data == null) {
                MvLog.warn(TAG, "onResult bundle is empty!!");
                return;
            }
            ResultFromClock clockResult = new ResultFromClock(Optional.of(data));
            // Read once into a local because destroy() may clear the field at the same time.
            Handler handler = mHandler;
            // change notifications go to the listener, other results complete the pending sync request
            if (handler == null || ClockConstants.ALARM_CHANGE.equals(clockResult.getCommand())
                    || ClockConstants.TIMER_CHANGE.equals(clockResult.getCommand())) {
                if (mClockChangeListener != null) {
                    mClockChangeListener.onResult(data);
                } else {
                    MvLog.warn(TAG, "mClockChangeListener is null");
                }
            } else {
                // Uses MSG_CLOCK_RESULT with the Bundle as obj, which are the two things
                // ClockHandler checks before storing a result.
                handler.sendMessage(handler.obtainMessage(MSG_CLOCK_RESULT, data));
            }
        }

        /**
         * set listener ,clocker change listen
         *
         * @param listener listener for clock changes
         */
        public void setChangeListener(ClockChangeListener listener) {
            MvLog.info(TAG, "mClockChangeListener: " + mClockChangeListener);
            // Only one listener is kept; a new one replaces the old, and null turns delivery into
            // a logged warning.
            mClockChangeListener = listener;
        }

        protected void destroy() {
            mHandler = null;
            mClockChangeListener = null;
        }
    }
}
