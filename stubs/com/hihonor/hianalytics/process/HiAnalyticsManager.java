// Stand-in for the Honor HiAnalytics SDK (analytics upload service): SDK-wide settings.
package com.hihonor.hianalytics.process;

import android.content.Context;

/**
 * SDK-wide log settings.
 */
public final class HiAnalyticsManager {
    private HiAnalyticsManager() {
    }

    /**
     * Builder
     */
    public static final class Builder {
        public Builder setLogState(Context context, boolean enable, int level) {
            return this;
        }

        public Builder setBackToReportOpera(boolean enable) {
            return this;
        }

        public void build() {
        }
    }
}
