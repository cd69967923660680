package com.hihonor.wakeup.coordination.faketv.strategy;

import com.hihonor.wakeup.coordination.faketv.bean.WakeupDataToApp;

/**
 * Strategy
 */
public abstract class Strategy {
    /**
     * 唤醒前处理阶段.
     *
     * @param data 预唤醒事件
     */
    public abstract void handlePreWakeUpStage(WakeupDataToApp data);

    /**
     * 唤醒后处理阶段.
     *
     * @param data 唤醒确认事件
     */
    public abstract void handleWakeUpConfirmStage(WakeupDataToApp data);

    /**
     * 策略是否处理完成.
     *
     * @return 是否处理完成
     */
    public abstract boolean isFinish();

    /**
     * 资源回收操作.
     */
    public abstract void clear();
}
