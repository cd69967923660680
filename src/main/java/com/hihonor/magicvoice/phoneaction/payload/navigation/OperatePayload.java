package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.List;

/**
 * Payload of the in-navigation controls (zoom, traffic, full route, volume, broadcast mode, radar): the map app and the operation type.
 */
public class OperatePayload extends Payload {
    private String packageName;
    private int type;
    private List<ResponseBean> responses;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

}
