package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON command configuration shipped in the app's assets (for example
 * "recommendation/recommendation.json").
 */
public final class CmdConfigParser {
    private static final String TAG = "CmdConfigParser";

    /**
     * key under which the path that was read is put in the bundle
     */
    public static final String KEY_PATH = "path";

    private static final int BUFFER_SIZE = 4096;

    private CmdConfigParser() {
    }

    /**
     * getJson
     *
     * @param path asset path
     * @param bundle receives the path read; may be null
     * @return the parsed object, null when the file is missing or not JSON
     */
    public static JSONObject getJson(String path, Bundle bundle) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null || path == null || path.isEmpty()) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path);
                ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            if (bundle != null) {
                bundle.putString(KEY_PATH, path);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "getJson failed: " + path);
            return null;
        }
    }
}
