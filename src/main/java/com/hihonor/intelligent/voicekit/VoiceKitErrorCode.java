/*
 * SDK error codes offset from base 10000, so initializing is 10001.
 */
package com.hihonor.intelligent.voicekit;

public class VoiceKitErrorCode {
    private static final int BASE_ERROR_CODE = 10000;
    public static final int ERROR_SERVICE_INITIALIZING = BASE_ERROR_CODE + 1;

    private VoiceKitErrorCode() {
    }
}
