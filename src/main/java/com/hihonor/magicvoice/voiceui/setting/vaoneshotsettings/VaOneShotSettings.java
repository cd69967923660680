/*
 * Shows the one-shot voice wake-up settings screen, where the user turns wake-up on or off and
 * picks a default or custom wake word. On create it passes a privacy and permission gate, inflates
 * the preferences, and works out the current trigger type and summary from shared app storage and
 * secure settings. On resume it binds an enroll service whose connection enables the on/off
 * switch, and on pause it unbinds. Turning the switch on may go through the welcome page or a
 * training activity. Training results come back through onActivityResult, keyed by request code,
 * and update the trigger type, the switch and the stored enabled flag; WakeupSettings.setEnabled
 * and setTriggerType run on a shared thread pool.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ListView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBasePreferenceActivity;
import com.hihonor.magicvoice.voiceui.common.util.EngineUtils;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;
import com.hihonor.magicvoice.voiceui.setting.WakeupSettings;
import com.hihonor.magicvoice.voiceui.setting.prefs.WakeupUtils;
import com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity;
import com.hihonor.magicvoice.wakeup.IEnroll;

import java.util.Locale;

/**
 * VA oneshot settings.
 */
public class VaOneShotSettings extends ToolBarBasePreferenceActivity
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    private static final String TAG = "VaOneShotSettings";
    /**
     * Stored under "oneshot_reenroll_ok"; a missing key reads as this success value, so only an
     * explicitly stored other value counts as a failed re-enrollment.
     */
    private static final int REENROLL_SUCCESS = 1;
    private static final int REENROLL_FAIL = 0;
    private static final String KEY_WAKEUP_PREFERENCE_CATEGORY = "wakeup_preference_category";
    private static final String SMART_VOICE_SETTING_CATEGORY = "smart_voice_setting_category";
    private static final String KEY_ONESHOT_SWITCH = "oneshot_switch";
    private static final String WAKE_UP_SERVICE_ACTION = "com.hihonor.wakeup.service.WakeupService";
    private static final String ERROR_NOT_WAKEUP_V2 = "error not wakeupV2";
    /**
     * Request codes 1001 to 1005 are passed to startActivityForResult and routed back by
     * doAfterEnroll; 1004 and 1005 share one handler.
     */
    private static final int REQUEST_CODE_SOUND_TRIGGER_ENHANCED = 1001;
    private static final int REQUEST_CODE_SOUND_TRIGGER_CUSTOM = 1002;
    private static final int REQUEST_CODE_SELECT_RINGTONE = 1003;
    private static final int REQUEST_CODE_TRAINING_FIRST_LAUNCH = 1004;
    private static final int REQUEST_CODE_TRAINING_LANGUAGE_CHANGED = 1005;
    private static final String KEY_ONESHOT_WAKEUP_WORD = "voice_wakeup_word";
    private VaOneShotTipsPreference mOneShotTipsPreference = null;
    private PreferenceScreen mPrefScreen = null;
    private BaseSwitchPreference mOneshotPref = null;
    public static final String KEY_ONESHOT_RINGTONE = "ringtone";
    private static final String SP_ONESHOT = "oneshot";
    private static final String KEY_SP_SENSITIVITY = "sensitivity_key";
    /**
     * Set when the switch is turned on before any enrollment, so that startTrainingActivity uses
     * the first-launch request code; cleared by requestCodeTraining and processPrivacyReject.
     */
    private boolean mIsTrainingRequiredByFirstLaunch = false;
    private boolean mIsTrainingRequiredByLanguageChanged = false;
    private AlertDialog wakeUpWordDialog = null;
    /**
     * Mirrors whether wake-up is currently on; bindEngineService and requestCodeTraining read it
     * to decide whether to disable the switch or roll back.
     */
    private boolean mIsTriggerOn = false;
    /**
     * 1 means the default trigger word and 2 means a user-defined word; 0 is treated like 1 by
     * startTrainingActivity.
     */
    private int mCurrentTriggerType = 0;
    /**
     * Index chosen in the wake-word dialog: 0 for default, 1 for custom.
     */
    private int mClickedDialogEntryIndex = 0;
    private SensitivityPreference mSensitivityPreference ;
    private IEnroll mEnrollService;
    /**
     * True only while a bindService call has succeeded, so onPause unbinds only a connection that
     * exists.
     */
    private boolean mIsBindFlag = false;
    /**
     * Request code of the last training launch, chosen in startTrainingActivity.
     */
    private int mRequestCode = 0;
    private BasePreference mWakeupWordPref = null;
    private static final String KEY_ONE_SHOT_SENSITIVITY = "oneshot_sensitivity";
    private static final String KEY_ONE_SHOT_UPDATE_TIP = "onshot_reenroll_tips";

    /**
     * Sensitivity levels.
     */
    private static final int SENSIBILITY_LOW = 1;
    private static final int SENSIBILITY_MIDDLE = 2;
    private static final int SENSIBILITY_HIGH = 3;

    /**
     * Public prefix string for a sensibility argument; it is not read anywhere in this class.
     */
    public static final String WAKEUP_ARG_TYPE_SET_SENSIBILITY = "sensibility:";
    /**
     * The one-shot switch is usable only while the enroll service is connected: connecting enables
     * it and disconnecting disables it and drops the proxy.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MvLog.info(TAG, "onServiceConnected");
            // Wraps the binder as an IEnroll proxy; enableRecognizeState calls through it and
            // skips its calls while it is null.
            mEnrollService = IEnroll.Stub.asInterface(iBinder);
            if (mOneshotPref != null) {
                mOneshotPref.setEnabled(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MvLog.info(TAG, "onServiceDisconnected");
            if (mOneshotPref != null) {
                mOneshotPref.setEnabled(false);
            }
            mEnrollService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window colour is set before the privacy gate, so it applies even when the activity
        // finishes at once.
        super.onCreate(savedInstanceState);
        setWindowColor();
        // When the privacy/permission check fails, the activity finishes before any layout or
        // preference is created, so later callbacks find the preference fields still null.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            MvLog.info(TAG,"[onCreate] isPassPrivacyAndPermissions= false");
            finish();
            return;
        }
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            finish();
            return;
        }
        // The layout must be set before the toolbar and list lookups, and initPreference runs only
        // after it.
        setContentView(R.layout.activity_onshot_setting);
        HwToolbar toolbar = (HwToolbar)findViewById(R.id.hwtoolbar);
        toolbar.setBackgroundResource(0);
        initPreference();
        ListView list = findViewById(android.R.id.list);
        // Removes the default list dividers.
        list.setDivider(null);
    }

    private void setWindowColor() {
        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.magic_color_bg_cardview));
        window.setNavigationBarColor(getColor(R.color.magic_color_bg_cardview));
        window.getDecorView().setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on every resume pairs with the unbind in onPause.
        bindEngineService();
    }

    private void bindEngineService() {
        MvLog.info(TAG, "bindEngineService");
        // Binds only when no service proxy is held, so repeated resumes with a live connection do
        // not bind twice.
        if (mEnrollService == null) {
            // Until the connection arrives, the switch stays disabled unless wake-up is on and a
            // trigger phrase exists.
            if (mOneshotPref != null &&
                (!mIsTriggerOn || TextUtils.isEmpty(WakeupSettings.getTriggerPhrase()))) {
                mOneshotPref.setEnabled(false);
            }
            Intent intent = new Intent("com.dorbebex.wakeup.services.ENROLL_SERVICE");
            // An explicit package limits the bind to that package.
            intent.setPackage("com.hihonor.magicvoice");
            mIsBindFlag = bindService(intent,mConnection, Context.BIND_AUTO_CREATE);
            MvLog.info(TAG, "bind result is:" + mIsBindFlag);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding, clearing the proxy and disabling the switch happen together, so the switch is
        // never enabled without a live service.
        if (mIsBindFlag) {
            unbindService(mConnection);
            mIsBindFlag = false;
            mEnrollService = null;
            if (mOneshotPref != null) {
                mOneshotPref.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPrefScreen = null;
        mEnrollService = null;
        // Cancelling a dialog that may still be showing avoids leaking its window when the
        // activity goes away.
        if (wakeUpWordDialog != null) {
            wakeUpWordDialog.cancel();
            wakeUpWordDialog = null;
        }
    }

    /**
     * initPreference.
     */
    public void initPreference() {
        // Inflates the XML first; every lookup below depends on it, and a missing or wrong-type
        // "oneshot_settings" screen stops setup early.
        addPreferencesFromResource(R.xml.va_oneshot_settings);
        Preference prefOneShot = findPreference("oneshot_settings");
        if (prefOneShot instanceof PreferenceScreen) {
            mPrefScreen = (PreferenceScreen) prefOneShot;
        }

        if (mPrefScreen == null) {
            return;
        }

        Preference wakeupCategoryPref = mPrefScreen.findPreference(KEY_WAKEUP_PREFERENCE_CATEGORY);
        if (wakeupCategoryPref instanceof PreferenceCategory) {
            PreferenceCategory category = (PreferenceCategory)wakeupCategoryPref;
        }

        Preference smartVoicePref = findPreference(SMART_VOICE_SETTING_CATEGORY);
        if (smartVoicePref instanceof PreferenceGroup) {
        PreferenceGroup preference = (PreferenceGroup)smartVoicePref;
        if (preference != null) {
            // The category title is upper-cased with the default locale.
            preference.setTitle(getResources().getString(R.string.oneshot_settings_other_category_ringtone).
                    toUpperCase(Locale.getDefault()));
        }
        }
        // A stored re-enrollment failure forces sound trigger off at startup, which writes 0 to
        // the secure setting and disables it in WakeupSettings.
        int isSuccess = PlatformAppMgr.Storage.APP_SHARE.getInt(
                "oneshot_reenroll_ok", REENROLL_SUCCESS);
        if (isSuccess != REENROLL_SUCCESS) {
            enableSoundTrigger(false);
        }
        // Evaluated before initWakeupAndRedefinedPre, but mIsTriggerOn is assigned only after it
        // returns.
        final int triggerOn = getTriggerOn();

        initWakeupAndRedefinedPre();
        mIsTriggerOn = (triggerOn == 1);
    }

    /**
     * Works out the trigger type and the summary shown for the wake word. Example: with type 2
     * stored, enrolled 1 and no custom word, and neither version rule matching, hasCustomWord is
     * false, so the trigger words are reset, type 1 is written back and the default-word summary
     * is shown.
     */
    private void initWakeupAndRedefinedPre() {
        // The secure setting holds the trigger type, 1 when unset.
        int type = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS
                .getInt("hw_soundtrigger_type", 1);
        String triggerWordDefault = EngineUtils.getFixedTriggerPhrase();
        String systemTriggerWordSummary =
                getString(R.string.oneshot_trigger_word_default_suffix, triggerWordDefault);
        String customTriggerWord = PlatformAppMgr.Storage.APP_SHARE
                .getString("oneshot_user_defined_trigger_word");
        int soundTriggerEnrolled = PlatformAppMgr.Storage.APP_SHARE.getInt(
                "oneshot_soundtrigger_enrolled", 0);
        int versionCode = ZiriUtil.getVersionCode(this);
        String currentTriggerWord = WakeupSettings.getTriggerPhrase();
        MvLog.info(TAG, "versionCode: " + versionCode
            + ", currentTriggerWord: " + AnonymizeUtils.getPhrase(currentTriggerWord)
            + ", enrolled: " + soundTriggerEnrolled
            + ", userDefined: " + AnonymizeUtils.getPhrase(customTriggerWord));
        // When enrolled with no custom word but the current phrase equals this fixed phrase on a
        // new enough app version, the phrase is treated as custom: customTriggerWord becomes
        // non-empty, so hasCustomWord turns true below and type 2 is kept.
        if (isSupportWakeup(soundTriggerEnrolled, customTriggerWord, versionCode, currentTriggerWord)) {
            customTriggerWord = "\u4f60\u597d,\u5c0fE";
            type = 2;
        }
        // Same rule for a second fixed phrase, gated on VaUtils.isSupportHonor and a higher
        // version threshold; if it matches, it overrides the result above.
        if (isSupportHonorWakeup(soundTriggerEnrolled, customTriggerWord, versionCode, currentTriggerWord)) {
            customTriggerWord = "\u6211\u7684\u8363\u8000";
            type = 2;
        }
        if (mIsTriggerOn && (!TextUtils.isEmpty(currentTriggerWord))) {
            mOneshotPref.setEnabled(true);
        }
        // A custom word counts only when enrollment has completed (stored value 1) and the word is
        // non-empty.
        boolean hasCustomWord = soundTriggerEnrolled
                == 1 && !TextUtils.isEmpty(customTriggerWord);
        String userDefinedTriggerWord;
        if (hasCustomWord) {
            userDefinedTriggerWord =
                    getString(R.string.oneshot_trigger_word_userdefine_suffix, customTriggerWord);
        } else {
            userDefinedTriggerWord =
                    getString(R.string.oneshot_trigger_word_userdefine_default);
            // A custom type without an enrolled custom word falls back to the default trigger
            if (type == 2) {
                WakeupSettings.resetTriggerWords();
                setSoundTriggerType(1);
                type = 1;
            }
        }

        // [oversea] 判断是否支持自定义唤醒
        if (WakeupUtils.isSupportCustomWakeup()) {
            if (type != 2) {
                setSummary(systemTriggerWordSummary);
            } else {
                setSummary(userDefinedTriggerWord);
            }
        }
        // Stored after any fallback, so a later training launch uses the corrected type.
        mCurrentTriggerType = type;
    }

    /**
     * True only when enrolled without a custom word, the app version code is at least 907102, and
     * the current phrase matches exactly; TextUtils.equals treats two nulls as equal.
     */
    private boolean isSupportWakeup(int soundTriggerEnrolled, String customTriggerWord, int versionCode, String currentTriggerWord) {
        return isNonCustomDefine(soundTriggerEnrolled, customTriggerWord)
                && versionCode >= 907102
                && TextUtils.equals("\u4f60\u597d,\u5c0fE", currentTriggerWord);
    }

    private boolean isSupportHonorWakeup(int soundTriggerEnrolled, String customTriggerWord, int versionCode, String currentTriggerWord) {
        return VaUtils.isSupportHonor()
                && isNonCustomDefine(soundTriggerEnrolled, customTriggerWord)
                && versionCode >= 909203
                && TextUtils.equals("\u6211\u7684\u8363\u8000", currentTriggerWord);
    }

    /**
     * Enrolled (exactly 1) and no custom word stored, with null and empty both counting as none.
     */
    private boolean isNonCustomDefine(int soundTriggerEnrolled, String customTriggerWord) {
        return soundTriggerEnrolled == 1
                && TextUtils.isEmpty(customTriggerWord);
    }

    // Trigger is on only when it is both enrolled and enabled
    private int getTriggerOn() {
        // Bitwise AND of the two stored ints: enrolled 1 and enabled 1 give 1, while enrolled 1
        // and enabled 0 give 0; callers compare the result with 1.
        return PlatformAppMgr.Storage.APP_SHARE.getInt(
                "oneshot_soundtrigger_enrolled", 0)
                & PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(
                "hw_soundtrigger_enabled", 0);
    }

    private void setSummary(String summary) {
        MvLog.debug(TAG, "setSummary=" + summary);
        // The summary is logged at debug level before being shown on the wake-word preference.
        mWakeupWordPref.setSummary(summary);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null preference or value is accepted unchanged rather than rejected.
        if (preference == null || newValue == null) {
            return true;
        }
        MvLog.debug(TAG, "onPreferenceChange preference key: " + preference.getKey()
                + "  newValue: " + newValue.toString());
        // Only the one-shot switch is handled; returning false from here keeps the switch at its
        // old state.
        if (KEY_ONESHOT_SWITCH.equals(preference.getKey())) {
            return changeOneshotSwitchPreference(newValue);
        }
        return true;
    }

    private void changeOneshotWakeupPreference(int preference) {
        // Dialog index 1 (custom) starts training for type 2; any other index starts the
        // default-word training.
        if (preference == 1) {
            MvLog.info(TAG, "select user define trigger work");
            startTrainingActivity(2);
        } else {
            MvLog.info(TAG, "select default trigger work");
            startTrainingActivity(1);
        }
    }

    private boolean changeOneshotSwitchPreference(Object newValue) {
        // Anything other than Boolean true counts as turning off.
        boolean isEnable = (newValue instanceof Boolean && (boolean) newValue);
        // Turning on in the China area without the privacy agreement opens the welcome page and
        // rejects the change, so the switch stays off.
        if (isEnable && !PrivacyUtil.hasPrivacyAgreed() && VaUtils.isChinaArea()) {
            MvLog.info(TAG, "Normal privacy agreement is not agreed");
            showWelcomePageActivity();
            return false;
        }

        // A true result means training was launched instead, so the toggle is rejected and the
        // training result sets the switch later.
        if (isChangOneshotSwitchWhenWakeup2(isEnable)) {
            MvLog.info(TAG, "isChangOneshotSwitchWhenWakeup2 fail");
            return false;
        }

        mIsTriggerOn = isEnable;
        // Turning off also stops the wake-up service in the given package.
        if (!isEnable) {
            stopService(new Intent(WAKE_UP_SERVICE_ACTION)
                .setPackage("com.hihonor.magicvoice"));
        }
        return true;
    }

    /**
     * Returns true when the switch change must wait for training, in either direction. Example:
     * not yet enrolled (stored 0) sets the first-launch flag and launches training with request
     * code 1004. When enrolled and the re-enroll flag is fine, sound trigger and recognition are
     * switched directly and false is returned.
     */
    private boolean isChangOneshotSwitchWhenWakeup2(boolean isEnable) {
        boolean isTrained =
                (PlatformAppMgr.Storage.APP_SHARE.getInt(
                        "oneshot_soundtrigger_enrolled", 0)
                        == 1);

        if (!isTrained) {
            mIsTrainingRequiredByFirstLaunch = true;
            startTrainingActivity(mCurrentTriggerType);
            return true;
        }
        // A failed re-enrollment also sends the user back to training, with no first-launch flag,
        // so the code follows mCurrentTriggerType.
        int isSuccess = PlatformAppMgr.Storage.APP_SHARE.getInt(
                "oneshot_reenroll_ok", REENROLL_SUCCESS);
        if (isSuccess != REENROLL_SUCCESS) {
            startTrainingActivity(mCurrentTriggerType);
            return true;
        }
        enableSoundTrigger(isEnable);
        enableRecognizeState(isEnable);
        return false;
    }

    /**
     * onPreferenceClick
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        MvLog.debug(TAG, "onPreferenceClick");
        if (preference == null) {
            MvLog.info(TAG, "preference is null");
            return false;
        }
        // Tapping the wake-word entry offers a choice dialog only when custom wake-up is
        // supported; otherwise it goes straight to default-word training.
        if (KEY_ONESHOT_WAKEUP_WORD.equals(preference.getKey())) {
            if (WakeupUtils.isSupportCustomWakeup()) {
                showWakeUpWordDialog();
            } else {
                startTrainingActivity(1);
                MvLog.info(TAG, "startTrainingActivity");
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MvLog.info(TAG, "onActivityResult:" + requestCode + "mResultCode:" + resultCode);
        // The enroll result is handled before the superclass sees it.
        doAfterEnroll(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doAfterEnroll(int requestCode, int resultCode, Intent data) {
        MvLog.info(TAG, "doAfterEnroll:" + requestCode + ":" + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_RINGTONE:
                requestCodeRingtone(resultCode, data);
                break;
            case REQUEST_CODE_SOUND_TRIGGER_CUSTOM:
                requestCodeCustom(resultCode, data);
                break;
            case REQUEST_CODE_SOUND_TRIGGER_ENHANCED:
                requestCodeEnhanced(resultCode);
                break;
            // First-launch and language-change trainings share one handler.
            case REQUEST_CODE_TRAINING_FIRST_LAUNCH:
                requestCodeTraining(resultCode, data);
                break;
            case REQUEST_CODE_TRAINING_LANGUAGE_CHANGED:
                requestCodeTraining(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void requestCodeRingtone(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Stores the returned ringtone int, 0 when the extra is absent; a cancelled or empty
            // result leaves the stored value unchanged.
            int ringtone = data.getIntExtra(KEY_ONESHOT_RINGTONE, 0);
            PlatformAppMgr.Storage.APP_SHARE.set("oneshot_findphone_ringtone", ringtone);
        }
    }

    private void requestCodeCustom(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The training activity is expected to have saved the custom word already; an empty
            // value aborts without touching the type, the switch or the trigger state.
            String triggerWord = PlatformAppMgr.Storage.APP_SHARE
                    .getString("oneshot_user_defined_trigger_word");
            MvLog.info(TAG, "triggerWord:" + AnonymizeUtils.getPhrase(triggerWord));
            if (TextUtils.isEmpty(triggerWord)) {
                return;
            }
            refreshTriggerWord(triggerWord);
            // Type, summary, switch and the enabled flag all move to the custom state together.
            mCurrentTriggerType = 2;
            setSoundTriggerType(2);

            mIsTriggerOn = true;
            mOneshotPref.setChecked(true);
            enableSoundTrigger(true);
        }
    }

    /**
     * On success switches to the default word with type 1, checks the switch and writes the
     * enabled secure setting directly, without calling WakeupSettings.setEnabled as
     * enableSoundTrigger does.
     */
    private void requestCodeEnhanced(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            String triggerWordDefault = EngineUtils.getFixedTriggerPhrase();

            // [oversea] 如果不支持自定义唤醒，不显示唤醒词
            if (WakeupUtils.isSupportCustomWakeup()) {
                setSummary(getString(R.string.oneshot_trigger_word_default_suffix, triggerWordDefault));
            }
            mCurrentTriggerType = 1;
            setSoundTriggerType(1);
            mOneshotPref.setChecked(true);
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(
                    "hw_soundtrigger_enabled", 1);
        }
    }

    private void requestCodeTraining(int resultCode, Intent data) {
        // The first-launch flag is cleared whatever the outcome, so the next launch picks its
        // request code from the trigger type.
        mIsTrainingRequiredByFirstLaunch = false;
        boolean isDeviceProvisioned = isDeviceProvisioned();
        if (resultCode == Activity.RESULT_OK && data != null) {
            requestResultOk(data, isDeviceProvisioned);
        } else if (!mIsTriggerOn) {
            enableSoundTrigger(false);
            mIsTriggerOn = false;
            mOneshotPref.setChecked(false);
            WakeupSettings.resetTriggerWords();
        }
        // During device setup (not provisioned) the activity finishes and reports the result to
        // its caller.
        if (!isDeviceProvisioned) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void requestResultOk(Intent data, boolean isDeviceProvisioned) {
        // A successful training resets the stored ringtone to 0 and applies the current trigger
        // type before turning the trigger on.
        PlatformAppMgr.Storage.APP_SHARE.set(
                "oneshot_findphone_ringtone", 0);
        setSoundTriggerType(mCurrentTriggerType);
        mIsTriggerOn = true;
        mOneshotPref.setChecked(true);
        enableSoundTrigger(true);
        if (!isDeviceProvisioned) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private boolean isDeviceProvisioned() {
        // DEVICE_PROVISIONED is 0 until device setup completes; a missing value also reads as 0.
        return Settings.Global.getInt(
                getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    private void refreshTriggerWord(String triggerWord) {
        // Shows the custom-word summary and persists the word so initWakeupAndRedefinedPre finds
        // it next time.
        setSummary(getString(R.string.oneshot_trigger_word_userdefine_suffix, triggerWord));
        PlatformAppMgr.Storage.APP_SHARE.set(
                "oneshot_user_defined_trigger_word", triggerWord);
    }

    private void startTrainingActivity(int activity) {
        // Repeated taps inside the fast-click window are ignored, so no second training activity
        // is stacked.
        if (ModeUtils.isFastClick()) {
            MvLog.debug(TAG, "startTrainingActivity is fast click");
            return;
        }
        Intent intent = new Intent(this, VAOneShotTrainingActivity.class);
        intent.setPackage("com.hihonor.magicvoice");
        int requestType = 1;
        // The first-launch flag wins over the activity type and sends request type 1 with code
        // 1004. Otherwise activity 0 or 1 gives type 1 with code 1001, and any other value (such
        // as 2) gives type 2 with code 1002, routed to requestCodeCustom.
        if (mIsTrainingRequiredByFirstLaunch) {
            mRequestCode = REQUEST_CODE_TRAINING_FIRST_LAUNCH;
        } else {
            if (activity == 1
                    || activity == 0) {
                requestType = 1;
                mRequestCode = REQUEST_CODE_SOUND_TRIGGER_ENHANCED;
            } else {
                requestType = 2;
                mRequestCode = REQUEST_CODE_SOUND_TRIGGER_CUSTOM;
            }
        }

        intent.putExtra("request_type", requestType);
        try {
            startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException activityNotFoundException) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    private void setPrefValues(Preference pref, String enabled) {
        // Only the exact string "1" checks the preference; null or any other value unchecks it.
        // Each instanceof check runs separately, so a preference matching both is set twice.
        boolean isOn = "1".equals(enabled);
        if (pref instanceof CheckBoxPreference) {
            ((CheckBoxPreference) pref).setChecked(isOn);
        }
        if (pref instanceof SwitchPreference) {
            ((SwitchPreference) pref).setChecked(isOn);
        }
    }

    /**
     * Starts or stops recognition through the enroll service; with no connected service it does
     * nothing, and remote failures are only logged.
     */
    private void enableRecognizeState(boolean enable) {
        if (enable) {
            try {
                if (mEnrollService != null) {
                    mEnrollService.startRecognize();
                }
            } catch (RemoteException e) {
                MvLog.error(TAG, "startRecognize RemoteException");
            }
        } else {
            try {
                if (mEnrollService != null) {
                    mEnrollService.stopRecognize(false);
                }
            } catch (RemoteException e) {
                MvLog.error(TAG, "stopRecognize RemoteException");
            }
        }
    }

    /**
     * Writes the secure enabled flag (1 or 0) on the calling thread, then applies the change to
     * WakeupSettings on the thread pool, so the two may briefly differ.
     */
    private void enableSoundTrigger(final boolean enable) {
        int enableValue = 1;
        if (enable) {
            // The first enable stores 1 under this key; later enables and any disable leave it as
            // it is.
            int isSetByVisualReport = PlatformAppMgr.Storage.APP_SHARE.getInt(
                    "key_user_enable_wakeup_for_bigreport", 0);
            if (isSetByVisualReport == 0) {
                PlatformAppMgr.Storage.APP_SHARE.set(
                        "key_user_enable_wakeup_for_bigreport", 1);
            }
        } else {
            enableValue = 0;
        }
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(
                "hw_soundtrigger_enabled", enableValue);

        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> WakeupSettings.setEnabled(enable), "enableSoundTrigger");
    }

    private void setSoundTriggerType(final int soundTriggerType) {
        // Runs off the calling thread, so the type change may land after this method returns.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> WakeupSettings.setTriggerType(soundTriggerType),
                "setTriggerType");
    }

    // 显示隐私协议对应的引导页
    private void showWelcomePageActivity() {
        Intent intent = new Intent(this, MagicVoiceWelcomePageActivity.class);
        // CLEAR_TOP with NEW_TASK reuses an existing welcome page instance; extra value 15 is
        // passed as the service start mode.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE",
            15);
        startActivity(intent);
        new HwAnimationReflection(this).overrideTransition(1);
    }

    /**
     * Clears the first-launch flag so a later training launch is not routed as first launch.
     */
    protected void processPrivacyReject() {
        mIsTrainingRequiredByFirstLaunch = false;
    }

    private void setSensitivity(int sensitivity) {
        // Writes through the application context from IAssistantConfig; with no context the value
        // is dropped. apply() persists asynchronously.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(SP_ONESHOT, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_SP_SENSITIVITY, sensitivity).apply();
        }
    }

    private void showWakeUpWordDialog() {
        MvLog.info(TAG, "showWeChatOpenDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.oneshot_settings_wakeup_word_title);
        String[] dialogEntry = new String[]{getString(R.string.oneshot_wakeup_word_default),
                getString(R.string.oneshot_wakeup_word_custom)};
        // Resetting to 0 on each show keeps the remembered index in step with the dialog's
        // preselected first entry.
        mClickedDialogEntryIndex = 0;
        builder.setSingleChoiceItems(dialogEntry, 0,
                (di, which) -> VaOneShotSettings.this.mClickedDialogEntryIndex = which);
        // Continue acts on the last tapped entry; Cancel or dismiss leaves everything unchanged.
        builder.setPositiveButton(R.string.voice_continue, (di, which) -> {
            changeOneshotWakeupPreference(mClickedDialogEntryIndex);
            di.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        wakeUpWordDialog = builder.create();
        // Touching outside does not close the dialog, and it is shown only while the activity is
        // not finishing.
        wakeUpWordDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            wakeUpWordDialog.show();
        }
    }

    private void reportSensitivitySetting(int sensibility) {
    }

    @Override
    protected int getTitleId() {
        return R.string.oneshot_settings_title;
    }
}
