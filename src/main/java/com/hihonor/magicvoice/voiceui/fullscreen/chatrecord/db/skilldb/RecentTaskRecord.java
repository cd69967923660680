package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb;

/**
 * One row of the recent-task table: a stored card (bizData) keyed by its create time.
 */
public class RecentTaskRecord {
    private long time;

    private int type;

    private String bizData;

    private String domain;

    private String dialogText;

    private String taskId;

    private String isTitle;

    private String typePage;

    private String cardId;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDialogText() {
        return dialogText;
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(String isTitle) {
        this.isTitle = isTitle;
    }

    public String getTypePage() {
        return typePage;
    }

    public void setTypePage(String typePage) {
        this.typePage = typePage;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public String toString() {
        return "RecentTaskRecord{" + "time=" + time + ", " + "type=" + type + ", " + "bizData=" + bizData + ", " + "domain=" + domain + ", " + "dialogText=" + dialogText + ", " + "taskId=" + taskId + ", " + "isTitle=" + isTitle + ", " + "typePage=" + typePage + ", " + "cardId=" + cardId + "}";
    }
}
