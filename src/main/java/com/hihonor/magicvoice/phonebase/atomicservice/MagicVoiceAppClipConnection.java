/*
 * App clip connection whose callbacks record whether the service is connected and expose its proxy
 * to AtomicServiceManager. onAppClipConnected stores the proxy, sets the flag to 1 and releases
 * the latch that bindAppClip waits on. onAppClipDisConnected clears the proxy, resets the flag to
 * -1 and notifies the status listener if one is set.
 */
package com.hihonor.magicvoice.phonebase.atomicservice;

import android.content.Context;

import com.hihonor.android.appclip.AppClipConnection;
import com.hihonor.android.appclip.AppClipProxy;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.CountDownLatch;

/**
 * atomic MagicVoiceAppClipConnection
 *
 */
public class MagicVoiceAppClipConnection extends AppClipConnection {
    private static final String TAG = "MagicVoiceAppClipConnection";

    private AppClipProxy mAppClipProxy;

    private Context mContext;

    /**
     * Stays -1 until a non-null proxy connects; serviceHasBind reads it, and bindAppClip returns
     * it.
     */
    private int connectFlag = AtomicServiceConstants.ATOMIC_SERVICE_NO_BIND;

    /**
     * Shared with the bindAppClip call that created this connection; counted down on each
     * successful connect.
     */
    CountDownLatch connectCount;

    private AtomicServiceStatusListener serviceBindStatusListener;

    public MagicVoiceAppClipConnection(Context context, CountDownLatch mConnectCount) {
        mContext = context;
        connectCount = mConnectCount;
    }

    public void setAtomicServiceStatusListener(AtomicServiceStatusListener statusListener) {
        serviceBindStatusListener = statusListener;
    }

    /**
     * onAppClipConnected
     *
     * @param appClipProxy app clip wrapper instance
     */
    public void onAppClipConnected(AppClipProxy appClipProxy) {
        MvLog.info(TAG, "onAppClipConnected");
        // A null proxy leaves the flag at -1 and the latch untouched, so bindAppClip times out and
        // unbinds.
        if (appClipProxy == null) {
            MvLog.warn(TAG, "appClipProxy is null!");
            return;
        }
        mAppClipProxy = appClipProxy;
        connectFlag = 1;
        MvLog.debug(TAG, "MagicVoiceAppClipConnection success");
        connectCount.countDown();
    }

    /**
     * onAppClipDisConnected
     *
     */
    @Override
    public void onAppClipDisConnected(int reason) {
        MvLog.info(TAG, "onAppClipDisConnected");
        mAppClipProxy = null;
        connectFlag = AtomicServiceConstants.ATOMIC_SERVICE_NO_BIND;
        MvLog.debug(TAG, "unbind success: reason: " + reason);
        // Only the disconnect reaches the listener; onAppClipConnected does not notify it.
        if (serviceBindStatusListener != null) {
            serviceBindStatusListener.unbindSuccess();
        }
    }

    /**
     * get mAppClipProxy
     *
     * @return AppClipProxy
     */
    public AppClipProxy getAppClip() {
        return mAppClipProxy;
    }

    /**
     * get connectFlag
     *
     * @return int
     */
    public int getConnectFlag() {
        MvLog.debug(TAG, "flag：" + connectFlag);
        return connectFlag;
    }
}
