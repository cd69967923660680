/*
 * Hosts the floating ball in its own window and lets animations move, resize and fade that window.
 * The property objects write into mFloatBallLayoutParams and push each change through
 * updateWindowLp, which calls the WindowManager only while the view is attached. setWindowManager
 * and the layout params must therefore be in place before any animation runs. A separate timer
 * posts MESSAGE_HIDE_BALL with a delay, and handleMessage passes its arrival to the registered
 * half-hide listener. The timer handler exists only after onFinishInflate, and detaching from the
 * window drops any pending message.
 */
package com.hihonor.magicvoice.ui.floatball.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.IntProperty;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.ui.floatball.callback.OnBallHalfHideTimeOutListener;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallBackgroundView;

import java.util.Objects;
import java.util.Optional;

/**
 * 适配悬浮球的自定义布局
 *
 */
public class FloatWindowLayout extends FrameLayout implements EnhanceHandler.Callback {
    
    private static final String TAG = "FloatWindowLayout";
    
    private static final String HANDLER_NAME = "ball-notify";
    
    /**
     * 5 * 1000 = 5000, the delay handed to sendMessageDelayed when the half-hide timer starts.
     */
    private static final int TIME_DURATION = 5 * 1000;
    
    /**
     * What code for the half-hide timeout; the same value is used to post, test, remove and
     * recognise the message.
     */
    private static final int MESSAGE_HIDE_BALL = 3;
    
    /**
     * Set through setWindowManager and used by updateWindowLp and updateWindowLpWrapContent; it
     * must be non-null before either runs on an attached view.
     */
    private WindowManager mWindowManager;
    
    protected FloatBallBackgroundView mBackground;
    
    /**
     * Window params shared by every animation property and both update methods; each setter writes
     * here first and then pushes the whole object to the window.
     */
    protected WindowManager.LayoutParams mFloatBallLayoutParams;
    
    private FloatBallWindowView mFloatBallView;
    
    // 用于延时通知悬浮球
    private EnhanceHandler mEnhanceHandler;
    
    private OnBallHalfHideTimeOutListener mOnBallHalfHideTimeOutListener;
    
    /**
     * Each property field starts null, is created by its getter on first request, and is then
     * reused, so repeated animations get the same instance.
     */
    private IntProperty<FloatWindowLayout> mXaxisProp;
    
    private IntProperty<FloatWindowLayout> mYaxisProp;
    
    private IntProperty<FloatWindowLayout> mWidthProp;
    
    private IntProperty<FloatWindowLayout> mHeightProp;
    
    private FloatProperty<FloatWindowLayout> mAlphaProp;
    
    public FloatWindowLayout(Context context) {
        this(context, null);
    }
    
    public FloatWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FloatWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public FloatWindowLayout(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The handler is created here, not in the constructors, so startHalfHideDelay and
        // cancelHalfHideDelay need inflation to have finished first.
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending timeout keeps the listener from firing after the view has left its
        // window.
        cancelHalfHideDelay();
    }
    
    /**
     * 设置时间到期监听
     *
     * @param listener 监听
     */
    public void setOnBallHalfHideTimeOutListener(OnBallHalfHideTimeOutListener listener) {
        mOnBallHalfHideTimeOutListener = listener;
    }
    
    public void setWindowManager(WindowManager windowManager) {
        mWindowManager = windowManager;
    }
    
    public WindowManager.LayoutParams getFloatBallLayoutParams() {
        return mFloatBallLayoutParams;
    }
    
    public void setFloatBallView(FloatBallWindowView floatBallWindowView) {
        mFloatBallView = floatBallWindowView;
    }
    
    public FloatBallWindowView getFloatBallView() {
        return mFloatBallView;
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
    
    public FloatBallBackgroundView getFloatBallBackground() {
        return mBackground;
    }
    
    public IntProperty<FloatWindowLayout> getXaxisAnimProp() {
        // Creates and caches a WindowLpProperty on the first call; later calls return the cached
        // one.
        return Optional.ofNullable(mXaxisProp).orElseGet(() -> {
            mXaxisProp = new WindowLpProperty("x");
            return mXaxisProp;
        });
    }
    
    public IntProperty<FloatWindowLayout> getYaxisAnimProp() {
        return Optional.ofNullable(mYaxisProp).orElseGet(() -> {
            mYaxisProp = new WindowLpProperty("y");
            return mYaxisProp;
        });
    }
    
    public IntProperty<FloatWindowLayout> getWidthAnimProp() {
        return Optional.ofNullable(mWidthProp).orElseGet(() -> {
            // Width and height go through LpProperty, which, unlike the position property, checks
            // for null params before writing.
            mWidthProp = new LpProperty("w");
            return mWidthProp;
        });
    }
    
    public IntProperty<FloatWindowLayout> getHeightAnimProp() {
        return Optional.ofNullable(mHeightProp).orElseGet(() -> {
            mHeightProp = new LpProperty("h");
            return mHeightProp;
        });
    }
    
    public FloatProperty<FloatWindowLayout> getAlphaProp() {
        return Optional.ofNullable(mAlphaProp).orElseGet(() -> {
            // Alpha is set on the view itself, not in the window params, so it needs no
            // WindowManager update.
            mAlphaProp = new ViewProperty("alpha");
            return mAlphaProp;
        });
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // msg.what is boxed for Objects.equals; any other message code is ignored.
        if (Objects.equals(msg.what, MESSAGE_HIDE_BALL)) {
            MvLog.info(TAG, "handleMessage = " + msg.what);
            // With no listener registered, the timeout is logged and otherwise dropped.
            Optional.ofNullable(mOnBallHalfHideTimeOutListener).ifPresent(listener -> {
                listener.onBallHalfHideTimeOut();
            });
        }
    }

    /**
     * start delayed processing
     *
     */
    public void startHalfHideDelay() {
        MvLog.info(TAG, "startHideDelay");
        // Removing any pending message before posting restarts the countdown, so a second call 3
        // seconds after the first moves the timeout to 5 seconds after the second call instead of
        // 2 seconds later.
        if (mEnhanceHandler.hasMessages(MESSAGE_HIDE_BALL)) {
            mEnhanceHandler.removeMessages(MESSAGE_HIDE_BALL);
        }
        mEnhanceHandler.sendMessageDelayed(MESSAGE_HIDE_BALL, TIME_DURATION);
    }
    
    /**
     * cancel delayed processing
     *
     */
    public void cancelHalfHideDelay() {
        MvLog.info(TAG, "cancelHideDelay");
        if (mEnhanceHandler.hasMessages(MESSAGE_HIDE_BALL)) {
            mEnhanceHandler.removeMessages(MESSAGE_HIDE_BALL);
        }
    }
    /**
     * update Layout Params
     *
     */
    public void updateWindowLp() {
        MvLog.debug(TAG, "updateWindowLp");
        // Before attachment the params change in memory only; the change takes effect on the next
        // update made while attached.
        if (isAttachedToWindow()) {
            MvLog.debug(TAG, "isAttachedToWindow");
            mWindowManager.updateViewLayout(this, mFloatBallLayoutParams);
        }
    }
    
    /**
     * 更新 WindowLp height 为 WRAP_CONTENT
     *
     */
    public void updateWindowLpWrapContent() {
        MvLog.debug(TAG, "updateWindowLpWrapContent");
        if (isAttachedToWindow()) {
            MvLog.debug(TAG, "isAttachedToWindow");
            // Only the height switches to WRAP_CONTENT, and only when attached; the width keeps
            // whatever the animations last set.
            mFloatBallLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowManager.updateViewLayout(this, mFloatBallLayoutParams);
        }
    }
    
    /**
     * Float property whose name selects its behaviour; only "alpha" is handled, and any other name
     * ignores writes and reads 0.
     */
    class ViewProperty extends FloatProperty<FloatWindowLayout> {
        
        private static final String ALPHA = "alpha";
        
        ViewProperty(String name) {
            super(name);
        }
        
        @Override
        public void setValue(FloatWindowLayout object, float alpha) {
            // Acts on the enclosing layout's alpha; the object argument is not used.
            if (Objects.equals(this.getName(), ALPHA)) {
                setAlpha(alpha);
            }
        }
        
        @Override
        public Float get(FloatWindowLayout object) {
            if (Objects.equals(this.getName(), ALPHA)) {
                return getAlpha();
            }
            return 0.0f;
        }
    }
    
    /**
     * Int property mapping "x" or "y" to the window position in mFloatBallLayoutParams; any other
     * name ignores writes and reads 0.
     */
    class WindowLpProperty extends IntProperty<FloatWindowLayout> {
        
        private static final String X_AXIS = "x";
        
        private static final String Y_AXIS = "y";
        
        WindowLpProperty(String name) {
            super(name);
        }
        
        @Override
        public void setValue(FloatWindowLayout object, int x) {
            // A write happens only when the value differs, so an animator repeating the same
            // position does not call updateViewLayout again. Both checks run in turn, but the name
            // can match only one.
            if (Objects.equals(this.getName(), X_AXIS) && x != mFloatBallLayoutParams.x) {
                mFloatBallLayoutParams.x = x;
                updateWindowLp();
            }
            if (Objects.equals(this.getName(), Y_AXIS) && x != mFloatBallLayoutParams.y) {
                mFloatBallLayoutParams.y = x;
                updateWindowLp();
            }
        }
        
        @Override
        public Integer get(FloatWindowLayout object) {
            if (Objects.equals(this.getName(), X_AXIS)) {
                return mFloatBallLayoutParams.x;
            } else if (Objects.equals(this.getName(), Y_AXIS)) {
                return mFloatBallLayoutParams.y;
            }
            return 0;
        }
    }
    
    class LpProperty extends IntProperty<FloatWindowLayout> {
        
        private static final String WIDTH = "w";
        
        private static final String HEIGHT = "h";
        
        LpProperty(String name) {
            super(name);
        }
        
        @Override
        public void setValue(FloatWindowLayout object, int value) {
            // A null object or null params turns the write into a no-op; get returns 0 in the same
            // case.
            if (object == null || mFloatBallLayoutParams == null) {
                return;
            }
            // Unlike WindowLpProperty, width and height are written and pushed even when the value
            // is unchanged.
            if (Objects.equals(this.getName(), WIDTH)) {
                mFloatBallLayoutParams.width = value;
                updateWindowLp();
            } else if (Objects.equals(this.getName(), HEIGHT)) {
                mFloatBallLayoutParams.height = value;
                updateWindowLp();
            } else {
                MvLog.warn(TAG, "invalid view property");
            }
        }
        
        @Override
        public Integer get(FloatWindowLayout object) {
            if (object == null || mFloatBallLayoutParams == null) {
                return 0;
            }
            if (Objects.equals(this.getName(), WIDTH)) {
                return mFloatBallLayoutParams.width;
            } else if (Objects.equals(this.getName(), HEIGHT)) {
                return mFloatBallLayoutParams.height;
            } else {
                MvLog.warn(TAG, "invalid view property");
                return 0;
            }
        }
    }
}
