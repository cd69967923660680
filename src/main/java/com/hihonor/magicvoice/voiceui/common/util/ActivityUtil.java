package com.hihonor.magicvoice.voiceui.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toolbar;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import java.util.List;
import java.util.Optional;

/**
 * Activity, window and fragment helpers
 *
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    private static final int NAVIGATIONBAR_SHOW = 0;

    private static final int NAVIGATIONBAR_IS_MIN_DEFAULT = -1;

    private static final String KEY_NAVIGATION_BAR_STATUS = "navigationbar_is_min";

    private static final String ANIMATION_PACKAGE_NAME = "anim";

    private static final String HONOR_SOURCES_NAME = "androidhnext";

    private static final String ANIMATION_NAME_ACTIVITY_OPEN_ENTER = "activity_open_enter";

    private static final String ANIMATION_NAME_ACTIVITY_OPEN_EXIT = "activity_open_exit";

    private ActivityUtil() {
    }

    /**
     * Notch screen adaptation
     *
     * @param activity activity
     */
    public static void adaptCutout(Activity activity) {
        if (activity != null) {
            // Short-edge mode lets the window lay out into the cutout area on the short edges of
            // the screen.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * status bar is hidden or displayed.
     *
     * @param activity activity
     */
    public static void setStatusBarHideOrShow(Activity activity) {
        if (activity == null) {
            return;
        }

        // A non positive square screen is considered a mobile phone
        boolean isPhone = !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        // Only a landscape phone hides the status bar. Tablets and square screens keep it even in
        // landscape.
        if (IaUtils.isLandscape() && isPhone) {
            MvLog.debug(TAG, "Configuration.ORIENTATION_LANDSCAPE");
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Attributes are read, changed and written back so that other window flags are kept.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(layoutParams);
        } else {
            MvLog.debug(TAG, "Configuration.ORIENTATION_PORTRAIT");
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Clearing the flag in every other case restores the status bar after rotating back to
            // portrait.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * set Full Screen status bar, cannot display status bar
     *
     * @param activity activity
     */
    public static void setFullScreenStatusBar(Activity activity) {
        if (activity == null) {
            MvLog.debug(TAG, "activity is null");
            return;
        }
        int flagFull = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Existing visibility flags are kept. These two let content lay out under the status bar
        // with stable insets.
        flagFull = flagFull | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        activity.getWindow().getDecorView().setSystemUiVisibility(flagFull);

        boolean isPhone = !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        // Landscape phones only log here; every other device forces the decor view visible.
        if (IaUtils.isLandscape() && isPhone) {
            MvLog.debug(TAG, "setFullScreenStatusBar : isLandscape and isNotPadOrSquare");
        } else {
            activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * set up Hw Toolbar
     *
     * @param activity   activity
     * @param titleResId titleResId
     * @param toolbar    toolbar
     */
    public static void setupHwToolbar(Activity activity, int titleResId, Toolbar toolbar) {
        // Adjusts the top margin by default.
        setupHwToolbar(activity, titleResId, toolbar, true);
    }

    /**
     * set up Hw Toolbar
     *
     * @param activity  activity
     * @param titleResId titleResId
     * @param toolbar      toolbar
     * @param isAdjustTopMargin isAdjustTopMargin
     */
    public static void setupHwToolbar(Activity activity, int titleResId, Toolbar toolbar, boolean isAdjustTopMargin) {
        if (activity == null) {
            MvLog.error(TAG, "setupHwToolbar, activity is null");
            return;
        }
        if (toolbar == null) {
            MvLog.error(TAG, "setupHwToolbar, toolbar is null");
            return;
        }
        //status bar height
        if (isAdjustTopMargin) {
            setToolBarHeight(activity, toolbar);
        }
        activity.setActionBar(toolbar);
        // A title id of 0 keeps the activity's current title.
        if (0 != titleResId) {
            activity.setTitle(titleResId);
        }
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Set toolbar Height
     *
     * @param activity activity
     * @param toolbar  toolbar
     */
    public static void setToolBarHeight(Activity activity, Toolbar toolbar) {
        if (toolbar == null) {
            MvLog.error(TAG, "setToolBarHeight, toolbar is null");
            return;
        }
        boolean isPhone = !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        if ((IaUtils.isLandscape() && isPhone) || (VaUtils.isPcCastModeSet() && !isPhone)) {
            toolbar.setPadding(0, 0, 0, 0);
        } else {
            int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(activity);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Displays the edge layout height
     *
     * @param activity activity
     */
    public static void setRingSideWidth(final Activity activity) {
        if (activity == null) {
            MvLog.debug(TAG, "activity is null");
            return;
        }
        setDisplaySideMode(activity);
        // Rearrange the content area of the decorView to fit the width of the left and right of the screen at the bright light level
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                // A custom listener replaces the decor view's own inset handling. For fullscreen
                // layouts the insets are therefore still passed to the decor view first.
                if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                    activity.getWindow().getDecorView().onApplyWindowInsets(windowInsets);
                }
                ActivityUtil.setSideWidth(windowInsets);
                // Insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            }
        });
    }

    /**
     * set Side Width
     *
     * @param insets insets
     */
    public static void setSideWidth(WindowInsets insets) {
        RingDeviceFit.getInstance().setSideWidth(insets);
    }

    /**
     * set View Safe Region
     *
     * @param view view
     */
    public static void setViewSafeRegion(View view) {
        RingDeviceFit.getInstance().setViewSafeRegion(view);
    }

    /**
     * set Display Side Mode
     *
     * @param activity activity
     */
    public static void setDisplaySideMode(Activity activity) {
        RingDeviceFit.getInstance().setDisplaySideMode(activity);
    }

    /**
     * Whether the navigation bar is shown
     *
     * @param context context
     * @return isNavigationBarExist
     */
    public static boolean isNavigationBarExist(Context context) {
        boolean ret = false;
        if (context != null) {
            // A missing setting reads as -1, so only an explicit 0 counts as a shown navigation
            // bar. A null context also gives false.
            ret = Settings.Global.getInt(
                context.getContentResolver(),
                KEY_NAVIGATION_BAR_STATUS,
                NAVIGATIONBAR_IS_MIN_DEFAULT)
                == NAVIGATIONBAR_SHOW;
        }
        return ret;
    }

    /**
     * get Radius By ColorTheme
     *
     * @param context context
     * @param flag    true or false
     * @return radius Radius
     */
    public static int getRadiusByTheme(Context context, boolean flag) {
        int radius = 0;
        if (context != null) {
            // The dimension is truncated to whole pixels, so 12.75 becomes 12. A null context
            // gives 0.
            radius = (int) context.getResources().getDimension(R.dimen.hw_theme_radius);
        }
        return radius;
    }

    /**
     * Set interface notch parameter
     *
     * @param view    view
     * @param context context
     */
    public static void setNotchViewListener(View view, Context context) {
        // Defaults to a window that is not full screen.
        setNotchViewListener(view, false, context);
    }

    /**
     * Set interface notch parameter
     *
     * @param view        view
     * @param isFullScreen window full screen
     * @param context     context
     */
    public static void setNotchViewListener(View view, boolean isFullScreen, Context context) {
        if (view != null) {
            View.OnApplyWindowInsetsListener listener =
                new CustomOnApplyWindowInsetsListener(context, view, isFullScreen);
            view.setOnApplyWindowInsetsListener(listener);
        }
    }

    /**
     * setDividerLine
     *
     * @param lineView view
     * @param length   length of a list
     * @param position item position
     */
    public static void setDividerLine(View lineView, int length, int position) {
        if (lineView == null) {
            MvLog.debug(TAG, "lineView is null");
            return;
        }
        // Made visible first so that a view hidden for an earlier position shows again. Only the
        // last item is hidden, e.g. position 4 of length 5.
        lineView.setVisibility(View.VISIBLE);
        if (length - 1 == position) {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Is Night Mode
     *
     * @param context context
     * @return bool
     */
    public static boolean isNightMode(Context context){
        if (context == null) {
            return false;
        }
        // The mask isolates the night bits, so an undefined night mode counts as day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Add fragment to the specified layout
     *
     * @param fm fragmentManager
     * @param fragment fragment
     * @param layoutId layoutId
     */
    public static void addFragmentToActivity(FragmentManager fm, Fragment fragment, int layoutId) {
        if (fm != null && fragment != null) {
            MvLog.debug(TAG, "add Fragment: " + fragment.toString());
            FragmentTransaction transaction = fm.beginTransaction();
            // add stacks the fragment on the container instead of replacing what is already there.
            transaction.add(layoutId, fragment);
            // AllowingStateLoss is used to solve the illegalState due to invisibility stateloss
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * set Fragment Visible
     *
     * @param fragment fragment
     */
    public static void setFragmentVisible(Fragment fragment){
        // Caps the fragment at RESUMED so it can resume along with its activity.
        setFragmentLifeCycle(fragment, Lifecycle.State.RESUMED);
    }

    /**
     * set Fragment InVisible
     *
     * @param fragment fragment
     */
    public static void setFragmentInVisible(Fragment fragment){
        // Caps the fragment at STARTED, so a resumed fragment is paused but stays started.
        setFragmentLifeCycle(fragment, Lifecycle.State.STARTED);
    }

    /**
     * set Fragment Life Cycle
     *
     * @param fragment fragment
     * @param state state
     */
    private static void setFragmentLifeCycle(Fragment fragment, Lifecycle.State state) {
        // Skips silently when the fragment is null or not attached to an activity.
        Optional.ofNullable(fragment)
            .map(Fragment::getActivity)
            .map(FragmentActivity::getSupportFragmentManager)
            .ifPresent(fragmentManager -> {
                try {
                    // An IllegalStateException from building or committing the transaction is
                    // logged and not rethrown.
                    fragmentManager.beginTransaction().setMaxLifecycle(fragment, state).commitAllowingStateLoss();
                    MvLog.debug(TAG, "setFragmentLifeCycle:" + fragment + ",state:" + state);
                } catch (IllegalStateException exception) {
                    MvLog.error(TAG, "setFragmentLifeCycle commit error");
                }
            });
    }

    /**
     * Move fragment
     *
     * @param fm      FragmentManager
     * @param fragment fragmentManager
     */
    public static void removeFragmentFromActivity(FragmentManager fm, Fragment fragment) {
        if (fm != null && fragment != null) {
            MvLog.debug(TAG, "remove Fragment: " + fragment.toString());
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            // Allows state loss like the add above, so removal also goes through after the state
            // has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * get current fragment
     *
     * @param fm FragmentManager
     * @param resId container id
     * @return fragment
     */
    public static Optional<Fragment> getCurrentFragment(FragmentManager fm, int resId) {
        if (fm == null) {
            return Optional.empty();
        }
        // Empty when the container holds no fragment.
        return Optional.ofNullable(fm.findFragmentById(resId));
    }

    /**
     * Start an activity with the system open animation
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivityWithSystemAnimation(Context context, Intent intent) {
        if (context == null) {
            MvLog.warn(TAG, "context is null");
            return;
        }
        if (intent == null) {
            MvLog.warn(TAG, "intent is null");
            return;
        }
        try {
            // Enter and exit animations are looked up by name in the "androidhnext" package. Only
            // ActivityNotFoundException is caught.
            ActivityCompat.startActivity(
                context,
                intent,
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    context.getResources().getIdentifier(ANIMATION_NAME_ACTIVITY_OPEN_ENTER, ANIMATION_PACKAGE_NAME, HONOR_SOURCES_NAME),
                    context.getResources().getIdentifier(ANIMATION_NAME_ACTIVITY_OPEN_EXIT, ANIMATION_PACKAGE_NAME, HONOR_SOURCES_NAME)
                ).toBundle());
        } catch (ActivityNotFoundException exception) {
            MvLog.error(TAG, "startActivityWithSystemAnimation activity not found");
        }
    }

    /**
     * set Toolbar Params
     *
     * @param hwToolbar hwToolbar
     * @param isRealMachineTabletOrTcc isRealMachineTabletOrTcc
     */
    public static void setToolbarParams(HwToolbar hwToolbar, boolean isRealMachineTabletOrTcc) {
        if (hwToolbar == null) {
            MvLog.warn(TAG, "setToolbarParams, toolbar is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = hwToolbar.getLayoutParams();
        // Only FrameLayout parameters are adjusted; any other parent layout leaves the toolbar
        // unchanged.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            if (isRealMachineTabletOrTcc) {
                params.gravity = Gravity.CENTER_VERTICAL;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                // Outside tablet or Tcc mode the toolbar is end-aligned with a fixed pixel width
                // taken from resources.
                params.width = IAssistantConfig.getInstance().getAppContext()
                    .getResources().getDimensionPixelSize(R.dimen.real_machine_va_content_margin_top);
            }
            hwToolbar.setLayoutParams(params);
        }
    }

    /**
     * set Blur Pattern
     *
     * @param activity       activity, activity
     * @param hwToolbar      hwToolbar, toolbar
     * @param hnBlurBasePattern   hnBlurBasePattern, blur pattern
     * @param bottomBlurView bottomBlurView
     */
    public static void setBlurPattern(Activity activity, HwToolbar hwToolbar, HnBlurBasePattern hnBlurBasePattern, View bottomBlurView) {
        if (activity == null) {
            MvLog.error(TAG, "setBlurPattern activity is null");
            return;
        }
        if (hwToolbar == null || hnBlurBasePattern == null) {
            MvLog.error(TAG, "setBlurPattern toolbar is null or hnBlurBasePattern is null");
            return;
        }
        // The type checks are not exclusive. A later match overwrites bindResult, and a view
        // matching none, including null, leaves it false.
        boolean bindResult = false;

        // bind blur pattern to blurView.
        if (bottomBlurView instanceof HwScrollView) {
            bindResult = HnPatternHelper.bindScrollView((HwScrollView) bottomBlurView, hnBlurBasePattern);
        }
        if (bottomBlurView instanceof HwRecyclerView) {
            bindResult = HnPatternHelper.bindRecyclerView((HwRecyclerView) bottomBlurView, hnBlurBasePattern);
        }
        if (bottomBlurView instanceof ScrollView) {
            bindResult = HnPatternHelper.bindScrollView((ScrollView) bottomBlurView, hnBlurBasePattern);
        }
        MvLog.info(TAG, "setBlurPattern bindResult " + bindResult);

        // bind blur callback for toolbar color control.
        Drawable oldBackgroundDrawable = hwToolbar.getBackground();
        // The toolbar background is captured once, before any callback runs, so topBlurDisabled
        // can restore it.
        hnBlurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // Transparent so that the top blur shows through the toolbar.
                hwToolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                MvLog.info(TAG, "setBlurPattern topBlurEnabled");
            }

            @Override
            public void topBlurDisabled() {
                hwToolbar.setBackground(oldBackgroundDrawable);
                MvLog.info(TAG, "setBlurPattern topBlurDisabled");
            }

            @Override
            public void bottomBlurEnabled() {

            }

            @Override
            public void bottomBlurDisabled() {

            }
        });
    }

    /**
     * This method is to set the visual effect of this activity on the thumbnail of History recents.
     *
     * @param taskId  Application needs to provide its task ID via getTaskId().
     * @param exclude If true, thumbnail in History recents is seen by taskmanager, otherwise, hide this thumbnail.
     */
    public static void setExcludeFromRecents(int taskId, boolean exclude) {
        MvLog.info(TAG, "setExcludeFromRecents, taskId = %d, exclude = %b", taskId, exclude);
        // Uses the application context, so the lookup covers this app's tasks rather than only the
        // caller's window.
        Object systemService = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (!(systemService instanceof ActivityManager)) {
            MvLog.warn(TAG, "setExcludeFromRecents but none ActivityManager");
            return;
        }
        ActivityManager activityManager = (ActivityManager) systemService;
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        if (appTasks == null) {
            MvLog.warn(TAG, "setExcludeFromRecents but appTasks is null");
            return;
        }
        for (ActivityManager.AppTask appTask : appTasks) {
            if (appTask == null) {
                continue;
            }
            try {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                // Only the task with the given id is changed, and the loop ends after it. A task
                // whose info throws IllegalStateException is skipped, and the search continues.
                if (taskInfo == null || taskInfo.taskId != taskId) {
                    continue;
                }
                appTask.setExcludeFromRecents(exclude);
                MvLog.info(TAG, "setExcludeFromRecents success");
                break;
            } catch (IllegalStateException e) {
                MvLog.warn(TAG, "setExcludeFromRecents error: " + e.getMessage());
            }
        }
    }

}
