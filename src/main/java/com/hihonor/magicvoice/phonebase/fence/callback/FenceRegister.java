package com.hihonor.magicvoice.phonebase.fence.callback;

import android.os.Bundle;

/**
 * A true return only means the request was dispatched; the outcome arrives later through the
 * working-event callback.
 */
public interface FenceRegister {
    /**
     * 注册
     *
     * @param fenceId 围栏标识
     * @param bundle 围栏参数
     * @return 请求是否下发成功
     */
    boolean registerFence(String fenceId, Bundle bundle);

    /**
     * 反注册
     *
     * @param fenceId 围栏标识
     * @return 请求是否下发成功
     */
    boolean unRegisterFence(String fenceId);
}
