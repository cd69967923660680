/*
 * Drives the reader's floating window, an accessibility overlay that switches between a compact
 * ball and an expanded control panel. The window layout is inflated once, and one shared window
 * LayoutParams object is used by both the ball logic and the panel drag helper, so every move
 * edits the same window. Transitions are handed to a FloatPanelAnimExecutor. The public
 * handle…AnimationStart/End methods pair with those transitions, switching drag helpers, hide
 * timers and duration reports on or off. First-use hint bubbles live in a second full-screen
 * overlay window, and ReaderStorageMgr flags record which hints have been finished so each is
 * shown until completed once.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.overlay;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.FloatPanelAnimExecutor;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.PanelAnimationQueueManager;
import com.hihonor.magicvoice.selectreader.floatpanel.info.HintInfo;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelClickListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelHideTimeOutListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelMoveActionUpListener;
import com.hihonor.magicvoice.selectreader.floatpanel.view.FloatHintLayout;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderBaseLayout;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderPanelDragHelper;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderPanelLayout;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderWindowLayout;
import com.hihonor.magicvoice.selectreader.report.DurationUtils;
import com.hihonor.magicvoice.selectreader.report.ReportUtils;
import com.hihonor.magicvoice.selectreader.storage.ReaderStorageMgr;
import com.hihonor.magicvoice.selectreader.util.ResUtils;
import com.hihonor.magicvoice.selectreader.util.WindowUtils;
import com.hihonor.magicvoice.ui.floatball.overlay.FloatBallOverlay;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.Stack;

/**
 * FloatWindowOverlay manage reader float ball and panel
 */
public class FloatWindowOverlay extends FloatBallOverlay implements OnPanelHideTimeOutListener, FloatHintLayout.OnHintShowListener {
    private static final String TAG = "FloatWindowOverlay";

    /**
     * Panel height in dp. generateWindowLayoutParams converts it with dp2px to place the window's
     * initial y.
     */
    private static final int  PANEL_HEIGHT = 150;

    private static final int PANEL_MARGIN_BOTTOM_PORTRAIT = 150;

    private static final int PANEL_MARGIN_BOTTOM_LANDSCAPE = 100;

    /**
     * Threshold compared with the absolute x velocity in hidePanelIfOnTheEdge. A speed above 30
     * counts as a fast fling, even if the window is not yet past an edge.
     */
    private static final int AUTO_HIDE_VELOCITY = 30;

    /**
     * Delay in milliseconds between recentering the panel after rotation and collapsing it to the
     * ball, so the new position is applied first.
     */
    private static final long ROTATE_WAIT_TIME = 500;

    private Context mContext;

    private ReaderWindowLayout mReaderWindowLayout;

    private ReaderPanelLayout mReaderPanelLayout;

    private FloatPanelAnimExecutor mFloatPanelAnimExecutor;

    private ReaderPanelDragHelper mReaderPanelDragHelper;

    private FloatHintLayout mFloatHintLayout;

    /**
     * True from a successful showPanelHint until onHintShowFinished or removeFloatWindow.
     * updateWindowSize and rotation handling use it to redraw the bubble, and onHintShowFinished
     * uses it to pick which flag to persist.
     */
    private boolean isShowingPanelHintBubble;

    /**
     * True from a successful showFloatBallHint until onHintShowFinished or removeFloatWindow.
     * While it is set, rotation re-shows the ball hint and a double click cancels the half-hide
     * timer.
     */
    private boolean isShowingFloatBallHintBubble;

    /**
     * Set by checkIfAutoPanelToBall. handlePanelToBallAnimationEnd then runs the parent's rotation
     * refresh once and clears the flag.
     */
    private boolean isScreenRotateAutoPanelToBallAnimation = false;

    /**
     * Marks that the window height may be stale, either after a title change or after the panel
     * hint ends. handleBallToPanelAnimationEnd calls updateWindowSize while it is set, and
     * updateWindowSize clears it.
     */
    private boolean isTitleRefresh = false;

    /**
     * Set only when the context is an AccessibilityService, otherwise null. Either way it is
     * passed to the panel layout in initLayout.
     */
    private AccessibilityService mService;

    /**
     * Returns early, with most fields left null, when the context is null or initLayout fails. The
     * public methods that guard on null tolerate that state.
     */
    public FloatWindowOverlay(Context context, FloatPanelAnimExecutor executor) {
        super(context);
        MvLog.info(TAG, "FloatBallOverlay Start");
        if (context == null) {
            MvLog.error(TAG, "Create FloatBallOverlay error");
            return;
        }

        if (context instanceof AccessibilityService) {
            mService = (AccessibilityService) context;
        }

        mContext = context;
        mFloatPanelAnimExecutor = executor;

        // Stops before the ball view is taken from a window layout whose panel or window manager
        // could not be set up.
        if (!initLayout()) {
            return;
        }

        MvLog.info(TAG, "FloatBallOverlay Start end");
        mFloatWindowLayout = mReaderWindowLayout;  //给mFloatWindowLayout赋值为mReaderWindowLayout,为悬浮球初始化
        // Registers the ball view held inside the reader window layout with the parent overlay.
        // From then on the ball and the panel share one window.
        setFloatBallView(mReaderWindowLayout.getFloatBallView());
        // Inflated with no parent, so the hint layout gets its window parameters only when
        // showPanelHint or showFloatBallHint adds it through WindowManager.
        View viewShowBubble = LayoutInflater.from(mContext).inflate(R.layout.float_hint_layout, null, false);
        // If the inflated root is not a FloatHintLayout, mFloatHintLayout stays null. Both show
        // methods then do nothing, and hint flags are never set.
        if (viewShowBubble instanceof FloatHintLayout) {
            mFloatHintLayout = (FloatHintLayout) viewShowBubble;
        }
    }

    /**
     * Order matters here. The shared LayoutParams must exist before the drag helper is built,
     * because the helper is given that same object and moves the window through it. Returns false,
     * leaving later fields null, when the panel layout or the window service is missing.
     */
    private boolean initLayout() {

        // The inflated root is searched for the float_parent_layout id and cast directly to
        // ReaderWindowLayout.
        mReaderWindowLayout = (ReaderWindowLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.float_window_layout, null).findViewById(R.id.float_parent_layout);
        mReaderPanelLayout = mReaderWindowLayout.getFloatPanelLayout();
        if (mReaderPanelLayout == null) {
            MvLog.error(TAG, "Inflate float panel layout error!");
            return false;
        }
        mReaderPanelLayout.setPanelAnimExecutor(mFloatPanelAnimExecutor);
        mReaderPanelLayout.setOnPanelHideTimeOutListener(this);
        // mService may still be null here when the context was not an AccessibilityService.
        mReaderPanelLayout.setAccessibilityService(mService);

        // getSystemService returns Object. The instanceof check leaves mWindowManager unset for
        // any other type, and the null check below then aborts.
        Object object = mContext.getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            mWindowManager = (WindowManager) object;
        }
        if (mWindowManager == null) {
            MvLog.error(TAG, "Get Window Service error!");
            return false;
        }
        mReaderWindowLayout.setWindowManager(mWindowManager);

        // generateWindowLayoutParams returns the field unchanged if it is already non-null, so
        // this call builds the params at most once.
        mFloatBallLayoutParams = generateWindowLayoutParams();

        // The drag helper gets the action bar as its touch source, plus the window layout, the
        // shared params and the window manager, so panel drags update the same window the ball
        // uses.
        mReaderPanelDragHelper = new ReaderPanelDragHelper(mReaderPanelLayout.getActionBar(), mReaderWindowLayout, mFloatBallLayoutParams, mWindowManager);

        // Registers the title view with the drag helper in addition to the action bar.
        mReaderPanelDragHelper.addExternalControlView(mReaderPanelLayout.getTitleView());

        return true;
    }

    /**
     * set Panel Click Listener
     *
     * @param listener listener
     */
    public void setOnPanelClickListener(OnPanelClickListener listener) {
        // Null when initLayout failed, in which case the listener is dropped.
        if (mReaderPanelLayout != null) {
            mReaderPanelLayout.setOnPanelClickListener(listener);
        }
    }

    /**
     * set on panel move listener
     *
     * @param onPanelMoveActionUpListener listener
     */
    public void setOnPanelMoveActionUpListener(OnPanelMoveActionUpListener onPanelMoveActionUpListener) {
        // The helper is null if initLayout failed before creating it, and the listener is then
        // dropped.
        if (mReaderPanelDragHelper != null) {
            mReaderPanelDragHelper.setOnPanelMoveActionUpListener(onPanelMoveActionUpListener);
        }
    }

    /**
     * Does nothing when the constructor received no executor. Otherwise the parent adds the window
     * first, then animation id 1 is played on the newly added layout.
     */
    public void createFloatWindow() {
        if (mFloatPanelAnimExecutor == null) {
            return;
        }

        createFloatBallWindow();

        mFloatPanelAnimExecutor.playAnimation(mReaderWindowLayout, 1);
    }



    /**
     * Teardown order: cancel running animations and clear queued ones, restore the panel's
     * background and corner radius, cancel the panel hide timer, remove the hint window, reset
     * both hint flags, and only then remove the main window.
     */
    public void removeFloatWindow() {
        MvLog.info(TAG, "removeFloatWindow");

        if (mFloatPanelAnimExecutor != null) {
            mFloatPanelAnimExecutor.cancelAllAnimation();
        }

        //同时清空消息队列里面消息
        PanelAnimationQueueManager.getInstance().clear();

        ReaderBaseLayout readerBaseLayout = mReaderWindowLayout.getReaderBaseLayout();

        //还原背景与圆角属性
        ResUtils.getDrawable(R.drawable.floatwindow_bg).ifPresent(e -> {
            readerBaseLayout.setBackground(e);
            int defaultRadius = ResUtils.getDimensionPixelSize(R.dimen.magic_corner_radius_xlarge);
            readerBaseLayout.getRadiusAnimProp().setValue(readerBaseLayout, defaultRadius);
        });

        //关闭面板上的隐藏定时器
        mReaderPanelLayout.cancelHideDelay();
        // Removing the hint window here also clears a bubble that was in progress. Its seen-flag
        // is not persisted, because onHintShowFinished is not run.
        removeHintLayout();
        isShowingPanelHintBubble = false;
        isShowingFloatBallHintBubble = false;
        removeFloatBallWindow();
    }

    /**
     * Takes the singleton executor if none was given. While any animation is running the request
     * is ignored rather than queued; otherwise animation id 7 is played.
     */
    public void startExitAnimation() {
        if (mFloatPanelAnimExecutor == null) {
            mFloatPanelAnimExecutor = FloatPanelAnimExecutor.getInstance();
        }
        if (mFloatPanelAnimExecutor.isRunning()) {
            return;
        }
        mFloatPanelAnimExecutor.playAnimation(mReaderWindowLayout, 7);
    }


    @Override
    protected void onBallHalfHide() {
        super.onBallHalfHide();

        //恢复跟随播放器的状态
        if (!mReaderWindowLayout.isClickToReadState()) {
            setBallIconToNormal();
        }

        DurationUtils.start("weltBall");
        reportNormalBall();
    }

    /**
     * Collapses the panel only if it is visible and animation id 2 is not already running, so
     * repeated triggers from the timeout, edge drops, state change and rotation do not stack. The
     * play call is posted to the window's queue and runs after the current UI-thread work.
     */
    public void panelToBall() {
        MvLog.debug(TAG, "panelToBall");
        if (mFloatPanelAnimExecutor == null) {
            mFloatPanelAnimExecutor = FloatPanelAnimExecutor.getInstance();
        }
        if (!mFloatPanelAnimExecutor.isRunning(2) &&
                mReaderPanelLayout.getVisibility() == View.VISIBLE) {
            mReaderWindowLayout.post(() -> mFloatPanelAnimExecutor
                    .playAnimation(mReaderWindowLayout, 2));
        }
    }

    /**
     * Mirror of panelToBall. Plays id 3, but only when the ball view is visible and id 3 is not
     * already running.
     */
    public void ballToPanel() {
        MvLog.debug(TAG, "ballToPanel");
        if (mFloatPanelAnimExecutor == null) {
            mFloatPanelAnimExecutor = FloatPanelAnimExecutor.getInstance();
        }
        if (!mFloatPanelAnimExecutor.isRunning(3) &&
                mReaderWindowLayout.getFloatBallView().getVisibility() == View.VISIBLE) {
            mReaderWindowLayout.post(() -> mFloatPanelAnimExecutor
                    .playAnimation(mReaderWindowLayout, 3));
        }
    }


    /**
     * On first use, posts the hint so the panel has been laid out before constructPanelHintStack
     * reads view positions. The hide timer then starts from onHintShowFinished. Otherwise the
     * timer starts at once.
     */
    private void checkNeedShowPanelPopupHint() {
        boolean isHadShowGuide = ReaderStorageMgr.READER_SHARE.getBoolean("panel_hint_shown", false);
        MvLog.info(TAG, "checkNeedShowPopupHint = " + isHadShowGuide);
        if (!isHadShowGuide) {
            MvLog.info(TAG, "checkNeedShowPopupHint");
            mReaderPanelLayout.post(new Runnable() {
                @Override
                public void run() {
                    MvLog.info(TAG, "showHint");
                    showPanelHint();
                }
            });
        } else {
            startPanelHideDelay();
        }
    }

    /**
     * The flag checked depends on the current state. In click-to-read state only the click-to-read
     * flag matters, otherwise only the drag-to-exit flag does. Example: not click-to-read with the
     * drag flag false shows the hint even if the click flag is true. When no hint is due, the ball
     * goes straight to its half-hide countdown.
     */
    private void checkNeedShowFloatBallPopupHint(String hintString) {
        boolean isHadShowBallHintClickToRead = ReaderStorageMgr.READER_SHARE
                .getBoolean("click_to_read_ball_hint_shown", false);
        boolean isHadShowBallHintDragToExit = ReaderStorageMgr.READER_SHARE
                .getBoolean("drag_to_exit_ball_hint_shown", false);
        MvLog.info(TAG, "checkNeedShowFloatBallPopupHint=" + isHadShowBallHintClickToRead + "isHadShowBallHintDragToExit" + isHadShowBallHintDragToExit);
        if ((!isHadShowBallHintClickToRead && mReaderWindowLayout.isClickToReadState())
                || (!isHadShowBallHintDragToExit && !mReaderWindowLayout.isClickToReadState())) {
            MvLog.info(TAG, "checkNeedShowBallPopupHint");
            mReaderPanelLayout.post(new Runnable() {
                @Override
                public void run() {
                    MvLog.info(TAG, "showBallHint");
                    showFloatBallHint(hintString);

                }
            });
        } else {
            takeFloatBallNormalActions();
        }
    }


    /**
     * Skips the countdown when the ball is already half-hidden, so the state is not re-entered.
     */
    private void takeFloatBallNormalActions() {
        if (!FloatBallStateMachine.getInstance().isHalfHideMode()) {
            startHalfHideDelay();   //进行延时半隐藏
        }
    }

    /**
     * Safe to call again while a hint is showing, as updateWindowSize and rotation do. The window
     * is added only once, and the hint stack is rebuilt from current positions. If adding the
     * window throws, it returns before setting the flag, so the panel hint is not marked as seen.
     */
    private void showPanelHint() {
        if (mFloatHintLayout != null) {
            if (!mFloatHintLayout.isAttachedToWindow()) {
                try {
                    getWindowManager().addView(mFloatHintLayout, generateHintLayoutParams());
                } catch (WindowManager.BadTokenException | IllegalStateException exception) {
                    MvLog.error(TAG, "add view failed");
                    return;
                }
            }

            // Panel hints use bubble state 1. Ball hints use 2 or 3, depending on click-to-read.
            mFloatHintLayout.setVisibility(View.VISIBLE);
            mFloatHintLayout.setBubbleState(1);
            mFloatHintLayout.setOnHintShowEndListener(this);
            mFloatHintLayout.setAndShowHints(constructPanelHintStack());
            isShowingPanelHintBubble = true;
        }
    }

    /**
     * Before showing, forces the ball state to NORMAL and reapplies the configured position, so
     * the bubble is not anchored to a half-hidden ball. The resulting rect is copied into the
     * shared params and pushed to the window if it is attached.
     */
    private void showFloatBallHint(String hintString) {
        if (mFloatHintLayout != null) {
            if (!mFloatHintLayout.isAttachedToWindow()) {
                try {
                    getWindowManager().addView(mFloatHintLayout, generateHintLayoutParams());
                } catch (WindowManager.BadTokenException | IllegalStateException exception) {
                    MvLog.error(TAG, "add view failed");
                    return;
                }
            }

            FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.NORMAL);
            FloatBallPositionManager.applyConfigChange(mContext);
            Rect pos = FloatBallStateMachine.getInstance().getBallPosRect();
            mFloatBallLayoutParams.x = pos.left;
            mFloatBallLayoutParams.y = pos.top;

            // updateViewLayout needs the view to be attached to the window manager, so an
            // unattached window only keeps the new x/y in its params.
            if (mFloatWindowLayout.isAttachedToWindow()) {
                MvLog.info(TAG, " WindowManager updateViewLayout FloatBallOverlay x: " + mFloatBallLayoutParams.x + "y: " + mFloatBallLayoutParams.y);
                mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
            }

            mFloatHintLayout.setVisibility(View.VISIBLE);
            mFloatHintLayout.setOnHintShowEndListener(this);
            mFloatHintLayout.clearData();
            if (mReaderWindowLayout.isClickToReadState()) {
                mFloatHintLayout.setBubbleState(2);
            } else {
                mFloatHintLayout.setBubbleState(3);
            }
            // Hands the parent's delete view to the hint layout. The hint built below asks for the
            // delete element only outside click-to-read state.
            mFloatHintLayout.setFastDeleteView(getDeleteView());
            mFloatHintLayout.setAndShowHints(constructFloatBallHintStack(hintString));
            isShowingFloatBallHintBubble = true;
        }
    }

    /**
     * Builds screen-space rects by adding offsets, because getX/getY are relative to each view's
     * parent: window x/y, then base layout, then panel, then child. Example: window x 100, base x
     * 20, panel x 0 gives panelX 120; with width 800 and a padding dimen of 20 (doubled to 40),
     * panelRect.right is 800 - 40 + 120 = 880. A Stack is last-in-first-out, so a consumer popping
     * it gets the action bar hint first and click-to-read last.
     */
    private Stack<HintInfo> constructPanelHintStack() {
        mReaderWindowLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowX = getFloatBallLayoutParams().x;
        int windowY = getFloatBallLayoutParams().y;
        int windowWidth = getFloatBallLayoutParams().width;
        int windowHeight = mReaderWindowLayout.getHeight();
        MvLog.info(TAG, "windowHeight = " + windowHeight);
        // The dimen is doubled because the window padding is on both sides.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.ball_window_padding) * 2;
        int baseX = windowX + (int) mReaderWindowLayout.getReaderBaseLayout().getX();
        int baseY = windowY + (int) mReaderWindowLayout.getReaderBaseLayout().getY();
        MvLog.debug(TAG, "baseX = " + baseX + " baseY = "  + baseY);
        int panelX = baseX + (int) mReaderPanelLayout.getX();
        int panelY = baseY + (int) mReaderPanelLayout.getY();

        Rect panelRect = new Rect(panelX, panelY, windowWidth - padding + panelX, windowHeight - padding + panelY);

        int controlX = panelX + (int) mReaderPanelLayout.getControlLayout().getX();
        int controlY = panelY + (int) mReaderPanelLayout.getControlLayout().getY();
        // The click-to-read button sits inside the control layout, so the control layout's offset
        // is added before its own offset. The refresh button below is offset from the panel
        // directly.
        int clickToReadX = controlX + (int) mReaderPanelLayout.getImageViewClickToRead().getX();
        int clickToReadY = controlY + (int) mReaderPanelLayout.getImageViewClickToRead().getY();
        int clickToReadWidth = mReaderPanelLayout.getImageViewClickToRead().getWidth();
        int clickToReadHeight = mReaderPanelLayout.getImageViewClickToRead().getHeight();

        Stack<HintInfo> hintInfoStack = new Stack<>();
        hintInfoStack.push(getClickToReadInfo(new Rect(clickToReadX, clickToReadY, clickToReadX + clickToReadWidth,
                clickToReadY + clickToReadHeight), panelRect));

        int refreshX = panelX + (int) mReaderPanelLayout.getImageViewRefresh().getX();
        int refreshY = panelY + (int) mReaderPanelLayout.getImageViewRefresh().getY();
        int refreshWidth = mReaderPanelLayout.getImageViewRefresh().getWidth();
        int refreshHeight = mReaderPanelLayout.getImageViewRefresh().getHeight();

        hintInfoStack.push(getRefreshViewInfo(new Rect(refreshX, refreshY, refreshX + refreshWidth,
                refreshY + refreshHeight), panelRect));

        MvLog.debug(TAG, "panelX = " + panelX + " panelY = "  + panelY);
        // panelX and panelY are reused here to hold the action bar's screen origin, so the panel
        // values are no longer available after this point.
        panelX = panelX + (int) mReaderPanelLayout.getActionBar().getX();
        panelY = panelY + (int) mReaderPanelLayout.getActionBar().getY();
        int actionWidth = mReaderPanelLayout.getActionBar().getWidth();
        int actionHeight = mReaderPanelLayout.getActionBar().getHeight();

        hintInfoStack.push(getActionBarHintInfo(new Rect(panelX, panelY, panelX + actionWidth,
                panelY + actionHeight), panelRect));
        return hintInfoStack;
    }

    /**
     * Each of the three builders pairs a string with its anchor view, the anchor's screen rect and
     * the shared panel rect. Only the click-to-read hint uses triangle direction 1; the other two
     * use 2.
     */
    private HintInfo getClickToReadInfo(Rect anchorViewRect, Rect panelRect) {
        String text = mContext.getString(R.string.panel_hint_click_to_read);
        return new HintInfo.Builder()
                .setTriangleDirection(1)
                .setAnchorView(mReaderPanelLayout.getImageViewClickToRead())
                .setAnchorViewRect(anchorViewRect)
                .setPanelRect(panelRect)
                .setText(text)
                .build();
    }

    private HintInfo getRefreshViewInfo(Rect anchorViewRect, Rect panelRect) {
        String text = mContext.getString(R.string.panel_hint_click_to_refresh);
        return new HintInfo.Builder()
                .setTriangleDirection(2)
                .setAnchorView(mReaderPanelLayout.getImageViewRefresh())
                .setAnchorViewRect(anchorViewRect)
                .setPanelRect(panelRect)
                .setText(text)
                .build();
    }

    private HintInfo getActionBarHintInfo(Rect anchorViewRect, Rect panelRect) {
        String text = mContext.getString(R.string.panel_hint_action_bar);
        return new HintInfo.Builder()
                .setTriangleDirection(2)
                .setAnchorView(mReaderPanelLayout.getActionBar())
                .setAnchorViewRect(anchorViewRect)
                .setPanelRect(panelRect)
                .setText(text)
                .build();
    }

    /**
     * Builds a single hint anchored on the base layout's screen rect. Its panel rect spans the
     * full screen width, from the panel's top down to the screen bottom. The delete option is
     * requested only when the click-to-read state is off. windowHeight is only logged.
     */
    private Stack<HintInfo> constructFloatBallHintStack(String hintString) {
        mReaderWindowLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowX = getFloatBallLayoutParams().x;
        int windowY = getFloatBallLayoutParams().y;
        MvLog.debug(TAG, "windowX = " + windowX + " windowY = " + windowY);

        int windowHeight = mReaderWindowLayout.getMeasuredHeight();
        MvLog.info(TAG, "windowHeight = " + windowHeight);
        int baseX = windowX + (int) mReaderWindowLayout.getReaderBaseLayout().getX();
        int baseY = windowY + (int) mReaderWindowLayout.getReaderBaseLayout().getY();
        int baseWidth = mReaderWindowLayout.getReaderBaseLayout().getWidth();
        int baseHeight = mReaderWindowLayout.getReaderBaseLayout().getHeight();

        MvLog.debug(TAG, "baseX = " + baseX + " baseY = " + baseY);

        int panelY = baseY + (int) mReaderPanelLayout.getY();

        Rect panelRect = new Rect(0, panelY, ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));

        Rect anchorRect = new Rect(baseX, baseY, baseWidth + baseX, baseHeight + baseY);
        Stack<HintInfo> hintInfoStack = new Stack<>();
        hintInfoStack.push(new HintInfo.Builder()
                .setTriangleDirection(2)
                .setAnchorView(mReaderWindowLayout.getReaderBaseLayout())
                .setAnchorViewRect(anchorRect)
                .setPanelRect(panelRect)
                .setIsShowDelete(!mReaderWindowLayout.isClickToReadState())
                .setText(hintString)
                .build());

        return hintInfoStack;
    }

    /**
     * Full-screen accessibility overlay for the hint bubbles, placed from the top-left corner and
     * shifted down by the hint margin. The flags value is passed as the literal 0x300.
     */
    private LayoutParams generateHintLayoutParams() {
        int marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.panel_hint_margin_top);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, 0x300, PixelFormat.RGBA_8888);
        lp.x = 0;
        lp.y = marginTop;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // 设置广色域
        if (getContext().getResources().getConfiguration().isScreenWideColorGamut()) {
            lp.setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        } else {
            lp.setColorMode(ActivityInfo.COLOR_MODE_DEFAULT);
        }
        return lp;
    }

    @Override
    public void setHadShowGuide(boolean isShow) {
        MvLog.info(TAG, "isShowGuide = " + isShow);
        ReaderStorageMgr.READER_SHARE.putBoolean("reader_guide_shown", isShow);
    }

    @Override
    public boolean getHadShowGuide() { // 悬浮面板上没有引导
        return true;
    }

    public void cancelPanelHideDelay() {
        if (mReaderPanelLayout != null) {
            mReaderPanelLayout.cancelHideDelay();
        }
    }

    public void startPanelHideDelay() {
        if (mReaderPanelLayout != null) {
            mReaderPanelLayout.startHideDelay();
        }
    }

    @Override
    public void onPanelHideTimeOut() {
        DurationUtils.start("autoToBall");
        panelToBall();
    }

    /**
     * 面板拖动抬手时的处理
     */
    public void handlePanelActionUp(float xPlatformVel, float yPlatformVel) {
        hidePanelIfOnTheEdge(xPlatformVel, yPlatformVel);
    }

    /**
     * 面板贴近或甩向屏幕边缘时转为悬浮球，否则重新开始隐藏计时
     */
    public void hidePanelIfOnTheEdge(float xPlatformVel, float yPlatformVel) {
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int padding = ResUtils.getDimensionPixelSize(R.dimen.ball_window_padding);
        boolean isFlingFast = Math.abs(xPlatformVel) > AUTO_HIDE_VELOCITY;
        if (mFloatBallLayoutParams.x <= -padding || (isFlingFast && yPlatformVel < 0)) {
            FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.EXPAND);
            // The argument false is the branch logged as left. ballPosRect was read before the
            // state change and is passed in for applyPosition to use.
            int positionX = FloatBallPositionManager.getCheckPosition(mContext, false).x;
            MvLog.debug(TAG, "left positionX = " + positionX);
            FloatBallPositionManager.applyPosition(getContext(), positionX, mFloatBallLayoutParams.y, ballPosRect);
            panelToBall();
        } else if (mFloatBallLayoutParams.x >= screenWidth + padding - mFloatBallLayoutParams.width
                || (isFlingFast && yPlatformVel > 0)) {
            FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.EXPAND);
            int positionX = FloatBallPositionManager.getCheckPosition(mContext, true).x;
            MvLog.debug(TAG, "right positionX = " + positionX);
            FloatBallPositionManager.applyPosition(getContext(), positionX, mFloatBallLayoutParams.y, ballPosRect);
            panelToBall();
        } else {
            startPanelHideDelay();
        }
    }

    /**
     * Failures are logged and swallowed, so removeFloatWindow and onHintShowFinished continue
     * their remaining steps.
     */
    private void removeHintLayout() {
        if (mFloatHintLayout != null && mFloatHintLayout.isAttachedToWindow()) {
            try {
                getWindowManager().removeView(mFloatHintLayout);
            } catch (IllegalStateException | IllegalArgumentException exception) {
                MvLog.error(TAG, "remove view failed");
            }
        }
    }

    @Override
    public void onHintShowFinished() {
        MvLog.info(TAG, "onHintShowFinished");
        if (isShowingPanelHintBubble) {
            startPanelHideDelay();
            isShowingPanelHintBubble = false;

            removeHintLayout();
            
            ReaderStorageMgr.READER_SHARE.putBoolean("panel_hint_shown", true);
            isTitleRefresh = true;
        }

        if (isShowingFloatBallHintBubble) {
            startHalfHideDelay();
            removeHintLayout();
            isShowingFloatBallHintBubble = false;

            if (mReaderWindowLayout.isClickToReadState()) {
                ReaderStorageMgr.READER_SHARE.putBoolean("click_to_read_ball_hint_shown", true);
            } else {
                ReaderStorageMgr.READER_SHARE.putBoolean("drag_to_exit_ball_hint_shown", true);
            }
        }
    }

    @Override
    public void onFloatBallTouchDown() {
        super.onFloatBallTouchDown();
        reportHalfHideStateEnd();
    }

    @Override
    public void onFloatBallTouchMove() {
        super.onFloatBallTouchMove();
        DurationUtils.start("normalBall");
    }

    @Override
    public void onFloatBallDragFinished(PointF downEvent, PointF moveEvent) {
        super.onFloatBallDragFinished(downEvent, moveEvent);
        ReportUtils.reportClick("dragBall");
    }

    @Override
    protected boolean isNeedShowGuideView() {
        // 点读状态不需要显示提示气泡
        return !mReaderWindowLayout.isClickToReadState();
    }

    /**
     * DurationUtils.end returns a duration. Only positive values are reported, so an end without a
     * matching start sends nothing.
     */
    private void reportHalfHideStateEnd() {
        MvLog.debug(TAG, "reportHalfHideStateEnd");
        long duration = DurationUtils.end("weltBall");
        if (duration > 0) {
            ReportUtils.reportExposure("weltBall", duration);
        }
    }

    public void changeSpeed() {
        mReaderPanelLayout.changeSpeed();
    }

    public float getSpeed() {
        return mReaderPanelLayout.getSpeed();
    }

    /**
     * Sets the pending-refresh flag first. The resize is applied now only if the panel is visible
     * and not running animation id 2, the one panelToBall plays. Otherwise it is deferred to
     * handleBallToPanelAnimationEnd.
     */
    public void setPlayTitle(String title) {
        mReaderPanelLayout.setPlayTitle(title);
        isTitleRefresh = true;
        //如果大面板显示，不是在转到悬浮球状态，直接刷新布局
        if (mReaderPanelLayout.getVisibility() == View.VISIBLE && !mFloatPanelAnimExecutor.isRunning(2)) {
            updateWindowSize();
        }
    }

    /**
     * Resets the base, panel and title heights, plus the window params, to WRAP_CONTENT so the
     * window re-measures around the new title. Does nothing while detached, and the flag stays
     * set. A visible panel hint is re-posted so its bubbles follow the new positions.
     */
    private void updateWindowSize() {
        MvLog.info(TAG, "updateWindowSize");
        //需要重新wrap_content设置height
        if (mReaderWindowLayout.isAttachedToWindow()) {
            mReaderWindowLayout.getReaderBaseLayout().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mReaderPanelLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mReaderPanelLayout.getTitleView().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mFloatBallLayoutParams.height = LayoutParams.WRAP_CONTENT;
            mWindowManager.updateViewLayout(mReaderWindowLayout, mFloatBallLayoutParams);
            MvLog.info(TAG, "updateWindowSize updateViewLayout");
            //如果此时气泡显示，直接重新刷新气泡
            isTitleRefresh = false;
            if (isShowingPanelHintBubble) {
                MvLog.info(TAG, "updateWindowSize showPanelHint");
                mReaderWindowLayout.post(() -> showPanelHint());
            }
        }
    }

    public void setWidgetEnabled(int keyCode) {
        mReaderPanelLayout.setWidgetEnabled(keyCode);
    }

    /**
     * 设置按钮状态
     *
     * @param isPlaying 是否正在播放
     */
    public void handlePlayStateChanged(boolean isPlaying) {
        // The window layout and the panel button both track the play state.
        mReaderWindowLayout.setPlaying(isPlaying);
        mReaderPanelLayout.changePlayOrPauseIcon(isPlaying);

        //非点读状态下停止播放时恢复悬浮球图标
        if (!isPlaying && !mReaderWindowLayout.isClickToReadState()) {
            setBallIconToNormal();
        }
    }

    /**
     * Leaves the icon unchanged if the drawable cannot be resolved.
     */
    private void setBallIconToNormal() {
        ImageView imageView = mReaderWindowLayout.getFloatBallView().getFloatBallIconView();
        ResUtils.getDrawable(R.drawable.ic_float_ball_normal).ifPresent(imageView::setImageDrawable);
    }

    /**
     * 双击悬浮球时触发
     */
    public void handleBallDoubleClick() {
        // Writes the flag only when it is unset, so that hint is no longer offered once the user
        // has double-clicked.
        boolean isHadShowBallHintClickToRead = ReaderStorageMgr.READER_SHARE
                .getBoolean("click_to_read_ball_hint_shown", false);

        //标记点读提示已显示
        if (!isHadShowBallHintClickToRead) {
            ReaderStorageMgr.READER_SHARE.putBoolean("click_to_read_ball_hint_shown", true);
        }
    }

    /**
     * Entering click-to-read swaps the icon and collapses the panel. Leaving it only restores the
     * normal icon.
     */
    public void handleReadStateChanged(boolean isClickToRead) {
        mReaderWindowLayout.setClickToReadState(isClickToRead);
        ImageView imageView = mReaderWindowLayout.getFloatBallView().getFloatBallIconView();
        if (isClickToRead) {
            ResUtils.getDrawable(R.drawable.ic_float_panel_click_to_read).ifPresent(imageView::setImageDrawable);
            panelToBall();
        } else {
            ResUtils.getDrawable(R.drawable.ic_float_ball_normal).ifPresent(imageView::setImageDrawable);
        }
    }

    @Override
    public void onBallDoubleClicked() {
        super.onBallDoubleClicked();
        if (isShowingFloatBallHintBubble) {
            cancelHalfHideDelay();
        }
    }

    /**
     * 处理面板转悬浮球动画开始
     */
    public void handlePanelToBallAnimationStart() {
        // Closes the "normalBig" timing, then disables both drag helpers and both timers so
        // nothing moves or hides the window mid-animation. The icon is chosen by the click-to-read
        // state, matching handleReadStateChanged.
        reportPanelState();
        setEnabledBallDragHelper(false);
        mReaderPanelDragHelper.setEnabled(false);
        cancelPanelHideDelay();
        cancelHalfHideDelay();
        ImageView imageView = mReaderWindowLayout.getFloatBallView().getFloatBallIconView();
        if (mReaderWindowLayout.isClickToReadState()) {
            ResUtils.getDrawable(R.drawable.ic_float_panel_click_to_read).ifPresent(imageView::setImageDrawable);
        } else {
            ResUtils.getDrawable(R.drawable.ic_float_ball_normal).ifPresent(imageView::setImageDrawable);
        }
    }

    private void reportPanelState() {
        long duration = DurationUtils.end("normalBig");
        if (duration > 0) {
            ReportUtils.reportExposure("normalBig", duration);
        }
    }

    /**
     * Hint text for the ball: double-click guidance in click-to-read state, fast-delete guidance
     * otherwise.
     */
    private String getFloatBallHintStr() {
        return (mReaderWindowLayout.isClickToReadState() ?
                mContext.getString(R.string.ball_hint_double_click) :
                mContext.getString(R.string.fast_delete_guide_tips));
    }

    /**
     * 处理面板转悬浮球动画结束
     */
    public void handlePanelToBallAnimationEnd() {
        // The threshold is twice the hint layout height. A ball at or above it skips the hint and
        // goes to its half-hide countdown. Example: a dimen of 60 px gives 120, so a ball at y 100
        // gets no hint.
        int TOP_THRESHOLD = getContext().getResources().getDimensionPixelSize(R.dimen.ball_hint_layout_height) * 2;
        if (mReaderWindowLayout.getFloatBallLayoutParams().y > TOP_THRESHOLD) {
            checkNeedShowFloatBallPopupHint(getFloatBallHintStr());
        } else {
            takeFloatBallNormalActions();
        }

        //开始悬浮球状态计时
        DurationUtils.start("normalBall");
        reportPanelToBall();
        MvLog.info(TAG, "handlePanelToBallAnimationEnd");
        // Only the ball drag is re-enabled here. The panel drag helper stays off until
        // handleBallToPanelAnimationEnd.
        setEnabledBallDragHelper(true);
        if (isScreenRotateAutoPanelToBallAnimation) {
            // Calls the parent directly, because this class's override would re-enter the
            // panel-state branch and could trigger another auto-collapse.
            super.refreshFloatBallForScreenRotate();
            isScreenRotateAutoPanelToBallAnimation = false;
        }
    }

    /**
     * Exactly one switch is reported. "clickToBall" is tried first, and "autoToBall" is ended and
     * reported only when the first yields no positive duration.
     */
    private void reportPanelToBall() {
        long duration = DurationUtils.end("clickToBall");
        if (duration > 0) {
            ReportUtils.reportSwitchWindow("clickToBall", duration);
        } else {
            duration = DurationUtils.end("autoToBall");
            if (duration > 0) {
                ReportUtils.reportSwitchWindow("autoToBall", duration);
            }
        }
    }

    /**
     * 处理首次添加阅读器动画结束
     */
    public void handleFirstAddAnimationEnd() {
        // Reports the first-add duration, then either shows the panel hint or starts the hide
        // timer.
        reportFirstAdd();
        checkNeedShowPanelPopupHint();
    }

    private void reportFirstAdd() {
        long duration = DurationUtils.end("switchToBig");
        if (duration > 0) {
            ReportUtils.reportSwitchWindow("switchToBig", duration);
        }
    }

    /**
     * 处理悬浮球转面板动画开始
     */
    public void handleBallToPanelAnimationStart() {
        // Closes "normalBall" timing and freezes dragging and half-hiding while the ball expands.
        reportNormalBall();
        mReaderPanelDragHelper.setEnabled(false);
        setEnabledBallDragHelper(false);
        cancelHalfHideDelay();
    }

    private void reportNormalBall() {
        long duration = DurationUtils.end("normalBall");
        if (duration > 0) {
            ReportUtils.reportSwitchWindow("normalBall", duration);
        }
    }

    /**
     * 处理悬浮球转面板动画结束
     */
    public void handleBallToPanelAnimationEnd() {
        //开始面板状态计时
        DurationUtils.start("normalBig");
        // Re-enables only the panel drag and restarts its hide timer. The half-hide timer is
        // cancelled again in case it was started during the animation.
        reportBallToPanel();
        mReaderPanelDragHelper.setEnabled(true);
        startPanelHideDelay();
        cancelHalfHideDelay();
        //标题在面板隐藏期间有更新时，需要刷新窗口大小
        if (isTitleRefresh) {
            updateWindowSize();
        }
    }

    private void reportBallToPanel() {
        long duration = DurationUtils.end("ballToBig");
        if (duration > 0) {
            ReportUtils.reportSwitchWindow("ballToBig", duration);
        }
    }

    @Override
    public void refreshFloatBallForScreenRotate() {
        MvLog.info(TAG,  "refreshFloatBallForScreenRotate");
        //首先把原始的大面板的大小恢复
        mReaderWindowLayout.setOriginalWidthForScreenRotate();

        if (mReaderPanelLayout.getVisibility() != View.VISIBLE) { //悬浮球状态
            super.refreshFloatBallForScreenRotate();
            if (isShowingFloatBallHintBubble) {
                MvLog.info(TAG,  "refreshFloatBallForScreenRotate isShowingFloatBallHintBubble");
                mReaderWindowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        showFloatBallHint(getFloatBallHintStr());
                    }
                });
            }
        }  else { //面板状态,看是否要自动转为悬浮球
            checkIfAutoPanelToBall();
        }
    }

    /**
     * Sets the base width to the original width minus padding on both sides, then posts so the new
     * size is laid out before getWidth/getHeight are read. The posted step keeps the window above
     * the safe region's bottom, centers it horizontally and moves it through the layout's x/y
     * animation properties.
     */
    private void checkIfAutoPanelToBall() {
        mReaderWindowLayout.setWidthPropForScreenRotate();
        ReaderBaseLayout readerBaseLayout = mReaderWindowLayout.getReaderBaseLayout();
        ViewGroup.LayoutParams layoutParams = readerBaseLayout.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            int padding = mReaderWindowLayout.getResources().getDimensionPixelSize(R.dimen.ball_window_padding);
            params.width = mReaderWindowLayout.getOriginalWidth() - padding * 2;
            readerBaseLayout.setLayoutParams(params);
            mReaderWindowLayout.post(() -> {

                //组装ballSize
                int ballSizeWidth = mReaderWindowLayout.getWidth();

                //获取悬浮球相关信息
                Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();

                Rect safeRegion = FloatBallPositionManager.getLeftTopSafeRegion(mReaderWindowLayout.getContext());
                // Example: safe bottom 2000 with height 400 gives a maximum top of 1600. A ball
                // top of 1700 exceeds it, so y becomes the ball's bottom minus 400.
                int wmSafeBottomMax = safeRegion.bottom - mReaderWindowLayout.getHeight();
                int newPositionY = ballPosRect.top > wmSafeBottomMax? ballPosRect.bottom - mReaderWindowLayout.getHeight() : ballPosRect.top;
                // Horizontal centering: screen 1080 with window width 900 gives x = 90.
                int newPositionX = (ScreenUtils.getScreenWidth(mContext) - ballSizeWidth) / 2;
                // Applies only while the panel hint is showing. If the window would reach past the
                // screen bottom minus the margin, it is pulled up. Example: screen 2340, height
                // 400, margin 60 gives y 1880.
                newPositionY = isShowingPanelHintBubble && mReaderWindowLayout.getHeight() + newPositionY + getPanelMarginBottom()
                        > ScreenUtils.getScreenHeight(getContext()) ?  ScreenUtils.getScreenHeight(getContext())
                        - mReaderWindowLayout.getHeight() - getPanelMarginBottom() : newPositionY;
                mReaderWindowLayout.getXaxisAnimProp().setValue(mReaderWindowLayout, newPositionX);
                mReaderWindowLayout.getYaxisAnimProp().setValue(mReaderWindowLayout, newPositionY);
                // Set before the branch, so even while the hint delays the collapse, the later
                // panel-to-ball end will run the rotation refresh.
                isScreenRotateAutoPanelToBallAnimation = true;
                if (isShowingPanelHintBubble) {
                    MvLog.info(TAG,  "checkIfAutoPanelToBall isShowingHintBubble");
                    showPanelHint();
                } else {
                    mReaderWindowLayout.postDelayed(this::panelToBall, ROTATE_WAIT_TIME);
                }

            });
        } else {
            // With any other parent params type, the width is not reset and no auto-collapse is
            // scheduled.
            MvLog.error(TAG, "please set layout to FrameLayout");
        }
    }

    /**
     * 生成悬浮球类的wm
     *
     * @return LayoutParams
     */
    public LayoutParams generateWindowLayoutParams() {
        if (mFloatBallLayoutParams != null) {
            return mFloatBallLayoutParams;
        }
        MvLog.debug(TAG, "generateWindowLayoutParams");
        // NOT_FOCUSABLE keeps key focus in the app below. NOT_TOUCH_MODAL lets touches outside the
        // window pass through. LAYOUT_NO_LIMITS allows the window to extend past the screen edges,
        // as the negative-x edge check expects.
        mFloatBallLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
            LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.RGBA_8888);
        // The window title is set from the quick_service_tile_label string.
        mFloatBallLayoutParams.setTitle(ResUtils.getString(R.string.quick_service_tile_label));
        mFloatBallLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mFloatBallLayoutParams.alpha = 1.0f;
        mFloatBallLayoutParams.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;


        //初始位置为居中偏下
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int columnWidth = WindowUtils.getColumnWidth();
        MvLog.debug(TAG, "getColumnWidth = " + columnWidth);

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.ball_window_padding);
        int windowWidth = columnWidth + padding * 2;
        int windowX = (screenWidth - windowWidth) / 2;

        mFloatBallLayoutParams.width = windowWidth;
        mFloatBallLayoutParams.x = windowX;

        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        MvLog.debug(TAG, "screenHeight = " + screenHeight);
        mFloatBallLayoutParams.y = screenHeight - DimenUtils.dp2px(mContext, PANEL_HEIGHT) - getPanelMarginBottom();

        // 设置广色域
        if (mContext.getResources().getConfiguration().isScreenWideColorGamut()) {
            mFloatBallLayoutParams.setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        } else {
            mFloatBallLayoutParams.setColorMode(ActivityInfo.COLOR_MODE_DEFAULT);
        }
        MvLog.info(TAG, "generateWindowLayoutParams mFloatBallLayoutParams width: " + mFloatBallLayoutParams.width + ", height: "
                + mFloatBallLayoutParams.height + ", x: " + mFloatBallLayoutParams.x + ", y: " + mFloatBallLayoutParams.y);
        return mFloatBallLayoutParams;
    }

    /**
     * A single dimen is used both for the initial y in generateWindowLayoutParams and for the
     * bottom clamp after rotation.
     */
    private int getPanelMarginBottom() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge);
    }
}
