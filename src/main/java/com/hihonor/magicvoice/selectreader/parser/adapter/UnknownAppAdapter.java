/*
 * Adapter for any app other than WeChat: before the tree is parsed it sends a hover enter and an
 * immediate hover exit through the TouchController, and it always asks for a fixed delay before
 * parsing.
 */
package com.hihonor.magicvoice.selectreader.parser.adapter;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.service.TouchController;

/**
 * unknown app adapter.
 *
 */
public class UnknownAppAdapter implements AppAdapter {
    private static final String TAG = "UnknownAppAdapter";

    /**
     * Returned by getDelayMillis as the extra wait, in milliseconds; isNeedDelay is always true
     * here, so this value always applies.
     */
    private static final long PRE_PROCESS_DELAY_MILLS = 75L;

    @Override
    public void preAdapt(AccessibilityService accessibilityService, Point point) {
        MvLog.debug(TAG, "unknown app pre process");
        TouchController touchController = TouchController.getInstance(accessibilityService);
        // With no TouchController, no hover events are sent and preAdapt does nothing beyond
        // logging.
        if (touchController != null) {
            touchController.enterHover();
            touchController.exitHover();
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
