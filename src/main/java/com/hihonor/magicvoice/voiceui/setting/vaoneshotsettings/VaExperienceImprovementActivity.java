/*
 * Hosts the experience-improvement settings screen inside a toolbar activity. onCreate first reads
 * the launch origin from the intent, then colours the window, inflates the layout and re-applies
 * the stored experience-plan switch value through PrivacyUtil. It then attaches a
 * VaExperienceImprovementFragment whose arguments say whether the privacy check is required, and
 * sets up the blur pattern. Both setContentView overloads make the toolbar transparent after the
 * base class applies the layout.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 体验优化 activity
 */
public class VaExperienceImprovementActivity extends ToolBarBaseActivity {

    /**
     * 从开机向导进入
     */
    public static final int START_FROM_OOBE = 0;

    /**
     * 从普通入口进入
     */
    public static final int START_FROM_ENTER = 1;

    /**
     * 从开机向导,点击欢迎页进入
     */
    public static final int START_FROM_WELCOME = 2;

    /**
     * 页面跳转的识别key
     */
    public static final String INTENT_START_FROM_KEY = "StartFromKey";

    private static final String TAG = "VaExperienceImprovementActivity";

    /**
     * Launch origin. It stays 0 (START_FROM_OOBE) when there is no intent or no extra.
     */
    private int startFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntentData();
        setWindowColor();
        setContentView(R.layout.activity_voice_experience_improvement);
        MvLog.debug(TAG, "onCreate startFrom = " + startFrom);

        // 获取体验优化计划默认开关保存的值
        boolean userExperence = PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", true);
        // The stored switch value defaults to true when nothing has been saved yet. It is pushed
        // back into PrivacyUtil on every creation, so the fragment's later
        // PrivacyUtil.isUserExperienceEnabled() read sees it.
        MvLog.debug(TAG, "onCreate userExperience = " + userExperence);
        // 默认开关置为默认状态
        PrivacyUtil.setUserExperienceEnabled(this, userExperence);
        VaExperienceImprovementFragment voiceSettingFragment = new VaExperienceImprovementFragment();
        // Only the normal entry (1) or an unknown origin needs the privacy check. For example,
        // startFrom 0 or 2 gives false, and startFrom 1 gives true.
        boolean isNeedCheckPrivacy = (startFrom != START_FROM_OOBE) && (startFrom != START_FROM_WELCOME);
        Bundle bundle = new Bundle();
        bundle.putBoolean(VaExperienceImprovementFragment.INTENT_IS_NEED_CHECK_PRIVACY, isNeedCheckPrivacy);
        voiceSettingFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.experience_improvement_fl, voiceSettingFragment)
                .commit();
        HnBlurBasePattern pattern = findViewById(R.id.hn_blur_pattern);
        ActivityUtil.setBlurPattern(this, toolbar, pattern, null);
    }

    /**
     * Must run before anything reads startFrom. A missing extra falls back to the setup-wizard
     * origin, so the privacy check is skipped.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            startFrom = intent.getIntExtra(INTENT_START_FROM_KEY, START_FROM_OOBE);
            MvLog.debug(TAG, "startFrom = " + startFrom);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        handleToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        handleToolbar();
    }

    /**
     * The status bar, navigation bar and decor view all get the card background colour, so the
     * transparent toolbar shows the same colour behind it.
     */
    private void setWindowColor() {
        getWindow().setStatusBarColor(getColor(R.color.magic_color_bg_cardview));
        getWindow().setNavigationBarColor(getColor(R.color.magic_color_bg_cardview));
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
    }

    /**
     * toolbarTransparent() returns true here, so the background is cleared whenever the toolbar
     * exists at this point.
     */
    private void handleToolbar() {
        if (toolbar != null && toolbarTransparent()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.voice_menu_settings_expand_business;
    }

    public boolean toolbarTransparent() {
        return true;
    }
}
