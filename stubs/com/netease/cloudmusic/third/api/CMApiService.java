// Stand-in for the NetEase Cloud Music app's third-party API service (action
// com.netease.cloudmusic.third.api.CMApiService, binder ICMApi), which is another app.
// A small player over the song library of src/main/resources/cloudmusic/library.json (or the file the system
// property cloudmusic.library names): it grants tokens, searches, keeps the queue, the current song, the play
// state and mode and the liked songs, and tells registered listeners about each change.
package com.netease.cloudmusic.third.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.cloudmusic.third.api.contract.ICMApi;
import com.netease.cloudmusic.third.api.contract.ICMApiCallback;
import com.netease.cloudmusic.third.api.contract.ICMApiEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The music app's API. Calls answer with a Bundle holding "code": 200 done, 401 bad token, 404 nothing found,
 * 509 user not logged in, 400 a request it cannot read.
 */
public class CMApiService extends Service {
    /**
     * Action the music app serves its API under.
     */
    public static final String ACTION = "com.netease.cloudmusic.third.api.CMApiService";

    private static final String LIBRARY_FILE = "cloudmusic/library.json";

    private static final String LIBRARY_PROPERTY = "cloudmusic.library";

    private static final int STATUS_NONE = 0;

    private static final int STATUS_PLAYING = 1;

    private static final int STATUS_PAUSED = 2;

    private final JSONObject library = readLibrary();

    private final Set<String> tokens = new HashSet<>();

    private final List<JSONObject> queue = new ArrayList<>();

    private final Set<String> liked = new HashSet<>();

    private final RemoteCallbackList<ICMApiEventListener> listeners = new RemoteCallbackList<>();

    private final Random random = new Random();

    private int current = -1;

    private int status = STATUS_NONE;

    /**
     * 1 list loop, 2 random, 3 repeat the current song.
     */
    private String playMode = "1";

    private final ICMApi.Stub binder = new ICMApi.Stub() {
        @Override
        public Bundle execute(String funcName, Bundle params) {
            return "CMAPI_SYNC_GET_INFOS".equals(funcName) ? playInfo() : answer(400);
        }

        @Override
        public void executeAsync(String funcName, String token, Bundle params, ICMApiCallback callback)
                throws RemoteException {
            Bundle result;
            if ("CMAPI_GET_TOKEN".equals(funcName)) {
                result = grantToken(params);
            } else if (!tokens.contains(token)) {
                result = answer(401);
            } else {
                result = handle(funcName, params);
            }
            if (callback != null) {
                callback.onReturn(result);
            }
        }

        @Override
        public void registerEventListener(ICMApiEventListener listener) {
            listeners.register(listener);
        }

        @Override
        public void unregisterEventListener(ICMApiEventListener listener) {
            listeners.unregister(listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public ICMApi.Stub getBinder() {
        return binder;
    }

    public synchronized boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    /**
     * @return the song in play or paused, or null
     */
    public synchronized String currentSongName() {
        return current < 0 ? null : queue.get(current).optString("name");
    }

    private synchronized Bundle grantToken(Bundle params) {
        try {
            String data = params == null ? null : params.getString("data");
            String request = new JSONObject(data == null ? "{}" : data).optString("encRequest");
            JSONObject who = new JSONObject(new String(Base64.decode(request, Base64.DEFAULT),
                    StandardCharsets.UTF_8));
            if (TextUtils.isEmpty(who.optString("channel"))) {
                return answer(400);
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            Bundle result = answer(200);
            result.putString("encResult", Base64.encodeToString(new JSONObject().put("token", token).toString()
                    .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            return result;
        } catch (JSONException | IllegalArgumentException e) {
            return answer(400);
        }
    }

    private Bundle handle(String funcName, Bundle params) {
        JSONObject data;
        try {
            String text = params == null ? null : params.getString("data");
            data = new JSONObject(text == null ? "{}" : text);
        } catch (JSONException e) {
            return answer(400);
        }
        int code;
        synchronized (this) {
            if ("CMAPI_OPEN_URL".equals(funcName)) {
                code = open(data);
            } else if ("CMAPI_PLAY_CONTROLLER".equals(funcName)) {
                code = control(data.optString("action"), data.optString("playMode"));
            } else {
                code = 400;
            }
        }
        if (code == 200) {
            tellListeners();
        }
        return answer(code);
    }

    private int open(JSONObject data) {
        if (!"play".equals(data.optString("action"))) {
            return 400;
        }
        String target = data.optString("actionTarget");
        List<JSONObject> found;
        switch (target) {
            case "search":
                JSONObject param = data.optJSONObject("param");
                found = search(param == null ? "" : param.optString("keyword"),
                        param != null && "artist".equals(param.optString("type")));
                break;
            case "localMusic":
                found = songs(library.optJSONArray("local"));
                break;
            case "recentPlay":
            case "favoritePlaylist":
            case "dailySongs":
            case "privateFm":
                if (!library.optBoolean("loggedIn")) {
                    return 509;
                }
                found = "favoritePlaylist".equals(target) ? likedSongs() : songs(library.optJSONArray(target));
                break;
            default:
                return 400;
        }
        if (found.isEmpty()) {
            return 404;
        }
        queue.clear();
        queue.addAll(found);
        current = 0;
        status = STATUS_PLAYING;
        return 200;
    }

    private int control(String action, String mode) {
        if ("changeMode".equals(action)) {
            if (!"1".equals(mode) && !"2".equals(mode) && !"3".equals(mode)) {
                return 400;
            }
            playMode = mode;
            return 200;
        }
        if (current < 0) {
            return 404;
        }
        switch (action) {
            case "play":
                status = STATUS_PLAYING;
                return 200;
            case "pause":
                status = STATUS_PAUSED;
                return 200;
            case "next":
                current = "2".equals(playMode) ? random.nextInt(queue.size()) : (current + 1) % queue.size();
                status = STATUS_PLAYING;
                return 200;
            case "previous":
                current = "2".equals(playMode) ? random.nextInt(queue.size())
                        : (current - 1 + queue.size()) % queue.size();
                status = STATUS_PLAYING;
                return 200;
            case "subscribe":
            case "unsubscribe":
                if (!library.optBoolean("loggedIn")) {
                    return 509;
                }
                String id = queue.get(current).optString("id");
                if ("subscribe".equals(action)) {
                    liked.add(id);
                } else {
                    liked.remove(id);
                }
                return 200;
            default:
                return 400;
        }
    }

    /**
     * Songs whose name (or, for an artist search, artist) the keyword holds or is part of; for a song search
     * the ones whose artist the keyword also names come first.
     */
    private List<JSONObject> search(String keyword, boolean byArtist) {
        List<JSONObject> first = new ArrayList<>();
        List<JSONObject> then = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return first;
        }
        for (JSONObject song : songs(null)) {
            String name = song.optString("name");
            String artist = song.optString("artist");
            boolean artistNamed = !artist.isEmpty() && (keyword.contains(artist) || artist.contains(keyword));
            if (byArtist) {
                if (artistNamed) {
                    first.add(song);
                }
            } else if (!name.isEmpty() && (keyword.contains(name) || name.contains(keyword))) {
                (artistNamed ? first : then).add(song);
            }
        }
        first.addAll(then);
        return first;
    }

    /**
     * @param ids song ids, or null for the whole library
     */
    private List<JSONObject> songs(JSONArray ids) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = library.optJSONArray("songs");
        if (all == null) {
            return result;
        }
        if (ids == null) {
            for (int i = 0; i < all.length(); i++) {
                result.add(all.optJSONObject(i));
            }
            return result;
        }
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < all.length(); j++) {
                if (ids.optString(i).equals(all.optJSONObject(j).optString("id"))) {
                    result.add(all.optJSONObject(j));
                }
            }
        }
        return result;
    }

    private List<JSONObject> likedSongs() {
        JSONArray ids = library.optJSONArray("favorites");
        JSONArray all = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            all.put(ids.optString(i));
        }
        for (String id : liked) {
            all.put(id);
        }
        return songs(all);
    }

    private synchronized Bundle playInfo() {
        Bundle info = answer(200);
        info.putInt("status", status);
        if (current >= 0) {
            info.putString("name", queue.get(current).optString("name"));
            info.putString("artist", queue.get(current).optString("artist"));
        }
        return info;
    }

    private void tellListeners() {
        Bundle state = new Bundle();
        Bundle song = playInfo();
        state.putInt("status", song.getInt("status"));
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                ICMApiEventListener listener = listeners.getBroadcastItem(i);
                try {
                    List<String> events = listener.events();
                    if (events == null || events.contains("EVENT_PLAY_STATUS")) {
                        listener.onEvent("EVENT_PLAY_STATUS", state);
                    }
                    if (events == null || events.contains("EVENT_PLAY_INFO")) {
                        listener.onEvent("EVENT_PLAY_INFO", song);
                    }
                } catch (RemoteException e) {
                    // the listener's process is gone; RemoteCallbackList drops it
                }
            }
        } finally {
            listeners.finishBroadcast();
        }
    }

    private static Bundle answer(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        return bundle;
    }

    private static JSONObject readLibrary() {
        String path = System.getProperty(LIBRARY_PROPERTY, "");
        try (InputStream in = TextUtils.isEmpty(path)
                ? CMApiService.class.getClassLoader().getResourceAsStream(LIBRARY_FILE)
                : new FileInputStream(path)) {
            if (in == null) {
                return new JSONObject();
            }
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }
}
