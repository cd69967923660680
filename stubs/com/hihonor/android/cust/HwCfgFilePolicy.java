/*
 * Stand-in for the Honor system class com.hihonor.android.cust.HwCfgFilePolicy, which lists the
 * device's customisation folders and finds configuration files in them. The folders are read from
 * the system property "ro.hw.cfg.policy.dirs" (":"-separated), so a host without them has none.
 */
package com.hihonor.android.cust;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HwCfgFilePolicy {
    private static final String PROP_POLICY_DIRS = "ro.hw.cfg.policy.dirs";

    private HwCfgFilePolicy() {
    }

    /**
     * @param type policy type (ignored: every type shares the folders)
     * @return the customisation folders, lowest priority first
     */
    public static List<String> getCfgPolicyDir(int type) {
        List<String> dirs = new ArrayList<>();
        String value = SystemProperties.get(PROP_POLICY_DIRS, "");
        for (String dir : value.split(":")) {
            if (!TextUtils.isEmpty(dir)) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /**
     * @param fileName path relative to a customisation folder
     * @param type policy type
     * @return the file in the highest-priority folder that has it, or null
     */
    public static File getCfgFile(String fileName, int type) {
        List<String> dirs = getCfgPolicyDir(type);
        for (int i = dirs.size() - 1; i >= 0; i--) {
            File file = new File(dirs.get(i), fileName);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Cloud-pushed switches live on the device's config server; with none reachable every switch
     * keeps its default.
     *
     * @param path config folder
     * @param key switch name
     * @param defValue default
     * @return the default
     */
    public static boolean getCloudCfgBoolValue(String path, String key, boolean defValue) {
        return defValue;
    }
}
