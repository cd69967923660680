package com.hihonor.magicvoice.visibleoperate.bean;

/**
 * What the content-sensor fetch of a screen returns: an error code (0 is success) and the visible
 * controls found.
 */
public class VisibleInfoResultBean {
    private int errorCode;

    private VisibleInfoBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public VisibleInfoBean getResult() {
        return result;
    }

    public void setResult(VisibleInfoBean result) {
        this.result = result;
    }
}
