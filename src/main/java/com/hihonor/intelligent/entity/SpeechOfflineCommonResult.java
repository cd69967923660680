package com.hihonor.intelligent.entity;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Progress event of an offline recognition upload; data carries the percent sent.
 */
public class SpeechOfflineCommonResult extends ExecuteResult {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
