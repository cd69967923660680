/*
 * Wires up and keeps in step the rows of the voice assistant's settings screen, which live in a
 * host preference fragment. onInit looks each row up by key and hides rows the device does not
 * support. It connects most rows to a privacy-and-permission check that opens the matching
 * settings activity, and registers a volume receiver, a locale-change receiver and a settings
 * content observer. onResume rewrites the status text beside rows from stored settings, and
 * onDestroy unregisters what onInit registered. onInit must run first, because it fills the fields
 * every later callback reads.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.storage.StorageManager;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.common.base.SeekBarPreference;
import com.hihonor.magicvoice.voiceui.common.util.MultiClickListener;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.call.VaVoiceCallControlSettings;
import com.hihonor.magicvoice.voiceui.setting.defaultapp.DefaultAppSetting;
import com.hihonor.magicvoice.voiceui.setting.dialect.DialectSetting;
import com.hihonor.magicvoice.voiceui.setting.feedback.Feedback;
import com.hihonor.magicvoice.voiceui.setting.freewakeup.FreeWakeupSettingActivity;
import com.hihonor.magicvoice.voiceui.setting.keywakeup.KeyWakeupSetting;
import com.hihonor.magicvoice.voiceui.setting.lockscreenvoice.LockScreenVoiceSetting;
import com.hihonor.magicvoice.voiceui.setting.prefs.WakeupUtils;
import com.hihonor.magicvoice.voiceui.setting.timbre.TimbreActivity;
import com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings.VaOneShotSetting;
import com.hihonor.magicvoice.voiceui.setting.voiceincrease.VoiceIncrease;
import com.hihonor.magicvoice.voiceui.setting.voicetone.DialogDismissCallback;
import com.hihonor.magicvoice.voiceui.setting.voicetone.SpeakerChooseDialogAdapter;
import com.hihonor.magicvoice.voiceui.util.DesktopShortcutUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * 语音助手设置
 *
 */
public class VoicePreference implements SubPreferenceInterface, DialogDismissCallback {
    private static final String TAG = "VoicePreference";
    /**
     * Keys of rows and categories in the fragment's preference hierarchy, passed to
     * findPreference; a key with no matching row leaves the field it feeds at null.
     */
    private static final String VOICE_WAKEUP = "Voice_wakeup";
    private static final String TONE_MANAGER = "tone_manager";
    private static final String VOICE_CALL_MANAGER = "voice_call_manager";
    private static final String VOICE_VOLUME_SEEKBAR = "voice_volume_seekbar";
    public static final String VOICE_FEEDBACK = "voice_feedback";
    private static final String BASIC_SETTING_CATEGORY_WAKEUP = "voice_basic_setting_category_wakeup";
    private static final String BASIC_SETTING_CATEGORY_OTHER = "voice_basic_setting_category_other";
    private static final String VOICE_KEY_WAKEUP = "voice_key_wakeup";
    private static final String VOICE_SHORTCUT = "voice_shortcut";
    private static final String VOICE_FLAVOUR_WAKEUP = "voice_flavour_wakeup";
    private static final String VOICE_LOCK_SCREEN_SKILL = "voice_lock_screen_skill";
    private static final String VOCAL_PRINT_INCREASE = "voice_enhancement";
    /**
     * The only message code uiThreadHandler acts on; SettingsObserver sends it on every settings
     * change.
     */
    private static final int MSG_CONTINUOUS_CHANGE = 1;
    /**
     * System broadcast action that VolumeBroadcastReceiver is registered for, so the slider
     * follows volume changes made outside this screen.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String DEFAULT_NAVIGATION_APP = "default_application_setting";
    private static final String VOICE_CONTINUE_DIALOG_SETTING = "continue_dialog_settings";
    private static final String DIALECT_CHOICE_DIALOG_SETTINGS = "dialect_choice_dialog_settings";
    /**
     * Voice control is opened by class name rather than class literal, and
     * startActivityByClassName catches the case where that activity cannot be started.
     */
    private static final String KEY_VOICE_CONTROL = "voice_control";
    private static final String CLZ_VOICE_CONTROL = "com.hihonor.magicvoice.visibleoperate.ui"
            + ".activity.VoiceControlSettingActivity";
    private static final String KEY_AI_CAPTIONS = "ai_captions";
    /**
     * Source of every row and of mActivity; rows are looked up once, during onInit.
     */
    private VaAssistantPreferenceFragment iaPreferenceFragment;
    private BasePreference mVoiceWakeupPref = null;
    private BasePreference mFreeWakeup = null;
    private BasePreference mVoiceShortcutPref = null;
    private BasePreference mDialectSettingPref = null;
    private BasePreference mToneManagerPref = null;
    private BaseSwitchPreference mContinuousDialogueSettingPref = null;
    private BasePreference mVoiceControlPref;
    private BasePreference mAiCaptionsPref;
    private BasePreference mVoiceFeedbackPref;
    private BasePreference mVoiceKeyWakeupPref;
    private BasePreference mVoiceLockScreenPref;
    /**
     * Kept so onSelectItem can close the tone dialog after a choice is stored.
     */
    private AlertDialog mToneSelectDialog;
    private Activity mActivity;

    /**
     * Locale-change action; on receipt the desktop shortcut is created again through
     * DesktopShortcutUtil.
     */
    private static final String DESK_ACTION = "android.intent.action.LOCALE_CHANGED";
    private BroadcastReceiver broadcastReceiver;

    /**
     * Handle of the latest volume preview task, so a new slider release can cancel a preview that
     * has not started yet.
     */
    private Future<Object> future;
    private BasePreference defaultApplicationSetting;
    private VolumeBroadcastReceiver volumeBroadcastReceiver;

    private PreferenceGroup mOtherSettingGroup;
    private PreferenceGroup startupGroup = null;
    private boolean isEnable = true;
    private SeekBarPreference mVoiceVolumePref;
    private BasePreference mVoiceCallPref;
    /**
     * 动态设置连续对话设置页
     */
    private VoiceSettingMultiClickListener mContinuousDialogueMultiClickListener;
    private BasePreference vocalPrint;
    /**
     * Static, so it is shared by all instances; set true once the observer is registered and false
     * after onDestroy unregisters it.
     */
    private static volatile boolean isRegister;
    private SettingsObserver sObserver = null;
    /**
     * Bound to the main looper, so the switch is always updated on the UI thread; it is also the
     * handler given to SettingsObserver.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MvLog.info(TAG, "msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_CONTINUOUS_CHANGE:
                    if (mContinuousDialogueSettingPref != null) {
                        // Compares the switch with the stored continue_dialog_switch flag and
                        // writes only when they differ. Example: stored true, switch showing off,
                        // so setChecked(true) runs; if both are true, nothing is written.
                        boolean isUiChecked = mContinuousDialogueSettingPref.isChecked();
                        boolean isSwitchOn = PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false);
                        MvLog.info(TAG, "isUiChecked:" + isUiChecked + ",isSwitchOn:" + isSwitchOn);
                        if (isUiChecked != isSwitchOn) {
                            mContinuousDialogueSettingPref.setChecked(isSwitchOn);
                        }
                    }
                    break;
                default:
                    MvLog.info(TAG, "do nothing");
                    break;
            }
        }
    };

    /**
     * The activity is read once here, so the fragment must already be attached when this object is
     * built.
     */
    public VoicePreference(VaAssistantPreferenceFragment iaPreferenceFragment) {
        this.iaPreferenceFragment = iaPreferenceFragment;
        this.mActivity = this.iaPreferenceFragment.getActivity();
    }

    @Override
    public void onInit() {
        // initActivityPreference must come first, since the group initialisers dereference the
        // fields it fills, such as the volume slider, the voice-call row and the default-app row.
        initActivityPreference();
        initWakeupGroup();
        initVoiceGroup();
        initOtherGroup();
        initFeedback();
    }

    private void initWakeupGroup() {
        // Order matters: initFreeWakeup reads the wake-up row's visibility, which
        // initOneShotSetting may change, and initKeyWakeupSetting reads both rows' visibility to
        // pick its card background.
        initOneShotSetting();
        initFreeWakeup();
        initKeyWakeupSetting();
        initLauncherShortcutSetting();
        initVoiceIncrease();
    }

    private void initVoiceGroup() {
        initToneSetting();
        // initVolumeSetting runs before the receiver is registered, because the receiver's
        // listener calls it again and then pushes the value to the slider.
        initVolumeSetting();
        registerVolumeChangeBroadcast();
        initDesk();
    }

    private void initDesk() {
        // The null check registers the locale receiver at most once per instance.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter holds only DESK_ACTION, so this check matches every intent the
                    // receiver is given.
                    if (intent.getAction().equals(DESK_ACTION)) {
                        DesktopShortcutUtil.createShortcut1(context);
                    }
                }


            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(DESK_ACTION);
            mActivity.registerReceiver(broadcastReceiver, filter);
        }
    }

    private void initOtherGroup() {
        initVoiceCall();
        initDefaultAppSetting();
        initContinueDialogSetting();
        initDialectSettings();
        initLockScreenVoice();
        initObserver();
    }

    /**
     * Creates one receiver per instance for the TTS stream. On each change the listener re-reads
     * the stream's maximum and current volume and moves the slider. A failed registration is
     * logged, not thrown.
     */
    private void registerVolumeChangeBroadcast() {
        MvLog.info(TAG, "registerVolumeChangeBroadcast");
        if (volumeBroadcastReceiver == null) {
            volumeBroadcastReceiver = new VolumeBroadcastReceiver(SoundConstant.STREAM_TTS);
            volumeBroadcastReceiver.setVolumeChangeListener(new VolumeBroadcastReceiver.VolumeChangeListener() {
                @Override
                public void onChanged(int oldVolume) {
                    initVolumeSetting();
                    mVoiceVolumePref.setCurrentValue();
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGED_ACTION);
            try {
                mActivity.registerReceiver(volumeBroadcastReceiver, filter);
            } catch (IllegalArgumentException e) {
                MvLog.error(TAG, "registerVolumeChangeBroadcast Exception");
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; here that
     * is only logged.
     */
    private void unRegisterVolumeChangeBroadcast() {
        MvLog.info(TAG, "unRegisterVolumeChangeBroadcast");
        if (volumeBroadcastReceiver != null) {
            try {
                mActivity.unregisterReceiver(volumeBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                MvLog.error(TAG, "unRegisterVolumeChangeBroadcast Exception");
            }
        }
    }

    @Override
    public void onResume() {
        // Status texts are rebuilt on every resume, so a change made in a sub-screen shows as soon
        // as the user comes back.
        initLayout();
        updateVoice();
        if (mVoiceWakeupPref != null) {
            mVoiceWakeupPref.setStateText(WakeupUtils.refreshOneShotSetting(mActivity));
        }
        if (mDialectSettingPref != null) {
            mDialectSettingPref.setStateText(VoiceSettingUtil.getCurrentDialectTitle());
        }
        if (mFreeWakeup != null) {
            // Free wake-up shows as on only when the secure setting equals 1; a missing value
            // reads as 0 and shows off.
            mFreeWakeup.setStateText(PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt
                    ("hn_freewakeup_enabled", 0) == 1 ?
                    mActivity.getResources().getString(R.string.switch_on_text) : mActivity
                    .getResources().getString(R.string.switch_off_text));
        }
        // Without a stored voice enrolment flag, voiceprint sensitivity is forced off before it is
        // read below, so that row then always shows off.
        if (!PlatformAppMgr.Storage.APP_SHARE.getBoolean("oneshot_voice_enrolled", false)) {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_voiceprint_sensitivity", false);
        }
        if (vocalPrint != null) {
            vocalPrint.setStateText(PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean
                    ("hw_voiceprint_sensitivity", false) ?
                    mActivity.getResources().getString(R.string.switch_on_text) : mActivity
                    .getResources().getString(R.string.switch_off_text));
        }

        // The desktop shortcut is created again on every resume, as well as on each locale change.
        DesktopShortcutUtil.createShortcut1(mActivity);
    }

    /**
     * Registers on StorageManager.Settings.CONTENT_URI with descendants included, so a change
     * under any child URI posts the continuous-dialogue refresh. The app context is used here, and
     * onDestroy unregisters through the same context.
     */
    private void initObserver() {
        sObserver = new SettingsObserver(uiThreadHandler,mContinuousDialogueSettingPref);
        Context context = IAssistantConfig.getInstance().getAppContext();
        context.getContentResolver().registerContentObserver(StorageManager.Settings.CONTENT_URI, true,
            sObserver);
        isRegister = true;
    }

    /**
     * Only writes a debug log when the device is not Wi-Fi-only and the user is the main user; it
     * changes no row.
     */
    private void initLayout() {
        if (!PhoneUtil.isWifiOnlyMode() && VaUtils.isMainUser()) {
            MvLog.debug(TAG, "incoming call broadcast is support.");
        }
    }

    /**
     * Picks the tone name to show. A stored tone_name wins; when it is empty, the stored tts_tone
     * index selects a built-in speaker. An index past the end falls back to 0. Example: with 5
     * built-in names and a stored index of 7, the first name is used.
     */
    private void updateVoice() {
        String[] mSpeakers = mActivity.getResources().getStringArray(R.array.tts_engine_speakerss);
        // Passes the number of built-in speakers, so custom voices are numbered from there on.
        CustomTtsUtil.setCustomTtsStartIndex(mSpeakers.length);
        String selectedName = PlatformAppMgr.Storage.APP_SP.getString("tone_name", "");
        if (TextUtils.equals(selectedName, "")) {
            int index = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
            MvLog.info(TAG, "updateVoice tts index = " + index);
            if (index >= mSpeakers.length) {
                index = 0;
            }
            selectedName = mSpeakers[index];
        }
        MvLog.info(TAG, "updateVoice selectedName = " + selectedName);

        // checkSelectedName returns an empty string for a name that is neither built-in nor
        // personal, and the row then shows the first built-in speaker.
        selectedName = checkSelectedName(selectedName, mSpeakers);

        if (mToneManagerPref != null) {
            mToneManagerPref.setStateText(StringUtils.isEmpty(selectedName) ? mSpeakers[0] : selectedName);
        }

    }

    /**
     * Returns selectedName unchanged if it matches a built-in speaker. Otherwise it accepts a
     * personal voice from the personal TTS provider, and only when personal TTS is supported. It
     * returns an empty string when neither list contains the name.
     */
    private String checkSelectedName(String selectedName, String[] mSpeakers) {
        for (String data : mSpeakers) {
            if (StringUtils.equals(selectedName, data)) {
                MvLog.info(TAG, "checkSelectedName selectedName = %s", selectedName);
                return selectedName;
            }
        }
        //查询是否是个人音色
        List<String> personalTtsList =
                CustomTtsUtil.queryCustomTts(IAssistantConfig.getInstance().getVoiceContext(),
                        "content://com.hihonor.aipluginengine.personaltts.provider/feature");
        if (CustomTtsUtil.isSupportPersonalTts() && !personalTtsList.isEmpty()) {
            Iterator<String> iterator = personalTtsList.iterator();
            while (iterator.hasNext()) {
                if (StringUtils.equals(selectedName, iterator.next())) {
                    MvLog.info(TAG, "checkSelectedName personal selectedName = %s", selectedName);
                    return selectedName;
                }
            }
        }
        return "";
    }

    /**
     * Each lookup accepts only the expected row type. A missing key or a different type leaves the
     * field null, and later code that dereferences it without checking relies on the XML holding
     * these rows.
     */
    private void initActivityPreference() {
        Preference preference = iaPreferenceFragment.findPreference(VOICE_WAKEUP);
        if (preference instanceof BasePreference) {
            mVoiceWakeupPref = (BasePreference) preference;
        }
        preference = iaPreferenceFragment.findPreference(TONE_MANAGER);
        if (preference instanceof BasePreference) {
            mToneManagerPref = (BasePreference) preference;
        }
        preference = iaPreferenceFragment.findPreference(VOICE_VOLUME_SEEKBAR);
        if (preference instanceof SeekBarPreference) {
            mVoiceVolumePref = (SeekBarPreference) preference;
        }
        preference = iaPreferenceFragment.findPreference(VOICE_CALL_MANAGER);
        if (preference instanceof BasePreference) {
            mVoiceCallPref = (BasePreference) preference;
        }
        preference = iaPreferenceFragment.findPreference(VOICE_FEEDBACK);
        if (preference instanceof BasePreference) {
            this.mVoiceFeedbackPref = (BasePreference) preference;
        }
        preference = iaPreferenceFragment.findPreference(BASIC_SETTING_CATEGORY_WAKEUP);
        if (preference instanceof PreferenceGroup) {
            startupGroup = (PreferenceGroup) preference;
        }
        preference = iaPreferenceFragment.findPreference(BASIC_SETTING_CATEGORY_OTHER);
        if (preference instanceof PreferenceGroup) {
            mOtherSettingGroup = (PreferenceGroup) preference;
        }
        preference = iaPreferenceFragment.findPreference(VOICE_FLAVOUR_WAKEUP);
        if (preference instanceof BasePreference) {
            mFreeWakeup = (BasePreference) preference;
        }
        preference = iaPreferenceFragment.findPreference(DEFAULT_NAVIGATION_APP);
        if (preference instanceof BasePreference) {
            defaultApplicationSetting = (BasePreference) preference;
        }
        initOther();
    }

    /**
     * The voiceprint row is hidden when free wake-up V2 is unsupported, and initVoiceIncrease then
     * attaches no click handler to it. The voice control row is either made clickable or hidden,
     * depending on support.
     */
    private void initOther() {
        Preference preference = iaPreferenceFragment.findPreference(VOCAL_PRINT_INCREASE);
        if (preference instanceof BasePreference) {
            vocalPrint = (BasePreference) preference;
            if (!VaUtils.isSupportFreeWakeupV2()) {
                vocalPrint.setVisible(false);
            }
        }

        preference = iaPreferenceFragment.findPreference(KEY_VOICE_CONTROL);
        if (preference instanceof BasePreference) {
            mVoiceControlPref = (BasePreference) preference;
            if (VoiceuiUtil.isSupportVoiceControl()) {
                mVoiceControlPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        startActivityByClassName(CLZ_VOICE_CONTROL);
                        return true;
                    }
                });
            } else {
                mVoiceControlPref.setVisible(false);
            }
        }

        preference = iaPreferenceFragment.findPreference(KEY_AI_CAPTIONS);
        if (preference instanceof BasePreference) {
            mAiCaptionsPref = (BasePreference) preference;
            // The captions row is clickable whatever the voice control support; only its layout
            // changes, to a single-line layout, when voice control is unsupported.
            mAiCaptionsPref.setOnPreferenceClickListener(preference1 -> {
                startActivityByClassName("com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity");
                return true;
            });
            if (!VoiceuiUtil.isSupportVoiceControl()) {
                mAiCaptionsPref.setLayoutResource(R.layout.preference_one_line_single);
            }
        }
    }

    /**
     * setClassName(Context, String) resolves the class inside this app's own package. A missing
     * activity or a security refusal is logged, and nothing is shown to the user.
     */
    private void startActivityByClassName(String name) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity, name);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            MvLog.error(TAG, "jumpToVoiceControl error", e);
        }
    }

    private void initFreeWakeup() {
        boolean isSupport = VaUtils.isSupportFreeWakeup();
        if (isSupport) {
            // The card uses the middle background when the wake-up row is visible above it, and
            // the top background otherwise.
            if (mVoiceWakeupPref != null && mVoiceWakeupPref.isVisible()) {
                mFreeWakeup.setCardBackground(R.drawable.card_layout_middle_background);
            } else {
                mFreeWakeup.setCardBackground(R.drawable.card_layout_top_background);
            }
            // The free wake-up screen opens only when the privacy-and-permission check passes.
            VoiceSettingMultiClickListener oneShotListener = new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    if (isSuccess) {
                        Intent intentSetting = new Intent(mActivity, FreeWakeupSettingActivity.class);
                        mActivity.startActivity(intentSetting);
                    }
                }
            };
            mFreeWakeup.setOnPreferenceClickListener(oneShotListener);

        } else {
            // The row is hidden only when the wake-up category was found; otherwise it keeps its
            // XML visibility.
            if (startupGroup != null) {
                mFreeWakeup.setVisible(false);
            }
        }
    }


    private void initOneShotSetting() {
        boolean isSupport = VaUtils.isSupportWakeup();
        // When wake-up is supported, a click opens the one-shot wake-up screen, but only if the
        // permission check passes; otherwise the row is hidden, provided the category exists.
        if (isSupport) {
            //语音唤醒
            mVoiceWakeupPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    MvLog.error(TAG, "start VaOneShotSettings");
                    if (isSuccess) {
                        Intent intentSetting = new Intent(mActivity, VaOneShotSetting.class);
                        mActivity.startActivity(intentSetting);
                    }
                }
            });
        } else {
            if (startupGroup != null) {
                mVoiceWakeupPref.setVisible(false);
            }
        }
    }

    private void initVoiceIncrease() {
        boolean isSupport = VaUtils.isSupportFreeWakeupV2();
        // A handler is attached only when V2 is supported, which matches the row being hidden in
        // initOther otherwise.
        if (isSupport) {
            vocalPrint.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    MvLog.error(TAG, "start vocal print increase");
                    if (isSuccess) {
                        Intent intentSetting = new Intent(mActivity, VoiceIncrease.class);
                        mActivity.startActivity(intentSetting);
                    }
                }
            });
        }

    }

    private void initKeyWakeupSetting() {
        Preference preference = iaPreferenceFragment.findPreference(VOICE_KEY_WAKEUP);
        if (preference instanceof BasePreference) {
            mVoiceKeyWakeupPref = (BasePreference) preference;
            // Picks the middle card background when a wake-up row is shown above, and the top
            // background otherwise. This is why both wake-up rows are initialised before this one.
            if (isVoiceOrFreeWakeupShow()) {
                mVoiceKeyWakeupPref.setCardBackground(R.drawable.card_layout_middle_background);
            } else {
                mVoiceKeyWakeupPref.setCardBackground(R.drawable.card_layout_top_background);
            }
            mVoiceKeyWakeupPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    Intent intentSetting = new Intent(mActivity, KeyWakeupSetting.class);
                    mActivity.startActivity(intentSetting);
                }
            });
        }
    }

    /**
     * True when either wake-up row exists and is visible; false when both are missing or hidden.
     */
    private boolean isVoiceOrFreeWakeupShow() {
        if (mVoiceWakeupPref == null && mFreeWakeup == null) {
            return false;
        } else {
            if (mVoiceWakeupPref != null && mVoiceWakeupPref.isVisible()) {
                return true;
            } else if (mFreeWakeup != null && mFreeWakeup.isVisible()) {
                return true;
            } else {
                return false;
            }

        }
    }


    /**
     * Only sets the shortcut row's summary text; no click handler is attached here.
     */
    private void initLauncherShortcutSetting() {
        Preference preference = iaPreferenceFragment.findPreference(VOICE_SHORTCUT);
        if (preference instanceof BasePreference) {
            mVoiceShortcutPref = (BasePreference) preference;
            String shortcutSummary = mActivity.getResources().getString(R.string.setting_shortcut_summary);
            mVoiceShortcutPref.setSummary(shortcutSummary);
        }
    }


    private void initToneSetting() {
        if (mToneManagerPref == null) {
            MvLog.error(TAG, "mToneManagerPref is null");
            return;
        }
        mToneManagerPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
            @Override
            public void process(boolean isSuccess) {
                Intent intentTimbre = new Intent(mActivity, TimbreActivity.class);
                mActivity.startActivity(intentTimbre);
            }
        });
    }

    private void jumpToVoiceSelect() {
        showSpeakersSettingDialog(mActivity);
    }

    /**
     * Builds the dialog from the built-in speaker names. The adapter receives this object as its
     * DialogDismissCallback, along with the stored tts_tone index, and it reports a choice through
     * onSelectItem.
     */
    private void showSpeakersSettingDialog(Context context) {
        List<String> toneList = Arrays.stream(context.getResources()
                .getStringArray(R.array.tts_engine_speakerss)).collect(Collectors.toList());
        int toneIndex = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        SpeakerChooseDialogAdapter chooseDialogAdapter = new SpeakerChooseDialogAdapter(mActivity, toneList,
                this, toneIndex);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, 33951760);
        builder.setTitle(mActivity.getString(R.string.voice_tone_title));
        // The builder is given 0 as the checked item, while the adapter itself receives the stored
        // index; tapping any item just closes the dialog.
        builder.setSingleChoiceItems(chooseDialogAdapter, 0, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss());
        // Back-button or outside cancellation also dismisses the dialog.
        builder.setOnCancelListener(DialogInterface::dismiss);
        mToneSelectDialog = builder.create();
        mToneSelectDialog.show();
    }

    @Override
    public void onSelectItem(int index) {
        MvLog.info(TAG, "onSelectItem index:" + index);
        PlatformAppMgr.Storage.APP_SHARE.set("tts_tone", index);
        updateVoice();
        if (mToneSelectDialog != null) {
            mToneSelectDialog.dismiss();
        }
    }

    /**
     * Called on init and again on each volume broadcast. Each call resizes the slider from the TTS
     * stream's maximum and current volume, but the change listener is attached only once.
     */
    private void initVolumeSetting() {
        mVoiceVolumePref.setSize(VolumeUtil.getMaxVolumeWithType(SoundConstant.STREAM_TTS), 1, VolumeUtil
                .getCurrentVolume(SoundConstant.STREAM_TTS));
        if (!mVoiceVolumePref.isListenerNotNull()) {
            mVoiceVolumePref.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    MvLog.debug(TAG, "onProgressChanged:" + progress + "isFromUser: " + fromUser);
                    // Only user drags write the volume, so slider updates made by the broadcast
                    // listener do not write back and trigger another broadcast.
                    if (fromUser) {
                        VolumeUtil.setCurrentVolume(SoundConstant.STREAM_TTS, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    MvLog.info(TAG, "onStartTrackingTouch");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    MvLog.info(TAG, "onStopTrackingTouch");
                    // A preview sound plays when the user releases the slider, not on every step.
                    playAudio();
                }
            });
        }
    }

    /**
     * cancel(false) stops a preview that is still queued but does not interrupt one already
     * playing. The single-thread pool keeps previews from overlapping.
     */
    private void playAudio() {
        if (future != null) {
            future.cancel(false);
        }
        //异步线程播放
        future = PlatformAppMgr.Tools.SINGLE_THREAD_POOL.submit(() -> {
            SoundManager.getInstance().playVoice(0L);
            return null;
        }, "Volume");
    }

    private void initContinueDialogSetting() {
        Preference pref = iaPreferenceFragment.findPreference(VOICE_CONTINUE_DIALOG_SETTING);
        // The switch starts from the stored continue_dialog_switch flag.
        if (pref instanceof BaseSwitchPreference) {
            mContinuousDialogueSettingPref = (BaseSwitchPreference) pref;
            mContinuousDialogueSettingPref.setCardBackground(R.drawable.
                    card_layout_top_background);
            boolean isOpen = false;
            isOpen = PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false);
            mContinuousDialogueSettingPref.setChecked(isOpen);
            // Decides the new state from the stored flag, not from the switch. On success the
            // switch and the store are both set to the opposite of the stored value. On failure
            // the switch is reset to the stored value. Example: stored false, check passes, so
            // both become true.
            mContinuousDialogueMultiClickListener = new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    boolean isLastOpen = PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false);
                    if (!isSuccess) {
                        MvLog.info(TAG, "wireControlWakeup isSuccess false");
                        if (mContinuousDialogueSettingPref != null) {
                            mContinuousDialogueSettingPref.setChecked(isLastOpen);
                        }
                    } else {
                        mContinuousDialogueSettingPref.setChecked(!isLastOpen);
                        onPreferenceClickContinueDialogSwitch(!isLastOpen);
                    }
                }
            };
            // Returning false keeps the switch from toggling itself; only the listener above
            // changes it, after the permission check.
            mContinuousDialogueSettingPref.setOnPreferenceChangeListener((preference, newValue) -> {
                mContinuousDialogueMultiClickListener.onPreferenceNoMultiClick(preference);
                return false;
            });
        }
    }

    /**
     * Writes the flag and reports the setting item, with code 2 for on and 1 for off.
     */
    private void onPreferenceClickContinueDialogSwitch(boolean value) {
        MvLog.debug(TAG, "onPreferenceClickContinueDialogSwitch onPreferenceClick-value : " + value);
        if (value) {
            PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", true);
            OtherOperationReport.reportSettingsItems("3", "10", "2");
        } else {
            PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", false);
            OtherOperationReport.reportSettingsItems("3", "10", "1");
        }
    }

    /**
     * A click opens the dialect screen only when the permission check passes; onResume refreshes
     * the row's text with the current dialect title.
     */
    private void initDialectSettings() {
        Preference preference = iaPreferenceFragment.findPreference(DIALECT_CHOICE_DIALOG_SETTINGS);
        if (preference instanceof BasePreference) {
            this.mDialectSettingPref = (BasePreference) preference;
            this.mDialectSettingPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    if (isSuccess) {
                        Intent intentDialect = new Intent(mActivity, DialectSetting.class);
                        mActivity.startActivity(intentDialect);
                    }
                }
            });
        }

    }

    /**
     * A click opens the lock-screen voice screen only when the permission check passes.
     */
    private void initLockScreenVoice() {
        Preference preference = iaPreferenceFragment.findPreference(VOICE_LOCK_SCREEN_SKILL);
        if (preference instanceof BasePreference) {
            this.mVoiceLockScreenPref = (BasePreference) preference;
            this.mVoiceLockScreenPref.setOnPreferenceClickListener(new
                    VoiceSettingMultiClickListener(mActivity) {
                        @Override
                        public void process(boolean isSuccess) {
                            MvLog.error(TAG, "start voice_lock_screen_skill");
                            if (isSuccess) {
                                Intent intentSetting = new Intent(mActivity, LockScreenVoiceSetting.class);
                                mActivity.startActivity(intentSetting);
                            }
                        }
                    });
        }
    }

    /**
     * The voice-call row is active only on devices that are not Wi-Fi-only and for the main user.
     * Otherwise it is hidden, provided the other-settings category was found.
     */
    private void initVoiceCall() {
        if (!PhoneUtil.isWifiOnlyMode() && VaUtils.isMainUser()) {
            this.mVoiceCallPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    MvLog.error(TAG, "start voice_call_manager");
                    if (isSuccess) {
                        Intent intentSetting = new Intent(mActivity, VaVoiceCallControlSettings.class);
                        mActivity.startActivity(intentSetting);
                    }
                }
            });
        } else {
            if (mOtherSettingGroup != null) {
                mVoiceCallPref.setVisible(false);
            }

        }
    }


    /**
     * The default-app row is dereferenced without a null check, so it must exist under
     * DEFAULT_NAVIGATION_APP.
     */
    private void initDefaultAppSetting() {
        this.defaultApplicationSetting.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
            @Override
            public void process(boolean isSuccess) {
                MvLog.error(TAG, "start defaultAppSetting");
                if (isSuccess) {
                    Intent intentSetting = new Intent(mActivity, DefaultAppSetting.class);
                    mActivity.startActivity(intentSetting);
                }
            }
        });
    }

    /**
     * The feedback row overrides the click path to call process(true) directly, so feedback opens
     * without the privacy-and-permission check.
     */
    private void initFeedback() {
        Preference preference = iaPreferenceFragment.findPreference(VOICE_FEEDBACK);
        if (preference instanceof BasePreference) {
            this.mVoiceFeedbackPref = (BasePreference) preference;
            this.mVoiceFeedbackPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(mActivity) {
                @Override
                public void process(boolean isSuccess) {
                    if (isSuccess) {
                        Intent intentSetting = new Intent(mActivity, Feedback.class);
                        mActivity.startActivity(intentSetting);
                    }

                }

                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    MvLog.debug(TAG, "more setting onPreferenceNoMultiClick");
                    process(true);
                    return true;
                }
            });
        }
    }

    /**
     * Unregisters both receivers and the observer. Clearing sObserver keeps the observer from
     * being unregistered twice.
     */
    @Override
    public void onDestroy() {
        unRegisterVolumeChangeBroadcast();
        // The locale receiver was registered on mActivity, so it is unregistered there too.
        if (broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
        }
        if (sObserver != null) {
            // The same application context that initObserver registered with is used here.
            Context context = IAssistantConfig.getInstance().getAppContext();
                context.getContentResolver().unregisterContentObserver(sObserver);
            sObserver = null;
            isRegister = false;
        }
    }

    /**
     * Only logs; rows handle their own changes through the listeners set in onInit.
     */
    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        MvLog.debug(TAG, "onPreferenceChange newValue=" + newValue);
    }


    /**
     * 检测权限是否开启(隐私协议+权限)
     *
     */
    public abstract static class VoiceSettingMultiClickListener extends MultiClickListener {
        private Activity baseActivity;

        public VoiceSettingMultiClickListener(Activity activity) {
            this.baseActivity = activity;
        }

        public abstract void process(boolean isSuccess);

        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            MvLog.debug(TAG, "onPreferenceNoMultiClick");
            boolean isPermissionOpen = ZiriUtil.isPassPrivacyAndPermissions(baseActivity,
                    10010, null);
            if (isPermissionOpen) {
                process(true);
            } else {
                process(false);
            }
            return true;
        }
    }

    /**
     * Turns every settings change into one MSG_CONTINUOUS_CHANGE message on the given handler, and
     * the handler then re-syncs the continuous-dialogue switch. The switch passed to the
     * constructor is not stored.
     */
    public static class SettingsObserver extends ContentObserver {
        Handler handler = null;

        SettingsObserver(Handler handler, BaseSwitchPreference switchPreference) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards to the two-argument form, so both overloads post exactly one message; that
            // form does not call super, so the overloads do not call each other in a loop.
            super.onChange(selfChange);
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            MvLog.info(TAG, "[Storage] onChange start uri=" + uri);
            // obtainMessage reuses a pooled Message when one is free, instead of allocating a new
            // one on each change.
            Message msg = handler.obtainMessage(MSG_CONTINUOUS_CHANGE);
            handler.sendMessage(msg);
        }
    }
}
