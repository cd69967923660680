/*
 * Static helpers that read, count, delete and upsert rows in business.db through one
 * BusinessDbHelper built when the class loads. Each call opens a readable or writable database in
 * try-with-resources and closes it before returning, so no handle is kept between calls.
 * SQLException and IllegalStateException are logged rather than thrown, and each method turns them
 * into its empty result: zero, an empty Optional or false. insertData relies on updateData: it
 * first updates the rows matching the given column and key, and inserts only when nothing was
 * updated.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * 业务数据层插入删除类接口
 *
 */

public class BusinessProviderHelper {
    /**
     * 查询根据name等于多个值查询
     */
    public static final String QUERY_SELECTION = "=?";

    /**
     * Row count that updateData reports when it cannot run; insertData treats it the same as
     * finding no matching row.
     */
    private static final int EMPTY_ROW_ID = 0;

    private static final String SELECTION_ARGS_ALL = "select * from ";

    private static final String TAG = BusinessProviderHelper.class.getSimpleName();

    /**
     * Built during class initialization, so IAssistantConfig must hold the app context before any
     * method here is first used.
     */
    private static BusinessDbHelper dbHelper =
            new BusinessDbHelper(IAssistantConfig.getInstance().getAppContext());

    private BusinessProviderHelper() {
        // 私有类，防止被实例化
    }

    /**
     * 查询当前表总数
     * 
     * @param tableName 表名称
     * @return 查询总数
     */
    public static int queryTotalData(String tableName) {
        int queryCount = 0;
        // Counts rows by loading every row of the table and reading the cursor's size. tableName
        // is joined into the SQL text, so it must be a bare table name.
        try (SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery(SELECTION_ARGS_ALL + tableName, null)) {
            if (cursor != null) {
                queryCount = cursor.getCount();
            }
            MvLog.info(TAG, "cursor count=" + queryCount);
        } catch (SQLException sqlException) {
            MvLog.error(TAG, "queryTotalCount exception");
        } catch (IllegalStateException ex) {
            MvLog.error(TAG, "queryTotalData IllegalStateException");
        }
        return queryCount;
    }

    /**
     * 查询数据
     *
     * @param tableName 表名称
     * @param projectionArr 查询的列名称
     * @param selection 条件
     * @param selectionArgs 条件 参数
     * @param sortOrder 排序
     * @return 查询内容，返回内容列名和projectionArr保持一直
     */
    public static Optional<Bundle> queryData(String tableName, String[] projectionArr,
            String selection, String[] selectionArgs, String sortOrder) {
        try (
                // 打开读取数据库
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query(tableName, projectionArr, selection, selectionArgs, null,
                        null, sortOrder);) {
            if (cursor == null) {
                MvLog.info(TAG, "null queryData");
                return Optional.empty();
            }
            // Only the first matching row is read; when several rows match, sortOrder decides
            // which one that is.
            if (cursor.moveToNext()) {
                Bundle bundle = new Bundle();
                // projectionArr also supplies the Bundle keys, and every column is read as a
                // string whatever its stored type.
                for (String name : projectionArr) {
                    bundle.putString(name, cursor.getString(cursor.getColumnIndex(name))); // 将查询出来的内容放到此Bundle中
                }
                return Optional.of(bundle);
            }
            return Optional.empty();
        } catch (SQLException sqlException) {
            MvLog.error(TAG, "query exception");
            return Optional.empty();
        } catch (IllegalStateException ex) {
            MvLog.error(TAG, "queryData IllegalStateException");
            return Optional.empty();
        }
    }

    /**
     * 删除数据库数据
     *
     * @param tableName 表名称
     * @param selection 条件
     * @param selectionArgs 条件参数
     */
    public static void removeData(String tableName, String selection, String[] selectionArgs) {
        if (dbHelper == null) {
            MvLog.error(TAG, "removeData null dbHelper");
            return;
        }
        // Deletes every row matching selection; with a null selection, SQLiteDatabase.delete
        // removes all rows of the table.
        try (
                // 打开写操作 数据库
                SQLiteDatabase db = dbHelper.getWritableDatabase();) {
            int delete = db.delete(tableName, selection, selectionArgs);
            MvLog.info(TAG, "dbHelper result=" + delete);
        } catch (SQLException sqlException) {
            MvLog.error(TAG, "dbHelper exception");
        } catch (IllegalStateException ex) {
            MvLog.error(TAG, "removeData IllegalStateException");
        }
    }

    /**
     * 插入数据两种场景：
     * 1. 条件对应的记录不存在时候，是新增insert。
     * 2. 条件对应的记录已经存在时候，是更新update。
     *
     * @param values ContentValues对象封装了待插入的数据
     * @param tableName 表名称
     * @param whereParam 条件参数列名
     * @param key 条件参数值
     * @param nullColumnHack 空值处理方式, 如果 values 为空（内部没有任何键值对），
     *            SQLite 默认是不允许插入完全空的行.
     *            通过指定 nullColumnHack，你告诉 SQLite:
     *            当插入一个空行时，请在这一列插入一个 NULL值。
     *            这样就绕过了 “不能插入完全空行” 的限制。
     */
    public static boolean insertData(ContentValues values, String tableName, String whereParam,
            String key, String nullColumnHack) {
        if (dbHelper == null) {
            MvLog.error(TAG, "insert null dbHelper");
            return false;
        }
        MvLog.info(TAG, "insertData start");
        // For whereParam "name" and key "home", this builds the clause "name=?" with the arguments
        // ["home"], so the key is bound as a parameter rather than placed in the SQL.
        String whereClause = whereParam + QUERY_SELECTION;
        String[] selectionArgs = {key};
        int updateRet = updateData(values, tableName, whereClause, selectionArgs);
        // Zero covers both the case where no row matched and the case where the update failed, and
        // in either case an insert is tried; a result above zero means the existing rows were
        // overwritten and no insert happens.
        if (updateRet <= 0) {
            // The insert opens its own database handle after the update has closed its handle, so
            // the two steps do not run in one transaction.
            try (
                    // 打开写操作 数据库
                    SQLiteDatabase db = dbHelper.getWritableDatabase();) {
                // 执行插入操作
                long rowId = db.insert(tableName, nullColumnHack, values);
                MvLog.debug(TAG, "insertData rowId=" + rowId);
            } catch (SQLException sqlException) {
                MvLog.error(TAG, "insertData exception");
                return false;
            } catch (IllegalStateException ex) {
                MvLog.error(TAG, "insertData IllegalStateException");
                return false;
            }
        }
        // Returns true whenever no exception was thrown, whether rows were updated or a row was
        // inserted.
        return true;
    }

    /**
     * 更新dbHelper
     *
     * @param values values
     * @param tableName 表名称
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @return 更新结果
     */
    private static int updateData(ContentValues values, String tableName, String whereClause,
            String[] whereArgs) {
        if (dbHelper == null) {
            MvLog.error(TAG, "updateData null dbHelper");
            return EMPTY_ROW_ID;
        }
        try (
                // 打开写操作 数据库
                SQLiteDatabase db = dbHelper.getWritableDatabase();) {
            // Returns the number of rows changed; values may hold any subset of the columns, and
            // the other columns keep their current values.
            int ret = db.update(tableName, values, whereClause, whereArgs);
            MvLog.debug(TAG, "updateData result=" + ret);
            return ret;
        } catch (SQLException sqlException) {
            MvLog.error(TAG, "updateData exception");
        } catch (IllegalStateException ex) {
            MvLog.error(TAG, "updateData IllegalStateException");
        }
        return EMPTY_ROW_ID;
    }
}
