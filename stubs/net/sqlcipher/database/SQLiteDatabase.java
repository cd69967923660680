// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher): its native library
// does not load on a desktop JVM. The database is Android's own SQLite, not encrypted; the
// password is still checked (see SQLiteOpenHelper), so a wrong key fails as with SQLCipher.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

/**
 * Database handle of the SQLCipher API over android.database.sqlite.SQLiteDatabase.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase mDb;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * SQLCipher loads its native library here; Android's SQLite needs nothing.
     *
     * @param context context
     */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        mDb.execSQL(sql, bindArgs);
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return wrap(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return wrap(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return wrap(mDb.rawQuery(sql, selectionArgs));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDb.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }

    public String getPath() {
        return mDb.getPath();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public void close() {
        mDb.close();
    }

    private static net.sqlcipher.Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new CipherCursor(cursor);
    }

    /**
     * Factory of cursors, as in the SQLCipher API.
     */
    public interface CursorFactory {
    }

    private static final class CipherCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
