/*
 * Static entry point to the view-fetch and action layers. register initialises ComponentManager
 * with a context and hooks its activity listener into ViewFetchManager, and unregister removes
 * that same listener. fetchVisibleInfo fetches content for the component ComponentManager
 * currently reports and returns it in a Bundle. executeVisibleIntent forwards to
 * ActionExecuteManager.
 */
package com.hihonor.magicvoice.visibleoperate;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.action.ActionExecuteManager;
import com.hihonor.magicvoice.visibleoperate.fetch.ComponentManager;
import com.hihonor.magicvoice.visibleoperate.fetch.ViewFetchManager;
import com.hihonor.magicvoice.visibleoperate.utils.HotWordUtil;

import java.util.Optional;

public class VoiceControlManager {
    private static final String TAG = "VoiceControlManager";

    public static final String KEY_FETCH_RESULT = "key_fetch_result";

    private VoiceControlManager() {
    }

    public static void register(Context context) {
        ComponentManager componentManager = ComponentManager.getInstance();
        componentManager.init(context);
        ViewFetchManager.getInstance().registerContentSensor(componentManager.getActivityListener());
    }

    public static void unregister() {
        ComponentManager componentManager = ComponentManager.getInstance();
        ViewFetchManager.getInstance().unregisterContentSensor(componentManager.getActivityListener());
    }

    /**
     * The caller's Bundle is changed in place, with a new one made only for null. Its other keys
     * survive, which is how VisibleCsManager reads back "visibleId".
     */
    public static Bundle fetchVisibleInfo(Bundle params) {
        String fetchResult = fetchVisibleInfo();
        Bundle result = params;
        if (result == null) {
            result = new Bundle();
        }
        result.putString(KEY_FETCH_RESULT, fetchResult);
        return result;
    }

    private static String fetchVisibleInfo() {
        MvLog.info(TAG, "VoiceControl : fetchVisibleInfo start");
        ComponentManager componentManager = ComponentManager.getInstance();
        ComponentName componentName = componentManager.getComponentName();
        // Uses whatever component ComponentManager last recorded, through the listener that
        // register installs.
        return asyncGetActivityContent(componentName, true);
    }

    private static String asyncGetActivityContent(ComponentName componentName, boolean abFlag) {
        ViewFetchManager viewFetchManager = ViewFetchManager.getInstance();
        // Calls the synchronous fetch with abFlag passed through unchanged (always true from
        // fetchVisibleInfo).
        Optional<String> fetchVisibleInfo = viewFetchManager.syncFetchVisibleInfo(componentName, abFlag);
        // An absent result becomes an error string built with code 2 and a timeout message, so
        // this never returns null. Java evaluates the orElse argument eagerly, so
        // getFetchErrorResult runs even when the fetch succeeds.
        return fetchVisibleInfo.orElse(
                HotWordUtil.getFetchErrorResult(2, "Get view is null or timeout"));
    }

    /**
     * Returns the raw JSON string from ActionExecuteManager; VisibleCsManager.execute parses its
     * "errorCode".
     */
    public static String executeVisibleIntent(JsonObject visibleIntent) {
        MvLog.debug(TAG, "VoiceControl : executeVisibleIntent enter = " + visibleIntent);
        return ActionExecuteManager.getInstance().executeVisibleIntent(visibleIntent);
    }
}
