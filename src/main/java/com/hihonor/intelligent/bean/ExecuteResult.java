package com.hihonor.intelligent.bean;

/**
 * Outcome the cloud sends with every reply: code "0" on success, else an error code and its message.
 */
public class ExecuteResult {
    private String code;

    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
