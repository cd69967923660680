/*
 * Mutable holder for one wakeup's timing and quality figures: the report, service-begin and
 * service-end timestamps, plus the wakeupSpl and score strings. WakeupDataToApp creates one per
 * instance and fills wakeupSpl, the report timestamp and score from the HAL JSON.
 */
package com.hihonor.wakeup.coordination.faketv.bean;

public class WakeupDataInfo {
    // 唤醒上报时间戳
    private long wakeupReportTimeStamp;

    /**
     * It is copied unchanged from WakeupInfo.getWakeupSpl, so it is null when Gson gives no object
     * or the JSON lacks wakeupSPL.
     */
    private String wakeupSpl;

    // 服务开始时间戳
    private long serviceBeginTimeStamp;

    // 服务结束时间戳
    private long serviceEndTimeStamp;

    /**
     * It is set only when the HAL score is non-empty, and otherwise stays null.
     */
    private String score;

    public WakeupDataInfo() {
    }

    /**
     * This is 0 until set. WakeupDataToApp fills it with TimesUtil.dateToStamp(wakeupId), and only
     * when wakeupId is non-null.
     */
    public long getWakeupReportTimeStamp() {
        return wakeupReportTimeStamp;
    }


    public void setWakeupReportTimeStamp(long wakeupReportTimeStamp) {
        this.wakeupReportTimeStamp = wakeupReportTimeStamp;
    }


    public String getWakeupSpl() {
        return wakeupSpl;
    }

    public void setWakeupSpl(String wakeupSpl) {
        this.wakeupSpl = wakeupSpl;
    }

    public long getServiceBeginTimeStamp() {
        return serviceBeginTimeStamp;
    }

    public void setServiceBeginTimeStamp(long serviceBeginTimeStamp) {
        this.serviceBeginTimeStamp = serviceBeginTimeStamp;
    }

    public long getServiceEndTimeStamp() {
        return serviceEndTimeStamp;
    }

    public void setServiceEndTimeStamp(long serviceEndTimeStamp) {
        this.serviceEndTimeStamp = serviceEndTimeStamp;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "WakeupDataInfo{"
            + "wakeupSpl='" + wakeupSpl + '\''
            + ", wakeupReportTimeStamp=" + wakeupReportTimeStamp
            + ", serviceBeginTimeStamp=" + serviceBeginTimeStamp
            + ", serviceEndTimeStamp=" + serviceEndTimeStamp
            + '}';
    }
}
