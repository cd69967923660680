/*
 * Shrinks the caption window from full screen back to a centred, column-wide caption window.
 * Before animating, getShrinkAnimator may fold any hidden-toolbar state back into the stored
 * subtitle position when transcribing mode is on. It then plays X, Y, height and width animators
 * together for 180 ms with a linear interpolator, all acting on the caption base layout. The start
 * callback swaps the maximized icons for the normal top bar, disables the icons and clears the bar
 * margins. The end callback moves the final geometry into the window parameters, resets the
 * content offset, restores the background, re-enables the icons and finishes the background
 * activity.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.hihonor.magicvoice.caption.utils.WindowUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.fwk.android.view.WindowManagerFwk;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Shrink animator creator, shrinks the full screen panel back to the caption window
 */
public class PanelShrinkAnimatorCreator extends AbstractPanelAnimCreator {
    private static final String TAG = "PanelShrinkAnimatorCreator";

    private static final int PANEL_MARGIN_BOTTOM_PORTRAIT = 150;

    private static final int PANEL_MARGIN_BOTTOM_LANDSCAPE = 100;

    /**
     * Shrink animation duration, 180ms
     */
    private static final long SHOW_ANIMATION_DURATION = 180L;

    /**
     * Top toolbar height, 76dp
     */
    private static final int TOP_TOOLBAR_DEFAULT_HEIGHT = 76;

    /**
     * Application context from the assistant config; every screen size, dimension and stored key
     * in this class is read or written through it.
     */
    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * Toolbar icon references, reassigned from the panel on each setIconEnabledState call rather
     * than looked up once.
     */
    private ImageView topDrag;

    private ImageView max;

    private ImageView panelToBall;

    private ImageView moreSetting;

    private ImageView close;

    @Override
    public Optional<Animator> createAnimator(View startView) {
        // Only a CaptionWindowLayout can be shrunk; any other view yields an empty Optional, so no
        // animator is produced.
        if (!(startView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(getShrinkAnimator(startView));
    }

    /**
     * Forces all five top-bar icons visible and sets their enabled flag. The start callback passes
     * false so the icons stay disabled during the shrink, and the end callback passes true once
     * the window has its final size.
     */
    private void setIconEnabledState(CaptionPanelLayout captionPanelLayout, boolean enabled) {
        topDrag = captionPanelLayout.getImageViewTopDrag();
        topDrag.setVisibility(View.VISIBLE);
        topDrag.setEnabled(enabled);
        max = captionPanelLayout.getImageViewMax();
        max.setVisibility(View.VISIBLE);
        max.setEnabled(enabled);
        panelToBall = captionPanelLayout.getImageViewPanelToBall();
        panelToBall.setVisibility(View.VISIBLE);
        panelToBall.setEnabled(enabled);
        moreSetting = captionPanelLayout.getImageViewSettingMore();
        moreSetting.setVisibility(View.VISIBLE);
        moreSetting.setEnabled(enabled);
        close = captionPanelLayout.getImageViewClose();
        close.setVisibility(View.VISIBLE);
        close.setEnabled(enabled);
    }

    private void changePortraitValue() {
        // Moves the stored portrait subtitle window up by the toolbar height and grows it by the
        // same amount, so its bottom edge stays put: with the 76 dp toolbar at 228 px, y 600 and
        // height 300 become 372 and 528, and the bottom stays at 900.
        int y = CaptionSettingUtil.getPortraitSubtitleY() - DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        int newHeight = CaptionSettingUtil.getPortraitSubtitleHeight()
            + DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        CaptionKeyUtils.setInt(mContext, "window_y_subtitle", y);
        CaptionKeyUtils.setInt(mContext, "window_height_subtitle", newHeight);
        // Clearing the portrait flag stops checkToolState from applying the same compensation
        // again on a later shrink.
        CaptionKeyUtils.setInt(mContext, "panel_hide_tool_portrait", 0);
    }

    /**
     * Landscape counterpart of changePortraitValue, using the landscape y and height keys and
     * clearing the landscape hidden-tool flag.
     */
    private void changeLandValue() {
        int y = CaptionSettingUtil.getLandSubtitleY() - DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        int newHeight = CaptionSettingUtil.getLandSubtitleHeight()
            + DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        CaptionKeyUtils.setInt(mContext, "window_y_landscape", y);
        CaptionKeyUtils.setInt(mContext, "window_height_landscape", newHeight);
        CaptionKeyUtils.setInt(mContext, "panel_hide_tool_landscape", 0);
    }

    /**
     * Applies the toolbar compensation to each orientation whose hidden-tool flag is 1. A missing
     * flag reads as 0 and is left alone, and when neither flag is 1 only a debug line is logged.
     * The general panel_hide_tool flag is cleared in every case.
     */
    private void checkToolState() {
        int portraitHideTool = CaptionKeyUtils.getInt(mContext, "panel_hide_tool_portrait", 0);
        int landHideTool = CaptionKeyUtils.getInt(mContext, "panel_hide_tool_landscape", 0);
        if (portraitHideTool == 1 && landHideTool == 0) {
            changePortraitValue();
        } else if (landHideTool == 1 && portraitHideTool == 0) {
            changeLandValue();
        } else if (portraitHideTool == 1 && landHideTool == 1) {
            changePortraitValue();
            changeLandValue();
        } else {
            MvLog.debug(TAG, "Don't need to change.");
        }
        CaptionKeyUtils.setInt(mContext, "panel_hide_tool", 0);
    }

    private Animator getShrinkAnimator(View startView) {
        MvLog.info(TAG, "getShrinkAnimator");
        // Compensation runs only when transcribing_mode is 1, which is also the value assumed when
        // the key was never stored.
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
            checkToolState();
        }
        CaptionWindowLayout layout = (CaptionWindowLayout) startView;
        // All four animators start from the full-screen state and share the set's duration and
        // interpolator, so position and size finish on the same frame.
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(getNewXAnimator(layout));
        animatorList.add(getNewYAnimator(layout));
        animatorList.add(getNewHeightAnimator(layout));
        animatorList.add(getNewWidthAnimator(layout));
        AnimatorSet animatorSet = new AnimatorSet();
        // This method is reached only through createAnimator, after the CaptionWindowLayout check,
        // so the linear interpolator is always present here.
        getInterpolator(startView).ifPresent(animatorSet::setInterpolator);
        animatorSet.setDuration(SHOW_ANIMATION_DURATION);
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * Animates the content's X from the left screen edge to the centred position (screenWidth -
     * width) / 2. A 1080 px screen and a 900 px window give 90, and an odd difference rounds down.
     */
    private ValueAnimator getNewXAnimator(CaptionWindowLayout startView) {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int width = getWidth();
        int valueX = (screenWidth - width) / 2;
        MvLog.info(TAG, "getNewXAnimator valueX = " + valueX);
        CaptionBaseLayout captionBaseLayout = startView.getCaptionBaseLayout();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, valueX);
        valueAnimator.addUpdateListener(animation -> {
            float x = (Integer) valueAnimator.getAnimatedValue();
            captionBaseLayout.setX(x);
        });
        return valueAnimator;
    }

    /**
     * Animates Y from the top edge to the stored caption Y, unless that Y would push the window's
     * bottom past the safe region. For example, a safe bottom of 2200 and a height of 500 give a
     * limit of 1700. A stored Y of 1800 is then replaced by a quarter of the screen height, such
     * as 600 on a 2400 px screen, and that fallback is stored under the key for the current
     * orientation.
     */
    private ValueAnimator getNewYAnimator(CaptionWindowLayout startView) {
        int valueY = CaptionSettingUtil.getY();
        int maxSaveY = FloatBallPositionManager.getLeftTopSafeRegion(mContext).bottom
            - CaptionSettingUtil.getHeight();
        MvLog.info(TAG, "valueY = " + valueY + " , maxSaveY = " + maxSaveY);
        if (valueY > maxSaveY) {
            valueY = ScreenUtils.getScreenHeight(mContext) / 4;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CaptionKeyUtils.setInt(mContext, "window_y_landscape_mic", valueY);
            } else {
                CaptionKeyUtils.setInt(mContext, "window_y_dialog", valueY);
            }
        }
        MvLog.info(TAG, "getNewYAnimator valueY = " + valueY);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, valueY);
        CaptionBaseLayout captionBaseLayout = startView.getCaptionBaseLayout();
        valueAnimator.addUpdateListener(animation -> {
            float y = (Integer) valueAnimator.getAnimatedValue();
            captionBaseLayout.setY(y);
        });
        return valueAnimator;
    }

    /**
     * Narrows the content from full screen width to the column window width. Each frame rewrites
     * the layout params, which must be FrameLayout.LayoutParams or the cast throws.
     */
    private ValueAnimator getNewWidthAnimator(CaptionWindowLayout startView) {
        int width = getWidth();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        MvLog.info(TAG, "getNewWidthAnimator screenWidth = " + screenWidth  + " , width = " + width);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(screenWidth, width);
        CaptionBaseLayout captionBaseLayout = startView.getCaptionBaseLayout();
        valueAnimator.addUpdateListener(animation -> {
            int width1 = (Integer) valueAnimator.getAnimatedValue();
            FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams)captionBaseLayout.getLayoutParams();
            layoutParams.width = width1;
            captionBaseLayout.setLayoutParams(layoutParams);
        });
        return valueAnimator;
    }

    /**
     * Shortens the content from full screen height to the stored caption height, rewriting the
     * FrameLayout params on each frame in the same way as the width animator.
     */
    private ValueAnimator getNewHeightAnimator(CaptionWindowLayout startView) {
        int height = CaptionSettingUtil.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        MvLog.info(TAG, "getNewHeightAnimator screenHeight = " + screenHeight + " , height = " + height);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(screenHeight, height);
        CaptionBaseLayout captionBaseLayout = startView.getCaptionBaseLayout();
        valueAnimator.addUpdateListener(animation -> {
            int height1 = (Integer) valueAnimator.getAnimatedValue();
            FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams)captionBaseLayout.getLayoutParams();
            layoutParams.height = height1;
            captionBaseLayout.setLayoutParams(layoutParams);
        });
        return valueAnimator;
    }

    @Override
    protected Optional<Runnable> getStartCallback(View startView) {
        MvLog.info(TAG, "getStartCallback");
        if (!(startView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(() -> {
            CaptionWindowLayout layout = (CaptionWindowLayout) startView;
            CaptionPanelLayout captionPanelLayout = layout.getFloatPanelLayout();
            updateIcon(layout);
            // Bar margins are changed only when the bar's params are RelativeLayout.LayoutParams;
            // other parameter types are left as they are.
            if (captionPanelLayout.getCaptionTopBar().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams captionTopBarLayoutParams =
                    (RelativeLayout.LayoutParams) captionPanelLayout.getCaptionTopBar().getLayoutParams();
                captionTopBarLayoutParams.setMargins(0, 0, 0, 0);
                captionPanelLayout.getCaptionTopBar().setLayoutParams(captionTopBarLayoutParams);
            }
            ViewGroup.LayoutParams dragLayoutParams = captionPanelLayout.getDragRegion().getLayoutParams();
            dragLayoutParams.height = DimenUtils.dp2px(mContext, 14);
            captionPanelLayout.getDragRegion().setLayoutParams(dragLayoutParams);
            FrameLayout.LayoutParams panelViewLayoutParams =
                (FrameLayout.LayoutParams) captionPanelLayout.getLayoutParams();
            panelViewLayoutParams.setMargins(0, 0, 0, 0);
            if (captionPanelLayout.getCaptionBottomBar().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams captionBbLayoutParams =
                    (RelativeLayout.LayoutParams) captionPanelLayout.getCaptionBottomBar().getLayoutParams();
                captionBbLayoutParams.setMargins(0, 0, 0, 0);
                captionPanelLayout.getCaptionBottomBar().setLayoutParams(captionBbLayoutParams);
            }
        });
    }

    /**
     * Turns off the blur on the base layout, hides the three maximized-mode icons and shows the
     * normal top bar, with its icons disabled until the end callback enables them.
     */
    private void updateIcon(CaptionWindowLayout layout) {
        CaptionPanelLayout captionPanelLayout = layout.getFloatPanelLayout();
        CaptionBaseLayout captionBaseLayout = layout.getCaptionBaseLayout();
        HnBlurSwitch switchBlur = new HnBlurSwitch(mContext, captionBaseLayout, 104);
        switchBlur.setViewBlurEnable(false);
        captionPanelLayout.getImageViewMaxToPanel().setVisibility(View.GONE);
        captionPanelLayout.getImageViewSettingMoreMax().setVisibility(View.GONE);
        captionPanelLayout.getImageViewCloseMax().setVisibility(View.GONE);
        captionPanelLayout.getCaptionTopBar().setVisibility(View.VISIBLE);
        setIconEnabledState(captionPanelLayout, false);
    }

    @Override
    protected Optional<Runnable> getEndCallback(View endView) {
        MvLog.info(TAG, "getEndCallback");
        if (!(endView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(() -> {
            CaptionWindowLayout layout = (CaptionWindowLayout) endView;
            updateCaptionLayout(layout);
            CaptionBaseLayout captionBaseLayout = layout.getCaptionBaseLayout();
            // The window itself is now placed at the same centred X the X animator ended on, so
            // the content's own offset must go back to 0 or it would be shifted twice.
            captionBaseLayout.setX(0);
            captionBaseLayout.setY(0);
            // Adds a 5 dp inset on every side of the window layout.
            int padding  = DimenUtils.dp2px(layout.getContext(), 5);
            layout.setPadding(padding, padding, padding, padding);
            MvLog.debug(TAG, "x = " + layout.getX() + " y = " + layout.getY() + " width=  " + layout.getWidth()
                + " height= " + layout.getHeight());
            CaptionPanelLayout floatPanelLayout = layout.getFloatPanelLayout();
            // Sizes switch to MATCH_PARENT only while the layout is attached. The base layout, the
            // panel and its content region then fill the smaller window instead of keeping the
            // pixel sizes from the last animation frame.
            if (layout.isAttachedToWindow()) {
                if (captionBaseLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams baseLayoutParams
                        = (FrameLayout.LayoutParams) captionBaseLayout.getLayoutParams();
                    baseLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    baseLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                FrameLayout.LayoutParams panelLayoutParams
                    = (FrameLayout.LayoutParams) floatPanelLayout.getLayoutParams();
                panelLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                panelLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (floatPanelLayout.getCaptionContentRegion().getLayoutParams()
                    instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams captionBottomBarLayoutParams
                        = (RelativeLayout.LayoutParams) floatPanelLayout.getCaptionContentRegion().getLayoutParams();
                    captionBottomBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // Window params are pushed only after updateCaptionLayout has written them. The
            // position is then saved and the background rebuilt.
            layout.updateWindowLp();
            WindowManagerFwk.close(captionBaseLayout);
            layout.saveNewPosition();
            resetCaptionBg(captionBaseLayout, floatPanelLayout);
            setIconEnabledState(floatPanelLayout, true);
            floatPanelLayout.scrollToBottom();
            BackgroundActivity.backgroundActivity.finish();
        });
    }

    /**
     * Sizes the window to the column width and the stored caption height, centres it horizontally
     * and places it at the stored Y. START|TOP gravity makes x and y offsets from the top-left
     * corner. The last float ball rectangle's left edge and the new Y are then passed to
     * FloatBallPositionManager.
     */
    private void updateCaptionLayout(CaptionWindowLayout layout) {
        WindowManager.LayoutParams ballLayoutParams =  layout.getFloatBallLayoutParams();
        int width = getWidth();
        ballLayoutParams.width = width;
        ballLayoutParams.height = CaptionSettingUtil.getHeight();
        ballLayoutParams.x = (ScreenUtils.getScreenWidth(mContext) - width) / 2;
        ballLayoutParams.y = CaptionSettingUtil.getY();
        ballLayoutParams.gravity = Gravity.START | Gravity.TOP;
        MvLog.debug(TAG, "FloatBallLayoutParams : x = " + ballLayoutParams.x + " y = " + ballLayoutParams.y
            + " width =  " + ballLayoutParams.width + " height = " + ballLayoutParams.height);
        Rect lastBallRect = FloatBallStateMachine.getInstance().getBallPosRect();
        FloatBallPositionManager.applyPosition(mContext, lastBallRect.left, ballLayoutParams.y, lastBallRect);
    }

    /**
     * Subtitle mode gets the caption background at alpha 224 out of 255, about 88% opaque. Any
     * other mode gets the dialog background with no alpha change. Both get the stroke and a 16 dp
     * corner radius.
     */
    private void resetCaptionBg(CaptionBaseLayout layout, CaptionPanelLayout captionPanelLayout) {
        // refresh transliteration mode
        captionPanelLayout.refreshTransliterationMode();
        boolean isMaxPanelSubtitle = captionPanelLayout.getRbSubtitleIsCheck();
        if (isMaxPanelSubtitle) {
            layout.setBackground(mContext.getDrawable(R.drawable.floatwindow_bg_caption));
            layout.getBackground().setAlpha(224);
        } else {
            layout.setBackground(mContext.getDrawable(R.drawable.floatwindow_bg_dialog));
        }
        CaptionUtil.setCaptionLayoutStroke(layout);
        layout.updateRadius(DimenUtils.dp2px(mContext, 16));
    }

    @Override
    public Optional<Interpolator> getInterpolator(View startView) {
        if (!(startView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getLinearityInterpolator());
    }

    /**
     * Window width is the column width plus the ball_window_padding dimension on both sides, for
     * example 860 + 2 × 20 = 900.
     */
    private int getWidth() {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.ball_window_padding);
        return WindowUtils.getColumnWidth() + padding * 2;
    }
}
