/*
 * Mode constants; only the public CLOUD (0) is VoiceKitConfig's default.
 */
package com.hihonor.intelligent.voicekit;

public class VoiceKitMode {
    public static final int CLOUD = 0;
    static final int OFFLINE = 1;

    private static final int AUTO = 2;

    private VoiceKitMode() {
    }
}
