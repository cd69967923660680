/*
 * Returns a random type 4 UUID as its 36-character hyphenated string, generating a new one on each
 * call.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import java.util.UUID;

/**
 * UUID工具类
 *
 */
public class UuidUtils {
    private UuidUtils() {
    }

    /**
     * 获取UUID
     *
     * @return UUID
     */
    public static String getUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
