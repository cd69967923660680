/*
 * Coordinates one chat-recording session on top of a ChatRecordFactory. onCreate must run first,
 * storing the record type and building the factory; onChatRecordStart then lazily creates the
 * delegate model, addChatRecord forwards entries to it, and onChatRecordEnd finishes and drops it
 * so the next start gets a fresh model. onDestroy ends any open session and closes the factory. A
 * shared Gson instance that leaves out View and Bitmap values is also exposed statically.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord;

import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.ChatRecordModel;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.RecordRequestListener;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatRecordManager implements ChatRecordModel {
    private static final String TAG = "ChatRecordManager";
    /**
     * Built once when the class loads and shared by every caller of getChatRecordGson.
     */
    private static Gson gson = new GsonBuilder().setExclusionStrategies(
            new ChatRecordExclusionStrategy(Arrays.asList(View.class, Bitmap.class))).create();
    private ChatRecordFactory chatRecordFactory;
    private ChatRecordModel chatRecordModel;
    private int recordType;

    /**
     * Gson asks shouldSkipClass about types it meets; contains compares Class objects by equality,
     * so only the exact listed classes are skipped, not their subclasses.
     */
    private static class ChatRecordExclusionStrategy implements ExclusionStrategy {
        private List<Class<?>> typeToSkips;

        private ChatRecordExclusionStrategy(List<Class<?>> typeToSkips) {
            this.typeToSkips = new ArrayList<>();
            this.typeToSkips = typeToSkips;
        }

        @Override // com.google.gson.ExclusionStrategy
        public boolean shouldSkipField(FieldAttributes f) {
            // No per-field rule; exclusion is decided only by type in shouldSkipClass.
            return false;
        }

        @Override // com.google.gson.ExclusionStrategy
        public boolean shouldSkipClass(Class<?> clazz) {
            return this.typeToSkips.contains(clazz);
        }
    }

    public void onCreate(int type) {
        MvLog.info(TAG, "onCreate");
        this.recordType = type;
        this.chatRecordFactory = new ChatRecordFactory();
    }

    @Override // com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.ChatRecordModel
    public void onChatRecordStart(int chatRecordId) {
        MvLog.info(TAG, "onChatRecordStart");
        // Without onCreate there is no factory, so a start before onCreate or after onDestroy only
        // logs and returns.
        if (this.chatRecordFactory == null) {
            MvLog.error(TAG, "onChatRecordStart, chatRecordFactory is null");
            return;
        }
        MvLog.info(TAG, "recordType : " + this.recordType);
        // Reuses the current model if start is called again before end, so one model can serve
        // several record ids.
        if (this.chatRecordModel == null) {
            this.chatRecordModel = this.chatRecordFactory.createRecordModel(this.recordType);
        }
        this.chatRecordModel.onChatRecordStart(chatRecordId);
    }

    @Override // com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.ChatRecordModel
    public void addChatRecord(ViewEntry viewEntry) {
        MvLog.debug(TAG, "addChatRecord");
        // Entries that arrive before onChatRecordStart or after onChatRecordEnd are logged and
        // dropped.
        if (this.chatRecordModel == null) {
            MvLog.error(TAG, "addChatRecord error return;chatRecordModel null");
        } else {
            this.chatRecordModel.addChatRecord(viewEntry);
        }
    }

    @Override // com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.ChatRecordModel
    public void onChatRecordEnd() {
        MvLog.info(TAG, "onChatRecordEnd");
        if (this.chatRecordModel != null) {
            this.chatRecordModel.onChatRecordEnd();
            // Clearing the reference makes a second end call a no-op and forces the next start to
            // build a new model.
            this.chatRecordModel = null;
            return;
        }
        MvLog.debug(TAG, "chatRecordModel is already onChatRecordEnd,null");
    }

    public void onDestroy() {
        MvLog.info(TAG, "onDestroy");
        // Ending first lets the active model finish before the factory and its database manager
        // are closed.
        onChatRecordEnd();
        if (this.chatRecordFactory != null) {
            this.chatRecordFactory.close();
            this.chatRecordFactory = null;
        }
    }

    @Override // com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.ChatRecordModel
    public void getChatRecords(RecordRequestListener listener, int offset, int limit) {
        MvLog.info(TAG, "getChatRecords");
        if (this.chatRecordFactory != null) {
            this.chatRecordFactory.getChatRecords(listener, offset, limit);
        }
    }

    public static Gson getChatRecordGson() {
        MvLog.info(TAG, "getChatRecordGson");
        return gson;
    }
}
