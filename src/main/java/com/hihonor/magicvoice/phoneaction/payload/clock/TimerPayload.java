package com.hihonor.magicvoice.phoneaction.payload.clock;

import com.hihonor.magicvoice.phoneaction.payload.common.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器插件交互数据。
 *
 */
public class TimerPayload {

    /**
     * 定时器持续的时间
     */
    private String duration;

    /**
     * 是否需要强制打开
     */
    private boolean force;

    /**
     * 复位类型
     */
    private String resetType;

    /**
     * 插件执行结果
     */
    private List<Response> ttsResults = new ArrayList<>();

    /**
     * 定时器的条件。
     */
    private List<String> timerStateCondition = new ArrayList<>();

    /**
     * Nlu服务端禁用离线标记。
     */
    private int uploadFlag;

    /**
     * 获取设定的定时器的时间。
     * @return 设定的定时器的时间
     */
    public String getDuration() {
        // The duration is kept as raw text; no parsing or unit check happens here.
        return duration;
    }

    /**
     * 设置定时器的时长。
     *
     * @param duration 时长
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 获取强制打开状态。
     *
     * @return 是否强制打开
     */
    public boolean isForce() {
        return force;
    }

    /**
     * 设置定时器强制打开状态。
     *
     * @param force 是否强制打开
     */
    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * 获取定时器复位的类型。
     *
     * @return 定时器复位的类型
     */
    public String getResetType() {
        return resetType;
    }

    /**
     * 设置定时器复位的类型
     *
     * @param resetType 复位类型
     */
    public void setResetType(String resetType) {
        this.resetType = resetType;
    }

    /**
     * 获取插件执行结果
     *
     * @return 插件执行结果
     */
    public List<Response> getTtsResults() {
        // Returns the live list. It starts empty, but setTtsResults may store null, so callers
        // should not assume a non-null value.
        return ttsResults;
    }

    /**
     * 设置插件执行结果
     *
     * @param ttsResults 插件执行结果
     */
    public void setTtsResults(List<Response> ttsResults) {
        this.ttsResults = ttsResults;
    }

    /**
     * 获取定时器的状态。
     * @return 定时器状态
     */
    public List<String> getTimerStateCondition() {
        // Holds a list of condition strings, not a single state; it is empty by default.
        return timerStateCondition;
    }

    /**
     * 设置定时器状态。
     *
     * @param timerStateCondition 状态
     */
    public void setTimerStateCondition(List<String> timerStateCondition) {
        this.timerStateCondition = timerStateCondition;
    }

    /**
     * 获取uploadFlag。
     *
     * @return 禁用离线uploadFlag
     */
    public int getUploadFlag() {
        // An int here, while AlarmRingPayload reads the same key name as a boolean.
        return uploadFlag;
    }

    /**
     * 设置禁用离线。
     *
     * @param uploadFlag 禁用离线判断
     */
    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
