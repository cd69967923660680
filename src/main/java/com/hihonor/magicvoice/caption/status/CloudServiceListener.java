package com.hihonor.magicvoice.caption.status;

import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;

/**
 * 服务状态监听
 *
 */
public interface CloudServiceListener {
    /**
     * 服务连接成功时通知
     */
    void onServiceSuccess();

    /**
     * 服务连接失败时通知
     *
     * @param errorType 错误码
     * @param errorMessage 错误描述
     */
    void onServiceError(AbilityCallback.ErrorType errorType, String errorMessage);
}
