/*
 * Scrolls a floating-window list to its last item in two steps on the main thread. init stores a
 * HwRecyclerView and its CustomLinearLayoutManager. smoothScrollByPos posts a first smooth scroll
 * and registers a layout-completed listener. After each layout pass, that listener queues an idle
 * handler that unregisters the listener and runs a second smooth scroll to the then-current last
 * item. cancel and destroy remove the posted runnable, the idle handler and the listener. All
 * public methods except init return early off the main thread.
 */
package com.hihonor.magicvoice.voiceui.floatview;

import android.os.Looper;
import android.os.MessageQueue;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * description 浮窗recycleView自动上滑类
 */
public class ScrollBottomManager {
    private static final String TAG = "ScrollBottomManager";

    /**
     * Posted to the list for the first scroll; cancel treats null here as nothing pending.
     */
    private Runnable stepOneRunnable;

    /**
     * Idle handler for the second scroll; it sets this to null after running, so later layout
     * passes no longer re-queue it.
     */
    private MessageQueue.IdleHandler stepTwoRunnable;

    /**
     * Created once on the first smoothScrollByPos and then reused, so every add and remove call
     * targets the same instance.
     */
    private CustomLinearLayoutManager.OnLayoutCompletedListener listener;

    private HwRecyclerView recyclerView;

    private CustomLinearLayoutManager layoutManager;

    /**
     * 注册需要自动上滑的列表，
     * 使用前提是列表的LayoutManager为自定义的CustomLinearLayoutManager
     * @param recyclerView 需要自动上滑的实例
     */
    public void init(HwRecyclerView recyclerView) {
        if (recyclerView == null) {
            MvLog.info(TAG, "init but recyclerView is null");
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // instanceof is also false for a null layout manager; the fields then stay unset and
        // smoothScrollByPos returns at its recyclerView null check.
        if (!(layoutManager instanceof CustomLinearLayoutManager)) {
            MvLog.info(TAG, "init but layoutManager is not CustomLinearLayoutManager");
            return;
        }

        MvLog.info(TAG, "init");

        this.recyclerView = recyclerView;
        this.layoutManager = (CustomLinearLayoutManager) layoutManager;
    }

    /**
     * 平滑滚动至底部，列表为空时滚动至指定位置
     * @param position 列表为空时滚动到的位置
     */
    public void smoothScrollByPos(final int position) {
        if (notOnUiThread()) {
            MvLog.info(TAG, "smoothScrollByPos not onUiThread");
            return;
        }

        if (recyclerView == null) {
            MvLog.info(TAG, "smoothScrollByPos but recyclerView is null");
            return;
        }

        if (listener == null) {
            // 每次布局完成后，重新安排在主线程空闲时执行第二步滚动
            listener = new CustomLinearLayoutManager.OnLayoutCompletedListener() {
                @Override
                public void onLayoutCompleted(RecyclerView.State state) {
                    MvLog.debug(TAG, "onLayoutCompleted");
                    // Removing before adding keeps the handler queued at most once, even when
                    // several layout passes finish before the queue goes idle.
                    PlatformAppMgr.Tools.MAIN_HANDLER.getLooper().getQueue().removeIdleHandler(stepTwoRunnable);
                    if (stepTwoRunnable != null) {
                        PlatformAppMgr.Tools.MAIN_HANDLER.getLooper().getQueue().addIdleHandler(stepTwoRunnable);
                    }
                }
            };
        }

        MvLog.info(TAG, "smoothScrollByPos position = " + position);
        // Drops pending steps from an earlier call so only the latest request scrolls; a null
        // runnable or handler here is simply nothing to remove.
        recyclerView.removeCallbacks(stepOneRunnable);
        PlatformAppMgr.Tools.MAIN_HANDLER.getLooper().getQueue().removeIdleHandler(stepTwoRunnable);
        stepTwoRunnable = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                layoutManager.removeOnLayoutCompletedListener(listener);
                // Example: with position 5 and 10 items movePos becomes 9; with no adapter or 0
                // items it stays 5.
                int movePos = position;
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    movePos = recyclerView.getAdapter().getItemCount() - 1;
                }
                MvLog.debug(TAG, "smoothScrollByPos second step scroll bottom position = "
                    + position + ", movePos = " + movePos);
                BottomSmoothScroller smoothScroller = new BottomSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(movePos);
                layoutManager.startSmoothScroll(smoothScroller);
                stepTwoRunnable = null;
                // Returning false makes the queue drop this handler after a single run.
                return false;
            }
        };
        stepOneRunnable = new Runnable() {
            @Override
            public void run() {
                // Registered before scrolling so the layout this scroll causes schedules step two.
                layoutManager.addOnLayoutCompletedListener(listener);
                int movePos = position;
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    movePos = recyclerView.getAdapter().getItemCount() - 1;
                }
                MvLog.debug(TAG, "smoothScrollByPos first step scroll bottom position = "
                    + position + ", movePos = " + movePos);
                BottomSmoothScroller smoothScroller = new BottomSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(movePos);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.post(stepOneRunnable);
    }

    /**
     * 中断滚动行为
     */
    public void cancel() {
        if (notOnUiThread()) {
            MvLog.info(TAG, "cancel not onUiThread");
            return;
        }

        // Null means no scroll was requested since the last cancel, and it also keeps the
        // unchecked recyclerView below from being used before a request.
        if (stepOneRunnable == null) {
            return;
        }

        MvLog.info(TAG, "cancel");
        recyclerView.removeCallbacks(stepOneRunnable);
        stepOneRunnable = null;

        PlatformAppMgr.Tools.MAIN_HANDLER.getLooper().getQueue().removeIdleHandler(stepTwoRunnable);
        layoutManager.removeOnLayoutCompletedListener(listener);
    }

    /**
     * 停止自动上滚功能
     */
    public void destroy() {
        if (notOnUiThread()) {
            MvLog.info(TAG, "destroy not onUiThread");
            return;
        }

        MvLog.info(TAG, "destroy");
        // Without a successful init there is nothing registered to remove.
        if (recyclerView == null) {
            return;
        }
        recyclerView.removeCallbacks(stepOneRunnable);
        PlatformAppMgr.Tools.MAIN_HANDLER.getLooper().getQueue().removeIdleHandler(stepTwoRunnable);
        layoutManager.removeOnLayoutCompletedListener(listener);
    }

    private boolean notOnUiThread() {
        // A thread with no looper gets null here and so counts as off the UI thread.
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
