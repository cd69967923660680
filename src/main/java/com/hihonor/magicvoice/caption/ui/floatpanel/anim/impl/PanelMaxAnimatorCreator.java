/*
 * Builds the animation that expands the floating caption window to fill the screen. createAnimator
 * accepts only a CaptionWindowLayout and returns one AnimatorSet that, over 180 ms with a linear
 * interpolator, moves the caption base layout from its saved x/y to the origin and grows its width
 * and height from the saved size to the screen size. The start callback prepares the panel first:
 * it clears padding, sets top-bar and drag-region sizes, hides the normal-panel icons, shows the
 * maximized icons disabled, and sizes the window to the full screen. The end callback makes the
 * layouts match their parents, applies blur or a full-screen background, re-enables the icons,
 * scrolls to the bottom and starts BackgroundActivity.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.activity.BackgroundActivity;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionBaseLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionWindowLayout;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.caption.utils.InterpolatorUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.util.DisplayUtilsFwk;
import com.hihonor.magicvoice.fwk.android.view.WindowManagerFwk;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Panel Max Animator Creator
 *
 */
public class PanelMaxAnimatorCreator extends AbstractPanelAnimCreator {
    /**
     * Set on the AnimatorSet in getMaxAnimator, so it applies to all four property animators
     * rather than each keeping its own.
     */
    private static final long SHOW_ANIMATION_DURATION = 180;

    private static final String TAG = "PanelMaxAnimatorCreator";

    /**
     * This and the two icon fields below are filled by setIconEnabledState each time it runs; no
     * other member here reads them.
     */
    private ImageView maxToPanel;

    private ImageView closeMax;

    private ImageView moreSettingMax;

    /**
     * Application context read once when the creator is built; it supplies resources, screen
     * metrics, orientation and the context for starting BackgroundActivity.
     */
    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * create Animator
     *
     * @param v
     * @return Animator
     */
    @SuppressLint("RestrictedApi")
    @Override
    public Optional<Animator> createAnimator(View v) {
        // Any other view type yields an empty result, matching the guards in both callbacks and in
        // getInterpolator.
        if (!(v instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(getMaxAnimator(v));
    }

    /**
     * Fetches the three maximized-mode icons, stores them in the fields, makes them visible and
     * sets their enabled state. The start callback passes false so taps are ignored while the
     * window grows; the end callback passes true.
     */
    private void setIconEnabledState(CaptionPanelLayout captionPanelLayout, boolean enabled) {
        maxToPanel = captionPanelLayout.getImageViewMaxToPanel();
        maxToPanel.setVisibility(View.VISIBLE);
        maxToPanel.setEnabled(enabled);
        moreSettingMax = captionPanelLayout.getImageViewSettingMoreMax();
        moreSettingMax.setVisibility(View.VISIBLE);
        moreSettingMax.setEnabled(enabled);
        closeMax = captionPanelLayout.getImageViewCloseMax();
        closeMax.setVisibility(View.VISIBLE);
        closeMax.setEnabled(enabled);
    }

    /**
     * @param doingView
     * @return maxAnimator
     */

    private Animator getMaxAnimator(@NonNull View doingView) {
        // The four animators are added in any order because playTogether starts them at the same
        // moment.
        MvLog.info(TAG, "getMaxAnimator");
        CaptionWindowLayout videoTextWindowLayout = (CaptionWindowLayout) doingView;
        List<Animator> maxAnimCollection = new ArrayList<>();

        maxAnimCollection.add(getNewYAnimator(videoTextWindowLayout));
        maxAnimCollection.add(getNewXAnimator(videoTextWindowLayout));
        maxAnimCollection.add(getNewHeightAnimator(videoTextWindowLayout));
        maxAnimCollection.add(getNewWidthAnimator(videoTextWindowLayout));

        AnimatorSet animatorSet = new AnimatorSet();
        // doingView has already passed the CaptionWindowLayout check in createAnimator, so this
        // always supplies the linear interpolator for every child animator.
        getInterpolator(doingView).ifPresent(animatorSet::setInterpolator);
        animatorSet.setDuration(SHOW_ANIMATION_DURATION);
        animatorSet.playTogether(maxAnimCollection);
        return animatorSet;
    }

    private ValueAnimator getNewXAnimator(CaptionWindowLayout videoTextWindowLayout) {
        MvLog.info(TAG, "getNewXAnimator");
        // The start value is the persisted x, read when the animator is built, not when it starts;
        // each frame writes View.setX on the base layout, e.g. a saved x of 300 moves down to 0,
        // the left edge.
        int startX = CaptionSettingUtil.getX();
        int endX = 0;
        CaptionBaseLayout captionBaseLayout = videoTextWindowLayout.getCaptionBaseLayout();
        ValueAnimator xValueAnimator = ValueAnimator.ofInt(startX, endX);
        xValueAnimator.addUpdateListener(animation -> {
            int value = (int) xValueAnimator.getAnimatedValue();
            captionBaseLayout.setX(value);
        });
        return xValueAnimator;
    }

    private ValueAnimator getNewYAnimator(CaptionWindowLayout videoTextWindowLayout) {
        MvLog.info(TAG, "getNewYAnimator");

        // Like x, y starts at the persisted value read at build time and ends at 0, so the base
        // layout ends at the top edge.
        int startY = CaptionSettingUtil.getY();
        int endY = 0;

        ValueAnimator yValueAnimator = ValueAnimator.ofInt(startY, endY);
        CaptionBaseLayout captionBaseLayoutY = videoTextWindowLayout.getCaptionBaseLayout();
        yValueAnimator.addUpdateListener(animation -> {
            int value = (int) yValueAnimator.getAnimatedValue();
            captionBaseLayoutY.setY(value);
        });
        return yValueAnimator;
    }

    private ValueAnimator getNewWidthAnimator(CaptionWindowLayout videoTextWindowLayout) {
        MvLog.info(TAG, "getNewWidthAnimator");
        // Width grows from the saved width to the screen width; with the linear interpolator, a
        // 600 to 1080 change gives 840 at 90 ms of the 180 ms run. The listener requires
        // FrameLayout.LayoutParams on the base layout, and setLayoutParams re-lays it out on every
        // frame.
        int startWidth = CaptionSettingUtil.getWidth();
        int endWidth = ScreenUtils.getScreenWidth(mContext);
        ValueAnimator widthValueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        CaptionBaseLayout captionBaseLayoutWidth = videoTextWindowLayout.getCaptionBaseLayout();
        widthValueAnimator.addUpdateListener(animation -> {
            int value = (int) widthValueAnimator.getAnimatedValue();
            FrameLayout.LayoutParams params
                = (FrameLayout.LayoutParams) captionBaseLayoutWidth.getLayoutParams();
            params.width = value;
            captionBaseLayoutWidth.setLayoutParams(params);
        });
        return widthValueAnimator;
    }

    private ValueAnimator getNewHeightAnimator(CaptionWindowLayout videoTextWindowLayout) {
        MvLog.info(TAG, "getNewHeightAnimator");

        // Height grows from the saved height to the screen height the same way, writing layout
        // params on each frame.
        int startHeight = CaptionSettingUtil.getHeight();
        int endHeight = ScreenUtils.getScreenHeight(mContext);
        ValueAnimator heightValueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        CaptionBaseLayout captionBaseLayoutMaxHeight = videoTextWindowLayout.getCaptionBaseLayout();
        heightValueAnimator.addUpdateListener(animation -> {
            int value = (int) heightValueAnimator.getAnimatedValue();
            FrameLayout.LayoutParams params
                = (FrameLayout.LayoutParams) captionBaseLayoutMaxHeight.getLayoutParams();
            params.height = value;
            captionBaseLayoutMaxHeight.setLayoutParams(params);

        });
        return heightValueAnimator;
    }

    /**
     * @param doingView Animation view control
     * @return The animation begin
     */
    @Override
    protected Optional<Runnable> getStartCallback(@NonNull View doingView) {
        // The returned runnable does the layout changes that must be in place before the size and
        // position frames run.
        MvLog.info(TAG, "getStartCallback");
        if (!(doingView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }

        return Optional.of(() -> {
            CaptionWindowLayout minToMaxLayout = (CaptionWindowLayout) doingView;
            // Padding is cleared so the panel can reach the window edges.
            minToMaxLayout.setPadding(0, 0, 0, 0);
            CaptionPanelLayout captionPanelLayout = minToMaxLayout.getFloatPanelLayout();

            // The top bar gets a top margin of the status bar height so it sits below the status
            // bar; this is skipped when its parent is not a RelativeLayout.
            if (captionPanelLayout.getCaptionTopBar().getLayoutParams()
                instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams topBarParams
                    = (RelativeLayout.LayoutParams) captionPanelLayout.getCaptionTopBar()
                    .getLayoutParams();
                topBarParams.setMargins(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
                captionPanelLayout.getCaptionTopBar().setLayoutParams(topBarParams);
            }
            // updateDragRegion only edits the params object, so it is set back on the view to
            // apply the new height.
            LayoutParams dragParams = captionPanelLayout.getDragRegion().getLayoutParams();
            updateDragRegion(dragParams);
            captionPanelLayout.getDragRegion().setLayoutParams(dragParams);

            if (captionPanelLayout.getLayoutParams()
                instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params
                    = (FrameLayout.LayoutParams) captionPanelLayout.getLayoutParams();
                params.height = LayoutParams.MATCH_PARENT;
                params.width = LayoutParams.MATCH_PARENT;

                // Only in landscape with the navigation bar shown, on devices that are not
                // full-screen foldables, flip main screens or tablets, does the panel get 50 px
                // left and 180 px right margins; every other case clears the margins.
                boolean isHorizontal = mContext.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
                /* set the navigationBar result */
                boolean showNavigationBar = DisplayUtilsFwk.isNavigationBarShow(mContext);
                if (isHorizontal && showNavigationBar && !FoldScreenManagerFwk.isFoldableNotFlipAndFull()
                    && !FoldScreenManagerFwk.isFlipMain() && !ScreenUtils.isTablet()) {
                    params.setMargins(50, 0, 180, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
            }

            // INVISIBLE rather than GONE keeps the space of the normal-panel icons in the layout
            // while the maximized icons are shown.
            captionPanelLayout.getImageViewTopDrag().setVisibility(View.INVISIBLE);
            captionPanelLayout.getImageViewMax().setVisibility(View.INVISIBLE);
            captionPanelLayout.getImageViewPanelToBall().setVisibility(View.INVISIBLE);
            captionPanelLayout.getImageViewSettingMore().setVisibility(View.INVISIBLE);
            captionPanelLayout.getImageViewClose().setVisibility(View.INVISIBLE);
            setIconEnabledState(captionPanelLayout, false);
            // Anchors the base layout at the top-left and sets the window params to full screen
            // before the window params are pushed again.
            setGravityForLayoutParam(minToMaxLayout);

            minToMaxLayout.updateWindowLp();
        });

    }

    /**
     * updateDragRegion
     *
     * @param dragParams layout params of the drag region, whose height is updated
     */
    public void updateDragRegion(ViewGroup.LayoutParams dragParams) {
        // Portrait with the navigation bar shown uses the navigation bar height, plus margin_l6
        // when transcribing_mode is 2; the mode defaults to 1 when unset, giving the plain height.
        // Landscape, or no navigation bar, uses the status bar height. The caller must apply the
        // params itself.
        MvLog.info(TAG, "updateDragRegion");
        int orientation = mContext.getResources().getConfiguration().orientation;
        boolean showNavigationBar = DisplayUtilsFwk.isNavigationBarShow(mContext);
        if (showNavigationBar && orientation == Configuration.ORIENTATION_PORTRAIT) {
            int textMode = CaptionKeyUtils
                .getInt(mContext, "transcribing_mode", 1);
            if (textMode == 2) {
                dragParams.height = ScreenUtils.getNavigationBarHeight(mContext)
                    + ResUtils.getDimensionPixelSize(R.dimen.margin_l6);
            } else {
                dragParams.height = ScreenUtils.getNavigationBarHeight(mContext);
            }
        } else {
            dragParams.height = ScreenUtils.getStatusBarHeight(mContext);
        }
    }

    /**
     * Top-left gravity makes the x/y animators measure from the window origin. When the params are
     * not FrameLayout params it logs and returns, leaving the window size unchanged.
     */
    private void setGravityForLayoutParam(CaptionWindowLayout minToMaxLayout) {
        ViewGroup.LayoutParams params
            = minToMaxLayout.getCaptionBaseLayout().getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) {
            MvLog.error(TAG, "please set layout to FrameLayout");
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        int newHeight = ScreenUtils.getScreenHeight(mContext);
        int newWidth = ScreenUtils.getScreenWidth(mContext);

        // The window is set to screen size at the origin, so the growing base layout has room to
        // expand inside it.
        final WindowManager.LayoutParams lp = minToMaxLayout.getFloatBallLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        lp.x = 0;
        lp.y = 0;
        minToMaxLayout.updateWindowLp();
    }

    /**
     * @param doingView Animation view control
     * @return The animation end
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected Optional<Runnable> getEndCallback(@NonNull View doingView) {
        // The returned runnable settles the layout once the size and position frames have
        // finished.
        MvLog.info(TAG, "getEndCallback");
        if (!(doingView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(() -> {
            CaptionWindowLayout maxLayout = (CaptionWindowLayout) doingView;
            // Both axis properties are set to 0, which matches the final x and y values of the
            // animation.
            maxLayout.getXaxisAnimProp().setValue(maxLayout, 0);
            maxLayout.getYaxisAnimProp().setValue(maxLayout, 0);
            CaptionPanelLayout view = maxLayout.getFloatPanelLayout();
            view.updateMaxContentHeight();
            // Layout and background changes are applied only while attached to a window; the
            // icons, scrolling and activity launch below happen either way.
            if (maxLayout.isAttachedToWindow()) {
                CaptionBaseLayout maxCaptionBaseLayout = maxLayout.getCaptionBaseLayout();
                if (maxCaptionBaseLayout.getLayoutParams()
                    instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams1
                        = (FrameLayout.LayoutParams) maxCaptionBaseLayout
                        .getLayoutParams();
                    // Fixed pixel sizes left by the width and height animators are replaced with
                    // MATCH_PARENT so the layouts follow their parent from now on.
                    layoutParams1.height = LayoutParams.MATCH_PARENT;
                    layoutParams1.width = LayoutParams.MATCH_PARENT;
                }
                LayoutParams panelLayoutMaxParams = view.getLayoutParams();
                panelLayoutMaxParams.height = LayoutParams.MATCH_PARENT;
                panelLayoutMaxParams.width = LayoutParams.MATCH_PARENT;
                if (view.getCaptionContentRegion().getLayoutParams()
                    instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams maxLayoutParams
                        = (RelativeLayout.LayoutParams) view
                        .getCaptionContentRegion()
                        .getLayoutParams();
                    maxLayoutParams.height = LayoutParams.MATCH_PARENT;
                }

                // The blur effect is used when the feature is enabled; otherwise a full-screen
                // background drawable stands in.
                if (WindowManagerFwk.getBlurFeatureEnabled()) {
                    WindowManagerFwk.blurStart(maxCaptionBaseLayout);
                } else {
                    maxCaptionBaseLayout.setBackground(
                        mContext.getDrawable(R.drawable.floatwindow_bg_caption_full_screen));
                }
                // A full-screen panel gets square corners and no stroke.
                maxCaptionBaseLayout.updateRadius(0);
                CaptionUtil.deleteCaptionLayoutStroke(maxCaptionBaseLayout);

            }
            // Icons are enabled only now, once the expansion is complete.
            setIconEnabledState(view, true);

            view.scrollToBottom();

            Intent intent = new Intent();
            intent.setClass(mContext, BackgroundActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
            // context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        });
    }

    /**
     * @param doingView
     * @return LINEARITY_INTERPOLATOR
     */
    @Override
    public Optional<Interpolator> getInterpolator(@NonNull View doingView) {
        // The same type guard as the other entry points; only caption windows get the linear
        // interpolator.
        if (!(doingView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getLinearityInterpolator());
    }

}
