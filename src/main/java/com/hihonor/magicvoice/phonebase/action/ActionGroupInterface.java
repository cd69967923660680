package com.hihonor.magicvoice.phonebase.action;

import java.util.Map;

/**
 * 此接口用于管理动作类的相关操作，所有类似初始化、销毁、停止等操作应在此进行。
 */
public interface ActionGroupInterface {
    /**
     * 开启动作组。
     *
     * @param intentionExecutorCallBack 执行意图所需的回调
     */
    void init(IntentionExecutorInterface.CallBack intentionExecutorCallBack);

    /**
     * 设置对话中共享的数据，通过Map进行传递
     *
     * @param sharedDataMap 共享数据
     */
    void setSharedDataInDialog(Map<String, Object> sharedDataMap);

    /**
     * 停止动作组
     */
    void stop();

    /**
     * 释放资源
     */
    void clear();
}
