package com.hihonor.magicvoice.visibleoperate.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Fetch result of the visible information: {"errorCode":..,"errorMsg":..,"result":{..}}
 */
public class VisibleInfoResultBean {
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("result")
    private VisibleInfoBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public VisibleInfoBean getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "VisibleInfoResultBean{errorCode=" + errorCode + ", errorMsg='" + errorMsg + '\'' + ", result=" + result
                + '}';
    }
}
