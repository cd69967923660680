/*
 * Acts as the floating read-aloud panel's root view: it binds its child buttons once inflated,
 * turns their touches into press and release animations, and forwards clicks to an
 * OnPanelClickListener. Touch handling takes one of two paths, chosen by isNormalMode: at
 * magnification scale 1.0 onTouch consumes the gesture and calls onClick itself, while under zoom
 * it mostly returns false so the view's own click handling runs. An auto-hide timer on a
 * main-thread EnhanceHandler is cancelled on each touch down and restarted on up or cancel, and
 * after 5000 ms it notifies the hide-timeout listener. setPanelAnimExecutor must be called before
 * buttons are touched or clicked, because onClick and the down handlers call the executor
 * directly.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.util.NumberUtils;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.FloatPanelAnimExecutor;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelClickListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelHideTimeOutListener;
import com.hihonor.magicvoice.selectreader.util.ResUtils;

import java.util.Optional;

/**
 * 朗读控件布局
 */
public class ReaderPanelLayout extends RelativeLayout
        implements View.OnTouchListener, EnhanceHandler.Callback, View.OnClickListener {
    private static final String TAG = "ReaderPanelLayout";
    /**
     * onTouch handles only events whose acting pointer has this id; events from any other finger
     * are consumed and ignored.
     */
    private static final int FIRST_POINTER_ID = 0;
    // 控件隐藏延迟消息：5S不操作自动消失
    private static final int MESSAGE_HIDE_PANEL = 2;
    private static final String HANDLER_NAME = "timer-notify";
    /**
     * Auto-hide delay in milliseconds (5 s), counted from the last up or cancel that
     * dispatchTouchEvent sees.
     */
    private static final int TIME_DURATION = 5000;
    /**
     * Speed labels that changeSpeed cycles through by index 0 to 3; each label is parsed to the
     * float that setSpeed stores.
     */
    private static final String[] SPEED_KEYS = {"0.5", "1.0", "1.5", "2.0"};
    /**
     * Set just before the increment in changeSpeed so that index 3 wraps to 0 rather than going
     * past the end.
     */
    private static final int DEFAULT_SPEED_INDEX = -1;
    // 下一个和上一个的状态码
    private static final int BOTH_CAN_ID = 100;
    /**
     * Disables only the next button; the previous button keeps its state, and only BOTH_CAN_ID
     * re-enables both.
     */
    private static final int UN_FORWARD_ID = 101;
    /**
     * Disables only the previous button, leaving the next button as it is.
     */
    private static final int UN_BACKWARD_ID = 102;
    /**
     * Compared with == against the magnifier scale, so any other value, such as 2.0, counts as
     * zoom mode.
     */
    private static final float NORMAL_MODE_SCALE = 1.0f;
    private OnPanelClickListener mOnPanelClickListener;
    private OnPanelHideTimeOutListener mOnPanelHideTimeOutListener;
    private ImageView mImageViewClickToRead;
    private SpeedIconView mImageViewSpeed;
    private ImageView mImageViewRefresh;
    private ImageView mImageViewForward;
    private ImageView mImageViewPre;
    private ImageView mImageViewPlay;
    private ImageView mImageViewClose;
    private ImageView mImageViewMinimize;
    private ImageView mImageViewActionBar;
    private EllipsisPositionTextView mTitleView;
    /**
     * The layouts are the touch and click targets; animations play on the icon inside each one,
     * which getImage looks up.
     */
    private RelativeLayout mViewClickToReadLayout;
    private RelativeLayout mViewPreLayout;
    private RelativeLayout mViewSpeedLayout;
    private RelativeLayout mViewForwardLayout;
    private RelativeLayout mViewPlayLayout;
    private LinearLayout mControlLayout;
    /**
     * While this is null, isNormalMode returns false, so every touch takes the zoom-mode path.
     */
    private AccessibilityService mService;
    private FloatPanelAnimExecutor mPanelAnimExecutor;
    /**
     * Created in onFinishInflate, so startHideDelay and cancelHideDelay must not run before
     * inflation finishes.
     */
    private EnhanceHandler mEnhanceHandler;

    // 速度播报
    private int speedIndex = 1;
    /**
     * Written only through setSpeed; speedIndex above starts at 1 ("1.0"), so the first
     * changeSpeed moves to "1.5".
     */
    private float mSpeed;
    /**
     * Becomes false once a normal-mode finger moves off the button it pressed, which suppresses
     * the click on release; it is reset to true on every up.
     */
    private boolean mIsTouchPointInView = true;

    /**
     * Every constructor delegates to the four-argument one; child views exist only after
     * onFinishInflate.
     */
    public ReaderPanelLayout(Context context) {
        this(context, null);
    }

    public ReaderPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ReaderPanelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * The views must be found first because initIconColor and initClickAction dereference them;
     * the handler is created last, with this class as its callback.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageViewClickToRead = findViewById(R.id.iv_click_to_read);
        mImageViewSpeed = findViewById(R.id.iv_player_speed);
        mImageViewRefresh = findViewById(R.id.iv_float_panel_refresh);
        mImageViewPre = findViewById(R.id.iv_panel_player_pre);
        mImageViewPlay = findViewById(R.id.iv_panel_player_play);
        mImageViewClose = findViewById(R.id.iv_panel_close);
        mImageViewMinimize = findViewById(R.id.iv_float_panel_minimize);
        mImageViewForward = findViewById(R.id.iv_player_next);
        mImageViewActionBar = findViewById(R.id.iv_panel_action_bar);
        mTitleView = findViewById(R.id.tv_panel_playing_page_title);
        mControlLayout = findViewById(R.id.reader_control_layout);

        mViewClickToReadLayout = findViewById(R.id.iv_click_to_read_layout);
        mViewSpeedLayout = findViewById(R.id.iv_player_speed_layout);
        mViewPlayLayout = findViewById(R.id.iv_panel_player_play_layout);
        mViewPreLayout = findViewById(R.id.iv_panel_player_pre_layout);
        mViewForwardLayout = findViewById(R.id.iv_player_next_layout);

        initIconColor();
        initClickAction();
        // A main-thread handler, so handleMessage and the timeout listener run on the UI thread.
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, this);
    }

    /**
     * Tints only the click-to-read icon with the inverse primary text color; SRC_ATOP keeps the
     * icon's alpha shape. If the drawable is absent, the icon from the layout stays as it is.
     */
    private void initIconColor() {
        MvLog.debug(TAG, "initIconColor");
        PorterDuffColorFilter filter = new PorterDuffColorFilter(
                getResources().getColor(R.color.magic_text_primary_inverse, getContext().getTheme()),
                PorterDuff.Mode.SRC_ATOP);
        ResUtils.getDrawable(R.drawable.ic_float_panel_click_to_read).ifPresent((drawable) -> {
            drawable.setColorFilter(filter);
            mImageViewClickToRead.setImageDrawable(drawable);
        });
    }

    /**
     * 设置FloatPanelAnimExecutor
     *
     * @param animExecutor 动画工具
     */
    public void setPanelAnimExecutor(FloatPanelAnimExecutor animExecutor) {
        mPanelAnimExecutor = animExecutor;
    }

    /**
     * set service
     *
     * @param service service
     */
    public void setAccessibilityService(AccessibilityService service) {
        mService = service;
    }

    /**
     * Each of the eight targets gets both listeners: normal-mode onTouch returns true and calls
     * onClick itself, and zoom-mode onTouch usually returns false so the view's standard click
     * path calls onClick.
     */
    private void initClickAction() {
        MvLog.debug(TAG, "initClickAction");
        mImageViewRefresh.setOnTouchListener(this);
        mImageViewClose.setOnTouchListener(this);
        mImageViewMinimize.setOnTouchListener(this);
        mViewClickToReadLayout.setOnTouchListener(this);
        mViewSpeedLayout.setOnTouchListener(this);
        mViewPlayLayout.setOnTouchListener(this);
        mViewPreLayout.setOnTouchListener(this);
        mViewForwardLayout.setOnTouchListener(this);

        mImageViewRefresh.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        mImageViewMinimize.setOnClickListener(this);
        mViewClickToReadLayout.setOnClickListener(this);
        mViewSpeedLayout.setOnClickListener(this);
        mViewPlayLayout.setOnClickListener(this);
        mViewPreLayout.setOnClickListener(this);
        mViewForwardLayout.setOnClickListener(this);
    }

    /**
     * 是否在普通模式下
     *
     * @return ture或false
     */
    private boolean isNormalMode() {
        // True only when a service is set and the magnifier scale equals 1.0 exactly.
        return mService != null
                && mService.getMagnificationController().getScale() == NORMAL_MODE_SCALE;
    }

    /**
     * Runs for a touch anywhere in the panel before the children see it. getAction is not masked,
     * so only the first finger's down and the final up or cancel move the hide timer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelHideDelay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startHideDelay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending hide message, so the timeout listener cannot fire after the panel
        // leaves the window.
        super.onDetachedFromWindow();
        cancelHideDelay();
    }

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        MvLog.debug(TAG, "handleMessage");
        if (msg == null) {
            return;
        }
        int id = msg.what;
        // Any other what value is ignored; a null listener makes this a no-op.
        if (id == MESSAGE_HIDE_PANEL) {
            Optional.ofNullable(mOnPanelHideTimeOutListener)
                    .ifPresent(OnPanelHideTimeOutListener::onPanelHideTimeOut);
        }
    }

    /**
     * Removing the pending message first keeps at most one hide message queued and restarts the 5
     * s count from now; a second call at 3 s pushes the hide to 8 s.
     */
    public void startHideDelay() {
        MvLog.debug(TAG, "startHidePanelDelay");
        if (mEnhanceHandler.hasMessages(MESSAGE_HIDE_PANEL)) {
            mEnhanceHandler.removeMessages(MESSAGE_HIDE_PANEL);
        }
        mEnhanceHandler.sendMessageDelayed(MESSAGE_HIDE_PANEL, TIME_DURATION);
    }

    /**
     * Only removes a pending hide; nothing restarts the timer until the next up or cancel.
     */
    public void cancelHideDelay() {
        MvLog.debug(TAG, "cancelHidePanel");
        if (mEnhanceHandler.hasMessages(MESSAGE_HIDE_PANEL)) {
            mEnhanceHandler.removeMessages(MESSAGE_HIDE_PANEL);
        }
    }

    public ImageView getActionBar() {
        return mImageViewActionBar;
    }

    public EllipsisPositionTextView getTitleView() {
        return mTitleView;
    }

    /**
     * 获取刷新按钮
     *
     * @return 刷新按钮
     */
    public ImageView getImageViewRefresh() {
        return mImageViewRefresh;
    }

    public LinearLayout getControlLayout() {
        return mControlLayout;
    }

    public ImageView getImageViewClickToRead() {
        return mImageViewClickToRead;
    }

    /**
     * 设置监听
     *
     * @param listener 点击事件
     */
    public void setOnPanelClickListener(OnPanelClickListener listener) {
        mOnPanelClickListener = listener;
    }

    /**
     * set OnPanelHideTimeOutListener
     *
     * @param listener OnPanelHideTimeOutListener
     */
    public void setOnPanelHideTimeOutListener(OnPanelHideTimeOutListener listener) {
        mOnPanelHideTimeOutListener = listener;
    }

    /**
     * 点击事件设置
     *
     * @param v 点击控件
     */
    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored completely, animation included.
        if (mOnPanelClickListener == null) {
            return;
        }
        // While executor animations 2 or 3 are running, clicks are dropped.
        if (mPanelAnimExecutor.isRunning(2)
                || mPanelAnimExecutor.isRunning(3)) {
            return;
        }
        int viewId = v.getId();
        MvLog.debug(TAG, "onClick viewId = " + viewId);
        MvLog.debug(TAG, "onClick iv_float_panel_refresh = " + R.id.iv_float_panel_refresh);
        // In normal mode the release animation (type 6) plays on the clicked layout's icon; speed,
        // minimize, close and refresh are excluded.
        if (isNormalMode() && viewId != R.id.iv_player_speed_layout
                && viewId != R.id.iv_float_panel_minimize && viewId != R.id.iv_panel_close
                && viewId != R.id.iv_float_panel_refresh) {
            View view = getAnimationView(v, viewId);
            playIconUpAnimator(view, 6);
        }

        // Refresh, close and minimize use pressed state instead of animations, so their pressed
        // flag set on down is cleared after dispatch.
        if (viewId == R.id.iv_float_panel_refresh) {
            mOnPanelClickListener.onClickPanelRefresh();
            v.setPressed(false);
        } else if (viewId == R.id.iv_click_to_read_layout) {
            mOnPanelClickListener.onClickPanelHand();
        } else if (viewId == R.id.iv_panel_close) {
            mOnPanelClickListener.onClickPanelClose();
            v.setPressed(false);
        } else if (viewId == R.id.iv_panel_player_play_layout) {
            mOnPanelClickListener.onClickPanelPlayPause();
        } else if (viewId == R.id.iv_player_speed_layout) {
            mOnPanelClickListener.onClickPanelSpeed();
        } else if (viewId == R.id.iv_player_next_layout) {
            mOnPanelClickListener.onClickPanelNext();
        } else if (viewId == R.id.iv_panel_player_pre_layout) {
            mOnPanelClickListener.onClickPanelPre();
        } else if (viewId == R.id.iv_float_panel_minimize) {
            mOnPanelClickListener.onClickPanelMinimize();
            v.setPressed(false);
        } else {
            MvLog.debug(TAG, "onClick viewId not valid");
        }
    }

    /**
     * 根据播放状态
     * 切换图标和名称提醒
     *
     * @param isPlaying 播放状态
     */
    public void changePlayOrPauseIcon(boolean isPlaying) {
        // Only swaps the drawable of the play icon and does not touch the listener or the playback
        // itself.
        MvLog.debug(TAG, "changePlayOrPauseIcon: " + isPlaying);
        if (isPlaying) {
            mImageViewPlay.setImageResource(R.drawable.sr_panel_icon_pause);
        } else {
            mImageViewPlay.setImageResource(R.drawable.sr_panel_icon_play);
        }
    }

    /**
     * 设置播放器速度
     * 0.5 1.0 1.5 2.0
     *
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        // Stores the value only: neither the icon nor speedIndex changes, so changeSpeed keeps
        // cycling from its own index.
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * 更改速度
     * 0.5 一圈 0.5-1.0-1.5-2.0
     */
    public void changeSpeed() {
        // Steps speedIndex by one: from 1 to 2 ("1.5"), from 2 to 3 ("2.0"), then from 3 to -1 and
        // up to 0 ("0.5"). Math.min caps the index at 3, and a parse failure falls back to 1.0f.
        if (speedIndex == SPEED_KEYS.length - 1) {
            speedIndex = DEFAULT_SPEED_INDEX;
        }
        speedIndex = Math.min(speedIndex + 1, SPEED_KEYS.length - 1);
        float currentSpeed = NumberUtils.parseFloat(SPEED_KEYS[speedIndex], 1.0f);
        // String.valueOf turns 0.5f, 1.0f, 1.5f and 2.0f into exactly these case labels.
        switch (String.valueOf(currentSpeed)) {
            case "0.5":
                ResUtils.getDrawable(R.drawable.ic_speed_0_5)
                        .ifPresent(drawable -> mImageViewSpeed.setNextIcon(drawable));
                break;
            case "1.0":
                ResUtils.getDrawable(R.drawable.ic_speed_1_0)
                        .ifPresent(drawable -> mImageViewSpeed.setNextIcon(drawable));
                break;
            case "1.5":
                ResUtils.getDrawable(R.drawable.ic_speed_1_5)
                        .ifPresent(drawable -> mImageViewSpeed.setNextIcon(drawable));
                break;
            case "2.0":
                ResUtils.getDrawable(R.drawable.ic_speed_2_0)
                        .ifPresent(drawable -> mImageViewSpeed.setNextIcon(drawable));
                break;
            default:
                break;
        }
        // The next icon is already set at this point, but with no executor the speed value is not
        // stored.
        if (mPanelAnimExecutor == null) {
            MvLog.warn(TAG, "mIconAnimExecutor is null");
            return;
        }
        // Animation type 4 is used for the speed icon; in zoom mode playIconUpAnimator first
        // cancels a running type 6.
        playIconUpAnimator(mImageViewSpeed, 4);
        setSpeed(currentSpeed);
    }

    /**
     * 设置自适应标题
     *
     * @param pageTitle 标题名称
     */
    public void setPlayTitle(String pageTitle) {
        // The title view decides how an over-long title is ellipsized.
        mTitleView.setEllipsisText(pageTitle);
    }

    /**
     * 是否可点击上一段和下一段
     * 三种状态 ：可上可下 可下不可上 可上不可下
     *
     * @param code 状态码
     */
    public void setWidgetEnabled(int code) {
        // Codes other than the three constants leave both buttons unchanged. A disabling code also
        // plays the type 6 animation on the disabled icon.
        MvLog.debug(TAG, "setWidgetEnabled: " + code);
        switch (code) {
            case BOTH_CAN_ID:
                mViewForwardLayout.setEnabled(true);
                mViewPreLayout.setEnabled(true);
                mImageViewPre.setEnabled(true);
                mImageViewForward.setEnabled(true);
                break;
            case UN_FORWARD_ID:
                mViewForwardLayout.setEnabled(false);
                mImageViewForward.setEnabled(false);
                View forwardView = mImageViewForward;
                playIconUpAnimator(forwardView, 6);
                break;
            case UN_BACKWARD_ID:
                mViewPreLayout.setEnabled(false);
                mImageViewPre.setEnabled(false);
                View preView = mImageViewPre;
                playIconUpAnimator(preView, 6);
                break;
            default:
                break;
        }
    }

    /**
     * 播放抬起动画
     *
     * @param viewToIcon ImageView
     * @param type       动效类型
     */
    private void playIconUpAnimator(View viewToIcon, int type) {
        // 取消正在进行的按下动效
        if (mPanelAnimExecutor.isRunning(5)) {
            mPanelAnimExecutor.cancel(5);
        }
        if (!isNormalMode() && type == 4
                && mPanelAnimExecutor.isRunning(6)) {
            mPanelAnimExecutor.cancel(6);
        }
        mPanelAnimExecutor.playAnimation(viewToIcon, type);
    }

    /**
     * 判断是否为按钮点击范围
     *
     * @param view  当前点击view
     * @param event 手势事件
     * @return 是否在范围内
     */
    private boolean isTouchPoint(View view, MotionEvent event) {
        // Event coordinates are local to the view and compared inclusively with its measured size:
        // with a width of 48, x = 48 is inside and x = 49 is outside. A null view gives false.
        boolean pointInItem = false;
        int posX = 0;
        int posY = 0;
        if (view == null) {
            MvLog.debug(TAG, "touch view is null");
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if ((x >= posX) && (x <= view.getMeasuredWidth()) && (y >= posY)
                    && (y <= view.getMeasuredHeight())) {
                pointInItem = true;
            }
        }
        return pointInItem;
    }

    /**
     * 判断是否为第一个手指
     *
     * @param event event
     * @return 是否第一个手指
     */
    private boolean isFirstPointer(MotionEvent event) {
        // Uses the pointer id at the action index, so on ACTION_POINTER_DOWN the finger that just
        // landed is the one checked.
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        return id == FIRST_POINTER_ID;
    }

    /**
     * 按钮触摸处理，区分普通模式和放大模式
     *
     * @param view  view
     * @param event event
     * @return 返回值
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for a second finger swallows its events, so multi-touch cannot trigger a
        // second button.
        if (view == null || event == null) {
            return false;
        }
        if (!isFirstPointer(event)) {
            return true;
        }
        if (isNormalMode()) {
            // The masked action's bits are a subset of getAction's, so the AND equals
            // getActionMasked: 0x0105 & 0x05 gives ACTION_POINTER_DOWN.
            int actionType = event.getAction() & event.getActionMasked();
            switch (actionType) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    return handleNormalActionDown(view);
                case MotionEvent.ACTION_MOVE:
                    return handleNormalActionMove(view, event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    return handleNormalActionUp(view, event);
                default:
                    break;
            }
        } else {
            // Zoom mode has no move case, so move events fall through and return false.
            int actionType = event.getAction() & event.getActionMasked();
            switch (actionType) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    return handleZoomActionDown(view);
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    return handleZoomActionUp(view);
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * A click fires only when the gesture was not cancelled, the finger never left the view, and
     * the release point is still inside. The flag is then reset for the next gesture, and the
     * event is always consumed.
     */
    private boolean handleNormalActionUp(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_CANCEL
                && mIsTouchPointInView && isTouchPoint(view, event)) {
            MvLog.info(TAG, "handle click event");
            onClick(view);
        }
        mIsTouchPointInView = true;
        return true;
    }

    /**
     * After the first exit this returns false for the rest of the gesture. At that exit the
     * pressed state is cleared, or the release animation plays, so the button does not stay
     * looking pressed.
     */
    private boolean handleNormalActionMove(View view, MotionEvent event) {
        if (!mIsTouchPointInView) {
            return false;
        }
        if (!isTouchPoint(view, event)) {
            mIsTouchPointInView = false;
            int viewId = view.getId();
            if (viewId == R.id.iv_float_panel_minimize || viewId == R.id.iv_panel_close
                    || viewId == R.id.iv_float_panel_refresh) {
                view.setPressed(false);
            } else {
                View imageView = getAnimationView(view, viewId);
                playIconUpAnimator(imageView, 6);
            }
        }
        return true;
    }

    /**
     * Any id other than the four listed maps to the forward icon, so callers must keep close and
     * minimize away from here.
     */
    private ImageView getImage(View view) {
        int viewId = view.getId();
        ImageView imageView;
        if (viewId == R.id.iv_click_to_read_layout) {
            imageView = mImageViewClickToRead;
        } else if (viewId == R.id.iv_player_speed_layout) {
            imageView = mImageViewSpeed;
        } else if (viewId == R.id.iv_panel_player_play_layout) {
            imageView = mImageViewPlay;
        } else if (viewId == R.id.iv_panel_player_pre_layout) {
            imageView = mImageViewPre;
        } else {
            imageView = mImageViewForward;
        }
        return imageView;
    }

    /**
     * Pressed-state buttons just set pressed. Animated buttons start the down animation (type 5),
     * but if any animation is running this returns false and the gesture is left to the view
     * itself.
     */
    private boolean handleNormalActionDown(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_float_panel_minimize || viewId == R.id.iv_panel_close
                || viewId == R.id.iv_float_panel_refresh) {
            view.setPressed(true);
        } else {
            if (mPanelAnimExecutor.isRunning()) {
                return false;
            }
            View imageView = getAnimationView(view, viewId);
            mPanelAnimExecutor.playAnimation(imageView, 5);
        }
        return true;
    }

    /**
     * Always returns false, so the view's own up handling and click still run after the release
     * animation.
     */
    private boolean handleZoomActionUp(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_float_panel_minimize || viewId == R.id.iv_panel_close
                || viewId == R.id.iv_float_panel_refresh) {
            return false;
        }
        View imageView = getAnimationView(view, viewId);
        playIconUpAnimator(imageView, 6);
        return false;
    }

    /**
     * Refresh animates itself; every other id is mapped to its inner icon through getImage.
     */
    private View getAnimationView(View view, int viewId) {
        View imageView = view;
        if (viewId != R.id.iv_float_panel_refresh) {
            imageView = getImage(view);
        }
        return imageView;
    }

    /**
     * If an animation is already running, the down is consumed without a new animation. Otherwise
     * the down animation starts and false is returned, letting the view track the press.
     */
    private boolean handleZoomActionDown(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_float_panel_minimize || viewId == R.id.iv_panel_close
                || viewId == R.id.iv_float_panel_refresh) {
            return false;
        }
        if (mPanelAnimExecutor.isRunning()) {
            return true;
        }
        View imageView = getAnimationView(view, viewId);
        mPanelAnimExecutor.playAnimation(imageView, 5);
        return false;
    }
}
