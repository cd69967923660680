/*
 * Hosts the voice assistant settings screen. A static launcher opens it with a custom animation,
 * and doNextAfterCreate decides whether to show it at all before installing a fresh
 * VaAssistantPreferenceFragment into settings_fl. The fragment is rebuilt when the configuration
 * changes on a non-square, non-split screen. A change that arrives while stopped is only recorded
 * and is applied at the next onResume. The toolbar menu adds a route to SettingActivity, and the
 * home button acts as back.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

/**
 * VA Setting界面activity
 */
public class VaAssistantPreferenceActivity extends VoiceSettingBaseActivity {
    public static final String IS_SETTING = "is_setting";
    private static final String IS_BACK_TO_HOME = "is_back_to_home";

    private static final String TAG = "VaAssistantPreferenceActivity";
    private static final String NEEDTOAST = "NeedToast";
    private VaAssistantPreferenceFragment preferenceFragment;

    /**
     * onStop sets isStopped to true and onResume sets it to false. Together with
     * isConfigChangedWhenStopped, it defers fragment replacement until the activity is visible
     * again.
     */
    private boolean isStopped;
    private boolean isConfigChangedWhenStopped;

    /**
     * startActivity
     * @param context context
     * @param needToast need to toast
     */
    public static void startActivity(Context context, boolean needToast) {
        MvLog.debug(TAG, "start setting activity");
        if (context == null) {
            MvLog.debug(TAG, "params context is null");
            return;
        }
        Intent intent = new Intent(context, VaAssistantPreferenceActivity.class);
        // Starting an activity from a non-Activity context, such as a service or application
        // context, requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP also brings an existing instance of
        // this screen forward instead of stacking another one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle animBundle = ActivityOptionsCompat.makeCustomAnimation(context,
            R.anim.va_preference_start, R.anim.va_preference_enter).toBundle();
        // The extra is only added when true, and the receiving side reads it with a false default,
        // so leaving it out means no toast.
        if (needToast) {
            intent.putExtra(NEEDTOAST, true);
        }
        context.startActivity(intent, animBundle);
    }

    @Override
    public void doNextAfterCreate() {
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            finish();
            return;
        }
        if (!PrivacyUtil.hasGuideFinished() && VaUtils.isChinaArea()) {
            MvLog.info(TAG, "start MagicVoice Guide");
            ModeUtils.startMagicVoiceGuide();
            finish();
            return;
        }
        // The start type recorded for reporting depends on which package owns the foreground
        // activity; any other package leaves it unchanged.
        String topActivityPackageName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        if (TextUtils.equals("com.hihonor.tips", topActivityPackageName)) {
            CommonOperationReport.setStartType("14");
        }
        if (TextUtils.equals("com.android.phone", topActivityPackageName)) {
            CommonOperationReport.setStartType("25");
        }
        setContentView(R.layout.magicvoice_settings);
        initPreferenceFragment();
        ActivityUtil.setNotchViewListener(findViewById(R.id.settings_fl), this);

        Intent intent = getIntent();
        // The extra is read through SecureIntentUtil with a false default, so a missing extra
        // shows no toast.
        if (intent != null && SecureIntentUtil.getSecureIntentBoolean(intent, NEEDTOAST, false)) {
            ToastUtil.showToast(R.string.skill_receive_inform_login, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
        // A rebuild that onConfigurationChanged postponed while stopped is applied here. The flag
        // is then cleared so the rebuild runs once.
        if (isConfigChangedWhenStopped) {
            initPreferenceFragment();
            isConfigChangedWhenStopped = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        reportHiVoiceSettingsRecord();
    }

    private void initPreferenceFragment() {
        HwToolbar toolbar = findViewById(R.id.hwtoolbar);
        if (toolbar == null) {
            MvLog.error(TAG, "toolbar is null");
        } else if (HnBlurSwitch.isDeviceBlurAbilityOn(this)) {
            // ActionBarEx.setDropdownBlurEnabled may not exist on the running framework. The
            // resulting NoSuchMethodError is caught, so the screen still opens without dropdown
            // blur.
            try {
                ActionBarEx.setDropdownBlurEnabled(toolbar, true);
            } catch (NoSuchMethodError e) {
                MvLog.error(TAG, "setDropdownBlurEnabled is error");
            }
        } else {
            MvLog.error(TAG, "device does not support view blur");
        }

        // Each call creates a new fragment that replaces whatever is in settings_fl, so landscape
        // or portrait layout choices are evaluated again from scratch.
        preferenceFragment = new VaAssistantPreferenceFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_fl,
            preferenceFragment).commit();

        ActivityUtil.setBlurPattern(this, toolbar,
            findViewById(R.id.hn_blur_pattern), null);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }

        int itemId = menuItem.getItemId();
        // Home is the toolbar up button; sending it to onBackPressed gives it the same exit path
        // as the system back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.voice_setting) {
            startExpandBusinessActivity();
            return true;
        } else {
            MvLog.debug(TAG, "itemId not exist");
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.preference_name;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(TAG, "onConfigurationChanged");
        // Square screens and split mode never trigger a rebuild here. While stopped, the rebuild
        // is deferred, because committing a fragment transaction after the state has been saved
        // throws IllegalStateException.
        if (!IaUtils.isSquareScreen() && !VaUtils.isSplitMode(this)) {
            if (isStopped) {
                isConfigChangedWhenStopped = true;
            } else {
                initPreferenceFragment();
            }
        }
    }

    private void startExpandBusinessActivity() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.assistant_start_about, menu);
        return true;
    }

    @Override
    protected int getStartModel() {
        return 18;
    }

    private void reportHiVoiceSettingsRecord() {
        // 外挂按钮
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getString("invoke_hivoice_keypress_type");

        // VA总开关
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("hw_soundtrigger_enabled", 0);
    }
}
