/*
 * Switches the feature on when launched with a true "isOpen" extra, and otherwise closes at once.
 * It first shows the declaration dialog from SettingDeclareUtil. On agreement it checks the
 * record-audio permission and either starts the foreground service straight away or requests the
 * permission. A refusal leads to a dialog that sends the user to the app's system settings page.
 * Whichever way the activity ends, onDestroy asks the quick settings tile service to refresh its
 * state.
 */
package com.hihonor.magicvoice.visibleoperate.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.view.KeyEvent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.visibleoperate.R;

/**
 * 用于功能的开启
 */
public class TransitActivity extends Activity {
    private static final String TAG = "TransitActivity";
    /**
     * Matched in onRequestPermissionsResult so results for other requests are ignored.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * The array holds a single entry, the record-audio permission.
     */
    private static final String[] PERMISSIONS_STORAGES = {
        Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        Intent intent = getIntent();
        if (null == intent) {
            MvLog.debug(TAG, "intent == null");
            finish();
            return;
        }

        // A missing extra reads as false, so the activity closes without showing anything.
        boolean isOpen = intent.getBooleanExtra("isOpen", false);
        if (!isOpen) {
            MvLog.debug(TAG, "!isOpen");
            finish();
            return;
        }

        setContentView(R.layout.transit);
        dealDeclare();
    }

    private void dealDeclare() {
        SettingDeclareUtil.dealDeclareDialog(this, new SettingDeclareUtil.CallBack() {
            @Override
            public void ok() {
                MvLog.debug(TAG, "dealDeclare ok");
                boolean isPermissionAllGranted = checkPermissionAllGranted(PERMISSIONS_STORAGES);
                if (isPermissionAllGranted) {
                    jumpToVoiceControl("normal");
                    finish();
                } else {
                    // The activity stays open until the permission result arrives.
                    requestPermissions(PERMISSIONS_STORAGES, REQUEST_CODE);
                }
            }

            @Override
            public void cancel() {
                MvLog.debug(TAG, "dealDeclare cancel");
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // An empty result array, as delivered when the request is interrupted, counts as not
            // granted.
            boolean write = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    write = false;
                    break;
                }
            }
            if (write) {
                Log.i(TAG, "onRequestPermissionsResult all Granted");
                jumpToVoiceControl("normal");
                finish();
            } else {
                showPermissionFailureDialog();
            }
        }
    }

    private void showPermissionFailureDialog() {
        MvLog.debug(TAG, "showPermissionFailureDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder
            .setMessage(getString(com.hihonor.visibleoperate.R.string.error_permissions))
            .setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
                return true;
            })
            .setPositiveButton(getString(com.hihonor.visibleoperate.R.string.allow_permissions), (dialog, which) -> {
                startAppDetailsSetting();
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            });
        // Skips the dialog if the activity is already closing, since showing it then could fail.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    private void jumpToVoiceControl(String from) {
        // 启动前台服务
        VisibleOperateForegroundService.startVisibleOperate(this);
    }

    /**
     * Stops at the first permission not yet granted; an empty array counts as all granted.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            int checkPermission = checkSelfPermission(permission);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 跳转到应用详情页之系统
    private void startAppDetailsSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets the system Settings package with a package URI, so the details page opens
            // for this app.
            intent.setPackage("com.android.settings");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "startAppDetailsSetting error", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy");
        // Runs on every exit path, including cancel and denial, so the tile always gets a chance
        // to refresh.
        updateTileState();
    }

    private void updateTileState() {
        Context applicationContext = IAssistantConfig.getInstance().getAppContext();
        MvLog.debug(TAG, "updateTileState");
        // Asks the system to bind the quick settings tile service named here so it can update its
        // shown state.
        TileService.requestListeningState(applicationContext,
            new ComponentName(applicationContext.getPackageName(),
                "com.hihonor.magicvoice.visibleoperate.service.VisibleOperateQuickService"));
    }
}
