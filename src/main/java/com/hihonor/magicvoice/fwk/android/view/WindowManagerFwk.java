/*
 * Applies window styling through LayoutParamsEx wrappers. blurFeature and floatWindow add
 * extension flags and modes to the given WindowManager.LayoutParams. blurStart and close turn blur
 * on or off for a view through both WindowManagerEx and ViewEx. getBlurFeatureEnabled reports
 * platform support, which callers can check before using the blur calls.
 */
package com.hihonor.magicvoice.fwk.android.view;

import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;

/**
 * 悬浮窗相关的API
 */
public class WindowManagerFwk {
    public static final int SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = 0x00080000;

    /**
     * Keeps the raw params next to an extension wrapper built from them. Its
     * LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS constant is also used by floatWindow.
     */
    public static class LayoutParamsFwk {
        public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1;
        private WindowManagerEx.LayoutParamsEx mLpex;
        private WindowManager.LayoutParams mLp;

        public LayoutParamsFwk(WindowManager.LayoutParams lp) {
            mLp = lp;
            mLpex = new WindowManagerEx.LayoutParamsEx(lp);
        }
    }

    /**
     * 设置窗口模糊属性
     */
    public static void  blurFeature(WindowManager.LayoutParams lp){
        WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx.LayoutParamsEx(lp);
        lpEx.addHwFlags(0x02000000);
        lpEx.setBlurStyle(9);
    }

    /**
     * 设置悬浮窗属性
     */
    public static void floatWindow(WindowManager.LayoutParams params) {
        WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx.LayoutParamsEx(params);
        lpEx.setDisplaySideMode(LayoutParamsFwk.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        lpEx.addHwFlags(0x00000080);
        // The trusted-overlay setting receives the raw params, not the wrapper.
        lpEx.setTrustedOverlay(params);

    }

    /**
     * 设置blur效果
     */
    public static void blurStart(View view){
        WindowManagerEx.setBlurEnabled(view, true);
        ViewEx.setBlurEnabled(view,true);
    }

    /**
     * 关闭blur效果
     */
    public static void close(View view){
        WindowManagerEx.setBlurEnabled(view, false);
        ViewEx.setBlurEnabled(view,false);
    }

    /**
     * 是否支持毛玻璃效果
     */
    public static boolean getBlurFeatureEnabled(){
        return WindowManagerEx.getBlurFeatureEnabled();
    }
}
