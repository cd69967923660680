/*
 * Handler that, once started, calls TimerCallback.onTick every 60 seconds by re-posting a delayed
 * message after each tick; stop clears the flag and removes the pending message.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.os.Handler;
import android.os.Message;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 1分钟计时器.
 */
public class OneMinuteTimer extends Handler {
    private static final String TAG = "OneSecondTimer";
    /**
     * 间隔的时间为1分钟.
     */
    private static final int TIME_DURATION = 60000;
    /**
     * handler 的消息常量标志.
     */
    private static final int WHAT_CHECK_ITEM = 1;
    /**
     * 监听事件.
     */
    private TimerCallback timerCallback;
    /**
     * 工作状态.
     */
    private boolean isWorking = false;

    /**
     * 初始化.
     *
     * @param callback 回调
     */
    public OneMinuteTimer(TimerCallback callback) {
        this.timerCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after stop() is ignored and not re-posted, which ends the chain.
        if (isWorking) {
            if (timerCallback != null) {
                timerCallback.onTick();
            }
            sendEmptyMessageDelayed(WHAT_CHECK_ITEM, TIME_DURATION);
        }
    }

    /**
     * 开始.
     */
    public void start() {
        MvLog.debug(TAG, "star");
        isWorking = true;
        // The first tick comes 60 seconds after start, not at once.
        sendEmptyMessageDelayed(WHAT_CHECK_ITEM, TIME_DURATION);
    }

    /**
     * 停止.
     */
    public void stop() {
        MvLog.debug(TAG, "stop");
        isWorking = false;
        this.removeMessages(WHAT_CHECK_ITEM);
    }

    /**
     * 每1分钟回调一次.
     */
    public interface TimerCallback {
        /**
         * 方法回调.
         */
        public void onTick();
    }
}
