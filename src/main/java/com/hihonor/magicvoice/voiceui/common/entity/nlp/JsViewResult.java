/*
 * Holds an NLP result meant for a JS-rendered view: intent, domain code, slot list, template id,
 * parameters and URL, plus flags for list display and for showing the last message. All values
 * pass through plain accessors with no validation. getType reports a fixed 32, which differs from
 * the 30 of the business results.
 */
package com.hihonor.magicvoice.voiceui.common.entity.nlp;

import com.hihonor.magicvoice.phonebase.bean.nlp.NlpResult;

import java.util.List;

public class JsViewResult extends NlpResult {
    /**
     * Starts as an empty string, so getIntent returns "" rather than null until setIntent is
     * called; the other strings and the slot list start null.
     */
    private String jsIntent = "";

    private String domainCode;

    private boolean isListView = false;

    private boolean isShowLastMsg = false;

    private String jsTemplateId;

    private String jsParameters;

    private String jsUrl;

    private List<Slot> jsSlots;

    public String getIntent() {
        return jsIntent;
    }

    public void setIntent(String intent) {
        this.jsIntent = intent;
    }

    public List<Slot> getSlots() {
        return jsSlots;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through getSlots.
     */
    public void setSlots(List<Slot> slots) {
        this.jsSlots = slots;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public void setDomainCode(String domain) {
        this.domainCode = domain;
    }

    @Override
    public int getType() {
        return 32;
    }

    public String getJsTemplateId() {
        return jsTemplateId;
    }

    public String getJsParameters() {
        return jsParameters;
    }

    public String getJsUrl() {
        return jsUrl;
    }

    public boolean isListView() {
        return isListView;
    }

    public boolean isShowLastMsg() {
        return isShowLastMsg;
    }

    public void setJsUrl(String jsUrl) {
        this.jsUrl = jsUrl;
    }

    public void setJsTemplateId(String jsTemplateId) {
        this.jsTemplateId = jsTemplateId;
    }

    public void setJsParameters(String jsParameters) {
        this.jsParameters = jsParameters;
    }

    public void setIsListView(boolean listView) {
        this.isListView = listView;
    }

    public void setIsShowLastMsg(boolean showLastMsg) {
        this.isShowLastMsg = showLastMsg;
    }
}
