// Stand-in for the Honor system SDK class com.hihonor.android.fileprotect.HwSfpPolicyManager (file security
// labels and encryption classes). Android has no such labels: this keeps the labels and policies set by
// the app for its files in memory, and reports the iudf file system as unsupported.
package com.hihonor.android.fileprotect;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwSfpPolicyManager {
    private static final HwSfpPolicyManager INSTANCE = new HwSfpPolicyManager();

    private static final int TYPE_ECE = 1;

    private static final int TYPE_SECE = 2;

    private final Map<String, String> labels = new ConcurrentHashMap<>();

    private final Map<String, Integer> flags = new ConcurrentHashMap<>();

    private final Map<String, Integer> policies = new ConcurrentHashMap<>();

    public static HwSfpPolicyManager getDefault() {
        return INSTANCE;
    }

    public static boolean isSupportIudf() {
        return false;
    }

    public static int getPolicyProtectType(Context context, String path)
            throws java.io.FileNotFoundException, IllegalAccessException {
        Integer type = INSTANCE.policies.get(path);
        return type == null ? 0 : type;
    }

    public int setLabel(Context context, String path, String labelName, String value, int flag) {
        labels.put(path + "#" + labelName, value);
        flags.put(path + "#" + labelName, flag);
        return 0;
    }

    public String getLabel(Context context, String path, String labelName) {
        return labels.get(path + "#" + labelName);
    }

    public int getFlag(Context context, String path, String labelName) {
        Integer flag = flags.get(path + "#" + labelName);
        return flag == null ? -1 : flag;
    }

    public void setEcePolicy(Context context, String path) throws IOException, IllegalAccessException {
        setPolicy(path, TYPE_ECE);
    }

    public void setSecePolicy(Context context, String path) throws IOException, IllegalAccessException {
        setPolicy(path, TYPE_SECE);
    }

    private void setPolicy(String path, int type) throws FileNotFoundException {
        if (path == null || !new java.io.File(path).exists()) {
            throw new FileNotFoundException(String.valueOf(path));
        }
        policies.put(path, type);
    }
}
