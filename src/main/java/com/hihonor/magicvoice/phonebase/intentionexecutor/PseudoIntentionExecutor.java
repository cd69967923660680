/*
 * Placeholder message handler: every MessageHandlerInterface method only logs an error and does
 * nothing else. Messages sent to it are dropped, and init or destroy have no effect.
 */
package com.hihonor.magicvoice.phonebase.intentionexecutor;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 软执行功能
 *
 */
public class PseudoIntentionExecutor implements MessageHandlerInterface {

    private static final String TAG = PseudoIntentionExecutor.class.getSimpleName();

    /**
     * Construction is logged at info level, while each method call is logged as an error.
     */
    public PseudoIntentionExecutor() {
        MvLog.info(TAG, "PseudoIntentionExecutor");
    }

    @Override
    public void sendMsg(Object obj, int what) {
        MvLog.error(TAG, "unexpected method sendMsg");
    }

    @Override
    public void sendMsgDelayed(Object obj, int what, long delayMillis) {
        MvLog.error(TAG, "unexpected method sendMsgDelayed");
    }

    @Override
    public void removeMsg(int what) {
        MvLog.error(TAG, "unexpected method removeMsg");
    }

    @Override
    public void init() {
        MvLog.error(TAG, "unexpected method init");
    }

    @Override
    public void destroy() {
        MvLog.error(TAG, "unexpected method destroy");
    }
}
