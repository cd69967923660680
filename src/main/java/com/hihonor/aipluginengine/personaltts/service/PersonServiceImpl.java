/*
 * Client-side personal TTS service that reaches the engine through a bound service. init stores
 * the parameters and listener and starts the bind. When the connection arrives, the service
 * callback wraps the binder and creates the init adapter and a PersonTtsWrapper; it then either
 * asks the remote side to initialize or, with the two-argument constructor and isLoadResource
 * false, reports success at once. The synthesis methods do nothing until that wrapper exists, and
 * they wrap each caller's SynthesisCallback in a fresh adapter. Disconnects and service errors
 * reach the InitListener, and destroyEngine tears everything down so that a later init reports
 * error 1007.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;
import com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService;
import com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback;
import com.hihonor.aipluginengine.personaltts.utils.LogUtil;
import com.hihonor.aipluginengine.voice.service.AiEngineService;

import java.util.Map;

public class PersonServiceImpl implements PersonTtsService {

    private static final String TAG = PersonServiceImpl.class.getSimpleName();

    /**
     * Set in the constructors and cleared only by destroyEngine; isAiEngineDead treats null as
     * destroyed.
     */
    private AiEngineService aiEngineService;

    private AiEngineService.ServiceCallback serviceCallback;

    private IPersonTts personTtsService;

    /**
     * initParams and initListener are saved by init before the bind starts and are read by the
     * connection callback, so init must run before that callback uses them.
     */
    private Map<String, String> initParams;

    /**
     * Created in the connection callback and read by the synthesis methods; volatile makes the new
     * reference visible to threads other than the one that wrote it. It is null before the first
     * connection and after destroyEngine.
     */
    private volatile PersonTtsWrapper personTtsWrapper;

    private InitListener initListener;

    private InitListenerAdapter initListenerAdapter;

    private SynthesisCallback synthesisCallback;

    private SynthesisCallbackAdapter synthesisCallbackAdapter;

    public PersonServiceImpl(Context context) {
        if (context == null) {
            // can't init service
            throw new NullPointerException();
        }
        aiEngineService = new AiEngineService(context);
        // Connection callback for this constructor: on every connection it asks the remote side to
        // initialize with the saved params.
        serviceCallback = new AiEngineService.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                LogUtil.info(TAG, "PERSONAL_TTS_SDK personal tts engine service connected");
                try {
                    personTtsService = IPersonTts.Stub.asInterface(binder);
                    // A new adapter is built per connection around the listener saved by init. If
                    // no listener was saved, its constructor throws NullPointerException, which
                    // the catch below only logs.
                    initListenerAdapter = new InitListenerAdapter(initListener);
                    personTtsWrapper = new PersonTtsWrapper(personTtsService);
                    personTtsService.init(initParams, initListenerAdapter);
                } catch (IllegalStateException | NullPointerException e) {
                    LogUtil.error(TAG, "PERSONAL_TTS_SDK personal tts service init error");
                } catch (RemoteException e) {
                    // A failing remote init is reported as code 1006 through the adapter just
                    // created.
                    LogUtil.error(TAG, "PERSONAL_TTS_SDK personal tts service init RemoteException: " + e.getMessage());
                    bindError();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.info(TAG, "PERSONAL_TTS_SDK personal tts service disconnected");
                // Drops the remote reference and the init adapter, then reports 1006 to the
                // InitListener when one is still set.
                initListenerAdapter = null;
                personTtsService = null;
                onErrorSafely(1006, "personal tts service disconnected");
            }

            @Override
            public void onServiceError(int errorCode, String errorMessage) {
                LogUtil.warning(TAG, "PERSONAL_TTS_SDK service error, code:" + errorCode);
                onErrorSafely(errorCode, errorMessage);
            }
        };
    }

    /**
     * With isLoadResource true this behaves like the one-argument constructor; with false, the
     * remote init is skipped and onInitSuccess is called directly on connection. Here an
     * IllegalStateException or NullPointerException also leads to bindError.
     */
    public PersonServiceImpl(Context context, boolean isLoadResource) {
        if (context == null) {
            // can't init service
            throw new NullPointerException();
        }
        aiEngineService = new AiEngineService(context);
        serviceCallback = new AiEngineService.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                LogUtil.info(TAG, "PERSONAL_TTS_SDK personal tts engine service connected");
                try {
                    personTtsService = IPersonTts.Stub.asInterface(binder);
                    initListenerAdapter = new InitListenerAdapter(initListener);
                    personTtsWrapper = new PersonTtsWrapper(personTtsService);
                    if (isLoadResource) {
                        LogUtil.info(TAG, "PERSONAL_TTS_SDK load personal tts engine resources");
                        personTtsService.init(initParams, initListenerAdapter);
                    } else {
                        // Without resource loading, success is reported right away.
                        initListenerAdapter.onInitSuccess();
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    LogUtil.error(TAG, "PERSONAL_TTS_SDK personal tts service init error");
                    bindError();
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "PERSONAL_TTS_SDK personal tts service init RemoteException: " + e.getMessage());
                    bindError();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.info(TAG, "PERSONAL_TTS_SDK personal tts service disconnected");
                initListenerAdapter = null;
                personTtsService = null;
                onErrorSafely(1006, "personal tts service disconnected");
            }

            @Override
            public void onServiceError(int errorCode, String errorMessage) {
                LogUtil.warning(TAG, "PERSONAL_TTS_SDK service error, code:" + errorCode);
                onErrorSafely(errorCode, errorMessage);
            }
        };
    }

    /**
     * Reports 1006 with the message "bind error" through the current init adapter; a
     * RemoteException from that call is only logged.
     */
    private void bindError() {
        try {
            initListenerAdapter.onInitError(1006, "bind error");
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personal tts service init RemoteException: " + e.getMessage());
        }
    }

    @Override
    public void init(Map<String, String> params, InitListener listener) {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start init personal tts engine");
        // Argument checks throw before anything is stored; after destroyEngine, the listener gets
        // 1007 and no bind is attempted.
        if (params == null || listener == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        if (isAiEngineDead()) {
            listener.onError(1007, "init call dead aiengine");
            return;
        }
        // Stored before bindService so that the connection callback can read them.
        this.initListener = listener;
        this.initParams = params;
        // The result of the bind arrives later through serviceCallback, not through a return
        // value.
        aiEngineService.bindService(656384, serviceCallback);
    }

    @Override
    public void loadCacheAudio(Bundle params, SynthesisCallback callback) throws RemoteException {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start loadCacheAudio");
        // If the connection callback has not yet created the wrapper, the request is dropped with
        // only a log line and the callback never hears of it.
        if (personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        // Each synthesis-style call replaces the stored callback and adapter, so these fields
        // refer only to the most recent request. A null callback is not rejected here; the adapter
        // then forwards nothing.
        this.synthesisCallback = callback;
        synthesisCallbackAdapter = new SynthesisCallbackAdapter(synthesisCallback);
        personTtsWrapper.loadCacheAudio(params, synthesisCallbackAdapter);
    }

    @Override
    public void startSynthesis(String appId, String text, String speakerId, SynthesisCallback callback) throws
            RemoteException {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start synthesis");
        // Argument checks come before the connection check, so null arguments throw even when the
        // service is not yet connected.
        if (appId == null || text == null || speakerId == null) {
            throw new NullPointerException("synthesis param is null");
        }
        if (callback == null) {
            throw new NullPointerException("synthesisCallback is null");
        }
        if (personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        this.synthesisCallback = callback;
        synthesisCallbackAdapter = new SynthesisCallbackAdapter(synthesisCallback);
        personTtsWrapper.startSynthesis(appId, text, speakerId, synthesisCallbackAdapter);
    }

    @Override
    public void stopSynthesis(String appId) throws RemoteException {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK stop synthesis");
        if (appId == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        if (personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        personTtsWrapper.stopSynthesis(appId);
    }

    /**
     * Order: destroy the remote engine through the wrapper, unbind, then clear the fields. A
     * repeated call finds the wrapper and the service already null and only clears the listener
     * fields. Afterwards, init reports 1007 and the synthesis methods return early.
     */
    @Override
    public void destroyEngine() throws RemoteException {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK destroy engine");
        if (personTtsWrapper != null) {
            personTtsWrapper.destroyEngine();
            personTtsWrapper = null;
        }
        if (aiEngineService != null) {
            aiEngineService.unbindService();
            aiEngineService = null;
        }
        serviceCallback = null;
        initListener = null;
        initListenerAdapter = null;
        synthesisCallbackAdapter = null;
    }

    private boolean isAiEngineDead() {
        return aiEngineService == null;
    }

    /**
     * Does nothing when init was never called or after destroyEngine has cleared the listener.
     */
    private void onErrorSafely(int errorCode, String errorMessage) {
        if (initListener != null) {
            initListener.onError(errorCode, errorMessage);
        }
    }

    @Override
    public void startStreamSynthesis(Bundle params, SynthesisCallback callback) throws RemoteException {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start synthesis");
        // Unlike startSynthesis, the connection check runs first, so null arguments before a
        // connection are ignored rather than rejected.
        if (personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        if (params == null || callback == null) {
            throw new NullPointerException("synthesis bundle or synthesisCallback is null");
        }
        this.synthesisCallback = callback;
        synthesisCallbackAdapter = new SynthesisCallbackAdapter(synthesisCallback);
        personTtsWrapper.startStreamSynthesis(params, synthesisCallbackAdapter);
    }

}
