package com.hihonor.dlinstall.ability.base;

/**
 * Result of one ability call: its data, code and message.
 */
public class ResponseData<T> {
    private final T data;
    private final int code;
    private final String message;

    public ResponseData(T data, int code, String message) {
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
