/*
 * Stand-in for the app market's download-install service (authority
 * com.hihonor.appmarket.dlinstall) that the dlinstall SDK calls. It keeps the install list it is
 * given and answers download information from the local file
 * appmarket/download_app_info.json (see README); a package it does not list is left out of the
 * reply, an empty reply says so with code -1.
 */
package com.hihonor.appmarket.dlinstall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.dlinstall.ipc.IQueryListener;
import com.hihonor.dlinstall.ipc.IpcManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadInstallProvider extends ContentProvider {
    public static final String APP_INFO_FILE = "appmarket/download_app_info.json";

    public static final long SERVICE_VERSION = 6L;

    /** packages added to the install list, in order */
    public static final List<String> installList = new CopyOnWriteArrayList<>();

    /** whether direct download and install is switched on */
    public static volatile boolean downloadInstallEnabled = true;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if (IpcManager.METHOD_GET_SERVICE_VERSION.equals(method)) {
            reply.putLong(IpcManager.KEY_SERVICE_VERSION, SERVICE_VERSION);
            return reply;
        }
        if (IpcManager.METHOD_IS_DOWNLOAD_INSTALL_ENABLE.equals(method)) {
            reply.putBoolean(IpcManager.KEY_ENABLE, downloadInstallEnabled);
            return reply;
        }
        if (extras == null) {
            return null;
        }
        IQueryListener listener = IQueryListener.Stub.asInterface(extras.getBinder("key_listener"));
        int command = extras.getInt(IpcManager.KEY_COMMAND_FLAG);
        Bundle result = command == 9 ? addInstallList(extras) : command == 6 ? downloadAppInfo(extras) : null;
        if (result == null) {
            return null;
        }
        try {
            listener.onQueryResult(result);
        } catch (RemoteException e) {
            return null;
        }
        return reply;
    }

    @SuppressWarnings("unchecked")
    private Bundle addInstallList(Bundle extras) {
        Bundle result = new Bundle();
        Object names = extras.getSerializable("key_package_name_list");
        if (!(names instanceof List) || ((List<String>) names).isEmpty()) {
            result.putInt("key_error_code", 1);
            result.putString("key_error_message", "empty package list");
            return result;
        }
        installList.addAll((List<String>) names);
        result.putInt("key_error_code", 0);
        result.putString("key_error_message", "");
        return result;
    }

    private Bundle downloadAppInfo(Bundle extras) {
        JsonObject apps = loadApps();
        ArrayList<Bundle> infos = new ArrayList<>();
        List<String> names = extras.getStringArrayList("key_package_name_list");
        if (names != null) {
            for (String name : names) {
                if (!apps.has(name)) {
                    continue;
                }
                JsonObject app = apps.getAsJsonObject(name);
                Bundle info = new Bundle();
                info.putString("key_pkg_name", name);
                info.putString("key_app_name", app.get("appName").getAsString());
                info.putString("key_icon_url", app.get("iconUrl").getAsString());
                info.putString("key_app_size", app.get("size").getAsString());
                infos.add(info);
            }
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList("key_download_app_info_list", infos);
        result.putInt("key_app_info_list_code", infos.isEmpty() ? -1 : 0);
        result.putString("key_app_info_list_msg", infos.isEmpty() ? "no app found" : "success");
        return result;
    }

    private static JsonObject loadApps() {
        try (InputStream in = DownloadInstallProvider.class.getClassLoader().getResourceAsStream(APP_INFO_FILE)) {
            if (in == null) {
                return new JsonObject();
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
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
