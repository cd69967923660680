/*
 * WeChat adapter: it enters hover at once and schedules the hover exit 200 ms later on the
 * factory's shared handler thread. It reports the same 200 ms as its parse delay. If the factory
 * handler is absent, meaning init was not called or closeFactory has run, the exit is sent
 * immediately, as in UnknownAppAdapter.
 */
package com.hihonor.magicvoice.selectreader.parser.adapter;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.selectreader.parser.adapter.factory.AppAdapterFactory;
import com.hihonor.magicvoice.selectreader.service.TouchController;

/**
 * wechat app adapter.
 */
public class WeChatAdapter implements AppAdapter {

    /**
     * Used both as the hold time before exitHover and as the value of getDelayMillis, so changing
     * it changes both.
     */
    private static final long PRE_PROCESS_DELAY_MILLS = 200L;
    private static final String TAG = "WeChatAdapter";

    @Override
    public void preAdapt(AccessibilityService accessibilityService, Point point) {
        MvLog.debug(TAG, "Wechat pre process");
        TouchController touchController = TouchController.getInstance(accessibilityService);
        // If there is no TouchController, neither hover event is sent.
        if (touchController != null) {
            touchController.enterHover();
            // Null before AppAdapterFactory.init and after closeFactory; that case takes the
            // immediate exitHover branch below.
            EnhanceHandler enhanceHandler = AppAdapterFactory.getAdapterHandler();
            if (enhanceHandler != null) {
                // The runnable captures touchController and runs exitHover on the handler's
                // thread, not on the caller's thread.
                enhanceHandler.postDelayed(
                        new EnhanceRunnable("exitHover") {
                            @Override
                            public void doRun() {
                                touchController.exitHover();
                            }
                        },
                        PRE_PROCESS_DELAY_MILLS);
            } else {
                touchController.exitHover();
            }
        }
    }

    @Override
    public boolean isNeedDelay() {
        return true;
    }

    @Override
    public void parseAdapt() {
        // do nothing
    }

    @Override
    public long getDelayMillis() {
        return PRE_PROCESS_DELAY_MILLS;
    }
}
