/*
 * Opens smartrecommend.db through a lazily created, process-wide helper. On first creation it
 * builds the smartrecommend table, with an autoincrement _id, a text type and an integer value
 * defaulting to 0, and seeds "clock" and "phone" rows. Table and column names come from
 * SmartRecommendProvider.SmartRecommend, and that provider opens the database through getInstance.
 * Upgrades only log, while a downgrade drops the table and rebuilds it, resetting its values.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.smartrecommend;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * SmartRecommendDbHelper
 */
public class SmartRecommendDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "SmartRecommendDbHelper";
    private static final String DB_NAME = "smartrecommend.db";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE ";
    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS ";
    private static final String INTEGER_SQL = " INTEGER primary key AUTOINCREMENT , ";
    private static final String LEFT_PARENTHESIS_SQL = " ( ";
    private static final String TEXT_THREE_SPACE_SQL = " TEXT , ";
    private static final String END_SQL = ");";
    /**
     * Hard-codes the table name, which must stay equal to SMART_RECOMMEND_PATH for the downgrade
     * to drop the table that onCreate made.
     */
    private static final String DROP_SMART_RECOMMEND_TABLE = "DROP TABLE IF EXISTS smartrecommend";
    /**
     * Resolves to "CREATE TABLE smartrecommend ( _id INTEGER primary key AUTOINCREMENT , type TEXT
     * , value INTEGER DEFAULT 0 );".
     */
    private static final String CREATE_TABLE_SMART_RECOMMEND = CREATE_TABLE_SQL
        + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_PATH
        + LEFT_PARENTHESIS_SQL
        + SmartRecommendProvider.SmartRecommend._ID + INTEGER_SQL
        + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_TYPE + TEXT_THREE_SPACE_SQL
        + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_VALUE + " INTEGER DEFAULT 0 "
        + END_SQL;
    /**
     * Raising this number triggers onUpgrade, which changes nothing. Running against a database
     * with a higher version triggers onDowngrade, which drops and reseeds the table.
     */
    private static final int DB_VERSION = 1;
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * helper.
     */
    private static volatile SmartRecommendDbHelper instance;

    /**
     * SmartRecommendDbHelper
     *
     * @param context context
     * @param name    name
     * @param factory factory
     * @param version db version
     */
    private SmartRecommendDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 单例
     *
     * @param context context
     * @return SmartRecommendDbHelper instance
     */
    public static SmartRecommendDbHelper getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the helper exists, and the
        // inner test stops two racing threads from each building one. Only the first caller's
        // context is kept.
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new SmartRecommendDbHelper(context, DB_NAME,
                        null, DB_VERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MvLog.info("SmartRecommendDbHelper", "smartrecommend.db onCreate");
        createSmartRecommendTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so an existing table keeps its schema and rows across a version increase.
        MvLog.info("SmartRecommendDbHelper", "onUpgrade from " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MvLog.error("SmartRecommendDbHelper", "onDowngrade from" + oldVersion + "to" + newVersion);
        // Dropping first lets onCreate's CREATE TABLE succeed; the stored values go back to the
        // seeded zeros.
        db.execSQL(DROP_SMART_RECOMMEND_TABLE);
        onCreate(db);

    }

    /**
     * The table is created first, then seeded with one "clock" row and one "phone" row. Updates
     * elsewhere match on these types and never insert. SQL exceptions are logged and rethrown;
     * other exceptions are only logged, so the table may end up missing or only partly seeded.
     */
    private void createSmartRecommendTable(SQLiteDatabase db) {
        MvLog.debug("SmartRecommendDbHelper", "create SmartRecommend table");
        try (SQLiteStatement sqLiteStatement = db.compileStatement(CREATE_TABLE_SMART_RECOMMEND)) {
            sqLiteStatement.execute();
            // Values are bound as arguments. The text "0" lands in the INTEGER-affinity value
            // column and is stored as the integer 0.
            db.execSQL("INSERT INTO " + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_PATH
                    + "(" + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_TYPE + ", "
                    + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_VALUE + ")" + " VALUES(?, ?)",
                new String[]{ "clock", "0" });
            db.execSQL("INSERT INTO " + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_PATH
                    + "(" + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_TYPE + ", "
                    + SmartRecommendProvider.SmartRecommend.SMART_RECOMMEND_VALUE + ")" + " VALUES(?, ?)",
                new String[]{ "phone", "0" });
        } catch (SQLException e) {
            MvLog.error("TAG", "create table exception throw SQLException");
            // Rethrowing makes onCreate fail, so SQLiteOpenHelper does not commit the creation and
            // the open call throws instead of leaving a database without its table.
            throw e;
        } catch (IllegalStateException illegalStateException) {
            MvLog.error("SmartRecommendDbHelper", "createSmartRecommendTable IllegalStateException");
        } catch (SecurityException e) {
            MvLog.error("SmartRecommendDbHelper", "create table exception throw SecurityException");
        }
    }


}
