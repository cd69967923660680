/*
 * Measures how long each RecyclerView item stays on screen, and reports the item, duration and
 * position to a listener when it leaves view or the screen pauses. mVisibleItems maps each adapter
 * position to the time it was first seen. handleVisibleItems runs on scroll-idle events and
 * onResume: it reports and drops positions that have left the visible range and stamps newly
 * visible ones. onPause reports everything still visible and clears the map, so the next onResume
 * starts fresh timings. Data comes from setItems, and only LinearLayoutManager layouts are
 * measured.
 */
package com.hihonor.magicvoice.voiceui.report;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 曝光用户停留时长统计通用类
 */
public class ExposureObserver<T> {

    private final OnExposureListener<T> mOnExposureListener;

    /**
     * Holds only positions seen and not yet reported; keys are adapter positions and values are
     * wall-clock milliseconds.
     */
    private final Map<Integer, Long> mVisibleItems = new HashMap<>();

    private List<T> mItems;

    private RecyclerView mRecyclerView;

    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * The hashCode suffix keeps the log output of several observers apart.
     */
    private String tag = "ExposureObserver_" + hashCode();

    public ExposureObserver(OnExposureListener<T> listener) {
        this.mOnExposureListener = listener;
    }

    /**
     * 通过 post 方式来确保在视图绘制完成后，能正确地获取到 RecyclerView 中可见的 ItemView 的数量
     * 
     * @param recyclerView 时长观察的RecyclerView
     */
    public void initRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            MvLog.warn(tag, "initRecyclerView recyclerView is null");
            return;
        }
        this.mRecyclerView = recyclerView;
        // Posting delays setup until after layout, so the first visible range is read from
        // laid-out children rather than an empty list.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        super.onScrollStateChanged(view, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            handleVisibleItems(view);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                };
                // onDestroy may have cleared mRecyclerView before this posted task runs.
                if (mRecyclerView != null) {
                    mRecyclerView.addOnScrollListener(mScrollListener);
                    handleVisibleItems(mRecyclerView);
                }
            }
        });
    }

    public void setItems(List<T> items) {
        this.mItems = items;
    }

    /**
     * 处理RecyclerView中可见 Item 的逻辑
     * 
     * @param recyclerView 处理可见item的RecyclerView
     */
    private void handleVisibleItems(RecyclerView recyclerView) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // The end is exclusive: first=3 with 4 children covers positions 3 to 6, and last=7. With
        // no children, first is -1 and last is -1, so every stored position counts as gone.
        int lastVisibleItemPosition = visibleItemCount + firstVisibleItemPosition;
        // 获取已经离开可视区域的item
        Iterator iterator = mVisibleItems.keySet().iterator();
        while (iterator.hasNext()) {
            // 位置完全离开可视区域或被划走
            Integer entryPosition = (Integer) iterator.next();
            if (entryPosition < firstVisibleItemPosition || entryPosition >= lastVisibleItemPosition) {
                Long startTime = mVisibleItems.get(entryPosition);
                if (startTime != null) {
                    long durationMillis = System.currentTimeMillis() - startTime;
                    onItemExposed(entryPosition, durationMillis);
                }
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking keySet.
                iterator.remove();
            }
        }

        // visibleItems 并非存储全量热区内的到达时间
        // 只存储未处理（未移除）过的item的到达时间
        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
            // Keeping an existing timestamp gives an item that stays on screen across several idle
            // events one continuous duration.
            if (!mVisibleItems.containsKey(i)) {
                mVisibleItems.put(i, System.currentTimeMillis());
            }
        }
        MvLog.debug(tag, "handleVisibleItems size: " + mVisibleItems.size());
    }

    /**
     * Item 曝光结束时调用
     * 
     * @param position item 的位置
     * @param durationMillis item 的停留时间
     */
    private void onItemExposed(int position, long durationMillis) {
        // Positions outside the current item list, for example after the data shrank, are dropped
        // without a report.
        if (mItems == null || mItems.isEmpty() || position < 0 || position >= mItems.size()) {
            return;
        }
        T item = mItems.get(position);
        mOnExposureListener.onExposure(item, durationMillis, position);
    }

    /**
     * Re-stamps every visible position with the current time, since onPause emptied the map.
     */
    public void onResume() {
        handleVisibleItems(mRecyclerView);
    }

    public void onPause() {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = visibleItemCount + firstVisibleItemPosition;
        // 处理onPause时可见的ItemView
        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
            // Only positions with a stamp are reported, so an item already reported and removed is
            // not counted twice.
            Long startTime = mVisibleItems.get(i);
            if (startTime != null) {
                onItemExposed(i, System.currentTimeMillis() - startTime);
            }
        }
        // 清空visibleItems
        mVisibleItems.clear();
    }

    public void onDestroy() {
        if (mRecyclerView == null) {
            return;
        }
        // Leaves mItems and mVisibleItems untouched; scroll events stop reaching
        // handleVisibleItems after this.
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView = null;
    }

    public interface OnExposureListener<T> {

        void onExposure(T item, long duration, int position);
    }
}
