package com.hihonor.wakeup.service.binder;

import android.content.Context;
import android.os.IBinder;

/**
 * Wakeup子服务绑定接口，用于定义不同的aidl接口
 */
public interface WakeupBinder {
    /**
     * 唤醒交互服务标识
     */
    int INTERACTION = 1;

    /**
     * 唤醒事件状态监听服务标识
     */
    int WAKEUP_EVENT = 2;

    /**
     * 获取binder对象
     *
     * @param context 服务自身的context
     * @return binder接口对象
     */
    IBinder getInterface(Context context);
}
