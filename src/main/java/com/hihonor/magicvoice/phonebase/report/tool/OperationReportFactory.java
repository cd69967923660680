/*
 * Maps a type code to a reporter: 1 to Bd, 2 to HiView, 3 to HiAnalytics. Each call builds a new
 * instance, so a HiAnalytics reporter's URL state is not shared between calls.
 */
package com.hihonor.magicvoice.phonebase.report.tool;

import com.hihonor.magicvoice.common.log.MvLog;

public class OperationReportFactory {
    private static final String TAG = OperationReportFactory.class.getSimpleName();

    private OperationReportFactory() {
    }

    public static final OperationReportInterface createReport(int type) {
        // This first instance is the fallback: an unknown type logs an error and still returns a
        // Bd reporter.
        OperationReportInterface oprtImpl = new BdOperationReport();
        MvLog.info(TAG, "createReport type=" + type);
        switch (type) {
            case 1:
                oprtImpl = new BdOperationReport();
                break;
            case 2:
                oprtImpl = new HiViewOperationReport();
                break;
            case 3:
                oprtImpl = new HiAnalyticsOperationReport();
                break;
            default:
                MvLog.error(TAG, "ignore invalid type");
                break;
        }
        return oprtImpl;
    }
}
