/*
 * Turns raw RecyclerView touches into item taps, background taps, long presses, drags and up
 * events through a gesture detector, and reports them to one OnItemClickListener. For three row
 * ids, a tap counts as an item click only when it lands on the row's read icon enlarged by 2dp;
 * anywhere else on those rows it counts as a background tap. When float dragging is enabled,
 * scrolls are reported as displacement and consumed. The drag flag is shared state between the
 * scroll handler and its setter.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;

/**
 * The type Simple Item click listener.
 */
public class SimpleItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    private static final String TAG = "SimpleItemClickListener";

    private OnItemClickListener clickListener;
    private GestureDetectorCompat gestureDetector;
    /**
     * Off by default; while true, scroll gestures move the float view instead of passing through.
     */
    private boolean canFloatViewDrag;

    /**
     * Initialize a new instance of SimpleItemClickListener
     */
    public SimpleItemTouchListener(RecyclerView recyclerView, OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.canFloatViewDrag = false;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        if (clickListener != null) {
                            clickListener.onDown(e);
                        }
                        // The superclass returns false, so a down is reported but never
                        // intercepted on its own.
                        return super.onDown(e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (clickListener == null) {
                            return false;
                        }
                        int[] location = new int[2];
                        recyclerView.getLocationInWindow(location);
                        // 获取recyclerView的start点（相对于窗口）
                        int x = location[0];
                        int y = location[1];
                        MvLog.info(TAG, "recyclerView start point:" + x + " , " + y);

                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null) {
                            // On user-input and bilingual rows, only a hit on the read icon is an
                            // item click; the rest of the row falls back to a background click.
                            if (childView.getId() == R.id.rl_user_input_parent) {
                                if (actualClickUserInput(childView, e, x, y)) {
                                    clickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                                } else {
                                    clickListener.onBackgroundClick();
                                }
                            } else if (childView.getId() == R.id.rl_bilingual_show_right) {
                                if (actualClickBilingualRightUserInput(childView, e, x, y)) {
                                    clickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                                } else {
                                    clickListener.onBackgroundClick();
                                }
                            } else if (childView.getId() == R.id.rl_bilingual_show_left) {
                                if (actualClickBilingualLeftUserInput(childView, e, x, y)) {
                                    clickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                                } else {
                                    clickListener.onBackgroundClick();
                                }
                            } else {
                                // Rows with any other id count as item clicks wherever they are
                                // tapped.
                                clickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                            }

                        } else {
                            clickListener.onBackgroundClick();
                        }
                        // Returns true to consume the tap once a listener exists.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (clickListener != null) {
                            clickListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (canFloatViewDrag) {
                            // Measured in raw screen coordinates from the initial down event, so
                            // each call gives the total offset since the gesture began, not the
                            // step since the last call.
                            float dx = e2.getRawX() - e1.getRawX();
                            float dy = e2.getRawY() - e1.getRawY();
                            clickListener.onMove(dx, dy);
                            // Consuming the scroll makes onInterceptTouchEvent return true, so the
                            // RecyclerView hands the rest of the gesture to onTouchEvent instead
                            // of scrolling itself.
                            return true;
                        }
                        // With dragging off, the superclass returns false and the RecyclerView
                        // keeps its normal scrolling.
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Up is reported here as well as in onTouchEvent, so onUp fires whether or not the gesture
        // was intercepted.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onUp();
            }
        }
        // The detector's result decides interception; true arrives from a tap or a drag scroll.
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Events after interception come here only, so they must still reach the detector for
        // drags to continue.
        gestureDetector.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onUp();
            }
        }
        super.onTouchEvent(rv, e);
    }

    /**
     * Set can float view drag
     *
     * @param canFloatViewDrag can drag or not
     */
    public void setCanFloatViewDrag(boolean canFloatViewDrag) {
        this.canFloatViewDrag = canFloatViewDrag;
    }

    /**
     * @return can float view drag
     */
    public boolean canFloatViewDrag() {
        return canFloatViewDrag;
    }

    /**
     * The interface On item click listener
     */
    public interface OnItemClickListener {

        /**
         * on item click
         *
         * @param view recycler view item view
         * @param pos  item position
         */
        void onItemClick(View view, int pos);

        /**
         * on item long click
         *
         * @param view recycler view item view
         * @param pos  item position
         */
        void onItemLongClick(View view, int pos);

        /**
         * on background click
         */
        void onBackgroundClick();

        /**
         * on mark view on move
         *
         * @param dx x distance
         * @param dy y distance
         */
        void onMove(float dx, float dy);

        /**
         * On toch start
         *
         * @param motionEvent motion event
         */
        void onDown(MotionEvent motionEvent);

        /**
         * On touch up
         */
        void onUp();
    }

    private boolean actualClickUserInput(View dstView, MotionEvent e, int offsetX, int offsetY) {

        // Each of these three helpers picks the read icon of its row type and delegates the hit
        // test to checkClickRange.
        View childView = dstView.findViewById(R.id.iv_read);

        return checkClickRange(childView, e, offsetX, offsetY);

    }

    private boolean actualClickBilingualLeftUserInput(View dstView, MotionEvent e, int offsetX, int offsetY) {

        View childView = dstView.findViewById(R.id.iv_left_bilingual_read);

        return checkClickRange(childView, e, offsetX, offsetY);

    }

    private boolean actualClickBilingualRightUserInput(View dstView, MotionEvent e, int offsetX, int offsetY) {


        View childView = dstView.findViewById(R.id.iv_right_bilingual_read);

        return checkClickRange(childView, e, offsetX, offsetY);

    }

    /**
     * The hit box is the child's window rectangle enlarged by 2dp on every side. Example: at x 100
     * with width 60 and 2dp = 6 px, the box runs from 94 to 166.
     */
    private boolean checkClickRange(View childView, MotionEvent e, int offsetX, int offsetY) {

        int[] location = new int[2];
        childView.getLocationInWindow(location);
        int childViewStartX = location[0] - DimenUtils.dp2px(childView.getContext(), 2);
        int childViewStartY = location[1] - DimenUtils.dp2px(childView.getContext(), 2);

        MvLog.info(TAG, "childView start point:" + childViewStartX + " , " + childViewStartY);

        int childViewEndX = childView.getWidth() + location[0] + DimenUtils.dp2px(childView.getContext(), 2);
        int childViewEndY = childView.getHeight() + location[1] + DimenUtils.dp2px(childView.getContext(), 2);

        MvLog.info(TAG, "childView end point:" + childViewEndX + " , " + childViewEndY);

        float eventX = e.getX();
        float eventY = e.getY();

        MvLog.info(TAG, "event point:" + eventX + offsetX + " , " + eventY + offsetY);

        // Compares the tap in window coordinates against the enlarged box; edges count as hits.
        return eventX + offsetX >= childViewStartX && eventX + offsetX <= childViewEndX
                && eventY + offsetY >= childViewStartY && eventY + offsetY <= childViewEndY;
    }
}
