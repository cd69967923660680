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

    private HwCfgFilePolicy() {
    }

    public static List<String> getCfgPolicyDir(int type) {
        return new ArrayList<>(LAYERS);
    }

    public static File getCfgFile(String fileName, int type) {
        for (int i = LAYERS.size() - 1; i >= 0; i--) {
            File file = new File(LAYERS.get(i), fileName);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    public static boolean getCloudCfgBoolValue(String dir, String key, boolean def) {
        return def;
    }
}
