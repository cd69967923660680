// Stand-in for the personal-voice list of the on-device AI engine app (another app, authority
// com.hihonor.aipluginengine.personaltts.provider, path /feature): one row per personal voice the user has
// made, column FEATURE_ID holding the tone name. The voices are those made through PersonalVoiceActivity.
package com.hihonor.aipluginengine.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Set;
import java.util.TreeSet;

public class PersonalVoiceProvider extends ContentProvider {
    static final String PREFS = "personal_voices";

    static final String KEY_VOICES = "voices";

    private static final String COLUMN = "FEATURE_ID";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN});
        if (!"/feature".equals(uri.getPath())) {
            return cursor;
        }
        Set<String> voices = new TreeSet<>(getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_VOICES, new TreeSet<>()));
        for (String voice : voices) {
            cursor.addRow(new Object[]{voice});
        }
        return cursor;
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
