package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Asks for the result of an offline recognition task.
 */
public class SpeechRecognizerResultRequest extends CommonRequest {
    private String conversationId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
