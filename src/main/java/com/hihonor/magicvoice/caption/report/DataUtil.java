/*
 * Keeps one report session id per process: the first getSessionId call, or the first call after an
 * empty or null id is set, creates a random UUID that later reports reuse.
 */
package com.hihonor.magicvoice.caption.report;

import android.text.TextUtils;

import java.util.UUID;

public class DataUtil {
    private static String sessionId;
    private DataUtil() {}

    /**
     * 获取本次上报id
     *
     * @return 该次上报id
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = String.valueOf(UUID.randomUUID());
        }
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        DataUtil.sessionId = sessionId;
    }
}
