/*
 * Stores, prunes and pages through chat records on one background thread. Each public method only
 * checks its input and posts the work to a Handler bound to a static HandlerThread started at
 * class load, so all database access runs in order on that thread. Construction queues a start-up
 * pass that deletes records older than 30 days, turns state 0 records into state 1, and logs the
 * row count. Reads return only state 1 records, so rows added with state 0 show up only after the
 * next manager is created. Content is AES-encrypted before storage and decrypted on read;
 * onDestroy queues closing the helper and nulls the handler.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db;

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
import com.hihonor.magicvoice.phonebase.util.AesEncrypt;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.RecordRequestListener;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity.ChatRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对话数据库的操作类
 *
 */
public class ChatRecordDbManager {

    private static final String TAG = "ChatRecordDbManager";

    /**
     * 查询条件：状态为新
     */
    private static final String[] STATE_NEW_SELECTION_ARGS = {
            Integer.toString(0)};

    /**
     * 查询条件：状态为老
     */
    private static final String[] STATE_OLD_SELECTION_ARGS = {
            Integer.toString(1)};

    /**
     * 查询参数
     */
    private static final String[] COLUMNS = new String[] {
            ChatRecordDbHelper.KEY_RECORDID, ChatRecordDbHelper.KEY_DATE,
            ChatRecordDbHelper.KEY_STATE, ChatRecordDbHelper.KEY_CONTENT
    };

    private static final String DELETE_WHERE =
            ChatRecordDbHelper.KEY_DATE + " < ?";

    /**
     * Shared by the start-up update (state 0 to 1) and by the read query (state 1 only).
     */
    private static final String UPDATE_WHERE =
            ChatRecordDbHelper.KEY_STATE + " = ?";

    /**
     * Joins offset and count into SQLite's "offset,count" LIMIT form, e.g. fromIndex 20 and
     * queryNumber 10 give "20,10": skip 20 rows, return 10.
     */
    private static final String LIMIT_SEPARATE = ",";

    /**
     * 记录最大保留天数
     */
    private static final int HISTORY_MAX_DAY = 30;

    private static final String ORDERBY_DESC = " DESC";

    /**
     * Selects every row only so the cursor count can be read.
     */
    private static final String SELECTION_ARGS_ALL =
            "select * from " + ChatRecordDbHelper.TABLENAME;

    private ChatRecordDbHelper chatRecordDbHelper = null;
    private Context context = null;
    private RecordRequestListener recordRequestListener;
    /**
     * Static, so every manager instance posts to the same worker thread and its tasks run in
     * posting order.
     */
    private static HandlerThread handlerThread = new HandlerThread(TAG);
    /**
     * Per-instance handler; null means onDestroy has run and public calls return early.
     */
    private Handler handler;

    static {
        handlerThread.start();
    }

    /**
     * 构造方法
     */
    public ChatRecordDbManager() {
        // The app context also serves AesEncrypt for the content key.
        context = IAssistantConfig.getInstance().getAppContext();
        chatRecordDbHelper = ChatRecordDbHelper.getInstance(context);
        handler = new Handler(handlerThread.getLooper());
        // 在工作线程中清理过期数据并更新状态
        handler.post(this::doCreate);
    }

    /**
     * Deleting first means expired rows are neither relabelled nor counted.
     */
    private void doCreate() {
        MvLog.info(TAG, "doCreate");
        // 每次都优先删除
        deleteTimeoutRecord();
        // 将新数据状态更新为老
        updateRecordStateToOld();
        // 查询条数
        getTotalRecordsNum();
        MvLog.debug(TAG, "doCreate end");
    }

    /**
     * 销毁时调用
     */
    public void onDestroy() {
        MvLog.debug(TAG, "onDestroy");
        if (handler == null) {
            MvLog.error(TAG, "onDestroy handler null");
            return;
        }
        // Posting before nulling lets tasks already queued finish before the helper is closed,
        // while any call made after this is refused.
        handler.post(this::doDestroy);
        handler = null;
    }

    private void doDestroy() {
        MvLog.info(TAG, "doDestroy");
        // After close the helper field is null, so queued work that reaches a helper check
        // afterwards logs and returns.
        if (chatRecordDbHelper != null) {
            chatRecordDbHelper.close();
            chatRecordDbHelper = null;
        }
        MvLog.debug(TAG, "doDestroy end");
    }

    /**
     * 新增单条记录
     *
     * @param chatRecord 新增一条对话记录
     */
    public void addChatRecord(ChatRecord chatRecord) {
        MvLog.debug(TAG, "addChatRecord");
        if (handler == null) {
            MvLog.error(TAG, "addChatRecord handler null return");
            return;
        }
        // The id is the key insertRecord updates by, so records without one are dropped.
        if (chatRecord == null || TextUtils.isEmpty(chatRecord.getChatRecordId())) {
            MvLog.error(TAG, "addChatRecord chatRecord invalid return");
            return;
        }
        // Values are built and the content encrypted on the caller's thread; only the database
        // write is deferred.
        ContentValues values = new ContentValues();
        values.put(ChatRecordDbHelper.KEY_RECORDID, chatRecord.getChatRecordId());
        values.put(ChatRecordDbHelper.KEY_DATE, chatRecord.getDate());
        values.put(ChatRecordDbHelper.KEY_STATE, chatRecord.getState());
        values.put(ChatRecordDbHelper.KEY_CONTENT,
                AesEncrypt.encode(context, chatRecord.getContent()));
        handler.post(() -> insertRecord(values, chatRecord.getChatRecordId()));
    }

    /**
     * 查询数据总条数
     */
    public void reportRecordsNum() {
        MvLog.debug(TAG, "reportRecordsNum");
        if (handler == null) {
            MvLog.error(TAG, "reportRecordsNum handler null return");
            return;
        }
        handler.post(this::getTotalRecordsNum);
    }

    private void deleteTimeoutRecord() {
        MvLog.debug(TAG, "deleteTimeoutRecord");
        // Cutoff is now minus 30 days: 30*24*60*60*1000 = 2,592,000,000 ms, above
        // Integer.MAX_VALUE (2,147,483,647), so the long cast keeps the product from overflowing.
        deleteRecord(DELETE_WHERE,
                new String[] {Long.toString((new Date().getTime()
                        - (long) HISTORY_MAX_DAY * 24 * 60 * 60 * 1000))});
    }

    private void updateRecordStateToOld() {
        MvLog.debug(TAG, "updateRecordStateToOld");
        // 更新
        ContentValues values = new ContentValues();
        // Per the selection-argument constants, 1 marks a record as old.
        values.put(ChatRecordDbHelper.KEY_STATE, 1);
        updateRecord(values, UPDATE_WHERE, STATE_NEW_SELECTION_ARGS);
    }

    /**
     * 查询对话数据
     *
     * @param listener 查询对话数据的listener
     * @param fromIndex 查询起始索引
     * @param queryNumber 查询条数
     */
    public void getChatRecords(RecordRequestListener listener, int fromIndex, int queryNumber) {
        MvLog.debug(TAG, "getChatRecords");
        if (handler == null) {
            MvLog.error(TAG, "getChatRecords handler null return");
            return;
        }
        // Listener callbacks run on the worker thread, not on the caller's thread.
        handler.post(() -> doGetChatRecords(listener, fromIndex, queryNumber));
    }

    private void doGetChatRecords(RecordRequestListener listener, int fromIndex, int queryNumber) {
        MvLog.info(TAG, "doGetChatRecords");
        // Kept in a field, so each query replaces the listener of the previous one.
        recordRequestListener = listener;
        if (recordRequestListener == null) {
            MvLog.error(TAG, "doGetChatRecords recordRequestListener null return");
            return;
        }
        // 查询
        List<ChatRecord> response = queryRecord(COLUMNS, UPDATE_WHERE, STATE_OLD_SELECTION_ARGS,
                fromIndex, queryNumber);
        // queryRecord returns null only when the helper is gone; an empty list goes to onFail, and
        // on a database exception the rows collected before it are still returned.
        if (response == null) {
            recordRequestListener.onException("query error");
        } else if (response.size() > 0) {
            recordRequestListener.onSuccess(response);
        } else {
            recordRequestListener.onFail();
        }
        MvLog.info(TAG, "doGetChatRecords end");
    }

    private void insertRecord(ContentValues values, String recordid) {
        SQLiteDatabase db;
        if (chatRecordDbHelper == null) {
            MvLog.error(TAG, "insertRecord error , null return");
            return;
        }
        try {
            MvLog.debug(TAG, "insertRecord start");
            db = chatRecordDbHelper.getWritableDatabase();
            // Update by recordid first and insert only when no row matched, so repeated adds of
            // one id keep a single row.
            int result = updateRecord(values,
                    ChatRecordDbHelper.QUERY_RECORD_ID, new String[] {recordid});
            if (result > 0) {
                MvLog.debug(TAG, "update success");
            } else {
                long rowId = db.insert(ChatRecordDbHelper.TABLENAME, null, values);
                MvLog.debug(TAG, "insertRecord rowId : " + rowId);
            }
        } catch (SQLException e) {
            MvLog.error(TAG, "insertRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "insert IllegalStateException");
        }
    }

    /**
     * 查询数据库里对话数据
     *
     * @param columns 查询条件列名数组
     * @param whereClause 查询条件
     * @param selectionArgs 如果查询条件含有?，则此参数未where里?的赋值，准确的说是用作前后绑定
     * @param fromIndex 查询起始索引
     * @param queryNumber 查询条数
     * @return List<ChatRecord> 封装出的对象
     */
    private List<ChatRecord> queryRecord(String[] columns, String whereClause,
            String[] selectionArgs, int fromIndex, int queryNumber) {
        if (chatRecordDbHelper == null) {
            MvLog.error(TAG, "queryRecord error , null return");
            return null;
        }
        List<ChatRecord> list = new ArrayList<>(32);
        // Rows come newest first by date; e.g. fromIndex 0 and queryNumber 10 give LIMIT "0,10",
        // the ten latest old records.
        try (SQLiteDatabase db = chatRecordDbHelper.getReadableDatabase();
                Cursor cursor = db.query(ChatRecordDbHelper.TABLENAME, columns,
                        whereClause, selectionArgs,
                        null, null, ChatRecordDbHelper.KEY_DATE + ORDERBY_DESC,
                        fromIndex + LIMIT_SEPARATE + queryNumber)) {
            MvLog.info(TAG, "queryRecord count : " + cursor.getCount());
            // The work key is fetched once per query rather than once per row.
            String workKey = AesEncrypt.getWorkKey(context);
            while (cursor.moveToNext()) {
                ChatRecord chatRecord = new ChatRecord();
                int index = cursor.getColumnIndex(ChatRecordDbHelper.KEY_RECORDID);
                // getColumnIndex gives -1 for a missing column, which leaves that field of the
                // record unset.
                if (index >= 0) {
                    chatRecord.setChatRecordId(cursor.getString(index));
                }
                index = cursor.getColumnIndex(ChatRecordDbHelper.KEY_DATE);
                if (index >= 0) {
                    chatRecord.setDate(cursor.getString(index));
                }
                index = cursor.getColumnIndex(ChatRecordDbHelper.KEY_STATE);
                if (index >= 0) {
                    chatRecord.setState(cursor.getInt(index));
                }
                index = cursor.getColumnIndex(ChatRecordDbHelper.KEY_CONTENT);
                if (index >= 0) {
                    chatRecord.setContent(AesEncrypt
                            .decrypt(workKey, cursor.getString(index)));
                }
                list.add(chatRecord);
            }
            MvLog.debug(TAG, "queryRecord end");
        } catch (SQLException e) {
            MvLog.error(TAG, "queryRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "queryRecord IllegalStateException");
        }
        return list;
    }

    private void deleteRecord(String whereClause, String[] selectionArgs) {
        SQLiteDatabase db;
        if (chatRecordDbHelper == null) {
            MvLog.error(TAG, "deleteRecord error , null return");
            return;
        }
        try {
            db = chatRecordDbHelper.getWritableDatabase();
            int result = db.delete(
                    ChatRecordDbHelper.TABLENAME, whereClause, selectionArgs);
            MvLog.debug(TAG, "deleteRecord result : " + result);
        } catch (SQLException e) {
            MvLog.error(TAG, "deleteRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "deleteRecord IllegalStateException");
        }
    }

    /**
     * Returns the number of rows changed, or 0 when the helper is gone or an exception is caught;
     * insertRecord treats 0 as "no such record" and inserts.
     */
    private int updateRecord(ContentValues values, String whereClause, String[] selectionArgs) {
        SQLiteDatabase db;
        int number;
        if (chatRecordDbHelper == null) {
            MvLog.error(TAG, "updateRecord error , null return");
            return 0;
        }
        try {
            db = chatRecordDbHelper.getWritableDatabase();
            number = db.update(ChatRecordDbHelper.TABLENAME, values,
                    whereClause, selectionArgs);
            MvLog.debug(TAG, "updateRecord result : " + number);
            return number;
        } catch (SQLException e) {
            MvLog.error(TAG, "updateRecord exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "updateRecord IllegalStateException");
        }
        return 0;
    }

    /**
     * Counts by running the full select and reading the cursor count; returns 0 when the helper is
     * gone or on error.
     */
    private int getTotalRecordsNum() {
        int rowCnt = 0;
        if (chatRecordDbHelper == null) {
            MvLog.error(TAG, "getTotalRecordsNum error , null return");
            return rowCnt;
        }
        try (SQLiteDatabase db = chatRecordDbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery(SELECTION_ARGS_ALL, null)) {
            rowCnt = cursor.getCount();
            MvLog.info(TAG, "getTotalRecordsNum count : " + rowCnt);
        } catch (SQLException e) {
            MvLog.error(TAG, "getTotalRecordsNum exception");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "getTotalRecordsNum IllegalStateException");
        }
        return rowCnt;
    }
}
