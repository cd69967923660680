/*
 * Shows the free wakeup guide screen and, when the user taps Next, turns on the free wakeup secure
 * setting and power key wakeup, then moves on to the power key guide. doNextAfterCreate builds the
 * view and reports the page show; initView picks a layout by screen type, widens the text on
 * folding screens, and picks the distance text and animation by free wakeup version. It also sizes
 * the animation square. The free wakeup setting is written back to 0 on every resume and back
 * press, so it is 1 only after a Next tap. Configuration changes rebuild the whole view through
 * initView.
 */
package com.hihonor.magicvoice.voiceui.guide.freewakeup;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.CaptionLottieView;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * free wakeup guide activity
 *
 */
public class FreeWakeupGuideActivity extends VoiceSettingBaseActivity {
    private static final String TAG = FreeWakeupGuideActivity.class.getSimpleName();
    private TextView textViewNext;
    private TextView wakeupGuideContent;
    private static final int COLUMN_COUNT_6 = 6;
    private static final int THREE_SECOND = 3;
    /**
     * Static and not final: once set to 7 it stays 7 for every later instance in the process, and
     * the animation choice below depends on it.
     */
    private static int DISTANCE_TO_MOUTH = 5;

    @Override
    public int getStartModel() {
        // Falls back to 0 when the start mode extra is absent.
        return SecureIntentUtil.getSecureIntentInt(
                getIntent(), "com.hihonor.magicvoice.extra.SERVICE_START_MODE",
                0);
    }

    @Override
    public void doNextAfterCreate() {
        initView();
        CommonOperationReport.reportGuidePageShowEvent(3);
    }

    private void initView() {
        MvLog.debug(TAG, "initView");
        boolean isFold = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        if (IaUtils.isSquareScreen() || isFold || IaUtils.isTablet()) {
            setContentView(R.layout.activity_free_wakeup_guide_square);
        } else {
            setContentView(R.layout.activity_free_wakeup_guide);
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(this);
        hwColumnSystem.setColumnType(0);
        int interval = hwColumnSystem.getGutter();
        float singleColumnWidth = hwColumnSystem.getSingleColumnWidth();
        wakeupGuideContent = findViewById(R.id.tv_free_wakeup_guide_content);
        if (isFold) {
            ViewGroup.LayoutParams layoutParams = wakeupGuideContent.getLayoutParams();
            // Six columns plus the five gutters between them; the column width is truncated before
            // multiplying. Example: width 60.5 and gutter 24 give 6 * 60 + 24 * 5 = 480.
            layoutParams.width = COLUMN_COUNT_6 * (int) singleColumnWidth + interval * 5;
            wakeupGuideContent.setLayoutParams(layoutParams);
        }
        if (VaUtils.isSupportFreeWakeupV2()) {
            DISTANCE_TO_MOUTH = 7;
        }
        // The distance number is formatted into its own string first, then nested into the guide
        // text.
        String distance = getString(R.string.free_wakeup_about_5_cm, DISTANCE_TO_MOUTH);
        String guideAtmosphereStr = getString(R.string.free_wakeup_guide_content, distance);
        wakeupGuideContent.setText(guideAtmosphereStr);

        CaptionLottieView lottieView = findViewById(R.id.free_wakeup_guide_animation_view);
        if (7 == DISTANCE_TO_MOUTH) {
            lottieView.setAnimation("settings/qixihuanxing120_1116.json");
        }
        // 设置全面屏高度适配
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
            || IaUtils.isSquareScreen() || isFold || IaUtils.isTablet()) {
            int realScreenHeight = ScreenSizeUtil.getScreenRealHeight(this);
            int realScreenWidth = ScreenSizeUtil.getScreenRealWidth(this);
            // Square side is the smaller of a third of the height and the full width. Example:
            // 2400 by 1080 gives min(800, 1080) = 800.
            int smallSize = Math.min(realScreenHeight / THREE_SECOND, realScreenWidth);
            ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
            layoutParams.height = smallSize;
            layoutParams.width = smallSize;
            lottieView.setLayoutParams(layoutParams);
        }

        textViewNext = findViewById(R.id.tv_free_wakeup_guide_next);
        ActivityUtil.setViewSafeRegion(textViewNext);
        setClickListener();
    }

    private void setClickListener() {
        textViewNext.setOnClickListener(v -> {
            MvLog.debug(TAG, "enable");
            // The setting is written before the power key guide starts; onResume sets it back to 0
            // whenever this screen is shown again.
            setFreeWakeupEnable(true);
            PowerKeyUtils.enablePowerKeyWakeUp();
            CommonOperationReport.reportGuidePageActionEvent(3, 1);
            OtherOperationReport.reportSettingsItems("1", "13", "2");
            ModeUtils.startPowerKeyGuideActivity();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen clears the setting, so leaving by any route other than Next
        // keeps free wakeup off.
        setFreeWakeupEnable(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Written after the base handling, which may already have finished the activity.
        setFreeWakeupEnable(false);
    }

    public final void setFreeWakeupEnable(boolean isFreeWakeup) {
        MvLog.info(TAG, "setFreeWakeupEnable=" + isFreeWakeup);
        if (isFreeWakeup) {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hn_freewakeup_enabled", 1);
        } else {
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hn_freewakeup_enabled", 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initView calls setContentView again, so views, sizes, text and the click listener are
        // all rebuilt for the new configuration.
        initView();
    }
}
