package com.hihonor.magicvoice.wakeup.engine;

import android.content.Context;
import android.content.Intent;

import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.hihonor.magicvoice.wakeup.engine.hihonor.HonorEnrollEngine;
import com.hihonor.magicvoice.wakeup.engine.hihonor.HonorWakeupEngine;
import com.hihonor.magicvoice.wakeup.soundfree.FreeWakeupEngineAdapter;
import com.hihonor.magicvoice.wakeup.soundfree.FreeWakeupEngineInterface;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.List;

/**
 * Gives the wakeup, enrollment and free-wakeup engines of this device. An engine the platform
 * registers (META-INF/services) replaces the built-in ones, which run on the native engine libraries.
 */
public final class WakeupEngineFactory {
    private static final String TAG = "WakeupEngineFactory";

    private WakeupEngineFactory() {
    }

    /**
     * @param context context
     * @return a new wakeup engine
     */
    public static WakeupEngineInterface getCurrentWakeupEngine(Context context) {
        WakeupEngineInterface engine = loadPlatformEngine(WakeupEngineInterface.class);
        if (engine != null) {
            Logger.info(TAG, "platform wakeup engine: " + engine.getClass().getName());
            return engine;
        }
        return new HonorWakeupEngine(context);
    }

    /**
     * @param context context
     * @return a new enrollment engine
     */
    public static EnrollEngineInterface getCurrentEnrollEngine(Context context) {
        EnrollEngineInterface engine = loadPlatformEngine(EnrollEngineInterface.class);
        if (engine != null) {
            Logger.info(TAG, "platform enroll engine: " + engine.getClass().getName());
            return engine;
        }
        return new HonorEnrollEngine(context);
    }

    /**
     * @param context context
     * @param intent the close-talk hit that starts the engine
     * @param sessionId audio session of the hit
     * @return a new free-wakeup engine
     */
    public static FreeWakeupEngineInterface getCurrentFreeWakeupEngine(Context context, Intent intent, int sessionId) {
        FreeWakeupEngineInterface engine = loadPlatformEngine(FreeWakeupEngineInterface.class);
        if (engine != null) {
            Logger.info(TAG, "platform free wakeup engine: " + engine.getClass().getName());
            return engine;
        }
        return new FreeWakeupEngineAdapter(context, intent, sessionId);
    }

    private static <T> T loadPlatformEngine(Class<T> type) {
        List<T> engines = VoiceSpiServiceLoader.getInstance().loadSpiSerivces(type);
        return engines.isEmpty() ? null : engines.get(0);
    }
}
