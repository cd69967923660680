/*
 * Carries the NLP part of a settings request: a domain code fixed to settings, a settable intent,
 * a finished flag that starts true, and a list of actions.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.request;

import java.util.ArrayList;
import java.util.List;

public class SettingNlpResult {
    private String domainCode = "settings";
    private String intent;
    private String precision;
    private Boolean isFinished = true;
    private List<SettingAction> actionList = new ArrayList<>(1);

    /**
     * Package-private, so only classes in this request package, such as SettingRequestBody, can
     * create one.
     */
    SettingNlpResult() {
    }

    public String getDomainCode() {
        return domainCode;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getPrecision() {
        return precision;
    }


    public Boolean getFinished() {
        return isFinished;
    }

    /**
     * Returns the live list, not a copy, so callers add SettingAction entries to it directly.
     */
    public List<SettingAction> getActionList() {
        return actionList;
    }
}
