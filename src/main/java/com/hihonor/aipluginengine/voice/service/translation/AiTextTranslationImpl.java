/*
 * Bridges the app's text translation calls to a remote translation object obtained through
 * AiEngineService. init stores the listener and parameters and starts an asynchronous bind. When
 * the service connects, the callback creates the remote object and calls its init with an
 * AiTranslationListenerAdapter, which records success when the remote side calls onInited. detect
 * is forwarded only after that flag is set. destroy releases the remote object, unbinds and clears
 * the fields, so isDead becomes true and every later init or detect reports 1007.
 */
package com.hihonor.aipluginengine.voice.service.translation;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiTextTranslation;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener;
import com.hihonor.aipluginengine.voice.remote.translation.ITextTranslation;
import com.hihonor.aipluginengine.voice.remote.translation.ITranslation;
import com.hihonor.aipluginengine.voice.service.AiEngineService;
import com.hihonor.aipluginengine.voice.utils.LogUtil;

import java.util.Map;

/**
 * Ai文本翻译实现类.<br>
 * Ai文本翻译实现类.<br>
 */
public class AiTextTranslationImpl implements AiTextTranslation {
    private static final String TAG = "AiTextTranslationImpl";

    /**
     * Written on the service callback and read by detect and destroy, hence volatile; null until
     * the service connects and again after destroy.
     */
    private volatile ITextTranslation mAidlTranslation = null;
    private AiEngineService mAiEngineService;

    private AiTranslationListener mAppListener;
    private AiTranslationListenerAdapter mAidlListenerAdapter;
    private Map<String, String> mInitParas;
    private AiEngineService.ServiceCallback mServiceCallback;

    /**
     * Instantiates a new Ai text translation impl.<br>
     *
     * @param context Context
     */
    public AiTextTranslationImpl(Context context) {
        // Only the service helper and its callback are prepared here; nothing is bound until init.
        mAiEngineService = new AiEngineService(context);
        mServiceCallback = new AiEngineService.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // destroy may run before the connection arrives; the remote object is then not
                // created.
                if (isDead()) {
                    safeOnError(1001, "service connected, but object dead");
                    return;
                }
                try {
                    // init sets mAppListener before binding, so it is non-null here unless destroy
                    // cleared it meanwhile; that case makes the adapter constructor throw
                    // NullPointerException, which is caught below.
                    mAidlListenerAdapter = new AiTranslationListenerAdapter(mAppListener);
                    mAidlTranslation = ITranslation.Stub.asInterface(service).createTextTranslation();
                    mAidlTranslation.init(mInitParas, mAidlListenerAdapter);
                } catch (RemoteException e) {
                    safeOnError(1003, "init remote error");
                } catch (IllegalStateException | NullPointerException e) {
                    safeOnError(1003, "init error " + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                safeOnError(1006, "service disconnected");
                // A disconnect ends this instance for good; init and detect afterwards answer 1007
                // instead of rebinding.
                AiTextTranslationImpl.this.destroy();
            }

            @Override
            public void onServiceError(int errorCode, String errDesc) {
                safeOnError(errorCode, errDesc);
            }
        };
    }

    @Override
    public void init(Map<String, String> para, AiTranslationListener listener) {
        LogUtil.info(TAG, "init called");

        if (listener == null) {
            throw new NullPointerException();
        }

        if (isDead()) {
            listener.onError(1007, "init call dead object");
            return;
        }

        // A second init on a ready instance answers at once without rebinding; the new listener
        // and parameters are not stored.
        if (isSuccInited()) {
            listener.onInited();
            return;
        }

        mAppListener = listener;
        mInitParas = para;
        // Binding completes later; success reaches the listener through the adapter's onInited,
        // failures through safeOnError.
        mAiEngineService.bindService(264192, mServiceCallback);
    }

    @Override
    public void detect(Map<String, String> para, AiDetectListener listener) {
        LogUtil.info(TAG, "detect called ");

        if ((para == null) || (listener == null)) {
            throw new NullPointerException("invalid parameters or listener");
        }

        if (isDead()) {
            listener.onDetectError(1007, "detect object dead");
            return;
        }

        // Until the remote onInited has arrived, detect fails with 1003, even while binding is
        // still in progress.
        if (!isSuccInited()) {
            listener.onDetectError(1003, "detect not service");
            return;
        }

        try {
            // Each call gets its own adapter, so results go to the listener passed with that call.
            mAidlTranslation.detect(para, new AiDetectListenerAdapter(listener));
        } catch (RemoteException e) {
            listener.onDetectError(1003, "detect remote exception");
        } catch (IllegalStateException | NullPointerException e) {
            listener.onDetectError(1003, "detect error " + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy called");
        if (mAidlTranslation != null) {
            try {
                // The remote object is released before unbinding; a RemoteException is only logged
                // so the unbind below still runs.
                mAidlTranslation.destroy();
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "destroy error");
            }
            mAidlTranslation = null;
        }
        if (mAiEngineService != null) {
            mAiEngineService.unbindService();
            mAiEngineService = null;
        }
        mServiceCallback = null;
        mAppListener = null;
        mAidlListenerAdapter = null;
    }

    private boolean isDead() {
        return mAiEngineService == null;
    }

    private boolean isSuccInited() {
        return mAidlListenerAdapter != null && mAidlListenerAdapter.isInited();
    }

    /**
     * Reads the field once into a local so the null check and the call see the same value; before
     * init there is no listener and the error is dropped.
     */
    private void safeOnError(int errorCode, String errorMessage) {
        AiTranslationListener listener = mAppListener;
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }
}
