/*
 * Builds a settings screen of voice call switches from an XML preference resource. It hides the
 * items the device does not support and keeps each visible item in step with values in the shared
 * app storage. Creation looks up the preferences and attaches listeners, and onResume reads stored
 * state back into the switches and summaries each time the screen returns. Toggling a switch goes
 * through onPreferenceChange, which stores and reports the new value. Tapping the broadcast item
 * opens a single-choice dialog whose pending choice is held in mIncomingBroadcastTypeIndex until
 * the confirm button stores it.
 */
package com.hihonor.magicvoice.voiceui.setting.call;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceTelephoneManager;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.voicetone.DialogDismissCallback;
import com.hihonor.magicvoice.voiceui.setting.voicetone.SpeakerChooseDialogAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Serves as the change listener for the switches and the click listener for the broadcast item. It
 * also acts as the DialogDismissCallback handed to the dialog adapter.
 */
public class VaVoiceCallControlSettingsFragment extends VaVoiceCallBaseFragment
        implements DialogDismissCallback, Preference.OnPreferenceClickListener {
    private static final String VOICE_CONTROL_SETTING = "voice_call_control_settings";

    /**
     * These keys are used both to look up preferences and to dispatch events in onPreferenceChange
     * and onPreferenceClick, so each must match a key in the XML resource.
     */
    private static final String PHONE_CALL = "phone_call";

    private static final String INCOMING_CALL_CONTROL = "voice_control_setting_incomingcall_control";

    private static final String SMART_DIAL_CALL_SWITCH = "smart_dial_call_switch_key";

    private static final String INCOMING_CALL_BROADCAST = "voice_control_setting_voice_broadcast";

    private static final String TAG = "VAVoiceCallControlSettingsFragment";

    /**
     * Each preference field stays null when the XML has no preference of the expected type under
     * its key, and onDestroy sets it to null again.
     */
    private BaseSwitchPreference smartPreference = null;

    private BaseSwitchPreference incomingCallControlSwitchPre = null;

    private BasePreference incomingCallBroadcastSwitchPre = null;

    /**
     * Kept so that a tap while the dialog is already showing does not open a second one.
     */
    private AlertDialog mIncomingCallBroadcastTypeSelectDialog;

    /**
     * Holds the pending choice of the open dialog, which is not yet stored. It is seeded from
     * storage when the dialog opens, changed by onSelectItem and written only on confirm.
     */
    private int mIncomingBroadcastTypeIndex;

    private BaseSwitchPreference mMakePhoneCallPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        // The resource must be inflated first, because initPreference searches the inflated
        // hierarchy.
        addPreferencesFromResource(R.xml.va_voicecallcontrol_settings);
        initPreference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MvLog.debug(TAG, "onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        MvLog.debug(TAG, "onCreateView");
        // Does nothing when the superclass produced no view.
        if (rootView == null) {
            return;
        }
        rootView.setVerticalScrollBarEnabled(false);
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
    }

    @Override
    public void onResume() {
        MvLog.debug(TAG, "onResume");
        // Reads state again on every resume, so values changed while the screen was hidden are
        // shown. The refreshes run before super.onResume.
        refreshIncomingCallControlSetting();
        refreshIncomingCallBroadcastSetting();
        refreshSmartCallState();
        super.onResume();
    }

    /**
     * Keeps each preference only if it has the expected type. Unlike the other items, the
     * phone-call switch also gets its summary, its stored state and its listener here.
     */
    private void findPreference() {
        Preference preference = this.findPreference(INCOMING_CALL_CONTROL);
        if (preference instanceof BaseSwitchPreference) {
            incomingCallControlSwitchPre = (BaseSwitchPreference) preference;
        }
        preference = this.findPreference(PHONE_CALL);
        if (preference instanceof BaseSwitchPreference) {
            mMakePhoneCallPref = (BaseSwitchPreference) preference;
            mMakePhoneCallPref.setSummary(R.string.phone_call_summary);
            // The stored flag reads as true when no value has been saved.
            boolean need = PlatformAppMgr.Storage.APP_SHARE.getBoolean("makin_phone_calls", true);
            mMakePhoneCallPref.setChecked(need);
            mMakePhoneCallPref.setOnPreferenceChangeListener(this);
        }
        preference = this.findPreference(SMART_DIAL_CALL_SWITCH);
        if (preference instanceof BaseSwitchPreference) {
            smartPreference = (BaseSwitchPreference) preference;
        }

        preference = this.findPreference(INCOMING_CALL_BROADCAST);
        if (preference instanceof BasePreference) {
            incomingCallBroadcastSwitchPre = (BasePreference) preference;
        }
    }

    /**
     * Each of the three items is either given its listener and marked present, or hidden,
     * depending on device support. The three flags then choose the card backgrounds.
     */
    private void initPreference() {
        findPreference();
        boolean isIncomingCallControlPresent = false;
        boolean isIncomingCallBroadcastPresent = false;
        boolean isSmartCallPresent = false;
        // Incoming call control needs a device that is not in Wi-Fi-only mode and that supports
        // the feature.
        if (!PhoneUtil.isWifiOnlyMode() && PhoneUtil.isSupportIncomingCallControl()) {
            isIncomingCallControlPresent = true;
            incomingCallControlSwitchPre.setOnPreferenceChangeListener(this);
        } else {
            removeUnsupportPreference(incomingCallControlSwitchPre);
        }
        // The smart dial switch depends only on SIM card support.
        if (VoiceTelephoneManager.isSupportSimCard()) {
            isSmartCallPresent = true;
            if (smartPreference != null) {
                smartPreference.setOnPreferenceChangeListener(this);
            }
            refreshSmartCallState();
        } else {
            removeUnsupportPreference(smartPreference);
        }
        // The broadcast item depends only on the device not being in Wi-Fi-only mode.
        if (!PhoneUtil.isWifiOnlyMode()) {
            isIncomingCallBroadcastPresent = true;
            if (incomingCallBroadcastSwitchPre != null) {
                incomingCallBroadcastSwitchPre.setOnPreferenceClickListener(this);
            }
            refreshIncomingCallBroadcastSetting();
        } else {
            removeUnsupportPreference(incomingCallBroadcastSwitchPre);
        }
        setPreferenceBackground(isIncomingCallControlPresent, isSmartCallPresent, isIncomingCallBroadcastPresent);
    }

    /**
     * Picks a card shape from which of the three items are present. For example, control and smart
     * present with broadcast absent gives the smart switch the bottom shape, and broadcast alone
     * gets the single shape. Combinations not listed, such as all three present, keep the
     * backgrounds from the XML. Nothing changes when the smart switch was not found, even in cases
     * that would style another item.
     */
    private void setPreferenceBackground(boolean isIncomingCallControlPresent,
                                         boolean isSmartCallPresent, boolean isIncomingCallBroadcastPresent) {
        if (smartPreference == null) {
            return;
        }
        if (isIncomingCallControlPresent && isSmartCallPresent && !isIncomingCallBroadcastPresent) {
            smartPreference.setCardBackground(R.drawable.card_layout_bottom_background);
        } else if (!isIncomingCallControlPresent && isSmartCallPresent && isIncomingCallBroadcastPresent) {
            smartPreference.setCardBackground(R.drawable.card_layout_top_background);
        } else if (isIncomingCallControlPresent && !isSmartCallPresent && !isIncomingCallBroadcastPresent) {
            incomingCallControlSwitchPre.setCardBackground(R.drawable.card_layout_single_background);
        } else if (!isIncomingCallControlPresent && isSmartCallPresent && !isIncomingCallBroadcastPresent) {
            smartPreference.setCardBackground(R.drawable.card_layout_single_background);
        } else if (!isIncomingCallControlPresent && !isSmartCallPresent && isIncomingCallBroadcastPresent) {
            incomingCallBroadcastSwitchPre.setCardBackground(R.drawable.card_layout_single_background);
        }
    }

    /**
     * Hides the item rather than removing it, so the preference and its field stay usable by later
     * refresh calls.
     */
    private void removeUnsupportPreference(Preference preference) {
        preference.setVisible(false);
    }

    /**
     * Takes the checked state from getIncomingCallControlState and builds the summary tips for the
     * current activity.
     */
    private void refreshIncomingCallControlSetting() {
        boolean isChecked = getIncomingCallControlState();
        incomingCallControlSwitchPre.setChecked(isChecked);
        String tips = VaUtils.getIncommingCallControlTips(this.activity);
        incomingCallControlSwitchPre.setSummary(tips);
    }

    private void refreshSmartCallState() {
        // The state is read from IaUtils on each call and applied only if the switch was found.
        boolean isSmartCallEnable = IaUtils.getSmartCallState();
        MvLog.debug(TAG, "refreshSmartCallState:" + isSmartCallEnable);
        if (smartPreference != null) {
            smartPreference.setChecked(isSmartCallEnable);
        }
    }

    @Override
    protected void refreshIncomingCallBroadcastSetting() {
        String type = this.getIncomingCallBroadcastState();
        MvLog.debug(TAG, "refreshIncomingCallBroadcastSetting:" + type);
        if (incomingCallBroadcastSwitchPre != null) {
            incomingCallBroadcastSwitchPre.setSummary(type);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!(newValue instanceof Boolean) || preference == null) {
            return false;
        }
        MvLog.debug(TAG, "onPreferenceChange value = " + newValue + " key = " + preference.getKey());
        String key = preference.getKey();
        boolean isStateChanged = (boolean) newValue;
        if (INCOMING_CALL_CONTROL.equals(key)) {
            // The result of the prompt and permission flow decides whether the toggle is accepted.
            return isCallControlSwitchChanged(isStateChanged);
        } else if (SMART_DIAL_CALL_SWITCH.equals(key)) {
            setSmartCallState(isStateChanged);
            return true;
        } else if (PHONE_CALL.equals(key)) {
            if (isStateChanged) {
                OtherOperationReport.reportSettingsItems("3", "4", "2");
            } else {
                OtherOperationReport.reportSettingsItems("3", "4", "1");
            }
            PlatformAppMgr.Storage.APP_SHARE.set("makin_phone_calls", isStateChanged);
            return true;
        } else {
            // An unknown key falls through to false, so the change is refused.
            MvLog.debug(TAG, "not the correct preferenceKey , so nothing to do");
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (INCOMING_CALL_BROADCAST.equals(preference.getKey())
                && ZiriUtil.isPassPrivacyAndPermissions(requireActivity(), 10010, null)) {
            showIncomingCallBroadcastTypeDialog(requireActivity());
            return true;
        }
        return false;
    }

    // 语音接听主开关
    private boolean isCallControlSwitchChanged(boolean isChecked) {
        if (isChecked) {
            // 用户打开语音接听
            return userOpenCallControlSwitchStateChange();
        } else { // 用户关闭语音接听
            // Off is stored as integer 0 under the same key that the on path sets to 1.
            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 0);
            if (incomingCallControlSwitchPre != null) {
                incomingCallControlSwitchPre.setChecked(false);
            }
            OtherOperationReport.reportSettingsItems("3", "5", "1");
            return true;
        }
    }

    // 用户打开语音接听
    private boolean userOpenCallControlSwitchStateChange() {
        // When the no-more-prompt state is set, the switch is stored as 1 and checked whether or
        // not permissions are held, after requesting them if they are missing, and true is
        // returned. Otherwise nothing is stored, and false keeps the switch off while the prompt
        // dialog or the permission request is shown.
        if (isUserClickCallControlNoMorePromptState()) {
            // 校验权限
            if (checkAnswerCallPermissions()) {
                // 开启语音接听&设置开关勾选状态
                PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
                if (incomingCallControlSwitchPre != null) {
                    incomingCallControlSwitchPre.setChecked(true);
                }
            } else {
                requestAnswerCallPermission();
                // 开启语音接听&设置开关勾选状态
                PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
                if (incomingCallControlSwitchPre != null) {
                    incomingCallControlSwitchPre.setChecked(true);
                }
            }
            OtherOperationReport.reportSettingsItems("3", "5", "2");
            return true;
        } else {
            if (checkAnswerCallPermissions()) {
                showNoMoreDialog();
            } else {
                // 权限未开启，申请权限
                requestAnswerCallPermission();
            }
        }
        return false;
    }

    /**
     * Stores the index and shows its label. Without privacy agreement the first label is shown,
     * although the chosen index is still stored. Index 0 reports 1 in the last field and any other
     * index reports 2. With agreement, the index must lie within the string array.
     */
    private void setIncomingCallBroadcast(int index) {
        String[] allType = getResources().getStringArray(R.array.incoming_call_broadcast_types);
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_broadcast_index", index);
        if (incomingCallBroadcastSwitchPre != null) {
            if (!PrivacyUtil.hasPrivacyAgreed()) {
                incomingCallBroadcastSwitchPre.setSummary(allType[0]);
            } else {
                incomingCallBroadcastSwitchPre.setSummary(allType[index]);
            }
        }
        if (index == 0) {
            OtherOperationReport.reportSettingsItems("3", "6", "1");
        } else {
            OtherOperationReport.reportSettingsItems("3", "6", "2");
        }
    }

    private void showIncomingCallBroadcastTypeDialog(Context context) {
        // Returns early while the dialog is showing, so repeated taps do not stack dialogs.
        if (mIncomingCallBroadcastTypeSelectDialog != null && mIncomingCallBroadcastTypeSelectDialog.isShowing()) {
            return;
        }

        // 获取选择列表
        String[] allType = context.getResources().getStringArray(R.array.incoming_call_broadcast_types);
        List<String> data = Arrays.stream(allType).collect(Collectors.toList());
        // The stored index defaults to 0 when nothing has been saved.
        int selectedIndex = PlatformAppMgr.Storage.APP_SHARE.getInt("incoming_call_voice_broadcast_index", 0);
        mIncomingBroadcastTypeIndex = selectedIndex;
        SpeakerChooseDialogAdapter adapter = new SpeakerChooseDialogAdapter(mActivity, data, this, selectedIndex);
        // Only the confirm button stores a value. Dismissing through a row tap, the cancel button
        // or cancellation leaves storage unchanged.
        mIncomingCallBroadcastTypeSelectDialog = new AlertDialog.Builder(context, 33951760)
                .setTitle(mActivity.getString(R.string.incoming_call_broadcast_title))
                .setSingleChoiceItems(adapter, selectedIndex, (dialog, which) ->
                        dialog.dismiss())
                .setPositiveButton(R.string.notice_dialog_confirm, (dialog, which) ->
                        onIncomingBroadcastTypeSelected())
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .setOnCancelListener(DialogInterface::dismiss)
                .create();
        mIncomingCallBroadcastTypeSelectDialog.show();
    }

    @Override
    public void onSelectItem(int index) {
        MvLog.info(TAG, "onSelectItem index:" + index);
        mIncomingBroadcastTypeIndex = index;
    }

    private void onIncomingBroadcastTypeSelected() {
        // Stores the pending index before dismissing. The null check covers a dialog that was
        // never created.
        setIncomingCallBroadcast(mIncomingBroadcastTypeIndex);
        if (mIncomingCallBroadcastTypeSelectDialog != null) {
            mIncomingCallBroadcastTypeSelectDialog.dismiss();
        }
    }

    /**
     * Stores the switch as the string "1" or "0" under "smart_call_switch", unlike the integer
     * used for incoming call control. For example, enabling it reports codes 3, 8, 2 and stores
     * "1".
     */
    private void setSmartCallState(boolean stateChanged) {
        int smartSwitchValue = 0;
        if (stateChanged) {
            smartSwitchValue = 1;
            OtherOperationReport.reportSettingsItems("3", "8", "2");
        } else {
            OtherOperationReport.reportSettingsItems("3", "8", "1");
        }
        if (smartPreference != null) {
            smartPreference.setChecked(stateChanged);
        }
        PlatformAppMgr.Storage.APP_SHARE.set("smart_call_switch", String.valueOf(smartSwitchValue));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed so the preferences no longer call into this fragment, and the
        // fields are cleared. Refresh methods that check for null then skip these items.
        if (incomingCallControlSwitchPre != null) {
            incomingCallControlSwitchPre.setOnPreferenceChangeListener(null);
            incomingCallControlSwitchPre = null;
        }
        if (incomingCallBroadcastSwitchPre != null) {
            incomingCallBroadcastSwitchPre.setOnPreferenceClickListener(null);
            incomingCallBroadcastSwitchPre = null;
        }
        if (smartPreference != null) {
            smartPreference.setOnPreferenceChangeListener(null);
            smartPreference = null;
        }
    }

    @Override
    protected void incomingCallOpen() {
        if (!PrivacyUtil.hasPrivacyAgreed()) {
            // 未同意，开关由开到关
            incomingCallControlSwitchPre.setChecked(false);
        } else {
            PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
            incomingCallControlSwitchPre.setChecked(true);
            OtherOperationReport.reportSettingsItems("3", "5", "2");
        }
    }
}
