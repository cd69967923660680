/*
 * Lets the user pick one of three speech dialects from a preference screen. onViewCreated runs
 * initView, which finds the three BaseDialectPreference items by key, registers this fragment as
 * their click listener and checks the item matching VoiceSettingUtil.getCurrentDialect(). A click
 * on an unchecked item stores its key, asks DialectUtil for the dialect, reports the change and
 * switches AppAdapter to that dialect. It then moves the check mark. The three preference fields
 * are shared by all these steps, and setPrefChecked leaves at most one item checked.
 */
package com.hihonor.magicvoice.voiceui.setting.dialect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialectUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseDialectPreference;

/**
 * 方言设置页面
 */
public class DialectSettingFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
    private static final String TAG = DialectSettingFragment.class.getSimpleName();

    private BaseDialectPreference mPuTongPref = null;

    /**
     * Holds the dialect last passed to switchDialect; it is written only in onPreferenceClick.
     */
    private String dialect = null;

    private BaseDialectPreference mGuangDongPref = null;

    private BaseDialectPreference mSiChuanPref = null;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.voice_dialect_setting, rootKey);
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * view初始化
     */
    private void initView() {
        initPreference();
        initPutongPref();
        initGuangdongPref();
        initSichuanPref();
        // The current dialect is compared as a preference key, so any value other than the three
        // keys leaves all three items unchecked.
        setPrefChecked(VoiceSettingUtil.getCurrentDialect());
    }

    /**
     * 初始化页面的preference
     */
    private void initPreference() {
        // 获取PreferenceScreen
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null) {
            MvLog.error(TAG, "preferenceScreen is null");
            return;
        }

        // An item is kept only if it is a BaseDialectPreference; a missing key or another type
        // leaves its field null.
        Preference putong =
            preferenceScreen.findPreference("voice_dialect_choice_mandarin_setting");
        if (putong instanceof BaseDialectPreference) {
            mPuTongPref = (BaseDialectPreference) putong;
            // Only the Mandarin entry gets a summary.
            putong.setSummary(R.string.voice_summary);
        }

        Preference guangdong =
            preferenceScreen.findPreference("voice_dialect_choice_cantonese_setting");
        if (guangdong instanceof BaseDialectPreference) {
            mGuangDongPref = (BaseDialectPreference) guangdong;
        }

        Preference sichuan =
            preferenceScreen.findPreference("voice_dialect_choice_sichuanese_setting");
        if (sichuan instanceof BaseDialectPreference) {
            mSiChuanPref = (BaseDialectPreference) sichuan;
        }
    }

    /**
     * 设置普通话选项的点击监听
     */
    private void initPutongPref() {
        mPuTongPref.setOnPreferenceClickListener(this);
    }

    /**
     * 设置广东话选项的点击监听
     */
    private void initGuangdongPref() {
        mGuangDongPref.setOnPreferenceClickListener(this);
    }

    /**
     * 设置四川话选项的点击监听
     */
    private void initSichuanPref() {
        mSiChuanPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            MvLog.error(TAG, "preference is null");
            return false;
        }

        // Clicking the dialect that is already checked is consumed with no store, report or
        // switch.
        if (preference instanceof BaseDialectPreference && ((BaseDialectPreference) preference).getIsChecked()) {
            return true;
        }

        // 判断当前是否已经设置，否则设置点击的项
        if (!TextUtils.isEmpty(preference.getKey())) {
            // The preference key itself is persisted, under "key_dialect_setting". It is written
            // before DialectUtil is queried and before the report is sent, and the dialect handed
            // to switchDialect comes from DialectUtil rather than from the key.
            PlatformAppMgr.Storage.APP_SHARE.set("key_dialect_setting", preference.getKey());

            dialect = DialectUtil.getDialect();
            OtherOperationReport.reportSettingsSelectChange("dialectName", DialectUtil.getDialectSetting());

            AppAdapter.getInstance().switchDialect(dialect);

            // Check marks move only after the switch call returns.
            setPrefChecked(preference.getKey());
            return true;
        }
        // An item with an empty key is not handled, and nothing is stored or switched.
        return false;
    }

    /**
     * 根据方言key设置各选项的选中状态
     *
     * @param prefKey 当前方言的preference key
     */
    private void setPrefChecked(String prefKey) {
        MvLog.debug(TAG, "Dialect key = " + prefKey);
        // Each flag is an exact key comparison, so at most one item is checked; for example
        // "voice_dialect_choice_cantonese_setting" checks only mGuangDongPref.
        mPuTongPref.setIsChecked(TextUtils.equals(prefKey, "voice_dialect_choice_mandarin_setting"));
        mGuangDongPref.setIsChecked(TextUtils.equals(prefKey, "voice_dialect_choice_cantonese_setting"));
        mSiChuanPref.setIsChecked(TextUtils.equals(prefKey, "voice_dialect_choice_sichuanese_setting"));
    }
}
