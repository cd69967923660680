/*
 * Base class for wakeup processors. create gives each processor a Handler on the shared
 * COMMON_HANDLER looper, and that handler delivers its messages to processMessage. destroy drops
 * all pending messages along with the handler. Subclasses override onDetected to claim wakeup
 * intents and may override reset, processMessage and getInterface, whose base versions do nothing
 * or return null.
 */
package com.hihonor.wakeup.service.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.wakeup.util.Logger;

/**
 * Processor基类，用于定义一些基本的对外接口能力
 */
public abstract class BaseProcessor {
    private static final String TAG = "BaseProcessor";

    public static final String WAKEP_START_MODE_KEY = "com.hihonor.magicvoice.extra.SERVICE_START_MODE";

    /**
     * 识别唤醒服务拉起模式
     */
    public static final int SPEECH_WAKEUP_START_MODE = 4;

    /**
     * 自由唤醒服务拉起模式
     */
    public static final int SOUND_FREE_WAKEUP_START_MODE = 100;

    protected Context appContext;

    protected Handler handler;

    /**
     * 创建
     *
     * @param context 服务启动时传入的Context
     */
    public void create(Context context) {
        Logger.info(TAG, "create");
        // The handler is built only once, so repeated create calls keep it and only replace the
        // context; after destroy, the next create builds a new one.
        if (handler == null) {
            handler = new Handler(PlatformAppMgr.Tools.COMMON_HANDLER.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    processMessage(msg);
                }
            };
        }
        appContext = context;
    }

    /**
     * 销毁
     */
    public void destroy() {
        Logger.info(TAG, "destroy");
        if (handler != null) {
            // Passing null removes every pending callback and message, so delayed messages are
            // dropped rather than run after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 自由唤醒识别成功后，在此回调，派生类需要看下具体的意图是否是和自身相关，是则处理，否则返回false
     *
     * @param intent 自由唤醒识别成功后上报的Intent
     * @return true: 该事件已处理
     */
    public abstract boolean onDetected(Intent intent);

    /**
     * 重置当前状态
     */
    public void reset() {
        // 实现在继承类中
    }

    /**
     * 获取binder对象
     *
     * @param flag 在基类中声明支持的binder接口的flag，例如INTERACTION/WAKEUP_EVENT
     * @return 相应的binder接口，基类返回null
     */
    public IBinder getInterface(int flag) {
        return null;
    }

    protected void processMessage(Message msg) {
        // 实现在继承类中
    }

    public Context getContext() {
        return appContext;
    }
}
