// Stand-in for the Honor system SDK class com.hihonor.android.app.HiEvent (one HiView big-data event):
// an event id with JSON content and the reporting app's package/version.
package com.hihonor.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HiEvent {
    private final int id;

    private JSONObject content = new JSONObject();

    public HiEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public JSONObject getContent() {
        return content;
    }

    HiEvent setContent(JSONObject content) {
        this.content = content == null ? new JSONObject() : content;
        return this;
    }

    public HiEvent putInt(String key, int value) {
        try {
            content.put(key, value);
        } catch (JSONException ignored) {
            // key is never null here
        }
        return this;
    }

    public HiEvent putString(String key, String value) {
        try {
            content.put(key, value);
        } catch (JSONException ignored) {
            // key is never null here
        }
        return this;
    }

    public HiEvent putAppInfo(Context context) {
        if (context == null) {
            return this;
        }
        putString("PNAMEID", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            putString("PVERSIONID", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            putString("PVERSIONID", "");
        }
        return this;
    }

    @Override
    public String toString() {
        return id + " " + content;
    }
}
