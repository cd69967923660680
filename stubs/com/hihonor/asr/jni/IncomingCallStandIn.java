/*
 * Stand-in for the native on-device ASR engine behind IncomingCall (libcmds_asr2_app_honor.so,
 * libcmds_engine_app_honor.so, libcmds_engine_jni.so), which cannot be had. It implements
 * IncomingCall's native methods and is registered for LocalRecognizer in META-INF/services. Like the
 * JNI layer it sets the native context and posts its events through IncomingCall's
 * postNativeEvent. What the user says is handed to it (by the start runner or a test) through
 * speak: while a recognition runs, it returns those words as the final result. The microphone
 * audio it is fed is dropped; it recognises no audio.
 */
package com.hihonor.asr.jni;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IncomingCallStandIn extends IncomingCall {
    private static final String TAG = "IncomingCallStandIn";

    private static final int EVENT_INIT_COMPLETE = 1;

    private static final int EVENT_SPEECH_STARTED = 3;

    private static final int EVENT_SPEECH_STOPPED = 6;

    private static final int EVENT_FINAL_RESULT = 9;

    private static final int EVENT_RECOGNIZE_COMPLETE = 10;

    private static volatile IncomingCallStandIn listening;

    // Set by native_setup, which runs inside IncomingCall's constructor, so it has no initialiser.
    private Object engineRef;

    /**
     * The user speaks while an engine recognises.
     *
     * @param words what was said
     * @return false when no recognition was running
     */
    public static boolean speak(String words) {
        IncomingCallStandIn engine = listening;
        if (engine == null) {
            Log.i(TAG, "not listening, ignore: " + words);
            return false;
        }
        listening = null;
        String result;
        try {
            result = new JSONObject().put("result", new JSONArray().put(new JSONObject().put("word", words)))
                    .toString();
        } catch (JSONException e) {
            return false;
        }
        engine.post(EVENT_SPEECH_STARTED, 0, 0, null);
        engine.post(EVENT_SPEECH_STOPPED, 0, 0, null);
        engine.post(EVENT_FINAL_RESULT, 0, 0, result);
        engine.post(EVENT_RECOGNIZE_COMPLETE, 0, 0, null);
        return true;
    }

    /**
     * @return whether a recognition is running
     */
    public static boolean isListening() {
        return listening != null;
    }

    @Override
    public void native_setup(Object weakThis, String opPath, boolean set32bit) {
        engineRef = weakThis;
        setNativeContext(1L);
    }

    @Override
    public void native_initEngine(String initParams) {
        Log.i(TAG, "initEngine " + initParams);
        post(EVENT_INIT_COMPLETE, 1, 0, null);
    }

    @Override
    public void native_setParameter(String parameters) {
        Log.i(TAG, "setParameter " + parameters);
    }

    @Override
    public void native_startRecognize(String params) {
        Log.i(TAG, "startRecognize " + params);
        listening = this;
    }

    @Override
    public void native_writeAudio(byte[] buffer, int offset, int length) {
        // audio is not recognised
    }

    @Override
    public void native_stopRecognize() {
        if (stopListening()) {
            post(EVENT_RECOGNIZE_COMPLETE, 0, 0, null);
        }
    }

    @Override
    public void native_cancelRecognize() {
        stopListening();
    }

    @Override
    public void native_destroyEngine() {
        stopListening();
        setNativeContext(0L);
    }

    @Override
    public void native_unloadModel() {
        // no model is held
    }

    private boolean stopListening() {
        if (listening != this) {
            return false;
        }
        listening = null;
        return true;
    }

    private void setNativeContext(long value) {
        try {
            Field context = IncomingCall.class.getDeclaredField("mNativeContext");
            context.setAccessible(true);
            context.setLong(this, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(int event, int arg1, int arg2, Object obj) {
        try {
            Method post = IncomingCall.class.getDeclaredMethod("postNativeEvent", Object.class, int.class, int.class,
                    int.class, Object.class);
            post.setAccessible(true);
            post.invoke(null, engineRef, event, arg1, arg2, obj);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
