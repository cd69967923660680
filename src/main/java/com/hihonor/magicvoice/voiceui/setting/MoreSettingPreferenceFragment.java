/*
 * Preference screen for the extra voice settings: voice call control, continuous dialogue,
 * wire-control wakeup and the user experience plan. The XML is chosen by orientation in
 * onCreatePreferences. On each onResume the screen rebinds every preference, hides voice call
 * control on Wi-Fi-only devices or for non-main users, and refreshes the continuous dialogue
 * summary. Switch toggles go through onPreferenceChange, which always rejects the framework's own
 * change. The inner VoiceSettingMultiClickListener then runs the privacy and permission check, and
 * its process callback either sets the switch and stores the value or reverts it. Click entries
 * open their settings screens only when that check passes.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.phonebase.util.WakeUpUploadUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.base.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.common.util.MultiClickListener;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.call.VaVoiceCallControlSettings;
import com.hihonor.magicvoice.voiceui.setting.continuedialog.ContinueDialogActivity;

public class MoreSettingPreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "MoreSettingPreferenceFragment";

    private static final String VOICE_CALL_MANAGER = "voice_call_manager";
    private static final String VOICE_CONTINUE_DIALOG_SETTING = "continue_dialog_settings";
    private static final String WIRE_CONTROL_WAKEUP_SETTING = "key_wire_control_wakeup";
    private static final String ROOT_GROUP = "preference_group";
    private BasePreference voiceCallManagerPref;
    private BasePreference continuousDialogueSetting;
    private BaseSwitchPreference wireControlWakeup;
    private BaseSwitchPreference userExperienceSwitchPre;
    private PreferenceGroup root;
    /**
     * Holds the listener most recently created or run; it is assigned both where a toggle is
     * handled and inside onPreferenceNoMultiClick.
     */
    private VoiceSettingMultiClickListener voiceSettingMultiClickListener;
    /**
     * Host activity, captured in onCreate and used as the Context for launching settings screens
     * and for the split-mode check.
     */
    private Activity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        activity = getActivity();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The landscape XML pair is used only on non-square screens in landscape that are not in
        // split mode; every other case, including any split mode, loads the portrait pair.
        if (isTabletOrPhoneLandFullScreen()) {
            addPreferencesFromResource(R.xml.voice_assist_setting_more_land);
            addPreferencesFromResource(R.xml.base_tail_assist_land_set);
        } else {
            addPreferencesFromResource(R.xml.voice_assist_setting_more);
            addPreferencesFromResource(R.xml.base_tail_assist_set);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view built by super is discarded. The fragment returns its own
        // fragment_preference_list layout instead, with the scroll bar and focus turned off.
        super.onCreateView(inflater, container, savedInstanceState);
        MvLog.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_preference_list, container, false);
        view.setVerticalScrollBarEnabled(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MvLog.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView == null) {
            MvLog.warn(TAG, "rootView is null");
            return;
        }
        // The inflated layout may not contain a ListView, so the divider and cache color are
        // applied only when one is found.
        ListView listView = rootView.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setDivider(null);
            listView.setCacheColorHint(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MvLog.info(TAG, "onResume");
        // Runs on every resume, not once, so switch states and the continuous dialogue summary are
        // read again after returning from a launched settings screen.
        initView();
    }

    private void initView() {
        // root has to be resolved first because the voice call removal below needs it. Each init
        // call leaves its field unchanged when its key is missing or of another type.
        initRootGroup();
        initVoiceCallControl();
        initContinueDialogSetting();
        initWireControlWakeup();
        initUserExperienceSwitch();
        // 仅非WiFi-only且为主用户时显示语音接电
        if (!PhoneUtil.isWifiOnlyMode() && VaUtils.isMainUser()) {
            MvLog.debug(TAG, "incoming call broadcast is support.");
        } else {
            // Either reference may be null if its key is not in the loaded XML. On a later resume
            // the preference may already have been removed, in which case removePreference returns
            // false and nothing changes.
            if (root != null && voiceCallManagerPref != null) {
                root.removePreference(voiceCallManagerPref);
            }
        }
        if (continuousDialogueSetting != null) {
            continuousDialogueSetting.setSummary(refreshContinueDialogShowState());
        }
    }

    /**
     * 语音接电
     */
    private void initVoiceCallControl() {
        Preference preference = findPreference(VOICE_CALL_MANAGER);
        if (preference instanceof BasePreference) {
            voiceCallManagerPref = (BasePreference) preference;
            // This uses the fragment's inner listener, so the click is checked for privacy and
            // permissions with model 10010 before the call control screen opens.
            voiceCallManagerPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener() {
                @Override
                public void process(boolean isSuccess) {
                    MvLog.debug(TAG,
                            "onPreferenceCallControl : isSuccess " + isSuccess);
                    if (isSuccess) {
                        MvLog.debug(TAG, "start Call Control");
                        Intent intent = new Intent(activity, VaVoiceCallControlSettings.class);
                        intent.setClass(activity, VaVoiceCallControlSettings.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    private void initContinueDialogSetting() {
        Preference preference = findPreference(VOICE_CONTINUE_DIALOG_SETTING);
        if (preference instanceof BasePreference) {
            continuousDialogueSetting = (BasePreference) preference;
            continuousDialogueSetting.setSummary(refreshContinueDialogShowState());

            // Unlike call control, this click goes through
            // VoicePreference.VoiceSettingMultiClickListener built with the activity; only its
            // process(true) opens ContinueDialogActivity.
            continuousDialogueSetting.setOnPreferenceClickListener(
                    new VoicePreference.VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    MvLog.debug(TAG,
                            "onPreferenceClickContinueDialog : isSuccess " + isSuccess);
                    if (isSuccess) {
                        MvLog.debug(TAG, "start continue dialog");
                        Intent intent = new Intent(activity, ContinueDialogActivity.class);
                        intent.setClass(activity, ContinueDialogActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    private boolean isTabletOrPhoneLandFullScreen() {
        return (!IaUtils.isSquareScreen() && IaUtils.isLandscape() && !VaUtils.isSplitMode(activity));
    }

    /**
     * 线控唤醒
     */
    private void initWireControlWakeup() {
        Preference preference = findPreference(WIRE_CONTROL_WAKEUP_SETTING);
        if (preference instanceof BaseSwitchPreference) {
            wireControlWakeup = (BaseSwitchPreference) preference;
            // The switch shows the state stored in PrivacyUtil each time initView runs.
            wireControlWakeup.setChecked(PrivacyUtil.isWireControlWakeupSwitchOn());
            wireControlWakeup.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * 用户体验计划
     */
    private void initUserExperienceSwitch() {
        Preference preference = findPreference("user_experience_plan_switch");
        if (preference instanceof BaseSwitchPreference) {
            userExperienceSwitchPre = (BaseSwitchPreference) preference;
            userExperienceSwitchPre.setChecked(PrivacyUtil.isUserExperienceEnabled());
            userExperienceSwitchPre.setOnPreferenceChangeListener(this);
        }
    }

    private String refreshContinueDialogShowState() {
        // Summary text comes from the continue_dialog_switch flag in APP_SHARE, which reads as off
        // when the key is absent.
        int state = R.string.switch_off_text;
        boolean settingSwitch = PlatformAppMgr.Storage.APP_SHARE.getBoolean(
                "continue_dialog_switch", false);
        if (settingSwitch) {
            state = R.string.switch_on_text;
        }
        return getString(state);
    }

    private void initRootGroup() {
        Preference preference = findPreference(ROOT_GROUP);
        if (preference instanceof PreferenceGroup) {
            root = (PreferenceGroup) preference;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MvLog.info(TAG, "onDestroy");
        removePreferenceChangeListener();
    }

    /**
     * 注销事件
     */
    private void removePreferenceChangeListener() {
        // Each field is null-checked because its key may have been missing from the loaded XML.
        if (voiceCallManagerPref != null) {
            voiceCallManagerPref.setOnPreferenceChangeListener(null);
        }
        if (continuousDialogueSetting != null) {
            continuousDialogueSetting.setOnPreferenceChangeListener(null);
        }
        if (wireControlWakeup != null) {
            wireControlWakeup.setOnPreferenceChangeListener(null);
        }
        if (userExperienceSwitchPre != null) {
            userExperienceSwitchPre.setOnPreferenceChangeListener(null);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String preferenceKey = preference.getKey();
        // Only a Boolean value for one of the two switch keys is handled; anything else is logged
        // as an error.
        if ("user_experience_plan_switch".equals(preferenceKey) && newValue instanceof Boolean) {
            onPreferenceClickUserExperienceSwitch(preference, newValue);
        } else if (TextUtils.equals(WIRE_CONTROL_WAKEUP_SETTING, preferenceKey) && newValue instanceof Boolean) {
            MvLog.info(TAG, "WIRE_CONTROL_WAKEUP_SETTING change");
            onPreferenceClickWireControlWakeupSwitch(newValue);
        } else {
            MvLog.error(TAG, "preferenceKey: " + preferenceKey + ", value: " + newValue);
        }
        // Returning false stops the framework from applying or persisting the new value, so the
        // switch changes only through setChecked in the process callbacks. For example, turning
        // wire-control wakeup on gives newValue true and the switch stays off; process(true) then
        // checks it and stores true, while process(false) sets it to !true, which is off.
        return false;
    }

    /*
     * 线控唤醒开关切换
     */
    private void onPreferenceClickWireControlWakeupSwitch(Object newValue) {
        voiceSettingMultiClickListener = new VoiceSettingMultiClickListener() {
            @Override
            public void process(boolean isSuccess) {
                // newValue is a Boolean, which onPreferenceChange checks before calling this
                // method.
                boolean mSwitchValue = (boolean) newValue;
                MvLog.debug(TAG,
                        "mWireControlWakeup Click-value and isSuccess: " + mSwitchValue + isSuccess);
                if (isSuccess) {
                    if (mSwitchValue) {
                        wireControlWakeup.setChecked(true);
                        PlatformAppMgr.Storage.APP_SHARE.set("wire_control_wakeup_switch", true);
                    } else {
                        wireControlWakeup.setChecked(false);
                        PlatformAppMgr.Storage.APP_SHARE.set("wire_control_wakeup_switch", false);
                    }
                } else {
                    // On failure the switch goes back to its previous state, the opposite of the
                    // requested value.
                    wireControlWakeup.setChecked(!(boolean) newValue);
                }
            }
        };
        // Called directly with a null preference, so the check runs at once rather than on a
        // click; the shown override never reads the preference argument.
        voiceSettingMultiClickListener.onPreferenceNoMultiClick(null);
    }

    private void onPreferenceClickUserExperienceSwitch(Preference preference, Object newValue) {
        voiceSettingMultiClickListener = new VoiceSettingMultiClickListener() {
            @Override
            public void process(boolean isSuccess) {
                boolean mSwitchValue = (boolean) newValue;
                MvLog.debug(TAG,
                        "mUserExperienceSwitchPre Click-value and isSuccess: " + mSwitchValue + isSuccess);
                if (isSuccess) {
                    if (mSwitchValue) {
                        // Turning on saves the setting and checks the switch before reporting and
                        // switching wake-up upload on. Turning off reports first, then saves,
                        // unchecks the switch and switches the upload off.
                        PrivacyUtil.setUserExperienceEnabled(true);
                        userExperienceSwitchPre.setChecked(true);
                        // 上报事件到后台，1：关闭，2：打开
                        OtherOperationReport.reportSettingsItems("3",
                                "3", "2");
                        WakeUpUploadUtil.switchWakeUpUpload(true, preference.getContext());
                    } else {
                        // 上报事件到后台，1：关闭，2：打开
                        OtherOperationReport.reportSettingsItems("3",
                                "3", "1");
                        PrivacyUtil.setUserExperienceEnabled(false);
                        userExperienceSwitchPre.setChecked(false);
                        WakeUpUploadUtil.switchWakeUpUpload(false, preference.getContext());
                    }
                } else {
                    userExperienceSwitchPre.setChecked(!(boolean) newValue);
                }
            }
        };
        voiceSettingMultiClickListener.onPreferenceNoMultiClick(null);
    }

    /**
     * 隐私与权限校验后回调 process
     */
    private abstract class VoiceSettingMultiClickListener extends MultiClickListener {

        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            MvLog.debug(TAG, "onPreferenceNoMultiClick");
            voiceSettingMultiClickListener = this;
            // 10010 is the start model passed to the privacy and permission check for every action
            // on this screen.
            if (ZiriUtil.isPassPrivacyAndPermissions(MoreSettingPreferenceFragment.this.getContext(),
                    10010, null)) {
                process(true);
            } else {
                process(false);
            }
            return true;
        }

        /**
         * A denied permission gives process(false) without checking. A granted one runs the same
         * check again, so privacy must still pass.
         */
        void onPermissionPermitted(boolean isPermitted) {
            if (isPermitted) {
                if (ZiriUtil.isPassPrivacyAndPermissions(MoreSettingPreferenceFragment.this.getContext(),
                        10010, null)) {
                    process(true);
                } else {
                    process(false);
                }
            } else {
                process(false);
            }
        }

        /**
         * Receives true only when the privacy and permission check passes; implementations open a
         * screen or apply a switch value.
         */
        public abstract void process(boolean isSuccess);
    }
}
