package com.hihonor.magicvoice.voiceui.common.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and readers quietly.
 */
public final class CloseUtil {
    private static final String TAG = "CloseUtil";

    private CloseUtil() {
    }

    /**
     * Closes the given object; null is skipped and a failure is only logged.
     *
     * @param closeable closeable
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed");
        }
    }
}
