/*
 * Shared base for floating caption window layouts, one subclass per screen mode. Subclasses place
 * the window at start (initLocation), re-place it (reLayout), and read and store its width,
 * content height, x, y and bottom margin. This class clamps sizes against a ViewRestrictBase and
 * adds the bar height to the content height when the bars are shown. All size and position changes
 * go through ResizeableWindowInterface. A main-looper Handler lets subclasses post position
 * updates to the UI thread.
 */
package com.hihonor.magicvoice.caption.ui.view.layouter;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.magicvoice.caption.ui.view.ViewRestrictBase;

/**
 * 浮窗布局
 */
public abstract class BaseLayouter {
    /**
     * 浮窗边距个数
     */
    protected static final int PADDING_COUNT = 2;
    /**
     * 1/2的系数
     */
    protected static final int HALF_VALUE = 2;
    /**
     * 浮窗大小的限制
     */
    protected ViewRestrictBase viewRestrict;

    /**
     * Receives size and position updates, and reports screen size, bar visibility and bar height.
     */
    protected ResizeableWindowInterface resizeableWindow;

    /**
     * Bound to the main looper, so runnables posted by subclasses run on the UI thread whichever
     * thread calls them.
     */
    protected Handler handler;

    public BaseLayouter(ViewRestrictBase viewRestrictBase, ResizeableWindowInterface resizeableWindow) {
        viewRestrict = viewRestrictBase;
        this.resizeableWindow = resizeableWindow;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化位置
     */
    public abstract void initLocation();

    /**
     * 重新布局
     */
    public abstract void reLayout();

    /**
     * 获取浮窗宽度
     *
     * @return 返回浮窗宽度
     */
    public abstract int getFloatWidth();

    /**
     * 保存浮窗宽度
     *
     * @param width 浮窗宽度
     */
    public abstract void saveFloatViewWidth(int width);

    /**
     * 获取浮窗内容高度
     *
     * @return 返回浮窗内容高度
     */
    public abstract int getContentHeight();

    /**
     * 保存浮窗内容高度
     *
     * @param contentHeight 浮窗内容高度
     */
    public abstract void saveContentHeight(int contentHeight);

    /**
     * 获取浮窗y坐标
     *
     * @return 返回浮窗y坐标
     */
    public abstract int getFloatY();

    /**
     * 保存浮窗y坐标
     *
     * @param y 浮窗y坐标
     */
    public abstract void saveFloatY(int y);

    /**
     * 获取浮窗下边框距离屏幕的大小
     *
     * @return 返回浮窗下边框距离屏幕的大小
     */
    public abstract int getFloatMarginBottom();

    /**
     * 保存浮窗下边框距离屏幕的大小
     *
     * @param marginBottom 浮窗下边框距离屏幕的大小
     */
    public abstract void saveFloatMarginBottom(int marginBottom);

    /**
     * 获取浮窗x坐标
     *
     * @return 返回浮窗x坐标
     */
    public abstract int getFloatX();

    /**
     * 保存浮窗x坐标
     *
     * @param x 浮窗x坐标
     */
    public abstract void saveFloatX(int x);

    /**
     * 浮窗宽度越界限制
     *
     * @param width 要设置的宽度值
     * @return 返回矫正后浮窗宽度
     */
    public int resizeWidthWhenOutBound(int width) {
        // The maximum is applied first and the minimum second, so the minimum wins if the two
        // conflict. With max 1000 and min 300, 1200 becomes 1000 and 100 becomes 300.
        if (width > viewRestrict.getMaxWidth()) {
            width = viewRestrict.getMaxWidth();
        }

        if (width < viewRestrict.getMinWidth()) {
            width = viewRestrict.getMinWidth();
        }
        return width;
    }

    /**
     * 浮窗高度越界限制
     *
     * @param contentHeight 内容高度
     * @param topBottomBarHeight 顶部底部的状态栏的高度
     * @return 返回矫正后浮窗高度
     */
    public int resizeHeightWhenOutBound(int contentHeight, int topBottomBarHeight) {
        // The minimum is applied first and the bar-reduced maximum last, so the maximum wins on
        // conflict. With getMaxHeight 800 and bars 200, a content height of 700 becomes 600, which
        // then goes through resizeContentHeight.
        if (contentHeight < viewRestrict.getMinContentHeight()) {
            contentHeight = viewRestrict.getMinContentHeight();
        }
        int maxHeight = viewRestrict.getMaxHeight() - topBottomBarHeight;
        if (contentHeight > maxHeight) {
            contentHeight = maxHeight;
        }

        return viewRestrict.resizeContentHeight(contentHeight);
    }

    public ViewRestrictBase getViewRestrict() {
        return viewRestrict;
    }

    /**
     * 默认浮窗的Y坐标值
     *
     * @param floatViewHeight 浮窗高度
     * @return 返回浮窗y坐标默认
     */
    protected int getDefaultY(int floatViewHeight) {
        // Places the window's bottom edge the minimum margin above the screen bottom. With screen
        // 2400, height 500 and margin 40, y is 1860.
        return resizeableWindow.getScreenHeight() - floatViewHeight - viewRestrict.getMinMargin();
    }

    /**
     * 获取浮窗高度 (内容高度+标题底栏高度)
     *
     * @return 返回浮窗高度
     */
    public int getFloatHeight() {
        // The stored content height alone when the bars are hidden; bar height is added only while
        // they are showing.
        int desireHeight = getContentHeight();
        if (resizeableWindow.isTopBarShowing()) {
            desireHeight += resizeableWindow.getTopBottomBarHeight();
        }
        return desireHeight;
    }
}
