// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher): its native library
// does not load on a desktop JVM. The file is Android's own SQLite; the key given on the first open
// is kept as a SHA-256 digest inside the file, and a later open with another key fails with
// "file is not a database" as SQLCipher does.
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Open helper of the SQLCipher API: opens with a password, creates and upgrades the schema.
 */
public abstract class SQLiteOpenHelper {
    private static final String KEY_TABLE = "sqlcipher_standin_key";

    private final Helper mHelper;

    private SQLiteDatabase mDatabase;

    private String mCheckedKey;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        mHelper = new Helper(context, name, version);
    }

    /**
     * onCreate
     *
     * @param db database
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * onUpgrade
     *
     * @param db database
     * @param oldVersion old version
     * @param newVersion new version
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return open(mHelper.getWritableDatabase(), password);
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return open(mHelper.getWritableDatabase(), password);
    }

    public synchronized void close() {
        mHelper.close();
        mDatabase = null;
        mCheckedKey = null;
    }

    private SQLiteDatabase open(android.database.sqlite.SQLiteDatabase db, String password) {
        String digest = digest(password);
        if (mDatabase == null || !digest.equals(mCheckedKey)) {
            checkKey(db, digest);
            mCheckedKey = digest;
            mDatabase = new SQLiteDatabase(db);
        }
        return mDatabase;
    }

    private static void checkKey(android.database.sqlite.SQLiteDatabase db, String digest) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE + " (digest TEXT NOT NULL)");
        try (android.database.Cursor cursor = db.rawQuery("SELECT digest FROM " + KEY_TABLE, null)) {
            if (cursor.moveToFirst()) {
                if (!digest.equals(cursor.getString(0))) {
                    throw new SQLiteException("file is not a database");
                }
                return;
            }
        }
        db.execSQL("INSERT INTO " + KEY_TABLE + " (digest) VALUES (?)", new Object[] {digest});
    }

    private static String digest(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private final class Helper extends android.database.sqlite.SQLiteOpenHelper {
        Helper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
        }
    }
}
