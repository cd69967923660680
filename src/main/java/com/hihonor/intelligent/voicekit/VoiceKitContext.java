/*
 * Process-wide singleton that stores the Android context and SDK config passed to initialize. Both
 * getters return null until initialize runs.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;

public class VoiceKitContext {

    private Context context;

    private VoiceKitConfig sdkConfig;

    private long lastRefresh = 0L;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final VoiceKitContext INSTANCE = new VoiceKitContext();
    }

    public static VoiceKitContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * context由VoiceKit进行关联
     *
     * @param context              上下文
     * @param sdkConfig            配置
     */
    public synchronized void initialize(Context context, VoiceKitConfig sdkConfig) {
        this.context = context;

        this.sdkConfig = sdkConfig;
    }

    public Context getContext() {
        return context;
    }


    public VoiceKitConfig getSdkConfig() {
        return sdkConfig;
    }


}
