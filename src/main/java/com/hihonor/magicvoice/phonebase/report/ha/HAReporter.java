/*
 * Sends analytics events through one HiAnalyticsInstance, doing all work as tasks posted to
 * mHandler. create builds the instance once, with operation and maintenance configs that share the
 * UDID and a collect URL read from a system property. report and reportMain queue events on
 * channel 0 or 1, and either can ask for an immediate flush. A report task that runs before the
 * create task has built the instance finds it null, and its event is dropped with an error log.
 * Immediate flushes on both channels share one timestamp, so a flush on one channel holds back the
 * other for the same interval.
 */
package com.hihonor.magicvoice.phonebase.report.ha;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hianalytics.util.HiAnalyticTools;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;
import com.hihonor.magicvoice.phonebase.util.RomUtil;

import java.util.LinkedHashMap;

public class HAReporter {
    /**
     * Channel index that the reportMain path passes to onEvent and onReport; the report path uses
     * CHANNEL_OPERA instead.
     */
    private static final int CHANNEL_MAIN = 1;
    private static final int CHANNEL_OPERA = 0;
    /**
     * Fallback that getHaUrl returns when the system property is empty.
     */
    private static final String DEFAULT_HA_URL = "https://metrics.collector.example:443";
    /**
     * Minimum gap in milliseconds between immediate flushes, checked in checkCanReport.
     */
    private static final int INTERVAL_REPORT = 5000;
    private static final String TAG = "HAReporter";
    private static final String URL_TEST = "https://metrics-test.collector.example:443";
    /**
     * Every create and report task runs through this handler, so mLastReportTime is written only
     * from its tasks.
     */
    private static EnhanceHandler mHandler = EnhanceHandler.createThreadHandler("HAReport-Default");
    /**
     * Null until the create task assigns it, and only that task writes it; volatile so reads on
     * other threads see the assignment.
     */
    private static volatile HiAnalyticsInstance mInstance;
    /**
     * Time of the last immediate flush on either channel; it starts at 0, so the first flush is
     * never held back.
     */
    private static long mLastReportTime;

    public static void create(Context context) {
        mHandler.post(new EnhanceRunnable("create") {
            @Override
            public void doRun() {
                // A second create call becomes a no-op once an instance exists, rather than
                // replacing it.
                if (HAReporter.mInstance != null) {
                    MvLog.error(HAReporter.TAG, "create: instance already exist");
                    return;
                }
                HiAnalyticTools.enableLog(context);
                // Uploads follow consent as it stands when the task runs; updatePrivacy can change
                // this later.
                HiAnalyticTools.enableReport(PrivacyBaseUtil.hasPrivacyAgreed());
                new HiAnalyticsManager.Builder().setLogState(context, true, 4).setBackToReportOpera(true).build();
                String udid = IaUtils.getUdid();
                HiAnalyticsConfig operConfig = new HiAnalyticsConfig.Builder().setEnableUDID(true).setEnableImei(true).setEnableSN(true).setUdid(udid).setCollectURL(HAReporter.getHaUrl()).build();
                HiAnalyticsConfig maintConfig = new HiAnalyticsConfig.Builder().setEnableUDID(true).setEnableImei(true).setEnableSN(true).setUdid(udid).setCollectURL(HAReporter.getHaUrl()).build();
                String packageName = context.getPackageName();
                MvLog.debug(HAReporter.TAG, "appId: " + packageName);
                // The instance is assigned last, so report tasks never see one whose configs are
                // half set.
                HAReporter.mInstance = new HiAnalyticsInstance.Builder(context).setOperConf(operConfig).setMaintConf(maintConfig).setAppId(packageName).setHansetBrandId(RomUtil.getDevBrand()).setHandsetManufacturer(RomUtil.getDevManufacturer()).create("MagicVoice");
            }
        });
    }

    /**
     * Runs on the caller's thread, not through mHandler, so it takes effect even before create's
     * task has run.
     */
    public static void updatePrivacy(boolean isAgreed) {
        MvLog.info(TAG, "updatePrivacy: " + isAgreed);
        HiAnalyticTools.enableReport(isAgreed);
    }

    /**
     * Queues on the operation channel without requesting a flush.
     */
    public static void report(final String eventId, final LinkedHashMap<String, String> params) {
        report(eventId, params, false);
    }

    /**
     * With reportNow, the event is still queued, but the flush may be throttled, which leaves it
     * for a later upload.
     */
    public static void report(final String eventId, final LinkedHashMap<String, String> params, final boolean reportNow) {
        mHandler.post(new EnhanceRunnable("report") {
            @Override
            public void doRun() {
                if (HAReporter.mInstance == null) {
                    MvLog.error(HAReporter.TAG, "report: instance is not exist");
                    return;
                }
                HAReporter.mInstance.onEvent(CHANNEL_OPERA, eventId, params);
                MvLog.debug(HAReporter.TAG, "report: " + eventId + ", params: " + params);
                if (reportNow) {
                    HAReporter.reportNow();
                }
            }
        });
    }

    /**
     * Same as report but on the main channel, again without a flush.
     */
    public static void reportMain(final String eventId, final LinkedHashMap<String, String> params) {
        reportMain(eventId, params, false);
    }

    public static void reportMain(final String eventId, final LinkedHashMap<String, String> params, final boolean reportNow) {
        mHandler.post(new EnhanceRunnable("report") {
            @Override
            public void doRun() {
                if (HAReporter.mInstance == null) {
                    MvLog.error(HAReporter.TAG, "report: instance is not exist");
                    return;
                }
                HAReporter.mInstance.onEvent(CHANNEL_MAIN, eventId, params);
                MvLog.debug(HAReporter.TAG, "report: " + eventId + ", params: " + params);
                if (reportNow) {
                    HAReporter.reportMainNow();
                }
            }
        });
    }

    /**
     * A throttled call returns without a log; the event stays queued for a later upload. The
     * timestamp is set before onReport, so the throttle also holds after a failing upload.
     */
    private static void reportNow() {
        if (mInstance == null || !checkCanReport()) {
            return;
        }
        mLastReportTime = System.currentTimeMillis();
        mInstance.onReport(CHANNEL_OPERA);
    }

    /**
     * Shares mLastReportTime with reportNow: a reportNow at 10000 ms makes a reportMainNow at
     * 12000 ms return without flushing.
     */
    private static void reportMainNow() {
        if (mInstance == null || !checkCanReport()) {
            return;
        }
        mLastReportTime = System.currentTimeMillis();
        mInstance.onReport(CHANNEL_MAIN);
    }

    // Throttles immediate uploads to at most one per interval.
    private static boolean checkCanReport() {
        // If the last flush was at 10000 ms, a call at 15000 is refused and one at 15001 passes.
        // The first call always passes because the timestamp starts at 0.
        return System.currentTimeMillis() - mLastReportTime > INTERVAL_REPORT;
    }

    private static String getHaUrl() {
        String url = SystemPropertiesEx.get("intelli_ha_access_url");
        MvLog.debug(TAG, "getHaUrl: " + url);
        // TextUtils.isEmpty treats both null and "" as empty, so either result falls back to the
        // default URL.
        return TextUtils.isEmpty(url) ? DEFAULT_HA_URL : url;
    }
}
