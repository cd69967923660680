/*
 * Puts a guard in front of the HonorEngineWrapper singleton's clone-file listing and PCM
 * decryption. Each call is passed on only when the given context reports the magicvoice package
 * name. Otherwise the method returns an empty list or 0 without touching the wrapper.
 */
package com.hihonor.magicvoice.wakeup.clone;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.wakeup.engine.hihonor.HonorEngineWrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HonorEngineWrapperProxy {
    private static final String TAG = "HonorEngineWrapperProxy";
    private static final String VASSISTANT_PACKAGE_NAME = "com.hihonor.magicvoice";

    public List<String> getCloneFileList(Context context) {
        if (context == null || !TextUtils.equals(context.getPackageName(), "com.hihonor.magicvoice")) {
            MvLog.debug(TAG, "getCloneFileList invalid context");
            return new ArrayList<>();
        }
        return HonorEngineWrapper.getInstance().getCloneFileList(context);
    }

    public int decryptPcmFile(Context context, String fileName, ByteArrayOutputStream byteArrayOutputStream) {
        // If any check fails, including a null or empty file name or a null output stream, the
        // method returns 0 and leaves the stream untouched.
        if (context == null || !TextUtils.equals(context.getPackageName(), "com.hihonor.magicvoice") || TextUtils.isEmpty(fileName) || byteArrayOutputStream == null) {
            MvLog.debug(TAG, "decryptPcmFile invalid context");
            return 0;
        }
        return HonorEngineWrapper.getInstance().decryptPcmFile(context, fileName, byteArrayOutputStream);
    }
}
