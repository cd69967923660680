/*
 * Payload subtype carrying one recognition turn: domain, sub-domain and intent ids, whether the
 * turn is the last, the ASR text, and a FinalNluResult whose intentions each hold a task type and
 * a list of slot JSON objects. All members are plain accessors; no logic ties the fields together.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * NlpRecognizeInfo
 */
public class NlpRecognizeInfo extends Payload {
    private String domainId;
    private String subDomainId;
    private String intentId;
    private boolean isLastTurn;
    private String asrText;
    /**
     * Null until set; callers reading intentions must check it first.
     */
    private FinalNluResult finalNluResult;

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public boolean isLastTurn() {
        return isLastTurn;
    }

    public void setLastTurn(boolean lastTurn) {
        isLastTurn = lastTurn;
    }

    public String getAsrText() {
        return asrText;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    public FinalNluResult getFinalNluResult() {
        return finalNluResult;
    }

    public void setFinalNluResult(FinalNluResult finalNluResult) {
        this.finalNluResult = finalNluResult;
    }

    /**
     * Declared as a non-static inner class, so creating one in code needs an enclosing
     * NlpRecognizeInfo instance, as in outer.new FinalNluResult().
     */
    public class FinalNluResult {
        /**
         * Starts as an empty list, unlike IntentionBean.slots, which stays null until set.
         */
        List<IntentionBean> intentions = new ArrayList<>();

        public List<IntentionBean> getIntentions() {
            return intentions;
        }

        public void setIntentions(List<IntentionBean> intentions) {
            this.intentions = intentions;
        }
    }

    public class IntentionBean {

        private String taskType;
        /**
         * Each slot stays an untyped JsonObject; no slot fields are mapped here.
         */
        private List<JsonObject> slots;

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public List<JsonObject> getSlots() {
            return slots;
        }

        public void setSlots(List<JsonObject> slots) {
            this.slots = slots;
        }
    }
}
