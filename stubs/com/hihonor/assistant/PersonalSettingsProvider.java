/*
 * Stand-in for the assistant settings app's personal-settings provider (authority
 * com.hihonor.assistant.yoyoBusiness, another app), where the user's saved addresses are kept. It keeps the
 * settings of the file the system property phone.addresses names, grouped as the app asks for them:
 * {"commute": {"homeAddress": {"address": ..., "latitude": ..., "longitude": ...}, ...}}. A call
 * queryPersonalSettings with a group answers that group's settings, each as its JSON text; a group it does not
 * keep (or no file) answers an empty bundle.
 */
package com.hihonor.assistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

public class PersonalSettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.assistant.yoyoBusiness";

    public static final String SETTINGS_PROPERTY = "phone.addresses";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle settings = new Bundle();
        if (!"queryPersonalSettings".equals(method) || arg == null) {
            return settings;
        }
        JSONObject group = settings().optJSONObject(arg);
        if (group != null) {
            for (Iterator<String> keys = group.keys(); keys.hasNext();) {
                String key = keys.next();
                settings.putString(key, String.valueOf(group.opt(key)));
            }
        }
        return settings;
    }

    private static JSONObject settings() {
        String path = System.getProperty(SETTINGS_PROPERTY, "");
        if (path.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
