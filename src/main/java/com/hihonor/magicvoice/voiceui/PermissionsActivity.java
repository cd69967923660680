/*
 * Collects runtime permissions named in the launching intent, asks the system for them, and then
 * either carries on to the caller's UI or shows a dialog that leads to the app's settings page.
 * onCreate reads the caller name, start mode and permission list from the intent. It then picks
 * between a system prompt and going straight to the success path. The result callback checks every
 * grant, branches to success or a failure dialog, and then queues a location lookup.
 * permissionDialog is shared by the dialog listeners, the screen-off receiver and onDestroy, and
 * each of them dismisses it.
 */
package com.hihonor.magicvoice.voiceui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.PositionUtil;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.util.InputUtil;

import java.util.ArrayList;

public class PermissionsActivity extends BaseActivity {
    private static final String TAG = "PermissionsActivity";

    /**
     * Passed with the system request and compared in onRequestPermissionsResult; results carrying
     * any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Permission dialog box instance.
     */
    private Dialog permissionDialog = null;

    /**
     * Stays null when the intent lacks the extra or reading it throws, and requestPermissions then
     * goes straight to the success path.
     */
    private ArrayList<String> mPermissionList;

    private String mCallerName = null;

    /**
     * Defaults to 0 when the extra is absent; the value 17 selects a separate success branch in
     * handlePermissionsSuccess.
     */
    private int mStartMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing here skips registerReceiver, so onDestroy's unregister can throw
        // IllegalArgumentException; the catch there absorbs it.
        if (PrivacyUtil.isOnStartupPage(this) || HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            finish();
            return;
        }

        /* 每次启动activity都从intent里取当前权限列表 */
        MvLog.debug(TAG, "onCreate()");
        setContentView(R.layout.permissions);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Only screen-off broadcasts reach mShutdownReceiver; it stays registered until onDestroy.
        registerReceiver(mShutdownReceiver, filter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        if (intent != null) {
            mCallerName = intent.getStringExtra("permission_caller_name");
            mStartMode = intent.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
            // On this exception the list stays null, which requestPermissions handles like an
            // empty request.
            try {
                mPermissionList = intent.getStringArrayListExtra("permission_name");
            } catch (ArrayIndexOutOfBoundsException ex) {
                MvLog.error(TAG, "getStringArrayListExtra ArrayIndexOutOfBoundsException.");
            }
        }
        requestPermissions(mStartMode, mCallerName);
    }

    /**
     * 请求授权
     */
    private void requestPermissions(int startMode, String callerName) {
        MvLog.info(TAG, "PermissionsActivity:requestPermissions");
        // With nothing to ask for, the caller proceeds as if every permission had been granted.
        if (mPermissionList != null && !mPermissionList.isEmpty()) {
            buildPermissionsRequest();
        } else {
            handlePermissionsSuccess(callerName, startMode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MvLog.debug(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvLog.debug(TAG, "onResume()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy: unregistering receivers");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (mShutdownReceiver != null) {
            try {
                unregisterReceiver(mShutdownReceiver);
            } catch (IllegalArgumentException ex) {
                MvLog.warn(TAG, "unregisterReceiver exception");
            }
            // Clearing the field makes the null check above skip any later unregister attempt.
            mShutdownReceiver = null;
        }
    }

    /**
     * 构造申请权限的请求
     */
    private void buildPermissionsRequest() {
        if (mPermissionList == null || mPermissionList.isEmpty()) {
            MvLog.info(TAG, "buildPermissionsRequest mPermissionList is null or empty");
            return;
        }
        // Produces a String array the same size as the list, in list order.
        String[] sPermissions =
                mPermissionList.toArray(mPermissionList.toArray(new String[mPermissionList.size()]));
        MvLog.info(TAG, "requestPermissions count: " + sPermissions.length);
        // The system answers asynchronously through onRequestPermissionsResult with this same
        // request code.
        requestPermissions(sPermissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null) {
            MvLog.warn(TAG, "permissions is null");
            return;
        }
        MvLog.warn(TAG, "onPermissionsResult counts: " + permissions.length + ":" + grantResults.length);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Starts false for an empty grantResults array, so an interrupted request is not treated as granted.
            boolean isAllowed = grantResults.length > 0;
            // For example, grants {GRANTED, DENIED} clear the flag at the second entry and lead to
            // the failure dialog, while {GRANTED, GRANTED} lead to success.
            for (int permissionresult : grantResults) {
                if (permissionresult != PackageManager.PERMISSION_GRANTED) {
                    isAllowed = false;
                    break;
                }
            }
            if (isAllowed) {
                handlePermissionsSuccess(mCallerName, mStartMode);
            } else {
                handlePermissionsFailure();
            }
            // Runs after either branch, so the location fetch is attempted even when a permission
            // was refused.
            getLocationAfterPermission();
        }
    }

    /**
     * 权限申请成功拉取UI
     */
    private void handlePermissionsSuccess(String callerName, int startMode) {
        // Mode 17 ignores the caller name; every branch of this method finishes the activity.
        if (startMode == 17) {
            ModeUtils.startAiCaptionByPrivacy();
            finish();
        } else {
            InputUtil.reInputLastUserContent();
            // 仅传回了正确的callerName时，才处理拉起fs的逻辑
            if ("IassistantFsActivity".equals(callerName)) {
                ModeUtils.startFloatUiByPrivacy(startMode);
                finish();
            } else {
                // 否则不需要拉起fs面板，直接finish即可
                finish();
            }
        }
    }

    /**
     * 权限申请失败对话框
     */
    private void handlePermissionsFailure() {
        // The dialog cannot be cancelled by touch, so back and the positive button are the only
        // ways out.
        permissionDialog = new AlertDialogBuilder(this)
                .setMessage(getResources().getString(R.string.error_permissions))
                .setCancelable(false)
                .setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (permissionDialog != null) {
                            permissionDialog.dismiss();
                        }
                        finish();
                    }
                    // Returning true for every key consumes all key events, not just back.
                    return true;
                })
                .setPositiveButton(getResources().getString(R.string.magicvoice_allow_permissions),
                        (DialogInterface dialog, int which) -> {
                            // Settings is launched before this activity finishes; on a flip main
                            // screen the float window's task is also moved to the back.
                            startAppDetailsSetting();
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            finish();
                            if (FoldScreenManagerFwk.isFlipMain()) {
                                FloatWindowManager.getInstance().moveTaskToBack();
                            }
                        })
                .create();
        // Avoids showing a window for an activity already finishing, for example after the
        // screen-off receiver has closed it.
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * 跳转到设置详情
     */
    private void startAppDetailsSetting() {
        try {
            // Targets the com.android.settings package and uses a package: URI naming this app; if
            // nothing resolves, the error is only logged and the caller still finishes.
            final Intent intent =
                    new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setPackage("com.android.settings");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            MvLog.error(TAG, "ActivityNotFoundException: start setting app details error");
        }
    }

    private void getLocationAfterPermission() {
        MvLog.info(TAG, "getLocationAfterPermission() enter ");
        // The map lookup's result is discarded, and PositionUtil receives the application context
        // from IAssistantConfig rather than this activity.
        PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(() -> {
                    LocationInfoBean mapInfoBean = PlatformAppMgr.State.LOCATION
                            .getLocationAsyncFromMap().orElse(null);
                    MvLog.info(TAG, "getLocationAfterPermission(), locationInfoBeanMap=");
                    PositionUtil positionUtil = PositionUtil.getInstance();
                    positionUtil.getLngAndLatByLocManager(IAssistantConfig.getInstance().getAppContext());
                    MvLog.info(TAG, "getLocationAfterPermission(), locationInfoBeanLocManager=");
                }
                , "Location");
    }

    /**
     * Assigned at construction, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mShutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                MvLog.debug(TAG, "intent is null");
                return;
            }
            MvLog.debug(TAG, "received intent, finishing: " + intent.getAction());
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Finishes only when a failure dialog exists; a screen-off while the system prompt
                // is up leaves the activity open.
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    finish();
                }
            }
        }
    };
}
