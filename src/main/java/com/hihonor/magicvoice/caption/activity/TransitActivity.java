package com.hihonor.magicvoice.caption.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Started by the quick-settings tile through startActivityAndCollapse so that the shade closes;
 * it has no UI and finishes at once.
 */
public class TransitActivity extends Activity {
    private static final String TAG = "TransitActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        finish();
    }
}
