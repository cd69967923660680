/*
 * ScrollView that snaps to full pages of a fixed height and reports page changes. It also opens a
 * short window for reacting to a resize after the soft keyboard hides. Callers must call init
 * first to set the page count, the page height and whether user scrolling is allowed. When the
 * finger lifts, onTouchEvent compares the scroll offset with the current page's top and picks the
 * next, previous or same page. Every page move updates mLastPage and mCurPage and then goes
 * through smoothScroll, which scrolls after a delay, notifies the ScrollPageListenner and clears
 * isScrolling. notifyByHideKeyBoard opens a two-second window in which the next height change is
 * passed to OnResizeRelativeListener.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 滚动页面ScrollView
 */
public class IaScrollView extends ScrollView {
    private static final String TAG = "IAScrollView";

    private static final int ONE_THOUSAND = 1000;
    private static final int TWO_THOUSAND = 2000;
    private static final int CHANGE_VALUE = 200;
    private static final int DELAY_TIME = 100;
    private static final int FLING_VALUE = 800;
    private static final int FLING_NORMAL = 1;
    private static final int TWO = 2;

    /**
     * Divisor applied to fling velocity; smoothScroll sets it to 1 on page 0 and to 800 on every
     * other page.
     */
    private int mFlingValue = FLING_VALUE;
    private int mCurPage; // 当前页面位置
    private int mLastPage; // 上一页面位置
    private int maxPage;
    private int mHeight;
    /**
     * Top offset of the current page, mHeight * mCurPage, updated only when smoothScroll runs;
     * ACTION_UP measures the drag against it.
     */
    private int mCurScrollY;
    private int mCurPageScrollY;
    private boolean isCanScroll;
    private boolean isPressing;
    /**
     * True from a page request until its posted scroll runs. scrollToPage, scrollToPreviousPage,
     * scrollToNextPage and scrollToSelectPage ignore requests while it is set, but
     * scrollToPageCard, scrollToPageHome and scrollToPageTips do not check it.
     */
    private boolean isScrolling;
    private ScrollPageListenner pageListenner;

    // 软键盘隐藏通知
    private OnResizeRelativeListener mListener;

    /**
     * 当软键盘隐藏时通知处理
     */
    private boolean mIsNeedResizeNotifyByHideKeyBoard = false;

    /**
     * Runs for 2000 ms with a tick every 1000 ms. Only notifyByHideKeyBoard starts it, and every
     * path that clears the keyboard flag also cancels or finishes it.
     */
    private TimeCount mTime = new TimeCount(TWO_THOUSAND, ONE_THOUSAND);

    public IaScrollView(Context context) {
        super(context);
    }

    public IaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化数据
     *
     * @param maxPage 最大页面数
     * @param height 高度
     * @param isCanScroll 是否可以滚动
     */
    public void init(int maxPage, int height, boolean isCanScroll) {
        // Resets to page 0 without scrolling, so mCurPageScrollY keeps its old value until the
        // next smoothScroll.
        this.maxPage = maxPage;
        mHeight = height;
        this.isCanScroll = isCanScroll;
        mCurPage = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 是否能滑动的标志位
        if (isCanScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A null event is ignored and reported as not handled.
        if (ev == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isPressing = true;
                break;
            case MotionEvent.ACTION_UP:
                // 是否能滑动、是否按下、mHeight 是否大于0
                if (isCanScroll && isPressing && (mHeight > 0)) {
                    // Example with mHeight 1000 on page 1 (mCurPageScrollY 1000): scrollY 1250
                    // gives +250, which is at least 200, so it moves to the next page. 780 gives
                    // -220, so it moves to the previous page. 850 gives -150, so scrollToPage
                    // snaps back to page 1.
                    mCurScrollY = getScrollY();
                    MvLog.debug(TAG, "up mCurScrollY :" + mCurScrollY);
                    if (mCurScrollY - mCurPageScrollY >= CHANGE_VALUE) {
                        // 纵向滚动距离大于多少滚动至下一页
                        scrollToNextPage(mCurPageScrollY);
                    } else if (mCurScrollY - mCurPageScrollY <= -CHANGE_VALUE) {
                        scrollToPreviousPage(mCurPageScrollY);
                    } else {
                        scrollToPage(mCurPageScrollY);
                    }
                }
                // Cleared after UP in every branch, so the next UP only acts after a new DOWN or
                // MOVE.
                isPressing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isPressing = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public void setScrollPageListenner(ScrollPageListenner listenner) {
        pageListenner = listenner;
    }

    @Override
    public void fling(int velocityY) {
        // Example: a 4000 px/s fling on any page other than 0 becomes 4000 / 800 = 5; on page 0
        // the divisor is 1 and the velocity is unchanged.
        super.fling(velocityY / mFlingValue);
    }

    /**
     * 滚动到第一页
     */
    public void scrollToPageCard() {
        MvLog.debug(TAG, "scrollToPageCard");
        // Fixed index 0. The call is skipped only when already on that page; it neither checks
        // maxPage nor isScrolling, and the Home and Tips variants below do the same for pages 1
        // and 2.
        if (mCurPage == 0) {
            return;
        }
        mLastPage = mCurPage;
        mCurPage = 0;
        isScrolling = true;
        // FLING_NORMAL is reused here as a 1 ms post delay.
        smoothScroll(FLING_NORMAL);
    }

    /**
     * 滚动到第二页
     */
    public void scrollToPageHome() {
        MvLog.debug(TAG, "scrollToPageHome");
        if (mCurPage == 1) {
            return;
        }
        mLastPage = mCurPage;
        mCurPage = 1;
        isScrolling = true;
        smoothScroll(FLING_NORMAL);
    }

    /**
     * 滚动到第三页
     */
    public void scrollToPageTips() {
        MvLog.debug(TAG, "scrollToPageTips");
        if (mCurPage == 2) {
            return;
        }
        mLastPage = mCurPage;
        mCurPage = 2;
        isScrolling = true;
        smoothScroll(FLING_NORMAL);
    }

    /**
     * 跳转到纵向第几页
     *
     * @param currentHeight 当前位置
     */
    public void scrollToPage(int currentHeight) {
        MvLog.debug(TAG, "scrollToPage");
        // Integer division rounds down to the page that contains currentHeight, so 1999 / 1000
        // gives page 1. mHeight must be nonzero, as set by init.
        int page = currentHeight / mHeight;
        if (isValidPage(page) && !isScrolling) {
            mLastPage = mCurPage;
            mCurPage = page;
            isScrolling = true;
            // Requesting the current page still posts a scroll, which is how a short drag snaps
            // back.
            smoothScroll(DELAY_TIME);
        }
    }

    /**
     * 跳转到第几页
     *
     * @param page 跳转到第几页
     */
    public void scrollToSelectPage(int page) {
        MvLog.debug(TAG, "scrollToSelectPage");
        // Any page index is accepted here; the only request filtered out is one equal to the
        // current page.
        if (page == mCurPage) {
            return;
        }
        if (!isScrolling) {
            mLastPage = mCurPage;
            mCurPage = page;
            isScrolling = true;
            smoothScroll(FLING_NORMAL);
        }
    }

    /**
     * 跳转到上一页
     *
     * @param currentHeight 当前位置
     */
    public void scrollToPreviousPage(int currentHeight) {
        MvLog.debug(TAG, "scrollToPreviousPage");
        int page = currentHeight / mHeight;
        // Page 0 has no previous page, so the request is dropped there.
        if (isValidPage(page) && page > 0 && !isScrolling) {
            mLastPage = mCurPage;
            mCurPage = page - 1;
            isScrolling = true;
            smoothScroll(DELAY_TIME);
        }
    }

    /**
     * 跳转到下一页
     *
     * @param currentHeight 当前位置
     */
    public void scrollToNextPage(int currentHeight) {
        MvLog.debug(TAG, "scrollToNextPage");
        int page = currentHeight / mHeight;
        // The last page, maxPage - 1, has no next page; with maxPage 3, page 2 stays put.
        if (isValidPage(page) && page < maxPage - 1 && !isScrolling) {
            mLastPage = mCurPage;
            mCurPage = page + 1;
            isScrolling = true;
            smoothScroll(DELAY_TIME);
        }
    }

    /**
     * 是否是有效的页面
     *
     * @param page 当前页
     * @return 是否有效的页面
     */
    public boolean isValidPage(int page) {
        // Valid indices run from 0 to maxPage - 1; with maxPage 0 no page is valid.
        if (page < 0 || page >= maxPage) {
            return false;
        }
        return true;
    }

    /**
     * 平滑滚动
     *
     * @param delayTime 延迟时间
     */
    public void smoothScroll(int delayTime) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Position and fling divisor are computed from mCurPage when the runnable runs,
                // not when it was posted.
                mCurPageScrollY = mHeight * mCurPage;
                if (mCurPage == 0) {
                    mFlingValue = FLING_NORMAL;
                } else {
                    mFlingValue = FLING_VALUE;
                }
                MvLog.debug(TAG,
                        "smoothScroll mCurPageScrollY : " + mCurPageScrollY + " mHeight : " + mHeight);
                smoothScrollTo(0, mCurPageScrollY);
                postInvalidate();
                // The listener is told as soon as smoothScrollTo starts, before the animated
                // scroll ends.
                if (pageListenner != null) {
                    pageListenner.onScrollPageChanged(mLastPage, mCurPage);
                }
                // Cleared last so that new page requests are accepted again.
                isScrolling = false;
            }
        }, delayTime);
    }

    public int getmCurPage() {
        return mCurPage;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        MvLog.debug(TAG,
                "onSizeChanged w:"
                        + newWidth
                        + " h:"
                        + newHeight
                        + " oldw:"
                        + oldWidth
                        + " oldh:"
                        + oldHeight
                        + " isCanScroll:"
                        + isCanScroll
                        + "isNeedNotify:"
                        + mIsNeedResizeNotifyByHideKeyBoard);

        // Fires only when all of these hold: a listener is set, the height really changed from a
        // nonzero previous height, user scrolling is allowed and the keyboard window is open. The
        // first layout, with oldHeight 0, never counts.
        boolean isSizeChanged = mListener != null && newHeight != oldHeight && oldHeight > 0;
        boolean isNeedResizeAndNotify = isCanScroll && mIsNeedResizeNotifyByHideKeyBoard;
        if (isSizeChanged && isNeedResizeAndNotify) {
            // Closing the window and cancelling the timer means the callback fires at most once
            // per notifyByHideKeyBoard.
            mIsNeedResizeNotifyByHideKeyBoard = false;
            mTime.cancel();
            mListener.onResizeRelative(newWidth, newHeight, oldWidth, oldHeight);
        }
    }

    /**
     * 设置软键盘隐藏处理的监听器
     *
     * @param listener 监听器
     */
    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        mListener = listener;
    }

    /**
     * 输入模式下需要窗口滚动之后再通知调整位置
     */
    public void notifyByHideKeyBoard() {
        MvLog.debug(TAG, "notifyByHideKeyBoard:" + mIsNeedResizeNotifyByHideKeyBoard);
        // A call while the window is already open does not restart the timer, so the window still
        // ends two seconds after the first call.
        if (!mIsNeedResizeNotifyByHideKeyBoard) {
            mIsNeedResizeNotifyByHideKeyBoard = true;
            mTime.cancel();
            mTime.start();
        }
    }

    /**
     * 销毁时的处理
     */
    public void onDestroy() {
        // The timer can only be running while the flag is set, so cancelling under that condition
        // covers every running case.
        if (mTime != null && mIsNeedResizeNotifyByHideKeyBoard) {
            mTime.cancel();
        }
    }

    /**
     * 监听键盘隐藏事件
     */
    public interface OnResizeRelativeListener {
        /**
         * 高度变化时调用
         *
         * @param w 宽度
         * @param h 高度
         * @param oldw 旧宽度
         * @param oldh 旧高度
         */
        void onResizeRelative(int w, int h, int oldw, int oldh);
    }

    /**
     * Declared as an inner class, not a static one, so it can read and clear the outer view's
     * keyboard flag.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            MvLog.debug(TAG, "TimeCount onFinish :" + mIsNeedResizeNotifyByHideKeyBoard);
            // On expiry the window closes, unless a height change already consumed it.
            if (mIsNeedResizeNotifyByHideKeyBoard) {
                mIsNeedResizeNotifyByHideKeyBoard = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MvLog.debug(TAG, "onTick millisUntilFinished:" + millisUntilFinished);
        }
    }

    /**
     * 滚动页面监听器类
     */
    public interface ScrollPageListenner {
        /**
         * 滚动改变时的监听器
         *
         * @param lastPage 上次的页数
         * @param curPage 当前页数
         */
        void onScrollPageChanged(int lastPage, int curPage);
    }

    /**
     * 监听器
     */
    public interface OnScrollToNextListenner {
        /**
         * 滚动改变时的监听器
         *
         * @param index 索引
         */
        void onScrollChangedToNext(int index);
    }
}
