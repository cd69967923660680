/*
 * Abstract base for voice setting screens that gates creation. When
 * FoldScreenManagerFwk.isFlipMain() holds and the screen_state extra is not 1, only five guide and
 * training activity types may proceed; any other binds ScreenNotSupportUtil's service and stops.
 * Otherwise it colors the window, checks privacy and permissions with getStartModel, finishes if
 * the check fails, and then calls doNextAfterCreate. The two flags set in onCreate are read again
 * in onDestroy to call FloatWindowManager's moveTaskToBack. Each setContentView also makes the
 * toolbar transparent when toolbarTransparent allows.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.ScreenNotSupportUtil;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity;
import com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.setting.train.BootFinishActivity;
import com.hihonor.magicvoice.voiceui.setting.train.NewBootFinishActivity;
import com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * 语音设置类Activity的抽象基类
 */
public abstract class VoiceSettingBaseActivity extends ToolBarBaseActivity {
    /**
     * TAG.
     */
    private static final String TAG = VoiceSettingBaseActivity.class.getSimpleName();
    private boolean isSupportOutScreen;
    private boolean isFlipOutShow;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //适配刘海屏
        ActivityUtils.adaptCutout(this);
        ActivityUtils.setStatusBarHideOrShow(this);
        // A missing extra defaults to 0, so with isFlipMain true the page counts as flip-out
        // unless the caller passed exactly 1.
        int screenMode = getIntent().getIntExtra("screen_state", 0);
        isFlipOutShow = FoldScreenManagerFwk.isFlipMain() && screenMode != 1;
        // Because the check uses instanceof, subclasses of these five activities are allowed as
        // well.
        boolean isSupportOutPage = this instanceof FreeWakeupGuideActivity
                || this instanceof PowerKeyGuideActivity
                || this instanceof NewBootFinishActivity
                || this instanceof BootFinishActivity
                || this instanceof VAOneShotTrainingActivity;
        isSupportOutScreen = isSupportOutPage;
        // This early return skips window coloring, the precondition check and doNextAfterCreate
        // entirely.
        if (isFlipOutShow && !isSupportOutScreen) {
            MvLog.info(TAG, "isFlipMain");
            ScreenNotSupportUtil.bindService(this);
            return;
        }
        setWindowColor();
        // Since finish happens before doNextAfterCreate, subclass setup runs only after privacy
        // and permissions pass.
        if (!checkPreconditionOnCreate()) {
            MvLog.error(TAG, "checkPreconditionOnCreate not passed, finish:"
                    + getClass().getSimpleName());
            finish();
            return;
        }
        doNextAfterCreate();
        // In portrait, the bottom margin of settings_fl becomes the navigation bar height. post
        // defers this to a later UI-thread pass, and it applies only when the view's layout params
        // are HnBlurBasePattern.LayoutParams.
        if (!IaUtils.isLandscape()) {
            FrameLayout flSetting = findViewById(R.id.settings_fl);
            if (flSetting == null) {
                return;
            }
            flSetting.post(() -> {
                ViewGroup.LayoutParams layoutParams = flSetting.getLayoutParams();
                if (layoutParams instanceof HnBlurBasePattern.LayoutParams) {
                    HnBlurBasePattern.LayoutParams param = (HnBlurBasePattern.LayoutParams) layoutParams;
                    param.bottomMargin = ScreenUtils.getNavigationBarHeight(getApplicationContext());
                    flSetting.setLayoutParams(param);
                }
            });
        }
    }

    /**
     * 执行下一步.
     */
    public abstract void doNextAfterCreate();

    /**
     * The start model passed to ZiriUtil.isPassPrivacyAndPermissions; subclasses may override it.
     */
    protected int getStartModel() {
        return 10010;
    }

    /**
     * toolBar是否透明.
     *
     * @return true透明, false不透明
     */
    public boolean toolbarTransparent() {
        // When true, handleToolbar paints the toolbar transparent after each setContentView.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.info(TAG, "onDestroy");
        // isSupportOutScreen and isFlipOutShow are the values stored in onCreate.
        if (isFlipOutShow && !isSupportOutScreen) {
            FloatWindowManager.getInstance().moveTaskToBack();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityUtils.adaptCutout(this);
        ActivityUtils.setStatusBarHideOrShow(this);
    }

    /**
     * demoConfiguration runs on every call before the privacy check. The method returns false
     * exactly when isPassPrivacyAndPermissions does, with null as its third argument.
     */
    public boolean checkPreconditionOnCreate() {
        //demo测试适配
        VoiceuiUtil.demoConfiguration(this);
        //检查免责申明、权限等是否通过
        boolean check = ZiriUtil.isPassPrivacyAndPermissions(this, getStartModel(), null);
        if (!check) {
            MvLog.error(TAG, "not PassPrivacyAndPermissions");
            return false;
        }
        return true;
    }

    @Override
    public void setContentView(final View view) {
        // super fills the toolbar field first, so handleToolbar sees the newly inflated toolbar.
        super.setContentView(view);
        handleToolbar();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        handleToolbar();
    }

    private void setWindowColor() {
        // The status bar, navigation bar and decor background all share the card view color; this
        // is called only on onCreate's non-flip path.
        getWindow().setStatusBarColor(getColor(R.color.magic_color_bg_cardview));
        getWindow().setNavigationBarColor(getColor(R.color.magic_color_bg_cardview));
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
    }

    private void handleToolbar() {
        // If the layout has no hwtoolbar view, toolbar is null and nothing is restyled.
        if (toolbar != null) {
            if (toolbarTransparent()) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            setTitleTextColor();
        }
    }

    @Override
    protected int getTitleId() {
        // Because ToolBarBaseActivity calls this.getTitleId(), this override gives every setting
        // screen this title unless a subclass overrides it again.
        return R.string.oneshot_settings_title;
    }

    private void setTitleTextColor() {
    }
}
