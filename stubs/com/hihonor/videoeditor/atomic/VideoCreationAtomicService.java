/*
 * Stand-in for the video editor app's atomic service (app clip) for smart video creation, which the voice
 * assistant drives through the system app-clip manager (intent com.hihonor.intent.utilities.media.CREATE).
 * It records each creation it is asked for (the request's command, session and slots from "listParameters")
 * and answers it as begun: status 0 with a notice. There is no editor here, so no video is made and no later
 * result is sent.
 */
package com.hihonor.videoeditor.atomic;

import android.os.Bundle;

import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.AppClipProxy;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCreationAtomicService extends AppClipProxy {
    public static final String PACKAGE = "com.hihonor.videoeditor";

    public static final String APP_CLIP_ID = "com.hihonor.videoeditor.atomic.creation";

    public static final String INTENT = "com.hihonor.intent.utilities.media.CREATE";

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
        return result;
    }
}
