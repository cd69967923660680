/*
 * Lays out the floating window in landscape. It always uses the maximum width, centred, and a
 * minimum height that depends on whether the bars are showing, with the bottom edge one minimum
 * margin above the screen bottom. Saved values use keys ending in "_landscape" through
 * CaptionKeyUtils, but the placement here does not read them.
 */
package com.hihonor.magicvoice.caption.ui.view.layouter;

import com.hihonor.magicvoice.caption.ui.view.ViewRestrictLandscape;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 横屏浮窗布局
 */
public class LandscapeLayouter extends BaseLayouter {
    private static final String TAG = "LandscapeLayouter";

    /**
     * LandscapeLayouter
     *
     * @param rwi rwi
     */
    public LandscapeLayouter(ResizeableWindowInterface rwi) {
        super(new ViewRestrictLandscape(), rwi);
    }

    @Override
    public void initLocation() {
        // The start position ignores any saved size and uses the minimum height and the maximum
        // width.
        int height = viewRestrict.getMinHeight();
        int width = viewRestrict.getMaxWidth();

        resizeableWindow.updateFloatViewHeight(height);
        resizeableWindow.updateFloatViewWidth(width);
        int targetY = resizeableWindow.getScreenHeight() - height - viewRestrict.getMinMargin();
        // Centred horizontally; with screen width 2400 and width 2000, x is 200.
        int targetX = (resizeableWindow.getScreenWidth() - width) / HALF_VALUE;
        // Position and visibility are posted together, so the window appears already in place, on
        // the main thread, after the size updates.
        handler.post(() -> {
            resizeableWindow.updateViewPosition(targetX, targetY);
            resizeableWindow.setWindowVisible();
        });
        MvLog.info(TAG, "initLocation landscape " + targetX + " targetY " + targetY + " height" + height + " width"
                + width);
    }

    @Override
    public void reLayout() {
        int height;
        // With bars shown the minimum full height is used; without them, the minimum content
        // height.
        if (resizeableWindow.isTopBarShowing()) {
            height = viewRestrict.getMinHeight();
        } else {
            height = viewRestrict.getMinContentHeight();
        }
        int width = viewRestrict.getMaxWidth();

        resizeableWindow.updateFloatViewHeight(height);
        resizeableWindow.updateFloatViewWidth(width);
        int targetY = resizeableWindow.getScreenHeight() - height - viewRestrict.getMinMargin();
        float targetX = (resizeableWindow.getScreenWidth() - width) / HALF_VALUE;
        // Posts run in order, so the text scrolls to the bottom after the window has moved.
        handler.post(() -> resizeableWindow.updateViewPosition(targetX, targetY));
        handler.post(() -> resizeableWindow.scrollToBottom());
    }

    @Override
    public int getFloatWidth() {
        // By default the width is the screen width less one minimum margin on each side.
        int defaultFloatViewWidth = resizeableWindow.getScreenWidth() - viewRestrict.getMinMargin() * PADDING_COUNT;
        return CaptionKeyUtils.getInt("window_width_landscape", defaultFloatViewWidth);
    }

    @Override
    public int getContentHeight() {
        return CaptionKeyUtils.getInt("window_content_height_landscape",
                viewRestrict.getMinContentHeight());
    }

    @Override
    public void saveFloatViewWidth(int width) {
        CaptionKeyUtils.setInt("window_width_landscape", width);
    }

    @Override
    public void saveContentHeight(int contentHeight) {
        CaptionKeyUtils.setInt("window_content_height_landscape", contentHeight);
    }

    @Override
    public int getFloatY() {
        // The default Y depends on getFloatHeight, so it changes with the saved content height and
        // with whether the bars are showing.
        return CaptionKeyUtils.getInt("window_y_landscape", getDefaultY(getFloatHeight()));
    }

    @Override
    public void saveFloatY(int y) {
        CaptionKeyUtils.setInt("window_y_landscape", y);
    }

    @Override
    public int getFloatMarginBottom() {
        return CaptionKeyUtils.getInt("window_margin_bottom_landscape",
                viewRestrict.getMinMargin());
    }

    @Override
    public void saveFloatMarginBottom(int marginBottom) {
        CaptionKeyUtils.setInt("window_margin_bottom_landscape", marginBottom);
    }

    @Override
    public int getFloatX() {
        // With nothing saved, x defaults to the minimum margin.
        return CaptionKeyUtils.getInt("window_x_landscape", viewRestrict.getMinMargin());
    }

    @Override
    public void saveFloatX(int x) {
        CaptionKeyUtils.setInt("window_x_landscape", x);
    }
}
