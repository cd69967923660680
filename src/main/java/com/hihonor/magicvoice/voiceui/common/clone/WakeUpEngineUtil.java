/*
 * Wraps one shared engine proxy with argument checks, for listing the wake-up recordings to clone
 * and for decrypting a single PCM file into a caller's stream.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.wakeup.clone.HonorEngineWrapperProxy;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Optional;

public class WakeUpEngineUtil {
    private static final String TAG = "WakeUpEngineUtil";
    private static final HonorEngineWrapperProxy HONOR_ENGINE_WRAPPER_PROXY = new HonorEngineWrapperProxy();

    private WakeUpEngineUtil() {}

    /**
     * A null context gives an empty Optional; otherwise the proxy's list is wrapped as returned,
     * and callers still check it for emptiness.
     */
    public static Optional<List<String>> getCloneFileList(Context context) {
        MvLog.debug(TAG, "getCloneFileList");
        if (context == null) {
            MvLog.debug(TAG, "getCloneFileList context is null");
            return Optional.empty();
        }
        return Optional.of(HONOR_ENGINE_WRAPPER_PROXY.getCloneFileList(context));
    }

    /**
     * Returns 0 without calling the engine when srcFile does not contain the app's package name in
     * its path, or when context or dataOs is null; otherwise returns the proxy's result.
     */
    public static int decryptPcmFile(Context context, String srcFile, ByteArrayOutputStream dataOs) {
        MvLog.debug(TAG, "decryptPcmFile");
        if (!srcFile.contains("com.hihonor.magicvoice")) {
            MvLog.debug(TAG, "decryptPcmFile invalid path");
            return 0;
        }
        if (context == null || dataOs == null) {
            MvLog.debug(TAG, "decryptPcmFile invalid path");
            return 0;
        }
        return HONOR_ENGINE_WRAPPER_PROXY.decryptPcmFile(context, srcFile, dataOs);
    }

}
