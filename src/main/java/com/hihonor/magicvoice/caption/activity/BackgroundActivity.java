package com.hihonor.magicvoice.caption.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Translucent activity kept behind the maximized caption panel; the shrink animation finishes it
 * through the static reference.
 */
public class BackgroundActivity extends Activity {
    private static final String TAG = "BackgroundActivity";

    /**
     * The running instance, or null when none is shown.
     */
    public static BackgroundActivity backgroundActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        backgroundActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundActivity == this) {
            backgroundActivity = null;
        }
    }
}
