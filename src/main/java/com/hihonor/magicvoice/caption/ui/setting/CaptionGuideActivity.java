/*
 * Shows the caption guide as a three-page dialog over an immersive, transparent window, then hands
 * off to CaptionLaunchActivity. onCreate marks the guide as showing in CaptionStatusObserver and
 * builds and shows an AlertDialog holding an HnViewPager with CaptionGuidePagerAdapter and a
 * PagerHelperSpotsView. The dialog buttons get their real click listeners once the dialog is
 * shown. Each page change updates the spots, the button labels and visibility, and curPos, which
 * the next button reads. Both button listeners write show_guide before launching, and onDestroy
 * clears the showing flag and dismisses any open dialog.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.ui.widget.HnPagerAdapter;
import com.hihonor.magicvoice.ui.widget.HnViewPager;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.Arrays;
import java.util.List;

/**
 * 字幕引导页
 */
public class CaptionGuideActivity extends BaseActivity {
    private static final String TAG = CaptionGuideActivity.class.getSimpleName();

    private static final long GUIDE_STAY_TIME_ZERO = 0L;

    private static final int CAPTION_GUILD_HEIGHT = 200;

    private static final int CAPTION_GUILD_PICTURE_FIRST = 0;

    private static final int CAPTION_GUILD_PICTURE_SECOND = 1;

    private static final int CAPTION_GUILD_PICTURE_THIRD = 2;

    private String startFrom;

    /**
     * Application context from IAssistantConfig, used only to resolve the dialog theme id.
     */
    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    private long createTime;

    private AlertDialog alertDialog;

    private AlertDialog.Builder builder;

    private CaptionGuidePagerAdapter pagerAdapter;

    private HnViewPager imgViewPager;

    private int maxStringLength = 0;

    private View.OnClickListener nextListener;

    private View.OnClickListener skipListener;

    private int index = 0;

    /**
     * Index of the page last selected; nextListener checks it to detect the last page.
     */
    private int curPos = 0;

    private PagerHelperSpotsView mSpotsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        initWindowAttributes(getWindow());
        CaptionStatusObserver.getInstance().setGuideShowing(true);
        initDialog();
        // Dialog.show delivers the show callback through a handler message, so it runs after
        // onCreate returns and finds these listeners already assigned.
        initButtonListener();
    }

    private void initButtonListener() {
        // On skip, clears the showing flag, stores show_guide as true, opens CaptionLaunchActivity
        // with -1, then closes the dialog and the activity. On the third page this also runs from
        // the negative button, which is relabelled try_now.
        skipListener = view -> {
            CaptionStatusObserver.getInstance().setGuideShowing(false);
            CaptionKeyUtils.setBoolean(CaptionGuideActivity.this, "show_guide", true);
            CaptionLaunchActivity.toLaunchActivity(CaptionGuideActivity.this, -1);
            alertDialog.dismiss();
            finish();
        };

        // When curPos is 2, it stores show_guide, launches CaptionLaunchActivity and finishes;
        // then, as on any page, it requests the next pager item. updateButtonDescription hides
        // this positive button on that page. Clearing the showing flag is left to onDestroy.
        nextListener = view -> {
            if (curPos == 2) {
                CaptionKeyUtils.setBoolean(CaptionGuideActivity.this, "show_guide", true);
                CaptionLaunchActivity.toLaunchActivity(CaptionGuideActivity.this, -1);
                alertDialog.dismiss();
                finish();
            }
            imgViewPager.setCurrentItem(imgViewPager.getCurrentItem() + 1);
        };
    }

    private void initWindowAttributes(Window window) {
        MvLog.debug(TAG, "initWindowAttributes");
        // setStatusBarColor and setNavigationBarColor take effect only with this flag, which lets
        // both bars turn transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        int option = decorView.getSystemUiVisibility();
        // 清除浅色状态栏/导航栏，布局延伸到系统栏下方
        option &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // The LAYOUT_ flags draw content under the status and navigation bars while keeping insets
        // stable.
        option |= (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decorView.setSystemUiVisibility(option);
    }

    private void initDialog() {
        MvLog.info(TAG, "initDialog");
        // The guard makes repeat calls no-ops once the dialog exists; onDestroy resets the field
        // to null.
        if (alertDialog == null) {
            curPos = 0;
            // Looks up the system dialog theme by name at runtime and wraps this activity with it
            // as the builder's context.
            int resId = mContext.getResources().
                    getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            ContextThemeWrapper alertTheme = new ContextThemeWrapper(this, resId);

            builder = new AlertDialogBuilder(alertTheme);
            final View view = initContentView();
            builder.setView(view);

            // The back key dismisses and finishes without writing show_guide, unlike the buttons.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });

            // The buttons are created here with null listeners; the real ones are attached in
            // onShow.
            builder.setNegativeButton(R.string.skip, null);
            builder.setPositiveButton(R.string.caption_next, null);

            alertDialog = builder.create();

            alertDialog.setCanceledOnTouchOutside(false);

            // getButton returns the buttons only once the dialog has been shown, so text,
            // visibility and listeners are set here. Setting View click listeners on the buttons
            // replaces the dialog's own handler, so a click no longer dismisses the dialog by
            // itself; each listener dismisses it explicitly.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    updateButtonText(R.string.caption_next, R.string.skip);
                    // 默认进入第一页，显示下一步按钮
                    togglePositiveButton(true);
                    setButtonListener(nextListener, skipListener);
                }
            });
            if (IaUtils.isLandscape()) {
                alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // 判断是否正在销毁
            if (!isFinishing()) {
                MvLog.info(TAG, "show Dialog");
                createTime = System.currentTimeMillis();
                alertDialog.show();
                MvLog.info(TAG, "enterFrom: " + startFrom);
            }
        }
    }

    private View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_caption_guide, null);
        mSpotsView = view.findViewById(R.id.caption_spots_view);

        imgViewPager = view.findViewById(R.id.caption_guide_view_pager);
        CaptionGuidePagerAdapter.PageData pageData = new CaptionGuidePagerAdapter.PageData();
        // Layouts, titles and descriptions are indexed by page position, and the page count is
        // taken from the layout list.
        List<Integer> layoutIds = Arrays.asList(R.layout.caption_guild_layout_one,
                R.layout.caption_guild_layout_two, R.layout.caption_guild_layout_three);
        int[] titles = {R.string.ai_subtitle_title, R.string.press_button_to_drag, R.string.call_subtitle_resize_tips};
        int[] descriptions = {R.string.first_tips1, R.string.first_tips2, R.string.first_tips3};
        pageData.setLayoutIds(layoutIds);
        pageData.setTitles(titles);
        pageData.setDescriptions(descriptions);
        pageData.setPageCount(layoutIds.size());
        pagerAdapter = new CaptionGuidePagerAdapter(this, pageData);
        imgViewPager.setCurrentItem(0);
        imgViewPager.setAdapter(pagerAdapter);
        imgViewPager.addOnPageChangeListener(new SettingPageChangeListener());
        mSpotsView.setPageCount(pagerAdapter.getCount());
        mSpotsView.setVisibility(View.VISIBLE);
        // In mirrored languages the spots count from the right: page p maps to count-1-p, so with
        // 3 pages the first page lights spot 2.
        if (ActivityUtils.isMirrorLanguage()) {
            mSpotsView.setPageIndex(pagerAdapter.getCount() - 1);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CaptionStatusObserver.getInstance().setGuideShowing(false);
        MvLog.info(TAG, "onDestroy");
        // Nulling the dialog turns the button helpers into no-ops after destruction.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    /**
     * Keeps curPos, the spots and the dialog buttons in step with the visible page.
     */
    public class SettingPageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // DoNothing
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // DoNothing
        }

        @Override
        public void onPageSelected(int position) {
            curPos = position;
            if (mSpotsView != null) {
                // The spots update only when the adapter is an HnPagerAdapter, which
                // CaptionGuidePagerAdapter is.
                if (imgViewPager.getAdapter() instanceof HnPagerAdapter) {
                    HnPagerAdapter adp = (HnPagerAdapter) imgViewPager.getAdapter();
                    mSpotsView.setPageIndex(getPosition(adp, position));
                }
            }
            updateButtonDescription(position);
        }

        /**
         * Maps a page to its spot index, reversed in mirrored languages; for example, with count
         * 3, position 0 gives 2 and position 2 gives 0.
         */
        private int getPosition(HnPagerAdapter adapter, int position) {
            int positionResult = position;
            if (adapter != null && ActivityUtils.isMirrorLanguage()) {
                int count = adapter.getCount();
                positionResult = count - position - 1;
            }

            return positionResult;
        }
    }

    /**
     * Pages 0 and 1 show next and skip. Page 2 hides the positive button and relabels the negative
     * one try_now, keeping skipListener as its action. Any other position is only logged.
     */
    private void updateButtonDescription(int position) {
        MvLog.warn(TAG, "updateButtonDescription: " + position);
        switch (position) {
            case CAPTION_GUILD_PICTURE_FIRST:
                updateButtonText(R.string.caption_next, R.string.skip);
                togglePositiveButton(true);
                setButtonListener(nextListener, skipListener);
                break;
            case CAPTION_GUILD_PICTURE_SECOND:
                updateButtonText(R.string.caption_next, R.string.skip);
                togglePositiveButton(true);
                setButtonListener(nextListener, skipListener);
                break;
            case CAPTION_GUILD_PICTURE_THIRD:
                updateButtonText(R.string.skip, R.string.try_now);
                togglePositiveButton(false);
                setButtonListener(nextListener, skipListener);
                break;
            default:
                MvLog.warn(TAG, "Unknown position: " + position);
                break;
        }
    }

    /**
     * Meant for a shown dialog, when getButton returns the buttons.
     */
    private void updateButtonText(int resPositive, int resNegative) {
        if (alertDialog != null) {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(resNegative);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(resPositive);
        }
    }

    private void setButtonListener(View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        if (alertDialog != null) {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden positive button takes no space in the button
     * bar.
     */
    private void togglePositiveButton(boolean show) {
        if (alertDialog != null) {
            if (show) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            } else {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
            }
        }
    }
}
