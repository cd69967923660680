/*
 * Lays out the floating window in the unfold state. The start position matches landscape: minimum
 * height, maximum width, centred, and one minimum margin above the screen bottom. Relayout
 * restores the saved width and content height with clamping, as portrait does, but always centres
 * horizontally. Y comes from the saved bottom margin. Keys end in "_unfold", and saving the bottom
 * margin also writes the portrait key, so switching modes keeps the same distance from the screen
 * bottom.
 */
package com.hihonor.magicvoice.caption.ui.view.layouter;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.magicvoice.caption.ui.view.ViewRestrictUnfold;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 展开状态浮窗布局
 */
public class UnfoldLayouter extends BaseLayouter {
    private static final String TAG = "LandscapeLayouter";

    /**
     * UnfoldLayouter
     *
     * @param rwi rwi
     */
    public UnfoldLayouter(ResizeableWindowInterface rwi) {
        super(new ViewRestrictUnfold(), rwi);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initLocation() {
        // The start position ignores any saved size.
        int height = viewRestrict.getMinHeight();
        int width = viewRestrict.getMaxWidth();

        resizeableWindow.updateFloatViewHeight(height);
        resizeableWindow.updateFloatViewWidth(width);
        int targetY = resizeableWindow.getScreenHeight() - height - viewRestrict.getMinMargin();
        // Centred horizontally, with the bottom edge one minimum margin above the screen bottom.
        int targetX = (resizeableWindow.getScreenWidth() - width) / HALF_VALUE;
        // Position and visibility are posted together, so the window appears already in place, on
        // the main thread.
        handler.post(() -> {
            resizeableWindow.updateViewPosition(targetX, targetY);
            resizeableWindow.setWindowVisible();
        });
        MvLog.info(TAG, "initLocation landscape " + targetX + " targetY " + targetY + " height" + height + " width"
                + width);
    }

    @Override
    public void reLayout() {
        int width = resizeWidthWhenOutBound(getFloatWidth());
        // The content height is clamped first; the bar height is added only while the bars are
        // showing.
        int height = resizeHeightWhenOutBound(getContentHeight(), resizeableWindow.getTopBottomBarHeight());
        if (resizeableWindow.isTopBarShowing()) {
            height += resizeableWindow.getTopBottomBarHeight();
        }
        resizeableWindow.updateFloatViewWidth(width);
        resizeableWindow.updateFloatViewHeight(height);
        // A saved x is ignored, and the window is always centred; with screen 2200 and width 2000,
        // x is 100.
        int targetX = (resizeableWindow.getScreenWidth() - width) / HALF_VALUE;

        int targetFloatMarginBottom = getFloatMarginBottom();
        // Y comes from the bottom margin. The upper bound is applied first and the minimum margin
        // last, so the top margin wins on conflict.
        int targetY = resizeableWindow.getScreenHeight() - targetFloatMarginBottom - height;
        int maxDesiredY = resizeableWindow.getScreenHeight() - viewRestrict.getMinMargin() - height;
        if (targetY > maxDesiredY) {
            targetY = maxDesiredY;
        }
        if (targetY < viewRestrict.getMinMargin()) {
            targetY = viewRestrict.getMinMargin();
        }

        float finalTargetX = targetX;
        int finalTargetY = targetY;
        // Posts run in order, so scrolling follows the move.
        handler.post(() -> resizeableWindow.updateViewPosition(finalTargetX, finalTargetY));
        handler.post(() -> resizeableWindow.scrollToBottom());
    }

    @Override
    public int getFloatWidth() {
        // By default the width is the screen width less one minimum margin on each side.
        int defaultFloatViewWidth = resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin() * PADDING_COUNT;
        return CaptionKeyUtils.getInt("window_width_unfold", defaultFloatViewWidth);
    }

    @Override
    public int getContentHeight() {
        return CaptionKeyUtils.getInt("window_content_height_unfold",
                viewRestrict.getMinContentHeight());
    }

    @Override
    public void saveFloatViewWidth(int width) {
        CaptionKeyUtils.setInt("window_width_unfold", width);
    }

    @Override
    public void saveContentHeight(int contentHeight) {
        CaptionKeyUtils.setInt("window_content_height_unfold", contentHeight);
    }

    @Override
    public int getFloatY() {
        // The default Y depends on the current float height, which includes the bars only while
        // they are showing.
        return CaptionKeyUtils.getInt("window_y_unfold", getDefaultY(getFloatHeight()));
    }

    @Override
    public void saveFloatY(int y) {
        CaptionKeyUtils.setInt("window_y_unfold", y);
    }

    @Override
    public int getFloatMarginBottom() {
        return CaptionKeyUtils.getInt("window_margin_bottom_unfold",
                viewRestrict.getMinMargin());
    }

    @Override
    public void saveFloatMarginBottom(int marginBottom) {
        CaptionKeyUtils.setInt("window_margin_bottom_unfold", marginBottom);
        // 同时保存竖屏的底部边距
        CaptionKeyUtils.setInt("window_margin_bottom", marginBottom);
    }

    @Override
    public int getFloatX() {
        // With nothing saved, x defaults to the minimum margin, but reLayout here always centres
        // instead.
        return CaptionKeyUtils.getInt("window_x_unfold", viewRestrict.getMinMargin());
    }

    @Override
    public void saveFloatX(int x) {
        CaptionKeyUtils.setInt("window_x_unfold", x);
    }
}
