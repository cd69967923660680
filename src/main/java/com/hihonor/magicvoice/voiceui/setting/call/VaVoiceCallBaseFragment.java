/*
 * Holds the shared settings-screen logic for voice control of incoming calls. It reads the control
 * switch, the broadcast type index and the "no more prompt" flag from APP_SHARE storage, and it
 * runs the answer-call permission flow. requestAnswerCallPermission asks the hosting
 * VaVoiceCallControlSettings to request the permission and registers this fragment as its
 * listener. The result comes back through onPermissionResult, which either calls the subclass's
 * incomingCallOpen, shows an explanation dialog with a "no more" checkbox, or shows a dialog that
 * leads to the system app settings. Content changes are routed through a main-looper handler to
 * refreshIncomingCallBroadcastSetting, and any dialog still showing is dismissed in onDestroy.
 */
package com.hihonor.magicvoice.voiceui.setting.call;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.preference.Preference;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.PopUpWindowReportUtil;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;

/**
 * 来电控制公共逻辑
 *
 */
public abstract class VaVoiceCallBaseFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceChangeListener, PermissionResultListener {
    private static final String TAG = "VaVoiceCallBaseFragment";

    /**
     * Message code that the handler maps to refreshIncomingCallBroadcastSetting; no other code is
     * handled.
     */
    private static final int HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST = 1;

    /**
     * Host activity captured in onCreate and null before it; the permission checks and the dialogs
     * rely on it being a VaVoiceCallControlSettings.
     */
    protected Activity activity;

    /**
     * Kept so that onDestroy can dismiss the dialog if it is still showing.
     */
    protected AlertDialog noMoreDialog = null;

    protected AlertDialog anserCallPermissionDialog = null;

    /**
     * Created with a null handler, so onChange runs on whatever thread delivers it; the refresh is
     * moved to the main thread through the handler.
     */
    protected VoiceAnnouncementsObserver contentObserver = new VoiceAnnouncementsObserver();

    protected boolean isRegister = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * 获得来电控制的状态
     *
     * @return 来电控制的状态: true:开启 false:关闭
     */
    protected boolean getIncomingCallControlState() {
        // Stored value 1 means on; a missing value reads as 0, which means off.
        int incomingCallControlStatus = PlatformAppMgr.Storage.APP_SHARE.getInt(
            "incoming_call_voice_control_switch", 0);

        MvLog.debug(TAG, "refreshIncomingCallControlSetting, getIncomingCallControlState, switch=" + incomingCallControlStatus);

        // Without the permission the stored switch is forced to 0 and saved, so it cannot read as
        // on. For example, stored 1 with permission denied writes 0 and returns false.
        if (checkAnswerCallPermissions() == false) {
            MvLog.debug(TAG, "refreshIncomingCallControlSetting, checkAnswerCallPermissions not");

            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 0);
            incomingCallControlStatus = 0;
        }
        return incomingCallControlStatus == 1;
    }

    /**
     * 获得来电播报的状态
     *
     * @return 来电播报类型数组中当前索引对应的值
     */
    protected String getIncomingCallBroadcastState() {
        // The stored index, default 0, is used directly on the string array, so it must lie within
        // the array's bounds or the lookup throws.
        int defaultIndex = PlatformAppMgr.Storage.APP_SHARE.getInt(
            "incoming_call_voice_broadcast_index", 0);

        return getResources().getStringArray(R.array.incoming_call_broadcast_types)[defaultIndex];
    }

    /**
     * 获取来电控制说明弹窗是否不再提示
     *
     * @return 不再提示的状态: true:不再提示 false:提示
     */
    protected boolean isUserClickCallControlNoMorePromptState() {
        // The flag is read as a string, and only "1" means the user ticked "no more prompt".
        String callControlPopUpStatus = PlatformAppMgr.Storage.APP_SHARE.getString(
            "incoming_call_voice_control_switch_tips");

        // A missing or empty flag is seeded with 0, so later reads find a value and this call
        // returns false.
        if (TextUtils.isEmpty(callControlPopUpStatus)) {
            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch_tips", 0);
            callControlPopUpStatus = String.valueOf(0);
        }
        return String.valueOf(1).equals(callControlPopUpStatus);
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        MvLog.info(TAG, "onPermissionsResultcounts :" + permissions.length + ", " + grantResults.length);
        // Chooses the same permission that VaVoiceCallControlSettings.requestAnswerCallPermission
        // requests: ANSWER_PHONE_CALLS on EMUI Q, otherwise CALL_PHONE.
        String permissionName = Manifest.permission.CALL_PHONE;

        if (!PhoneUtil.isEmuiQ()) {
            permissionName = Manifest.permission.CALL_PHONE;
        }
        else {
            permissionName = Manifest.permission.ANSWER_PHONE_CALLS;
        }

        // Only the first entry is checked, and empty result arrays skip all handling. A denial on
        // which shouldShowRequestPermissionRationale returns false means the system will not ask
        // again, so the user is sent to the settings dialog instead.
        if (grantResults.length >= 1 && permissionName.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 判断权限点击状态是否 显示不再提示弹框
                if (isUserClickCallControlNoMorePromptState()) {
                    incomingCallOpen();
                }
                else {
                    // When the permission is granted but "no more prompt" was not chosen, the
                    // feature is not opened yet; it opens only if the user presses the dialog's
                    // positive button.
                    showNoMoreDialog();
                }
            }
            else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                // 显示前往设置授权的引导弹框
                showAnswerCallPermissionDialog();
            }
        }
    }

    private void showAnswerCallPermissionDialog() {
        PopUpWindowReportUtil.reportPopUpWindowExposureEvent("6", "1");
        MvLog.debug(TAG, "showAnswerCallPermissionDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.permission_about_answer_call_title);
        builder.setMessage(R.string.permission_about_answer_call_tips);
        builder.setPositiveButton(R.string.permission_about_answer_call_configure, (dialog, which) -> {
            try {
                // Opens this app's details page in the system settings package; if no such
                // activity exists, the error is logged and the dialog is still dismissed.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", IAssistantConfig.getInstance().getAppContext().getPackageName(), null);
                intent.setData(uri);
                intent.setPackage("com.android.settings");
                startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                MvLog.error(TAG, "showAnswerCallPermissionDialog activity not found");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        anserCallPermissionDialog = builder.create();
        // Outside touches do not cancel the dialog, so the user must pick one of the two buttons.
        anserCallPermissionDialog.setCanceledOnTouchOutside(false);
        anserCallPermissionDialog.show();
    }

    protected abstract void incomingCallOpen();

    protected void showNoMoreDialog() {
        MvLog.debug(TAG, "showNoMoreDialog");
        PopUpWindowReportUtil.reportPopUpWindowExposureEvent("7", "1");
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(IAssistantConfig.getInstance().getAppContext()
            .getString(R.string.voice_control_swicth_incoming_outgoing_call_title));
        builder.setMessage(IAssistantConfig.getInstance().getAppContext()
            .getString(R.string.voice_control_swicth_incoming_outgoing_call_tips_new));
        // Attaches the checkbox layout as the dialog's custom view; this must happen before
        // create() so the view is included.
        initDialog(builder);
        // The positive button opens the feature and reports click type "22"; cancel reports "23".
        builder.setPositiveButton(R.string.voice_control_swicth_incoming_call_open, (dialog, which) -> {
            incomingCallOpen();
            dismissAndReport(dialog, "22");
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dismissAndReport(dialog, "23");
        });

        noMoreDialog = builder.create();
        noMoreDialog.setCanceledOnTouchOutside(false);
        noMoreDialog.show();
    }

    /**
     * With an empty type the dialog is only dismissed and no click event is reported.
     */
    private void dismissAndReport(DialogInterface dialog, String type) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (TextUtils.isEmpty(type) == false) {
            PopUpWindowReportUtil.reportPopUpWindowClickEvent(type, "1", "1");
        }
    }

    private void initDialog(AlertDialog.Builder builder) {
        LayoutInflater inflater = getLayoutInflater();
        View popDialog = inflater.inflate(R.layout.vc_incoming_call_nomore, null);
        // Only a LinearLayout root is used; any other root leaves the dialog without the checkbox.
        if (popDialog instanceof LinearLayout) {
            LinearLayout contentView = (LinearLayout) popDialog;
            builder.setView(contentView);
            CheckBox noMoreCheckBox = contentView.findViewById(R.id.nomore);
            noMoreCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }
                    // The checkbox state is tracked through the view's selected flag and toggled
                    // on each click. An unselected box becomes selected and stores 1, so later
                    // grants call incomingCallOpen directly without showing the dialog.
                    boolean isSelected = view.isSelected();
                    view.setSelected(!isSelected);
                    // 不再提示点击事件
                    if (isSelected) {
                        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch_tips", 0);
                        PopUpWindowReportUtil.reportPopUpWindowClickEvent("26", "2", "1");
                    }
                    else {
                        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch_tips", 1);
                        PopUpWindowReportUtil.reportPopUpWindowClickEvent("26", "1", "1");
                    }
                }
            });
        }
    }

    /**
     * 检查接电话权限
     *
     * @return true if have answer call permission
     */
    protected boolean checkAnswerCallPermissions() {
        MvLog.info(TAG, "checkAnswerCallPermissions");
        // Before EMUI Q no check is made and the permission counts as held.
        if (!PhoneUtil.isEmuiQ()) {
            return true;
        }
        else {
            boolean answerCallPermissioned = isAnswerCallPermissioned();
            MvLog.info(TAG, "isAnswerCallPermissioned =" + answerCallPermissioned);
            return answerCallPermissioned;
        }
    }

    /**
     * 请求Answer PhoneCalls 权限
     *
     */
    protected void requestAnswerCallPermission() {
        // With a null activity nothing is requested and no result callback will arrive.
        if (activity != null) {
            if (activity instanceof VaVoiceCallControlSettings) {
                ((VaVoiceCallControlSettings) activity).requestAnswerCallPermission();
                ((VaVoiceCallControlSettings) activity).setPermissionResultListener(this);
                PopUpWindowReportUtil.reportPopUpWindowExposureEvent("6", "1");
            }
            else {
                MvLog.warn(TAG, "activity is error type");
            }
        }
    }

    /**
     * 检查接电话权限
     *
     * @return true 有权限 false 无权限
     */
    protected boolean isAnswerCallPermissioned() {
        if (activity == null) {
            MvLog.debug(TAG, "mActivity is null");
            return false;
        }
        // Uses the same per-version permission choice as onPermissionResult.
        String permissionName = Manifest.permission.CALL_PHONE;

        if (!PhoneUtil.isEmuiQ()) {
            MvLog.debug(TAG, "mActivity is isEmuiQ");
            permissionName = Manifest.permission.CALL_PHONE;
        }
        else {
            permissionName = Manifest.permission.ANSWER_PHONE_CALLS;
        }

        // Any other host type is reported as not granted.
        if (activity instanceof VaVoiceCallControlSettings) {
            MvLog.debug(TAG, "mActivity is VaVoiceCallControlSettings");
            if (((VaVoiceCallControlSettings) activity).checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
                MvLog.debug(TAG, "mActivity is checkSelfPermission PERMISSION_GRANTED");
                return true;
            }
        }
        else {
            MvLog.warn(TAG, "isAnswerCallPermissioned activity is error type");
        }
        return false;
    }

    /**
     * Bound to the main looper so the subclass refresh runs on the UI thread whichever thread the
     * observer was called on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MvLog.debug(TAG, "handleMessage" + msg.what);
            switch (msg.what) {
            case HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST:
                refreshIncomingCallBroadcastSetting();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the preference change unless a subclass overrides this method.
        return false;
    }

    /**
     * A non-static inner class, so it can reach the fragment's handler field.
     */
    class VoiceAnnouncementsObserver extends ContentObserver {
        VoiceAnnouncementsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MvLog.debug(TAG, "SettingsValueChangeContentObserver():onChange");
            handler.sendEmptyMessage(HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST);
        }
    }

    /**
     * 刷新来电播报设置
     */
    protected abstract void refreshIncomingCallBroadcastSetting();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed and cleared only if it is showing; a dialog that was already
        // closed keeps its reference.
        if (noMoreDialog != null && noMoreDialog.isShowing()) {
            noMoreDialog.dismiss();
            noMoreDialog = null;
        }
        if (anserCallPermissionDialog != null && anserCallPermissionDialog.isShowing()) {
            anserCallPermissionDialog.dismiss();
            anserCallPermissionDialog = null;
        }
    }
}
