/*
 * Shows three wakeup switches (power key, wired earphone, Bluetooth) from an XML preference
 * resource and reacts to their changes. Once the view exists, initPreference looks up each switch
 * by key, seeds its checked state from stored settings and registers this fragment as the change
 * listener. The power key switch writes straight through PowerKeyUtils. The earphone and Bluetooth
 * switches each have a VoiceSettingMultiClickListener whose process callback flips the stored
 * APP_SHARE flag on success or restores the switch from storage on failure. Every accepted Boolean
 * change also sends a settings report.
 */
package com.hihonor.magicvoice.voiceui.setting.keywakeup;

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
import com.hihonor.magicvoice.voiceui.common.base.BaseSwitchPreference;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.VoicePreference;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;

/**
 * key wakeup settings
 */
public class KeyWakeupSettingFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    private static final String TAG = KeyWakeupSettingFragment.class.getSimpleName();

    /**
     * These keys must match the preference keys in the voice_key_wakeup XML resource, since
     * findPreference returns null for a key it cannot find.
     */
    private static final String KEY_WAKEUP_PREFERENCE_CATEGORY = "key_wakeup_preference_category";
    private static final String POWER_KEY_WAKEUP = "power_key_wakeup";
    private static final String EARPHONE_WAKEUP = "earphone_wakeup";
    private static final String BLUETOOTH_WAKEUP = "bluetooth_wakeup";
    private static final String CURRENT_LISTENER = "currentClickListener";
    private BaseSwitchPreference mPowerKeyWakeupPref;
    private BaseSwitchPreference mEarphoneWakeupPref;
    private BaseSwitchPreference mBluetoothWakeupPref;
    private PreferenceCategory mPreferenceGroup;
    /**
     * Created in initEarPhoneWakeup and initBluetoothWakeup. onPreferenceChange calls them without
     * a null check, so those init calls must run before any switch change arrives.
     */
    private VoicePreference.VoiceSettingMultiClickListener wireControlSettingMultiClickListener;
    private VoicePreference.VoiceSettingMultiClickListener bluetoothSettingMultiClickListener;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences are inflated here, before onViewCreated, so initPreference can find them by
        // key.
        setPreferencesFromResource(R.xml.voice_key_wakeup, rootKey);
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
        PreferenceScreen ps = getPreferenceScreen();
        Preference preference = ps.findPreference(KEY_WAKEUP_PREFERENCE_CATEGORY);
        if (preference instanceof PreferenceCategory) {
            mPreferenceGroup = (PreferenceCategory) preference;
        }
        Preference powerKeyPref = ps.findPreference(POWER_KEY_WAKEUP);
        if (powerKeyPref instanceof BaseSwitchPreference) {
            mPowerKeyWakeupPref = (BaseSwitchPreference) powerKeyPref;
            // The integers 1 and 3 fill the format arguments of the summary string.
            String powerKeyWakeupSummary = getString(R.string.power_key_wakeup_summary, 1, 3);
            mPowerKeyWakeupPref.setSummary(powerKeyWakeupSummary);
        }

        Preference earphonePref = ps.findPreference(EARPHONE_WAKEUP);
        if (earphonePref instanceof BaseSwitchPreference) {
            mEarphoneWakeupPref = (BaseSwitchPreference) earphonePref;
        }
        Preference bluetoothPref = ps.findPreference(BLUETOOTH_WAKEUP);
        if (bluetoothPref instanceof BaseSwitchPreference) {
            mBluetoothWakeupPref = (BaseSwitchPreference) bluetoothPref;
        }

        // These three init calls dereference the switch fields directly, so each key above has to
        // resolve to a BaseSwitchPreference.
        initPowerKeyWakeup();
        initEarPhoneWakeup();
        initBluetoothWakeup();
    }

    private void initPowerKeyWakeup() {
        // Checked state comes from getSwitchState, so the switch is on whenever the stored AI key
        // type is anything other than none.
        mPowerKeyWakeupPref.setChecked(getSwitchState());
        mPowerKeyWakeupPref.setOnPreferenceChangeListener(this);
    }

    private void initEarPhoneWakeup() {
        mEarphoneWakeupPref.setChecked(VoiceSettingUtil.isEarPhoneWakeupSwitchOn());
        mEarphoneWakeupPref.setOnPreferenceChangeListener(this);
        // On success the stored earphone flag is inverted and the switch follows it. For example,
        // stored false becomes true and the switch shows checked. On failure the switch is reset
        // to the stored value, which undoes the toggle the user just made.
        wireControlSettingMultiClickListener = new VoicePreference.VoiceSettingMultiClickListener(mActivity) {
            @Override
            public void process(boolean isSuccess) {
                MvLog.info(TAG, "wireControlWakeup process");
                boolean isOpen = VoiceSettingUtil.isEarPhoneWakeupSwitchOn();
                if (!isSuccess) {
                    MvLog.info(TAG, "wireControlWakeup isSuccess false");
                    if (mEarphoneWakeupPref != null) {
                        mEarphoneWakeupPref.setChecked(isOpen);
                    }
                    return;
                }
                MvLog.debug(TAG, "wireControlWakeup isOpen：" + !isOpen);
                if (mEarphoneWakeupPref != null) {
                    mEarphoneWakeupPref.setChecked(!isOpen);
                }
                PlatformAppMgr.Storage.APP_SHARE.set(
                        "wire_control_wakeup_switch", !isOpen);
            }
        };
    }

    private void initBluetoothWakeup() {
        mBluetoothWakeupPref.setChecked(VoiceSettingUtil.isBluetoothWakeupSwitchOn());
        mBluetoothWakeupPref.setOnPreferenceChangeListener(this);
        // Same flow as the earphone listener, but for the Bluetooth flag
        // key_bluetooth_wakeup_switch. The onPreferenceNoMultiClick override only delegates to the
        // parent.
        bluetoothSettingMultiClickListener = new VoicePreference.VoiceSettingMultiClickListener(mActivity) {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                return super.onPreferenceNoMultiClick(preference);
            }

            @Override
            public void process(boolean isSuccess) {
                boolean isOpen = VoiceSettingUtil.isBluetoothWakeupSwitchOn();
                MvLog.info(TAG, "isBluetoothWakeupSwitchOn=" + isOpen);
                if (!isSuccess) {
                    MvLog.info(TAG, "bluetoothWakeup isSuccess false");
                    if (mBluetoothWakeupPref != null) {
                        mBluetoothWakeupPref.setChecked(isOpen);
                    }
                    return;
                }
                MvLog.debug(TAG, "bluetoothWakeup ：" + !isOpen);
                if (mBluetoothWakeupPref != null) {
                    mBluetoothWakeupPref.setChecked(!isOpen);
                }
                PlatformAppMgr.Storage.APP_SHARE.set(
                        "key_bluetooth_wakeup_switch", !isOpen);
            }
        };
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Null input is rejected with false, which leaves the switch in its old state.
        if (preference == null || newValue == null) {
            MvLog.error(TAG, "preference is null or newValue is null");
            return false;
        }
        MvLog.debug(TAG, "click newValue =" + newValue);
        // For the power key, the Boolean is written through PowerKeyUtils and mirrored onto the
        // switch. A non-Boolean value is still accepted with true but changes nothing.
        if (TextUtils.equals(preference.getKey(), POWER_KEY_WAKEUP)) {
            if (newValue instanceof Boolean) {
                Boolean changeState = (Boolean) newValue;
                PowerKeyUtils.setAiKeyEnableType(changeState);
                mPowerKeyWakeupPref.setChecked(changeState);
                // Report power key wakeup switched on or off
                if (changeState) {
                    // The third report argument is "2" when switched on and "1" when switched off.
                    // The same encoding is used for items "18" and "19" below.
                    OtherOperationReport.reportSettingsItems("3", "2", "2");
                } else {
                    OtherOperationReport.reportSettingsItems("3", "2", "1");
                }
            }
            return true;
        } else if (TextUtils.equals(preference.getKey(), EARPHONE_WAKEUP)) {
            Preference currentClickListener = null;
            // No setting is written in this branch. The earphone flag is stored only in the
            // listener's process callback, and the listener is handed a null preference here.
            wireControlSettingMultiClickListener.onPreferenceNoMultiClick(currentClickListener);
            // Report earphone wakeup switched on or off
            if (newValue instanceof Boolean) {
                OtherOperationReport.reportSettingsItems("3", "18",
                        ((boolean) newValue) ? "2" : "1");
            }
            return true;
        } else if (TextUtils.equals(preference.getKey(), BLUETOOTH_WAKEUP)) {
            Preference currentClickListener = null;
            // Mirrors the earphone branch for the Bluetooth switch and reports item "19".
            bluetoothSettingMultiClickListener.onPreferenceNoMultiClick(currentClickListener);
            if (newValue instanceof Boolean) {
                OtherOperationReport.reportSettingsItems("3", "19",
                        ((boolean) newValue) ? "2" : "1");
            }
            return true;
        } else {
            // Any other key is logged and rejected with false.
            MvLog.error(TAG, "preference newValue =" + newValue);
            return false;
        }
    }

    /**
     * Any value other than the exact string none counts as enabled, including a null result,
     * because "none".equals(null) is false.
     */
    private boolean getSwitchState() {
        String state = PowerKeyUtils.getAiKeyEnableType();
        MvLog.debug(TAG, "state = " + state);
        return !"none".equals(state);
    }
}
