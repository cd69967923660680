package com.hihonor.magicvoice.phonebase.autolearn;

import com.hihonor.voiceprint.autolearn.VprAutoLearnEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's voiceprint auto-learn library (libVprAutoLearn.so): VoiceprintAdapter's native methods reach the
 * engine's stand-in (stubs/.../VprAutoLearnEngine), as the loaded library binds them on a phone. On every test's
 * device and the runner's phone (robolectric.properties).
 */
@Implements(VoiceprintAdapter.class)
public class VoiceprintLibrary {
    @Implementation
    protected static long VprAutoLearnGetInstance() {
        return VprAutoLearnEngine.getInstance();
    }

    @Implementation
    protected static int VprAutoLearnInit(long iptr) {
        return VprAutoLearnEngine.init(iptr);
    }

    @Implementation
    protected static int VprAutolearnWritePcm(long iptr, short[] buffer, int length, int type, float score) {
        return VprAutoLearnEngine.writePcm(iptr, buffer, length, type, score);
    }

    @Implementation
    protected static int VprAutolearnProcess(long iptr) {
        return VprAutoLearnEngine.process(iptr);
    }

    @Implementation
    protected static int VprAutolearnRelease(long iptr) {
        return VprAutoLearnEngine.release(iptr);
    }
}
