/*
 * Root view of the caption float window, which contains both a float ball and a caption panel.
 * Each first-pointer down takes a full wake lock with a one-minute timeout, and up or cancel
 * schedules its release ten seconds later through a main-thread handler. When the state is 2 and
 * the panel's top bar is gone, the same touches drag the whole window. The drag clamps Y to a safe
 * region, saves the position, and on release passes the X velocity and drag distance to a
 * listener. Back, Home and Recents shrink a maximised panel. onFinishInflate must run before
 * touches arrive, because it creates the handler and finds the children.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.floatball.view.CaptionFloatBallIconView;
import com.hihonor.magicvoice.caption.ui.floatball.view.CaptionFloatBallLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelMoveActionUpListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.overlay.FloatWindowState;
import com.hihonor.magicvoice.caption.ui.listener.SystemKeyMonitor;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.caption.utils.WindowUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallBackgroundView;

import java.util.Optional;

public class CaptionWindowLayout extends FloatWindowLayout implements SystemKeyMonitor.OnSystemKeyListener {
    private static final String TAG = "CaptionWindowLayout";

    /**
     * Only pointer ID 0 counts for dragging and for the wake-lock logic.
     */
    private static final int FIRST_POINTER_ID = 0;

    /**
     * Ten seconds: the delay after lifting the finger before the wake lock is released.
     */
    private static final int WAKE_TIME_DURATION = 1000 * 10;

    // 窗口在长时间停靠的情况保持亮屏1分钟
    private static final long WAKE_TIME_OUT = 1000L * 60;

    /**
     * Units for computeCurrentVelocity: 16 means velocities are in pixels per 16 ms, and 60 caps
     * their magnitude.
     */
    private static final int VELOCITY_UNIT = 16;

    private static final String HANDLER_NAME = "caption-wake-lock";

    /**
     * Message code for the delayed wake-lock release; handleMessage matches on it.
     */
    private static final int MESSAGE_RELEASE_WAKE_LOCK = 5;

    private CaptionPanelLayout mCaptionPanelLayout;

    private CaptionFloatBallLayout mCaptionFloatBallLayout;

    private CaptionBaseLayout mCaptionBaseLayout;

    /**
     * Looked up lazily on the first down.
     */
    private PowerManager mPowerManager = null;

    private PowerManager.WakeLock mWakeLock = null;

    private OnPanelMoveActionUpListener mOnPanelMoveActionUpListener;

    /**
     * Width and height that the inherited width and height animation properties are set back to.
     */
    private int mOriginalWidth;

    private int mOriginalHeight;

    /**
     * mStartDeltaX and mStartDeltaY are the finger's offset from the window origin at down, so the
     * same point of the window stays under the finger while dragging.
     */
    private float mStartDeltaX;

    private float mStartDeltaY;

    /**
     * Screen X at down; handleActionUp subtracts it to get the total horizontal travel.
     */
    private float mStartX;

    private float mPanelX;

    private float mPanelY;

    private CaptionFloatBallIconView mCaptionFloatBallIconView;

    private SystemKeyMonitor mKeyMonitor;

    /**
     * Created lazily, then recycled and set to null at the end of each panel drag.
     */
    private VelocityTracker mVelocityTracker;

    private EnhanceHandler mWakeLockHandler;

    public CaptionWindowLayout(Context context) {
        super(context);
    }

    public CaptionWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MvLog.info(TAG, "onAttachedToWindow");
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            // The window's params are the inherited mFloatBallLayoutParams, whose x and y the drag
            // writes directly.
            mFloatBallLayoutParams = (WindowManager.LayoutParams) params;
            MvLog.info(TAG, "set mFloatBallLayoutParams");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing the lock and clearing pending messages ensures nothing fires after the view
        // has left the window.
        releaseScreenOnLock();
        if (mWakeLockHandler != null) {
            mWakeLockHandler.removeCallbacksAndMessages();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCaptionPanelLayout = findViewById(R.id.caption_panel_layout);
        mCaptionBaseLayout = findViewById(R.id.caption_base_layout);
        mCaptionFloatBallLayout = findViewById(R.id.caption_floatball_window);
        setFloatBallView(mCaptionFloatBallLayout);
        mBackground = findViewById(R.id.floatball_background);
        mCaptionFloatBallIconView = findViewById(R.id.float_ball_icon);
        // The handler created here is used without a null check by the wake-lock delay methods
        // that touch handling calls.
        mWakeLockHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, this);
        mKeyMonitor = new SystemKeyMonitor(IAssistantConfig.getInstance().getAppContext(), this);
    }

    public void setOnMinPanelMoveActionUpListener(OnPanelMoveActionUpListener onPanelMoveActionUpListener) {
        mOnPanelMoveActionUpListener = onPanelMoveActionUpListener;
    }

    private boolean isFirstPointer(MotionEvent event) {
        return event.getPointerId(event.getActionIndex()) == FIRST_POINTER_ID;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returns false without calling super, so children do not see other pointers' events
        // either.
        if (!isFirstPointer(ev)) {
            // 仅拖拽手指有效
            return false;
        }

        // getAction is not masked, so pointer down and up events for pointer 0 fall to the default
        // branch and only go to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelWakeLockReleaseDelay();
                keepScreenOn();
                // Same test as isMinimalPanel, checked again on each later event, so a drag
                // continues only while the window stays in this form.
                if (FloatWindowState.getFloatWindowState() == 2
                        && mCaptionPanelLayout.getCaptionTopBar().getVisibility() == View.GONE) {
                    // 长条形态才能拖拽移动
                    handleActionDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMinimalPanel()) {
                    // 长条形态才能拖拽移动
                    handleActionMove(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startWakeLockReleaseDelay();
                if (isMinimalPanel()) {
                    // 松手之后才能判断迁移点击还是滑动
                    handleActionUp(ev);
                }
                break;
            default:
                return super.dispatchTouchEvent(ev);
        }
        // The event always continues to super afterwards, so child views still receive touches
        // while the window is dragged.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isMinimalPanel(){
        return FloatWindowState.getFloatWindowState() == 2
            && mCaptionPanelLayout.getCaptionTopBar().getVisibility() == View.GONE;
    }

    private VelocityTracker obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    private void handleActionDown(MotionEvent event) {
        MvLog.debug(TAG, "handleActionDown");
        cancelHalfHideDelay();
        // 拖拽之前先清除上次的速度基线
        obtainVelocityTracker().clear();
        mVelocityTracker.addMovement(event);
        mPanelX = event.getX(event.findPointerIndex(FIRST_POINTER_ID)) + event.getRawX() - event.getX();
        mPanelY = event.getY(event.findPointerIndex(FIRST_POINTER_ID)) + event.getRawY() - event.getY();
        mStartX = mPanelX;
        // Example: window x 100 and finger at screen x 250 give an offset of 150; when the finger
        // reaches 300, x becomes 150.
        mStartDeltaX = mStartX - mFloatBallLayoutParams.x;
        mStartDeltaY = mPanelY - mFloatBallLayoutParams.y;
        updateWindowLp();
        // 存储当前位置信息
        CaptionSettingUtil.saveNewPosition(getContext(),mFloatBallLayoutParams);
    }

    private void handleActionMove(MotionEvent event) {
        MvLog.debug(TAG, "handleActionMove");
        // 根据滑动距离动态更新设置的速度
        obtainVelocityTracker().addMovement(event);
        int findPointerIndex = event.findPointerIndex(FIRST_POINTER_ID);
        float panelXTmp = event.getX(findPointerIndex) + event.getRawX() - event.getX();
        float panelYTmp = event.getY(findPointerIndex) + event.getRawY() - event.getY();
        mFloatBallLayoutParams.x = (int) (panelXTmp - mStartDeltaX);
        mFloatBallLayoutParams.y = (int) (panelYTmp - mStartDeltaY);
        Rect safeRegion = FloatBallPositionManager.getLeftTopSafeRegion(getContext());
        // The bottom clamp runs before the top clamp, so if the view is taller than the region, it
        // ends up aligned to the top. Example: region bottom 2200, height 300, y 2000 gives y
        // 1900.
        if ((mFloatBallLayoutParams.y + this.getHeight()) > safeRegion.bottom) {
            mFloatBallLayoutParams.y = safeRegion.bottom - this.getHeight();
        }
        if (mFloatBallLayoutParams.y < safeRegion.top) {
            mFloatBallLayoutParams.y = safeRegion.top;
        }
        updateWindowLp();
        // 存储移动后的状态属性
        CaptionSettingUtil.saveNewPosition(getContext(),mFloatBallLayoutParams);
    }

    private void handleActionUp(MotionEvent event) {
        MvLog.debug(TAG, "handleActionUp");
        int pointId = FIRST_POINTER_ID;
        obtainVelocityTracker().addMovement(event);
        // The velocity is computed from all samples since down, including the up event just added.
        mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, 60.0F);
        int findPointerIndex = event.findPointerIndex(pointId);
        float panelXTmp = event.getX(findPointerIndex) + event.getRawX() - event.getX();
        // Total horizontal travel since down; its sign gives the direction.
        float deltaX = panelXTmp - mStartX;

        // 按照屏幕上放置的位置选取判断一个合适的X的范围
        Rect ballPosRectOfState = FloatBallStateMachine.getInstance().getBallPosRect();
        FloatBallPositionManager.applyPosition(getContext(), ballPosRectOfState.left, mFloatBallLayoutParams.y,
            ballPosRectOfState);

        // The listener may be null. The velocity is read before the tracker is recycled, and the
        // field is then set to null so the next down gets a fresh tracker.
        Optional.ofNullable(mOnPanelMoveActionUpListener)
            .ifPresent(listener -> listener.onPanelMoveActionUp(mVelocityTracker.getXVelocity(), deltaX));
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // super.handleMessage has already received the message, including a null one.
        if (msg == null){
            return;
        }
        MvLog.info(TAG, "handleMessage = " + msg.what);
        if (msg.what == MESSAGE_RELEASE_WAKE_LOCK) {
            releaseScreenOnLock();
        }
    }

    private void startWakeLockReleaseDelay() {
        MvLog.info(TAG, "startWakeLockReleaseDelay");
        // Removing before sending leaves one pending release at most, so each up restarts the
        // ten-second delay.
        if (mWakeLockHandler.hasMessages(MESSAGE_RELEASE_WAKE_LOCK)) {
            mWakeLockHandler.removeMessages(MESSAGE_RELEASE_WAKE_LOCK);
        }
        // 延时释放唤醒锁
        mWakeLockHandler.sendMessageDelayed(MESSAGE_RELEASE_WAKE_LOCK, WAKE_TIME_DURATION);
    }

    /**
     * Called on each down so that a release scheduled by an earlier up cannot drop the lock during
     * a new touch.
     */
    private void cancelWakeLockReleaseDelay() {
        MvLog.debug(TAG, "cancelWakeLockReleaseDelay");
        if (mWakeLockHandler.hasMessages(MESSAGE_RELEASE_WAKE_LOCK)) {
            mWakeLockHandler.removeMessages(MESSAGE_RELEASE_WAKE_LOCK);
        }
    }

    private void keepScreenOn() {
        if (mPowerManager == null) {
            Object systemService = getContext().getSystemService(Context.POWER_SERVICE);
            if (systemService instanceof PowerManager) {
                mPowerManager = (PowerManager) systemService;
            }
            // If the power service cannot be obtained, the lock is not acquired on this touch; the
            // lookup is tried again on the next one.
            if (mPowerManager == null) {
                MvLog.error(TAG, "get power manager failed");
                return;
            }
        }

        // A single WakeLock instance is reused. It is acquired only when not already held, so
        // repeated downs do not extend the 60-second timeout that started with the first
        // acquisition.
        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "reader:wakelocktag");
        }

        MvLog.debug(TAG, "acquire wake lock");
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire(WAKE_TIME_OUT);
        }
    }

    private void releaseScreenOnLock() {
        MvLog.debug(TAG, "releaseScreenOnLock");
        // Checking isHeld avoids releasing a lock that has already timed out or was never
        // acquired.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            MvLog.debug(TAG, "release wake lock");
        }
    }

    public int getRealPanelWidth() {
        int ballPadding = ResUtils.getDimensionPixelSize(R.dimen.ball_window_padding);
        // Example: column width 600 and padding 24 give 648.
        return WindowUtils.getColumnWidth() + 2 * ballPadding;
    }

    public void updateOriginalHeight() {
        // Applies whatever setOriginalHeight last stored, or 0 if it was never called.
        getHeightAnimProp().setValue(this, mOriginalHeight);
    }

    public void updateOriginalWidthForScreenRotate() {
        // Recomputes the width from the current column width; setWidthPropForScreenRotate must be
        // called afterwards to apply it.
        mOriginalWidth = getRealPanelWidth();
        MvLog.info(TAG, "setOriginalWidthForScreenRotate originalWidth = " + mOriginalWidth);
    }

    public void setWidthPropForScreenRotate() {
        getWidthAnimProp().setValue(this, mOriginalWidth);
    }

    public void setOriginalHeight(int originalHeight) {
        mOriginalHeight = originalHeight;
    }

    public int getOriginalHeight() {
        return mOriginalHeight;
    }

    public void setOriginalWidth( int originalWidth) {
        mOriginalWidth = originalWidth;
    }

    public int getOriginalWidth() {
        return mOriginalWidth;
    }

    public CaptionPanelLayout getFloatPanelLayout (){
       return mCaptionPanelLayout;
    }
    public CaptionFloatBallLayout getCaptionFloatBallLayout() {
        return mCaptionFloatBallLayout;
    }

    public CaptionBaseLayout getCaptionBaseLayout() {
        return mCaptionBaseLayout;
    }

    public void saveNewPosition() {
        CaptionSettingUtil.saveNewPosition(IAssistantConfig.getInstance().getAppContext(), getFloatBallLayoutParams());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        MvLog.info(TAG, "dispatchKeyEvent");
        // Handles every back KeyEvent action, including both down and up, and always passes the
        // event on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (FloatWindowState.isMax() && mCaptionPanelLayout != null) {
                mCaptionPanelLayout.shrinkToPanel();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onHomeClick() {
        MvLog.info(TAG, "onHomeClick");
        // Home is reported through SystemKeyMonitor rather than through key dispatch.
        if (FloatWindowState.isMax() && mCaptionPanelLayout != null) {
            mCaptionPanelLayout.shrinkToPanel();
        }
    }

    @Override
    public void onRecentAppClick() {
        MvLog.info(TAG, "onRecentClick");
        if (FloatWindowState.isMax() && mCaptionPanelLayout != null) {
            mCaptionPanelLayout.shrinkToPanel();
        }
    }

    public void release() {
        // Unregisters the monitor created in onFinishInflate, which stops the Home and Recents
        // callbacks.
        mKeyMonitor.unregister();
    }
}
