/*
 * Settings screen for the free wakeup feature, whose on/off state lives in the secure system
 * setting hn_freewakeup_enabled, with 1 meaning on. The stored value is the source of truth.
 * Tapping the row or the switch writes the setting, reports the change and then re-syncs the
 * switch. onResume, configuration changes and UPDATE_VOICE_SET_UI bus events re-read the setting
 * into the switch. initView inflates a portrait or landscape layout, fills the tip texts and picks
 * the animation and distance value by the supported wakeup version. The bus listener is registered
 * in doNextAfterCreate and removed in onDestroy.
 */
package com.hihonor.magicvoice.voiceui.setting.freewakeup;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.NumberUtils;
import com.hihonor.magicvoice.phonebase.api.PhoneEvent;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.CaptionLottieView;
import com.hihonor.magicvoice.voiceui.setting.FontTypefaceSpan;
import com.hihonor.magicvoice.voiceui.util.SuperFontSizeUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

public class FreeWakeupSettingActivity extends VoiceSettingBaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "FreeWakeupSettingActivity";

    /**
     * AudioManager parameter key queried for the free wakeup version string.
     */
    private static final String PARAM_FREE_WAKE_UP_KEY = "audio_capability#freewakeup_version";

    /**
     * Tolerance for comparing the parsed version against 1.0 as a float.
     */
    private static final float DELTA = 0.0001f;

    /**
     * Step numbers formatted into the tip strings.
     */
    private static final int TIP_INDEX_FIRST = 1;

    private static final int TIP_INDEX_SECOND = 2;

    private static final int TIP_INDEX_THIRD = 3;

    private static final int TIP_INDEX_FORTH = 4;

    /**
     * Distance formatted into the first tip; static, so once set to 7 on a V2-capable device it
     * stays 7 for later instances in the same process.
     */
    private static int distanceToMouth = 5;

    private FrameLayout switchLayout;

    private Switch settingSwitch;

    private TextView tipsTv;

    private TextView wakeupKeyTv;

    private TextView tip02;

    private TextView tip03;

    private TextView tip04;

    private TextView tips01Tv;

    /**
     * Static nested listener holding this activity; registered in doNextAfterCreate and
     * unregistered in onDestroy.
     */
    private VaEventListener eventListener = new FreeWakeupEventListener(this);

    @Override
    public void doNextAfterCreate() {
        initView();
        VaMessageBus.registerListener(VaUnitName.VOICE_UI, eventListener);
    }

    @Override
    public int getTitleId() {
        return R.string.free_wakeup_title;
    }

    public final boolean getFreeWakeupEnable() {
        // Only the value 1 counts as enabled; a missing setting reads as 0, so off.
        boolean isSwitchOn =
                1 == PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("hn_freewakeup_enabled", 0);
        MvLog.info(TAG, "isSwitchOn = {}" + isSwitchOn);
        return isSwitchOn;
    }

    /**
     * Writes the setting and sends the settings report, whose last code differs between on and
     * off. It then reports the switch change and updates the switch without re-triggering
     * onCheckedChanged.
     */
    public final void setFreeWakeupEnable(boolean value) {
        MvLog.info(TAG, "onPreferenceClickFreeWakeupSwitch onPreferenceClick-value : {}" + value);
        if (value) {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hn_freewakeup_enabled", 1);
            OtherOperationReport.reportSettingsItems("3", "13", "2");
        } else {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hn_freewakeup_enabled", 0);
            OtherOperationReport.reportSettingsItems("3", "13", "1");
        }
        OtherOperationReport.reportFreeWakeupSwitchChange(value);
        setSwitchStatue(value);
    }

    private void initView() {
        // Landscape and portrait use different layouts, so every view reference below is looked up
        // again on each call.
        if (VaUtils.isPhoneLandscape()) {
            setContentView(R.layout.free_wakeup_setting_page_land);
        } else {
            setContentView(R.layout.free_wakeup_setting_page);
        }

        switchLayout = findViewById(R.id.fl_item);
        tipsTv = findViewById(R.id.tv_tip);
        wakeupKeyTv = findViewById(R.id.tv_wakeup_key);
        tip02 = findViewById(R.id.free_wake_up_tip_02);
        tip03 = findViewById(R.id.free_wakeup_tip_03);
        tip04 = findViewById(R.id.free_wakeup_tip_04);
        tips01Tv = findViewById(R.id.tv_tips01);
        tipsTv.setText(getString(R.string.free_wakeup_setting_tip,
                getResources().getString(R.string.hi_yoyo)));
        tip02.setText(getString(R.string.free_wakeup_tip02, TIP_INDEX_SECOND));
        tip03.setText(getString(R.string.free_wakeup_tip03, TIP_INDEX_THIRD));
        // Tip three starts hidden, and tip four carries step number 3 in its place.
        tip03.setVisibility(View.GONE);
        tip04.setText(getString(R.string.free_wakeup_tip04, TIP_INDEX_THIRD));
        wakeupKeyTv.setText(R.string.free_wakeup_title);
        settingSwitch = findViewById(R.id.free_wakeup_setting_switch);

        // V2 support raises the distance to 7, and that value alone selects the alternative
        // animation below; otherwise setAnimation is not called here.
        if (VaUtils.isSupportFreeWakeupV2()) {
            distanceToMouth = 7;
        }

        CaptionLottieView animationView = findViewById(R.id.animation_view);
        if (distanceToMouth == 7) {
            animationView.setAnimation("settings/qixihuanxing120_1116.json");
        }
        HnBlurBasePattern hnBlurBasePattern = findViewById(R.id.hn_blur_pattern);
        ScrollView scrollView = findViewById(R.id.cd_scrollview);
        ActivityUtil.setBlurPattern(this, toolbar, hnBlurBasePattern, scrollView);
        setUpTips();
        SuperFontSizeUtil.setViewMargin(wakeupKeyTv);
        // Toggles from the stored value rather than from the switch, so a tap flips whatever the
        // system setting currently holds.
        switchLayout.setOnClickListener(view -> setFreeWakeupEnable(!getFreeWakeupEnable()));
    }

    private void setUpTips() {
        // Styles the distance phrase in tip one with the medium font family, but only when the
        // phrase starts after index 0. If indexOf gives -1 or 0, tips01Tv keeps its previous text.
        String about5CmStr = getString(R.string.free_wakeup_about_5_cm, distanceToMouth);
        String text = getString(R.string.free_wakeup_tip01, TIP_INDEX_FIRST, about5CmStr);
        int start = text.indexOf(about5CmStr);
        int end = start + about5CmStr.length();
        if (start > 0) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            spannableString.setSpan(new FontTypefaceSpan(Typeface.create(
                            getString(R.string.magic_text_font_family_medium), Typeface.NORMAL)),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tips01Tv.setText(spannableString);
        }
        AudioManager audioManager = IAssistantConfig.getInstance()
                .getAppContext().getSystemService(AudioManager.class);
        String freeWakeupVersion = audioManager.getParameters(PARAM_FREE_WAKE_UP_KEY);
        MvLog.debug(TAG, "freeWakeupVersion=" + freeWakeupVersion);
        // The version counts as above 1 only when the parsed value exceeds 1.0 by more than DELTA.
        // For example, 2.0 gives 1.0 > 0.0001, true, and 1.0 gives 0, false. An empty string skips
        // parsing, and 0.0f is the fallback passed to the parser.
        boolean isFreeWakeup2 =
                !TextUtils.isEmpty(freeWakeupVersion)
                        && (NumberUtils.parseFloat(freeWakeupVersion, 0.0f) - 1.0) > DELTA;
        if (isFreeWakeup2) {
            tip03.setVisibility(View.GONE);
            tip04.setText(getString(R.string.free_wakeup_tip04, TIP_INDEX_THIRD));
        }
        // Foldable devices make tip four visible.
        if (ScreenUtil.isFoldable()) {
            MvLog.debug(TAG, "isFoldable");
            tip04.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing the listener before setChecked stops the change from calling setFreeWakeupEnable
     * again, which would write and report the setting a second time. The listener is then
     * attached, so the switch reacts to the user only after the first call here.
     */
    private void setSwitchStatue(boolean isChecked) {
        if (settingSwitch != null) {
            settingSwitch.setOnCheckedChangeListener(null);
            settingSwitch.setChecked(isChecked);
            settingSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the free wakeup switch is handled; the id check keeps other buttons sharing this
        // listener from changing the setting.
        if (buttonView.getId() == R.id.free_wakeup_setting_switch) {
            setFreeWakeupEnable(isChecked);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initView re-inflates the layout, so the new switch must be synced and get its listener
        // again through setSwitchStatue.
        initView();
        setSwitchStatue(getFreeWakeupEnable());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the setting on each resume, so changes made elsewhere appear, and attaches the
        // switch listener.
        setSwitchStatue(getFreeWakeupEnable());
    }

    private static class FreeWakeupEventListener implements VaEventListener {
        private final FreeWakeupSettingActivity activity;

        FreeWakeupEventListener(FreeWakeupSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(VaMessage message) {
            // Only UPDATE_VOICE_SET_UI refreshes the switch; the null check covers events arriving
            // before initView has found it.
            if (message.getEventType() == PhoneEvent.UPDATE_VOICE_SET_UI) {
                MvLog.info(TAG, "UPDATE_VOICE_SET_UI");
                if (activity.settingSwitch != null) {
                    activity.setSwitchStatue(activity.getFreeWakeupEnable());
                }
            }
        }
    }
}
