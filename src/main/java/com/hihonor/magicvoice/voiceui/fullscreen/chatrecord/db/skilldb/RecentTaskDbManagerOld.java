/*
 * Stores voice-assistant task records in the SQLite table "recenttask", which it reaches through a
 * RecentTaskDbHelperOld instance, and reads them back. Every instance posts its work to one
 * HandlerThread shared by all instances, so inserts, updates and queries run one at a time in the
 * order they were posted. The constructor first posts a purge of records older than 30 days.
 * Inserts first update any row with the same time and insert only when none matched. Queries sort
 * rows newest first, turn them into RecentTaskRecord objects and report to a
 * RecentTaskRequestListener through onSuccess, onFail or onException.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentTaskDbManagerOld {
    /**
     * Projection used by every query here. handleData finds each column by name, so the order of
     * this array does not matter, but a column left out stays unset on the built records.
     */
    public static final String[] COLUMNS = new String[] {
        "time",
        "bizdata",
        "domain",
        "taskid",
        "type",
        "dialogtext",
        "istitle",
        "pageType",
        "cardId"
    };

    private static final String TAG = "RecentTaskDbManagerOld";

    /**
     * Retention window: 30 * 86400000L = 2,592,000,000 ms. The L suffix keeps the product in long,
     * because it is larger than Integer.MAX_VALUE (2,147,483,647).
     */
    private static final int HISTORY_MAX_DAY = 30;

    /**
     * Suffixes added to a column name to make a where clause with one bound argument; DELETE_WHERE
     * and LESS_WHERE have the same text.
     */
    private static final String DELETE_WHERE = " < ?";

    private static final String LESS_WHERE = " < ?";

    private static final String MORE_WHERE = " > ?";

    private static final String UPDATE_WHERE = " = ?";

    private static final String LIMIT_SEPARATE = ",";

    /**
     * Appended to "time" so that every query returns the newest rows first.
     */
    private static final String ORDERBY_DESC = " DESC";

    /**
     * Shared by all instances and started once when the class loads, so tasks posted by any
     * instance run one after another on this single thread.
     */
    private static HandlerThread handlerThread = new HandlerThread(TAG);

    private Handler handler;

    private RecentTaskDbHelperOld recentTaskDbHelper = null;

    /**
     * Overwritten by each query task before its null check, and read only inside that same task.
     */
    private RecentTaskRequestListener mRecentTaskRequestListener;

    private Context context;

    static {
        handlerThread.start();
    }

    /**
     * The purge is posted before anything else this instance posts, so on the shared looper it
     * runs ahead of this instance's later tasks.
     */
    public RecentTaskDbManagerOld() {
        context = IAssistantConfig.getInstance().getAppContext();
        recentTaskDbHelper = RecentTaskDbHelperOld.getInstance(context);
        handler = new Handler(handlerThread.getLooper());
        handler.post(() -> doCreate());
    }

    private void doCreate() {
        MvLog.info(TAG, "doCreate");
        deleteTimeoutRecord();
        MvLog.debug(TAG, "doCreate end");
    }

    private void deleteTimeoutRecord() {
        MvLog.debug(TAG, "deleteTimeoutRecord");

        // one day is 86400000 ms
        deleteRecord("time" + DELETE_WHERE, new String[] { Long.toString(new Date().getTime() - (HISTORY_MAX_DAY * 86400000L)) });
    }

    /**
     * Runs on whatever thread calls it. SQL and state errors are logged and swallowed, and the
     * deleted-row count is only logged.
     */
    private void deleteRecord(String whereClause, String[] whereArgs) {
        if (recentTaskDbHelper == null) {
            MvLog.error(TAG, "deleteRecord error , null return");
            return;
        }

        try {
            SQLiteDatabase database = recentTaskDbHelper.getWritableDatabase();
            int result = database.delete("recenttask", whereClause, whereArgs);
            MvLog.debug(TAG, "deleteRecord result : " + result);
        } catch (SQLException e) {
            MvLog.error(TAG, "deleteRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "deleteRecord IllegalStateException");
        }
    }

    /**
     * Deletes rows whose time equals the given value exactly. Unlike the add, update and get
     * methods, it runs on the caller's thread and is not posted to the handler.
     */
    public void deleteRecordWithTime(final long time) {
        deleteRecord("time" + UPDATE_WHERE, new String[] { Long.toString(time) });
    }

    public void addRecentTaskRecord(final RecentTaskRecord recentTaskDbRecord) {
        MvLog.debug(TAG, "addRecentTaskRecord");

        if (handler == null) {
            MvLog.error(TAG, "addRecentTaskRecord handler null return");
            return;
        }

        // A time of 0 is rejected because insertRecord uses the time as the key to find an
        // existing row.
        if (recentTaskDbRecord == null || recentTaskDbRecord.getTime() == 0) {
            MvLog.error(TAG, "addRecentTaskRecord RecentTaskRecord invalid return");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("time", recentTaskDbRecord.getTime());
        values.put("type", recentTaskDbRecord.getType());
        values.put("bizdata", recentTaskDbRecord.getBizData());
        values.put("domain", recentTaskDbRecord.getDomain());
        values.put("dialogtext", recentTaskDbRecord.getDialogText());
        values.put("taskid", recentTaskDbRecord.getTaskId());
        values.put("istitle", recentTaskDbRecord.getIsTitle());
        values.put("pageType", recentTaskDbRecord.getTypePage());
        values.put("cardId", recentTaskDbRecord.getCardId());

        MvLog.debug(TAG, "values is: " + values);

        // The values were copied from the record before posting, but the time used as the match
        // key is read from the record when the task runs.
        handler.post(() -> insertRecord(values, Long.toString(recentTaskDbRecord.getTime())));
    }

    /**
     * Replaces bizdata on every row whose cardId matches. If bizData or cardId is empty, nothing
     * is posted, and if no row matches, no row is added.
     */
    public void updateBizDataRecord(final String bizData,final String cardId) {
        MvLog.debug(TAG, "updateBizDataRecord");

        if (handler == null) {
            MvLog.error(TAG, "updateBizDataRecord handler null return");
            return;
        }

        if (TextUtils.isEmpty(bizData) || TextUtils.isEmpty(cardId)) {
            MvLog.error(TAG, "updateBizDataRecord invalid return");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("bizdata", bizData);

        MvLog.debug(TAG, "values is: " + values);

        String[] valuesArgs = new String[] { cardId };
        handler.post(() -> updateRecord(values, "cardId=?", valuesArgs));
    }

    /**
     * Works as an upsert keyed on time. Every row with the same time gets all columns overwritten,
     * and only when none exists is a new row inserted. Example: adding two records with time 1000
     * leaves one row holding the second record's values.
     */
    private void insertRecord(ContentValues values, String time) {
        if (recentTaskDbHelper == null) {
            MvLog.error(TAG, "insertRecord error , null return");
            return;
        }

        try {
            MvLog.info(TAG, "insertRecord start");

            SQLiteDatabase database = recentTaskDbHelper.getWritableDatabase();
            MvLog.debug(TAG, "database path is: " + database.getPath());

            // updateRecord returns 0 both for "no match" and for a caught error, and in either
            // case control falls through to insert.
            int updateResult = updateRecord(values, "time=?", new String[] { time });
            if (updateResult > 0) {
                MvLog.info(TAG, "update success");
            } else {
                // SQLiteDatabase.insert returns -1 on failure; that value is only logged here.
                long rowId = database.insert("recenttask", null, values);
                MvLog.debug(TAG, "insertRecord rowId : " + rowId);
            }
        } catch (SQLException e) {
            MvLog.error(TAG, "insertRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "insert IllegalStateException");
        }
    }

    /**
     * Returns the number of rows changed, or 0 when the helper is null or an SQL or state error
     * was caught.
     */
    private int updateRecord(ContentValues values, String whereClause, String[] whereArgs) {
        if (recentTaskDbHelper == null) {
            MvLog.error(TAG, "updateRecord error , null return");
            return 0;
        }

        int resultUpdating = 0;

        try {
            SQLiteDatabase database = recentTaskDbHelper.getWritableDatabase();
            resultUpdating = database.update("recenttask", values, whereClause, whereArgs);
            MvLog.debug(TAG, "updateRecord result : " + resultUpdating);
        } catch (SQLException e) {
            MvLog.error(TAG, "updateRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "updateRecord IllegalStateException");
        }

        return resultUpdating;
    }

    /**
     * Posts a query for rows marked as titles; the result reaches the listener on the handler
     * thread.
     */
    public void getRecentTaskRecords(final RecentTaskRequestListener recordRequestListener, final String senderId) {
        MvLog.debug(TAG, "getRecentTaskRecords");

        if (handler == null) {
            MvLog.error(TAG, "getRecentTaskRecords handler null return");
            return;
        }

        handler.post(() -> doGetRecentTaskRecords(recordRequestListener, senderId));
    }

    public void getSingleTaskRecords(final RecentTaskRequestListener recordRequestListener,final String taskId, final String senderId) {
        MvLog.debug(TAG, "getSingleTaskRecords");

        if (handler == null) {
            MvLog.error(TAG, "getSingleTaskRecords handler null return");
            return;
        }

        handler.post(() -> doGetSingleTaskRecords(recordRequestListener,taskId, senderId));
    }

    /**
     * Posts a query for rows older than time with the given pageType, newest first. A limit of 0
     * means no limit (see queryRecord).
     */
    public void getFrontTaskRecords(final RecentTaskRequestListener frontTaskDbHelper, final long time, final String pageType, final int limit, final String senderId) {
        MvLog.debug(TAG, "getChatRecords");

        if (handler == null) {
            MvLog.error(TAG, "getChatRecords handler null return");
            return;
        }

        handler.post(() -> doGetFrontTaskRecords(frontTaskDbHelper, Long.toString(time),pageType, limit, senderId));
    }

    private void doGetFrontTaskRecords(final RecentTaskRequestListener recordRequestListener, final String time, final String pageType, final int limit, final String senderId) {
        MvLog.info(TAG, "doGetFrontTaskRecords");
        mRecentTaskRequestListener = recordRequestListener;
        if (recordRequestListener == null) {
            MvLog.error(TAG, "doGetFrontTaskRecord recordRequestListener null return");
            return;
        }
        // Example: rows of this pageType at times 100, 200, 300 and 400, with time 350 and limit
        // 2, come back as 300 then 200, the nearest older rows first.
        List<RecentTaskRecord> records = queryRecord(COLUMNS, "time" + LESS_WHERE + " AND "  + "pageType" + " = ?" ,new String[] { time, pageType }, limit);
        // Result mapping shared by all four query tasks: null gives onException, a non-empty list
        // gives onSuccess, an empty list gives onFail, and each passes senderId back unchanged.
        if (records == null) {
            mRecentTaskRequestListener.onException("query error", senderId);
        } else if (records.size()>0){
            mRecentTaskRequestListener.onSuccess(records, senderId);
        } else {
            mRecentTaskRequestListener.onFail(senderId);
        }
        MvLog.info(TAG, "doGetFrontTaskRecords end");
    }

    /**
     * Posts a query for rows newer than time. Unlike the front query, it applies no pageType
     * filter.
     */
    public void getBackTaskRecords(final RecentTaskRequestListener backTaskDbHelper, final long time,final int limit, final String senderId) {
        MvLog.debug(TAG, "getChatRecords");

        if (handler == null) {
            MvLog.error(TAG, "getChatRecords handler null return");
            return;
        }

        handler.post(() -> doGetBackTaskRecords(backTaskDbHelper, Long.toString(time), limit, senderId));
    }

    private void doGetBackTaskRecords(final RecentTaskRequestListener recordRequestListener, final String time,final int limit, final String senderId) {
        MvLog.info(TAG, "doGetFrontTaskRecords");
        mRecentTaskRequestListener = recordRequestListener;
        if (recordRequestListener == null) {
            MvLog.error(TAG, "doGetFrontTaskRecord recordRequestListener null return");
            return;
        }
        // Results are sorted newest first, so the rows nearest to time are at the end of the list;
        // a limit keeps only those, still newest first.
        List<RecentTaskRecord> records = queryRecord(COLUMNS, "time" + MORE_WHERE ,new String[] { time }, 0);
        // Example: rows at 500, 400, 300 and 200, with time 150 and limit 2, are fetched in full
        // as 500, 400, 300, 200, and subList(2, 4) keeps 300 and 200. A limit of 0 or less keeps
        // every row.
        if (records != null && limit > 0 && records.size() > limit) {
            // Copied into a new list because subList returns a view backed by the full list.
            records = new ArrayList<>(records.subList(records.size() - limit, records.size()));
        }
        if (records == null) {
            mRecentTaskRequestListener.onException("query error", senderId);
        } else if (records.size()>0){
            mRecentTaskRequestListener.onSuccess(records, senderId);
        } else {
            mRecentTaskRequestListener.onFail(senderId);
        }
        MvLog.info(TAG, "doGetChatRecords end");
    }

    private void doGetRecentTaskRecords(final RecentTaskRequestListener recordRequestListener, final String senderId) {
        MvLog.info(TAG, "doGetChatRecords");
        mRecentTaskRequestListener = recordRequestListener;
        if (recordRequestListener == null) {
            MvLog.error(TAG, "doGetChatRecords recordRequestListener null return");
            return;
        }
        // Selects rows whose istitle column equals the string "1".
        List<RecentTaskRecord> records = queryRecord(COLUMNS, "istitle" + " = ?",new String[] { "1" }, 0);
        if (records == null) {
            mRecentTaskRequestListener.onException("query error", senderId);
        } else if (records.size()>0){
            mRecentTaskRequestListener.onSuccess(records, senderId);
        } else {
            mRecentTaskRequestListener.onFail(senderId);
        }
        MvLog.info(TAG, "doGetChatRecords end");
    }

    private void doGetSingleTaskRecords(final RecentTaskRequestListener recordRequestListener,final String taskId, final String senderId) {
        MvLog.info(TAG, "doGetChatRecords");
        mRecentTaskRequestListener = recordRequestListener;
        if (recordRequestListener == null) {
            MvLog.error(TAG, "doGetChatRecords recordRequestListener null return");
            return;
        }
        // Returns every row sharing this taskId, newest first, with no limit.
        List<RecentTaskRecord> records = queryRecord(COLUMNS, "taskid" + " = ?",new String[] { taskId }, 0);
        if (records == null) {
            mRecentTaskRequestListener.onException("query error", senderId);
        } else if (records.size()>0){
            mRecentTaskRequestListener.onSuccess(records, senderId);
        } else {
            mRecentTaskRequestListener.onFail(senderId);
        }
        MvLog.info(TAG, "doGetChatRecords end");
    }

    /**
     * Public and synchronous, so it runs on the caller's thread. A limit of 0 adds no LIMIT
     * clause, and any other value is passed as the SQL limit. A null helper, an empty result or a
     * caught SQL or state error all give an empty list (possibly partly filled if the error came
     * mid-read), never null.
     */
    public List<RecentTaskRecord> queryRecord(String[] columns, String selection, String[] selectionArgs, int limit) {
        if (recentTaskDbHelper == null) {
            MvLog.error(TAG, "queryRecord error , null return");
            return new ArrayList<>(0);
        }

        // 32 is only a starting capacity; the list grows as rows are added.
        List<RecentTaskRecord> list = new ArrayList<>(32);

        SQLiteDatabase database = recentTaskDbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {
            if(limit == 0){
                cursor = database.query("recenttask", columns, selection, selectionArgs, null, null, "time" + ORDERBY_DESC, null);
            } else {
                cursor = database.query("recenttask", columns, selection, selectionArgs, null, null, "time" + ORDERBY_DESC, Integer.toString(limit));
            }

            // The early return still runs the finally block, so the cursor is closed on this path
            // as well.
            if (cursor == null || cursor.getCount() == 0 ) {
                MvLog.warn(TAG, "cursor is null");
                return list;
            }

            MvLog.info(TAG, "queryRecord count : " + cursor.getCount());

            handleData(list, cursor);

            MvLog.debug(TAG, "queryRecord end");
        } catch (SQLException e) {
            MvLog.error(TAG, "queryRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "queryRecord IllegalStateException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Builds one record per cursor row. getColumnIndex returns -1 for a column missing from the
     * projection, so that field is skipped and left at its default. time is read as long, type as
     * int, and every other column as a string.
     */
    private void handleData(List<RecentTaskRecord> list, Cursor cursor) {
        while (cursor.moveToNext()) {
            RecentTaskRecord recentTaskDbRecord = new RecentTaskRecord();

            int index = cursor.getColumnIndex("time");
            if (index >= 0) {
                recentTaskDbRecord.setTime(cursor.getLong(index));
            }

            index = cursor.getColumnIndex("type");
            if (index >= 0) {
                recentTaskDbRecord.setType(cursor.getInt(index));
            }

            index = cursor.getColumnIndex("dialogtext");
            if (index >= 0) {
                recentTaskDbRecord.setDialogText(cursor.getString(index));
            }

            index = cursor.getColumnIndex("domain");
            if (index >= 0) {
                recentTaskDbRecord.setDomain(cursor.getString(index));
            }

            index = cursor.getColumnIndex("taskid");
            if (index >= 0) {
                recentTaskDbRecord.setTaskId(cursor.getString(index));
            }

            index = cursor.getColumnIndex("bizdata");
            if (index >= 0) {
                recentTaskDbRecord.setBizData(cursor.getString(index));
            }

            index = cursor.getColumnIndex("istitle");
            if (index >= 0) {
                recentTaskDbRecord.setIsTitle(cursor.getString(index));
            }

            index = cursor.getColumnIndex("pageType");
            if (index >= 0) {
                recentTaskDbRecord.setTypePage(cursor.getString(index));
            }

            index = cursor.getColumnIndex("cardId");
            if (index >= 0) {
                recentTaskDbRecord.setCardId(cursor.getString(index));
            }

            list.add(recentTaskDbRecord);
        }
    }
}
