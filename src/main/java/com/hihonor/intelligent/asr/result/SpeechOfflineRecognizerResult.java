package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Result of an offline (file) recognition task: the recognised text.
 */
public class SpeechOfflineRecognizerResult extends ExecuteResult {
    private String conversationId;

    private String text;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
