package com.hihonor.voiceaccess.base;

import android.content.Context;
import android.os.Build;

import com.hihonor.voiceaccess.utils.EnvironmentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Headers every request to the gateway carries; each map gets a new trace id.
 */
public class CommonAccessHeaders {
    public static final String TRACE_ID = "x-trace-id";

    private static final String APP_ID = "x-app-id";

    private static final String DEVICE_MODEL = "x-device-model";

    private static final String TIMESTAMP = "x-timestamp";

    public Map<String, String> toMap() {
        Map<String, String> headers = new HashMap<>();
        headers.put(TRACE_ID, UUID.randomUUID() + "-" + System.currentTimeMillis());
        Context context = EnvironmentUtil.getAppContext();
        headers.put(APP_ID, context == null ? "" : context.getPackageName());
        headers.put(DEVICE_MODEL, Build.MODEL == null ? "" : Build.MODEL);
        headers.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        return headers;
    }
}
