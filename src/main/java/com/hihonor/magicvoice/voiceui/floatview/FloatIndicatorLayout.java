/*
 * Bottom strip of the floating window, inflated with a tips text and a menu view that starts
 * hidden. Once a listener is set through setOnSlideUpListener, dispatchTouchEvent tracks the
 * gesture. It records the touch-down point, keeps claiming moves that have not gone more than 20
 * px downward, and on release calls the listener for an upward slide of more than 40 px that is
 * more vertical than horizontal. It also reloads the tips text color whenever the configuration
 * changes.
 */
package com.hihonor.magicvoice.voiceui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 悬浮窗容器下部的按钮容器
 */
public class FloatIndicatorLayout extends ConstraintLayout {
    private static final String TAG = "FloatIndicatorLayout";

    /**
     * 向上滑动触发操作
     */
    public interface OnUpSlideTriggerListener {
        /**
         * 向上滑动了
         */
        void onUpSlideTrigger();
    }

    private HwTextView tips;
    private View menu;
    /**
     * Touch-down position in view coordinates. It is null until a down event arrives and is reset
     * by any action other than down, move or up.
     */
    private Pair<Integer, Integer> downPoint;
    /**
     * When null, touches pass through with the normal dispatch result and no gesture tracking.
     */
    private FloatIndicatorLayout.OnUpSlideTriggerListener listener;

    public FloatIndicatorLayout(Context context) {
        this(context, null);
    }

    public FloatIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.float_indicator_layout, this);

        menu = findViewById(R.id.float_indicator_menu);
        tips = findViewById(R.id.float_indicator_tips);

        menu.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first so child views still get every event; only the returned value is
        // changed below.
        boolean ret = super.dispatchTouchEvent(ev);
        if (listener == null) {
            return ret;
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPoint = new Pair<>((int) ev.getX(), (int) ev.getY());
                // Returning true on down keeps the later move and up events of this gesture coming
                // to this view.
                ret = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // With down at y=500, a move to y=530 is 30 px downward (over 20) and returns
                // false, while a move to y=400 returns true.
                if (downPoint == null || ev.getY() - downPoint.second > 20) {
                    ret = false;
                } else {
                    ret = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // The return value on up is left as super's result.
                checkUpSlide(downPoint, (int) ev.getX(), (int) ev.getY(), listener);
                break;

            default:
                // Cancel and other actions, such as a second pointer, clear the down point, so a
                // later up triggers nothing.
                downPoint = null;
                break;
        }

        MvLog.debug(TAG, "dispatchTouchEvent ret = " + ret + ", action = " + action + "{" + ev.getX() + ", " + ev.getY() + "}");
        return ret;
    }

    /**
     * Screen y grows downward, so deltaY is positive when the finger moved up.
     */
    private void checkUpSlide(Pair<Integer, Integer> downPoint,
        int upX, int upY, FloatIndicatorLayout.OnUpSlideTriggerListener listener) {
        if (downPoint == null) {
            MvLog.debug(TAG, "checkUpSlide but downPoint or listener is null");
            return;
        }

        int downX = downPoint.first;
        int downY = downPoint.second;

        int deltaX = Math.abs(downX - upX);
        int deltaY = downY - upY;
        // Down (100,500) to up (160,470) has deltaX 60 > deltaY 30 and is ignored as horizontal.
        // Down (100,500) to up (110,440) passes this check, and its deltaY of 60 > 40 triggers the
        // listener.
        if (deltaX > Math.abs(deltaY)) {
            MvLog.debug(TAG, "checkUpSlide but hor slide");
            return;
        }

        boolean isUpSlide = deltaY > 40;
        MvLog.debug(TAG, "checkUpSlide isUpSlide = " + isUpSlide);
        if (isUpSlide) {
            listener.onUpSlideTrigger();
        }
    }

    /**
     * 设置 菜单相关事件
     *
     * @param listener 监听器
     */
    public void setOnMenuClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so passing null does not remove a click listener that was
        // set earlier.
        if (menu == null || listener == null) {
            MvLog.debug(TAG, "setOnMenuClickListener but listener or menu is null");
            return;
        }
        MvLog.debug(TAG, "setOnMenuClickListener");
        menu.setOnClickListener(listener);
    }

    /**
     * 更新 tips 是否可见
     */
    public void setTipsVisible(boolean visibility) {
        MvLog.debug(TAG, "setTipsVisible visibility = " + visibility);
        if (tips != null) {
            tips.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置可滑动列表的 触摸事件的监听器
     */
    public void setOnSlideUpListener(FloatIndicatorLayout.OnUpSlideTriggerListener listener) {
        // Passing null turns off gesture tracking in dispatchTouchEvent.
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Context context = getContext();
        if (context == null) {
            return;
        }
        // Reloads the color from resources so the tips text matches the current configuration.
        tips.setTextColor(context.getColor(R.color.magic_color_text_secondary));
    }
}
