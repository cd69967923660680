/*
 * Stand-in for the Honor video app's (com.hihonor.himovie, another app) whole-scene client-info service: a
 * Messenger service that the assistant binds by action and asks, in a message 272 with "callParams" (JSON),
 * for the app's state. It answers the sender (replyTo) with a message 272 whose "serviceReply" is the app's
 * state as JSON: nothing plays here, so "playing" is false and "video" empty; the asked callParams are
 * returned under "request". The app says which level of the whole-scene API it serves in its meta-data
 * (API_LEVEL_KEY), which the phone's install of the app sets.
 */
package com.hihonor.himovie;

import android.os.Bundle;

import com.hihonor.hivoice.VoiceMessengerService;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoService extends VoiceMessengerService {
    public static final String PACKAGE = "com.hihonor.himovie";

    public static final String ACTION = "com.hihonor.himovie.action.WHOLE_SCENE_CLIENT_INFO";

    public static final String API_LEVEL_KEY = "whole-scene-play-api-level";

    public static final int API_LEVEL = 1;

    @Override
    protected JSONObject answer(Bundle request) {
        JSONObject state = new JSONObject();
        try {
            state.put("packageName", PACKAGE);
            state.put("apiLevel", API_LEVEL);
            state.put("playing", false);
            state.put("video", "");
            String params = request == null ? null : request.getString("callParams");
            state.put("request", params == null ? new JSONObject() : new JSONObject(params));
        } catch (JSONException e) {
            // the request's params were not JSON: answered without them
        }
        return state;
    }
}
