/*
 * Lays out the floating window in portrait from its saved size and position, clamped to
 * ViewRestrictPortrait limits and to the screen margins. The vertical position is rebuilt from the
 * saved bottom margin, so the window stays anchored at the bottom when its height changes. Final
 * positions are posted to the main-thread Handler. Keys have no suffix, and the bottom margin is
 * also written to the unfold key.
 */
package com.hihonor.magicvoice.caption.ui.view.layouter;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.magicvoice.caption.ui.view.ViewRestrictPortrait;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 竖屏浮窗布局
 */
public class PortraitLayouter extends BaseLayouter {
    private static final String TAG = "PortraitLayouter";

    /**
     * PortraitLayouter
     *
     * @param resizeableWindow ResizeableWindowInterface
     */
    public PortraitLayouter(ResizeableWindowInterface resizeableWindow) {
        super(new ViewRestrictPortrait(), resizeableWindow);
        this.resizeableWindow = resizeableWindow;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initLocation() {
        // At start the bar height is always added, whatever isTopBarShowing reports.
        int desiredHeight = getContentHeight();
        // 重新判断越界，异常值恢复
        desiredHeight = resizeHeightWhenOutBound(desiredHeight, resizeableWindow.getTopBottomBarHeight())
                + resizeableWindow.getTopBottomBarHeight();
        resizeableWindow.updateFloatViewHeight(desiredHeight);

        // Reads the same key as getFloatWidth, but the default here is the maximum width rather
        // than the screen width less margins.
        int desiredWidth = CaptionKeyUtils.getInt("window_width", viewRestrict.getMaxWidth());
        desiredWidth = resizeWidthWhenOutBound(desiredWidth);
        resizeableWindow.updateFloatViewWidth(desiredWidth);

        int desiredMarginBottom = getFloatMarginBottom();
        // Y comes from the bottom margin; with screen 2400, margin 100 and height 600, y is 1700.
        int desiredY = resizeableWindow.getScreenHeight() - desiredMarginBottom - desiredHeight;
        // y轴保护
        if (desiredY < viewRestrict.getMinMargin()) {
            desiredY = viewRestrict.getMinMargin();
        }
        // Y is kept within [minMargin, screenHeight - height - minMargin]. The upper bound is
        // checked last, so it wins when the window is taller than the screen allows.
        int maxDesiredY = resizeableWindow.getScreenHeight() - desiredHeight - viewRestrict.getMinMargin();
        if (desiredY > maxDesiredY) {
            desiredY = maxDesiredY;
        }

        // The centred x is only a default; a saved window_x takes its place.
        int desiredX = (resizeableWindow.getScreenWidth() - desiredWidth) / HALF_VALUE;
        desiredX = CaptionKeyUtils.getInt("window_x", desiredX);
        // x轴保护
        if (desiredX < viewRestrict.getMinMargin()) {
            desiredX = viewRestrict.getMinMargin();
        }
        // The right bound is checked last, so it wins when the window is wider than the screen
        // less both margins.
        int maxDesiredX = (resizeableWindow.getScreenWidth() - desiredWidth) - viewRestrict.getMinMargin();
        if (desiredX > maxDesiredX) {
            desiredX = maxDesiredX;
        }
        // Effectively final copies for the posted lambda.
        int finalDesiredX = desiredX;
        int finalDesiredY = desiredY;
        handler.post(() -> {
            resizeableWindow.updateViewPosition(finalDesiredX, finalDesiredY);
            resizeableWindow.setWindowVisible();
        });
        MvLog.info(TAG, "initLocation portrait " + desiredX + " targetY " + desiredY + " height" + desiredHeight
                + " width" + desiredWidth);
    }

    @Override
    public void reLayout() {
        int width = resizeWidthWhenOutBound(getFloatWidth());
        // Unlike initLocation, the bar height is added only while the bars are showing.
        int height = resizeHeightWhenOutBound(getContentHeight(), resizeableWindow.getTopBottomBarHeight());
        if (resizeableWindow.isTopBarShowing()) {
            height += resizeableWindow.getTopBottomBarHeight();
        }
        resizeableWindow.updateFloatViewWidth(width);
        resizeableWindow.updateFloatViewHeight(height);
        // The saved x defaults to the minimum margin here, not the centred value that initLocation
        // uses.
        float targetX = getFloatX();
        if (targetX < viewRestrict.getMinMargin()) {
            targetX = viewRestrict.getMinMargin();
        }
        // When the right edge would pass the margin, x is clamped to the rightmost allowed x.
        if ((targetX + width) > (resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin())) {
            targetX = resizeableWindow.getScreenWidth() - width - viewRestrict.getMinMargin();
        }

        int targetFloatMarginBottom = getFloatMarginBottom();
        int y = resizeableWindow.getScreenHeight() - targetFloatMarginBottom - height;
        // The upper bound is applied first here and the minimum margin last, so the top margin
        // wins on conflict.
        int maxDesiredY = resizeableWindow.getScreenHeight() - viewRestrict.getMinMargin() - height;
        if (y > maxDesiredY) {
            y = maxDesiredY;
        }
        if (y < viewRestrict.getMinMargin()) {
            y = viewRestrict.getMinMargin();
        }

        float finalTargetX = targetX;
        int finalCorrectY = y;
        // Position first, then scrolling to the bottom, in the order posted.
        handler.post(() -> resizeableWindow.updateViewPosition(finalTargetX, finalCorrectY));
        handler.post(() -> resizeableWindow.scrollToBottom());
    }

    @Override
    public int getFloatWidth() {
        // By default the width is the screen width less one minimum margin on each side.
        int defaultFloatViewWidth = resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin() * PADDING_COUNT;
        return CaptionKeyUtils.getInt("window_width", defaultFloatViewWidth);
    }

    @Override
    public void saveFloatViewWidth(int width) {
        CaptionKeyUtils.setInt("window_width", width);
    }

    @Override
    public int getContentHeight() {
        return CaptionKeyUtils.getInt("window_content_height",
                viewRestrict.getMinContentHeight());
    }

    @Override
    public void saveContentHeight(int contentHeight) {
        CaptionKeyUtils.setInt("window_content_height", contentHeight);
    }

    @Override
    public int getFloatY() {
        // The default is the y that puts the current float height the minimum margin above the
        // screen bottom.
        return CaptionKeyUtils.getInt("window_y", getDefaultY(getFloatHeight()));
    }

    @Override
    public void saveFloatY(int y) {
        CaptionKeyUtils.setInt("window_y", y);
    }

    @Override
    public int getFloatMarginBottom() {
        return CaptionKeyUtils.getInt("window_margin_bottom", viewRestrict.getMinMargin());
    }

    @Override
    public void saveFloatMarginBottom(int marginBottom) {
        CaptionKeyUtils.setInt("window_margin_bottom", marginBottom);
        // 竖屏与展开状态的底部边距保存为同一个值
        CaptionKeyUtils.setInt("window_margin_bottom_unfold", marginBottom);
    }

    @Override
    public int getFloatX() {
        // With nothing saved, x defaults to the minimum margin.
        return CaptionKeyUtils.getInt("window_x", viewRestrict.getMinMargin());
    }

    @Override
    public void saveFloatX(int x) {
        CaptionKeyUtils.setInt("window_x", x);
    }
}
