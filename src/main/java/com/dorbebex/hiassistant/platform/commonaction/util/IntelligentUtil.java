/*
 * Decides whether an intent name is in a fixed whitelist of 13 flight, express, logistics and
 * pending-order query intents. The static initializer fills the list once when the class loads,
 * and isIntelligentIntent only reads it.
 */
package com.dorbebex.hiassistant.platform.commonaction.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * IntelligentUtil
 */
public class IntelligentUtil {
    /**
     * Sets only the list's starting capacity. Adding a fourteenth entry just makes the ArrayList
     * grow, but the constant would then no longer match the count.
     */
    private static final int INTENT_NUMBER = 13;
    private static List<String> intentWhiteList = new ArrayList<>(INTENT_NUMBER);

    static {
        intentWhiteList.add("honor.my.flight");
        intentWhiteList.add("flight.inquery");
        intentWhiteList.add("flight.departureTime");
        intentWhiteList.add("flight.gate");
        intentWhiteList.add("flight.checkIn");
        intentWhiteList.add("flight.terminal");
        intentWhiteList.add("flight.all");
        intentWhiteList.add("shopping.express");
        intentWhiteList.add("logistics.query");
        intentWhiteList.add("logistics.unsigned.query");
        intentWhiteList.add("logistics.signed.query");
        intentWhiteList.add("pendingorder.query");
        intentWhiteList.add("alllogistics.query");
    }

    private IntelligentUtil() {

    }

    public static boolean isIntelligentIntent(String intent) {
        // Null and "" both return false before the list is searched.
        if (TextUtils.isEmpty(intent)) {
            return false;
        }
        // An exact, case-sensitive match by linear scan, so "Flight.gate" or " flight.gate" are
        // not accepted.
        return intentWhiteList.contains(intent);
    }
}
