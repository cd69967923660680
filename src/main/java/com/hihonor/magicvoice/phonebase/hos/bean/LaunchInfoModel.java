/*
 * Holds the launchInfo part of MagicResourceModel: a position, a bizCode and free-form extra data.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

import com.google.gson.JsonObject;

/**
 * 广播hos中launchInfo的数据类型
 *
 */
public class LaunchInfoModel {
    private PositionInfoModel positionInfo;
    private String bizCode;
    /**
     * Kept as a raw Gson JsonObject rather than a typed bean, so consumers read its keys
     * themselves, and they get null if it was never set.
     */
    private JsonObject extBizInfo;

    public PositionInfoModel getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(PositionInfoModel positionInfo) {
        this.positionInfo = positionInfo;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public JsonObject getExtBizInfo() {
        return extBizInfo;
    }

    public void setExtBizInfo(JsonObject extBizInfo) {
        this.extBizInfo = extBizInfo;
    }
}
