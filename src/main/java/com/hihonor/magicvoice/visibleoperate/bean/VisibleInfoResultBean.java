package com.hihonor.magicvoice.visibleoperate.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What the content-sensor fetch of a screen returns: {"errorCode":..,"errorMsg":..,"result":{..}}, an error code
 * (0 is success) and the visible controls found.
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

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public VisibleInfoBean getResult() {
        return result;
    }

    public void setResult(VisibleInfoBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "VisibleInfoResultBean{errorCode=" + errorCode + ", errorMsg='" + errorMsg + '\'' + ", result=" + result
                + '}';
    }
}
