package com.hihonor.mcs.intelligence.visionkit.data;

/**
 * Outcome of a vision call: a VisionResultCode and the decoded value.
 *
 * @param <T> type of the value
 */
public class VisionResult<T> {
    private final int code;

    private final T result;

    public VisionResult(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}
