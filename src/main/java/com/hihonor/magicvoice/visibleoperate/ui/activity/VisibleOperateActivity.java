/*
 * Shows a 1x1 window pinned to the top-start corner, makes sure the record-audio permission is
 * granted, then starts the foreground service in the mode named by the caller extra and closes
 * itself. onCreate reads the caller, shrinks the window and calls checkPermission. If the
 * permission is already held, the service starts and the activity finishes at once. Otherwise the
 * system prompt is shown, and onRequestPermissionsResult starts the service only on a grant,
 * reporting the click. It then finishes on both grant and denial.
 */
package com.hihonor.magicvoice.visibleoperate.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;

public class VisibleOperateActivity extends AppCompatActivity {
    /**
     * Intent extra key whose value picks the start mode in startService; only the three
     * ENTRY_CALLER_* values below start anything.
     */
    public static final String ENTRY_CALLER = "entryCaller";

    public static final String ENTRY_CALLER_NORMAL = "entryCallerNormal";

    public static final String ENTRY_CALLER_MULTI_MODAL = "entryCallerMultiModel";

    public static final String ENTRY_CALLER_SETTING_TRY_GUIDE_MODE = "entryCallerSettingTryGuideMode";

    private static final String TAG = "VisibleOperateActivity";
    private static final int REQUEST_CODE = 100;
    /**
     * checkPermission tests only the first entry, but requestPermissions asks for every entry.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    private String caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra becomes an empty string, because switching on a null String throws
        // NullPointerException; the empty value falls to the default branch in startService.
        this.caller = intent.getStringExtra(ENTRY_CALLER) == null
                ? ""
                : intent.getStringExtra(ENTRY_CALLER);
        Window window = this.getWindow();
        // Top-start gravity with zero offsets and a 1x1 size keeps the activity nearly invisible
        // while the permission prompt is up.
        window.setGravity(GravityCompat.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        checkPermission();
    }

    private void startService() {
        // An empty or unknown caller starts no service and only logs an error; the callers still
        // finish the activity afterwards.
        switch (caller) {
            case ENTRY_CALLER_SETTING_TRY_GUIDE_MODE:
                VisibleOperateForegroundService.startGuideMode(this);
                break;
            case ENTRY_CALLER_NORMAL:
                VisibleOperateForegroundService.startVisibleOperate(this);
                break;
            case ENTRY_CALLER_MULTI_MODAL:
                VisibleOperateForegroundService.startVisibleOperateByMultiModal(this);
                break;

            default:
                MvLog.error(TAG, "invalid caller");
                break;
        }
    }

    /**
     * request permission
     */
    private void checkPermission() {
        // Only RECORD_AUDIO is checked; when it is already granted, the service starts and the
        // activity finishes without any prompt.
        if (ContextCompat.checkSelfPermission(this, REQUIRED_PERMISSIONS[0])
                == PackageManager.PERMISSION_GRANTED) {
            MvLog.info(TAG, "isAllGranted, start visibleOperate again");
            startService();
            this.finish();
        } else {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored, and the activity is not finished in that
        // case.
        if (requestCode == REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, counts as not granted: a
            // length of 0 gives false before the loop runs.
            boolean isAllGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                MvLog.info(TAG, "isAllGranted, start visibleOperate again");
                VisibleOperateReportUtil.reportClickPrivacy("permissionClick", 4);
                startService();
            } else {
                MvLog.info(TAG, "still not have permission");
            }
            // Runs on both grant and denial, so a denial just closes the tiny window with no
            // service started.
            this.finish();
        }
    }
}
