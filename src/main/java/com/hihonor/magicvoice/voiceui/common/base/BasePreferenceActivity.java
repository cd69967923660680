/*
 * Base for PreferenceActivity screens. It strips the fragment-selection extras from the launching
 * intent before the framework reads them. Any IllegalArgumentException or BadParcelableException
 * from super.onCreate is logged rather than crashing. After that it applies the same ActivityUtil
 * window calls as BaseActivity. Start and back press send the same enter report and exit types,
 * and isValidFragment logs each fragment name and returns true.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;

public class BasePreferenceActivity extends PreferenceActivity {
    private static final String TAG = "BaseActivity :";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are removed before super.onCreate, so PreferenceActivity sees neither a
            // fragment name nor its arguments from the intent.
            intent.removeExtra(":android:show_fragment");
            intent.removeExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS);
        }

        // If super.onCreate throws either exception, it is only logged, and the logging and window
        // setup below still run.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalArgumentException | BadParcelableException e) {
            MvLog.error(TAG, "Invalid fragment for this activity");
        }

        MvLog.info(TAG, "onCreate:" + this.getClass().getSimpleName());
        MvLog.debug(TAG, getLocalClassName());

        // The same three calls as in BaseActivity.onCreate, made after super.onCreate.
        ActivityUtil.adaptCutout(this);
        ActivityUtil.setStatusBarHideOrShow(this);
        ActivityUtil.setRingSideWidth(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvLog.info(TAG, "onResume:" + this.getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MvLog.info(TAG, "onResume:" + this.getClass().getSimpleName());
        CommonOperationReport.voiceAssistantEnterReport();
        // Reset on every start; onBackPressed overwrites it with "2".
        CommonOperationReport.setExitType("100");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.info(TAG, "onConfigurationChanged className:  " + this.getClass().getSimpleName());
        ActivityUtil.setStatusBarHideOrShow(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The home/up item goes through onBackPressed, so it also records exit type "2".
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MvLog.info(TAG, "onBackPressed:" + this.getClass().getSimpleName());
        CommonOperationReport.setExitType("2");
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        MvLog.info(TAG, "[isValidFragment] fragmentName = " + fragmentName);
        return true;
    }

    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MvLog.info(TAG, "onPause:" + this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MvLog.info(TAG, "onStop:" + this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.info(TAG, "onDestroy:" + this.getClass().getSimpleName());
    }
}
