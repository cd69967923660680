/*
 * Receives device-found calls over Binder and hands each AutoInfo to an AutoListener on the thread
 * of the given Looper, by wrapping it in a Message for a Handler bound to that Looper. Null
 * results and onEvent calls go no further.
 */
package com.hihonor.nearbysdk.auto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.nearbysdk.HwLog;

public class AutoListenerTransport extends IAutoListener.Stub {
    static final String TAG = "AutoListenerTransport";

    private static final int TYPE_DEVICE_FOUND = 1;

    private AutoListener mListener;

    private final Handler mListenerHandler;

    public AutoListenerTransport(AutoListener listener, Looper looper) {
        mListener = listener;
        mListenerHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                _handleMessage(msg);
            }
        };
    }

    @Override
    public void onDeviceFound(AutoInfo autoInfo) {
        // A null AutoInfo is discarded here, so the listener never receives null through this
        // path.
        if (autoInfo == null) {
            return;
        }

        HwLog.d(TAG, "onDeviceFound");
        Message msg = Message.obtain();
        msg.what = TYPE_DEVICE_FOUND;
        msg.obj = autoInfo;
        // sendMessage returns false once the Looper is quitting; the result is then lost and only
        // logged.
        if (!mListenerHandler.sendMessage(msg)) {
            HwLog.e(TAG, "onDeviceFound: handler quitting,remove the listener. ");
        }
    }

    @Override
    public void onEvent() {
    }

    private void _handleMessage(Message msg) {
        if (msg == null) {
            HwLog.e(TAG, "_handleMessage,msg is null ");
            return;
        }

        HwLog.d(TAG, "_handleMessage: " + msg.what);
        switch (msg.what) {
            case TYPE_DEVICE_FOUND:
                HwLog.d(TAG, "TYPE_DEVICE_FOUND Listener.onDeviceFound");
                mListener.onDeviceFound((AutoInfo) msg.obj);
                break;
            default:
                HwLog.e(TAG, "Unknow message id:" + msg.what + ", can not be here!");
                break;
        }
    }
}
