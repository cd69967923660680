/*
 * A Payload that marks the end of a dialog. It holds three booleans, for stopping the dialog, for
 * continuous listening and for whether on-device skill and software execution should be reported,
 * plus a string of report context. Unless they are set, the booleans are false and reportContexts
 * is null.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.userinteraction;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * class DialogFinished
 *
 */
public class DialogFinished extends Payload {
    /**
     * 是否停止对话
     */
    private boolean isStopDialog;

    /**
     * 是否连续聆听
     */
    private boolean isContinuousListening;

    private boolean isNeedReport; // 是否需要上报端侧skill与software执行情况

    /**
     * A plain String, so any structured context has to be serialized by the caller before it is
     * stored here.
     */
    private String reportContexts; //端侧skill与software的控件信息上下文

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

    /**
     * Named setIsNeedReport, not setNeedReport, to match the other setIs setters in this class.
     */
    public void setIsNeedReport(boolean needReport) {
        isNeedReport = needReport;
    }

    public String getReportContexts() {
        return reportContexts;
    }

    public void setReportContexts(String reportContexts) {
        this.reportContexts = reportContexts;
    }
}
