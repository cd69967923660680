/*
 * Carries a calendar app command from the dialog. It holds the target app identity and format, the
 * action and command to run, and whether the device must be unlocked first. It also holds the
 * previous intent, a task type, and slot data as either one Slots object or a list of them, plus
 * follow-up state for multi-turn dialogue. Every field is a plain property with a getter and
 * setter and no validation. Object and list fields stay null until set, and isNeedUnlock defaults
 * to false.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

/**
 * 日历app信息解析。
 *
 */
public class CalendarMessenger extends Payload {

    /**
     * 应用的包名。
     */
    private String packageName;

    /**
     * 版本号。
     */
    private String format;

    /**
     * 应用名称。
     */
    private String appName;

    /**
     * 应用操作指令。
     */
    private String action;

    /**
     * 是否需要解锁动作。
     */
    private boolean isNeedUnlock;

    /**
     * 操作命令参数。
     */
    private String command;

    /**
     * 上一个intent行为。
     */
    private String lastIntent;

    /**
     * 相应的slots。
     */
    private Slots slots;

    /**
     * 对应的sotLists。
     */
    private List<Slots> slotLists;

    /**
     * 相应的followup。
     */
    private Followup followUp;

    /**
     * 应用程序执行期间确认对话轮次。
     */
    private String taskType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isNeedUnlock() {
        return isNeedUnlock;
    }

    public void setNeedUnlock(boolean needUnlock) {
        isNeedUnlock = needUnlock;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getLastIntent() {
        return lastIntent;
    }

    public void setLastIntent(String lastIntent) {
        this.lastIntent = lastIntent;
    }

    public Slots getSlots() {
        return slots;
    }

    public void setSlots(Slots slots) {
        this.slots = slots;
    }

    /**
     * Returns the stored reference itself. It is null until setSlotLists runs, and changes made
     * through the returned list are seen by this object.
     */
    public List<Slots> getSlotLists() {
        return slotLists;
    }

    public void setSlotLists(List<Slots> slotLists) {
        this.slotLists = slotLists;
    }

    public Followup getFollowUp() {
        return followUp;
    }

    public void setFollowUp(Followup followUp) {
        this.followUp = followUp;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        // Prints the nested slots, slotLists and followUp through their own toString. Followup
        // overrides toString, so its flags appear in full.
        return "CalendarMessenger{"
            + "packageName='" + packageName + '\''
            + ", format='" + format + '\''
            + ", appName='" + appName + '\''
            + ", action='" + action + '\''
            + ", isNeedUnlock=" + isNeedUnlock
            + ", command='" + command + '\''
            + ", lastIntent='" + lastIntent + '\''
            + ", slots=" + slots
            + ", slotLists=" + slotLists
            + ", followUp=" + followUp
            + ", taskType='" + taskType + '\''
            + '}';
    }
}
