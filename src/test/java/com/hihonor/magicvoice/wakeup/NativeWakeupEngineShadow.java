package com.hihonor.magicvoice.wakeup;

import com.hihonor.wakeupengine.engine.WakeupEngine;
import com.hihonor.wakeupengine.engine.WakeupEngineParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native wakeup engine library is not on this host. The settings and enrollment code asks it
 * directly (through WakeupEngine's statics) for an engine handle, the model version and whether a
 * phrase can be packed: this test fake answers those three with a handle, a version and "packable".
 * Use with instrumentedPackages = "com.hihonor.wakeupengine.engine".
 */
@Implements(WakeupEngine.class)
public class NativeWakeupEngineShadow {
    public static final String MODEL_VERSION = "test-model-1";

    private static final int E_NPHRASE_LEGAL = -20;

    @Implementation
    protected static long native_getInstance() {
        return 1L;
    }

    @Implementation
    protected static String native_getModelInfo(long handle, WakeupEngineParams params) {
        return MODEL_VERSION;
    }

    @Implementation
    protected static int native_verifyWord(String wakeupPhrase) {
        return E_NPHRASE_LEGAL;
    }
}
