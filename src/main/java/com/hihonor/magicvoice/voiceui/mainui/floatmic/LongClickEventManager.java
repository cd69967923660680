/*
 * Detects a long press on an IaRecyclerView from touch events the caller passes to
 * longClickHandleTouchEvent. A down event records the position, raw position and time, and posts a
 * check 800 ms later on the recycler view; moving 20 px or more on either axis, lifting or
 * cancelling clears the not-moved flag. If the delayed check still finds the flag set and enough
 * time elapsed, it marks the gesture long, finds the child under the down point, and notifies the
 * long-click listener with its adapter position and card flag, then the delete listener.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.IaRecyclerView;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect.OnDeleteListener;

import java.util.ArrayList;

public class LongClickEventManager {
    private static final String TAG = LongClickEventManager.class.getSimpleName();

    private static final long LONG_CLICK_LIMIT = 800;

    private static final int TOUCH_SLOP = 20;

    private boolean mIsTouchingWithOutMove;

    /**
     * Reset only on the next down event, so after a long press fires, later move and up events of
     * that gesture still report true.
     */
    private boolean mIsLongTouch;

    private float mLastDownX;

    private float mLastDownY;

    private long mLastDownTime;

    private int mLastRawX;

    private int mLastRawY;

    private int clickPosition;

    private final IaRecyclerView recyclerView;

    private LongClickListener longClickListener;

    private OnDeleteListener onDeleteListener;

    private final ArrayList<ViewEntry> mViewEntryItems;

    public interface LongClickListener {
        void longClick(int mLastRawX, int mLastRawY, View view, int position, boolean isCard);
    }

    public LongClickEventManager(IaRecyclerView recyclerView, ArrayList<ViewEntry> viewEntryItems) {
        this.recyclerView = recyclerView;
        this.mViewEntryItems = viewEntryItems;
    }

    /**
     * 判断是否长按事件
     */
    public boolean longClickHandleTouchEvent(MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        // Masking the action also maps pointer actions to their base codes, though only the four
        // single-pointer cases are handled.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                refreshLastTouchInfo(event);
                mIsTouchingWithOutMove = true;
                // Earlier posted checks are not removed; a stale one fails the elapsed-time test.
                // For example, a press at 0 ms lifted at 300 ms, then a new press at 500 ms: the
                // first check runs at 800 ms and sees only 300 ms since the latest down.
                postLongTouchStateDelayed(LONG_CLICK_LIMIT);
                break;
            case MotionEvent.ACTION_UP:
                resetStateWithActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoveEnough(currentX, currentY)) {
                    mIsTouchingWithOutMove = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetStateWithActionUp();
                break;
            default:
                break;
        }
        // Without a long-click listener the touch is never reported as handled, even if the state
        // was set.
        if (longClickListener == null) {
            return false;
        }
        return mIsLongTouch;
    }

    /**
     * 阈值时间后触摸仍未移动且未抬起，则认为是长按。
     *
     * @param thresholdTime 时间阈值
     */
    private void postLongTouchStateDelayed(long thresholdTime) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.postDelayed(() -> {
            boolean isLongTouch = isLongTouch();
            MvLog.debug(TAG, "isLongTouch " + isLongTouch);
            if (isLongTouch) {
                MvLog.debug(TAG, "run");
                // The state is set before the child lookup, so a long press over empty space still
                // reports true with no listener call.
                mIsLongTouch = true;
                if (longClickListener != null) {
                    View view = recyclerView.findChildViewUnder(mLastDownX, mLastDownY);
                    if (view == null) {
                        return;
                    }
                    // The position may be RecyclerView.NO_POSITION, which isCardItem treats as not
                    // a card.
                    clickPosition = recyclerView.getChildAdapterPosition(view);
                    MvLog.info(TAG, "position = " + clickPosition);
                    longClickListener.longClick(mLastRawX, mLastRawY, view, clickPosition, isCardItem(clickPosition));
                    if (onDeleteListener != null) {
                        onDeleteListener.onDeleteShow(view, true);
                    }
                }
            }
        }, thresholdTime);
    }

    private void refreshLastTouchInfo(MotionEvent event) {
        mLastDownX = event.getX();
        mLastDownY = event.getY();
        mLastRawX = (int) event.getRawX();
        mLastRawY = (int) event.getRawY();
        mLastDownTime = System.currentTimeMillis();
        mIsLongTouch = false;
    }

    private boolean isMoveEnough(int currentX, int currentY) {
        // The current coordinates arrive truncated to int, while the down point keeps its
        // fractions; from a down at x = 100.0, x = 119 is not enough and x = 120 is.
        return Math.abs(mLastDownX - currentX) >= TOUCH_SLOP || Math.abs(mLastDownY - currentY) >= TOUCH_SLOP;
    }

    private boolean isLongTouch() {
        long curTime = System.currentTimeMillis();
        return mIsTouchingWithOutMove && ((curTime - mLastDownTime) >= LONG_CLICK_LIMIT);
    }

    public int getClickPosition() {
        return clickPosition;
    }

    private void resetStateWithActionUp() {
        mIsTouchingWithOutMove = false;
    }

    /**
     * @param listener 长按监听
     */
    public void setOnLongClickListener(LongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * @param listener 删除按钮监听
     */
    public void setDeleteClickListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    /**
     * False for an empty or null list, a position out of range, or one of the listed template ids;
     * true for every other item.
     */
    private boolean isCardItem(int position) {
        if (CollectionUtil.isEmpty(mViewEntryItems)) {
            return false;
        }
        if (position < 0 || position >= mViewEntryItems.size()) {
            return false;
        }
        int templateId = mViewEntryItems.get(position).getTemplateId();
        if (1 == templateId || 2 == templateId
            || 114 == templateId
            || 211 == templateId
            || 300 == templateId
            || 10101 == templateId) {
            return false;
        }
        return true;
    }
}
