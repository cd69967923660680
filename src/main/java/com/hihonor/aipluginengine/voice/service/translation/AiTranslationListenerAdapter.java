package com.hihonor.aipluginengine.voice.service.translation;

import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener;
import com.hihonor.aipluginengine.voice.remote.translation.ITranslationListener;

/**
 * 翻译过程中返回结果Adapter类.<br>
 * 翻译过程中返回结果Adapter类.<br>
 */
class AiTranslationListenerAdapter extends ITranslationListener.Stub {
    /**
     * Set only by the remote onInited callback and never reset. A new adapter is created per
     * connection instead.
     */
    private boolean mIsInited;
    private AiTranslationListener mListener;

    /**
     * Instantiates a new Ai translation listener adapter.<br>
     *
     * @param listener AiTranslationListener<br>
     */
    public AiTranslationListenerAdapter(AiTranslationListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        mListener = listener;
    }

    /**
     * Is inited boolean.<br>
     *
     * @return the boolean true: inited successfully; otherwise false<br>
     */
    public boolean isInited() {
        return mIsInited;
    }

    /**
     * Callback when inited.
     *
     * @throws RemoteException Remote exception
     */
    @Override
    public void onInited() throws RemoteException {
        // The flag is set before notifying the app, so a call made from inside onInited already
        // sees the object as initialised.
        mIsInited = true;
        mListener.onInited();
    }

    /**
     * Callback when fail.
     *
     * @param errCode Indicates the error code.
     * @param msg     the msg
     * @throws RemoteException Remote exception
     */
    @Override
    public void onError(int errCode, String msg) throws RemoteException {
        // An init error leaves mIsInited false, so detect keeps reporting that it is not
        // initialised.
        mListener.onError(errCode, msg);
    }
}
