/*
 * Holds a setting command's data: type, url, intent name, error return code, volume strings, slot
 * and response lists and a JSON parameter object. The lists start empty and are returned by
 * reference, so callers fill them in place. SelectableResponse pairs a result code with speech
 * text and is also used by HarassPayload.
 */
package com.hihonor.magicvoice.phoneaction.payload.setting;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Setting extends Payload {

    private String type;

    private String url;

    private String intentName;

    private String errorReturnCode;

    /**
     * Both lists start empty with room for one element; no setter is declared for them, so callers
     * add to the list the getter returns.
     */
    private List<Slot> slots = new ArrayList<>(1);

    private List<SelectableResponse> responses = new ArrayList<>(1);

    private JSONObject settingsParams;

    /**
     * Volume and maximum volume are kept as strings; nothing here parses or compares them.
     */
    private String vol;

    private String maxVol;

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public List<Slot> getSlots() {
        return this.slots;
    }

    public List<SelectableResponse> getResponses() {
        return this.responses;
    }

    public JSONObject getSettingsParams() {
        return this.settingsParams;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getErrorReturnCode() {
        return errorReturnCode;
    }

    public void setErrorReturnCode(String errorReturnCode) {
        this.errorReturnCode = errorReturnCode;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getMaxVol() {
        return maxVol;
    }

    public void setMaxVol(String maxVol) {
        this.maxVol = maxVol;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Non-static inner class, so Java code can create one with new only through an enclosing
     * Setting; its accessors are named ReturnCode while the stored field is resultCode.
     */
    public class SelectableResponse {
        private String resultCode;

        private String ttsText;

        public String getReturnCode() {
            return resultCode;
        }

        public void setReturnCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getTtsText() {
            return ttsText;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }
    }
}
