// Stand-in for the Honor system SDK class com.hihonor.android.cust.HwCfgFilePolicy (layered customisation
// config files). The layers are Android's partition etc folders, highest priority last; a config file is
// the one found in the highest layer. There is no cloud config here: cloud values are their defaults.
package com.hihonor.android.cust;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HwCfgFilePolicy {
    private static final List<String> LAYERS = Arrays.asList("/system/etc", "/system_ext/etc", "/product/etc",
            "/vendor/etc", "/odm/etc");
/*
 * Stand-in for the Honor system class com.hihonor.android.cust.HwCfgFilePolicy, which lists the
 * device's customisation folders and finds configuration files in them. The folders are read from
 * the system property "ro.hw.cfg.policy.dirs" (":"-separated), so a host without them has none.
 */

import android.os.SystemProperties;
import android.text.TextUtils;


    private static final String PROP_POLICY_DIRS = "ro.hw.cfg.policy.dirs";

    private HwCfgFilePolicy() {
    }

    public static List<String> getCfgPolicyDir(int type) {
        return new ArrayList<>(LAYERS);
    }

    public static File getCfgFile(String fileName, int type) {
        for (int i = LAYERS.size() - 1; i >= 0; i--) {
            File file = new File(LAYERS.get(i), fileName);
            if (file.isFile()) {
    /**
     * @param type policy type (ignored: every type shares the folders)
     * @return the customisation folders, lowest priority first
     */
        List<String> dirs = new ArrayList<>();
        String value = SystemProperties.get(PROP_POLICY_DIRS, "");
        for (String dir : value.split(":")) {
            if (!TextUtils.isEmpty(dir)) {
                dirs.add(dir);
            }
        }
        return dirs;

    /**
     * @param fileName path relative to a customisation folder
     * @param type policy type
     * @return the file in the highest-priority folder that has it, or null
     */
        List<String> dirs = getCfgPolicyDir(type);
        for (int i = dirs.size() - 1; i >= 0; i--) {
            File file = new File(dirs.get(i), fileName);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public static boolean getCloudCfgBoolValue(String dir, String key, boolean def) {
        return def;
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
