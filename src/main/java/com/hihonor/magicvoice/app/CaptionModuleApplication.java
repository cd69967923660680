/*
 * Caption module start hook: it keeps the application context and a Handler on the main looper in
 * static fields, which the static getters return, or null before onCreate. It also seeds five
 * canned preset sentences. Each preset lives in system settings under
 * canned_presupposition_pref_1..5 and is written from a string resource only when missing. While a
 * first-use flag reads true, the five are then copied into the private preferences file
 * presuppositionList, under keys shifted down by one.
 */
package com.hihonor.magicvoice.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;

public class CaptionModuleApplication implements IModuleApplication {

    private static final String TAG = "CaptionApp";
    private static Context sAppContext;
    private static Handler sMainHandler;

    @Override
    public void onCreate(Application application) {
        // Set before initAiCallPreSupposition runs, since that method reads every setting through
        // this context.
        sAppContext = application.getApplicationContext();
        sMainHandler = new Handler(Looper.getMainLooper());
        initAiCallPreSupposition();
        MvLog.debug(TAG, "onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MvLog.debug(TAG, "onConfigurationChanged:" + newConfig);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    /**
     * 初始化底表预制句
     */
    private void initAiCallPreSupposition() {
        // Only a null read counts as missing, so a value already stored is kept and the resource
        // text never overwrites it.
        String getString = android.provider.Settings.System
                .getString(sAppContext.getContentResolver(),
                        "canned_presupposition_pref_1");
        if (getString == null) {
            android.provider.Settings.System.putString(sAppContext
                            .getContentResolver(), "canned_presupposition_pref_1",
                    ResUtils.getString(R.string.text_message_presupposition_1));
        }

        getString = android.provider.Settings.System
                .getString(sAppContext.getContentResolver(),
                        "canned_presupposition_pref_2");
        if (getString == null) {
            android.provider.Settings.System.putString(sAppContext.getContentResolver(),
                    "canned_presupposition_pref_2",
                    ResUtils.getString(R.string.text_message_presupposition_2));
        }

        getString = android.provider.Settings.System.getString(sAppContext.getContentResolver(),
                "canned_presupposition_pref_3");
        if (getString == null) {
            android.provider.Settings.System.putString(sAppContext.getContentResolver(),
                    "canned_presupposition_pref_3",
                    ResUtils.getString(R.string.text_message_presupposition_3));
        }

        getString = android.provider.Settings.System.getString(sAppContext.getContentResolver(),
                "canned_presupposition_pref_4");
        if (getString == null) {
            android.provider.Settings.System.putString(sAppContext.getContentResolver(),
                    "canned_presupposition_pref_4",
                    ResUtils.getString(R.string.text_message_presupposition_4));
        }

        getString = android.provider.Settings.System.getString(sAppContext.getContentResolver(),
                "canned_presupposition_pref_5");
        if (getString == null) {
            android.provider.Settings.System
                    .putString(sAppContext.getContentResolver(),
                            "canned_presupposition_pref_5",
                            ResUtils.getString(R.string.text_message_presupposition_5));
        }
        // The preset editor and the call window read SharedPreferences "presuppositionList", slots
        // 0..19: before the first save there, keys 1..5 above go into slots 0..4.
        if (CaptionKeyUtils.getBoolean(sAppContext, "key_is_first_use_presupposition", true)) {
            // The flag defaults to true when never stored, and this method only reads it and never
            // stores false, so the copy repeats at each process start until other code clears it.
            SharedPreferences.Editor presets =
                    sAppContext.getSharedPreferences("presuppositionList", Context.MODE_PRIVATE).edit();
            // Values are read back from system settings after the writes above, so slot i-1 gets
            // what key i holds now: key 3, missing at start, is written from resource 3 and then
            // lands in slot 2.
            for (int i = 1; i <= 5; i++) {
                presets.putString("canned_presupposition_pref_" + (i - 1), android.provider.Settings.System
                        .getString(sAppContext.getContentResolver(), "canned_presupposition_pref_" + i));
            }
            // All five keys go out in one edit; apply writes to disk in the background and reports
            // no failure.
            presets.apply();
        }
    }
}
