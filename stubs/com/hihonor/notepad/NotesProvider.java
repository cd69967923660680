/*
 * Stand-in for the phone's Notes app's note provider (authority com.hihonor.provider.NotePad.backup, another
 * app), to which captions are saved as notes (the super_notes table). It keeps each note it is handed, in the
 * order handed, and answers the inserted note's uri. The Notes app also holds the notes its user wrote before
 * (hold), which the app did not save.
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

    private static final List<ContentValues> EARLIER = new CopyOnWriteArrayList<>();

    /**
     * The notes kept, oldest first.
     */
    public static List<ContentValues> notes() {
        return new ArrayList<>(NOTES);
    }

    /**
     * All the notes the Notes app holds, those written before first, then those kept, oldest first.
     */
    public static List<ContentValues> held() {
        List<ContentValues> held = new ArrayList<>(EARLIER);
        held.addAll(NOTES);
        return held;
    }

    /**
     * A note the user wrote in the Notes app before.
     */
    public static void hold(ContentValues note) {
        EARLIER.add(new ContentValues(note));
    }

    public static void clear() {
        NOTES.clear();
        EARLIER.clear();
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
