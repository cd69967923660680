/*
 * Top-level result that HosManager parses from the service string and hands to
 * HosCallback.onSuccess. bizData stays a raw JsonObject, and resources holds one
 * MagicResourceModel entry per resource.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

import com.google.gson.JsonObject;

import java.util.List;

public class ResponseData {
    private BizContext bizContext;
    private String trackData; // 埋点信息
    private JsonObject bizData; // 业务数据
    private List<MagicResourceModel> resources;

    public BizContext getBizContext() {
        return bizContext;
    }

    public void setBizContext(BizContext bizContext) {
        this.bizContext = bizContext;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public JsonObject getBizData() {
        return bizData;
    }

    public void setBizData(JsonObject bizData) {
        this.bizData = bizData;
    }

    public List<MagicResourceModel> getResources() {
        return resources;
    }

    /**
     * Stores the given list itself, not a copy, and the getter returns that same list, so a change
     * made through either side is shared. The list may be null.
     */
    public void setResources(List<MagicResourceModel> resources) {
        this.resources = resources;
    }
}
