/*
 * Pairs an intent name, given at construction, with a list of Setting.SelectableResponse entries;
 * both can be replaced later through setters.
 */
package com.hihonor.magicvoice.phoneaction.payload.setting;

import java.util.ArrayList;
import java.util.List;

public class HarassPayload {

    private String intentName;

    /**
     * Starts as an empty list, not null; the getter hands out this same list, so callers can add
     * to it directly.
     */
    private List<Setting.SelectableResponse> responses = new ArrayList<>(1);

    public HarassPayload(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public List<Setting.SelectableResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<Setting.SelectableResponse> responses) {
        this.responses = responses;
    }
}
