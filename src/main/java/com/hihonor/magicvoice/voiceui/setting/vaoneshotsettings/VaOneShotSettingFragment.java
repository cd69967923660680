/*
 * Drives the settings screen for voice wake-up: a main wake-up switch, a one-word switch, a
 * wake-up-word choice between a default and a custom phrase, and a sensitivity slider. Switch and
 * dialog actions either change secure settings and app preferences directly or launch a training
 * activity. The training result comes back through onActivityResult and sets the trigger type and
 * switch state. A bound enroll service receives sensitivity levels and start/stop-recognize calls
 * while the fragment is resumed; it is bound in onResume and unbound in onPause. The flag
 * mIsTriggerOn, derived from stored settings, decides whether the wake-up settings category is
 * shown.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.hihonor.aipluginengine.risk.RiskServiceClient;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.util.EngineUtils;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.WakeupSettings;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseOneLinePreference;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.setting.preference.TwoSelectPreference;
import com.hihonor.magicvoice.voiceui.setting.prefs.WakeupUtils;
import com.hihonor.magicvoice.wakeup.IEnroll;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;

public class VaOneShotSettingFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = VaOneShotSettingFragment.class.getSimpleName();
    private static final String WAKEUP_WORD = "wakeup_word";
    private static final String VOICE_ONESHOT = "voice_oneshot";
    private static final String ONESHOT_ONE_WORD = "oneshot_one_word";
    private static final String WAKEUP_SENSITIVITY = "oneshot_sensitivity";
    private static final String WAKEUP_SETTING = "wakeup_setting";
    /**
     * Intent action of the training activity, always sent with an explicit package and a
     * "request_type" extra.
     */
    private static final String WAKE_UP_TRAIN_ACTION = "com.hihonor.setting.train.VAOneShotTraining";
    private static final String WAKE_UP_SERVICE_ACTION = "com.hihonor.wakeup.service.WakeupService";
    /**
     * The request codes below pick the branch of doAfterEnroll that handles a training result.
     */
    private static final int REQUEST_CODE_SOUND_TRIGGER_ENHANCED = 1001;
    private static final int REQUEST_CODE_SOUND_TRIGGER_CUSTOM = 1002;
    private static final int REQUEST_CODE_SELECT_RINGTONE = 1003;
    private static final int REQUEST_CODE_TRAINING_FIRST_LAUNCH = 1004;
    private static final int REQUEST_CODE_TRAINING_LANGUAGE_CHANGED = 1005;
    private static final int REENROLL_SUCCESS = 1;
    private static final int SENSIBILITY_LOW = 1;
    private static final int SENSIBILITY_MIDDLE = 2;
    private static final int SENSIBILITY_HIGH = 3;
    /**
     * Key passed to AudioManager.getParameters; a reply of exactly "true" swaps the main switch
     * summary for the low-wakeup tip.
     */
    private static final String SCREEN_ON_CHARGE_SOUNDTRIGGER_FLAG
            = "audio_capability#screenon_charge_soundtrigger";
    /**
     * Prefix of the string sent to the enroll service, followed by the 1-based level, e.g.
     * "sensibility:3".
     */
    private static final String WAKEUP_ARG_TYPE_SET_SENSIBILITY = "sensibility:";

    /**
     * oneshot preference
     */
    private BaseSwitchPreference mOneshotPref = null;

    /**
     * wakeup word preference
     */
    private BaseOneLinePreference mWakeupWordPref = null;

    /**
     * one single word preference
     */
    private BaseSwitchPreference mOneWordPref = null;

    /**
     * sensitivity preference
     */
    private SensitivityPreference mSensitivePref = null;

    /**
     * Custom-word dialog; created in initOneshotPref and dismissed in onPause, so it must exist
     * before the first pause.
     */
    private WakeUpDialog2 wake;

    private RiskServiceClient riskServiceClient;


    /**
     * PreferenceScreen
     */
    private PreferenceScreen mPreferenceScreen;

    private PreferenceCategory mWakeupSettings;
    private TwoSelectPreference twoSelectPreference;

    /**
     * Cached on/off state of wake-up; recomputed from storage by refreshTriggerStatusBySp and
     * overwritten by switch changes and training results.
     */
    private boolean mIsTriggerOn;
    /**
     * Request code chosen by the last startTrainingActivity call.
     */
    private int mRequestCode;
    /**
     * 1 for the default phrase and 2 for a custom phrase once training succeeds; it stays 0 until
     * then, and startTrainingActivity treats 0 like 1.
     */
    private int mCurrentTriggerType;
    /**
     * Set just before first-time training so startTrainingActivity uses the first-launch request
     * code; cleared when that result arrives.
     */
    private boolean mIsTrainingRequiredByFirstLaunch;
    /**
     * customWords
     */
    private String customWords;

    /**
     * 1 selects custom training and 0 selects default training in changeOneshotWakeupPreference.
     */
    private int mClickedDialogEntryIndex = 0;

    private IEnroll mEnrollService;

    /**
     * Tracks the enroll service binding: the sensitivity slider is enabled only while connected,
     * and the stored level is pushed to the service as soon as it connects.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            MvLog.info(TAG, "onServiceConnected");
            mEnrollService = IEnroll.Stub.asInterface(service);
            if (mOneshotPref != null) {
                mSensitivePref.setEnabled(true);
                setSensitivityParameter(getSensitivity());
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            MvLog.info(TAG, "onServiceDisconnected");
            if (mOneshotPref != null) {
                // if bindService is not connected, disable sensitivity adjust component.
                mSensitivePref.setEnabled(false);
            }
            mEnrollService = null;
        }
    };

    /**
     * True only when the last bindService call returned true; onResume and onPause use it to keep
     * binding and unbinding paired.
     */
    private boolean mIsBindFlag = false;

    /**
     * Every progress change, whether from the user or not, writes the level to settings, forwards
     * it to the service and reports it.
     */
    private final SensitivityPreference.Callback mCallback = new SensitivityPreference.Callback() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            MvLog.info(TAG, "onProgressChanged progress=" + progress + " fromUser="
                    + fromUser);
            setSensitivityParameter(progress);
            reportSensitivity(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.va_oneshot_settings, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The preference fields are filled before the superclass view setup runs.
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Looks up and wires every preference; onResume and the listeners then use the fields set here
     * without checking for null.
     */
    private void initView() {
        mPreferenceScreen = getPreferenceScreen();
        if (mPreferenceScreen == null) {
            MvLog.error(TAG, "preferenceScreen is null");
            return;
        }
        riskServiceClient = new RiskServiceClient();
        MvLog.info(TAG, "init risk plugin 1 .......");
        // Starts the risk client with the host activity; onDestroy releases it.
        riskServiceClient.init(mActivity, 0, (i, s) -> {
            MvLog.info(TAG, "riskServiceClient1," + "i:" + i + ",s:" + s);
        });

        initPreference();
        initOneshotPref();

        initWakeupWordPref();
        initOneWordPref();
        initSensitivityAdjust();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds only when no binding is active, since onPause unbinds and clears the flag.
        if (!mIsBindFlag) {
            bindEngineService();
        }
        MvLog.debug(TAG, "onResume refresh trigger status");
        // Re-reads the trigger state and the custom-word selection, because training or dialogs
        // that ran while paused may have changed stored values.
        refreshTriggerStatusBySp();
        refreshSelect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds only if the bind succeeded, and drops the service reference so later calls skip
        // it.
        if (mIsBindFlag) {
            unbindEngineService();
            mIsBindFlag = false;
            mEnrollService = null;
        }
        wake.dismissDialog();
    }

    @Override
    public void onDestroy() {
        MvLog.info(TAG, "onDestroy");
        if (riskServiceClient != null) {
            riskServiceClient.destroy();
            MvLog.info(TAG, "destroy risk plugin 1.......");
        }
        super.onDestroy();
    }


    private void bindEngineService() {
        MvLog.info(TAG, "bindEngineService");
        // While no service is connected, the slider stays disabled if wake-up is off or no trigger
        // phrase is stored; onServiceConnected enables it again.
        if (mEnrollService == null) {
            if ((mOneshotPref != null)
                    && ((!mIsTriggerOn)
                    || (TextUtils.isEmpty(WakeupSettings.getTriggerPhrase())))) {
                // if bindService is not connected, disable sensitivity adjust component.
                mSensitivePref.setEnabled(false);
            }
            Intent intent = new Intent("com.dorbebex.wakeup.services.ENROLL_SERVICE");
            intent.setPackage("com.hihonor.magicvoice");
            // BIND_AUTO_CREATE starts the service if needed; the return value records whether
            // onPause must unbind.
            mIsBindFlag = mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            MvLog.info(TAG, "bind result is:" + mIsBindFlag);
        }
    }

    private void unbindEngineService() {
        MvLog.info(TAG, "unbindEngineService");
        mActivity.unbindService(mConnection);
        mIsBindFlag = false;
    }

    /**
     * Each preference is cast only when its type matches, so a key with a different type leaves
     * its field null.
     */
    private void initPreference() {
        Preference wakupPreference = mPreferenceScreen.findPreference(VOICE_ONESHOT);
        if (wakupPreference instanceof BaseSwitchPreference) {
            mOneshotPref = (BaseSwitchPreference) wakupPreference;
            initWakeupSummary(mOneshotPref);
        }
        Preference settingPreference = mPreferenceScreen.findPreference(WAKEUP_SETTING);
        if (settingPreference instanceof PreferenceCategory) {
            mWakeupSettings = (PreferenceCategory) settingPreference;
        }
        Preference oneWordPreference = mPreferenceScreen.findPreference(ONESHOT_ONE_WORD);
        if (oneWordPreference instanceof BaseSwitchPreference) {
            mOneWordPref = (BaseSwitchPreference) oneWordPreference;
            if (VaUtils.isOneshotDisable()) {
                mOneWordPref.setVisible(false);
            }
        }

        Preference secondOps = mPreferenceScreen.findPreference(WAKEUP_WORD);
        if (secondOps instanceof BaseOneLinePreference) {
            mWakeupWordPref = (BaseOneLinePreference) secondOps;
        }
        Preference twoPreference = mPreferenceScreen.findPreference(WAKEUP_SENSITIVITY);
        if (twoPreference instanceof SensitivityPreference) {
            mSensitivePref = (SensitivityPreference) twoPreference;
        }
        twoSelectPreference = findPreference("select_words");
        // 重写setSelectLiner方法，点击事件
        twoSelectPreference.setSelectLiner(new DialogInterface.SelectLiner() {
            @Override
            public void setDefault(HwRadioButton btn1, HwRadioButton btn2) {
                if (!getIsCustom()) {
                    return;
                }
                twoSelectPreference.setSelectCustom(false);
                initWakeupSummary(mOneshotPref);
                // Switching back to the default phrase starts default training (index 0 becomes
                // type 1).
                changeOneshotWakeupPreference(0);
            }

            @Override
            public void setCustom(HwRadioButton btn1, HwRadioButton btn2) {
                if (getIsCustom()) {
                    return;
                }
                // 如果需要点击二则点击一变成false
                btn2.setChecked(false);
                String customwords = PlatformAppMgr.Storage.APP_SHARE.getString("custom_wakeup_words");
                // The custom radio is marked selected before the user confirms a phrase; the
                // dialog's updateWakes callback later sets the selection again.
                wake.showDialog(mActivity.getSupportFragmentManager());
                // 选中二
                twoSelectPreference.setSelectCustom(true);
                // The summary is refreshed only when a custom phrase was already stored, so it
                // never shows an empty phrase.
                if (customwords.isEmpty()) {
                    return;
                } else {
                    initWakeupSummary(mOneshotPref);
                }
            }
        });
        // Without custom wake-up support, a single fixed-word row stands in for the two-choice
        // preference.
        if (!WakeupUtils.getCustomWakeupVersion()) {
            mWakeupWordPref.setCardBackground(R.drawable.card_layout_top_background);
            mWakeupWordPref.setSummary(getResources().getString(R.string.hi_yoyo));
            mWakeupWordPref.setTitle(getResources().getString(R.string.oneshot_settings_wakeup_word_title));
        } else {
            // 多唤醒打开
            twoSelectPreference.setVisible(true);
        }

    }

    /**
     * Builds the main switch summary: with the charge flag at "true" it shows the low-wakeup tip;
     * otherwise it formats voice_wakeup_summary with the stored custom words when is_custom_show
     * is set, or with the default word.
     */
    private void initWakeupSummary(BaseSwitchPreference mOneshotPreference) {
        String screenon_charge_soundtrigger = mActivity.getSystemService(AudioManager.class).getParameters(SCREEN_ON_CHARGE_SOUNDTRIGGER_FLAG);
        boolean isScreenOnChargeStatus = TextUtils.equals(screenon_charge_soundtrigger, "true");
        boolean isCustomshow = PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom_show", false);
        String defaultWord = this.getResources().getString(R.string.hi_yoyo);
        String senmesage = defaultWord;
        if (isCustomshow) {
            senmesage = PlatformAppMgr.Storage.APP_SHARE.getString("custom_wakeup_words");
        }
        String summary = isScreenOnChargeStatus ? mActivity.getResources().getString(R.string.honor_low_wakeup_tips) : mActivity.getResources().getString(R.string.voice_wakeup_summary, senmesage);
        mOneshotPreference.setSummary(summary);
    }

    private void initOneshotPref() {
        wake = new WakeUpDialog2(mActivity);
        wake.setDialogInterface(new DialogInterface() {
            @Override
            public int handleSure(String content) {
                MvLog.info(TAG, "new detect start");
                PlatformAppMgr.Storage.APP_SHARE.set("temp_words", content);
                mClickedDialogEntryIndex = 1;
                if (!TextUtils.isEmpty(content)) {
                    customWords = content;
                    changeOneshotWakeupPreference(mClickedDialogEntryIndex);
                }
                return 1;
            }

            @Override
            public void restartInput() {
                mClickedDialogEntryIndex = 0;
                changeOneshotWakeupPreference(mClickedDialogEntryIndex);
            }

            @Override
            public void updateWakes(boolean isCustomShow) {
                // The selection update is posted to MAIN_HANDLER instead of being applied inside
                // the callback.
                PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        twoSelectPreference.setSelectCustom(isCustomShow);
                    }
                });
            }
        });

        mOneshotPref.setOnPreferenceChangeListener(this);

        MvLog.info(TAG, "initOneshotPref");
        // Sets the switch from stored state before onResume runs, so it shows a value on first
        // display.
        refreshTriggerStatusBySp();

    }

    /**
     * Syncs the summaries and the radio selection with the stored custom-phrase flag; for example,
     * custom words "hello" become "hello" plus the custom_onewords suffix inside the one-word
     * summary.
     */
    private void refreshSelect() {
        boolean isCustomShow = PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom_show", false);
        initWakeupSummary(mOneshotPref);
        String suffix = getResources().getString(R.string.custom_onewords);
        String customeWord = PlatformAppMgr.Storage.APP_SHARE.getString("custom_wakeup_words") + suffix;
        setOneWordSummary(isCustomShow, customeWord);
        twoSelectPreference.setSelectCustom(isCustomShow);
    }

    /**
     * Bitwise AND of two 0/1 flags: it returns 1 only when training has been done and the secure
     * setting is on. For example, enrolled 1 and enabled 0 give 0.
     */
    private int getTriggerOn() {
        int wakeupEnabled = PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_soundtrigger_enrolled",
                0);
        int voiceTriggerUserEnabled = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(
                "hw_soundtrigger_enabled", 0);
        return (voiceTriggerUserEnabled & wakeupEnabled);
    }

    private void refreshTriggerStatusBySp() {
        int triggerOn = getTriggerOn();
        MvLog.debug(TAG, "refreshTriggerStatusBySp triggerOn = " + triggerOn + ", mIsTriggerOn = "
                + mIsTriggerOn);
        setPrefValues(mOneshotPref, String.valueOf(triggerOn));
        // Only the value 1 counts as on; any other stored value leaves the trigger off.
        mIsTriggerOn = (triggerOn == 1) ? true : false;
        refreshWakeupSetting();
    }

    /**
     * Any value other than the string "1" unchecks the switch; a null preference is skipped.
     */
    private void setPrefValues(BaseSwitchPreference pref, String values) {
        boolean checked = "1".equals(values) ? true : false;
        if (pref != null) {
            pref.setChecked(checked);
        }
    }

    private void setOneWordSummary(boolean isCustomShow, String customWord) {
        // Uses the given custom word when custom display is on, otherwise the example word
        // resource.
        String currentWord = isCustomShow ? customWord : this.getResources().getString(R.string.one_word_example);
        String oneWordSummary = getString(R.string.voice_one_word_summary, currentWord);
        mOneWordPref.setSummary(oneWordSummary);
    }

    private void initWakeupWordPref() {
        if (mWakeupWordPref != null) {
            mWakeupWordPref.setOnPreferenceClickListener(this);
        }

    }

    private void initOneWordPref() {
        // Checked only when the one-shot setting is on and an enrollment exists.
        boolean isOneShotEnable = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean("hn_speech_oneshot_enabled",
                false);
        boolean isEnrolled = EngineUtils.isEnrolled();
        String oneWordSummary = getString(R.string.voice_one_word_summary, this.getResources().getString(R.string.one_word_example));
        mOneWordPref.setSummary(oneWordSummary);
        mOneWordPref.setChecked(isOneShotEnable && isEnrolled);
        mOneWordPref.setOnPreferenceChangeListener(this);
    }

    private void initSensitivityAdjust() {
        mSensitivePref.setCallback(mCallback);
        // Hides the whole settings category until enrollment exists; refreshWakeupSetting may show
        // it again later.
        if (!EngineUtils.isEnrolled()) {
            mWakeupSettings.setVisible(false);
        }
    }

    /**
     * Shows the wake-up settings category only when enrollment exists and the trigger is on. In
     * that case it also refreshes the slider from stored sensitivity and, with custom support and
     * non-empty words, the phrase summary and selection.
     */
    private void refreshWakeupSetting() {
        if (EngineUtils.isEnrolled() && mIsTriggerOn) {
            if (mSensitivePref != null) {
                mSensitivePref.setProgress(getSensitivity());
                if (WakeupUtils.getCustomWakeupVersion()) {
                    String customwords = PlatformAppMgr.Storage.APP_SHARE.getString("custom_wakeup_words");
                    boolean isCustomShow = PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom_show", false);
                    if (!customwords.isEmpty()) {
                        twoSelectPreference.setSummary(customwords);
                        twoSelectPreference.setSelectCustom(isCustomShow);
                    }
                }
            }
            mWakeupSettings.setVisible(true);
        } else {
            mWakeupSettings.setVisible(false);
        }
    }

    private void reportSensitivity(int progress) {
        // Reports the raw slider value, not the 1-based level that is sent to the service.
        OtherOperationReport.reportSettingsItems(
                "3",
                "7",
                String.valueOf(progress));
    }

    /**
     * The fallback is the system property ro.config.default_sensitivity, defaulting to 1; the
     * secure setting is read only when the application context is available.
     */
    private int getSensitivity() {
        int defaultSensitivity = SystemPropertiesEx.getInt("ro.config.default_sensitivity", 1);

        if (IAssistantConfig.getInstance().getAppContext() != null) {
            return PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("hw_soundtrigger_sensitivity",
                    defaultSensitivity);
        }
        return defaultSensitivity;
    }

    /**
     * Stores the slider level unchanged, then increments it for the service. For example, progress
     * 2 is stored as 2 and sent as "sensibility:3". If the service is unbound, only the stored
     * value changes.
     */
    private void setSensitivityParameter(int level) {
        setSensitivity(level);
        reportSensitivitySetting(++level);
        try {
            if (mEnrollService != null) {
                mEnrollService.setSensitivityParameter(WAKEUP_ARG_TYPE_SET_SENSIBILITY + level);
            }
        } catch (RemoteException e) {
            MvLog.error(TAG, "RemoteException: setSensitivityParameter");
        }
    }

    private void reportSensitivitySetting(int level) {
    }


    private void setSensitivity(int value) {
        // Without an application context the write is skipped silently.
        if (IAssistantConfig.getInstance().getAppContext() != null) {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_sensitivity", value);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String customwords = PlatformAppMgr.Storage.APP_SHARE.getString("custom_wakeup_words");
        boolean isSupportedCustom = WakeupUtils.getCustomWakeupVersion();
        MvLog.info(TAG, "onPreferenceClick is Support custom " + isSupportedCustom);

        if (isSupportedCustom && !customwords.isEmpty() && getIsCustom()) {
            showWakeup();
        } else {
            mClickedDialogEntryIndex = 0;
            changeOneshotWakeupPreference(mClickedDialogEntryIndex);
        }
        return true;
    }

    /**
     * IsCustom
     *
     * @return boolean
     */
    private boolean getIsCustom() {
        return PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom_show", false);
    }

    /**
     * Maps the dialog index to a training type: 1 gives custom type 2, and any other index gives
     * default type 1.
     */
    private void changeOneshotWakeupPreference(int clickedEntryIndex) {
        if (clickedEntryIndex == 1) {
            MvLog.info(TAG, "select user define trigger work");
            startTrainingActivity(2);
        } else {
            MvLog.info(TAG, "select default trigger work");
            startTrainingActivity(1);
        }
    }

    private void showWakeup() {
        // Resets the index so a dialog closed without confirmation does not leave a stale custom
        // selection.
        mClickedDialogEntryIndex = 0;
        wake.showDialog(mActivity.getSupportFragmentManager());
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null) {
            return true;
        }

        if (newValue == null) {
            return true;
        }

        MvLog.debug(TAG, "onPreferenceChange preference key: " + preference.getKey() + "  newValue: "
                + newValue);
        switch (preference.getKey()) {
            case VOICE_ONESHOT:
                return changeOneshotSwitchPreference(newValue);
            case ONESHOT_ONE_WORD:
                // A non-Boolean value is treated as off.
                boolean isOneShotEnable = newValue instanceof Boolean && (boolean) newValue;
                PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hn_speech_oneshot_enabled", isOneShotEnable);
                OtherOperationReport.reportSettingsItems("3",
                        "20",
                        OtherOperationReport.getSwitchState(isOneShotEnable));
                return true;
            default:
                return true;
        }
    }

    /**
     * Returning false keeps the switch at its old value. Enabling needs the privacy agreement in
     * the China area, and the change is rejected whenever isChangOneshotSwitchWhenWakeup2 starts
     * training instead of applying it.
     */
    private boolean changeOneshotSwitchPreference(Object newValue) {
        boolean isEnable = newValue instanceof Boolean && (boolean) newValue;
        boolean isNeedToAgreePrivacy = isEnable && !PrivacyUtil.hasPrivacyAgreed()
                && VaUtils.isChinaArea();
        if (isNeedToAgreePrivacy) {
            MvLog.info(TAG, "Normal privacy agreement is not agreed");
            showWelcomePageActivity();
            return false;
        }

        if (isChangOneshotSwitchWhenWakeup2(isEnable)) {
            MvLog.info(TAG, "isChangOneshotSwitchWhenWakeup2 fail");
            return false;
        }
        mIsTriggerOn = isEnable;
        if (!mIsTriggerOn) {
            // Turning off also stops the wake-up service explicitly.
            mActivity.stopService(new Intent(WAKE_UP_SERVICE_ACTION).setPackage("com.hihonor.magicvoice"));
        }
        OtherOperationReport.reportSettingsItems("3",
                "1",
                OtherOperationReport.getSwitchState(isEnable));
        refreshWakeupSetting();
        return true;
    }

    /**
     * Returns true when training was launched instead of applying the change. That happens when no
     * enrollment exists (in either direction), or when turning on after a failed re-enrollment.
     * Otherwise it applies the sound trigger and recognition state and returns false.
     */
    private boolean isChangOneshotSwitchWhenWakeup2(boolean isOn) {
        boolean isFirstEnrolled = PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_soundtrigger_enrolled", 0) == 1;
        if (!isFirstEnrolled) {
            // The flag makes startTrainingActivity use the first-launch request code, whatever
            // mCurrentTriggerType holds.
            mIsTrainingRequiredByFirstLaunch = true;
            startTrainingActivity(mCurrentTriggerType);
            return true;
        }

        boolean isEnrollOk = PlatformAppMgr.Storage.APP_SHARE.getInt(
                "oneshot_reenroll_ok", 1) == REENROLL_SUCCESS;
        // A failed re-enrolment also forces training before the switch can be turned on.
        if (!isEnrollOk && isOn) {
            startTrainingActivity(mCurrentTriggerType);
            return true;
        }

        enableSoundTrigger(isOn);
        enableRecognizeState(isOn);
        return false;
    }

    private void showWelcomePageActivity() {
        Intent intent = new Intent(mActivity, MagicVoiceWelcomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extra that tells the welcome page how it was started (mode 15).
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 15);
        startActivity(intent);
        HwAnimationReflection hwAnimationReflection = new HwAnimationReflection(mActivity);
        hwAnimationReflection.overrideTransition(1);
    }

    /**
     * Launches training for result; defaultType 2 means custom. A fast repeat click returns before
     * anything is written, including the is_custom flag.
     */
    private void startTrainingActivity(int defaultType) {
        if (ModeUtils.isFastClick()) {
            MvLog.debug(TAG, "startTrainingActivity is fast click");
            return;
        }

        boolean isCustom = (defaultType == 2);
        PlatformAppMgr.Storage.APP_SHARE.set("is_custom", isCustom);
        Intent intent = new Intent(WAKE_UP_TRAIN_ACTION);
        intent.setPackage("com.hihonor.magicvoice");
        int requestType = 2;
        // First-launch training takes priority: code REQUEST_CODE_TRAINING_FIRST_LAUNCH with
        // request_type 1. Otherwise type 0 or 1 gives the enhanced code with request_type 1, and
        // any other type gives the custom code with request_type 2 and the trigger_word extra.
        if (mIsTrainingRequiredByFirstLaunch) {
            mRequestCode = REQUEST_CODE_TRAINING_FIRST_LAUNCH;
            requestType = 1;
        } else {
            if ((defaultType == 1)
                    || (defaultType == 0)) {
                mRequestCode = REQUEST_CODE_SOUND_TRIGGER_ENHANCED;
                requestType = 1;
            } else {
                mRequestCode = REQUEST_CODE_SOUND_TRIGGER_CUSTOM;
                intent.putExtra("trigger_word", customWords);
            }
        }
        intent.putExtra("request_type", requestType);
        try {
            MvLog.debug(TAG, "request Type:" + requestType);
            startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * Starts or stops recognition through the enroll service; with no binding it does nothing, and
     * remote failures are only logged.
     */
    private void enableRecognizeState(boolean isOn) {
        if (isOn) {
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

    private void enableSoundTrigger(boolean isOn) {
        if (isOn) {
            // The report flag is set to 1 the first time wake-up is turned on and is never reset
            // here.
            int gpsForBiReport = PlatformAppMgr.Storage.APP_SHARE.getInt(
                    "key_user_enable_wakeup_for_bigreport", 0);
            if (gpsForBiReport == 0) {
                PlatformAppMgr.Storage.APP_SHARE.set("key_user_enable_wakeup_for_bigreport", 1);
            }
        }
        // Writes the secure setting synchronously, updates WakeupSettings on the thread pool, and
        // toggles audio recognition directly.
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_enabled", isOn ? 1 : 0);
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> WakeupSettings.setEnabled(isOn), "enableSoundTrigger");
        AudioServiceEx.getInstance().startRecognition(isOn);
    }

    private void setSoundTriggerType(int triggerType) {
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> WakeupSettings.setTriggerType(triggerType), "setTriggerType");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        String logSubTag = "onActivityResult:";
        MvLog.info(TAG, logSubTag + requestCode + "mResultCode:" + resultCode);

        // The result is handled before the superclass call.
        doAfterEnroll(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doAfterEnroll(int requestCode, int resultCode, final Intent data) {
        MvLog.info(TAG, "doAfterEnroll:" + requestCode + ":" + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_SOUND_TRIGGER_ENHANCED:
                requestCodeEnhanced(resultCode);
                break;
            case REQUEST_CODE_SOUND_TRIGGER_CUSTOM:
                requestCodeCustom(resultCode, data);
                break;
            case REQUEST_CODE_TRAINING_FIRST_LAUNCH:
            case REQUEST_CODE_TRAINING_LANGUAGE_CHANGED:
                requestCodeTraining(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void requestCodeEnhanced(int resultCode) {
        // Only RESULT_OK changes anything. This path writes the secure setting directly and does
        // not call enableSoundTrigger, so WakeupSettings.setEnabled and startRecognition are not
        // called here.
        if (resultCode == Activity.RESULT_OK) {
            String enhancedWakeupWord = EngineUtils.getFixedTriggerPhrase();
            if (WakeupUtils.isSupportCustomWakeup()) {
                mWakeupWordPref.setSummary(getString(R.string.oneshot_trigger_word_default_suffix,
                        enhancedWakeupWord));
            }
            mCurrentTriggerType = 1;
            setSoundTriggerType(1);
            mOneshotPref.setChecked(true);
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_enabled", 1);
        }
    }

    private void requestCodeCustom(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String triggerWord = PlatformAppMgr.Storage.APP_SHARE.getString(
                    "oneshot_user_defined_trigger_word");
            MvLog.info(TAG, "triggerWord:" + AnonymizeUtils.getPhrase(triggerWord));
            // An empty stored trigger word leaves the type and switch unchanged even though
            // training reported OK.
            if (TextUtils.isEmpty(triggerWord)) {
                return;
            }

            mCurrentTriggerType = 2;
            setSoundTriggerType(2);
            mIsTriggerOn = true;
            mOneshotPref.setChecked(true);
            enableSoundTrigger(true);
        }
    }

    private void requestCodeTraining(int resultCode, final Intent data) {
        // Cleared first so that later training requests use the normal request codes again.
        mIsTrainingRequiredByFirstLaunch = false;
        final boolean isAssistantSetupComplete = isDeviceProvisioned();
        if (resultCode == Activity.RESULT_OK && data != null) {
            requestResultOk(data, isAssistantSetupComplete);
        } else {
            // On cancel or missing data, wake-up is forced off only if it was not already on.
            if (!mIsTriggerOn) {
                enableSoundTrigger(false);
                mIsTriggerOn = false;
                mOneshotPref.setChecked(false);
                WakeupSettings.resetTriggerWords();
            }
        }
        // When the device is not yet provisioned, the host activity is finished with result 0
        // after the result is handled.
        if (!isAssistantSetupComplete) {
            mActivity.setResult(0);
            mActivity.finish();
        }
    }

    private void requestResultOk(final Intent data, boolean isAssistantSet) {
        // Resets the ring-tone option, then applies the current trigger type and turns wake-up on.
        PlatformAppMgr.Storage.APP_SHARE.set("oneshot_findphone_ringtone", 0);
        setSoundTriggerType(mCurrentTriggerType);
        mIsTriggerOn = true;
        mOneshotPref.setChecked(true);
        enableSoundTrigger(true);

        if (!isAssistantSet) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    private boolean isDeviceProvisioned() {
        // A missing DEVICE_PROVISIONED value counts as not provisioned.
        return Settings.Global.getInt(
                mActivity.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }
}
