/*
 * Maps a report type code to a sink. Type 2 and every unknown type both produce a
 * HiViewOperationReport; an unknown type also logs an error. The result is never null.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.LogUtil;

/**
 * Factory to create OperationReport Tools
 */
public class OperationReportFactory {
    private static final String TAG = OperationReportFactory.class.getSimpleName();

    private OperationReportFactory() {
    }

    /**
     * factory create report method
     *
     * @param type report type
     * @return report
     */
    public static final OperationReportInterface createReport(int type) {
        // Set before the switch, so the default branch still returns this HiView sink.
        OperationReportInterface ori = new HiViewOperationReport();
        LogUtil.info(TAG, "createReport type=" + type);
        switch (type) {
            case 2:
                ori = new HiViewOperationReport();
                break;
            default:
                LogUtil.error(TAG, "ignore invalid type");
                break;
        }
        return ori;
    }
}
