/*
 * Wraps one ChatRecordDbManager, created with the factory, and forwards record reads, writes,
 * count reports and shutdown to it, logging each call. createRecordModel builds a RecordModelImpl
 * bound to this factory; its int argument is only logged, so both record-type constants yield the
 * same model class.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.ChatRecordModel;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.RecordRequestListener;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.ChatRecordDbManager;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity.ChatRecord;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.model.RecordModelImpl;

public class ChatRecordFactory {
    public static final int RECORD_TYPE_FLOAT = 0;
    public static final int RECORD_TYPE_FULLSCREEN = 1;
    private static final String TAG = "ChatRecordFactory";
    private ChatRecordDbManager chatRecordDbManager;

    public ChatRecordFactory() {
        this.chatRecordDbManager = new ChatRecordDbManager();
    }

    /**
     * Each call returns a new model instance that holds a reference to this factory.
     */
    public ChatRecordModel createRecordModel(int recordType) {
        MvLog.debug(TAG, "createRecordModel : " + recordType);
        return new RecordModelImpl(this);
    }

    /**
     * Ends the database manager's lifecycle; ChatRecordManager.onDestroy calls this and then drops
     * its own factory reference.
     */
    public void close() {
        if (this.chatRecordDbManager != null) {
            this.chatRecordDbManager.onDestroy();
        }
    }

    /**
     * offset and limit are passed through unchanged, and the method returns nothing, so results
     * can only reach the caller through the listener.
     */
    public void getChatRecords(RecordRequestListener listener, int offset, int limit) {
        MvLog.info(TAG, "getChatRecords");
        if (this.chatRecordDbManager != null) {
            this.chatRecordDbManager.getChatRecords(listener, offset, limit);
        }
    }

    public void addChatRecord(ChatRecord chatRecord) {
        MvLog.info(TAG, "addChatRecord");
        if (this.chatRecordDbManager != null) {
            this.chatRecordDbManager.addChatRecord(chatRecord);
        }
    }

    public void reportRecordsNum() {
        MvLog.debug(TAG, "reportRecordsNum");
        if (this.chatRecordDbManager != null) {
            this.chatRecordDbManager.reportRecordsNum();
        }
    }
}
