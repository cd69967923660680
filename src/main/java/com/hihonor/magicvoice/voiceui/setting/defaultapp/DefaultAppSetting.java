/*
 * Hosts DefaultAppSettingFragment in a container layout, once the checks in doNextAfterCreate
 * pass. It can also request a phone-call permission on demand. Every permission result is
 * forwarded to a registered PermissionResultListener, so the registered code can react to the
 * grant.
 */
package com.hihonor.magicvoice.voiceui.setting.defaultapp;

import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.setting.call.PermissionResultListener;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 默认导航应用设置页面
 */
public class DefaultAppSetting extends VoiceSettingBaseActivity {
    private static final String TAG = "DefaultAppSetting";
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Set through setPermissionResultListener. While it is null, results stop after the super
     * call.
     */
    private PermissionResultListener mPermissionResultListener;
    private DefaultAppSettingFragment defaultAppCenter;

    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        mPermissionResultListener = permissionResultListener;
    }

    /**
     * 请求接听电话权限
     */
    public void requestAnswerCallPermission() {
        String[] v10Permission = {"android.permission.ANSWER_PHONE_CALLS"};
        String[] v9AndBelowPermission = {"android.permission.CALL_PHONE"};
        // When PhoneUtil.isEmuiQ() is true the answer-calls permission is requested, otherwise the
        // call-phone permission. Both use request code 1.
        String[] permission = PhoneUtil.isEmuiQ() ? v10Permission : v9AndBelowPermission;
        requestPermissions(permission, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getTitleId() {
        return R.string.default_navigation_app;
    }

    @Override
    public void doNextAfterCreate() {
        // The checks run in order: the exit-app check, then privacy, then permissions. The first
        // two finish the activity, while a failed permission check just returns with no layout
        // set.
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            finish();
            return;
        }
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            MvLog.debug(TAG, "[onCreate]  isPassPrivacyAndPermissions == false，finish");
            finish();
            return;
        }
        if (!ZiriUtil.checkPermissions(this, TAG, false, 0)) {
            return;
        }

        // The layout is set before initView because the fragment goes into voice_call_control_fl,
        // which this layout contains.
        setContentView(R.layout.activity_voice_call_control_settings);
        initView();
        HnBlurBasePattern pattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, pattern, null);
    }

    private void initView() {
        // The fragment is created once and then reused, so a repeated call puts the same instance
        // back into the container.
        if (defaultAppCenter == null) {
            defaultAppCenter = new DefaultAppSettingFragment();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.voice_call_control_fl, defaultAppCenter)
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded for every request code, not only PERMISSION_REQUEST_CODE.
        if (null != mPermissionResultListener) {
            mPermissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
