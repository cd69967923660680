/*
 * Keeps a history of recent task records in an encrypted SQLCipher database with two tables:
 * "recenttaskencrypt" for history and "cachetaskencrypt" for cached records. Public methods check
 * their input, then post the database work to one EnhanceHandler, and query results come back
 * through RecentTaskRequestListener callbacks. Two bulk moves run on SingleThreadPool instead and
 * feed records back through addRecentTaskRecord in batches of MAX_NUM. The first bulk move carries
 * records from the older "recenttask.db" file. The second carries cached records into the history
 * table. Every history insert tries an update keyed by the record's time first, so a time value
 * names at most one history row that this class writes.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.tools.SingleThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class RecentTaskDbManager {
    /**
     * Selection suffixes put after a column name. The "?" is bound from selectionArgs, so values
     * never become part of the SQL text.
     */
    private static final String DELETE_WHERE = " < ?";
    private static final String LESS_WHERE = " < ?";
    private static final String MORE_WHERE = " > ?";

    /**
     * Largest number of records read per pass by the two batch-move loops in moveDatabase and
     * cacheRecordToHistory.
     */
    private static final int MAX_NUM = 500;

    /**
     * Every query in queryRecord sorts by "time" with this suffix, so results always come newest
     * first.
     */
    private static final String ORDERBY_DESC = " DESC";

    private static final String LIMIT_SEPARATE = ",";

    private static final String TAG = "RecentTaskDbManager";

    /**
     * Equality suffix. Deletes by exact time, the istitle lookup and the taskid lookup all use it.
     */
    private static final String UPDATE_WHERE = " = ?";

    /**
     * Age in days after which deleteTimeoutRecord removes history rows.
     */
    private static final int HISTORY_MAX_DAY = 30;

    /**
     * The nine columns read back by every query. queryRecord looks each one up by name, so the
     * order of this array does not matter.
     */
    private static final String[] COLUMNS =
            new String[] {
                    "time", "bizdata",
                    "domain", "taskid",
                    "type", "dialogtext",
                    "istitle", "pageType",
                    "cardId"
            };

    private static final int INTERVAL_TIME = 20;

    private Context context;

    /**
     * Queue for all single-record work. Each public entry point returns early when it is null.
     */
    private EnhanceHandler handler;

    private RecentTaskDbHelper recentTaskDbHelper;

    /**
     * Kept as a final field. The shown methods only use it in the null check in deleteRecord.
     */
    private final RecentTaskDbHelperOld recentTaskDbHelperOld;

    /**
     * Reads and deletes records in the older database during moveDatabase.
     */
    private final RecentTaskDbManagerOld recentTaskDbManagerOld;

    /**
     * The nested holder makes the JVM build the single instance once, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final RecentTaskDbManager INSTANCE = new RecentTaskDbManager();
    }

    public static RecentTaskDbManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RecentTaskDbManager() {
        context = IAssistantConfig.getInstance().getAppContext();
        // SQLCipher needs its native libraries loaded before any helper opens a database, so this
        // must run before the helpers below are used.
        SQLiteDatabase.loadLibs(context);
        recentTaskDbHelper = RecentTaskDbHelper.getInstance(context);
        recentTaskDbHelperOld = RecentTaskDbHelperOld.getInstance(context);
        recentTaskDbManagerOld = new RecentTaskDbManagerOld();
        handler = EnhanceHandler.createThreadHandler(TAG);
    }

    /**
     * Starts the move from the older database file. Only the file check runs on the handler, and
     * the copying itself goes to SingleThreadPool.
     */
    public void handleDbData() {
        if (handler == null) {
            return;
        }
        handler.post(
                new EnhanceRunnable("moveDatabase") {
                    @Override
                    public void doRun() {
                        doCreate();
                    }
                });
    }

    /**
     * Posts the 30-day cleanup of the history table.
     */
    public void tryDeleteTimeoutRecord() {
        if (handler == null) {
            return;
        }
        handler.post(
                new EnhanceRunnable("tryDeleteTimeoutRecord") {
                    @Override
                    public void doRun() {
                        deleteTimeoutRecord();
                    }
                });
    }

    private void doCreate() {
        MvLog.info(TAG, "doCreate");
        moveDatabase();
        MvLog.debug(TAG, "doCreate end");
    }

    /**
     * Does nothing when "recenttask.db" is missing, so it costs nothing after a move has finished
     * and the file is gone.
     */
    private void moveDatabase() {
        File oldDb = context.getDatabasePath("recenttask.db");
        if (oldDb.exists()) {
            // A one-element array, because the lambda can only capture effectively final locals
            // but must still change the loop flag.
            boolean[] hasMore = new boolean[] {true};
            SingleThreadPool.getInstance()
                    .execute(
                            () -> {
                                while (hasMore[0]) {
                                    List<RecentTaskRecord> recentTaskRecords =
                                            recentTaskDbManagerOld.queryRecord(COLUMNS, null, null, MAX_NUM);
                                    // A null or empty batch ends the loop. Only then is the old
                                    // file deleted, after every earlier batch has been handed on.
                                    if (recentTaskRecords == null || recentTaskRecords.isEmpty()) {
                                        hasMore[0] = false;
                                        boolean delete = oldDb.delete();
                                        MvLog.debug(TAG, "delete = " + delete);
                                    } else {
                                        MvLog.debug(TAG, "recentTaskRecords.size = " + recentTaskRecords.size());
                                        for (RecentTaskRecord record : recentTaskRecords) {
                                            MvLog.info(TAG, "getTypePage = " + record.getTypePage());
                                            // Each record is queued for insert into the history
                                            // table, then removed from the old database by its
                                            // time. Removing it keeps the next query from
                                            // returning the same rows, and the loop relies on that
                                            // to reach an empty batch.
                                            addRecentTaskRecord(record, false);
                                            recentTaskDbManagerOld.deleteRecordWithTime(record.getTime());
                                        }
                                    }
                                }
                            },
                            "moveDatabase");
        }
    }

    private void deleteTimeoutRecord() {
        MvLog.debug(TAG, "deleteTimeoutRecord");
        Date date = new Date();
        // The L keeps the product in long arithmetic: 30 * 86,400,000 = 2,592,000,000 ms, which
        // would overflow an int. With now = 3,000,000,000, the cut-off is 408,000,000.
        long deleteTime = date.getTime() - HISTORY_MAX_DAY * (24 * 60 * 60 * 1000L);
        String[] selectionArg = new String[] {Long.toString(deleteTime)};
        deleteRecord("time" + DELETE_WHERE, selectionArg);
    }

    /**
     * Deletes from the history table only. The count of deleted rows is only logged, and SQL or
     * state exceptions are logged and swallowed.
     */
    private void deleteRecord(final String selection, final String[] selectionArg) {
        if (recentTaskDbHelper == null || recentTaskDbHelperOld == null) {
            MvLog.error(TAG, "deleteRecord error , null return");
            return;
        }
        // 删除数据
        try {
            // Every database call in this class opens the database with the same key string, so
            // the helpers must keep using it.
            SQLiteDatabase db = recentTaskDbHelper.getWritableDatabase("secure_key");
            int result = db.delete("recenttaskencrypt", selection, selectionArg);
            MvLog.debug(TAG, "deleteRecord result : " + result);
        } catch (SQLException e) {
            MvLog.error(TAG, "deleteRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "deleteRecord IllegalStateException");
        }
    }

    /**
     * Removes the history rows whose time is exactly time. The deleteRecord call is made on the
     * caller's thread and not posted.
     */
    public void deleteRecordWithTime(long time) {
        String[] selectionArg = new String[] {Long.toString(time)};
        deleteRecord("time" + UPDATE_WHERE, selectionArg);
    }

    /**
     * Puts a record into the history table, or into the cache table when isCache is true. Callers
     * that move records use this method too, so each moved record goes through the same checks and
     * queue.
     */
    public void addRecentTaskRecord(final RecentTaskRecord recentTaskRecord, boolean isCache) {
        MvLog.debug(TAG, "addRecentTaskRecord");
        if (handler == null) {
            MvLog.error(TAG, "addRecentTaskRecord handler null return");
            return;
        }
        // Time 0 is rejected because time is the key that insertRecord uses to find an existing
        // row.
        if (recentTaskRecord == null || recentTaskRecord.getTime() == 0) {
            MvLog.error(TAG, "addRecentTaskRecord RecentTaskRecord invalid return");
            return;
        }
        // The values are copied from the record on the caller's thread, so later changes to the
        // record's fields do not reach the stored row. The record's time is still read when the
        // task runs.
        final ContentValues values = new ContentValues();
        values.put("time", recentTaskRecord.getTime());
        values.put("type", recentTaskRecord.getType());
        values.put("bizdata", recentTaskRecord.getBizData());
        values.put("domain", recentTaskRecord.getDomain());
        values.put("dialogtext", recentTaskRecord.getDialogText());
        values.put("taskid", recentTaskRecord.getTaskId());
        values.put("istitle", recentTaskRecord.getIsTitle());
        values.put("pageType", recentTaskRecord.getTypePage());
        values.put("cardId", recentTaskRecord.getCardId());

        MvLog.devDebugged(TAG, "values is: %s", values);

        handler.post(
                new EnhanceRunnable("addRecentTaskRecord") {
                    @Override
                    public void doRun() {
                        // Only the table name depends on isCache. The time string is passed for
                        // the update-first check in insertRecord.
                        insertRecord(
                                values,
                                Long.toString(recentTaskRecord.getTime()),
                                isCache
                                        ? "cachetaskencrypt"
                                        : "recenttaskencrypt");
                    }
                });
    }

    /**
     * Replaces only the bizdata column of rows whose time column equals time. Empty or null
     * arguments are rejected before anything is posted.
     */
    public void updateBizDataRecord(final String bizData, final String time) {
        MvLog.debug(TAG, "updateBizDataRecord");
        if (handler == null) {
            MvLog.error(TAG, "updateBizDataRecord handler null return");
            return;
        }
        if (TextUtils.isEmpty(bizData) || TextUtils.isEmpty(time)) {
            MvLog.error(TAG, "updateBizDataRecord invalid return");
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("bizdata", bizData);

        MvLog.devDebugged(TAG, "values is: %s", values);

        final String[] selectionArgs = new String[] {time};
        handler.post(
                new EnhanceRunnable("updateBizDataRecord") {
                    @Override
                    public void doRun() {
                        updateRecord(
                                values,
                                "time=?",
                                selectionArgs);
                    }
                });
    }

    /**
     * Runs on the handler. For the history table it updates an existing row with the same time and
     * inserts only when no row changed. The cache table always gets a plain insert, so the same
     * time can appear there more than once.
     */
    private void insertRecord(ContentValues values, String time, String tableName) {
        if (recentTaskDbHelper == null) {
            MvLog.error(TAG, "insertRecord error , null return");
            return;
        }
        try {
            MvLog.info(TAG, "insertRecord start");
            SQLiteDatabase db = recentTaskDbHelper.getWritableDatabase("secure_key");
            MvLog.debug(TAG, "database path is: " + db.getPath());
            String[] selectionArgs = new String[] {time};
            // updateRecord returns 0 both when no row matched and when it failed, so a failed
            // update still falls through to the insert.
            if ("recenttaskencrypt".equals(tableName)
                    && updateRecord(
                    values, "time=?", selectionArgs)
                    > 0) {
                MvLog.info(TAG, "update success");
                return;
            }
            // The row id is only logged. The caller is never told whether the insert worked.
            long rowId = db.insert(tableName, null, values);
            MvLog.debug(TAG, "insertRecord rowId : " + rowId);
        } catch (SQLException e) {
            MvLog.error(TAG, "insertRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "insert IllegalStateException");
        }
    }

    /**
     * Always targets the history table, whatever table the caller is writing to. It returns the
     * number of changed rows, or 0 on a null helper or a caught exception.
     */
    private int updateRecord(ContentValues values, String selection, String[] selectionArgs) {
        if (recentTaskDbHelper == null) {
            MvLog.error(TAG, "updateRecord error , null return");
            return 0;
        }
        try {
            SQLiteDatabase db = recentTaskDbHelper.getWritableDatabase("secure_key");
            int result =
                    db.update(
                            "recenttaskencrypt", values, selection, selectionArgs);
            MvLog.debug(TAG, "updateRecord result : " + result);
            return result;
        } catch (SQLException e) {
            MvLog.error(TAG, "updateRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "updateRecord IllegalStateException");
        }
        return 0;
    }

    /**
     * Asks for every title row (istitle "1"). The result comes back later through listener, with
     * event passed through for the callback.
     */
    public void getRecentTaskRecords(final RecentTaskRequestListener listener, String event) {
        MvLog.debug(TAG, "getRecentTaskRecords");
        if (handler == null) {
            MvLog.error(TAG, "getRecentTaskRecords handler null return");
            return;
        }
        handler.post(
                new EnhanceRunnable("getRecentTaskRecords") {
                    @Override
                    public void doRun() {
                        doGetRecentTaskRecords(listener, event);
                    }
                });
    }

    /**
     * Asks for every history row with the given task id, newest first.
     */
    public void getSingleTaskRecords(
            final RecentTaskRequestListener listener, String taskId, String event) {
        MvLog.debug(TAG, "getSingleTaskRecords");
        if (handler == null) {
            MvLog.error(TAG, "getSingleTaskRecords handler null return");
            return;
        }
        handler.post(
                new EnhanceRunnable("getSingleTaskRecords") {
                    @Override
                    public void doRun() {
                        doGetSingleTaskRecords(listener, taskId, event);
                    }
                });
    }

    /**
     * Asks for up to num history rows older than time on page typePage. A num of 0 means no limit.
     */
    public void getFrontTaskRecords(
            final RecentTaskRequestListener listener,
            long time,
            String typePage,
            int num,
            String event) {
        MvLog.debug(TAG, "getChatRecords");
        if (handler == null) {
            MvLog.error(TAG, "getChatRecords handler null return");
            return;
        }
        handler.post(
                new EnhanceRunnable("getFrontTaskRecords") {
                    @Override
                    public void doRun() {
                        doGetFrontTaskRecords(listener, Long.toString(time), typePage, num, event);
                    }
                });
    }

    /**
     * Runs on the handler. With null as the listener there is nowhere to report, so it returns
     * without querying.
     */
    private void doGetFrontTaskRecords(
            final RecentTaskRequestListener listener, String time, String typePage, int limit, String log) {
        MvLog.info(TAG, "doGetFrontTaskRecords");
        if (listener == null) {
            MvLog.error(TAG, "doGetFrontTaskRecord recordRequestListener null return");
            return;
        }

        // Strictly older rows on one page. For rows at times 400, 700 and 900, time 1000 and limit
        // 2, the result is 900 then 700.
        String selection = "time" + LESS_WHERE + " AND pageType = ?";
        String[] selectionArgs = new String[] {time, typePage};
        List<RecentTaskRecord> records =
                queryRecord(COLUMNS, selection, selectionArgs, limit, "recenttaskencrypt");
        // queryRecord returns null only when there is no helper, and an empty list for no rows,
        // so an empty result reaches onFail. A caught exception returns the rows read so far,
        // which gives onFail when none were read.
        if (records == null) {
            listener.onException("query error", log);
        } else if (records.size() > 0) {
            listener.onSuccess(records, log);
        } else {
            listener.onFail(log);
        }
        MvLog.info(TAG, "doGetFrontTaskRecords end");
    }

    /**
     * Asks for up to num history rows newer than time, across all pages.
     */
    public void getBackTaskRecords(
            final RecentTaskRequestListener listener, long time, int num, String event) {
        MvLog.debug(TAG, "getChatRecords");
        if (handler == null) {
            MvLog.error(TAG, "getChatRecords handler null return");
            return;
        }
        handler.post(
                new EnhanceRunnable("getBackTaskRecords") {
                    @Override
                    public void doRun() {
                        doGetBackTaskRecords(listener, Long.toString(time), num, event);
                    }
                });
    }

    private void doGetBackTaskRecords(
            final RecentTaskRequestListener listener, String time, int limit, String event) {
        MvLog.info(TAG, "doGetFrontTaskRecords");
        if (listener == null) {
            MvLog.error(TAG, "doGetFrontTaskRecord recordRequestListener null return");
            return;
        }

        // Selects rows strictly newer than time. With a positive limit the subquery keeps the
        // rows right after time, and they are still returned newest first.
        String selection = "time" + MORE_WHERE;
        String[] selectionArgs = new String[] {time};
        // With rows at 1100, 1200 and 1300, time 1000 and limit 2, the subquery picks 1100 and
        // 1200. The outer query then returns 1200 then 1100. When the limit is 0 or less, every
        // newer row is returned.
        if (limit > 0) {
            selection = "time IN (SELECT time FROM recenttaskencrypt WHERE time" + MORE_WHERE
                    + " ORDER BY time LIMIT " + limit + ")";
        }
        List<RecentTaskRecord> records =
                queryRecord(COLUMNS, selection, selectionArgs, limit, "recenttaskencrypt");
        if (records == null) {
            listener.onException("query error", event);
        } else if (records.size() > 0) {
            listener.onSuccess(records, event);
        } else {
            listener.onFail(event);
        }
        MvLog.info(TAG, "doGetChatRecords end");
    }

    /**
     * A null listener ends the call before the query.
     */
    private void doGetRecentTaskRecords(final RecentTaskRequestListener listener, String event) {
        MvLog.info(TAG, "doGetChatRecords");
        if (listener == null) {
            MvLog.error(TAG, "doGetChatRecords recordRequestListener null return");
            return;
        }

        // istitle is compared as the text "1", the same form that addRecentTaskRecord stores from
        // getIsTitle.
        String selection = "istitle" + UPDATE_WHERE;
        String[] selectionArgs = new String[] {"1"};
        List<RecentTaskRecord> records =
                queryRecord(COLUMNS, selection, selectionArgs, 0, "recenttaskencrypt");
        if (records == null) {
            listener.onException("query error", event);
        } else if (records.size() > 0) {
            listener.onSuccess(records, event);
        } else {
            listener.onFail(event);
        }
        MvLog.info(TAG, "doGetChatRecords end");
    }

    /**
     * A null listener ends the call before the query.
     */
    private void doGetSingleTaskRecords(
            final RecentTaskRequestListener listener, String taskId, String event) {
        MvLog.info(TAG, "doGetChatRecords");
        if (listener == null) {
            MvLog.error(TAG, "doGetChatRecords recordRequestListener null return");
            return;
        }

        // Exact match on taskid. Limit 0 returns every matching row.
        String selection = "taskid" + UPDATE_WHERE;
        String[] selectionArgs = new String[] {taskId};
        List<RecentTaskRecord> records =
                queryRecord(COLUMNS, selection, selectionArgs, 0, "recenttaskencrypt");
        if (records == null) {
            listener.onException("query error", event);
        } else if (records.size() > 0) {
            listener.onSuccess(records, event);
        } else {
            listener.onFail(event);
        }
        MvLog.info(TAG, "doGetChatRecords end");
    }

    /**
     * Returns rows newest first, and a limit of 0 means no LIMIT clause. Returns null when the
     * helper is null, and an empty list when nothing matches. On a caught exception it returns whatever rows were read
     * before it.
     */
    private List<RecentTaskRecord> queryRecord(
            String[] columns, String selection, String[] selectionArgs, int limit, String tableName) {
        // Runs on whatever thread calls it: the handler for the single lookups, and the pool
        // thread for cacheRecordToHistory.
        if (recentTaskDbHelper == null) {
            MvLog.error(TAG, "queryRecord error , null return");
            return null;
        }
        List<RecentTaskRecord> results = new ArrayList<>(32);
        // The database is opened outside the try, so an exception thrown while opening it reaches
        // the caller and is not caught here.
        SQLiteDatabase db = recentTaskDbHelper.getReadableDatabase("secure_key");
        Cursor cursor = null;
        try {
            // 查询表数据
            cursor =
                    limit == 0
                            ? db.query(
                            tableName,
                            columns,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            "time" + ORDERBY_DESC,
                            null)
                            : db.query(
                            tableName,
                            columns,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            "time" + ORDERBY_DESC,
                            Integer.toString(limit));
            // Both a null cursor and a cursor with no rows give the empty list, so callers see
            // these as no match.
            if (cursor == null || cursor.getCount() == 0) {
                MvLog.warn(TAG, "cursor is null");
                return results;
            }

            MvLog.info(TAG, "queryRecord count : " + cursor.getCount());

            while (cursor.moveToNext()) {
                RecentTaskRecord record = new RecentTaskRecord();
                // getColumnIndex returns -1 for a column the query did not select, and such a
                // column is skipped. A record built from fewer columns keeps that setter's default
                // value.
                int index = cursor.getColumnIndex("time");
                if (index >= 0) {
                    record.setTime(cursor.getLong(index));
                }
                index = cursor.getColumnIndex("type");
                if (index >= 0) {
                    record.setType(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("dialogtext");
                if (index >= 0) {
                    record.setDialogText(cursor.getString(index));
                }

                index = cursor.getColumnIndex("domain");
                if (index >= 0) {
                    record.setDomain(cursor.getString(index));
                }

                index = cursor.getColumnIndex("taskid");
                if (index >= 0) {
                    record.setTaskId(cursor.getString(index));
                }

                index = cursor.getColumnIndex("bizdata");
                if (index >= 0) {
                    record.setBizData(cursor.getString(index));
                }

                index = cursor.getColumnIndex("istitle");
                if (index >= 0) {
                    record.setIsTitle(cursor.getString(index));
                }
                index = cursor.getColumnIndex("pageType");
                if (index >= 0) {
                    record.setTypePage(cursor.getString(index));
                }
                index = cursor.getColumnIndex("cardId");
                if (index >= 0) {
                    record.setCardId(cursor.getString(index));
                }

                results.add(record);
            }
            // The cursor is closed here on the normal path. The finally block also closes it on
            // the exception paths.
            cursor.close();
            MvLog.debug(TAG, "queryRecord end");
            return results;
        } catch (SQLException e) {
            MvLog.error(TAG, "queryRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "queryRecord IllegalStateException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * 缓存记录到历史
     */
    public void cacheRecordToHistory() {
        // Runs on SingleThreadPool and moves cache rows into the history table in batches of
        // MAX_NUM, newest first.
        MvLog.debug(TAG, "cacheRecordToHistory");
        // The cut-off is fixed once, when the method is called. Each batch and the final delete
        // use this same value, so rows cached after the call are left alone.
        String[] selectionArgs = new String[] {String.valueOf(System.currentTimeMillis())};
        boolean[] hasMore = new boolean[] {true};
        SingleThreadPool.getInstance()
                .execute(
                        () -> {
                            while (hasMore[0]) {
                                // This query runs on the pool thread itself. The inserts and
                                // deletes below are only posted to the handler.
                                List<RecentTaskRecord> recentTaskRecords = queryRecord(COLUMNS,
                                        "time" + LESS_WHERE, selectionArgs, MAX_NUM,
                                        "cachetaskencrypt");
                                if (recentTaskRecords == null || recentTaskRecords.isEmpty()) {
                                    hasMore[0] = false;
                                    // Only cache rows older than the cut-off are deleted, so rows
                                    // cached after it stay.
                                    deleteCacheRecord("time" + LESS_WHERE, selectionArgs);
                                } else {
                                    MvLog.debug(TAG, "recentTaskRecords.size = " + recentTaskRecords.size());
                                    for (RecentTaskRecord record : recentTaskRecords) {
                                        MvLog.info(TAG, "getTypePage = " + record.getTypePage());
                                        // The record is queued for the history insert, and then
                                        // its cache row is queued for deletion by exact time. Both
                                        // go on the handler queue in that order.
                                        addRecentTaskRecord(record, false);
                                        deleteCacheRecordWithTime(record.getTime());
                                    }
                                }
                            }

                        },
                        "cacheRecordToHistory");
    }

    /**
     * 按时间删除缓存记录
     *
     * @param time 时间
     */
    public void deleteCacheRecordWithTime(long time) {
        // Removes cache rows whose time is exactly time. The delete runs later on the handler.
        String[] selectionArg = new String[] {Long.toString(time)};
        deleteCacheRecord("time" + UPDATE_WHERE, selectionArg);
    }

    /**
     * 删除缓存记录
     */
    public void deleteCacheRecord(final String selection, final String[] selectionArg) {
        // Posts a delete on the cache table with the caller's selection and arguments. A null
        // handler drops the request.
        MvLog.debug(TAG, "deleteCacheRecord");
        if (handler == null) {
            MvLog.error(TAG, "getChatRecords handler null return");
            return;
        }
        // The selection and its arguments are captured as final values. The count of deleted rows
        // is only logged, and exceptions are logged and swallowed, as in deleteRecord.
        handler.post(
                new EnhanceRunnable("deleteCacheRecord") {
                    @Override
                    public void doRun() {
                        if (recentTaskDbHelper == null) {
                            MvLog.error(TAG, "deleteCacheRecord error , null return");
                            return;
                        }
                        // 删除数据
                        try {
                            SQLiteDatabase db = recentTaskDbHelper.getWritableDatabase("secure_key");
                            int result = db.delete("cachetaskencrypt", selection, selectionArg);
                            MvLog.debug(TAG, "deleteCacheRecord result : " + result);
                        } catch (SQLException e) {
                            MvLog.error(TAG, "deleteCacheRecord exception");
                        } catch (IllegalStateException e) {
                            MvLog.error(TAG, "deleteCacheRecord IllegalStateException");
                        }
                    }
                });
    }
}
