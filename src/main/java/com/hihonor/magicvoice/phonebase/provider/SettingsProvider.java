/*
 * Exposes one SQLite table, service, holding name/value rows, as a ContentProvider for the
 * com.hihonor.magicvoice authority. URIs match three kinds: the whole table, one row by numeric
 * id, and a clone view that returns only the name and value of eight fixed setting keys. onCreate
 * must run first, since every operation opens the database through the DbHelper it creates.
 * Database errors are caught and logged and show up as a null cursor, a null URI or a zero count.
 * Successful changes notify observers.
 */
package com.hihonor.magicvoice.phonebase.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.DbHelper;
import com.hihonor.magicvoice.phonebase.storage.StorageManager;

import java.util.HashMap;

/**
 * Settings content provider
 *
 */
public class SettingsProvider extends ContentProvider {
    /**
     * Joins _id and the path id when delete and update build their where clause.
     */
    private static final String EQUALLED_STRING = "=";
    private static final String UNKNOWN_URI = "Unknown URI ";
    private static final String TAG = "SettingsProvider";
    /**
     * Match codes: NOTES for the table URI, NOTE_ID for the table URI plus a numeric id segment,
     * CLONE for service_clone.
     */
    private static final int NOTES = 1;
    private static final int NOTE_ID = 2;
    private static final int CLONE = 3;
    /**
     * A NOTE_ID path such as service/7 has two segments, and the id is segment 1.
     */
    private static final int SIZE_PATH_SEGMENT = 2;
    /**
     * Initial capacity for the three-entry notes projection map.
     */
    private static final int MAP_SIZE = 3;
    /**
     * Any unregistered URI matches none of the cases and takes the default branches.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Both maps pass column names through unchanged. With no projection requested, the query
     * returns the map's columns, so clone results carry name and value but no _id.
     */
    private static HashMap<String, String> sNotesProjectionMap;
    private static HashMap<String, String> cloneProjectionMap;

    static {
        MATCHER.addURI("com.hihonor.magicvoice",
                "service", NOTES);
        // The # wildcard matches only a numeric segment, so service/abc is NO_MATCH rather than
        // NOTE_ID.
        MATCHER.addURI("com.hihonor.magicvoice",
                "service" + "/#", NOTE_ID);
        MATCHER.addURI("com.hihonor.magicvoice",
                "service_clone", CLONE);
        sNotesProjectionMap = new HashMap<String, String>(MAP_SIZE);
        sNotesProjectionMap.put("_id", "_id");
        sNotesProjectionMap.put("name",
                "name");
        sNotesProjectionMap.put("value",
                "value");

        cloneProjectionMap = new HashMap<String, String>();
        cloneProjectionMap.put("name",
                "name");
        cloneProjectionMap.put("value",
                "value");
    }

    /**
     * Created in onCreate; query, insert, update and delete all open the database through it.
     */
    private DbHelper mOpenHelper = null;

    /**
     * on create
     *
     * @return true
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new DbHelper(getContext());
        MvLog.info(TAG, "[Storage] onCreate");
        return true;
    }

    /**
     * query
     *
     * @param uri uri
     * @param projection projection
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param sortOrder sortOrder
     * @return Cursor
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // A null URI returns a null cursor before any matching.
        if (uri == null) {
            return null;
        }
        Cursor ret = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = MATCHER.match(uri);
        switch (match) {
            case NOTES:
                qb.setTables("service");
                qb.setProjectionMap(sNotesProjectionMap);
                break;
            case NOTE_ID:
                qb.setTables("service");
                qb.setProjectionMap(sNotesProjectionMap);
                // Appends the id condition to any caller selection, e.g. "name=?" becomes "name=?
                // and _id=?", with the id bound last.
                selection = getSelection(selection);
                if ((uri.getPathSegments() == null)
                        || (uri.getPathSegments().size() < SIZE_PATH_SEGMENT)) {
                    return null;
                }
                // For service/7 the path segments are [service, 7], so "7" is appended as the
                // final selection argument.
                selectionArgs = getSelectionArgs(selectionArgs,
                        uri.getPathSegments().get(1));
                break;
            case CLONE:
                qb.setTables("service");
                qb.setProjectionMap(cloneProjectionMap);
                // Eight placeholders, one per key returned by getSelectionArgs(); the caller's
                // selection and arguments are discarded. Adding a key needs both a new placeholder
                // and a new argument.
                selection = "name in (?, ?, ?, ?, ?, ?, ?,?)";
                selectionArgs = getSelectionArgs();
                break;
            default:
                MvLog.warn(TAG, UNKNOWN_URI);
                break;
        }

        // SQL, state and security errors are logged and leave ret null.
        try {
            // The caller's sortOrder is not passed on; an empty order adds no ORDER BY clause.
            ret = qb.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs,
                    null, null, "");
        } catch (SQLException e) {
            MvLog.error(TAG, "[Storage] query Exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "query IllegalStateException");
        } catch (SecurityException e) {
            MvLog.error(TAG, "query Security Exception");
        }

        // Ties the cursor to the query URI so it is notified by the notifyChange calls that update
        // and delete send for that URI.
        if ((ret != null) && (getContext() != null)) {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    /**
     * The eight clone keys, in the order of the placeholders in the CLONE selection.
     */
    private String[] getSelectionArgs() {
        return new String[]{"continue_dialog_switch", "incoming_call_voice_control_switch",
            "incoming_call_voice_control_switch_tips", "incoming_call_voice_broadcast_switch",
            "lock_screen_dial_call_switch", "drive_mode_bt_auto_enter_switch",
            SettingsKeyDefine.Clone.KEY_QUICKCALL_STARTUP_MODE_VPR,
            SettingsKeyDefine.Clone.KEY_WIRE_CONTROL_WAKEUP_SWITCH};
    }

    /**
     * A null or empty selection gives just "_id=?".
     */
    private String getSelection(String selection) {
        return TextUtils.isEmpty(selection) ? "_id=?" : (selection + " and _id=?");
    }

    /**
     * Builds a new array with the id appended, leaving the caller's array untouched; e.g. {"a"}
     * and "7" give {"a", "7"}.
     */
    private String[] getSelectionArgs(String[] selectionArgs, String uri) {
        if (selectionArgs == null) {
            return new String[]{uri};
        } else {
            String[] selectionArgs1 = new String[selectionArgs.length + 1];
            System.arraycopy(selectionArgs, 0, selectionArgs1, 0, selectionArgs.length);
            selectionArgs1[selectionArgs.length] = uri;
            return selectionArgs1;
        }
    }

    /**
     * insert
     *
     * @param uri uri
     * @param initialValues initialValues
     * @return Uri
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only table and clone URIs accept inserts; an id URI or any unknown URI returns null.
        if ((MATCHER.match(uri) != NOTES) && (MATCHER.match(uri) != CLONE)) {
            MvLog.warn(TAG, UNKNOWN_URI);
            return null;
        }

        // Copies the caller's values so the defaults added below do not change them; null input
        // starts empty.
        ContentValues values = initialValues != null
                ? new ContentValues(initialValues) : new ContentValues();

        // A missing name defaults to the system's untitled string.
        if (values.containsKey("name") == false) {
            values.put("name",
                    Resources.getSystem().getString(
                            android.R.string.untitled));
        }

        if (values.containsKey("value") == false) {
            values.put("value", "");
        }
        // Rows rejected by DbHelper.checkSqliteRowValue return null before the database is opened.
        boolean checkRet = DbHelper.checkSqliteRowValue(values);
        if (!checkRet) {
            return null;
        }

        Uri url = null;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            long rowId = db.insert("service",
                    "value", values);
            // SQLiteDatabase.insert returns -1 on failure. On success the returned and notified
            // URI is built from StorageManager.Settings.CONTENT_URI plus the new row id, not from
            // the request URI.
            if (rowId > 0) {
                url = ContentUris.withAppendedId(StorageManager.Settings.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(url, null);
            }
        } catch (SQLException e) {
            MvLog.error(TAG, "[Storage] insert Exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "insert IllegalStateException");
        }

        return url;
    }

    /**
     * delete
     *
     * @param uri uri
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @return count
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        int count = 0;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String finalSelection;
            int match = MATCHER.match(uri);
            switch (match) {
                case NOTES:
                    // The caller's selection is used as given; a null selection deletes every row.
                    count = db.delete("service",
                            selection, selectionArgs);
                    break;
                case NOTE_ID:
                    String segment = "";
                    if ((uri.getPathSegments() == null)
                            || (uri.getPathSegments().size() < SIZE_PATH_SEGMENT)) {
                        return 0;
                    }
                    // The id is inlined into the SQL text rather than bound. Only the caller's
                    // placeholders are bound by selectionArgs.
                    segment = uri.getPathSegments().get(1);
                    if (TextUtils.isEmpty(selection)) {
                        finalSelection = "_id" + EQUALLED_STRING + segment;
                    } else {
                        // The caller's selection is parenthesised, e.g. service/7 with "name=?"
                        // gives "_id=7 AND (name=?)".
                        finalSelection = "_id" + EQUALLED_STRING + segment
                                + " AND (" + selection + ")";
                    }
                    count = db.delete("service", finalSelection,
                            selectionArgs);
                    break;
                // CLONE and unknown URIs delete nothing and return 0.
                default:
                    MvLog.warn(TAG, UNKNOWN_URI);
                    break;
            }

            // Observers of the request URI are notified only when at least one row was removed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            MvLog.error(TAG, "[Storage] delete Exception");
        }
        return count;
    }

    /**
     * update
     *
     * @param uri uri
     * @param values values
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @return count
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Null values, or values rejected by DbHelper's check, return 0 without opening the
        // database.
        if (values == null) {
            return 0;
        }
        int ret = 0;
        boolean checkRet = DbHelper.checkSqliteRowValue(values);
        if (!checkRet) {
            return 0;
        }
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            String finalSelection;
            switch (MATCHER.match(uri)) {
                case NOTES:
                    // A null selection updates every row.
                    ret = db.update("service", values, selection,
                            selectionArgs);
                    break;
                case NOTE_ID:
                    String segment = "";
                    if ((uri.getPathSegments() == null)
                            || (uri.getPathSegments().size() < SIZE_PATH_SEGMENT)) {
                        return 0;
                    }
                    segment = uri.getPathSegments().get(1);
                    if (TextUtils.isEmpty(selection)) {
                        finalSelection = "_id" + EQUALLED_STRING + segment;
                    } else {
                        // Built the same way as in delete, e.g. service/7 with "name=?" gives
                        // "_id=7 AND (name=?)".
                        finalSelection = "_id" + EQUALLED_STRING + segment
                                + " AND (" + selection + ")";
                    }
                    ret = db.update("service", values, finalSelection,
                            selectionArgs);
                    break;
                // CLONE URIs are not updatable here and, like unknown URIs, return 0.
                default:
                    MvLog.warn(TAG, UNKNOWN_URI);
                    break;
            }

            // Observers of the request URI are notified only when some row changed.
            if (ret > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            MvLog.error(TAG, "[Storage] update Exception");
        }

        return ret;
    }

    /**
     * get Type
     *
     * @param url url
     * @return String
     */
    @Override
    public String getType(Uri url) {
        // No MIME type is reported; every URI gets an empty string.
        return "";
    }
}
