package com.hihonor.magicvoice.wakeup;

import com.hihonor.wakeupengine.engine.WakeupEngine;
import com.hihonor.wakeupengine.engine.WakeupEngineParams;

import java.io.File;

import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native wakeup engine library is not on this host. The settings and enrollment code asks it
 * directly (through WakeupEngine's statics) for an engine handle, the model version, whether a
 * phrase can be packed and the enrollment backups to clone: this test fake answers with a handle, a
 * version, "packable" and the files in the backup folder.
 * Use with instrumentedPackages = "com.hihonor.wakeupengine.engine".
 */
@Implements(WakeupEngine.class)
public class NativeWakeupEngineShadow {
    public static final String MODEL_VERSION = "test-model-1";

    private static final int E_NPHRASE_LEGAL = -20;

    @Implementation
    protected static long native_getInstance() {
        return 1L;
    }

    @Implementation
    protected static String native_getModelInfo(long handle, WakeupEngineParams params) {
        return MODEL_VERSION;
    }

    @Implementation
    protected static int native_verifyWord(String wakeupPhrase) {
        return E_NPHRASE_LEGAL;
    }

    /**
     * The engine lists the enrollment backups it keeps, here the files in the backup folder.
     */
    @Implementation
    protected static String native_GetCloneFileList(long handle) {
        JSONArray backups = new JSONArray();
        File[] files = new File(WakeupUtils.getEnrollBackRoot(RuntimeEnvironment.getApplication())).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    backups.put(file.getPath());
                }
            }
        }
        try {
            return new JSONObject().put("enrollAudioBackup", backups).put("autolearn", new JSONArray()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
