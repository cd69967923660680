// Stand-in for the Honor HiAnalytics SDK (analytics upload service): switches of logging and reporting.
package com.hihonor.hianalytics.util;

import android.content.Context;

/**
 * Global switches of the analytics SDK.
 */
public final class HiAnalyticTools {
    private static volatile boolean sLogEnabled;

    private static volatile boolean sReportEnabled;

    private HiAnalyticTools() {
    }

    public static void enableLog(Context context) {
        sLogEnabled = context != null;
    }

    public static void enableReport(boolean enable) {
        sReportEnabled = enable;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static boolean isReportEnabled() {
        return sReportEnabled;
    }
}
