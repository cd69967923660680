/*
 * Settings activity that hosts VaVoiceCallControlSettingsFragment. It creates its content only
 * after the HiCar exit check, the privacy check and the permission check all pass. It also issues
 * the answer-call permission request and forwards the result to one registered
 * PermissionResultListener.
 */
package com.hihonor.magicvoice.voiceui.setting.call;

import android.Manifest;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 来电控制设置页面
 *
 */
public class VaVoiceCallControlSettings extends VoiceSettingBaseActivity {
    private static final String TAG = "VAVoiceCallControlSettings";

    /**
     * Request code passed to requestPermissions; it is not checked again when the result is
     * forwarded.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private VaVoiceCallControlSettingsFragment callControlSettingsFragment;

    /**
     * Holds only one listener, and each call to the setter replaces the previous one.
     */
    private PermissionResultListener mPermissionResultListener;


    /**
     * 设置权限回调
     *
     * @param permissionResultListener 权限结果监听
     */
    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        mPermissionResultListener = permissionResultListener;
    }

    /**
     * 请求接电话权限
     */
    public void requestAnswerCallPermission() {
        // Requests ANSWER_PHONE_CALLS on EMUI Q and CALL_PHONE otherwise, matching the permission
        // that the fragment checks in its result.
        String[] permissions = { Manifest.permission.ANSWER_PHONE_CALLS };

        if (!PhoneUtil.isEmuiQ()) {
            permissions = new String[] { Manifest.permission.CALL_PHONE };
        }

        this.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void doNextAfterCreate() {
        // 判断汽车互联是否处于退出中，如果是，则不需要继续走oncreate逻辑
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            finish();
            return;
        }
        // Unlike the HiCar and privacy checks, a failed permission check returns without calling
        // finish, so the activity stays open with no content view set.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            MvLog.debug(TAG, "[onCreate]  isPassPrivacyAndPermissions == false，finish");
            finish();
            return;
        }
        // 检查所需的权限
        if (!ZiriUtil.checkPermissions(this, TAG, false, 0)) {
            return;
        }
        setContentView(R.layout.activity_voice_call_control_settings);
        initView();
    }

    private void initView() {
        // Reuses any existing fragment instance; replace then swaps out whatever fragment is
        // already in the container.
        if (callControlSettingsFragment == null) {
            callControlSettingsFragment = new VaVoiceCallControlSettingsFragment();
        }
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.voice_call_control_fl, callControlSettingsFragment)
            .commit();
        HnBlurBasePattern blurBasePattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, blurBasePattern, null);
    }

    @Override
    protected void onResume() {
        MvLog.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getTitleId() {
        return R.string.voice_call_control_settings_title;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded whatever its request code; if no listener is set,
        // the result is dropped.
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
