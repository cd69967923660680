/*
 * Opens a named SharedPreferences file in device-protected storage, so it can be read before the
 * user unlocks the device. The result comes back in an Optional that is empty when the context is
 * null or opening fails.
 */
package com.hihonor.magicvoice.visibleoperate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

public class SharedPreferencesUtil {
    private static final String TAG = "SharedPreferencesUtil";

    public static Optional<SharedPreferences> getSharedPreferences(Context context, String name) {
        SharedPreferences sharedPreferences = null;
        if (context == null) {
            MvLog.error("SharedPreferencesUtil", "context is null at getSharedPreferences");
            return Optional.empty();
        }
        Context storageContext = context.createDeviceProtectedStorageContext();
        // Falls back to the given context when no device-protected context is returned.
        if (storageContext == null) {
            MvLog.warn("SharedPreferencesUtil", "storageContext is null at getSharedPreferences");
            storageContext = context;
        }
        try {
            // Prefixing the process name gives each process its own file for the same name; mode 0
            // keeps the file private to the app.
            sharedPreferences = storageContext.getSharedPreferences(BaseUtils.getMyProcessName(context) + name, 0);
        } catch (IllegalStateException e) {
            MvLog.error("SharedPreferencesUtil", "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(sharedPreferences);
    }
}
