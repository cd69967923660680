/*
 * Common base for the app's FragmentActivity screens. Each instance registers with the
 * IaActivityManager singleton in onCreate and unregisters in onDestroy. ActivityUtil window and
 * status-bar calls run on create, and the status-bar call runs again on each configuration change.
 * A stopped flag is cleared in onStart and set in onStop, and other code reads it through
 * isActivityStop. Every start sends an enter report and sets the exit type to "100", while back
 * navigation, including the toolbar home item, overwrites it with "2".
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityStatus;
import com.hihonor.magicvoice.voiceui.mainui.presenter.BasePresenter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity implements BasePresenter, IaActivityStatus {
    private static final String TAG = "BaseActivity";

    /**
     * True from onStop until the next onStart, false before the first start; isActivityStop
     * returns it.
     */
    private boolean hasStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.info(TAG, "onCreate:" + this.getClass().getSimpleName());
        // Pairs with removeActivity in onDestroy, so the manager holds this instance from creation
        // until destruction.
        IaActivityManager.getInstance().addActivity(this);
        ActivityUtil.adaptCutout(this);
        ActivityUtil.setStatusBarHideOrShow(this);
        ActivityUtil.setRingSideWidth(this);
        ActivityUtils.setHideOverlayWindows(getWindow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.info(TAG, "onDestroy:" + this.getClass().getSimpleName());
        IaActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before the report calls, so isActivityStop reads false as soon as the activity
        // is started again.
        hasStop = false;
        MvLog.info(TAG, "onStart: %s, hash: %s", this.getClass().getSimpleName(), this.hashCode());
        // The decoration colour is applied again on every start, not only at creation.
        initDecoView();
        CommonOperationReport.voiceAssistantEnterReport();
        // Reset on every start; onBackPressed later replaces it with "2", so the last value set
        // before leaving is the one that remains.
        CommonOperationReport.setExitType("100");
    }

    private void initDecoView() {
        // Runs only when FoldScreenManagerFwk reports the flip main screen; on other screens the
        // window is left unchanged.
        if (FoldScreenManagerFwk.isFlipMain()) {
            try {
                MvLog.info(TAG, "isFlipMain begin");
                WindowManager.LayoutParams layoutParas = getWindow().getAttributes();
                WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(
                        layoutParas);
                Class<?> layoutParamsClass = layoutParamsEx.getClass();
                // setDecoBackgroundColor(int, int) is looked up by reflection on the
                // LayoutParamsEx class. If the method is absent, the NoSuchMethodException is
                // caught and only logged, and the activity carries on with no colours set.
                Method setDecoBackgroundColorMethod = layoutParamsClass.getDeclaredMethod(
                        "setDecoBackgroundColor", int.class, int.class);
                setDecoBackgroundColorMethod.setAccessible(true);
                int startColor = getResources().getColor(R.color.magic_color_deco_bg_1_start);
                int endColor = getResources().getColor(R.color.magic_color_deco_bg_1_end);
                // The two resource colours are passed as start and end to the wrapper built around
                // this window's attributes.
                setDecoBackgroundColorMethod.invoke(layoutParamsEx, startColor, endColor);
                MvLog.info(TAG, "isFlipMain end");
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                MvLog.error(TAG, "an exception occur");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.info(TAG, "onConfigurationChanged:" + this.getClass().getSimpleName());
        // onCreate applies the status-bar setting only once, so it is applied again after rotation
        // or any other configuration change.
        ActivityUtil.setStatusBarHideOrShow(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStop = true;
        MvLog.info(TAG, "onStop: %s, hash: %s", this.getClass().getSimpleName(), this.hashCode());
        // Runs with the application context after every stop.
        InputMethodUtil.fixInputMethodManagerLeak(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The action bar home/up item takes the same path as the back key, so it also records exit
        // type "2".
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so a subclass override must not depend on
        // anything set up there. The Chinese-locale context is used only when the override returns
        // true and VaUtils reports a China version.
        if (isNeedConfigLanguageParticularly() && VaUtils.isChinaVersion()) {
            super.attachBaseContext(VaUtils.getLocaleChinaContext(base));
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MvLog.info(TAG, "onBackPressed:" + this.getClass().getSimpleName());
        CommonOperationReport.setExitType("2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvLog.info(TAG, "onResume:" + this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MvLog.info(TAG, "onPause:" + this.getClass().getSimpleName());
    }

    /**
     * Adds the fragment into the container with id layout. commitAllowingStateLoss lets the add go
     * through even after state was saved, but the add may then be missing when the activity is
     * restored.
     */
    protected void addFragmentToActivity(Fragment fragment, int layout) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(layout, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isActivityStop() {
        return hasStop;
    }

    /**
     * Subclass hook; the default false keeps the base context unchanged in attachBaseContext.
     */
    protected boolean isNeedConfigLanguageParticularly() {
        return false;
    }

    public void onVoiceContextChanged() {

    }

    @Override
    public void start() {
    }
}
