/*
 * Root view of the reader's movable floating window, keeping the screen awake while the user
 * touches it. On inflation it finds the base layer, the panel layer, the float ball and its
 * background, and creates mWakeLockHandler. A touch-down cancels any pending release and takes a
 * FULL_WAKE_LOCK with a 60 s timeout. Touch-up or cancel schedules a release 10 s later, and
 * detaching releases the lock at once and clears the handler. Besides this, the view holds the
 * playing and click-to-read flags and the original width and height used when the screen rotates.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.WindowUtils;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallBackgroundView;

/**
 * Overview：Reader可移动整个应用window布局类
 *
 */
public class ReaderWindowLayout extends FloatWindowLayout {
    private static final String TAG = "ReaderWindowLayout";

    // 10s进行wakeLock释放倒计时
    private static final int MESSAGE_RELEASE_WAKE_LOCK = 5;
    // 60s进行wakeLock超时
    private static final long WAKE_TIME_OUT = 60 * 1000L;
    // 10s
    private static final int WAKE_TIME_DURATION = 10 * 1000;

    private static final String HANDLER_NAME ="wake-lock";

    /**
     * Only stored and returned here; setOriginalHeight writes it and getOriginalHeight reads it.
     */
    private int mOriginalHeight;

    /**
     * Written by both setOriginalWidth and setOriginalWidthForScreenRotate, so whichever ran last
     * wins. It stays 0 until one of them runs.
     */
    private int mOriginalWidth;

    private boolean isPlaying;

    private boolean isClickToReadState;

    private ReaderBaseLayout mReaderBaseLayout;

    private ReaderPanelLayout mReaderPanelLayout;

    /**
     * Fetched lazily on the first touch-down and then kept for the life of the view.
     */
    private PowerManager mPowerManager = null;

    /**
     * Created once and then reused, so the isHeld check in keepScreenOn keeps it acquired at most
     * once at a time.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Created in onFinishInflate. Until then the touch handling that dereferences it cannot run
     * safely.
     */
    private EnhanceHandler mWakeLockHandler;

    public ReaderWindowLayout(Context context) {
        this(context, null);
    }

    public ReaderWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ReaderWindowLayout(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MvLog.info(TAG, "onAttachedToWindow");
        // The params are a WindowManager.LayoutParams only when the view was added through
        // WindowManager. Otherwise the inherited field is left as it was.
        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams) {
            mFloatBallLayoutParams = (WindowManager.LayoutParams) lp;
            MvLog.info(TAG, "set mFloatBallLayoutParams");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing before clearing messages means no pending 10 s release can outlive the window
        // and leave the lock held.
        releaseScreenOnLock();
        if (mWakeLockHandler != null) {
            mWakeLockHandler.removeCallbacksAndMessages();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        MvLog.info(TAG, "onFinishInflate");
        mReaderBaseLayout = (ReaderBaseLayout) findViewById(R.id.reader_base_layout);
        mReaderPanelLayout = (ReaderPanelLayout) findViewById(R.id.float_panel_layout);
        setFloatBallView((FloatBallWindowView) findViewById(R.id.floatball_window));
        mBackground = (FloatBallBackgroundView) findViewById(R.id.floatball_background);
        // All ids looked up above must hold views of the cast types, or onFinishInflate throws
        // ClassCastException.
        mWakeLockHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MvLog.debug(TAG, "dispatchTouchEvent = " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancel first, so a release scheduled by the previous touch-up cannot drop the
                // lock in the middle of this new gesture.
                cancelWakeLockReleaseDelay();
                keepScreenOn();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: down at 0 s acquires the lock, which would expire at 60 s; up at 2 s
                // schedules the release for 12 s.
                startWakeLockReleaseDelay();
                break;
            default:
                break;
        }
        // The wake-lock bookkeeping only observes events. Dispatch to the children goes on
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }
        MvLog.info(TAG, "handleMessage = " + msg.what);
        // Other message codes are left to the superclass call above.
        if (msg.what == MESSAGE_RELEASE_WAKE_LOCK) {
            releaseScreenOnLock();
        }
    }

    private void startWakeLockReleaseDelay() {
        MvLog.info(TAG, "startWakeLockReleaseDelay");
        if (mWakeLockHandler.hasMessages(MESSAGE_RELEASE_WAKE_LOCK)) {
            // Drops an earlier pending release so the 10 s countdown restarts from the latest
            // touch-up.
            mWakeLockHandler.removeMessages(MESSAGE_RELEASE_WAKE_LOCK);
        }
        mWakeLockHandler.sendMessageDelayed(MESSAGE_RELEASE_WAKE_LOCK, WAKE_TIME_DURATION);
    }

    private void cancelWakeLockReleaseDelay() {
        MvLog.debug(TAG, "cancelWakeLockReleaseDelay");
        if (mWakeLockHandler.hasMessages(MESSAGE_RELEASE_WAKE_LOCK)) {
            mWakeLockHandler.removeMessages(MESSAGE_RELEASE_WAKE_LOCK);
        }
    }

    private void keepScreenOn() {
        if (mPowerManager == null) {
            // If the service is missing or of another type, the method logs and returns without
            // keeping the screen on.
            Object power = getContext().getSystemService(Context.POWER_SERVICE);
            if (power instanceof PowerManager) {
                mPowerManager = (PowerManager) power;
            }
            if (mPowerManager == null) {
                MvLog.error(TAG, "get power manager failed");
                return;
            }
        }
        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK,
                    "reader:wakelocktag");
        }
        MvLog.debug(TAG, "acquire wake lock");
        // The lock is reference-counted by default, so acquiring only when not held keeps a single
        // release enough to free it. The catch is that a touch-down while it is held does not
        // renew the 60 s timeout.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire(WAKE_TIME_OUT);
        }
    }

    private void releaseScreenOnLock() {
        MvLog.debug(TAG, "releaseScreenOnLock");
        // Guarded, so it is harmless when the lock was never created, already released or already
        // timed out.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            MvLog.debug(TAG, "release wake lock");
        }
    }

    /**
     * 设置正在播放
     *
     * @param playing 正在播放为true，否则为false
     */
    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    /**
     * 返回是否正在播放
     *
     * @return 正在播放返回true，否则返回false
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 设置是否点读状态
     *
     * @param isClickToReadState 点读状态时设置为true，否则为false
     */
    public void setClickToReadState(boolean isClickToReadState) {
        this.isClickToReadState = isClickToReadState;
    }

    /**
     * 返回是否点读状态
     *
     * @return 点读状态返回true，否则返回false
     */
    public boolean isClickToReadState() {
        return isClickToReadState;
    }

    /**
     * 整个ObjectAnimator用于屏幕旋转，保存横竖屏设置时的原始宽度
     */
    public void setOriginalWidthForScreenRotate() {
        // Example: a column width of 300 px with a padding of 12 px gives 300 + 12 * 2 = 324 px.
        mOriginalWidth = getRealPanelWidth();
        MvLog.info(TAG, "setOriginalWidthForScreenRotate originalWidth = " + mOriginalWidth);
    }

    /**
     * 获取真实的panel宽度
     *
     * @return 真实的panel宽度
     */
    public int getRealPanelWidth() {
        Resources resources = getContext().getResources();
        int ballWindowPadding =
                resources.getDimensionPixelSize(R.dimen.ball_window_padding);
        // Padding is counted on both sides of the column, so it is added twice.
        return WindowUtils.getColumnWidth() + ballWindowPadding * 2;
    }

    /**
     * 设置ObjectAnimator为原始宽度
     */
    public void setWidthPropForScreenRotate() {
        // Call setOriginalWidthForScreenRotate or setOriginalWidth first; otherwise this sets the
        // width to 0.
        getWidthAnimProp().setValue(ReaderWindowLayout.this, mOriginalWidth);
    }

    /**
     * 设置ReaderBaseLayout原始高度
     *
     * @param originalHeight 原始高度
     */
    public void setOriginalHeight(int originalHeight) {
        mOriginalHeight = originalHeight;
    }

    /**
     * 获取ReaderBaseLayout原始高度
     *
     * @return 原始高度
     */
    public int getOriginalHeight() {
        return mOriginalHeight;
    }

    /**
     * 设置ReaderBaseLayout原始宽度
     *
     * @param originalWidth 原始宽度
     */
    public void setOriginalWidth(int originalWidth) {
        mOriginalWidth = originalWidth;
    }

    /**
     * 获取ReaderBaseLayout原始宽度
     *
     * @return 原始宽度
     */
    public int getOriginalWidth() {
        return mOriginalWidth;
    }

    /**
     * 获取Reader的Base图层UI
     *
     * @return Reader的Base图层UI类
     */
    public ReaderBaseLayout getReaderBaseLayout() {
        return mReaderBaseLayout;
    }

    /**
     * 获取Reader的Panel图层UI
     *
     * @return Reader的Panel图层UI类
     */
    public ReaderPanelLayout getFloatPanelLayout() {
        return mReaderPanelLayout;
    }
}
