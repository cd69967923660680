/*
 * Flags sent when a dialog finishes: whether to stop the dialog, keep listening continuously, or
 * report, and whether no intent was matched. It also carries a report-context string. The booleans
 * default to false and reportContexts to null.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 主记忆体信息接收bean
 *
 */
public class DialogFinished extends Payload {


    private boolean isStopDialog;

    private boolean isContinuousListening;

    private boolean isNeedReport;

    /**
     * Kept as one raw string; this class does no parsing of it.
     */
    private String reportContexts;

    /**
     * Unlike the other flags, this field has no is prefix, so its getter becomes isHasNoIntent.
     */
    private boolean hasNoIntent;

    public boolean isStopDialog() {
        return isStopDialog;
    }

    public void setIsStopDialog(boolean isStopDialog) {
        this.isStopDialog = isStopDialog;
    }

    public boolean isContinuousListening() {
        return isContinuousListening;
    }

    public void setIsContinuousListening(boolean isContinuousListening) {
        this.isContinuousListening = isContinuousListening;
    }

    public boolean isNeedReport() {
        return isNeedReport;
    }

    public void setIsNeedReport(boolean isNeedReport) {
        this.isNeedReport = isNeedReport;
    }

    public String getReportContexts() {
        return reportContexts;
    }

    public void setReportContexts(String reportContexts) {
        this.reportContexts = reportContexts;
    }

    public boolean isHasNoIntent() {
        return hasNoIntent;
    }

    public void setHasNoIntent(boolean hasNoIntent) {
        this.hasNoIntent = hasNoIntent;
    }

}
