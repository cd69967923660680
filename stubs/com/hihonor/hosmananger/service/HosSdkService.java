/*
 * Stand-in for the HOS manager app's operation service (package com.hihonor.hosmananger), which
 * the HOS SDK binds through ISDKServiceInterface and which answers from Honor's operations cloud.
 * Here it answers from the local file hosmananger/hos_service_resources.json (see README): scene
 * resources by biz code, booth resources by space code, booth config, common resources, the
 * features it offers and its app info. A biz or space code it does not hold fails with 404, as
 * the cloud refuses an unknown code. Tracking and app tasks are recorded in receivedCalls. A
 * permission check passes only platform permission names; no other recall type can be installed.
 */
package com.hihonor.hosmananger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.hosmananger.aidl.ISDKServiceInterface;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HosSdkService extends Service {
    public static final String RESOURCE_FILE = "hosmananger/hos_service_resources.json";

    /** every call the service received, as "method params", in order */
    public static final List<String> receivedCalls = new CopyOnWriteArrayList<>();

    private final ISDKServiceInterface.Stub binder = new ISDKServiceInterface.Stub() {
        @Override
        public String invoke(String method, String params) {
            receivedCalls.add(method + " " + params);
            return answer(method, params).toString();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static JsonObject answer(String method, String params) {
        JsonObject store = loadStore();
        switch (method) {
            case "remoteSceneBizResource": {
                JsonObject request = parseObject(params);
                String bizCode = request == null || !request.has("bizCode") ? "" : request.get("bizCode").getAsString();
                return lookup(store, "sceneBiz", bizCode);
            }
            case "remoteResourceData": {
                JsonObject request = parseObject(params);
                if (request == null || !request.has("boothInfo")) {
                    return response(400, "no booth", null);
                }
                JsonArray groups = new JsonArray();
                JsonObject booths = store.getAsJsonObject("booths");
                for (JsonElement booth : request.getAsJsonArray("boothInfo")) {
                    String spaceCode = booth.getAsJsonObject().get("spaceCode").getAsString();
                    if (booths == null || !booths.has(spaceCode)) {
                        return response(404, "unknown space code " + spaceCode, null);
                    }
                    groups.add(booths.get(spaceCode));
                }
                JsonObject data = new JsonObject();
                data.add("spaceResourceGroupList", groups);
                return response(200, "success", data.toString());
            }
            case "remoteBoothConfig":
                return store.has("boothConfig")
                        ? response(200, "success", store.get("boothConfig").toString())
                        : response(404, "no booth config", null);
            case "remoteCommonResourceData":
            case "remoteRecommendResourceData":
                return store.has("commonResources")
                        ? response(200, "success", store.get("commonResources").toString())
                        : response(404, "no common resources", null);
            case "getHosAppInfo":
                return response(200, "success", store.has("appInfo") ? store.get("appInfo").toString() : "{}");
            case "hosSupportFeature": {
                JsonArray features = store.getAsJsonArray("features");
                boolean supported = features != null && features.contains(new com.google.gson.JsonPrimitive(params));
                return response(200, "success", String.valueOf(supported));
            }
            case "exeExposureTrack":
            case "exeClickTrack":
            case "exeSpecialEventTrack":
            case "exeCommonEventTrack":
            case "exeSfInstallApp":
            case "exeSfOpenDownOrRecallPage":
            case "exeSfOpenAppPermission":
            case "exeSfWeChatService":
                return response(200, "success", null);
            case "hosCheckAppPermission": {
                // the permissions of the app to install, joined by "**_**": all must be platform
                // permission names for the page to show them
                for (String permission : (params == null ? "" : params).split("\\*\\*_\\*\\*")) {
                    if (!permission.matches("android\\.permission\\.[A-Z_]+")) {
                        return response(400, "unknown permission " + permission, null);
                    }
                }
                return response(200, "success", null);
            }
            case "hosAppInstallAbility":
                // recall types other than preload (0), updater (1) and app market (2) are not
                // served by this device
                return response(400005, "recall type not supported", null);
            default:
                return response(501, "unknown method " + method, null);
        }
    }

    private static JsonObject lookup(JsonObject store, String section, String code) {
        JsonObject entries = store.getAsJsonObject(section);
        if (entries == null || !entries.has(code)) {
            return response(404, "unknown biz code " + code, null);
        }
        return response(200, "success", entries.get(code).toString());
    }

    private static JsonObject response(int code, String message, String data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        if (data != null) {
            response.addProperty("data", data);
        }
        return response;
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json == null ? "" : json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject loadStore() {
        try (InputStream in = HosSdkService.class.getClassLoader().getResourceAsStream(RESOURCE_FILE)) {
            if (in == null) {
                return new JsonObject();
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
