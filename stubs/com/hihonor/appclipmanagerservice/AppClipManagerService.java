/*
 * Stand-in for the system app-clip manager service (com.hihonor.appclipmanagerservice), which
 * knows the app clips other apps offer. It answers queryAppClipInfo from the clip list in the
 * local file appclip/app_clips.json (see README) and the clips apps register with it: the clips
 * whose intent action is the query's action (all clips for a query without action), each with
 * the entry service that serves it. A clip whose uuid is already known is not registered again.
 */
package com.hihonor.appclipmanagerservice;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.appclip.AppClipInfo;
import com.hihonor.appclip.IAppClipManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppClipManagerService extends Service {
    public static final String PACKAGE = "com.hihonor.appclipmanagerservice";

    public static final String CLIPS_FILE = "appclip/app_clips.json";

    private final IAppClipManager.Stub binder = new IAppClipManager.Stub() {
        @Override
        public List<AppClipInfo> queryAppClipInfo(Intent intent, int flags) {
            String action = intent == null ? null : intent.getAction();
            List<AppClipInfo> result = new ArrayList<>();
            for (JsonObject clip : loadClips()) {
                if (action != null && !action.equals(clip.get("intent").getAsString())) {
                    continue;
                }
                ServiceInfo serviceInfo = new ServiceInfo();
                serviceInfo.packageName = clip.get("pkg").getAsString();
                serviceInfo.name = clip.get("service").getAsString();
                AppClipInfo info = new AppClipInfo(1, UUID.fromString(clip.get("uuid").getAsString()),
                        clip.get("intent").getAsString(), null, clip.get("label").getAsString(),
                        clip.get("name").getAsString(), serviceInfo.packageName, serviceInfo);
                ArrayList<String> phrases = new ArrayList<>();
                for (JsonElement phrase : clip.getAsJsonArray("phrases")) {
                    phrases.add(phrase.getAsString());
                }
                info.addPhrases(phrases);
                result.add(info);
            }
            for (AppClipInfo info : registered) {
                if (action == null || action.equals(info.intent)) {
                    result.add(info);
                }
            }
            return result;
        }

        @Override
        public boolean registerAppClip(AppClipInfo info) {
            if (info == null || info.uuid == null) {
                return false;
            }
            for (JsonObject clip : loadClips()) {
                if (info.uuid.toString().equals(clip.get("uuid").getAsString())) {
                    return false;
                }
            }
            for (AppClipInfo known : registered) {
                if (info.uuid.equals(known.uuid)) {
                    return false;
                }
            }
            registered.add(info);
            return true;
        }
    };

    private final List<AppClipInfo> registered = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static List<JsonObject> loadClips() {
        List<JsonObject> clips = new ArrayList<>();
        try (InputStream in = AppClipManagerService.class.getClassLoader().getResourceAsStream(CLIPS_FILE)) {
            if (in == null) {
                return clips;
            }
            for (JsonElement clip : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("clips")) {
                clips.add(clip.getAsJsonObject());
            }
        } catch (Exception e) {
            return clips;
        }
        return clips;
    }
}
