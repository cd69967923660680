/*
 * Exposes the smartrecommend table through a content provider that recognises one URI, the
 * authority followed by /smartrecommend. Query, insert, update and delete go straight to the
 * database opened in onCreate. For any other URI, query and insert return null and update and
 * delete return 0. The nested SmartRecommend class holds the authority, URIs, table name and
 * column names shared with the database helper and with callers.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.smartrecommend;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * SmartRecommendProvider
 */
public class SmartRecommendProvider extends ContentProvider {
    private static final String TAG = "SmartRecommendProvider";
    /**
     * Only authority/smartrecommend maps to CODE_SMART_RECOMMEND; any other path, including one
     * with an id appended, yields NO_MATCH.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(SmartRecommend.AUTHORITY, SmartRecommend.SMART_RECOMMEND_PATH,
            SmartRecommend.CODE_SMART_RECOMMEND);
    }

    /**
     * Opened once in onCreate and shared by every later call; this class never closes it.
     */
    private SQLiteDatabase sqLiteDatabase;

    @Override
    public boolean onCreate() {
        // getWritableDatabase creates or migrates the database at provider start, so schema errors
        // surface here instead of at the first query.
        sqLiteDatabase = SmartRecommendDbHelper.getInstance(getContext()).getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {

        Cursor queryResultSet = null;
        if (sUriMatcher.match(uri) == SmartRecommend.CODE_SMART_RECOMMEND) {
            // No grouping or having clause is passed; the caller controls columns, filter and
            // order.
            queryResultSet = sqLiteDatabase.query(SmartRecommend.SMART_RECOMMEND_PATH,
                projection, selection, selectionArgs, null, null, sortOrder);
        }
        return queryResultSet;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri insertUri = null;
        if (sUriMatcher.match(uri) == SmartRecommend.CODE_SMART_RECOMMEND) {
            // SQLiteDatabase.insert returns -1 when the row cannot be added, and that id is still
            // appended to the returned URI.
            long id = sqLiteDatabase.insert(SmartRecommend.SMART_RECOMMEND_PATH,
                null, values);
            insertUri = ContentUris.withAppendedId(uri, id);
            MvLog.debug("SmartRecommendProvider", "insertUri:" + insertUri);
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (sUriMatcher.match(uri) == SmartRecommend.CODE_SMART_RECOMMEND) {
            // Returns the number of rows removed; a null selection deletes every row.
            count = sqLiteDatabase.delete(SmartRecommend.SMART_RECOMMEND_PATH,
                selection, selectionArgs);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
        String[] selectionArgs) {
        int count = 0;
        if (sUriMatcher.match(uri) == SmartRecommend.CODE_SMART_RECOMMEND) {
            // SmartRecommendUtils sets a type's value through this call. When only the seeded rows
            // exist, a type = 'phone' filter changes one row.
            count = sqLiteDatabase.update(SmartRecommend.SMART_RECOMMEND_PATH,
                values, selection, selectionArgs);
        }
        return count;
    }

    /**
     * SmartRecommend
     */
    public static final class SmartRecommend implements BaseColumns {

        /**
         * AUTHORITY
         */
        public static final String AUTHORITY
            = "com.hihonor.ziri.provider.SmartRecommendProvider";
        /**
         * CONTENT_URI
         */
        public static final Uri CONTENT_URI = Uri.parse(
            "content://com.hihonor.ziri.provider.SmartRecommendProvider");
        /**
         * SMART_RECOMMEND_URI
         */
        public static final Uri SMART_RECOMMEND_URI = Uri.withAppendedPath(
            CONTENT_URI, SmartRecommend.SMART_RECOMMEND_PATH);
        /**
         * SMART_RECOMMEND_PATH
         */
        public static final String SMART_RECOMMEND_PATH = "smartrecommend";
        /**
         * SMART_RECOMMEND_ID
         */
        public static final String SMART_RECOMMEND_ID = "_id";
        /**
         * SMART_RECOMMEND_TYPE
         */
        public static final String SMART_RECOMMEND_TYPE = "type";
        /**
         * SMART_RECOMMEND_VALUE
         */
        public static final String SMART_RECOMMEND_VALUE = "value";
        /**
         * CODE_SMART_RECOMMEND
         */
        public static final int CODE_SMART_RECOMMEND = 1000;

    }
}
