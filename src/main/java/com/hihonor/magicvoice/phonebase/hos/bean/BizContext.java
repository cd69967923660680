/*
 * Holds the bizContext part of ResponseData. Its field names match the bizCode and apiVersion that
 * HosManager.request sets, where apiVersion is v1. The fields are package-private, with plain
 * getters and setters and no checks.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

public class BizContext {
    String bizCode;
    String apiVersion;
    String bizId;
    String requestNonce;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getRequestNonce() {
        return requestNonce;
    }

    public void setRequestNonce(String requestNonce) {
        this.requestNonce = requestNonce;
    }
}
