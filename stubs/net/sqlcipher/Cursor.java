// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher): its native library
// does not load on a desktop JVM, so the database runs on Android's own SQLite (see SQLiteDatabase).
package net.sqlcipher;

/**
 * Cursor of the SQLCipher API: the Android cursor interface.
 */
public interface Cursor extends android.database.Cursor {
}
