/*
 * Provides one lazily built VoiceKitContext through a holder class, with the key-value store and
 * its methods inherited from VoiceKitSdkContext.
 */
package com.hihonor.aipluginengine.voiceservice.common;

/**
 * VoiceKit global key-value pair context
 *
 **/
public class VoiceKitContext extends VoiceKitSdkContext {
    private static final String TAG = VoiceKitContext.class.getSimpleName();

    /**
     * Returns a different object from VoiceKitSdkContext.getInstance(), so the two singletons hold
     * separate maps.
     */
    public static VoiceKitContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final VoiceKitContext INSTANCE = new VoiceKitContext();
    }
}
