package com.hihonor.magicvoice.caption.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * CaptionAccessibilityService
 *
 */
public class CaptionAccessibilityService extends AccessibilityService {
    private static final String TAG = "CaptionAccessService";
    private final Context mContext;

    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        /* empty implementation */
    }

    public void onInterrupt() {
        /* empty implementation */
    }

    /**
     * The application context is taken from IAssistantConfig instead of this service, so the
     * launch in onCreate does not use the service's own context.
     */
    public CaptionAccessibilityService() {
        mContext = IAssistantConfig.getInstance().getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MvLog.debug(TAG, "onCreate");
        // Registered before the launch so that exitAccessibilityCaption can call disableSelf on
        // this instance.
        CaptionStatusObserver.getInstance().setAccessibilityService(this);
        CaptionLaunchActivity.toLaunchActivity(mContext, 4);
    }

    @Override
    public void onDestroy() {
        MvLog.debug(TAG, "onDestroy");
        super.onDestroy();
        // Only a caption that is still running is reported and exited; if nothing is running,
        // destroy does nothing more.
        if (CaptionStatusObserver.getInstance().isRunning()) {
            CaptionReportUtil.reportExit(9);
            CaptionStatusObserver.getInstance().exitCaption();
        }
    }
}
