/*
 * Payload for a search: a keyword string and a list of AppResponse entries.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

public class LocalSearch extends Payload {
    private String keyword;
    /**
     * Null until set; the getter returns the same list instance, so changes made by a caller show
     * up in the payload.
     */
    private List<AppResponse> responses;

    public String getKeyWord() {
        return keyword;
    }

    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    public List<AppResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<AppResponse> responses) {
        this.responses = responses;
    }
}
