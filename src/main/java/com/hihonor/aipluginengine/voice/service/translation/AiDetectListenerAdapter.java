package com.hihonor.aipluginengine.voice.service.translation;

import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener;
import com.hihonor.aipluginengine.voice.remote.translation.IDetectListener;
import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;

/**
 * detect结果返回Adapter类.<br>
 * detect结果返回Adapter类.<br>
 */
class AiDetectListenerAdapter extends IDetectListener.Stub {
    /**
     * Binder stub that passes each remote detect callback unchanged to the app listener. It keeps
     * no state of its own.
     */
    private AiDetectListener mListener;

    /**
     * Instantiates a new Ai detect listener adapter.<br>
     *
     * @param listener AiDetectListener<br>
     */
    public AiDetectListenerAdapter(AiDetectListener listener) {
        // A null listener is rejected here so it fails at construction, not on the first remote
        // callback.
        if (listener == null) {
            throw new NullPointerException();
        }
        mListener = listener;
    }

    /**
     * Callback when detect result is returned normally.
     *
     * @param result the result
     * @throws RemoteException Remote exception
     */
    @Override
    public void onDetectResult(TextDetectResult result) throws RemoteException {
        // May run on a binder thread rather than the caller's thread, so the app listener handles
        // its own threading.
        mListener.onDetectResult(result);
    }

    /**
     * Callback when detect error.
     *
     * @param errorCode Indicates the error code.
     * @param msg       Indicates the error description.
     * @throws RemoteException Remote exception
     */
    @Override
    public void onDetectError(int errorCode, String msg) throws RemoteException {
        mListener.onDetectError(errorCode, msg);
    }
}
