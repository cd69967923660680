/*
 * Dialog context state: whether this is the last turn, the screen-lock status inside the dialog, a
 * skill token and a return code. It is a plain mutable holder with no logic. The booleans default
 * to false and the strings to null.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

/**
 * 个人记忆类型。
 * 此类用来在上下文中判断个人记忆是否有数据
 *
 */
public class DialogStatus {

    /**
     *  动态上下文对象判断是否最后一轮
     */
    private boolean isLastTurn;

    /**
     * 屏幕是否锁定来判断当前场景
     */
    private boolean dialogInnerScreenLockStatus;


    /**
     * Nlu跳板接口所带来的skilltoken
     */
    private String skillToken;

    /**
     * 填写记忆体时候的retcode
     */
    private String dialogRetCode;

    public boolean isLastTurn() {
        return isLastTurn;
    }

    public void setLastTurn(boolean lastTurn) {
        isLastTurn = lastTurn;
    }

    public boolean isDialogInnerScreenLockStatus() {
        return dialogInnerScreenLockStatus;
    }

    public void setDialogInnerScreenLockStatus(boolean dialogInnerScreenLockStatus) {
        this.dialogInnerScreenLockStatus = dialogInnerScreenLockStatus;
    }

    public String getSkillToken() {
        return skillToken;
    }

    public void setSkillToken(String skillToken) {
        this.skillToken = skillToken;
    }

    public String getDialogRetCode() {
        return dialogRetCode;
    }

    public void setDialogRetCode(String dialogRetCode) {
        this.dialogRetCode = dialogRetCode;
    }
}
