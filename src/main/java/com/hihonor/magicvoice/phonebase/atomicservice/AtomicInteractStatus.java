/*
 * Holds eight boolean flags that describe the state of one atomic-service interaction. The
 * constructor sets four of them, and the other four stay false until their setters are called.
 * Each getter reads one flag and each setter writes one, so callers decide the order in which
 * flags change. toString renders the whole set for logging.
 */
package com.hihonor.magicvoice.phonebase.atomicservice;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * atomic AtomicInteractStatus
 *
 */
public class AtomicInteractStatus {
    private static final String TAG = "AtomicInteractStatus";

    private boolean isQueryAppClipNull;

    /**
     * Not a constructor argument, so it starts false until setNeedConfirmParameter changes it; the
     * same holds for the next three flags.
     */
    private boolean isNeedConfirmParameter;

    private boolean isNeedCompleted;

    private boolean isNeedConfirmResult;

    private boolean isNeedCancel;

    private boolean isNeedTts;

    private boolean isIncorrectOfParam;

    private boolean isAsynchronousResult;

    /**
     * Argument order differs from field declaration order: the second argument sets isNeedTts, not
     * isNeedConfirmParameter, so positional calls must follow this signature.
     */
    public AtomicInteractStatus(boolean isQueryAppClipNull, boolean isNeedTts, boolean isIncorrectOfParam,
            boolean isAsynchronousResult) {
        // Only construction is logged; the setters below change flags without logging.
        MvLog.info(TAG, "AtomicInteractStatus init！");
        this.isQueryAppClipNull = isQueryAppClipNull;
        this.isNeedTts = isNeedTts;
        this.isIncorrectOfParam = isIncorrectOfParam;
        this.isAsynchronousResult = isAsynchronousResult;
    }

    /**
     * get isQueryAppClipNull
     *
     */
    public boolean isQueryAppClipNull() {
        return isQueryAppClipNull;
    }

    /**
     * set isQueryAppClipNull
     *
     * @param queryAppClipNull parameter
     */
    public void setQueryAppClipNull(boolean queryAppClipNull) {
        isQueryAppClipNull = queryAppClipNull;
    }

    /**
     * get isNeedConfirmParameter
     *
     */
    public boolean isNeedConfirmParameter() {
        return isNeedConfirmParameter;
    }

    /**
     * set isNeedConfirmParameter
     *
     * @param needConfirmParameter parameter
     */
    public void setNeedConfirmParameter(boolean needConfirmParameter) {
        isNeedConfirmParameter = needConfirmParameter;
    }

    /**
     * get isNeedCompleted
     *
     */
    public boolean isNeedCompleted() {
        return isNeedCompleted;
    }

    /**
     * set isNeedCompleted
     *
     * @param needCompleted parameter
     */
    public void setNeedCompleted(boolean needCompleted) {
        isNeedCompleted = needCompleted;
    }

    /**
     * get isNeedConfirmResult
     *
     */
    public boolean isNeedConfirmResult() {
        return isNeedConfirmResult;
    }

    /**
     * set isNeedConfirmResult
     *
     * @param needConfirmResult parameter
     */
    public void setNeedConfirmResult(boolean needConfirmResult) {
        isNeedConfirmResult = needConfirmResult;
    }

    /**
     * get isNeedCancel
     *
     */
    public boolean isNeedCancel() {
        return isNeedCancel;
    }

    /**
     * set isNeedCancel
     *
     * @param needCancel parameter
     */
    public void setNeedCancel(boolean needCancel) {
        isNeedCancel = needCancel;
    }

    /**
     * get isNeedTts
     *
     */
    public boolean isNeedTts() {
        return isNeedTts;
    }

    /**
     * set isNeedTts
     *
     * @param needTts parameter
     */
    public void setNeedTts(boolean needTts) {
        isNeedTts = needTts;
    }

    /**
     * get isIncorrectOfParam
     *
     */
    public boolean isIncorrectOfParam() {
        return isIncorrectOfParam;
    }

    /**
     * set isIncorrectOfParam
     *
     * @param IncorrectOfParam parameter
     */
    public void setIncorrectOfParam(boolean IncorrectOfParam) {
        // Assigns the argument directly with no check, so setting the current value again leaves
        // the object unchanged.
        isIncorrectOfParam = IncorrectOfParam;
    }

    /**
     * get isAsynchronousResult
     *
     */
    public boolean isAsynchronousResult() {
        return isAsynchronousResult;
    }

    /**
     * set isAsynchronousResult
     *
     * @param asynchronousResult parameter
     */
    public void setAsynchronousResult(boolean asynchronousResult) {
        isAsynchronousResult = asynchronousResult;
    }

    @Override
    public String toString() {
        // Prints all eight flags in declaration order, e.g. new AtomicInteractStatus(true, false,
        // false, true) yields "AtomicInteractStatus{isQueryAppClipNull=true,
        // isNeedConfirmParameter=false, isNeedCompleted=false, isNeedConfirmResult=false,
        // isNeedCancel=false, isNeedTts=false, isIncorrectOfParam=false,
        // isAsynchronousResult=true}".
        return "AtomicInteractStatus{" + "isQueryAppClipNull=" + isQueryAppClipNull + ", isNeedConfirmParameter="
                + isNeedConfirmParameter + ", isNeedCompleted=" + isNeedCompleted + ", isNeedConfirmResult="
                + isNeedConfirmResult + ", isNeedCancel=" + isNeedCancel + ", isNeedTts=" + isNeedTts
                + ", isIncorrectOfParam=" + isIncorrectOfParam + ", isAsynchronousResult=" + isAsynchronousResult + '}';
    }
}
