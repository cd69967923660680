/*
 * Base bean for UI display data: dialog, turn, session and subdomain identifiers plus a text value
 * and an int value. The fields are protected, so subclasses such as NlpResult can read them
 * directly.
 */
package com.hihonor.magicvoice.phonebase.bean.common;

/**
 * 基本的ui 参数
 *
 */
public class UiDisplayParams {
    protected String dialogId;

    protected String turnId;

    protected String sessionId;

    protected String textContent;

    /**
     * An unset value reads as 0, so 0 cannot be told apart from "not provided".
     */
    protected int intValue;

    protected String subdomainId;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public String getSubdomainId() {
        return subdomainId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }
}
