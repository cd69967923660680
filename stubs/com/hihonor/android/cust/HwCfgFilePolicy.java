// Stand-in for the Honor system SDK class com.hihonor.android.cust.HwCfgFilePolicy (layered customisation
// config files). The layers are Android's partition etc folders, highest priority last; a config file is
// the one found in the highest layer. The device's cloud config values come from the cloud config file:
// the class-path file cust/cloud_config.json, or the file the system property cust.cloudconfig names, as
// {"<dir>": {"<key>": value}} (see README). A value the file does not hold is its default.
package com.hihonor.android.cust;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HwCfgFilePolicy {
    public static final String CLOUD_CONFIG_FILE = "cust/cloud_config.json";

    public static final String CLOUD_CONFIG_PROPERTY = "cust.cloudconfig";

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
        JsonElement values = cloudConfig().get(dir);
        if (values == null || !values.isJsonObject()) {
            return def;
        }
        JsonElement value = values.getAsJsonObject().get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return def;
        }
        String text = value.getAsString();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        return "false".equalsIgnoreCase(text) ? false : def;
    }

    private static JsonObject cloudConfig() {
        String path = System.getProperty(CLOUD_CONFIG_PROPERTY, "");
        try (InputStream in = path.isEmpty()
                ? HwCfgFilePolicy.class.getClassLoader().getResourceAsStream(CLOUD_CONFIG_FILE)
                : new FileInputStream(path)) {
            if (in == null) {
                return new JsonObject();
            }
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }
}
