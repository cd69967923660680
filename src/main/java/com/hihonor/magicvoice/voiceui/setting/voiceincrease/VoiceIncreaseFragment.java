/*
 * Runs a settings screen with a voiceprint switch and an entry that opens voice training. On each
 * resume it reads the enrollment flag from app storage and the secure setting
 * "hw_voiceprint_sensitivity". It checks the switch only when both are true, and shows the
 * training entry only when the secure setting is on. Turning the switch on first passes a privacy
 * gate, then an enrollment gate that may launch training for a result. onActivityResult dispatches
 * on the request code to update the trigger type, the switch and the secure setting. The handlers
 * coordinate through mIsTriggerOn, mCurrentTriggerType, mIsTrainingRequiredByFirstLaunch and
 * mRequestCode.
 */
package com.hihonor.magicvoice.voiceui.setting.voiceincrease;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.WakeupSettings;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseSwitchPreference;

public class VoiceIncreaseFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    /**
     * Sent under the "choose" key by both the record entry and startTrainingActivity.
     */
    private static final int TYPE = 12;

    private static final int REQUEST_CODE_SOUND_TRIGGER_ENHANCED = 101;

    private static final int REQUEST_CODE_SOUND_TRIGGER_CUSTOM = 102;

    private static final int REQUEST_CODE_TRAINING_FIRST_LAUNCH = 104;

    private static final int REQUEST_CODE_TRAINING_LANGUAGE_CHANGED = 105;

    private static final String WAKE_UP_TRAIN_ACTION = "com.hihonor.setting.train.VAOneShotTraining";

    private static final String WAKE_UP_SERVICE_ACTION = "com.hihonor.wakeup.service.WakeupService";

    private static final String TYPE_KEY = "choose";

    private static final String TAG = "VoiceIncreaseFragment";

    private static final String VOICEPRINT_SWITCH = "voiceprint_switch";

    private BaseSwitchPreference mOneshotPref;

    /**
     * Set just before an enrollment-gate launch so startTrainingActivity picks request code 104;
     * requestCodeTraining clears it.
     */
    private boolean mIsTrainingRequiredByFirstLaunch;

    private boolean mIsTriggerOn;

    private int mRequestCode;

    private BasePreference inputPreference;

    private static final String INPUTVOICE = "input_voiceprin";

    /**
     * Starts at 0 and becomes 1 or 2 only after an enhanced or custom enrollment returns
     * RESULT_OK.
     */
    private int mCurrentTriggerType;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.voice_voiceprint_increase, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        initPreference();
    }

    private void initPreference() {
        Preference mOneshotPreference = findPreference(VOICEPRINT_SWITCH);
        if (mOneshotPreference instanceof BaseSwitchPreference) {
            mOneshotPref = (BaseSwitchPreference) mOneshotPreference;
            mOneshotPref.setSummary(R.string.voiceprint_summary);
        }
        Preference inputPrPreference = findPreference(INPUTVOICE);
        if (inputPrPreference instanceof BasePreference) {
            inputPreference = (BasePreference) inputPrPreference;
        }
        // Both keys are expected to resolve to these preference types, because the two fields are
        // dereferenced here without a null check.
        mOneshotPref.setOnPreferenceChangeListener(this);
        inputPreference.setOnPreferenceClickListener(preference -> {
            MvLog.error(TAG, "enter the traning");
            Intent intent = new Intent();
            intent.setAction(WAKE_UP_TRAIN_ACTION);
            boolean isCustomShow = PlatformAppMgr.Storage.APP_SHARE
                .getBoolean("is_custom_show", false);
            String customWakeUpWords = PlatformAppMgr.Storage.APP_SHARE
                .getString("custom_wakeup_words");
            MvLog.debug(TAG, "voice increase is custom：" + isCustomShow);
            Bundle bl = new Bundle();
            bl.putInt(TYPE_KEY, TYPE);
            // When the custom flag is set and stored words exist, training is asked for
            // request_type 2 with that word; otherwise only the choose=12 extra is sent.
            if (isCustomShow && !customWakeUpWords.isEmpty()) {
                bl.putInt("request_type", 2);
                bl.putString("trigger_word", customWakeUpWords);
            }
            intent.putExtras(bl);
            mActivity.startActivity(intent);
            return true;
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null || newValue == null) {
            MvLog.error(TAG, "preference is null or newValue is null");
            return false;
        }
        boolean isOn = false;
        if (newValue instanceof Boolean) {
            isOn = (boolean) newValue;
        }
        if (TextUtils.equals(preference.getKey(), VOICEPRINT_SWITCH)) {
            return changeOneshotSwitchPreference(isOn);
        } else {
            MvLog.error(TAG, "preference newValue = " + newValue);
        }
        return false;
    }

    private void onLockScreenChanged(boolean isOn) {
        // Reports the switch change with "2" for on and "1" for off. It then writes the secure
        // flag that setPrefValues and refreshWakeupSetting read back.
        OtherOperationReport.reportSettingsItems("3",
                "17",
                isOn ? "2" : "1");
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(
                "hw_voiceprint_sensitivity",
                isOn);
    }

    @Override
    public void onResume() {
        super.onResume();
        MvLog.debug(TAG, "onResume refresh trigger status");
        // Re-reads stored state on every resume, so changes made while the training activity was
        // in front are shown when the user returns.
        refreshTriggerStatusBySp();
    }

    private void refreshTriggerStatusBySp() {
        boolean isTriggerOn = getTriggerOn();
        MvLog.debug(TAG, "refreshTriggerStatusBySp triggerOn = " + isTriggerOn + ", " +
                "mIsTriggerOn = " + mIsTriggerOn);
        setPrefValues(mOneshotPref, isTriggerOn);
        mIsTriggerOn = isTriggerOn;
        refreshWakeupSetting();
    }

    /**
     * Checked requires both flags. For example, enrolled true with the secure flag false gives
     * unchecked, and so does enrolled false with the secure flag true.
     */
    private void setPrefValues(BaseSwitchPreference pre, boolean isTriggerOn) {
        boolean isLockScreenOn = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean(
                "hw_voiceprint_sensitivity",
                false);
        if (pre != null && isLockScreenOn && isTriggerOn) {
            pre.setChecked(true);
        } else if (pre != null) {
            pre.setChecked(false);
        } else {
            MvLog.error(TAG, "pfre is null");
        }
    }

    private boolean getTriggerOn() {
        return PlatformAppMgr.Storage.APP_SHARE.getBoolean("oneshot_voice_enrolled",
                false);
    }

    /**
     * The gates run in order: privacy, then enrollment. The setting is written only if both pass.
     * On a gate failure, false keeps the switch off, and it may be checked later by the
     * activity-result handlers.
     */
    private boolean changeOneshotSwitchPreference(boolean isOn) {
        // The privacy check applies only when turning on within the China area; turning off skips
        // both the privacy and the welcome page.
        if (isOn && !PrivacyUtil.hasPrivacyAgreed() && VaUtils.isChinaArea()) {
            MvLog.info(TAG, "Normal privacy agreement is not agreed");
            showWelcomePageActivity();
            return false;
        }
        if (isChangOneshotSwitchWhenWakeup2(isOn)) {
            MvLog.info(TAG, "isChangOneshotSwitchWhenWakeup2 fail");
            return false;
        }
        onLockScreenChanged(isOn);
        mIsTriggerOn = isOn;
        refreshWakeupSetting();
        return true;
    }

    private void showWelcomePageActivity() {
        Intent intent = new Intent(mActivity, MagicVoiceWelcomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE",
                15);
        startActivity(intent);
        HwAnimationReflection hwAnimationReflection = new HwAnimationReflection(mActivity);
        hwAnimationReflection.overrideTransition(1);
    }

    /**
     * Returns true and starts training when any of three holds: the int flag is not 1, the boolean
     * enrollment flag is false, or re-enrollment is requested. Otherwise it returns false with no
     * side effect.
     */
    private boolean isChangOneshotSwitchWhenWakeup2(boolean isOn) {
        boolean isEnrolled =
                PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_soundtrigger_enrolled", 0)
                        == 1;
        boolean isOneShotTrigger =
                PlatformAppMgr.Storage.APP_SHARE.getBoolean("oneshot_voice_enrolled",
                        false);
        boolean voicePrintEnroll =
                PlatformAppMgr.Storage.APP_SHARE.getBoolean(
                        "key_vpr_need_reenroll", false);
        if (!isEnrolled || !isOneShotTrigger ||  voicePrintEnroll) {
            mIsTrainingRequiredByFirstLaunch = true;
            // Because the first-launch flag was just set, this call always uses request code 104
            // and request type 1, whatever mCurrentTriggerType holds.
            startTrainingActivity(mCurrentTriggerType);
            return true;
        }
        return false;
    }

    private void startTrainingActivity(int dataType) {
        // A rapid repeat click drops the launch with no feedback, while the caller still reports
        // the gate as failed.
        if (ModeUtils.isFastClick()) {
            MvLog.debug(TAG, "startTrainingActivity is fast click");
            return;
        }
        int requestType = 1;
        Intent intent = new Intent(WAKE_UP_TRAIN_ACTION);
        // Limits resolution of the action to activities in that package.
        intent.setPackage("com.hihonor.magicvoice");
        // Request codes without the first-launch flag: type 0 or 1 gives 101 with request type 1,
        // and any other type gives 102 with request type 2.
        if (mIsTrainingRequiredByFirstLaunch) {
            mRequestCode = REQUEST_CODE_TRAINING_FIRST_LAUNCH;
        } else {
            if (dataType == 1 || dataType == 0) {
                mRequestCode = REQUEST_CODE_SOUND_TRIGGER_ENHANCED;
            } else {
                requestType = 2;
                mRequestCode = REQUEST_CODE_SOUND_TRIGGER_CUSTOM;
            }
        }
        intent.putExtra(TYPE_KEY, TYPE);
        intent.putExtra("request_type", requestType);
        try {
            startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    private void refreshWakeupSetting() {
        boolean isLockScreenOn = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean(
                "hw_voiceprint_sensitivity", false);
        // The training entry is visible only while the secure voiceprint setting is on.
        inputPreference.setVisible(isLockScreenOn);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MvLog.info(TAG, "onActivityResult:" + requestCode + "mResultCode:" + resultCode);
        // Handles the result before delegating to the superclass.
        doAfterEnroll(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode,data);
    }

    private void doAfterEnroll(int requestCode, int resultCode, Intent data) {
        MvLog.info(TAG, "doNewAfterEnroll:" + requestCode + ":" + resultCode);
        // Request code 105 shares the training handler with 104, and unknown codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_SOUND_TRIGGER_CUSTOM:
                requestCodeCustom(resultCode, data);
                break;
            case REQUEST_CODE_SOUND_TRIGGER_ENHANCED:
                requestCodeEnhanced(resultCode);
                break;
            case REQUEST_CODE_TRAINING_FIRST_LAUNCH:
            case REQUEST_CODE_TRAINING_LANGUAGE_CHANGED:
                requestCodeTraining(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void requestCodeCustom(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String triggerWord = PlatformAppMgr.Storage.APP_SHARE.getString(
                "oneshot_user_defined_trigger_word");
        MvLog.info(TAG, "triggerWord:" + AnonymizeUtils.getPhrase(triggerWord));
        // Success needs both RESULT_OK and a non-empty stored custom word; otherwise nothing
        // changes.
        if (TextUtils.isEmpty(triggerWord)) {
            return;
        }
        mCurrentTriggerType = 2;
        // Persisting the trigger type runs on a background thread, while the switch below is
        // checked at once.
        setSoundTriggerType(2);
        mIsTriggerOn = true;
        mOneshotPref.setChecked(true);
    }

    /**
     * DEVICE_PROVISIONED is non-zero once device setup is complete; a missing value reads as 0,
     * meaning not provisioned.
     */
    private boolean isDeviceProvisioned() {
        return Settings.Global.getInt(
                mActivity.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    private void requestResultOk(Intent data, boolean isProvisioned) {
        // Resets the stored find-phone ringtone value to 0 before recording the trigger type.
        PlatformAppMgr.Storage.APP_SHARE.set(
                "oneshot_findphone_ringtone", 0);
        setSoundTriggerType(mCurrentTriggerType);
        mIsTriggerOn = true;
        mOneshotPref.setChecked(true);
        // During device setup the host activity returns RESULT_OK and closes after a successful
        // enrollment.
        if (!isProvisioned) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    private void requestCodeTraining(int resultCode, Intent data) {
        mIsTrainingRequiredByFirstLaunch = false;
        boolean isProvisioned = isDeviceProvisioned();
        // Success needs both RESULT_OK and a non-null result intent. It then also writes the
        // secure setting as on.
        if (resultCode == Activity.RESULT_OK && data != null) {
            requestResultOk(data, isProvisioned);
            onLockScreenChanged(true);
        } else {
            // A failed or cancelled training clears the switch and trigger words only if the
            // switch was not already on, so an existing enrollment is kept.
            if (!mIsTriggerOn) {
                mIsTriggerOn = false;
                mOneshotPref.setChecked(false);
                WakeupSettings.resetTriggerWords();
            }
        }
        if (!isProvisioned) {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        }
    }

    private void requestCodeEnhanced(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Unlike the training path, enhanced success does not write the secure setting; it stores
        // "voice_increase_key" instead.
        mCurrentTriggerType = 1;
        setSoundTriggerType(1);
        mOneshotPref.setChecked(true);
        PlatformAppMgr.Storage.APP_SHARE.set("voice_increase_key", true);
    }

    private void setSoundTriggerType(int triggerType) {
        // Runs on the shared thread pool under the task name "setTriggerType", so the stored type
        // may update after the UI changes.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> WakeupSettings.setTriggerType(triggerType),
                "setTriggerType");
    }
}
