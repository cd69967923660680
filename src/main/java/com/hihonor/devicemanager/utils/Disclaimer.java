/*
 * Watches two settings that record agreement to the iConnect and super device disclaimers, and
 * tells a listener when either reads as agreed. start checks at once. If neither is agreed, it
 * registers one ContentObserver on both the Global and the System setting, and each change re-runs
 * the check. stop unregisters that observer, so it only has an effect after start has registered
 * one.
 */
package com.hihonor.devicemanager.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.framework.common.SystemPropUtils;

/**
 * 免责声明管理，包含智慧连接和超级设备
 */
public final class Disclaimer {
    private static final String TAG = "DisclaimerUtil";

    private static final String ST_DISCLAIMER = "super_device_agree_state"; // 超级设备免责声明
    private static final String ICONNECT_DISCLAIMER = "iconnect_enhance_service_state";// 智慧连接免责声明

    /**
     * A setting counts as agreed only when it equals 1, and a missing setting reads as 0.
     */
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;
    private final Context context;

    private ContentObserver observer;

    public Disclaimer(Context context) {
        this.context = context;
    }

    /**
     * 开始监听
     *
     * @param listener 监听器
     */
    public void start(DisclaimerAgreedListener listener) {
        if (isAgreeAnyDisclaimer()) {
            listener.onDisclaimerAgreed();
        } else {
            // The observer's Handler uses the main looper, so onChange and the listener run on the
            // main thread. The listener is called for each change seen while a disclaimer is
            // agreed.
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    if (isAgreeAnyDisclaimer()) {
                        listener.onDisclaimerAgreed();
                    }
                }
            };
            context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(ICONNECT_DISCLAIMER), false, observer);
            context.getContentResolver()
                .registerContentObserver(Settings.System.getUriFor(ST_DISCLAIMER), false, observer);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private boolean isAgreeAnyDisclaimer() {
        // the second value is the build flavor of this variant
        if (TextUtils.equals("outDevice", "inDevice")) {
            DMLog.i(TAG, "outDevice just ignore all disclaimers");
            return true;
        } else {
            return isIConnectDisclaimerAgreed() || isSTDisclaimerAgreed();
        }
    }

    private boolean isIConnectDisclaimerAgreed() {
        // When the build characteristics property read through SystemPropUtils equals "tv", the
        // iConnect disclaimer counts as agreed without reading the setting.
        if (TextUtils.equals(SystemPropUtils.getProperty("get", "ro.build.characteristics",
            "android.os.SystemProperties", "default"), "tv")) {
            DMLog.i(TAG, "tv device just ignore iconnect disclaimer");
            return true;
        }
        boolean isAgree = Settings.Global.getInt(context.getContentResolver(), ICONNECT_DISCLAIMER, STATE_OFF)
            == STATE_ON;
        DMLog.i(TAG, "isIConnectDisclaimerAgreed: " + isAgree);
        return isAgree;
    }

    private boolean isSTDisclaimerAgreed() {
        // The super device state is read from Settings.System, while the iConnect state lives in
        // Settings.Global, and the observer registrations follow the same split.
        boolean isAgree = Settings.System.getInt(context.getContentResolver(), ST_DISCLAIMER, STATE_OFF) == STATE_ON;
        DMLog.i(TAG, "isSTDisclaimerAgreed: " + isAgree);
        return isAgree;
    }

    /**
     * DisclaimerAgreedListener
     */
    public interface DisclaimerAgreedListener {
        /**
         * called once any disclaimer is agreed
         */
        void onDisclaimerAgreed();
    }
}
