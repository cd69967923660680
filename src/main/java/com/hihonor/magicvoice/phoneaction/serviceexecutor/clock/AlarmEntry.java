/*
 * Carries one result of alarm handling: the AlarmItem list, whether items are shown with index
 * numbers, whether a spoken reply is needed, and its text. It has only getters and setters and no
 * checks, so unset fields keep the defaults false and null.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import java.util.List;

/**
 * 返回值结构-isNeedShowIndex :是否带序号  isNeedTts:是否播报 ttsResponse:播报内容 alarmItems:alarm列表
 *
 */
public class AlarmEntry {
    private boolean isNeedShowIndex;
    private boolean isNeedTts;
    private String ttsResponse;
    /**
     * setAlarmItems stores the caller's list by reference, so later changes to that list show
     * through getAlarmItems.
     */
    private List<AlarmItem> alarmItems;

    public boolean isNeedShowIndex() {
        return isNeedShowIndex;
    }

    public void setIsNeedShowIndex(boolean isNeedShowIndex) {
        this.isNeedShowIndex = isNeedShowIndex;
    }

    public boolean isNeedTts() {
        return isNeedTts;
    }

    public void setIsNeedTts(boolean isNeedTts) {
        this.isNeedTts = isNeedTts;
    }

    public String getTtsResponse() {
        return ttsResponse;
    }

    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }

    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }
}
