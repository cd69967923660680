/*
 * Connects the app's text-to-speech calls to a speech synthesizer hosted by the plugin engine's
 * PluginService. init stores the parameters and listener and binds; when the connection arrives,
 * mConnection fetches a split binder from the plugin service, wraps it and calls its init with a
 * TtsListenerAdapter, so remote events reach the app listener. speak, isSpeaking, cancel and
 * delete go through the wrapper only while it is set; otherwise they log or return false. destroy
 * releases the remote synthesizer and unbinds. Init failures seen on this side go to the
 * listener's onInitError with codes 1001 or 1003.
 */
package com.hihonor.aipluginengine.voice.service.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.voice.interfaces.tts.SpeechSynthesizer;
import com.hihonor.aipluginengine.voice.interfaces.tts.TtsListener;
import com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer;
import com.hihonor.aipluginengine.voice.remote.tts.ITtsListener;
import com.hihonor.aipluginengine.voice.utils.LogUtil;

import java.util.Map;

/**
 * 语音合成实现类.<br>
 * 语音合成实现类.<br>
 */
public class SpeechSynthesizerImpl implements SpeechSynthesizer {
    private static final String TAG = SpeechSynthesizerImpl.class.getSimpleName();

    private static final String GET_INTERFACE_FAILED = "get interface failed";

    /**
     * Required to be non-null by the constructor; used to bind and unbind.
     */
    private Context context;

    /**
     * Stored by init and read later on the connection callback to initialize the remote
     * synthesizer.
     */
    private Map<String, String> initParas;

    private TtsListener ttsListener;

    // 定义服务AIDL接口
    private SpeechSynthesizerWrapper speechSynthesizer;

    // 定义AIDL服务的回调接口
    private final ServiceConnection mConnection = new ServiceConnection() {
        // Runs after startBindService succeeds and the platform delivers the binder, never inside
        // the bind call itself.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // 获取远程服务的句柄，并将其转换为AIDL接口
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            LogUtil.info(TAG, "onServiceConnected:Get PluginService: " + pluginService);
            // asInterface returns null for a null binder; that case is reported as 1001.
            if (pluginService == null) {
                onInitError(1001, GET_INTERFACE_FAILED);
                LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            try {
                // A null binder here makes the asInterface call below return null, reported as
                // 1003.
                IBinder voiceServcie = pluginService.getSplitBinder(263168);
                ISpeechSynthesizer pluginISpeechSynthesizer = ISpeechSynthesizer.Stub.asInterface(voiceServcie);
                LogUtil.info(TAG, "onServiceConnected:Get PluginService ISpeechSynthesizer: " + pluginISpeechSynthesizer);
                if (pluginISpeechSynthesizer == null) {
                    onInitError(1003, GET_INTERFACE_FAILED);
                    return;
                }
                // The wrapper is set before remote init, so speak and the other calls are
                // forwarded even before onInited arrives.
                speechSynthesizer = new SpeechSynthesizerWrapper(pluginISpeechSynthesizer);
                // The init outcome arrives asynchronously through the adapter as onInited or
                // onInitError.
                pluginISpeechSynthesizer.init(initParas, new TtsListenerAdapter(ttsListener));
            } catch (RemoteException e) {
                onInitError(1003, GET_INTERFACE_FAILED);
                LogUtil.error(TAG, "onServiceConnected:Get IVoiceService Failed");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.error(TAG, "onServiceDisconnected...");
            // Only the wrapper is dropped; the connection stays registered, so destroy still has
            // to unbind it.
            speechSynthesizer = null;
        }
    };

    /**
     * Instantiates a new Speech synthesizer impl.<br>
     *
     * @param context Context<br>
     */
    public SpeechSynthesizerImpl(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
    }

    /**
     * init接口的具体实现.<br>
     *
     * @param para     para
     * @param listener listener<br>
     */
    @Override
    public void init(Map<String, String> para, TtsListener listener) {
        LogUtil.info(TAG, "impl init");
        // Rejected here because the TtsListenerAdapter created on connection would throw for a
        // null listener.
        if (listener == null) {
            throw new NullPointerException();
        }
        ttsListener = listener;
        initParas = para;
        // The result of bindService is not used; failures reach the listener through onInitError
        // instead.
        bindService();
    }

    /**
     * 具体实现.<br>
     *
     * @param para para<br>
     */
    @Override
    public void speak(Map<String, String> para) {
        LogUtil.info(TAG, "impl speak");
        if (speechSynthesizer != null) {
            speechSynthesizer.speak(para);
        } else {
            LogUtil.error(TAG, "speak error");
        }
    }

    /**
     * Is speaking boolean.<br>
     *
     * @return the boolean<br>
     */
    @Override
    public boolean isSpeaking() {
        LogUtil.info(TAG, "impl isSpeaking");
        // false when not connected, and also when the remote call failed, since the wrapper
        // answers false on RemoteException.
        return speechSynthesizer != null ? speechSynthesizer.isSpeaking() : false;
    }

    /**
     * cancel接口的具体实现.<br>
     *
     */
    @Override
    public void cancel() {
        LogUtil.info(TAG, "impl cancel");
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
        } else {
            LogUtil.error(TAG, "cancel error");
        }
    }

    /**
     * delete接口的具体实现.<br>
     *
     * @param para para<br>
     */
    @Override
    public void delete(Map<String, String> para) {
        LogUtil.info(TAG, "impl delete");
        if (speechSynthesizer != null) {
            speechSynthesizer.delete(para);
        } else {
            LogUtil.error(TAG, "delete error");
        }
    }

    /**
     * destroy接口的具体实现.<br>
     *
     */
    @Override
    public void destroy() {
        LogUtil.info(TAG, "impl destroy");
        // Safe to repeat: the wrapper is checked for null and an unbind of an unbound connection
        // is caught.
        unBindService();
    }

    private boolean startBindService() {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(
            "com.hihonor.aipluginengine", "com.hihonor.aipluginengine.plugin.PluginService");
        intent.setComponent(component);
        // BIND_AUTO_CREATE starts the service if needed; false means the platform could not bind.
        return context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    // 绑定服务
    private boolean bindService() {
        // A repeated init while connected neither rebinds nor re-inits the remote side, so the
        // remote keeps the adapter from the first init, although the fields above now hold the new
        // listener and parameters.
        if (speechSynthesizer != null) {
            LogUtil.error(TAG, "service is already bound.");
            return true;
        }
        try {
            LogUtil.info(TAG, "start bind plugin service.");
            boolean bindRet = startBindService();
            LogUtil.info(TAG, "bind service ret : " + bindRet);
        } catch (SecurityException e) {
            onInitError(1001, "bind service failed");
            LogUtil.error(TAG, "bindService err SecurityException", e);
        }

        // On a fresh bind this is false because the connection callback runs later; true only if a
        // wrapper already existed.
        return speechSynthesizer != null;
    }

    /**
     * un bind.<br>
     *
     */
    private void unBindService() {
        LogUtil.error(TAG, "LocalService unBind");
        if (speechSynthesizer != null) {
            // Released before unbinding, while the binder can still be reached.
            speechSynthesizer.destroy();
        }
        speechSynthesizer = null;
        if (context != null) {
            // The platform throws IllegalArgumentException for a connection that is not bound;
            // that case is only logged.
            try {
                context.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                LogUtil.error(TAG, "unbindService err IllegalArgumentException", e);
            }
        }
    }

    /**
     * Guards calls that arrive before init has stored a listener.
     */
    private void onInitError(int errcode, String msg) {
        if (ttsListener == null) {
            return;
        }
        ttsListener.onInitError(errcode, msg);
    }

    /**
     * Each forwarded call catches RemoteException and logs it, returning false for isSpeaking, so
     * the outer class needs no try blocks.
     */
    private static class SpeechSynthesizerWrapper implements ISpeechSynthesizer {
        private ISpeechSynthesizer speechSynthesizer;

        SpeechSynthesizerWrapper(ISpeechSynthesizer iSpeechSynthesizer) {
            speechSynthesizer = iSpeechSynthesizer;
        }

        @Override
        public void init(Map<String, String> params, ITtsListener cb) {
            try {
                speechSynthesizer.init(params, cb);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public void speak(Map<String, String> params) {
            try {
                speechSynthesizer.speak(params);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public boolean isSpeaking() {
            try {
                return speechSynthesizer.isSpeaking();
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
            return false;
        }

        @Override
        public void cancel() {
            try {
                speechSynthesizer.cancel();
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public void delete(Map<String, String> params) {
            try {
                speechSynthesizer.delete(params);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public void destroy() {
            try {
                speechSynthesizer.destroy();
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public IBinder asBinder() {
            // Returns null; the wrapper is only called inside this class and never passed over
            // Binder.
            return null;
        }
    }
}
