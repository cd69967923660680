/*
 * Handles only whitelisted event ids and keeps each id as it is. Each accepted event becomes a
 * task on the shared thread pool. There it is gated first on the user-experience-plan switch and
 * then on initUrl. initUrl keeps the report URL: an empty URL rejects the event, the first
 * non-empty URL sets it through init, and a later URL replaces it when it differs. isInited and
 * reportUrl are volatile because pool threads read and write them.
 */
package com.hihonor.magicvoice.phonebase.report.tool;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HiAnalyticsOperationReport implements OperationReportInterface {
    private static final String APP_ID = "001";
    /**
     * A whitelist rather than a blacklist: only the listed ids pass, so this reporter takes the
     * very event that the Bd and HiView reporters drop.
     */
    private static final List<Integer> MAINTENANCE_WHITELIST = new ArrayList<>();
    private static final String TAG = HiAnalyticsOperationReport.class.getSimpleName();
    /**
     * Set once initUrl has handed its first non-empty URL to init.
     */
    private volatile boolean isInited = false;
    private volatile String reportUrl;

    static {
        MAINTENANCE_WHITELIST.add(70030);
    }

    private boolean isSupportedEvent(int i) {
        return MAINTENANCE_WHITELIST.contains(Integer.valueOf(i));
    }

    @Override
    public void reportEvent(final int eventId, final Map<String, String> contents) {
        if (!isSupportedEvent(eventId)) {
            MvLog.debug(TAG, "not support eventId: " + eventId);
            return;
        }
        // The id is mapped on the caller's thread; the switch and URL checks wait for the pool
        // task.
        final int mapperId = getMapperId(eventId);
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            // The switch is read when the task runs, so a change made between the call and the run
            // still applies.
            if (!PrivacyBaseUtil.isUserExperienceEnabled()) {
                MvLog.debug(TAG, "user_experience_plan_switch not open");
            } else if (initUrl(mapperId)) {
                // Copy of the contents without the "app" entry
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                // Null or empty contents leave the copy empty instead of throwing.
                if (!(contents == null || contents.size() == 0)) {
                    contents.forEach((key, value) -> linkedHashMap.put(key, value));
                    linkedHashMap.remove("app");
                }
                // Logs the original contents, which still include any "app" entry.
                MvLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", Integer.valueOf(mapperId), contents));
            }
        }, "reportEvent");
    }

    /**
     * Returns false only for an empty URL; once a URL is non-empty the event always passes,
     * whether it inits, refreshes or keeps the URL.
     */
    private boolean initUrl(int i) {
        String microConfigUrl = "";
        if (TextUtils.isEmpty(microConfigUrl)) {
            MvLog.warn(TAG, "empty url when report: " + i);
            return false;
        } else if (!this.isInited) {
            init(microConfigUrl);
            this.isInited = true;
            return true;
        } else {
            if (isNeedUrlRefresh(microConfigUrl)) {
                refreshUrl(microConfigUrl);
            } else {
                MvLog.debug(TAG, "not need refresh url");
            }
            return true;
        }
    }

    private void init(String reportUrl) {
        MvLog.debug(TAG, "init");
        IAssistantConfig.getInstance().getAppContext();
        MvLog.debug(TAG, "OperationReportUtils construct");
        this.reportUrl = reportUrl;
    }

    /**
     * True only when a URL is already stored and differs: stored "a" with new "b" refreshes,
     * stored "a" with new "a" does not, and nothing stored means no refresh.
     */
    private boolean isNeedUrlRefresh(String url) {
        return !TextUtils.isEmpty(this.reportUrl) && !TextUtils.equals(this.reportUrl, url);
    }

    private void refreshUrl(String reportUrl) {
        MvLog.debug(TAG, "refresh");
        IAssistantConfig.getInstance().getAppContext();
        this.reportUrl = reportUrl;
    }

    @Override
    public int getMapperId(int i) {
        // Identity mapping: 70030 stays 70030.
        return i;
    }
}
