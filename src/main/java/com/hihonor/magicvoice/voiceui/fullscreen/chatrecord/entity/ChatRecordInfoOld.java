/*
 * Plain holder for one chat message text and its type, where INFO_TYPE_REQUEST marks a user
 * message and INFO_TYPE_RESPONSE a system reply; setInfoType accepts any int without checking it
 * against these constants.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity;

/**
 * 聊天记录实体
 *
 **/

public class ChatRecordInfoOld {

    /**
     * 消息
     */
    private String mInfo;

    /**
     * 消息类型
     */
    private int mInfoType;

    /**
     * 用户
     */
    public static final int INFO_TYPE_REQUEST = 0;

    /**
     * 系统
     */
    public static final int INFO_TYPE_RESPONSE = 1;

    public int getInfoType() {
        return mInfoType;
    }

    public void setInfoType(int infoType) {
        this.mInfoType = infoType;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

}
