/*
 * Mutable holder for a timer card with three string fields: a title id, a click result and an
 * entry click value. All three stay null until their setters are called.
 */
package com.hihonor.magicvoice.phoneaction.payload.clock;

/**
 * 定时器卡片类封装类。
 *
 */
public class TimerCard {


    private String titleId;

    private String clickResult;

    private String entryClickValue;

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getEntryClickValue() {
        return entryClickValue;
    }

    public void setEntryClickValue(String entryClickValue) {
        this.entryClickValue = entryClickValue;
    }
}
