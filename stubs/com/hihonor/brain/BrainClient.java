/*
 * Stand-in for the Honor brain client SDK, which hands triggers to the on-device suggestion
 * engine (another app). Here the engine's app recommendation (biz "AppRecoAssembler") is done
 * over the device's own launcher apps: the apps with a launcher activity, less the request's
 * blockList, at most its limit, answered under "appRecoResult" with the request's requestId.
 * A biz it does not serve, or no answer within the delay, ends in onTimeout.
 */
package com.hihonor.brain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BrainClient {
    public static final String BIZ_APP_RECO = "AppRecoAssembler";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;

    private volatile ServiceConnectCallback connectCallback;

    private volatile boolean connected;

    public BrainClient(Context context) {
        this.context = context;
    }

    public boolean hasConnected() {
        return connected;
    }

    public boolean connect(ServiceConnectCallback callback) {
        if (context == null) {
            return false;
        }
        connectCallback = callback;
        EXECUTOR.execute(() -> {
            connected = true;
            if (callback != null) {
                callback.onConnect();
            }
        });
        return true;
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        ServiceConnectCallback callback = connectCallback;
        if (callback != null) {
            EXECUTOR.execute(callback::onDisconnect);
        }
    }

    public void executeTrigger(String triggerType, String biz, Map<String, Object> params,
            BrainCallback callback, long delayMillis) {
        EXECUTOR.execute(() -> {
            if (!connected || !BIZ_APP_RECO.equals(biz) || params == null) {
                callback.onTimeout();
                return;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("appRecoResult", recommendApps(String.valueOf(params.get("getAppList"))));
            callback.onResult(data);
        });
    }

    private String recommendApps(String request) {
        JsonObject req;
        try {
            JsonElement element = JsonParser.parseString(request);
            req = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        int limit = req.has("limit") ? req.get("limit").getAsInt() : 0;
        Set<String> blocked = new HashSet<>();
        if (req.has("blockList") && req.get("blockList").isJsonArray()) {
            for (JsonElement item : req.getAsJsonArray("blockList")) {
                blocked.add(item.isJsonObject() && item.getAsJsonObject().has("packageName")
                        ? item.getAsJsonObject().get("packageName").getAsString() : item.getAsString());
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launcher, 0);
        Set<String> packages = new LinkedHashSet<>();
        for (ResolveInfo info : activities) {
            String pkg = info.activityInfo.packageName;
            if (!blocked.contains(pkg)) {
                packages.add(pkg);
            }
        }
        JsonArray apps = new JsonArray();
        for (String pkg : packages) {
            if (limit > 0 && apps.size() >= limit) {
                break;
            }
            JsonObject app = new JsonObject();
            app.addProperty("packageName", pkg);
            app.addProperty("type", "reco");
            apps.add(app);
        }
        JsonObject page = new JsonObject();
        page.add("appList", apps);
        JsonArray pages = new JsonArray();
        pages.add(page);
        JsonObject response = new JsonObject();
        response.addProperty("requestId", req.has("requestId") ? req.get("requestId").getAsString() : "");
        response.add("result", pages);
        return response.toString();
    }
}
