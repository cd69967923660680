/*
 * Shows the floating ball and its fast-delete area as two WindowManager windows and drives the
 * ball's half-hide, click and rotation behaviour. The constructor stores the ball's initial
 * position rect in the shared FloatBallStateMachine singleton and inflates the delete view. The
 * caller must then inject the window manager, layout, ball view and layout params through the
 * setters before createFloatBallWindow adds both windows, wires the drag helper and click
 * callback, and registers the system observer. Configuration changes reported by that observer
 * trigger a delayed repositioning. Clicks, double clicks and the half-hide timeout play animations
 * through FloatBallAnimFactory, and some of these turn off dragging while they run.
 */
package com.hihonor.magicvoice.ui.floatball.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.R;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimFactory;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.callback.EventCallBack;
import com.hihonor.magicvoice.ui.floatball.callback.FloatWindowLifeCycle;
import com.hihonor.magicvoice.ui.floatball.callback.OnBallHalfHideTimeOutListener;
import com.hihonor.magicvoice.ui.floatball.callback.OnFloatBallClickListener;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.guide.DeleteGuideOverlay;
import com.hihonor.magicvoice.ui.floatball.guide.IFloatBallGuideView;
import com.hihonor.magicvoice.ui.floatball.observer.SystemObserverWrapper;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallDragHelper;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.lang.reflect.Field;
import java.util.Optional;

/**
 * 悬浮球界面展示
 */
public class FloatBallOverlay
    implements FloatBallActions, EventCallBack, FloatBallWindowView.FloatBallClickCallBack,
    OnBallHalfHideTimeOutListener {
    /**
     * TAG
     */
    private static final String TAG = "FloatBallOverlay";

    /**
     * Bit that cancelManagerAnim ORs into the privateFlags field of the ball's layout params.
     */
    private static final int PRIVATE_FLAG_NO_MOVE_ANIMATION = 0x00000040;

    /**
     * Injected through setWindowManager and used unchecked by createFloatBallWindow, the removal
     * methods and the rotation refresh, so it must be set first.
     */
    protected WindowManager mWindowManager;

    /**
     * Its x and y are rewritten from the state machine's ball rect on each rotation refresh, and
     * its window type is copied onto the delete window.
     */
    protected WindowManager.LayoutParams mFloatBallLayoutParams;

    protected FloatWindowLayout mFloatWindowLayout;

    private FloatBallWindowView mFloatBallView;

    private Context mContext;

    /**
     * Built in initDeleteWindowLayoutParams during createFloatBallWindow, so it is null until
     * then; updateDeleteViewLayout relies on it being set.
     */
    private WindowManager.LayoutParams mDeleteWindowLayoutParams;

    private FloatBallFastDeleteView mDeleteView;

    private SystemObserverWrapper mSystemObserverWrapper;

    private OnFloatBallClickListener mOnFloatBallClickListener;

    /**
     * Cached values compared against each new configuration; a refresh happens only when one of
     * them differs.
     */
    private int mScreenWidth;

    private int mScreenOrientation;

    /**
     * Created in createFloatBallWindow; until then setEnabledBallDragHelper does nothing.
     */
    private FloatBallDragHelper mFloatBallDragHelper;

    private FloatWindowLifeCycle mLifeCycle;

    /**
     * Non-null only while a delete guide is shown; both remove methods set it back to null so the
     * next guide check can build a fresh one.
     */
    private IFloatBallGuideView mFloatBallDeleteGuideView;

    public FloatBallOverlay(Context context) {
        MvLog.info(TAG, "FloatBallOverlay Start");
        // With a null context every field stays null, so later calls that use mContext cannot
        // work.
        if (context == null) {
            MvLog.error(TAG, "Create FloatBallOverlay error");
            return;
        }
        mContext = context;
        // 计算悬浮球初始位置和控制区域
        Rect initRect = FloatBallPositionManager.initRect(context);
        // The singleton holds the position shared by this overlay and the position manager;
        // createFloatBallWindow and the rotation code read it back.
        FloatBallStateMachine.getInstance().setBallPosRect(initRect);
        MvLog.debug(TAG, "FloatBallOverlay rect init = " + initRect);
        View deleteView = LayoutInflater.from(mContext)
            .inflate(R.layout.float_ball_delete_window, null);
        // If the inflated root is not a FloatBallFastDeleteView, the constructor returns early and
        // the screen width, orientation and observer wrapper are never set, so
        // createFloatBallWindow later skips observer registration.
        if (deleteView instanceof FloatBallFastDeleteView) {
            mDeleteView = (FloatBallFastDeleteView) deleteView;
        }
        if (mDeleteView == null) {
            MvLog.error(TAG, "Inflate Delete View window layout error!");
            return;
        }

        // Clears the task-delete flag; checkGuideShow only creates the delete guide while this
        // flag is false.
        FloatBallUtils.setIsTaskDelete(mContext, false);

        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        Configuration configuration = mContext.getResources().getConfiguration();
        // Cached so the first configuration callback can tell whether the orientation really
        // changed.
        mScreenOrientation = configuration.orientation;
        MvLog.info(TAG, "mScreenOrientation = " + mScreenOrientation);

        initSystemActionService();
        MvLog.info(TAG, "FloatBallOverlay Start end");
    }

    // 系统广播注册
    private void initSystemActionService() {
        // Only constructs the wrapper; receivers are registered in createFloatBallWindow and
        // unregistered in removeFloatBallWindow. Field initializers run before the constructor
        // body, so the listener passed here is already non-null.
        mSystemObserverWrapper = new SystemObserverWrapper(mContext, mSimpleSystemActionListener);
    }

    private final SystemObserverWrapper.SimpleSystemActionListener mSimpleSystemActionListener =
        new SystemObserverWrapper.SimpleSystemActionListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (newConfig == null) {
                    return;
                }
                onSystemConfigurationChanged(newConfig);
            }
        };

    /**
     * Both checks always run so that both cached values stay current. Example: portrait to
     * landscape changes orientation and width (say 1080 to 2400), and both update with one
     * refresh; a width-only change, as on a fold, still triggers a refresh.
     */
    protected void onSystemConfigurationChanged(Configuration newConfig) {
        boolean needRefresh = false;
        int newOrientation = newConfig.orientation;
        MvLog.info(TAG,
            "onConfigurationChanged: oldOrientation = " + mScreenOrientation + " newOrientation = "
                + newOrientation);
        if (mScreenOrientation != newOrientation) {
            mScreenOrientation = newOrientation;
            needRefresh = true;
        }

        int newScreenWidth = ScreenUtils.getScreenWidth(mContext);
        MvLog.info(TAG,
            "onConfigurationChanged: oldScreenWidth = " + mScreenWidth + " newScreenWidth = "
                + newScreenWidth);
        if (mScreenWidth != newScreenWidth) {
            mScreenWidth = newScreenWidth;
            needRefresh = true;
        }
        if (needRefresh) {
            // 通过更新悬浮球位置来使更新后的控制区域生效
            refreshFloatBallOnScreenRotate();
        }
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener clickListener) {
        mOnFloatBallClickListener = clickListener;
    }

    public void setLifeCycle(FloatWindowLifeCycle lifeCycle) {
        mLifeCycle = lifeCycle;
    }

    public FloatWindowLifeCycle getLifeCycle() {
        return mLifeCycle;
    }

    public void setWindowManager(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public void setFloatBallView(FloatBallWindowView view) {
        mFloatBallView = view;
    }

    public void setFloatBallLayoutParams(WindowManager.LayoutParams layoutParams) {
        mFloatBallLayoutParams = layoutParams;
    }

    public WindowManager.LayoutParams getFloatBallLayoutParams() {
        return mFloatBallLayoutParams;
    }

    public Context getContext() {
        return mContext;
    }

    public void setFloatWindowLayout(FloatWindowLayout floatWindowLayout) {
        mFloatWindowLayout = floatWindowLayout;
    }

    public FloatWindowLayout getFloatWindowLayout() {
        return mFloatWindowLayout;
    }

    // 通过反射给悬浮球窗口添加私有标志，取消窗口移动动效
    private void cancelManagerAnim() {
        // getField finds only public fields. If the value read is not an Integer the flags start
        // from 0, and on a reflection failure the params are left unchanged with only a log line.
        try {
            Field field =
                mFloatBallLayoutParams.getClass().getField("privateFlags");
            Object object = field.get(mFloatBallLayoutParams);
            int priFlag = 0;
            if (object instanceof Integer) {
                priFlag = (int) object;
            }
            priFlag |= PRIVATE_FLAG_NO_MOVE_ANIMATION;
            field.set(mFloatBallLayoutParams, priFlag);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            MvLog.error(TAG, "cancelManagerAnim exception");
        }
    }

    @Override
    public void createFloatBallWindow() {
        // mWindowManager and mFloatBallLayoutParams are not checked here, so their setters must
        // also have run.
        if (mFloatWindowLayout == null || mFloatBallView == null) {
            MvLog.error(TAG, "please set float ball layout and view");
            return;
        }
        // The state is set to FIRST before the window is added, so anything that reads the state
        // machine during creation sees the new state.
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.FIRST);
        // add the floatWindow layout in WindowManager.
        try {
            // The attachment check stops a repeated call from adding the same view twice.
            if (mFloatWindowLayout != null && !mFloatWindowLayout.isAttachedToWindow()) {
                mWindowManager.addView(mFloatWindowLayout, mFloatBallLayoutParams);
            }
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            MvLog.error(TAG, "add view failed");
            // Returning here skips the drag helper, the delete window, observer registration and
            // the lifecycle onCreate, so the caller never receives onCreate.
            return;
        }
        // add into the window according to the position.
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        // The x position comes from the shared rect's left edge, while y keeps the value already
        // in the layout params.
        FloatBallPositionManager.applyPosition(getContext(), ballPosRect.left,
            mFloatBallLayoutParams.y, ballPosRect);
        // Runs after the ball window has been added and positioned.
        cancelManagerAnim();
        // Must run before the drag helper is built and before the delete view is added, because
        // both use these params.
        initDeleteWindowLayoutParams();
        mFloatBallDragHelper =
            new FloatBallDragHelper(mFloatWindowLayout, mDeleteView, mWindowManager, this,
                mFloatBallLayoutParams);
        mFloatBallView.setOnTouchListener(mFloatBallDragHelper);
        mFloatBallView.setFloatBallClickCallBack(this);
        MvLog.info(TAG, "createFloatBallWindow x: " + mFloatBallLayoutParams.x + ", y: "
            + mFloatBallLayoutParams.y);
        try {
            if (mDeleteView != null && !mDeleteView.isAttachedToWindow()) {
                mWindowManager.addView(mDeleteView, mDeleteWindowLayoutParams);
            }
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            MvLog.error(TAG, "add view failed");
            return;
        }
        // The ball icon view starts fully transparent.
        mFloatBallView.getFloatBallIconView().setAlpha(0);
        mFloatWindowLayout.setOnBallHalfHideTimeOutListener(this);
        // Registered only after both windows are added, so configuration callbacks cannot start a
        // refresh before the views exist.
        if (mSystemObserverWrapper != null) {
            mSystemObserverWrapper.registerObserveReceiver();
        }
        if (mLifeCycle != null) {
            mLifeCycle.onCreate();
        }
    }

    public void setEnabledBallDragHelper(boolean enabled) {
        FloatBallDragHelper helper = mFloatBallDragHelper;
        if (helper != null) {
            helper.setEnabled(enabled);
        }
    }

    /**
     * No view is removed here; the removal on drag is left entirely to the lifecycle's
     * onDestroyByDrag.
     */
    private void removeCurrentFloatBallWindow() {
        if (mLifeCycle != null) {
            mLifeCycle.onDestroyByDrag();
        }
    }

    /**
     * The delete window takes neither focus nor touches, spans the full screen width and sits at
     * the bottom with a height of three fast_delete_width. Example: width 60 px on a 2400 px tall
     * screen gives y = 2400 - 180 = 2220 and height 180.
     */
    private void initDeleteWindowLayoutParams() {
        MvLog.info(TAG, "initDeleteWindowLayoutParams Start");
        mDeleteWindowLayoutParams = new WindowManager.LayoutParams();
        mDeleteWindowLayoutParams.type = mFloatBallLayoutParams.type;
        mDeleteWindowLayoutParams.format = PixelFormat.RGBA_8888;
        mDeleteWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mDeleteWindowLayoutParams.setTitle("FloatBallFastDelete");
        mDeleteWindowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        int fastDeleteWidth = mContext.getResources()
            .getDimensionPixelSize(R.dimen.fast_delete_width);
        mDeleteWindowLayoutParams.x = 0;
        mDeleteWindowLayoutParams.width = ScreenUtils.getScreenWidth(mContext);
        mDeleteWindowLayoutParams.y =
            ScreenUtils.getScreenHeight(mContext) - (fastDeleteWidth * 3);
        mDeleteWindowLayoutParams.height = fastDeleteWidth * 3;
    }

    /**
     * Uses the same geometry as initDeleteWindowLayoutParams with the current screen size, and
     * pushes it to the window manager only while the delete view is attached.
     */
    private void updateDeleteViewLayout() {
        int fastDeleteWidth = mContext.getResources()
            .getDimensionPixelSize(R.dimen.fast_delete_width);
        mDeleteWindowLayoutParams.x = 0;
        mDeleteWindowLayoutParams.width = ScreenUtils.getScreenWidth(mContext);
        mDeleteWindowLayoutParams.y =
            ScreenUtils.getScreenHeight(mContext) - (fastDeleteWidth * 3);
        mDeleteWindowLayoutParams.height = fastDeleteWidth * 3;

        if (mDeleteView.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mDeleteView, mDeleteWindowLayoutParams);
        }
    }

    public FloatBallFastDeleteView getDeleteView() {
        return mDeleteView;
    }

    @Override
    public void removeFloatBallWindow() {
        MvLog.info(TAG, "removeFloatBallWindow");
        if (mFloatWindowLayout == null) {
            MvLog.error(TAG, "mFloatWindowLayout is null");
            return;
        }
        // Cancels the pending half-hide first so its timeout cannot fire on a layout that is being
        // removed.
        mFloatWindowLayout.cancelHalfHideDelay();
        if (mSystemObserverWrapper != null) {
            mSystemObserverWrapper.unregisterObserveReceiver();
        }

        // Stops running animations before their views leave the window manager.
        FloatBallAnimFactory.cancelAllAnim();

        // remove floatBall from the windowManager
        if (mFloatWindowLayout.isAttachedToWindow()) {
            try {
                mWindowManager.removeView(mFloatWindowLayout);
            } catch (IllegalStateException | IllegalArgumentException e) {
                MvLog.error(TAG, "remove view failed");
            }
        }
        // The delete window is removed separately, and the lifecycle onDestroy runs only after
        // both removals have been attempted.
        removeDeleteViewWindow();
        if (mLifeCycle != null) {
            mLifeCycle.onDestroy();
        }
    }

    @Override
    public void refreshFloatBallForScreenRotate() {
        // Order: move the ball, drop any delete guide, then resize the delete window 50 ms later
        // on the ball view's handler.
        setFloatBallForScreenRotate();
        removeFloatBallDeleteGuideView();
        mFloatBallView.postDelayed(this::updateDeleteViewLayout, 50);
    }

    /**
     * Copies the top-left of the shared ball rect into the layout params, then cancels animations
     * and resets background and icon scale and icon alpha to neutral so no partial animation state
     * survives the move.
     */
    public void setFloatBallForScreenRotate() {
        MvLog.info(TAG, "refreshFloatBallForScreenRotate");
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        mFloatBallLayoutParams.x = ballPosRect.left;
        mFloatBallLayoutParams.y = ballPosRect.top;
        if (mFloatWindowLayout.isAttachedToWindow()) {
            MvLog.info(TAG,
                "refreshFloatBallForScreenRotate WindowManager updateViewLayout "
                    + "FloatBallOverlay x: " + mFloatBallLayoutParams.x + " , y: "
                    + mFloatBallLayoutParams.y);
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }

        // After a fold-state change the layout is made visible again, and the flag is cleared so
        // this happens once per change.
        if (FloatBallUtils.isScreenFoldStateChangeFlag()) {
            mFloatWindowLayout.setVisibility(View.VISIBLE);
            FloatBallUtils.setScreenFoldStateChangeFlag(false);
        }

        FloatBallAnimFactory.cancelAllAnim();
        mFloatWindowLayout.getFloatBallBackground().setScaleX(1.0f);
        mFloatWindowLayout.getFloatBallBackground().setScaleY(1.0f);
        ImageView imageView = mFloatBallView.getFloatBallIconView();
        // setImageAlpha takes 0 to 255, and 255 is fully opaque.
        imageView.setImageAlpha(255);
        imageView.setScaleX(1.0f);
        imageView.setScaleY(1.0f);
    }

    private void removeDeleteViewWindow() {
        if (mDeleteView != null && mDeleteView.isAttachedToWindow()) {
            try {
                mWindowManager.removeView(mDeleteView);
            } catch (IllegalStateException | IllegalArgumentException e) {
                MvLog.error(TAG, "remove view failed");
            }
        }
    }

    @Override
    public void onFloatBallTouchDown() {
        MvLog.info(TAG, "onFloatBallTouchDown");
    }

    @Override
    public void onFloatBallTouchMove() {
        MvLog.info(TAG, "onFloatBallTouchMove");
    }

    /**
     * The three drag callbacks only log here.
     */
    @Override
    public void onFloatBallDragFinished(PointF oldKeyPosition, PointF newKeyPosition) {
        MvLog.info(TAG, "onFloatBallDragFinished");
    }

    private void refreshFloatBallOnScreenRotate() {
        // Posted 50 ms later on the ball view. It sets HALF_HIDE, lets the position manager
        // recompute the rect for the new configuration, then refreshes, so a rotation always
        // leaves the ball half-hidden and the delete window is resized about 100 ms after the
        // change.
        mFloatBallView.postDelayed(() -> {
            FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.HALF_HIDE);
            FloatBallPositionManager.applyConfigChange(mContext);
            refreshFloatBallForScreenRotate();
        }, 50);
    }

    @Override
    public void removeFloatBallDeleteGuideView() {
        if (mFloatBallDeleteGuideView != null) {
            mFloatBallDeleteGuideView.removeGuideView();
            mFloatBallDeleteGuideView = null;
        }
    }

    @Override
    public void removeDeleteGuideViewWithAnimator() {
        if (mFloatBallDeleteGuideView != null) {
            mFloatBallDeleteGuideView.removeGuideViewWithAnimator();
            mFloatBallDeleteGuideView = null;
        }
    }

    @Override
    public void destroyWindowByDrag() {
        removeCurrentFloatBallWindow();
    }

    @Override
    public void startHalfHideDelay() {
        // No null check, so the layout must already be set.
        mFloatWindowLayout.startHalfHideDelay();
    }

    @Override
    public void cancelHalfHideDelay() {
        mFloatWindowLayout.cancelHalfHideDelay();
    }

    /**
     * Does nothing when already half-hidden. Otherwise dragging is turned off, animation 14 plays,
     * and its callback runs the onBallHalfHide hook, turns dragging back on and, if the subclass
     * allows it, checks the delete guide.
     */
    private void hideFloatBallViewForTimerChanged() {
        MvLog.info(TAG, "hideFloatBallViewForTimerChanged");
        if (FloatBallStateMachine.getInstance().isHalfHideMode()) {
            MvLog.info(TAG, "is already half hide state, do nothing");
        } else {
            FloatBallTaskInfo animInfo =
                new FloatBallTaskInfo(mFloatWindowLayout, 14, null, 1.0f,
                    1.0f);
            animInfo.setCallback(new Runnable() {
                @Override
                public void run() {
                    onBallHalfHide();
                    setEnabledBallDragHelper(true);
                    if (isNeedShowGuideView()) {
                        checkGuideShow();
                    }
                }
            });
            setEnabledBallDragHelper(false);
            FloatBallAnimFactory.play(animInfo);
        }
    }

    /**
     * Hook for subclasses; here it only logs.
     */
    protected void onBallHalfHide() {
        MvLog.info(TAG, "onBallHalfHide");
    }

    /**
     * Check whether to show guide
     */
    public void checkGuideShow() {
        MvLog.info(TAG, "checkGuideShow");
        // getHadShowGuide returns false in this class, so this early return can only happen in a
        // subclass that overrides it.
        if (getHadShowGuide()) {
            MvLog.info(TAG, "hasShowGuide");
            return;
        }

        // The guide is shown only when no task deletion is flagged and the ball layout is visible.
        if (!FloatBallUtils.isIsTaskDelete()
            && mFloatWindowLayout.getVisibility() == View.VISIBLE) {
            MvLog.info(TAG, "createFloatBallDeleteGuideView");
            handleCreateDeleteGuideViewMessage();
        }
    }

    @Override
    public void setHadShowGuide(boolean isShow) {
        MvLog.info(TAG, "isShowGuide = " + isShow);
    }

    private void handleCreateDeleteGuideViewMessage() {
        // An existing guide is reused, but the ball is raised to full opacity either way.
        if (mFloatBallDeleteGuideView == null) {
            mFloatBallDeleteGuideView = new DeleteGuideOverlay(mContext, this);
            mFloatBallDeleteGuideView.createGuideView();
        }
        setFloatBallMaxAlpha();
    }

    protected boolean isNeedShowGuideView() {
        return true;
    }

    private void setFloatBallMaxAlpha() {
        MvLog.info(TAG, "mFloatBallIconContainer setFloatBallMaxAlpha");
        mFloatWindowLayout.setAlpha(1.0f);
    }

    private void setFloatBallHalfAlpha() {
        mFloatWindowLayout.setAlpha(0.4f);
    }

    @Override
    public void onBallClicked() {
        MvLog.info(TAG, "onBallClicked");
        // Clicks are ignored while any animation is running.
        if (FloatBallAnimFactory.isRunning()) {
            return;
        }
        // A single click turns dragging off and does not turn it back on here. If the ball is
        // half-hidden, animation 13 plays and its callback cancels the half-hide delay again. The
        // listener is notified whether or not the animation played.
        setEnabledBallDragHelper(false);
        if (mFloatWindowLayout != null) {
            mFloatWindowLayout.cancelHalfHideDelay();
            if (FloatBallStateMachine.getInstance().isHalfHideMode()) {
                AnimTaskInfo animInfo =
                    new FloatBallTaskInfo(mFloatWindowLayout, 13, null,
                        0.0f, 0.0f);
                animInfo.setCallback(() -> mFloatWindowLayout.cancelHalfHideDelay());
                FloatBallAnimFactory.play(animInfo);
            }
        }
        Optional.ofNullable(mOnFloatBallClickListener)
            .ifPresent(OnFloatBallClickListener::onFloatBallClicked);
    }

    @Override
    public void onBallDoubleClicked() {
        // A double click turns dragging back on, plays animation 13 when half-hidden, notifies the
        // listener and then restarts the half-hide timer.
        if (FloatBallAnimFactory.isRunning()) {
            return;
        }
        setEnabledBallDragHelper(true);
        if (FloatBallStateMachine.getInstance().isHalfHideMode()) {
            FloatBallAnimFactory.play(
                new FloatBallTaskInfo(mFloatWindowLayout, 13, null,
                    0.0f, 0.0f));
        }
        Optional.ofNullable(mOnFloatBallClickListener)
            .ifPresent(OnFloatBallClickListener::onFloatBallDoubleClicked);
        if (mFloatWindowLayout != null) {
            mFloatWindowLayout.startHalfHideDelay();
        }
    }

    @Override
    public void onBallHalfHideTimeOut() {
        MvLog.info(TAG, "onBallHalfHideTimeOut");
        // Timeout from the float window layout, delivered through the listener set in
        // createFloatBallWindow.
        hideFloatBallViewForTimerChanged();
    }

    public boolean getHadShowGuide() {
        return false;
    }
}
