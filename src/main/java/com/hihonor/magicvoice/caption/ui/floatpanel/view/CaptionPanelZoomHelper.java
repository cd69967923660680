/*
 * Resizes the caption float window vertically when the user drags a handle. On a first-pointer
 * down, onTouch records the finger's screen Y, the saved window height, the caption body height
 * and the window Y. Each move turns the finger offset into a height change and clamps it. The
 * window bottom must stay above the keyboard plus a margin, and the content must stay between a
 * one- or two-line minimum and its maximum. The new heights are written into the content region
 * and window params, and the position is persisted. Lifting the finger only clears the pressed
 * background.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelZoomListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.overlay.FloatWindowState;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

public class CaptionPanelZoomHelper implements View.OnTouchListener {
    private static final String TAG = "CaptionPanelZoomHelper";

    /**
     * Only the pointer with ID 0 drives a resize; events from any other pointer are returned
     * unconsumed.
     */
    private static final int FIRST_POINTER_ID = 0;

    private static final int PANEL_DEFAULT_MIC_HEIGHT_LANDSCAPE = 630;

    private static final int TOP_TOOLBAR_DEFAULT_HEIGHT = 76;

    private static final int BOTTOM_TOOLS_DEFAULT_HEIGHT = 60;

    private static final int DOUBLE_LINE_HEIGHT = 2;

    private static final int TRIPLE_SPACING_HEIGHT = 12;

    private static final int THIRD_HEIGHT = 3;

    private static final int BOTTOM_SPACING_HEIGHT = 14;

    /**
     * Application context from IAssistantConfig rather than a view context; it supplies
     * orientation, drawables and the context for saving the position.
     */
    private final Context mContext;

    // 监听浮窗高度调整监听
    private OnPanelZoomListener mPanelZoomListener;

    // 控制视窗
    private final View mControlView;

    // 长条容纳实景的识屏浮窗
    private final CaptionWindowLayout mMovingView;

    private final WindowManager mWindowManager;

    /**
     * Window params of the moving window; each move overwrites its height and passes it to
     * updateViewLayout together with mMovingView.
     */
    private WindowManager.LayoutParams mLayoutParams;

    // 手指放置时y轴位置(为了拖拽时偏移量的计算)
    private float mPanelY;

    // 拖拽手势监听是否开启的标记位
    private boolean isEnabled = true;

    // 按下时长条字幕高度
    private int originalContentHeight;

    // 按下时整个窗口的高度
    private int originalPanelHeight;

    // 按下时的y坐标
    private int originalPanelY;

    /**
     * 构造函数
     *
     * @param controlView  控制按钮
     * @param movingView  需要移动的窗口
     * @param layoutParams WindowManager.LayoutParams对象.
     */
    public CaptionPanelZoomHelper(final View controlView, final CaptionWindowLayout movingView,
            final WindowManager.LayoutParams layoutParams, final WindowManager windowManager) {
        mContext = IAssistantConfig.getInstance().getAppContext();
        mControlView = controlView;
        mMovingView = movingView;
        mLayoutParams = layoutParams;
        mWindowManager = windowManager;
        // The listener is installed as soon as the helper is built, so touches can reach onTouch
        // from this point on.
        setUpOnTouchListener();
    }

    /**
     * 设置开启/禁用缩放/移动监听器标记位
     *
     * @param enabled true开启，false禁用
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * 设置缩放监听器
     *
     * @param panelZoomListener 缩放监听器
     */
    public void setPanelZoomListener(OnPanelZoomListener panelZoomListener) {
        mPanelZoomListener = panelZoomListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MvLog.debug(TAG, "onTouch onEvent:" + event);
        // Returning false leaves the event unconsumed, so no resize starts while the state value
        // is 3.
        if (FloatWindowState.getFloatWindowState() == 3) {
            // 浮窗已经为最大状态
            return false;
        }

        if (!isEnabled) {//监听被禁用时不处理事件，将事件交给父层级
            return false;
        }

        if (v == null || event == null) {
            //传入为null，不处理
            return false;
        }

        if (!isFirstPointer(event)) {
            // 非第一个手指操作，不响应，交给其他层级，或者最顶层
            return false;
        }

        // Returning true for down, move and up consumes the stream so that the later events of the
        // gesture keep arriving here; any other action calls performClick and is returned
        // unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleActionDown(event);

                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);

                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                return true;
            default:
                v.performClick();

                return false;
        }
    }

    /**
     * 给长条字幕区域设置touch监听
     */
    private void setUpOnTouchListener() {
        // With no control view, the whole moving window acts as the resize handle.
        if (mControlView == null) {
            mMovingView.setOnTouchListener(this);
        } else {
            mControlView.setOnTouchListener(this);
        }
    }

    /**
     * getActionIndex names the pointer whose change caused the event. For MOVE it is index 0, so a
     * move passes only while index 0 still carries ID 0.
     */
    private boolean isFirstPointer(MotionEvent event) {
        return event.getPointerId(event.getActionIndex()) == FIRST_POINTER_ID;
    }

    private void handleActionDown(MotionEvent event) {
        MvLog.debug(TAG, "handleActionDown");
        // Stops the pending half-hide so the window does not shrink away while it is being
        // resized.
        mMovingView.cancelHalfHideDelay();
        // rawY minus getY() is the view's top in screen coordinates, so this gives pointer 0's
        // screen Y. Example: view top at screen 400 and finger at local 30 gives 430.
        mPanelY = event.getY(event.findPointerIndex(FIRST_POINTER_ID)) + event.getRawY() - event.getY();

        // 存储开始拖动时浮窗高度
        originalPanelHeight = CaptionSettingUtil.getHeight();
        CaptionPanelLayout floatPanelLayout = mMovingView.getFloatPanelLayout();
        // 存储开始拖动时识屏内容的高度
        originalContentHeight = floatPanelLayout.getCaptionBody().getHeight();
        // The start Y is kept so the bottom clamp in handleActionMove measures from where the
        // window was when the gesture began.
        originalPanelY = mLayoutParams.y;
        // 设置按压效果
        floatPanelLayout.setBackground(mContext.getDrawable(R.drawable.floatwindow_bg_select));
    }

    private void handleActionMove(MotionEvent event) {
        MvLog.debug(TAG, "handleActionMove");
        CaptionPanelLayout floatPanelLayout = mMovingView.getFloatPanelLayout();
        int orientation = mContext.getResources().getConfiguration().orientation;
        float panelYTmp = event.getY(event.findPointerIndex(FIRST_POINTER_ID)) + event.getRawY() - event.getY();
        // Lowest allowed window bottom: the screen height minus the IME height minus the
        // caption_guide_layout_margin_24 dimension.
        int panelViewBottom = ScreenUtils.getScreenHeight(mMovingView.getContext()) - ScreenUtils.getImeHeight(
            mMovingView.getContext()) - ResUtils.getDimensionPixelSize(R.dimen.caption_guide_layout_margin_24);
        float deltaY = panelYTmp - mPanelY;
        // Reduces deltaY so the window bottom lands exactly on that limit. Example: limit 2000,
        // start height 600, start y 1200, finger +300 gives 2100, so deltaY becomes 2000 - 600 -
        // 1200 = 200.
        if (originalPanelHeight + deltaY + originalPanelY >= panelViewBottom) {
            deltaY = panelViewBottom - originalPanelHeight - originalPanelY;
        }
        // 拖动字幕内容部分的高度
        float translatedContentHeight = originalContentHeight + deltaY;
        // Minimum content height is one line in landscape and two lines in portrait; any other
        // orientation has no minimum.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && translatedContentHeight < floatPanelLayout.getOneLineHeight()) {
            // 横屏状态下至少滑动到一行的高度
            translatedContentHeight = floatPanelLayout.getOneLineHeight();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT
                && translatedContentHeight < floatPanelLayout.getOneLineHeight() * DOUBLE_LINE_HEIGHT) {
            // 竖屏状态下至少滑动到两行的高度
            translatedContentHeight = floatPanelLayout.getOneLineHeight() * DOUBLE_LINE_HEIGHT;
        }
        deltaY = translatedContentHeight - originalContentHeight;
        // The maximum is applied after the minimum, so if the maximum is below the minimum, the
        // maximum wins.
        if (translatedContentHeight > floatPanelLayout.getContentMaxHeight()) {
            // 不超过字幕区域的最大高度
            translatedContentHeight = floatPanelLayout.getContentMaxHeight();
            deltaY = translatedContentHeight - originalContentHeight;
        }
        // 计算浮窗整体的高度
        int translatedPanelHeight = (int) (originalPanelHeight + deltaY);

        // 移动逻辑只适用于移动了内容部分的高度
        if (floatPanelLayout.getCaptionContentRegion().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) floatPanelLayout.getCaptionContentRegion().getLayoutParams();
            layoutParams.height = (int) translatedContentHeight;
            floatPanelLayout.getCaptionContentRegion().setLayoutParams(layoutParams);
        }
        mLayoutParams.height = translatedPanelHeight;

        // WindowManager rejects layout updates for a view that is not attached, so the window is
        // resized only while attached.
        if (mMovingView.isAttachedToWindow()) {
            CaptionBaseLayout captionBaseLayout = mMovingView.getCaptionBaseLayout();
            if ( captionBaseLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams =
                    ( (FrameLayout.LayoutParams) captionBaseLayout.getLayoutParams());
                // -1 is MATCH_PARENT. When attached, the base layout, panel layout and content
                // region are all set to fill the window, which replaces the fixed content height
                // set above.
                layoutParams.height = -1;
            }
            // 清除充满窗口造成的影响
            ViewGroup.LayoutParams floatPanelLayoutLayoutParams = floatPanelLayout.getLayoutParams();
            floatPanelLayoutLayoutParams.height = -1;
            floatPanelLayoutLayoutParams.width = -1;
            if (floatPanelLayout.getCaptionContentRegion().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                    ( (RelativeLayout.LayoutParams) floatPanelLayout.getCaptionContentRegion().getLayoutParams());
                layoutParams.height = -1;
            }
            mWindowManager.updateViewLayout(mMovingView, mLayoutParams);
        }
        // 保存移动后得到的新的浮窗状态属性
        CaptionSettingUtil.saveNewPosition(mContext,mLayoutParams);
    }

    /**
     * Ends the gesture without undoing or snapping the size; only the pressed look is reset.
     */
    private void handleActionUp(MotionEvent event) {
        MvLog.debug(TAG, "handleActionUp");

        // 恢复按压效果
        mMovingView.getFloatPanelLayout().setBackground(null);
    }
}
