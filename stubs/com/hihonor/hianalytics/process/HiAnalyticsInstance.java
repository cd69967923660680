// Stand-in for the Honor HiAnalytics SDK (analytics upload service): an instance that takes events.
// There is no collector here: events are written to the log, and an upload only logs how many were queued.
package com.hihonor.hianalytics.process;

import android.content.Context;
import android.util.Log;

import com.hihonor.hianalytics.util.HiAnalyticTools;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes events of the operation (0) and maintenance (1) channels.
 */
public final class HiAnalyticsInstance {
    private static final String TAG = "HiAnalytics";

    private final String tag;

    private final AtomicInteger[] queued = {new AtomicInteger(), new AtomicInteger()};

    private HiAnalyticsInstance(String tag) {
        this.tag = tag;
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        if (!HiAnalyticTools.isReportEnabled() || type < 0 || type > 1) {
            return;
        }
        queued[type].incrementAndGet();
        Log.i(TAG, tag + " event " + type + " " + eventId + " " + params);
    }

    public void onReport(int type) {
        if (type < 0 || type > 1) {
            return;
        }
        Log.i(TAG, tag + " report " + type + ": " + queued[type].getAndSet(0) + " events");
    }

    /**
     * Builder
     */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setHansetBrandId(String brand) {
            return this;
        }

        public Builder setHandsetManufacturer(String manufacturer) {
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return context == null ? null : new HiAnalyticsInstance(tag);
        }
    }
}
