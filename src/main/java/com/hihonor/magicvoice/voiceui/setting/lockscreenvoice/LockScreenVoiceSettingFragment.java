/*
 * Shows the lock screen voice switch plus its dependent tips and categories for calls, alarm
 * clock, timer and schedule, loaded from an XML preference resource. onViewCreated runs four init
 * steps in order: resolve the switches and register this fragment as their listener, resolve the
 * subtitle tips, resolve the categories, then apply the stored key_lock_screen flag. Only the main
 * switch has an effect here. Turning it on or off swaps the tip summary, shows or hides three
 * subtitle tips and three categories, and saves the flag to APP_SHARE. The four feature switches
 * are accepted without further action in this class.
 */
package com.hihonor.magicvoice.voiceui.setting.lockscreenvoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.setting.preference.SubTitlePreference;
import com.hihonor.magicvoice.voiceui.setting.preference.TipsPreference;

/**
 * lock screen voice settings
 */
public class LockScreenVoiceSettingFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    private static final String TAG = LockScreenVoiceSettingFragment.class.getSimpleName();

    /**
     * These keys must match the voice_lock_screen XML resource. A key that is missing or resolves
     * to another type leaves its field null.
     */
    private static final String VOICE_LOCK_TIP = "voice_lock_tip";
    private static final String LOCK_SCREEN_VOICE = "lock_screen_voice";
    private static final String PHONE_CALL = "phone_call";
    private static final String ALARM_CLOCK = "alarm_clock";
    private static final String TIMER = "timer";
    private static final String CREATE_SCHEDULE = "create_schedule";
    private static final String TIP_SYSTEM_FUNCTION = "voice_lock_tip_system_function";
    private static final String TIP_CLOCK = "voice_lock_tip_clock";
    private static final String TIP_SCHEDULE = "voice_lock_tip_schedule";
    private static final String CATEGORY_CALL = "voice_lock_category_call";
    private static final String CATEGORY_CLOCK = "voice_lock_category_clock";
    private static final String CATEGORY_SCHEDULE = "voice_lock_category_schedule";
    /**
     * Tip whose summary changes with the main switch state.
     */
    private TipsPreference mVoiceLockTipPref;
    private BaseSwitchPreference mLockScreenVoicePref;
    private BaseSwitchPreference mMakePhoneCallPref;
    private BaseSwitchPreference mAlarmPref;
    private BaseSwitchPreference mTimerPref;
    private BaseSwitchPreference mSchedulePref;
    /**
     * These three subtitle tips and the three categories below are the items that
     * onLockScreenChanged shows or hides together.
     */
    private SubTitlePreference mSystemFunctionTipPref;
    private SubTitlePreference mClockTipPref;
    private SubTitlePreference mScheduleTipPref;
    private PreferenceCategory mVoiceLockCategoryCall;
    private PreferenceCategory mVoiceClockCategoryCall;
    private PreferenceCategory mVoiceScheduleCategoryCall;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.voice_lock_screen, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Order matters. initLockScreenPreference calls onLockScreenChanged, which uses the tip,
        // subtitle and category fields, so all lookups must finish first.
        initPreference();
        initTipPreference();
        initCategoryPreference();
        initLockScreenPreference();
    }

    private void initPreference() {
        PreferenceScreen ps = getPreferenceScreen();
        Preference preference = ps.findPreference(LOCK_SCREEN_VOICE);
        if (preference instanceof BaseSwitchPreference) {
            mLockScreenVoicePref = (BaseSwitchPreference) preference;
        }
        Preference voiceLockTipPreference = ps.findPreference(VOICE_LOCK_TIP);
        if (voiceLockTipPreference instanceof TipsPreference) {
            mVoiceLockTipPref = (TipsPreference) voiceLockTipPreference;
        }
        Preference phoneCallPref = ps.findPreference(PHONE_CALL);
        if (phoneCallPref instanceof BaseSwitchPreference) {
            mMakePhoneCallPref = (BaseSwitchPreference) phoneCallPref;
        }
        Preference alarmPref = ps.findPreference(ALARM_CLOCK);
        if (alarmPref instanceof BaseSwitchPreference) {
            mAlarmPref = (BaseSwitchPreference) alarmPref;
        }
        Preference timerPref = ps.findPreference(TIMER);
        if (timerPref instanceof BaseSwitchPreference) {
            mTimerPref = (BaseSwitchPreference) timerPref;
        }
        Preference schedulePref = ps.findPreference(CREATE_SCHEDULE);
        if (schedulePref instanceof BaseSwitchPreference) {
            mSchedulePref = (BaseSwitchPreference) schedulePref;
        }
        // Listener registration dereferences each switch field, so every one of the five keys must
        // resolve to a BaseSwitchPreference above.
        mLockScreenVoicePref.setOnPreferenceChangeListener(this);
        mMakePhoneCallPref.setOnPreferenceChangeListener(this);
        mAlarmPref.setOnPreferenceChangeListener(this);
        mTimerPref.setOnPreferenceChangeListener(this);
        mSchedulePref.setOnPreferenceChangeListener(this);
    }

    private void initTipPreference() {
        PreferenceScreen tipPS = getPreferenceScreen();
        Preference systemFunctionPref = tipPS.findPreference(TIP_SYSTEM_FUNCTION);
        // Fields are assigned only for SubTitlePreference matches. showSubPreferences and
        // hideSubPreference use all three without a null check.
        if (systemFunctionPref instanceof SubTitlePreference) {
            mSystemFunctionTipPref = (SubTitlePreference) systemFunctionPref;
        }
        Preference clockPref = tipPS.findPreference(TIP_CLOCK);
        if (clockPref instanceof SubTitlePreference) {
            mClockTipPref = (SubTitlePreference) clockPref;
        }
        Preference schedulePref = tipPS.findPreference(TIP_SCHEDULE);
        if (schedulePref instanceof SubTitlePreference) {
            mScheduleTipPref = (SubTitlePreference) schedulePref;
        }
    }

    private void initCategoryPreference() {
        PreferenceScreen categoryPS = getPreferenceScreen();
        Preference categoryCallPref = categoryPS.findPreference(CATEGORY_CALL);
        if (categoryCallPref instanceof PreferenceCategory) {
            mVoiceLockCategoryCall = (PreferenceCategory) categoryCallPref;
        }
        Preference categoryClockPref = categoryPS.findPreference(CATEGORY_CLOCK);
        if (categoryClockPref instanceof PreferenceCategory) {
            mVoiceClockCategoryCall = (PreferenceCategory) categoryClockPref;
        }
        Preference scheduleClockPref = categoryPS.findPreference(CATEGORY_SCHEDULE);
        if (scheduleClockPref instanceof PreferenceCategory) {
            mVoiceScheduleCategoryCall = (PreferenceCategory) scheduleClockPref;
        }
    }

    private void initLockScreenPreference() {
        // read whether lock screen voice is on
        boolean isLockScreen = PlatformAppMgr.Storage.APP_SHARE.getBoolean(
                "key_lock_screen", false);
        // onLockScreenChanged also writes the flag back, so a missing key is stored as false the
        // first time the view is created. A stored true shows the sub items at once.
        onLockScreenChanged(isLockScreen);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null || newValue == null) {
            MvLog.error(TAG, "preference is null or newValue is null");
            return false;
        }
        // Only the main switch drives UI changes. A non-Boolean value is still accepted but
        // changes nothing.
        if (TextUtils.equals(preference.getKey(), LOCK_SCREEN_VOICE)) {
            if (newValue instanceof Boolean) {
                onLockScreenChanged((Boolean) newValue);
            }
            return true;
        } else if (TextUtils.equals(preference.getKey(), PHONE_CALL)) {
            return true;
        } else if (TextUtils.equals(preference.getKey(), ALARM_CLOCK)) {
            return true;
        } else if (TextUtils.equals(preference.getKey(), TIMER)) {
            return true;
        } else if (TextUtils.equals(preference.getKey(), CREATE_SCHEDULE)) {
            return true;
        } else {
            // Unknown keys are logged and rejected, which keeps the old state.
            MvLog.error(TAG, "preference newValue = " + newValue);
            return false;
        }
    }

    /**
     * For example, true sets the single-control summary and shows all six sub items, while false
     * sets the lock screen tip summary and hides them. Either way the flag is saved, so this is
     * also where the main switch gets persisted.
     */
    private void onLockScreenChanged(boolean isLockScreen) {
        if (isLockScreen) {
            mVoiceLockTipPref.setSummary(R.string.single_control_title);
            showSubPreferences();
        } else {
            mVoiceLockTipPref.setSummary(R.string.screen_lock_voice_tip);
            hideSubPreference();
        }
        // save share preference
        PlatformAppMgr.Storage.APP_SHARE.set("key_lock_screen", isLockScreen);
    }

    /**
     * Items are toggled by visibility rather than removed, so they stay in the screen and can be
     * shown again without inflating the resource again.
     */
    private void showSubPreferences() {
        mSystemFunctionTipPref.setVisible(true);
        mClockTipPref.setVisible(true);
        mScheduleTipPref.setVisible(true);
        mVoiceLockCategoryCall.setVisible(true);
        mVoiceClockCategoryCall.setVisible(true);
        mVoiceScheduleCategoryCall.setVisible(true);
    }

    /**
     * Exact inverse of showSubPreferences. Both must list the same six items so that a hide
     * followed by a show restores the whole screen.
     */
    private void hideSubPreference() {
        mSystemFunctionTipPref.setVisible(false);
        mClockTipPref.setVisible(false);
        mScheduleTipPref.setVisible(false);
        mVoiceLockCategoryCall.setVisible(false);
        mVoiceClockCategoryCall.setVisible(false);
        mVoiceScheduleCategoryCall.setVisible(false);
    }
}
