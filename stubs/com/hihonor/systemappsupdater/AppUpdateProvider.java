/*
 * Stand-in for the system app updater's provider (authority
 * com.hihonor.systemappsupdater.appupdateprovider, another app) that the update package calls.
 * It knows the newest published version of each package from the update catalogue: the class-path
 * file systemappsupdater/app_updates.json, or the file the system property appupdater.catalog
 * names (see README). A package the catalogue does not list, or lists at a version not newer than
 * the one it is given, gets back the version it was given and no update. An install request for a
 * catalogue version is recorded and answered as begun; there is no download here.
 */
package com.hihonor.systemappsupdater;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.systemappsupdater.appupdateprovider";

    public static final String CATALOG_FILE = "systemappsupdater/app_updates.json";

    public static final String CATALOG_PROPERTY = "appupdater.catalog";

    /** install requests taken, as "package@versionCode", in order */
    public static final List<String> INSTALL_REQUESTS = new CopyOnWriteArrayList<>();

    private static final int CODE_SUCCESS = 0;

    private static final int STATE_BEGIN_UPDATE = 0;

    private static final int STATE_NO_NEED_UPDATE = 1;

    private static final int STATE_WRONG_PARAMS = 2;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        String packageName = extras == null ? null : extras.getString("packageName");
        String versionCode = extras == null ? null : extras.getString("versionCode");
        String versionName = extras == null ? null : extras.getString("versionName");
        if ("queryAppUpdateInfo".equals(method)) {
            if (TextUtils.isEmpty(packageName)) {
                result.putInt("resultCode", STATE_WRONG_PARAMS);
                return result;
            }
            JsonObject published = newerVersion(packageName, versionCode);
            result.putInt("resultCode", CODE_SUCCESS);
            if (published == null) {
                result.putString("versionCode", versionCode);
                result.putString("versionName", versionName);
                result.putLong("apkSize", 0L);
                result.putString("needUpdate", "N");
            } else {
                result.putString("versionCode", published.get("versionCode").getAsString());
                result.putString("versionName", text(published, "versionName"));
                result.putLong("apkSize", published.has("apkSize") ? published.get("apkSize").getAsLong() : 0L);
                result.putString("desc", text(published, "desc"));
                result.putString("force", text(published, "force"));
                result.putString("needUpdate", "Y");
            }
            return result;
        }
        if ("startAppUpdateAndInstall".equals(method)) {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode)) {
                result.putInt("resultCode", STATE_WRONG_PARAMS);
                return result;
            }
            JsonObject published = catalog().has(packageName) ? catalog().getAsJsonObject(packageName) : null;
            if (published == null || !versionCode.equals(published.get("versionCode").getAsString())
                    || newerVersion(packageName, installedVersionCode(packageName)) == null) {
                result.putInt("resultCode", STATE_NO_NEED_UPDATE);
                return result;
            }
            INSTALL_REQUESTS.add(packageName + "@" + versionCode);
            result.putInt("resultCode", STATE_BEGIN_UPDATE);
            return result;
        }
        return null;
    }

    private JsonObject newerVersion(String packageName, String versionCode) {
        JsonObject catalog = catalog();
        if (!catalog.has(packageName)) {
            return null;
        }
        JsonObject published = catalog.getAsJsonObject(packageName);
        long current = parse(versionCode);
        return parse(published.get("versionCode").getAsString()) > current ? published : null;
    }

    private String installedVersionCode(String packageName) {
        try {
            return String.valueOf(getContext().getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode());
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static long parse(String versionCode) {
        try {
            return TextUtils.isEmpty(versionCode) ? -1L : Long.parseLong(versionCode.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject catalog() {
        String path = System.getProperty(CATALOG_PROPERTY, "");
        try (InputStream in = TextUtils.isEmpty(path)
                ? AppUpdateProvider.class.getClassLoader().getResourceAsStream(CATALOG_FILE)
                : new FileInputStream(path)) {
            if (in == null) {
                return new JsonObject();
            }
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            return new JsonObject();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
