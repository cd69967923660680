/*
 * Base activity that makes the status bar full-screen when created and again after every
 * configuration change. Whenever content is set, it looks up the toolbar with id hwtoolbar and
 * passes it to ActivityUtil.setupHwToolbar together with the subclass's title resource and padding
 * choice. On the startup privacy page it also ORs extra bits into the window's systemUiVisibility
 * attribute. Subclasses override getTitleId and isNeedToolbarPadding to tune the toolbar, and may
 * call the protected helpers to restyle the window, hide a dialog's navigation bar or toggle
 * window focusability. The toolbar field is set only once setContentView has run.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.immersion.ImmersionStyle;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

/**
 * 带有toolBar的基础Activity.
 */
public class ToolBarBaseActivity extends BaseActivity {
    private static final String TAG = "ToolBarBaseActivity";

    /**
     * 默认的沉浸式标志.
     */
    private static final int DEFAULT_IMMERSIVE_FLAGS = 0x1002;

    /**
     * 隐藏导航返回键标志.
     */
    private static final int STATUS_BAR_DISABLE_BACK = 0x00400000;

    /**
     * HwToolbar对象.
     */
    protected HwToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setFullScreenStatusBar(this);

        // Only while the startup privacy page is showing are the back button and system bars
        // hidden. Both helpers OR into the same layout-params field, so their two flags combine
        // rather than replace each other.
        if (PrivacyUtil.isOnStartupPage(this)) {
            hideNaviBackButton(getWindow());
            hideSystemBars(getWindow());
        }
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // The lookup must follow super.setContentView because the toolbar lives in the inflated
        // layout. If the layout has no hwtoolbar view, findViewById returns null and
        // setupHwToolbar receives null.
        toolbar = findViewById(R.id.hwtoolbar);
        ActivityUtil.setupHwToolbar(this, this.getTitleId(), toolbar, isNeedToolbarPadding());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        toolbar = findViewById(R.id.hwtoolbar);
        // Unlike the resource-id overload, this one also expects an HnBlurBasePattern with id
        // hn_blur_pattern inside the view. When its top blur turns on, the toolbar background
        // becomes ColorDrawable(0), which has alpha zero, so the blur shows through.
        HnBlurBasePattern hnBlurBasePattern = findViewById(R.id.hn_blur_pattern);
        hnBlurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                toolbar.setBackground(new ColorDrawable(0));
            }

            @Override
            public void topBlurDisabled() {

            }

            @Override
            public void bottomBlurEnabled() {

            }

            @Override
            public void bottomBlurDisabled() {

            }
        });
        ActivityUtil.setupHwToolbar(this, this.getTitleId(), toolbar, isNeedToolbarPadding());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Toolbar height is recomputed only for subclasses that keep toolbar padding, while the
        // full-screen status bar is reapplied in every case.
        if (isNeedToolbarPadding()) {
            ActivityUtil.setToolBarHeight(this, toolbar);
        }
        ActivityUtil.setFullScreenStatusBar(this);
    }

    /**
     * 隐藏系统控制栏.
     *
     * @param window 当前窗口
     */
    public void hideSystemBars(Window window) {
        // A null window is ignored silently; otherwise DEFAULT_IMMERSIVE_FLAGS is ORed in and any
        // bits already set stay in place.
        if (window == null) {
            return;
        }
        addVisibilityFlag(window, DEFAULT_IMMERSIVE_FLAGS);
    }

    /**
     * 设置窗口属性.
     */
    protected void setWindowAttributes() {
        MvLog.debug(TAG, "setWindowAttributes");
        Window window = getWindow();
        // 设置状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 状态栏着色透明
        window.setStatusBarColor(Color.TRANSPARENT);
        // 导航栏着色透明
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decorView = getWindow().getDecorView();
        // Starting from the decor view's current visibility bits keeps flags set elsewhere, and
        // only the light-status-bar bit is toggled below.
        int option = decorView.getSystemUiVisibility();
        // 系统UI组件资源包中的主题
        int immersionColor = ImmersionStyle.getSuggestionForgroundColorStyle(
            new ContextThemeWrapper(this, 33947656)
                .getColor(R.color.attr_text_color_background));
        // A suggested foreground style of 0 sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark
        // status icons; any other value clears it.
        boolean isLightStatusStyle = immersionColor == 0;
        if (isLightStatusStyle) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The layout-stable and fullscreen/hide-navigation layout flags let content draw behind
        // the now transparent bars without hiding them.
        decorView.setSystemUiVisibility(option
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * 隐藏导航返回键.
     *
     * @param window 当前窗口
     */
    public void hideNaviBackButton(Window window) {
        if (window == null) {
            return;
        }
        addVisibilityFlag(window, STATUS_BAR_DISABLE_BACK);
    }

    /**
     * Reads the window's layout params, ORs in the flag and writes them back through
     * setAttributes, which is what pushes the change to the window.
     */
    private void addVisibilityFlag(Window window, int flag) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility |= flag;
        window.setAttributes(params);
    }

    /**
     * 隐藏底部导航栏.
     *
     * @param alertDialog 弹窗对象
     */
    protected void hideNavigationBar(AlertDialog alertDialog) {
        // Each missing link (dialog, window, decor view) is logged and ends the call with nothing
        // changed.
        if (alertDialog == null) {
            MvLog.warn(TAG, "hideNavigationBar dialog is null");
            return;
        }
        Window window = alertDialog.getWindow();
        if (window == null) {
            MvLog.warn(TAG, "hideNavigationBar window is null");
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            MvLog.warn(TAG, "hideNavigationBar decorView is null");
            return;
        }
        // The first call sets only the hide-navigation flag, replacing every other visibility bit
        // on the dialog's decor view.
        int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(visibility);
        // On any reported visibility change, such as the bar reappearing, the listener reapplies
        // hide-navigation plus layout-hide-navigation and immersive-sticky, so the bar keeps going
        // back to hidden. The incoming value is ignored.
        decorView.setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visible) {
                    int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(visibility);
                }
            });
    }

    /**
     * 添加不可聚焦属性
     *
     * @param window 当前窗口
     */
    protected void addNotFocusFlag(Window window) {
        if (window == null) {
            MvLog.warn(TAG, "addNotFocusFlag window is null");
            return;
        }
        // Passing the same value as both flag and mask sets only FLAG_NOT_FOCUSABLE and leaves the
        // other window flags untouched; while it is set, the window takes no key input focus.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 去掉不可聚焦属性
     *
     * @param window 当前窗口
     */
    protected void clearNotFocusFlag(Window window) {
        if (window == null) {
            MvLog.warn(TAG, "clearNotFocusFlag window is null");
            return;
        }
        // Clears only this one flag, undoing addNotFocusFlag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 获取标题资源Id.
     *
     * @return 标题资源Id
     */
    protected int getTitleId() {
        // This default of 0 is what setupHwToolbar receives unless a subclass overrides it with a
        // string resource.
        return 0;
    }

    /**
     * toolbar对应内容是否需要适配padding.
     *
     * @return 是否适配
     */
    protected boolean isNeedToolbarPadding() {
        // The default of true is passed to setupHwToolbar and also makes onConfigurationChanged
        // recompute the toolbar height; returning false skips that recompute.
        return true;
    }
}
