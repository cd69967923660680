/*
 * Loads an audio acquisition implementation by reflection and forwards start, stop and release to
 * it on its own HandlerThread, so start and stop only post a message and return. The constructor
 * starts the thread and builds the handler. init must run before start or stop do anything,
 * because the handler skips every call while dataAcquisition is null. release posts a release
 * message, waits up to one second on a latch that the handler counts down, then drops queued
 * messages and quits the thread. Handler and thread are never rebuilt, so the manager cannot be
 * used again after release.
 */
package com.hihonor.magicvoice.phonebase.dataacquisition;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * DataAcquisition管理类
 */
public class DataAcquisitionMgr {
    private static final String TAG = DataAcquisitionMgr.class.getSimpleName();

    /**
     * Resolved at runtime in init. The class needs a public no-argument constructor and must
     * implement DataAcquisitionInterface; otherwise init only logs.
     */
    private static final String DATA_ACQUISITION_CLASSNAME
            = "com.hihonor.magicvoice.phoneaction.dataacquisition.AudioAcquisition";

    /**
     * Milliseconds release waits for the handler thread to confirm before tearing down anyway.
     */
    private static final int RELEASE_WAITING_LIMIT = 1000;

    /**
     * Message codes handled by DataAcquisitionHandler; any other what value falls to the default
     * branch and is ignored.
     */
    private static final int DATA_ACQUISITION_START = 1001;
    private static final int DATA_ACQUISITION_STOP = 1003;
    private static final int DATA_ACQUISITION_RELEASE = 1004;

    private DataAcquisitionInterface dataAcquisition;
    private HandlerThread dataAcquisitionThread;
    private Handler dataAcquisitionHandler;
    /**
     * Replaced with a fresh latch in each release call; the handler counts down whichever latch
     * the field holds when the release message runs.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    public DataAcquisitionMgr() {
        dataAcquisitionThread = new HandlerThread("DataAcquisitionThread");
        dataAcquisitionThread.start();
        Looper dataAcquisitionThreadLooper = dataAcquisitionThread.getLooper();
        // getLooper gives null if the thread is no longer alive; the handler then stays null and
        // start, stop and release skip posting.
        if (dataAcquisitionThreadLooper == null) {
            MvLog.error(TAG, "Get looper returns null while init");
        } else {
            dataAcquisitionHandler = new DataAcquisitionHandler(dataAcquisitionThreadLooper);
        }
    }

    public void init(DataAcquisitionInterface.DataAcquisitionCallback callback) {
        try {
            // Only the three checked reflection failures are caught, and each one only logs,
            // leaving dataAcquisition null so later messages do nothing.
            Object object = Class.forName(DATA_ACQUISITION_CLASSNAME).newInstance();
            if (object instanceof DataAcquisitionInterface) {
                dataAcquisition = (DataAcquisitionInterface) object;
                // The callback is handed to the implementation, which reports processed audio
                // through it.
                dataAcquisition.init(callback);
                MvLog.info(TAG, "finish init data acquisition");
            } else {
                MvLog.warn(TAG, "not init data acquisition");
            }
        } catch (IllegalAccessException e) {
            MvLog.error(TAG, "initDataAcquisition IllegalAccessException");
        } catch (InstantiationException e) {
            MvLog.error(TAG, "initDataAcquisition InstantiationException");
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "initDataAcquisition ClassNotFoundException");
        }
    }

    public void start(Intent responseIntent) {
        if (null == dataAcquisitionHandler) {
            return;
        }
        Message message = dataAcquisitionHandler.obtainMessage(DATA_ACQUISITION_START);
        // The handler starts acquisition only when obj is an Intent, so passing a null
        // responseIntent results in no start.
        message.obj = responseIntent;
        message.sendToTarget();
    }

    public void stop() {
        if (null == dataAcquisitionHandler) {
            return;
        }
        dataAcquisitionHandler.obtainMessage(DATA_ACQUISITION_STOP).sendToTarget();
    }

    public void release() {
        // The new latch is stored before posting, so the handler's countDown reaches the same
        // latch this thread awaits below.
        countDownLatch = new CountDownLatch(1);
        if (null != dataAcquisitionHandler) {
            dataAcquisitionHandler.obtainMessage(DATA_ACQUISITION_RELEASE).sendToTarget();
        } else {
            // With no handler nothing else would count down, so this does it here and the await
            // below returns at once.
            MvLog.warn(TAG, "release countDown");
            countDownLatch.countDown();
        }
        try {
            // awaitResult is false when the handler did not finish within 1000 ms; teardown below
            // still runs.
            boolean awaitResult = countDownLatch.await(RELEASE_WAITING_LIMIT, TimeUnit.MILLISECONDS);
            // With the field null, a release message that runs after the wait skips its countDown.
            countDownLatch = null;
            MvLog.debug(TAG, "release countDownLatch:" + awaitResult);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "InterruptedException");
        }
        if (dataAcquisitionHandler != null) {
            // Drops start or stop messages still queued so they never reach the implementation.
            dataAcquisitionHandler.removeCallbacksAndMessages(null);
            dataAcquisitionHandler = null;
        }
        if (dataAcquisitionThread != null) {
            // quit ends the looper. The thread is not recreated, so the manager is single-use.
            dataAcquisitionThread.quit();
            dataAcquisitionThread = null;
        }
    }

    /**
     * Runs on DataAcquisitionThread, so the implementation receives start, stop and release in the
     * order they were posted.
     */
    private class DataAcquisitionHandler extends Handler {
        DataAcquisitionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            MvLog.info(TAG, "handleMessage：" + message.what);
            switch (message.what) {
                case DATA_ACQUISITION_START:
                    if (dataAcquisition != null && message.obj instanceof Intent) {
                        Intent responseIntent = (Intent) message.obj;
                        dataAcquisition.start(responseIntent);
                    }
                    break;
                case DATA_ACQUISITION_STOP:
                    if (dataAcquisition != null) {
                        dataAcquisition.stop();
                    }
                    break;
                case DATA_ACQUISITION_RELEASE:
                    if (dataAcquisition != null) {
                        dataAcquisition.release();
                        // Nulling means any later start or stop message is skipped.
                        dataAcquisition = null;
                    }
                    // Read once into a local because the caller thread sets the field to null
                    // after its wait ends.
                    CountDownLatch latch = countDownLatch;
                    if (latch != null) {
                        MvLog.debug(TAG, "Handler countDown");
                        latch.countDown();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
