package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Answer while a file is uploaded for offline recognition: the task's conversation id.
 */
public class SpeechOfflineRecognizerTaskResult extends ExecuteResult {
    private String conversationId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
