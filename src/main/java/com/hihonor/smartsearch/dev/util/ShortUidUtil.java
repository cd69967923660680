package com.hihonor.smartsearch.dev.util;

import java.util.UUID;

/**
 * Short request ids.
 */
public final class ShortUidUtil {
    private static final char[] CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

    private ShortUidUtil() {
    }

    /**
     * Eight characters from a random UUID, each chosen by one of its eight 16-bit groups.
     */
    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            int group = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            sb.append(CHARS[group % CHARS.length]);
        }
        return sb.toString();
    }
}
