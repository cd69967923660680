package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.List;

/**
 * Payload of Navigation.PreResponse: the map app and the condition (1, 2: navigation must be running).
 */
public class PreResponseBean extends Payload {
    private String packageName;
    private String appName;
    private int condition;
    private List<ResponseBean> responses;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
