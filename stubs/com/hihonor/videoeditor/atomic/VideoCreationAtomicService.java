/*
 * Stand-in for the video editor app's atomic service (app clip) for smart video creation, which the voice
 * assistant drives through the system app-clip manager (intent com.hihonor.intent.utilities.media.CREATE).
 * It records each creation it is asked for (the request's command, session and slots from "listParameters")
 * and answers it as begun: status 0 with a notice. Then, on its own thread, it makes the video's draft from the
 * phone's camera pictures (DCIM/Camera, newest first, at most MAX_MATERIALS) and sends the later results to the
 * request's callback, each as one item whose id is the card ({"yoyoData": the card, "cardData": what it shows}):
 * first the waiting card (cardType 1, "waitText"), then the made video's card (cardType 0, its card's package and
 * url; it shows the title and the pictures used). With no picture on the phone it answers code 4000 (not enough pictures) instead.
 */
package com.hihonor.videoeditor.atomic;

import android.os.Bundle;
import android.os.Environment;

import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.AppClipProxy;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCreationAtomicService extends AppClipProxy {
    public static final String PACKAGE = "com.hihonor.videoeditor";

    public static final String APP_CLIP_ID = "com.hihonor.videoeditor.atomic.creation";

    public static final String INTENT = "com.hihonor.intent.utilities.media.CREATE";

    /** the quick-app card the made video is shown on */
    public static final String CARD_PACKAGE = "com.hihonor.card.aivideo.videoresult";

    private static final String CARD_URL = "hap://card/" + CARD_PACKAGE;

    private static final int NOT_ENOUGH_PICTURES = 4000;

    private static final int MAX_MATERIALS = 9;

    private static final long MAKING_MILLIS = 1500;

    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    /**
     * The clip as the video editor registers it with the app-clip manager.
     */
    public static AppClipInfo clipInfo() {
        AppClipInfo info = new AppClipInfo();
        info.appClipId = APP_CLIP_ID;
        info.appClipType = 1;
        return info;
    }

    /**
     * The creations asked for, in order: "command", "sessionId" and each slot by name.
     */
    public List<Map<String, String>> getRequests() {
        return Collections.unmodifiableList(requests);
    }

    @Override
    public PerformResult perform(Bundle bundle, int flags, PerformResultCallback callback) {
        PerformResult result = new PerformResult();
        if (bundle == null) {
            result.status = 1;
            result.noticeTip = "What video should be made?";
            return result;
        }
        Map<String, String> request = new LinkedHashMap<>();
        request.put("command", String.valueOf(bundle.get("command")));
        request.put("sessionId", String.valueOf(bundle.get("sessionId")));
        ArrayList<ParameterValue> parameters = bundle.getParcelableArrayList("listParameters");
        if (parameters != null) {
            for (ParameterValue parameter : parameters) {
                if (parameter != null && parameter.slotName != null) {
                    request.put(parameter.slotName, String.valueOf(parameter.value));
                }
            }
        }
        requests.add(request);
        result.status = 0;
        result.noticeTip = "Video creation has begun";
        if (callback != null && INTENT.equals(request.get("command"))) {
            String title = request.containsKey("event") ? request.get("event") : request.get("media_semantics");
            new Thread(() -> make(title, callback), "VideoEditorCreation").start();
        }
        return result;
    }

    private static void make(String title, PerformResultCallback callback) {
        List<File> pictures = pictures();
        if (pictures.isEmpty()) {
            PerformResult none = new PerformResult();
            none.status = NOT_ENOUGH_PICTURES;
            callback.onPerformed(none);
            return;
        }
        JSONObject waiting = new JSONObject();
        JSONObject made = new JSONObject();
        JSONObject video = new JSONObject();
        try {
            waiting.put("cardType", "1").put("cardUrl", CARD_URL).put("waitText", "Making your video of " + title);
            JSONArray materials = new JSONArray();
            for (File picture : pictures.subList(0, Math.min(MAX_MATERIALS, pictures.size()))) {
                materials.put(picture.getPath());
            }
            made.put("cardType", "0").put("cardUrl", CARD_URL).put("packageName", CARD_PACKAGE);
            video.put("title", title).put("materials", materials);
        } catch (JSONException e) {
            return;
        }
        callback.onPerformed(card(waiting, null));
        try {
            // the editor takes a while to put the pictures together
            Thread.sleep(MAKING_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        callback.onPerformed(card(made, video));
    }

    private static PerformResult card(JSONObject card, JSONObject data) {
        PerformResult result = new PerformResult();
        PerformResult.ItemInfo item = new PerformResult.ItemInfo();
        try {
            item.itemId = new JSONObject().put("yoyoData", card).putOpt("cardData", data).toString();
        } catch (JSONException e) {
            item.itemId = "";
        }
        result.itemInfos.add(item);
        return result;
    }

    private static List<File> pictures() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File[] files = camera.listFiles(file -> file.isFile() && file.getName().toLowerCase(Locale.ROOT)
                .matches(".*\\.(jpe?g|png|heic)"));
        List<File> pictures = new ArrayList<>();
        if (files != null) {
            pictures.addAll(Arrays.asList(files));
        }
        pictures.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        return pictures;
    }
}
