package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's on-device speech engine (the AI engine app's TextToSpeech service). Android's TextToSpeech binds
 * the engine it is given (or the first installed one) and, once connected, tells its OnInitListener SUCCESS on
 * the main thread; Robolectric's TextToSpeech never does. With an engine installed (install), each TextToSpeech
 * connects the way Android's does; what the app has spoken is kept in order (spoken).
 */
@Implements(TextToSpeech.class)
public class PhoneSpeechEngine extends ShadowTextToSpeech {
    public static final ComponentName ENGINE = new ComponentName("com.hihonor.aipluginengine",
            "com.hihonor.aipluginengine.tts.TtsService");

    private static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<>());

    /**
     * The engine app's speech service, found by TextToSpeech's service intent.
     */
    public static void install(Application app) {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(ENGINE);
        pm.addIntentFilterForService(ENGINE, new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
    }

    /**
     * What the app had the engine say, oldest first.
     */
    public static List<String> spoken() {
        synchronized (SPOKEN) {
            return new ArrayList<>(SPOKEN);
        }
    }

    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
            String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        if (listener != null && engineInstalled(context)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isShutdown()) {
                    listener.onInit(TextToSpeech.SUCCESS);
                }
            });
        }
    }

    @Implementation
    @Override
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        if (text != null) {
            SPOKEN.add(text.toString());
        }
        return super.speak(text, queueMode, params, utteranceId);
    }

    private static boolean engineInstalled(Context context) {
        List<ResolveInfo> engines = context.getPackageManager()
                .queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
        return engines != null && !engines.isEmpty();
    }

    @Resetter
    public static void reset() {
        ShadowTextToSpeech.reset();
        SPOKEN.clear();
    }
}
