/*
 * Sizes the one-shot training screen by writing margins and heights straight into each view's
 * LayoutParams. The values depend on device class (tablet, wide-screen phone, other phone),
 * orientation and split mode. Horizontal margins come from the HwColumnSystem grid, widened to
 * inset content by one column on an 8-column grid and by two on a 12-column grid. Vertical
 * margins, the button's bottom gap and the header height are taken from dimension resources case
 * by case. Split mode is only detected when the view's context is an Activity.
 */
package com.hihonor.magicvoice.voiceui.setting.train.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * 一句話喚醒訓練布局適配幫助類
 */
public class OneShotTrainingLayoutHelper {
    private static final String TAG = "OneShotTrainingLayoutHelper";

    private static final int MULTI_FACTOR = 2;

    /**
     * 設置布局margin
     *
     * @param trainingContentContainer 布局視圖
     * @param oneshotBottomIncludeView 是否包含底部視圖
     */
    public void setTrainingColumnViewMargin(View trainingContentContainer, boolean oneshotBottomIncludeView) {
        if (trainingContentContainer == null || trainingContentContainer.getContext() == null) {
            return;
        }
        Context context = trainingContentContainer.getContext();
        ViewGroup.LayoutParams params = trainingContentContainer.getLayoutParams();
        // Containers with any other LayoutParams type are left untouched.
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) params;
            setTrainingMarginLeftAndRight(trainingContentContainer, context, relativeLayoutParam);
            setTrainingMarginTopAndBottom(trainingContentContainer, context, relativeLayoutParam, oneshotBottomIncludeView);
        }
    }


    private void setTrainingMarginLeftAndRight(View trainingContentContainer, Context context, RelativeLayout.LayoutParams relativeLayoutParam) {
        // In split mode the screen's column count is ignored: 8 columns on a landscape tablet, 4
        // otherwise.
        final int columnCount = ScreenSizeUtil.getScreenColumnCount(context);
        int actualColumnCount = columnCount;
        if (isSplitMode(context)) {
            if (IaUtils.isTablet() && IaUtils.isLandscape()) {
                actualColumnCount = 8;
            } else {
                actualColumnCount = 4;
            }
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, actualColumnCount);
        int margin = hwColumnSystem.getMargin();
        int gutter = hwColumnSystem.getGutter();
        int singleColumnWidthPixel = (int) hwColumnSystem.getSingleColumnWidth();
        MvLog.debug(TAG, margin + ":" + gutter + ":" + singleColumnWidthPixel + " count:" + actualColumnCount);
        // With margin 24, gutter 12 and a 60 px column, 8 columns give 24 + 12 + 60 = 96 and 12
        // columns give 24 + 24 + 120 = 168; other counts keep the grid margin.
        if (actualColumnCount == 8) {
            margin = margin + gutter + singleColumnWidthPixel;
        } else if (actualColumnCount == 12) {
            margin = margin + gutter * 2 + singleColumnWidthPixel * MULTI_FACTOR;
        }
        // Start and end margins are set rather than left and right, so the inset holds in
        // right-to-left layouts.
        relativeLayoutParam.setMarginStart(margin);
        relativeLayoutParam.setMarginEnd(margin);
        trainingContentContainer.setLayoutParams(relativeLayoutParam);
    }


    private void setTrainingMarginTopAndBottom(View trainingContentContainer, Context context,
                                               RelativeLayout.LayoutParams relativeLayoutParam, boolean oneshotBottomIncludeView) {
        // Phones that are neither tablets nor wide screens fall through every branch and get zero
        // top and bottom margins.
        int marginTop = 0;
        int marginBottom = 0;
        if (IaUtils.isTablet()) {
            // 平板或者折疊屏
            MvLog.debug(TAG, "setTrainingMarginTopAndBottom: isTablet");
            // Branch order matters: a landscape tablet in split mode matches here before the
            // non-split landscape case below.
            if (IaUtils.isLandscape() && (isSplitMode(context) || !oneshotBottomIncludeView)) {
                marginTop = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_8);
                marginBottom = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else if (!IaUtils.isLandscape() && isSplitMode(context)) {
                marginTop = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_24);
                marginBottom = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_bottom);
            } else if (IaUtils.isLandscape() && !isSplitMode(context)) {
                marginTop = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_64);
                marginBottom = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else {
                marginTop = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_100);
                marginBottom = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            }
        } else if (ScreenSizeUtil.isWideScreen(context)) {
            MvLog.debug(TAG, "setTrainingMarginTopAndBottom: isWideScreen");
            // Wide-screen phones use the same bottom margin in both modes; only the top margin
            // shrinks in split mode.
            marginTop = isSplitMode(context)
                    ? context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_24)
                    : context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            marginBottom = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_bottom);
        }

        relativeLayoutParam.topMargin = marginTop;
        relativeLayoutParam.bottomMargin = marginBottom;
        trainingContentContainer.setLayoutParams(relativeLayoutParam);
    }

    /**
     * 設置提交按鈕距離底部的間距
     *
     * @param stepTrainingOkView       提交按鈕
     * @param context                  上下文
     * @param relativeLayoutParam      提交按鈕的LayoutParams
     * @param noneRecommendCommandList 是否額外預留按鈕高度
     */
    public static void setStepOkViewMarginBottom(View stepTrainingOkView, Context context, RelativeLayout.LayoutParams relativeLayoutParam,
                                                 boolean noneRecommendCommandList) {
        // A phone in landscape counts as such only if it is neither a foldable reported by this
        // check nor a tablet.
        boolean isFoldable = FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        // 手機橫屏狀態下
        boolean isPhoneLandscape = (IaUtils.isPhoneLandscape() && !isFoldable) && !IaUtils.isTablet();

        int bottomMargin;
        if (isPhoneLandscape) {
            bottomMargin = 0;
        } else if (noneRecommendCommandList) {
            int bottomMarginVal = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_bottom);
            int stepOkViewHeight = context.getResources().getDimensionPixelSize(R.dimen.setting_height_48);
            bottomMargin = bottomMarginVal + stepOkViewHeight;
        } else {
            bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_bottom);
        }
        relativeLayoutParam.bottomMargin = bottomMargin;
        stepTrainingOkView.setLayoutParams(relativeLayoutParam);
    }

    /**
     * 設置手機橫屏布局的上邊距
     *
     * @param stepTrainingTipLayout 提示框布局視圖
     */
    public void setPhoneLandscapeMargin(View stepTrainingTipLayout) {
        if (stepTrainingTipLayout == null || stepTrainingTipLayout.getContext() == null) {
            return;
        }
        Context context = stepTrainingTipLayout.getContext();
        ViewGroup.LayoutParams params = stepTrainingTipLayout.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) params;
            // Only the top margin changes; the other margins keep their values.
            relativeLayoutParam.topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_8);
            stepTrainingTipLayout.setLayoutParams(relativeLayoutParam);
        }
    }

    /**
     * 設置訓練頭部視圖高度（一句話喚醒學習）
     *
     * @param trainingHeader 訓練頭部
     */
    public void setTrainingHeaderHeight(View trainingHeader) {
        if (trainingHeader == null || trainingHeader.getContext() == null) {
            return;
        }
        Context context = trainingHeader.getContext();
        // Uses the generic LayoutParams, since only the height is changed and any parent type
        // works.
        ViewGroup.LayoutParams relativeLayoutParam = trainingHeader.getLayoutParams();
        if (IaUtils.isTablet()) {
            // 判斷為是否為平板模式
            relativeLayoutParam.height = IaUtils.isLandscape()
                    ? context.getResources().getDimensionPixelSize(R.dimen.oneshot_header_land_height)
                    : context.getResources().getDimensionPixelSize(R.dimen.oneshot_header_height);
        } else {
            if (ScreenSizeUtil.isWideScreen(context)) {
                // 大屏模式手機
                relativeLayoutParam.height = context.getResources().getDimensionPixelSize(R.dimen.oneshot_header_height);
            } else {
                // 同普通手機: 高度按wrap_content
                relativeLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        trainingHeader.setLayoutParams(relativeLayoutParam);
    }

    /**
     * Any non-Activity context, such as an application context, counts as not split.
     */
    private boolean isSplitMode(Context context) {
        boolean isSplitMode = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isSplitMode = VaUtils.isSplitMode(activity);
        }
        return isSplitMode;
    }
}
