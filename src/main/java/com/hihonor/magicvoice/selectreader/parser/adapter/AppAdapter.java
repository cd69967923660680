package com.hihonor.magicvoice.selectreader.parser.adapter;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;

/**
 * app adapter.
 */
public interface AppAdapter {

    /**
     * pre process before parse tree.
     *
     * @param accessibilityService AccessibilityService
     * @param point Point
     */
    void preAdapt(AccessibilityService accessibilityService, Point point);

    /**
     * if need delay to parse node.
     *
     * @return true need delay to parse node
     */
    boolean isNeedDelay();

    /**
     * hook before parse tree.
     */
    void parseAdapt();

    /**
     * get extra delay millis.
     *
     * @return value
     */
    long getDelayMillis();
}
