/*
 * Stand-in for the phone's Notes app's note provider (authority com.hihonor.provider.NotePad.backup, another
 * app), to which captions are saved as notes (the super_notes table). It keeps each note it is handed, in the
 * order handed, and answers the inserted note's uri.
 */
package com.hihonor.notepad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.provider.NotePad.backup";

    private static final String NOTES_TABLE = "super_notes";

    private static final List<ContentValues> NOTES = new CopyOnWriteArrayList<>();

    /**
     * The notes kept, oldest first.
     */
    public static List<ContentValues> notes() {
        return new ArrayList<>(NOTES);
    }

    public static void clear() {
        NOTES.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!NOTES_TABLE.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("unknown table " + uri);
        }
        synchronized (NOTES) {
            NOTES.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, NOTES.size());
        }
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
