/*
 * Holds one conversation record: an id, a date string, a new or old state and a list of card
 * entries. getContent turns the entry list into JSON with the shared Gson from ChatRecordManager
 * whenever the list has entries, so a content string given to setContent is only returned
 * unchanged while the list is empty.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity;

import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.ChatRecordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录实体
 *
 **/

public class ChatRecord {

    /**
     * Only the starting capacity of the entry list; addChatRecordInfo sets no limit on how many
     * entries are added.
     */
    public static final int CONTENT_MAX_NUM = 32;

    public static final int STATE_NEW = 0;
    public static final int STATE_OLD = 1;
    /**
     * 唯一ID
     */
    private String chatRecordId;
    /**
     * 时间
     */
    private String date;
    /**
     * 新老状态
     */
    private int state;
    /**
     * 内容
     */
    private String content;
    /**
     * 内容详细
     */
    private List<ChatRecordInfo> chatRecordInfoLists = new ArrayList<>(CONTENT_MAX_NUM);

    public String getChatRecordId() {
        return chatRecordId;
    }

    public void setChatRecordId(String chatRecordId) {
        this.chatRecordId = chatRecordId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Each call rebuilds content from the list when it is non-empty and overwrites any value from
     * setContent; with an empty list the last value set, possibly null, is returned.
     */
    public String getContent() {
        if (!chatRecordInfoLists.isEmpty()) {
            content = ChatRecordManager.getChatRecordGson()
                    .toJson(chatRecordInfoLists);
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null entry is dropped without any log.
     */
    public void addChatRecordInfo(ChatRecordInfo chatRecordInfo) {
        if (chatRecordInfo != null) {
            chatRecordInfoLists.add(chatRecordInfo);
        }
    }

    /**
     * Returns the live list, so changes made by callers show up in later getContent output.
     */
    public List<ChatRecordInfo> getChatRecordInfoLists() {
        return chatRecordInfoLists;
    }
}
