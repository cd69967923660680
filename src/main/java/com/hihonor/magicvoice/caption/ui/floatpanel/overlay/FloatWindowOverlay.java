/*
 * Runs the caption overlay window and moves it between a floating ball, a movable caption panel
 * and a maximized full-screen panel. The constructor inflates the window layout and builds one
 * WindowManager.LayoutParams object, mFloatBallLayoutParams, which the drag helper, zoom helper
 * and soft-keyboard observer also hold, so every change to its y, height or flags is shared by all
 * of them. Public calls bring caption text, switches between media and mic transcribing modes,
 * keyboard events and screen rotation. Each one edits that shared params object, saves geometry
 * and tool-bar state through CaptionKeyUtils and CaptionSettingUtil, and pushes the params to the
 * WindowManager only while the window is attached. A global FloatWindowState integer records which
 * form is showing: 1 after panelToBall, 2 for the panel, 3 after panelMaximize and 0 after
 * removal. The constructor must finish before createFloatWindow adds the windows, and
 * removeFloatWindow removes them and unregisters the observers.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.status.CaptionStatusListener;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.status.WindowStatusObserver;
import com.hihonor.magicvoice.caption.ui.bean.DialogSentence;
import com.hihonor.magicvoice.caption.ui.caption.CaptionShowHelper;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.FloatPanelAnimExecutor;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnCaptionEventListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnHideKeyBoardCallback;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnKeyboardChangedListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnKeyboardListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelClickListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelHideTimeOutListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelMoveActionUpListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionBaseLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelDragHelper;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelZoomHelper;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionWindowLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.bubbletips.FloatHintLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.bubbletips.HintInfo;
import com.hihonor.magicvoice.caption.ui.listener.AudioPlayerMonitor;
import com.hihonor.magicvoice.caption.ui.listener.KeyBoardEventReceiver;
import com.hihonor.magicvoice.caption.ui.listener.SoftKeyboardObserver;
import com.hihonor.magicvoice.caption.ui.view.FloatWindowShow;
import com.hihonor.magicvoice.caption.ui.window.AiSubtitleSettingDialog;
import com.hihonor.magicvoice.caption.utils.AppInfoUtils;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.CaptionStateUtil;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.caption.utils.WindowUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.util.DisplayUtilsFwk;
import com.hihonor.magicvoice.fwk.android.view.WindowManagerFwk;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.ui.floatball.overlay.FloatBallOverlay;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;

import java.util.Optional;
import java.util.Stack;
import java.util.function.Consumer;

/**
 * Extends FloatBallOverlay and uses its inherited mFloatBallLayoutParams, mWindowManager and
 * mFloatWindowLayout fields, so the base class's ball logic and this class's panel logic move the
 * same window. The implemented listener interfaces bring panel hide time-outs, keyboard show and
 * fold events, hint-bubble completion and caption setting changes back into this one object.
 */
public class FloatWindowOverlay extends FloatBallOverlay
        implements OnPanelHideTimeOutListener,
        OnHideKeyBoardCallback,
        OnKeyboardChangedListener,
        OnKeyboardListener,
        FloatHintLayout.OnHintShowListener,
        CaptionStatusListener {
    private static final String TAG = "FloatWindowOverlay";

    /**
     * Smallest number of content lines a portrait panel keeps in resizeContentHeight; a portrait
     * panel shorter than two lines is grown to two.
     */
    private static final int DOUBLE_LINE_HEIGHT = 2;

    /**
     * Multiplier on the fast_delete_width dimension that gives the height of the delete-target
     * band at the bottom of the screen, in initDeleteWindowLayoutParams.
     */
    private static final int THIRD_HEIGHT = 3;

    private static final int PANEL_DEFAULT_MIC_HEIGHT_LANDSCAPE = 630;

    /**
     * Default height of the portrait dialogue (mic) panel in dp, converted with dp2px in
     * initByOrientation and getPanelMicHeight.
     */
    private static final int PANEL_DEFAULT_DIALOGUE_HEIGHT = 425;

    private static final int PANEL_DEFAULT_SUBTITLE_HEIGHT = 180;

    /**
     * Space in dp that resizeContentHeight keeps above the content lines; it is taken off before
     * counting lines and added back afterwards.
     */
    private static final int TRIPLE_SPACING_HEIGHT = 12;

    /**
     * Height in dp that showSoftKeyboardInMaxWindow gives the drag region while the keyboard is up
     * in the maximized panel.
     */
    private static final int BOTTOM_SPACING_HEIGHT = 14;

    /**
     * Stored "transcribing_mode" value that updateDragRegion compares against; the same value 2 is
     * written by switchToMicModel.
     */
    private static final int VALUE_TRANSCRIBING_MODE = 2;

    private boolean isAcquireAudio = false;
    private Context mContext;
    private CaptionPanelLayout mCaptionPanelLayout;
    private CaptionBaseLayout mCaptionBaseLayout;
    private CaptionPanelDragHelper mPanelDragHelper;
    private CaptionPanelZoomHelper mPanelZoomHelper;
    private KeyBoardEventReceiver mKeyBoardEventReceiver;
    private EnhanceHandler mEnhanceHandler;
    private AudioPlayerMonitor mPlayerMonitor;
    private SoftKeyboardObserver mSoftKeyBoardObserver;
    private CaptionShowHelper mCaptionHelper;
    private FloatPanelAnimExecutor mFloatPanelAnimExecutor;
    private AiSubtitleSettingDialog mAiSubtitleSettingDialog;
    private WindowManager.LayoutParams mDeleteWindowLayoutParams;
    private FloatHintLayout mFloatHintLayout;
    private CaptionWindowLayout mCaptionWindowLayout;

    /**
     * Icon fields are fetched again from the panel layout on every setIconEnabledState call, so
     * they always reflect the current panel views rather than a cached copy.
     */
    private ImageView topDrag;
    private ImageView max;
    private ImageView panelToBall;
    private ImageView moreSetting;
    private ImageView close;

    /**
     * Total upward shift in pixels that keyboardPopup applied to the panel while in state 2.
     * keyboardFold adds it back to y and resets it to 0. Rotation also zeroes it after hiding the
     * keyboard, because an offset measured in the old orientation would misplace the window.
     */
    private int mLastChangeHeight = 0;

    /**
     * True while the settings or language guide bubble is on screen. After rotation,
     * checkIfAutoPanelToBall reads it to show the bubble again, and onHintShowFinished clears it.
     */
    private boolean isShowingPanelHintBubble;

    /**
     * True while the click-to-maximize guide bubble for the mic panel is showing; handled the same
     * way as the panel flag above.
     */
    private boolean isShowingPanelDialogHintBubble;

    /**
     * True while the floating-ball guide bubbles are showing. refreshFloatBallForScreenRotate uses
     * it to post showFloatBallHint again once the window has relaid out.
     */
    private boolean isShowingFloatBallHintBubble;

    /**
     * Set by showSoftKeyBoard and cleared by hideKeyBoard. refreshFloatBallForScreenRotate checks
     * it to close the keyboard before recomputing geometry.
     */
    private boolean isKeyboardShowing;

    /**
     * Package shown as the caption source. displayCaption fills it from the foreground activity
     * when it is null, and the audio player monitor overwrites it, including with an empty value
     * when the monitor reports one.
     */
    private String mCurPlayerPackageName;

    /**
     * Tells the next displayCaption call to pass the app-info flag to the helper; that call clears
     * it. It is set at construction and each time the monitor reports a different non-empty
     * package.
     */
    private boolean mIsNeedShowAppInfo = false;

    /**
     * Value of "panel_hide_tool" captured at the start of refreshFloatBallForScreenRotate, before
     * portraitSubtitle or landSubtitle rewrite the per-orientation keys.
     */
    private int lastToolState;

    /**
     * Value of "panel_hide_tool_portrait" captured at rotation. When it differs from
     * lastToolState, portraitSubtitle adds or removes the top-toolbar height from the saved
     * portrait geometry.
     */
    private int lastToolStatePortrait;

    /**
     * Value of "panel_hide_tool_landscape" captured at rotation, used by landSubtitle the same way
     * for landscape.
     */
    private int lastToolStateLandscape;

    private static final int BOTTOM_TOOLS_DEFAULT_HEIGHT = 60;

    /**
     * Bottom margin in dp used for the initial landscape y; getPanelMarginBottom returns it and
     * the caller converts it with dp2px.
     */
    private static final int PANEL_MARGIN_BOTTOM_LANDSCAPE = 100;

    /**
     * Bottom margin in dp used for the initial portrait y; with PANEL_HEIGHT it sets how far above
     * the screen bottom the first panel appears.
     */
    private static final int PANEL_MARGIN_BOTTOM_PORTRAIT = 150;

    /**
     * Panel height in dp taken off the screen height when computing the initial y in
     * initWindowLayoutParams.
     */
    private static final int PANEL_HEIGHT = 150;

    /**
     * Horizontal release speed above which hidePanelIfOnTheEdge turns the panel into the ball even
     * when the panel has not crossed a screen edge.
     */
    private static final int AUTO_HIDE_VELOCITY = 30;

    /**
     * Height in dp of the top toolbar. Hiding it shrinks the window by this amount and showing it
     * grows the window back, and the rotation code uses it to convert between saved geometry with
     * and without the toolbar.
     */
    private static final int TOP_TOOLBAR_DEFAULT_HEIGHT = 76;

    private static final long ROTATE_WAIT_TIME = 500L;

    /**
     * Duration in ms of every ValueAnimator started in this class: tool-bar hide and show, media
     * and mic resize, and the mic y move.
     */
    private static final long SHOW_ANIMATION_DURATION = 250L;

    /**
     * Delete-target view shown in its own window during ball drags; it is also handed to the hint
     * layout so the drag-to-delete bubble can refer to it.
     */
    private FloatBallFastDeleteView mDeleteView;

    /**
     * FloatPanelManager, to manage a simple caption service
     *
     * @param context context
     * @param floatPanelAnimExecutor executor of the panel animations
     */
    public FloatWindowOverlay(Context context, FloatPanelAnimExecutor floatPanelAnimExecutor) {
        super(context);
        MvLog.info(TAG, "FloatPanelManager Start");
        // A null context logs and returns, so every field assigned below stays null and no status
        // listener is registered.
        if (context == null) {
            MvLog.error(TAG, "Create FloatPanelManager error");
            return;
        }
        mContext = context;
        mEnhanceHandler = EnhanceHandler.createMainHandler(TAG);
        mFloatPanelAnimExecutor = floatPanelAnimExecutor;
        // Inflated with no parent, so the window layout is sized only by the LayoutParams later
        // given to the WindowManager.
        View view = LayoutInflater.from(mContext).inflate(R.layout.caption_window_layout, null);
        mCaptionWindowLayout = view.findViewById(R.id.caption_parent_layout);
        mCaptionPanelLayout = mCaptionWindowLayout.getFloatPanelLayout();
        mCaptionBaseLayout = mCaptionWindowLayout.getCaptionBaseLayout();
        // If the layout lacks the panel, construction stops here. The helpers, window params and
        // listeners below are never created, which is why the setters null-check their targets.
        if (mCaptionPanelLayout == null) {
            MvLog.error(TAG, "Inflate float panel layout error!");
            return;
        }
        mCaptionPanelLayout.setPanelAnimExecutor(mFloatPanelAnimExecutor);
        mCaptionPanelLayout.setOnPanelHideTimeOutListener(this);
        // The show helper has to exist before showCaptionCenterTips, which calls through it to put
        // the idle hint text in the empty panel.
        mCaptionHelper = new CaptionShowHelper(mCaptionPanelLayout);
        showCaptionCenterTips();

        // The window service is read into the inherited mWindowManager field; without it nothing
        // can be added, so construction stops.
        Object manager = mContext.getSystemService(Context.WINDOW_SERVICE);
        if (manager instanceof WindowManager) {
            mWindowManager = (WindowManager) manager;
        }
        if (mWindowManager == null) {
            MvLog.error(TAG, "Get Window Service error!");
            return;
        }
        mCaptionWindowLayout.setWindowManager(mWindowManager);
        // This must run before the helpers below because they all receive mFloatBallLayoutParams.
        // If the base class already built the params, the call keeps them unchanged.
        initWindowLayoutParams();

        // The drag helper moves the window from the top bar and the zoom helper resizes it from
        // the drag region. Both write into the same params object and WindowManager, and are
        // switched off around animations and while the keyboard is shown.
        mPanelDragHelper =
                new CaptionPanelDragHelper(
                        mCaptionPanelLayout.getCaptionTopBar(),
                        mCaptionWindowLayout,
                        mFloatBallLayoutParams,
                        mWindowManager);

        mPanelZoomHelper =
                new CaptionPanelZoomHelper(
                        mCaptionPanelLayout.getDragRegion(),
                        mCaptionWindowLayout,
                        mFloatBallLayoutParams,
                        mWindowManager);

        mKeyBoardEventReceiver = new KeyBoardEventReceiver(mContext);
        mKeyBoardEventReceiver.setHideKeyBoardListener(this);
        mPlayerMonitor = new AudioPlayerMonitor(mContext);
        // The observer watches the bottom single-language edit field. It is registered once here
        // and reports back through both keyboard listener interfaces. Setting it as that field's
        // insets listener and insets animation callback lets keyboard inset changes on the field
        // reach it.
        mSoftKeyBoardObserver =
                new SoftKeyboardObserver(
                        mFloatBallLayoutParams,
                        1,
                        mCaptionPanelLayout.getBottomMonoEdit());
        mSoftKeyBoardObserver.registerObserver();
        mSoftKeyBoardObserver.setOnKeyboardChangedListener(this);
        mSoftKeyBoardObserver.setKeyboardListener(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                mCaptionPanelLayout.getBottomMonoEdit(), mSoftKeyBoardObserver);
        ViewCompat.setWindowInsetsAnimationCallback(
                mCaptionPanelLayout.getBottomMonoEdit(), mSoftKeyBoardObserver);

        // Pointing the inherited mFloatWindowLayout at the caption window makes the base class's
        // layout updates and the flag updates below act on this same window.
        mFloatWindowLayout = mCaptionWindowLayout;
        // init FloatBallOverlay
        setFloatBallView(mCaptionWindowLayout.getFloatBallView());
        // Starts true so the first caption after construction carries the source app information.
        mIsNeedShowAppInfo = true;
        mAiSubtitleSettingDialog = new AiSubtitleSettingDialog(this);
        // Back-key releases on the window are consumed by returning true; every other key event
        // returns false and is handled elsewhere.
        mCaptionWindowLayout.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        MvLog.debug(TAG, "onKey" + keyCode);
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            MvLog.debug(TAG, " KEYCODE_BACK ACTION_UP removeFakeFloatWindowView");
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

        MvLog.info(TAG, "FloatBallOverlay Start end");
        // The hint layout is kept only when the inflated root really is a FloatHintLayout;
        // otherwise mFloatHintLayout stays null and every show*Hint method returns early.
        View hintLayoutRoot =
                LayoutInflater.from(mContext)
                        .inflate(R.layout.caption_float_hint_layout, null, false);
        if (hintLayoutRoot instanceof FloatHintLayout) {
            mFloatHintLayout = (FloatHintLayout) hintLayoutRoot;
        }
        // add delete Window
        View deleteFloatView =
                LayoutInflater.from(context)
                        .inflate(R.layout.caption_float_ball_delete_window, null);
        if (deleteFloatView instanceof FloatBallFastDeleteView) {
            mDeleteView = (FloatBallFastDeleteView) deleteFloatView;
            mFloatHintLayout.setDeleteView(mDeleteView);
        }
        // Without the delete view the status listener is not registered, so onSettingChange is not
        // called for this instance.
        if (mDeleteView == null) {
            MvLog.error(TAG, "Inflate Delete View window layout error!");
            return;
        }
        // Registers for caption status changes, which arrive in onSettingChange.
        CaptionStatusObserver.getInstance().addListener(this);
    }

    /**
     * set the listener of the click panel
     *
     * @param listener on listener click panel event
     */
    public void setPanelClickListener(OnPanelClickListener listener) {
        // A null check is needed because the constructor can stop before the panel layout exists.
        if (mCaptionPanelLayout != null) {
            mCaptionPanelLayout.setOnPanelClickListener(listener);
        }
    }

    /**
     * set the listener of the caption event
     *
     * @param listener on listener define caption event
     */
    public void setCaptionEventListener(OnCaptionEventListener listener) {
        if (mCaptionPanelLayout != null) {
            mCaptionPanelLayout.setOnCaptionEventListener(listener);
        }
    }

    /**
     * set the listener of the drag panel
     *
     * @param listener on listener panel drag action up
     */
    public void setOnPanelMoveActionUpListener(OnPanelMoveActionUpListener listener) {
        // The drag helper is absent when the constructor stopped early, in which case the listener
        // is dropped.
        if (mPanelDragHelper != null) {
            mPanelDragHelper.setOnPanelMoveActionUpListener(listener);
        }
    }

    /**
     * set the listener of the drag minimum panel
     *
     * @param listener on listener panel drag action up
     */
    public void setOnMinPanelMoveActionUpListener(OnPanelMoveActionUpListener listener) {
        // The minimum-panel drag listener goes to the window layout rather than the drag helper,
        // which handles only the full panel's top bar.
        if (mCaptionWindowLayout != null) {
            mCaptionWindowLayout.setOnMinPanelMoveActionUpListener(listener);
        }
    }

    /** create caption window panel view */
    public void createFloatWindow(final FloatWindowShow.InitViewCallback callback) {
        // With no animation executor the method returns before adding any window, so the callback
        // is not invoked and no show is notified.
        if (mFloatPanelAnimExecutor == null) {
            return;
        }
        // The base class call adds the ball window first, then entry animation 1 plays on the
        // caption window.
        createFloatBallWindow();
        mFloatPanelAnimExecutor.playAnimation(mCaptionWindowLayout, 1);
        // Register keyboard hidden status listening
        Optional.ofNullable(mKeyBoardEventReceiver).ifPresent(KeyBoardEventReceiver::registerObserver);
        registerAudioMonitor();
        // Marks the panel form (state 2) and starts the auto-hide timer, which later hides the
        // tool bar through onPanelHideTimeOut.
        FloatWindowState.updateFloatWindowState(2);
        startPanelHideDelay();
        // Delete-window params are rebuilt on each create so they follow the current screen size
        // and the main window's type.
        initDeleteWindowLayoutParams();
        // Adding only when the view is not attached avoids adding it twice on a repeated create.
        // If the add fails, the method returns before calling the callback and notifyShow.
        try {
            if (mDeleteView != null && !mDeleteView.isAttachedToWindow()) {
                mWindowManager.addView(mDeleteView, mDeleteWindowLayoutParams);
            }
        } catch (WindowManager.BadTokenException | IllegalStateException exception) {
            MvLog.error(TAG, "add view failed");
            return;
        }
        callback.onInitDone();
        WindowStatusObserver.getInstance().notifyShow();
    }

    /** stop caption task for some resource */
    public void removeFloatWindow() {
        // Teardown order matters: animations are cancelled first so their update listeners stop
        // writing to a window that is being removed, and observers are unregistered before the
        // windows go away.
        MvLog.info(TAG, "removeFloatWindow");
        if (mFloatPanelAnimExecutor != null) {
            mFloatPanelAnimExecutor.cancelAllAnimation();
        }
        mCaptionPanelLayout.cancelHideDelay();
        // unregister keyboard hidden status listening
        Optional.ofNullable(mKeyBoardEventReceiver).ifPresent(KeyBoardEventReceiver::unRegisterObserver);
        Optional.ofNullable(mSoftKeyBoardObserver).ifPresent(SoftKeyboardObserver::unRegisterObserver);
        unregisterAudioMonitor();
        removeFloatBallWindow();
        // The delete target window added by createFloatWindow goes with the caption window.
        if (mDeleteView != null && mDeleteView.isAttachedToWindow()) {
            mWindowManager.removeView(mDeleteView);
        }
        mAiSubtitleSettingDialog.dismiss();
        mCaptionWindowLayout.release();
        // Removes any guide bubble window still attached and saves its seen flag; it does nothing
        // if no bubble is showing.
        onHintShowFinished();
        FloatWindowState.updateFloatWindowState(0);
        WindowStatusObserver.getInstance().notifyRemove();
    }

    /**
     * Enables or disables the five top-bar icons together. The animators call it with false at
     * their start and their end handlers call it with true, so taps cannot start a second resize
     * halfway through.
     */
    private void setIconEnabledState(boolean enabled) {
        topDrag = mCaptionPanelLayout.getImageViewTopDrag();
        topDrag.setEnabled(enabled);
        max = mCaptionPanelLayout.getImageViewMax();
        max.setEnabled(enabled);
        panelToBall = mCaptionPanelLayout.getImageViewPanelToBall();
        panelToBall.setEnabled(enabled);
        moreSetting = mCaptionPanelLayout.getImageViewSettingMore();
        moreSetting.setEnabled(enabled);
        close = mCaptionPanelLayout.getImageViewClose();
        close.setEnabled(enabled);
    }

    /** hide caption all tool bar */
    public void hideAllToolBar() {
        MvLog.info(TAG, "hideAllToolBar");
        // Only media mode (stored "transcribing_mode" 1, also the default when unset) hides the
        // tool bar; mic mode keeps it on screen.
        int type = CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1);
        if (type != 1) {
            return;
        }
        // hide top bar with animation.
        if (mCaptionPanelLayout.getCaptionTopBar().getVisibility() == View.VISIBLE) {
            addHideAnimator(CaptionSettingUtil.getHeight(), mFloatBallLayoutParams.y);
        }
    }

    /**
     * Shrinks the window by the top-toolbar height while moving its top edge down by the same
     * amount, so the bottom edge stays put. The window never goes below the orientation's minimal
     * panel height without the toolbar. Example at density 3: toolbar 76dp is 228px; height 600
     * ends at 372. A portrait minimum of 462 gives a floor of 234, so 372 is kept.
     */
    private void addHideAnimator(int height, int startPanelY) {
        mCaptionPanelLayout.setSubtitleClickable(false);
        mCaptionPanelLayout.setDialogClickable(false);
        setIconEnabledState(false);
        int topToolbarDefaultHeight = DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        int endHeight = height - topToolbarDefaultHeight;
        // keep at least the minimal panel height without the top toolbar
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                && endHeight < getPanelHeight() - topToolbarDefaultHeight) {
            endHeight = getPanelHeight() - topToolbarDefaultHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && endHeight < getLandPanelHeight() - topToolbarDefaultHeight) {
            endHeight = getLandPanelHeight() - topToolbarDefaultHeight;
        } else {
            MvLog.debug(TAG, "Don't need to change.");
        }
        MvLog.info(TAG, "height = " + height + " , endHeight = " + endHeight);
        RelativeLayout captionTopBar = mCaptionPanelLayout.getCaptionTopBar();
        LinearLayout captionModelControl = mCaptionPanelLayout.getCaptionModelControl();
        ValueAnimator hideAnimator = ValueAnimator.ofInt(height, endHeight);
        // Each frame fades the toolbar and mode controls from alpha 1 to 0 and sets y to
        // startPanelY plus the height lost so far, keeping y plus height constant. With
        // startPanelY 1000 and height 600 shrinking to 372, y ends at 1228.
        hideAnimator.addUpdateListener(
                animation -> {
                    float alpha = 1 - animation.getAnimatedFraction();
                    captionTopBar.setAlpha(alpha);
                    captionModelControl.setAlpha(alpha);
                    int value = (int) animation.getAnimatedValue();
                    mCaptionWindowLayout
                            .getYaxisAnimProp()
                            .setValue(
                                    mCaptionWindowLayout,
                                    startPanelY + (height - value));
                    mCaptionWindowLayout
                            .getHeightAnimProp()
                            .set(mCaptionWindowLayout, value);
                    // Frames are pushed to the WindowManager only while the window is attached, so
                    // an animation that outlives the window does not update a removed view.
                    if (mCaptionWindowLayout.isAttachedToWindow()) {
                        mCaptionWindowLayout.updateWindowLp();
                    }
                });
        hideAnimator.setDuration(SHOW_ANIMATION_DURATION);
        hideAnimator.start();
        // The end handler makes the hidden state final: views set GONE, clicks enabled again and
        // position saved. A cancelled animation skips all of this.
        hideAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        hideAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
    }

    private void hideAnimationEnd() {
        // hide top bar
        mCaptionPanelLayout.getCaptionTopBar().setVisibility(View.GONE);
        mCaptionPanelLayout.getCaptionModelControl().setVisibility(View.GONE);
        mCaptionPanelLayout.getDragRegion().setVisibility(View.INVISIBLE);
        mCaptionPanelLayout.setSubtitleClickable(true);
        mCaptionPanelLayout.setDialogClickable(true);
        mCaptionPanelLayout.setContentViewCanDrag(false);
        mCaptionPanelLayout.scrollToBottom();
        mCaptionPanelLayout.hideBottomButton();
        mCaptionBaseLayout.setBackground(mContext.getDrawable(R.drawable.floatwindow_bg_caption));

        int transparencyValue = CaptionKeyUtils.getInt(mContext, "transparencyIdx", 88);
        MvLog.info(TAG, "hideAllToolBar " + transparencyValue);
        // Background alpha is the stored percentage scaled to 0 to 255: the default 88 gives
        // 88*255/100 = 224. mutate() keeps the change from reaching other users of the same
        // drawable's shared state.
        mCaptionBaseLayout.getBackground().mutate().setAlpha((transparencyValue * 255) / 100);

        setIconEnabledState(true);
        // set fake float window view position
        if (mCaptionWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mCaptionWindowLayout, mFloatBallLayoutParams);
        }
        // Saves the new geometry, then moves the ball's saved rectangle to the panel's new y so
        // the ball appears level with the panel when collapsed.
        CaptionSettingUtil.saveNewPosition(getContext(), mFloatBallLayoutParams);
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        FloatBallPositionManager.applyPosition(mContext, rect.left, mFloatBallLayoutParams.y, rect);
        // Records that the toolbar is hidden both globally and for the current orientation. The
        // rotation code compares these keys to decide whether the saved height must be adjusted.
        CaptionKeyUtils.setInt(mContext, "panel_hide_tool", 1);
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_landscape", 1);
        } else {
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_portrait", 1);
        }
    }

    /** show caption all tool bar */
    public void showAllToolBar() {
        MvLog.info(TAG, "showAllToolBar");
        // show top bar
        if (mCaptionPanelLayout.getCaptionTopBar().getVisibility() == View.GONE) {
            mCaptionPanelLayout.getCaptionTopBar().setVisibility(View.VISIBLE);
            mCaptionPanelLayout.getCaptionModelControl().setVisibility(View.VISIBLE);
            mCaptionPanelLayout.getDragRegion().setVisibility(View.VISIBLE);
            addShowAnimator(mFloatBallLayoutParams.height, mFloatBallLayoutParams.y);
        }
    }

    /**
     * Grows the window by the toolbar height while fading the bar in from alpha 0 to 1. Background
     * alpha is reset to 0xe0, the same 224 that the default hide transparency produces.
     */
    private void addShowAnimator(int height, int startPanelY) {
        mCaptionPanelLayout.setSubtitleClickable(false);
        mCaptionPanelLayout.setDialogClickable(false);
        setIconEnabledState(false);
        int topToolbarDefaultHeight = DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        RelativeLayout captionTopBar = mCaptionPanelLayout.getCaptionTopBar();
        LinearLayout captionModelControl = mCaptionPanelLayout.getCaptionModelControl();

        mCaptionBaseLayout.getBackground().setAlpha(0xe0);

        ValueAnimator hideAnimator = ValueAnimator.ofInt(height, height + topToolbarDefaultHeight);
        Rect leftTopSafeRegion =
                FloatBallPositionManager.getLeftTopSafeRegion(mCaptionWindowLayout.getContext());
        hideAnimator.addUpdateListener(
                animation -> {
                    float alpha = animation.getAnimatedFraction();
                    captionTopBar.setAlpha(alpha);
                    captionModelControl.setAlpha(alpha);
                    int value = (int) animation.getAnimatedValue();
                    int yPosition = startPanelY - (value - height);
                    // y depends on where the window starts relative to the safe region top. At or
                    // above the top, y is pinned to the top. Within one toolbar height below it, y
                    // stays put and the window grows downward. Otherwise y moves up by the growth
                    // so the bottom edge is fixed. Example: top 100, toolbar 228: start 80 gives
                    // 100, start 200 stays 200, start 1000 ends at 772.
                    if (startPanelY <= leftTopSafeRegion.top) {
                        mFloatBallLayoutParams.y = leftTopSafeRegion.top;
                    } else if (startPanelY < leftTopSafeRegion.top + topToolbarDefaultHeight) {
                        mFloatBallLayoutParams.y = startPanelY;
                    } else {
                        mCaptionWindowLayout
                                .getYaxisAnimProp()
                                .setValue(
                                        mCaptionWindowLayout,
                                        yPosition);
                    }
                    mCaptionWindowLayout.getHeightAnimProp().set(mCaptionWindowLayout, value);
                    if (mCaptionWindowLayout.isAttachedToWindow()) {
                        mCaptionWindowLayout.updateWindowLp();
                    }
                });
        hideAnimator.setDuration(SHOW_ANIMATION_DURATION);
        hideAnimator.start();
        // Like the hide animator, all final state is set in the end handler, which a cancel skips.
        hideAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
    }

    private void showAnimationEnd() {
        mCaptionPanelLayout.setSubtitleClickable(true);
        mCaptionPanelLayout.setDialogClickable(true);
        // Content dragging is turned back on only when the toolbar is visible again, mirroring
        // hideAnimationEnd.
        mCaptionPanelLayout.setContentViewCanDrag(true);
        setIconEnabledState(true);
        mCaptionPanelLayout.scrollToBottom();
        // set float window view position
        if (mCaptionWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mCaptionWindowLayout, mFloatBallLayoutParams);
        }
        CaptionSettingUtil.saveNewPosition(getContext(), mFloatBallLayoutParams);
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        FloatBallPositionManager.applyPosition(mContext, rect.left, mFloatBallLayoutParams.y, rect);
        // Writes 0 to both the global and the current orientation's hide flag, so the next
        // rotation reads a shown toolbar.
        CaptionKeyUtils.setInt(mContext, "panel_hide_tool", 0);
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_landscape", 0);
        } else {
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_portrait", 0);
        }
    }

    /** hide caption window panel with anim */
    public void panelToBall() {
        // Window focus is released before collapsing so an open keyboard cannot stay attached to a
        // ball.
        mCaptionPanelLayout.changeBottomLayout();
        releasePanelFocus();
        if (mFloatPanelAnimExecutor == null) {
            mFloatPanelAnimExecutor = new FloatPanelAnimExecutor();
        }
        // Ball animation 2 runs only when it is not already running and the panel is visible. It
        // is posted to the view so it starts after any pending layout pass. The state becomes 1
        // either way.
        if (!mFloatPanelAnimExecutor.isRunning(2)
                && mCaptionPanelLayout.getVisibility() == View.VISIBLE) {
            mCaptionWindowLayout.post(
                    () -> mFloatPanelAnimExecutor.playAnimation(mCaptionWindowLayout, 2));
        }
        FloatWindowState.updateFloatWindowState(1);
    }

    /** show caption window hidden layout with anim */
    public void ballToPanel() {
        MvLog.debug(TAG, "ballToPanel");
        if (mFloatPanelAnimExecutor == null) {
            mFloatPanelAnimExecutor = new FloatPanelAnimExecutor();
        }
        // Panel animation 3 runs only when the ball view is visible and the same animation is not
        // running.
        if (!mFloatPanelAnimExecutor.isRunning(3)
                && mCaptionWindowLayout.getFloatBallView().getVisibility()
                        == View.VISIBLE) {
            mCaptionWindowLayout.post(
                    () -> mFloatPanelAnimExecutor.playAnimation(mCaptionWindowLayout, 3));
        }
        FloatWindowState.updateFloatWindowState(2);
    }

    /** show caption window max view with anim */
    public void panelMaximize() {
        MvLog.debug(TAG, "panelMaximize");
        // The keyboard is hidden but focus is then taken, leaving the maximized panel focusable
        // for typing. Drag and zoom are switched off because a full-screen panel cannot be moved
        // or resized.
        InputMethodUtil.hideSoftInputFromWindow(mCaptionPanelLayout.getInputEditText(), 0);
        getPanelFocus();
        // disable panel move and zoom
        mPanelDragHelper.setEnabled(false);
        mPanelZoomHelper.setEnabled(false);

        mCaptionPanelLayout.changePanelTabColor();

        if (mFloatPanelAnimExecutor == null) {
            mFloatPanelAnimExecutor = new FloatPanelAnimExecutor();
        }
        // Animation 9 expands the panel; the state becomes 3 even if that animation was already
        // running.
        if (!mFloatPanelAnimExecutor.isRunning(9)) {
            mCaptionWindowLayout.post(
                    () -> mFloatPanelAnimExecutor.playAnimation(mCaptionWindowLayout, 9));
        }
        FloatWindowState.updateFloatWindowState(3);

        if (CaptionUtil.isInBilingual(mContext)) {
            mCaptionPanelLayout.showLangChoose();
        }
    }

    /** show caption window panel view with anim */
    public void panelShrink() {
        MvLog.debug(TAG, "panelShrink");
        // Shrinking hides the keyboard and restores FLAG_NOT_FOCUSABLE. Drag and zoom stay off
        // until handleFullToPanelAnimationEnd turns them back on.
        hideSoftKeyBoardWithoutFocus();
        // disable panel move and zoom
        mPanelDragHelper.setEnabled(false);
        mPanelZoomHelper.setEnabled(false);

        mCaptionPanelLayout.changePanelTabColor();

        // The maximized form uses radius 0, so the 16dp corner radius is restored before shrinking
        // back to the panel.
        mCaptionBaseLayout.updateRadius(DimenUtils.dp2px(mContext, 16));
        if (mFloatPanelAnimExecutor == null) {
            mFloatPanelAnimExecutor = new FloatPanelAnimExecutor();
        }
        if (!mFloatPanelAnimExecutor.isRunning(10)) {
            mCaptionWindowLayout.post(
                    () -> mFloatPanelAnimExecutor.playAnimation(mCaptionWindowLayout, 10));
        }
        FloatWindowState.updateFloatWindowState(2);

        if (CaptionUtil.isInBilingual(mContext)) {
            mCaptionPanelLayout.showLangChoose();
        }
    }

    /** change panel ui by language changed */
    public void onPanelLanguageChange() {
        MvLog.debug(TAG, "onPanelLanguageChange");
    }

    /** open the caption setting dialog */
    public void onPanelToSetting() {
        MvLog.debug(TAG, "onPanelToSetting");
        if (mAiSubtitleSettingDialog != null) {
            // The dialog was built in the constructor with this overlay and is shown with the
            // current context on each call.
            mAiSubtitleSettingDialog.show(mContext);
        }
    }

    /**
     * notify caption new content to caption window
     *
     * @param text caption text
     * @param seqNo seq no
     * @param isHold isHold
     * @param isSentEnd isSentEnd
     */
    public void displayCaption(String text, String seqNo, boolean isHold, int isSentEnd) {
        // The source package is looked up from the foreground activity only while nothing is
        // known. After that the audio monitor keeps it current.
        if (mCurPlayerPackageName == null) {
            mCurPlayerPackageName = AppInfoUtils.getForegroundActivityName(mContext);
        }
        MvLog.info(TAG, "mCurPlayerPackageName " + mCurPlayerPackageName);
        // isHold is negated before it is passed to the helper. The app-info flag is passed once
        // and then cleared, so only the first caption after a source change carries the app
        // details.
        mCaptionHelper.displayMonolingualContent(
                text, mCurPlayerPackageName, !isHold, mIsNeedShowAppInfo, isSentEnd);
        mCaptionPanelLayout.scrollToBottom();
        mIsNeedShowAppInfo = false;
    }

    /**
     * notify dialog bilingual content to caption window
     *
     * @param encnSrc encnSrc
     * @param srcTxt source language text
     * @param tlnsTxt translate language text
     * @param isSentEnd judge if is sent end
     */
    public void displayDialogBilingualContent(
            String encnSrc, String srcTxt, String tlnsTxt, boolean isSentEnd) {
        MvLog.debug(TAG, "displayDialogBilingualContent");
        // Each update scrolls to the bottom so the newest sentence stays visible.
        mCaptionHelper.displayDialogBilingualContent(encnSrc, srcTxt, tlnsTxt, isSentEnd);
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * show error tips in the panel
     *
     * @param sentEnZh sentEnZh
     * @param sentCnEn sentCnEn
     */
    public void showErrorTips(String sentEnZh, String sentCnEn) {
        // The centre tips and any default warning are removed first so only one notice shows. With
        // no second sentence, a single-language warning is shown unless bilingual mode is on, in
        // which case nothing is shown. Otherwise both sentences go to the bilingual warning.
        removeCaptionCenterTips();
        mCaptionPanelLayout.removeDefaultWarning();
        if (TextUtils.isEmpty(sentCnEn)) {
            if (CaptionUtil.isInBilingual(mContext)) {
                return;
            }
            mCaptionHelper.showWarning(sentEnZh);
        } else {
            mCaptionHelper.showBilingualWarning(sentEnZh, sentCnEn);
        }
    }

    /**
     * after user input text is sent, print it and clean the edittext
     *
     * @param s typed user input
     */
    public void handleMessageSend(String s) {
        // The input box is cleared before the empty check, so sending an empty message still
        // clears it.
        mCaptionPanelLayout.setInputMsg("");
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // With dialogue bilingualism on, typed text is not added to the caption list by this
        // method.
        if (!CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
            mCaptionHelper.displayUserInput(s);
        }
        mCaptionPanelLayout.scrollToBottom();
    }

    /** update audio model state form setting */
    public void updateAudioModelStateFromSetting() {
        MvLog.info(TAG, "updateAudioModelStateFromSetting");
        // Applies the saved audio source. Remote submix puts the panel in media mode and listens
        // for the playing app. Mic mode stops that listener. Any other enum value only logs.
        CaptionAudioSource audioSourceType = CaptionSettingUtil.getCaptionAudioSource();
        switch (audioSourceType) {
            case REMOTE_SUBMIX_EMUI:
                mCaptionPanelLayout.setMediaModelStatus();
                hideSoftKeyBoardWithoutFocus();
                CaptionUtil.setAudioSource(false, getContext());
                // register listening player
                registerAudioMonitor();
                break;
            case MIC:
                int screenHeight = ScreenUtils.getScreenHeight(mContext);
                // A mic panel in the lower half of the screen is moved to a quarter of the screen
                // height, leaving room for the taller dialogue panel. With a screen 2400 high, a y
                // of 1500 becomes 600.
                if (mFloatBallLayoutParams.y > screenHeight / 2) {
                    mFloatBallLayoutParams.y = screenHeight / 4;
                }
                mCaptionPanelLayout.setMicModelStatus();
                // The first-time mic guide is skipped during a face-to-face session.
                if (!CaptionStateUtil.getInstance().isIsInFaceToFace()) {
                    checkNeedShowPanelMicPopupHint();
                }
                CaptionUtil.setAudioSource(true, getContext());
                // Unregister listens to players
                unregisterAudioMonitor();
                break;
            default:
                MvLog.error(TAG, "audio source type not valid");
                break;
        }
        mCaptionPanelLayout.refreshTransliterationMode();
    }

    /** switch to caption window media model */
    public void switchToMediaModel() {
        MvLog.info(TAG, "switchToMediaModel");
        mCaptionPanelLayout.setMediaModelStatus();
        removeCaptionCenterTips();
        // set window layout
        if (FloatWindowState.getFloatWindowState() != 1) {
            mCaptionBaseLayout.setBackground(
                    mContext.getDrawable(R.drawable.floatwindow_bg_caption));
            mCaptionBaseLayout.getBackground().setAlpha(0xe0);
            CaptionUtil.setCaptionLayoutStroke(mCaptionBaseLayout);
        }
        // The maximized state drops the radius and stroke. It uses the full-screen background only
        // when the blur feature is off, and sizes the drag region to the navigation bar in
        // portrait with a visible bar, otherwise to the status bar.
        if (FloatWindowState.getFloatWindowState() == 3) {
            mCaptionBaseLayout.updateRadius(0);
            CaptionUtil.deleteCaptionLayoutStroke(mCaptionBaseLayout);
            if (!WindowManagerFwk.getBlurFeatureEnabled()) {
                mCaptionBaseLayout.setBackground(
                        mContext.getDrawable(R.drawable.floatwindow_bg_caption_full_screen));
            }
            ViewGroup.LayoutParams lp = mCaptionPanelLayout.getDragRegion().getLayoutParams();
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (DisplayUtilsFwk.isNavigationBarShow(mContext)
                    && orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.height = ScreenUtils.getNavigationBarHeight(mContext);
            } else {
                lp.height = ScreenUtils.getStatusBarHeight(mContext);
            }
            mCaptionPanelLayout.getDragRegion().setLayoutParams(lp);
        }
        if (FloatWindowState.getFloatWindowState() == 2) {
            mCaptionBaseLayout.updateRadius(DimenUtils.dp2px(mContext, 16));
        }
        // The mode key is written before notifySettingChange so listeners that read it see the new
        // value. The value 0 passed here matches neither branch of this class's own
        // onSettingChange.
        CaptionKeyUtils.setInt("transcribing_mode", 1);
        CaptionStatusObserver.getInstance().notifySettingChange(0);
        CaptionUtil.setAudioSource(false, getContext());
        // The resize runs only in the panel state. Calls after it reset the mic-mode bottom
        // widgets and restart the player monitor and the auto-hide timer.
        addMediaWindowSizeAnimator();
        mCaptionPanelLayout.hideLangChoose();
        mCaptionPanelLayout.hideBottomButton();
        mCaptionPanelLayout.hideTranslateDividerAndBottom();
        onCancelUserSpeak();
        showCaptionCenterTips();
        registerAudioMonitor();
        hideSoftKeyBoardWithoutFocus();
        startPanelHideDelay();
    }

    /** set window media model size and position with anim */
    private void addMediaWindowSizeAnimator() {
        // Animates only the panel form. The target is the saved height, raised to the
        // orientation's minimum media panel height. For example, a saved 300 in portrait with a
        // 462 minimum animates to 462.
        if (FloatWindowState.getFloatWindowState() == 2) {
            int height = CaptionSettingUtil.getHeight();
            int startHeight = mFloatBallLayoutParams.height;
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE
                    && height < getLandPanelHeight()) {
                height = getLandPanelHeight();
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT
                    && height < getPanelHeight()) {
                height = getPanelHeight();
            } else {
                MvLog.info(TAG, "The height is not over the limit.");
            }
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, height);
            animator.addUpdateListener(
                    animation -> {
                        // Only the height changes here; y stays where it is, so the window grows
                        // or shrinks from its top edge.
                        int value = (int) animation.getAnimatedValue();
                        mFloatBallLayoutParams.height = value;
                        if (mCaptionWindowLayout.isAttachedToWindow()) {
                            mCaptionWindowLayout.updateWindowLp();
                        }
                    });
            animator.setDuration(SHOW_ANIMATION_DURATION);
            animator.start();
            animator.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        // At the end the geometry is saved and the ball is aligned to the new y,
                        // so a later collapse starts from the resized panel.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            CaptionSettingUtil.saveNewPosition(mContext, mFloatBallLayoutParams);
                            Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
                            FloatBallPositionManager.applyPosition(
                                    mContext, rect.left, mFloatBallLayoutParams.y, rect);
                            mCaptionPanelLayout.scrollToBottom();
                            mCaptionPanelLayout.setDialogClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });
        }
    }

    /** switch to caption window mic model */
    public void switchToMicModel() {
        MvLog.info(TAG, "switchToMicModel");
        removeCaptionCenterTips();
        // The toolbar is shown first because mic mode keeps it visible, and hideAllToolBar does
        // nothing outside media mode.
        showAllToolBar();
        // set window layout
        if (FloatWindowState.getFloatWindowState() != 1) {
            mCaptionBaseLayout.setBackground(mContext.getDrawable(R.drawable.floatwindow_bg_dialog));
            CaptionUtil.setCaptionLayoutStroke(mCaptionBaseLayout);
        }
        // A maximized panel gets the full-screen styling through updateMaxPanel; a panel gets the
        // 16dp radius back.
        if (FloatWindowState.getFloatWindowState() == 3) {
            updateMaxPanel();
        }
        if (FloatWindowState.getFloatWindowState() == 2) {
            mCaptionBaseLayout.updateRadius(DimenUtils.dp2px(mContext, 16));
        }
        // The y animation reads the current window y and the mic height, so it must start before
        // the size animator below changes the height.
        addMicAnimatorY();
        CaptionKeyUtils.setInt("transcribing_mode", 2);
        CaptionStatusObserver.getInstance().notifySettingChange(0);
        CaptionUtil.setAudioSource(true, getContext());
        addMicWindowSizeAnimator();
        mCaptionPanelLayout.setMicModelStatus();
        // Face-to-face entry clears the source language index and forces dialogue bilingualism on,
        // so the check below always takes the bilingual branch in that case.
        if (CaptionStateUtil.getInstance().isIsInFaceToFace()) {
            CaptionKeyUtils.setInt("src_dialogue_lang_idx", -1);
            CaptionKeyUtils.setBoolean(mContext, "dialogue_bilingualism", true);
        }
        // 判断用户是否开启双语对听
        if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
            // In bilingual mode the language chooser is shown and recording is stopped.
            handleStartBilingual();
            mCaptionPanelLayout.stopRecord();
        } else {
            // 隐藏选择器、上下两个等分线以及底部两个按钮
            mCaptionPanelLayout.hideLangChoose();
            mCaptionPanelLayout.hideBottomButton();
            mCaptionPanelLayout.hideTranslateDividerAndBottom();
        }
        showCaptionCenterTips();
        unregisterAudioMonitor();
    }

    /**
     * Moves the panel up to a quarter of the screen height only if, in the panel state, the
     * mic-height window starting at the current y would pass the bottom of the safe region.
     * Example: safe bottom 2300 and mic height 1275 give a limit of 1025, so a y of 1500 animates
     * to 600 on a screen 2400 high.
     */
    private void addMicAnimatorY() {
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        int startPanelY = mFloatBallLayoutParams.y;
        ValueAnimator micAnim = ValueAnimator.ofInt(startPanelY, screenHeight / 4);
        // This listener writes only mFloatBallLayoutParams.y and does not itself push the params
        // to the WindowManager.
        micAnim.addUpdateListener(
                animation -> {
                    int value = (int) animation.getAnimatedValue();
                    mFloatBallLayoutParams.y = value;
                });
        micAnim.setDuration(SHOW_ANIMATION_DURATION);
        int height;
        // The mic height comes from the saved per-orientation key, falling back to the computed
        // landscape mic height or the portrait dialogue default.
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            height =
                    CaptionKeyUtils.getInt(
                            mContext,
                            "window_height_landscape_mic",
                            getLandPanelMicHeight());
        } else {
            height =
                    CaptionKeyUtils.getInt(
                            mContext,
                            "window_height_dialog",
                            getPanelMicHeight());
        }
        if (startPanelY
                        > FloatBallPositionManager.getLeftTopSafeRegion(
                                                mCaptionWindowLayout.getContext())
                                        .bottom
                                - height
                && FloatWindowState.getFloatWindowState() == 2) {
            micAnim.start();
        }
    }

    /** set window mic model size and position with anim */
    private void addMicWindowSizeAnimator() {
        // Animates the height to the saved height with no minimum, unlike the media resize. Only
        // the panel state is animated.
        if (FloatWindowState.getFloatWindowState() == 2) {
            int height = CaptionSettingUtil.getHeight();
            int startHeight = mFloatBallLayoutParams.height;
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, height);
            animator.addUpdateListener(
                    animation -> {
                        int value = (int) animation.getAnimatedValue();
                        mFloatBallLayoutParams.height = value;
                        if (mCaptionWindowLayout.isAttachedToWindow()) {
                            mCaptionWindowLayout.updateWindowLp();
                        }
                    });
            animator.setDuration(SHOW_ANIMATION_DURATION);
            animator.start();
            animator.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // For a face-to-face session the end of the resize leads straight into
                            // the maximized panel. Otherwise it saves the geometry, aligns the
                            // ball and may show the first-time mic guide.
                            if (CaptionStateUtil.getInstance().isIsInFaceToFace()) {
                                refreshTransliterationMode();
                                panelMaximize();
                                mCaptionPanelLayout.setSubtitleClickable(true);
                            } else {
                                CaptionSettingUtil.saveNewPosition(mContext, mFloatBallLayoutParams);
                                Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
                                FloatBallPositionManager.applyPosition(
                                        mContext, rect.left, mFloatBallLayoutParams.y, rect);
                                if (!CaptionStateUtil.getInstance().isIsInFaceToFace()) {
                                    checkNeedShowPanelMicPopupHint();
                                }
                                mCaptionPanelLayout.scrollToBottom();
                                mCaptionPanelLayout.setSubtitleClickable(true);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });
        }
    }

    /** set caption window max view */
    private void updateMaxPanel() {
        // Full-screen styling: no corner radius, no stroke, and the opaque full-screen background
        // only when blur is unavailable. The portrait drag region with a navigation bar also gets
        // the margin_l6 dimension added.
        mCaptionBaseLayout.updateRadius(0);
        CaptionUtil.deleteCaptionLayoutStroke(mCaptionBaseLayout);
        if (!WindowManagerFwk.getBlurFeatureEnabled()) {
            mCaptionBaseLayout.setBackground(
                    mContext.getDrawable(R.drawable.floatwindow_bg_caption_full_screen));
        }
        ViewGroup.LayoutParams layoutParams = mCaptionPanelLayout.getDragRegion().getLayoutParams();
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (DisplayUtilsFwk.isNavigationBarShow(mContext)
                && orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height =
                    ScreenUtils.getNavigationBarHeight(mContext)
                            + ResUtils.getDimensionPixelSize(R.dimen.margin_l6);
        } else {
            layoutParams.height = ScreenUtils.getStatusBarHeight(mContext);
        }
        mCaptionPanelLayout.getDragRegion().setLayoutParams(layoutParams);
    }

    private void registerAudioMonitor() {
        // Each report from the player monitor is compared with the current source. A different
        // non-empty package is reported and sets the app-info flag. The stored name is then
        // replaced even by an empty value, so the next real package counts as a change.
        mPlayerMonitor.registerLister(
                packageName -> {
                    MvLog.debug(TAG, "cur packageName" + packageName);
                    // report and show app info when the playing app changes
                    if (!TextUtils.isEmpty(packageName)
                            && !packageName.equals(mCurPlayerPackageName)) {
                        CaptionReportUtil.reportAppChange(packageName);
                        mIsNeedShowAppInfo = true;
                    }
                    mCurPlayerPackageName = packageName;
                });
    }

    private void unregisterAudioMonitor() {
        Optional.ofNullable(mPlayerMonitor).ifPresent(AudioPlayerMonitor::unRegisterListener);
    }

    private void hideSoftKeyBoardWithoutFocus() {
        MvLog.info(TAG, "hideSoftKeyBoardWithoutFocus");
        // The whole flags word is replaced, not just one bit. FLAG_NOT_FOCUSABLE comes back, and
        // any other flag change such as keepScreenLight's cleared FLAG_KEEP_SCREEN_ON is
        // overwritten.
        mFloatBallLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (mFloatWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }
        InputMethodUtil.hideSoftInputFromWindow(mCaptionPanelLayout.getInputEditText(), 0);
    }

    private void hideSoftKeyBoardWithFocus() {
        MvLog.info(TAG, "hideSoftKeyBoardWithFocus");
        mFloatBallLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (mFloatWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }
        InputMethodUtil.hideSoftInputFromWindow(mCaptionPanelLayout.getInputEditText(), 0);
    }


    /**
     * get text or speech input, show soft keyboard
     */
    public void showSoftKeyBoard() {
        MvLog.info(TAG, "showSoftKeyBoard");
        // Only FLAG_NOT_FOCUSABLE is cleared here, keeping the other flags, so the overlay can
        // take input focus before the edit field asks for it.
        isKeyboardShowing = true;
        mFloatBallLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (mFloatWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }
        mCaptionPanelLayout.getInputEditText().requestFocus();
        EditText editText = mCaptionPanelLayout.getInputEditText();
        // The keyboard request is delayed 500 ms on a Handler tied to the calling thread's Looper,
        // giving the window time to become focusable. It is skipped if the field is no longer
        // shown by then.
        new Handler()
                .postDelayed(
                        () -> {
                            if (editText != null && editText.isShown()) {
                                // 显示输入法
                                InputMethodUtil.showSoftInput(
                                        editText,
                                        InputMethodManager.SHOW_IMPLICIT);
                            }
                        },
                        500);
    }

    /**
     * is acquiring audio
     *
     * @param isAcquireAudio acquiring
     */
    public void setAcquireAudio(boolean isAcquireAudio) {
        this.isAcquireAudio = isAcquireAudio;
    }

    /**
     * keep or close screen light
     */
    public void keepScreenLight() {
        // The screen is kept on only in mic mode; the flag is pushed only while the window is
        // attached.
        if (mCaptionPanelLayout.isAudioSourceMic()) {
            mFloatBallLayoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            mFloatBallLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        if (mFloatWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }
    }

    @Override
    protected void onBallHalfHide() {
        super.onBallHalfHide();
    }

    @Override
    public boolean getHadShowGuide() {
        return super.getHadShowGuide();
    }

    @Override
    public void setHadShowGuide(boolean hadShowGuide) {
        super.setHadShowGuide(hadShowGuide);
    }

    @Override
    public void onEnter() {}

    @Override
    public void onExit() {}

    /** cancel panel hide */
    public void cancelPanelHideDelay() {
        // Stops the panel layout's hide timer, whose listener set in the constructor is
        // onPanelHideTimeOut.
        if (mCaptionPanelLayout != null) {
            mCaptionPanelLayout.cancelHideDelay();
        }
    }

    /** start panel hide */
    public void startPanelHideDelay() {
        // Restarts that timer. Most panel interactions end here, so the toolbar hides again after
        // a pause in media mode.
        if (mCaptionPanelLayout != null) {
            mCaptionPanelLayout.startHideDelay();
        }
    }

    /** handle panel action up */
    public void handlePanelActionUp(float velocityX, float velocityY) {
        hidePanelIfOnTheEdge(velocityX, velocityY);
    }

    /** handle panel to ball animation start */
    public void handlePanelToBallAnimationStart() {
        // disable float ball touch listener
        setEnabledBallDragHelper(false);

        // disable panel move and zoom
        mPanelDragHelper.setEnabled(false);
        // Every touch helper is off for the whole panel-to-ball animation so a drag cannot fight
        // the animated position.
        mPanelZoomHelper.setEnabled(false);

        // Both timers are cancelled: the panel timer would hide a toolbar that is going away, and
        // the half-hide timer would start moving the ball early.
        cancelPanelHideDelay();
        cancelHalfHideDelay();
        hideSoftKeyBoardWithoutFocus();
        ImageView iconView = mCaptionWindowLayout.getFloatBallView().getFloatBallIconView();
        // The ball icon is set only when the drawable resolves.
        ResUtils.getDrawable(R.drawable.hnaisubtitle_aisubtitle_filled)
                .ifPresent((Consumer<Drawable>) drawable -> iconView.setImageDrawable(drawable));
    }

    /** handle panel to ball animation end */
    public void handlePanelToBallAnimationEnd() {
        MvLog.info(TAG, "handlePanelToBallAnimationEnd");
        // After collapsing, either the first-time ball guide is shown or, when it has been seen,
        // the ball's half-hide timer is started; both are skipped during face-to-face.
        if (!CaptionStateUtil.getInstance().isIsInFaceToFace()) {
            checkNeedShowFloatBallPopupHint();
        }

        // enable float ball touch listener
        setEnabledBallDragHelper(true);
        // The base class version is called directly, skipping this class's override, which would
        // recompute panel geometry.
        super.refreshFloatBallForScreenRotate();
    }

    /** handle ball to panel animation start */
    public void handleBallToPanelAnimationStart() {
        // disable panel move and zoom
        mPanelDragHelper.setEnabled(false);
        // The ball's drag helper and the panel helpers are off until
        // handleBallToPanelAnimationEnd.
        mPanelZoomHelper.setEnabled(false);

        // disable float ball touch listener
        setEnabledBallDragHelper(false);
        cancelHalfHideDelay();
    }

    /** handle ball to panel animation end */
    public void handleBallToPanelAnimationEnd() {
        // enable panel move and zoom
        mPanelDragHelper.setEnabled(true);
        // The panel accepts moves and resizes again and starts its auto-hide timer; the half-hide
        // timer is cancelled because it applies only to the ball.
        mPanelZoomHelper.setEnabled(true);

        // start hide panel later
        startPanelHideDelay();
        cancelHalfHideDelay();
    }

    /** handle panel to full animation end */
    public void handlePanelToFullAnimationEnd() {
        MvLog.info(TAG, "handlePanelToFullAnimationEnd");
        // The face-to-face flag is cleared once the maximize animation ends, so that flow runs
        // once per session start.
        if (CaptionStateUtil.getInstance().isIsInFaceToFace()) {
            CaptionStateUtil.getInstance().setInFaceToFace(false);
        }
    }

    /** handle full to panel animation end */
    public void handleFullToPanelAnimationEnd() {
        // enable panel move and zoom
        mPanelDragHelper.setEnabled(true);
        // Mirrors the ball-to-panel end: helpers back on, auto-hide timer running, half-hide timer
        // cancelled.
        mPanelZoomHelper.setEnabled(true);

        // start hide panel later
        startPanelHideDelay();
        cancelHalfHideDelay();
    }

    /** update caption window layout size */
    public void updateWindowSize() {
        MvLog.info(TAG, "updateWindowSize");
        // When attached, the base layout, panel and window are all set to WRAP_CONTENT so the
        // window takes its content's natural height.
        if (mCaptionWindowLayout.isAttachedToWindow()) {
            mCaptionWindowLayout.getCaptionBaseLayout().getLayoutParams().height =
                    WindowManager.LayoutParams.WRAP_CONTENT;
            mCaptionPanelLayout.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
            mFloatBallLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowManager.updateViewLayout(mCaptionWindowLayout, mFloatBallLayoutParams);
        }
    }

    @Override
    public void onBallDoubleClicked() {
        super.onBallDoubleClicked();
    }

    /** update caption drag region height */
    public void updateDragRegion() {
        MvLog.info(TAG, "updateDragRegion");
        ViewGroup.LayoutParams layoutParams = mCaptionPanelLayout.getDragRegion().getLayoutParams();
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Three cases. Portrait with a visible navigation bar uses the bar height, plus margin_l6
        // in mic mode. Every other case uses the status bar height.
        if (DisplayUtilsFwk.isNavigationBarShow(mContext)
                && orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1)
                    == VALUE_TRANSCRIBING_MODE) {
                layoutParams.height =
                        ScreenUtils.getNavigationBarHeight(mContext)
                                + ResUtils.getDimensionPixelSize(R.dimen.margin_l6);
            } else {
                layoutParams.height = ScreenUtils.getNavigationBarHeight(mContext);
            }
        } else {
            layoutParams.height = ScreenUtils.getStatusBarHeight(mContext);
        }
        mCaptionPanelLayout.getDragRegion().setLayoutParams(layoutParams);
    }

    /** Refresh fake float window view location when screen rotate */
    @Override
    public void refreshFloatBallForScreenRotate() {
        MvLog.info(TAG, "refreshFloatBallForScreenRotate");
        // An open keyboard is closed and its saved shift dropped first, because that shift was
        // measured in the old orientation.
        if (isKeyboardShowing) {
            hideKeyBoard();
            mLastChangeHeight = 0;
        }
        mCaptionWindowLayout.updateOriginalWidthForScreenRotate();
        // The global and per-orientation toolbar flags are read once, before panelChange, because
        // portraitSubtitle and landSubtitle overwrite the per-orientation keys.
        lastToolState = CaptionKeyUtils.getInt(mContext, "panel_hide_tool", 0);
        lastToolStatePortrait = CaptionKeyUtils.getInt(mContext, "panel_hide_tool_portrait", 0);
        lastToolStateLandscape = CaptionKeyUtils.getInt(mContext, "panel_hide_tool_landscape", 0);

        if (FloatWindowState.getFloatWindowState() == 3) {
            updateDragRegion();
        }
        // In ball form, the base class lays out the ball and panelChange only recomputes the saved
        // panel geometry, updating y but not height while in state 1. A ball guide that was
        // showing is posted again after the relayout.
        if (mCaptionPanelLayout.getVisibility() != View.VISIBLE) {
            super.refreshFloatBallForScreenRotate();
            panelChange();

            if (isShowingFloatBallHintBubble) {
                MvLog.info(TAG, "isShowingFloatBallHintBubble");
                mCaptionWindowLayout.post(this::showFloatBallHint);
            }
        } else {
            // A visible panel is handled by state: the maximized form refits the screen, the panel
            // form recomputes geometry and repositions, and other states only log.
            if (FloatWindowState.getFloatWindowState() == 3) {
                maxChange();
            } else if (FloatWindowState.getFloatWindowState() == 2) {
                panelChange();
                checkIfAutoPanelToBall(lastToolState);
            } else {
                MvLog.info(TAG, "other float window state");
            }
            // Scrolls to the newest caption 100 ms later, after the rotated layout has settled.
            new Handler()
                    .postDelayed(
                            () -> {
                                mCaptionPanelLayout.scrollToBottom();
                            },
                            100);
        }
    }

    /**
     * Orientation is read before posting, but screen size inside the posted task, so the size
     * comes from after the rotation has been applied.
     */
    private void maxChange() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        mCaptionWindowLayout.post(
                () -> {
                    // Window params take the full screen size and the inner layouts are set to
                    // MATCH_PARENT so the panel fills the resized window.
                    mFloatBallLayoutParams.width = ScreenUtils.getScreenWidth(mContext);
                    mFloatBallLayoutParams.height = ScreenUtils.getScreenHeight(mContext);
                    CaptionBaseLayout captionBaseLayout = mCaptionWindowLayout.getCaptionBaseLayout();
                    captionBaseLayout
                            .getWidthAnimProp()
                            .set(captionBaseLayout, mFloatBallLayoutParams.width);
                    captionBaseLayout
                            .getHeightAnimProp()
                            .set(captionBaseLayout, mFloatBallLayoutParams.height);
                    CaptionPanelLayout captionPanelLayout =
                            mCaptionWindowLayout.getFloatPanelLayout();
                    if (mCaptionWindowLayout.isAttachedToWindow()) {
                        if (captionBaseLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) captionBaseLayout.getLayoutParams())
                                    .height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        if (captionPanelLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams panelLayoutParams =
                                    (FrameLayout.LayoutParams) captionPanelLayout.getLayoutParams();
                            panelLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            panelLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // Landscape phones with a visible navigation bar, when not a flip-main
                            // or full unfolded foldable and not a tablet, get fixed side margins
                            // of 50 and 180 raw pixels, not converted from dp.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE
                                    && DisplayUtilsFwk.isNavigationBarShow(mContext)
                                    && !FoldScreenManagerFwk.isFoldableNotFlipAndFull()
                                    && !FoldScreenManagerFwk.isFlipMain()
                                    && !ScreenUtils.isTablet()) {
                                panelLayoutParams.setMargins(50, 0, 180, 0);
                            } else {
                                panelLayoutParams.setMargins(0, 0, 0, 0);
                            }
                            captionPanelLayout.setLayoutParams(panelLayoutParams);
                        }
                        if (captionPanelLayout
                                .getCaptionContentRegion()
                                .getLayoutParams()
                                instanceof RelativeLayout.LayoutParams) {
                            ((RelativeLayout.LayoutParams)
                                            captionPanelLayout
                                                    .getCaptionContentRegion()
                                                    .getLayoutParams())
                                    .height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        mCaptionWindowLayout.updateWindowLp();
                    }
                });
    }

    private void panelChange() {
        MvLog.info(TAG, "panelChange");
        // Starts from the saved panel height and y, then swaps in per-orientation values for media
        // mode or the saved mic values for landscape mic mode.
        int height = CaptionSettingUtil.getHeight();
        int panelY = CaptionSettingUtil.getY();
        int orientation = getContext().getResources().getConfiguration().orientation;

        // In media mode the portrait or landscape helper rewrites the per-orientation keys, which
        // are then read back here with the saved values as fallback.
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                && CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
            portraitSubtitle(height, panelY);
            panelY = CaptionKeyUtils.getInt(mContext, "window_y_subtitle", panelY);
            height = CaptionKeyUtils.getInt(mContext, "window_height_subtitle", height);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
            landSubtitle(height, panelY);
            panelY = CaptionKeyUtils.getInt(mContext, "window_y_landscape", panelY);
            height = CaptionKeyUtils.getInt(mContext, "window_height_landscape", height);
        } else {
            MvLog.info(TAG, "No need to change.");
        }

        MvLog.info(TAG, "panelY = " + panelY + " , height = " + height);

        // Landscape mic mode ignores the values above and uses the saved landscape mic geometry,
        // defaulting to y 450 and the computed landscape mic height.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
            int micPanelY = CaptionKeyUtils.getInt(mContext, "window_y_landscape_mic", 450);
            int micPanelHeight =
                    CaptionKeyUtils.getInt(
                            mContext,
                            "window_height_landscape_mic",
                            getLandPanelMicHeight());
            MvLog.info(
                    TAG,
                    "micPanelY = " + micPanelY + " , micPanelHeight = " + micPanelHeight);

            if (panelY != micPanelY) {
                panelY = micPanelY;
            }
            if (height != micPanelHeight) {
                height = micPanelHeight;
            }
        }
        // y is applied in every state, but height only when not in ball form, so a collapsed ball
        // keeps its own size.
        mFloatBallLayoutParams.y = panelY;
        if (FloatWindowState.getFloatWindowState() != 1) {
            mFloatBallLayoutParams.height = height;
        }
        MvLog.info(
                TAG,
                "y = "
                        + mFloatBallLayoutParams.y
                        + " , height = "
                        + mFloatBallLayoutParams.height);

        if (mCaptionWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mCaptionWindowLayout, mFloatBallLayoutParams);
        }
        // The ball is aligned to the new y so a later collapse or expand lines up with the panel.
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        FloatBallPositionManager.applyPosition(mContext, rect.left, mFloatBallLayoutParams.y, rect);
    }

    /**
     * Adjusts the saved portrait subtitle geometry when the toolbar state has changed since
     * portrait was last used. Recorded hidden but now shown: grow by the toolbar and move up, not
     * above the safe top. Recorded shown but now hidden: shrink to no less than the minimum and
     * move down. Example: 600 high at y 1000 with a 228 toolbar becomes 828 at 772. With no
     * change, the passed values are stored.
     */
    private void portraitSubtitle(int height, int panelY) {
        int topToolbarDefaultHeight = DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        Rect leftTopSafeRegion =
                FloatBallPositionManager.getLeftTopSafeRegion(mCaptionWindowLayout.getContext());
        if (lastToolState == 0 && lastToolStatePortrait == 1) {
            height = CaptionSettingUtil.getHeight() + topToolbarDefaultHeight;
            panelY = CaptionSettingUtil.getY() - topToolbarDefaultHeight;
            if (panelY < leftTopSafeRegion.top) {
                panelY = leftTopSafeRegion.top;
            }
            // The portrait flag is updated to match the global state, so the next rotation back
            // finds them equal and does not adjust again.
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_portrait", 0);
        } else if (lastToolState == 1 && lastToolStatePortrait == 0) {
            height = CaptionSettingUtil.getHeight() - topToolbarDefaultHeight;
            if (height < getPanelHeight() - topToolbarDefaultHeight) {
                height = getPanelHeight() - topToolbarDefaultHeight;
            }
            panelY = CaptionSettingUtil.getY() + topToolbarDefaultHeight;
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_portrait", 1);
        } else {
            MvLog.info(TAG, "No need to change.");
        }
        CaptionKeyUtils.setInt(mContext, "window_y_subtitle", panelY);
        CaptionKeyUtils.setInt(mContext, "window_height_subtitle", height);
    }

    /**
     * Landscape version of portraitSubtitle, using the one-line landscape minimum and the
     * landscape keys.
     */
    private void landSubtitle(int height, int panelY) {
        int topToolbarDefaultHeight = DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT);
        Rect leftTopSafeRegion =
                FloatBallPositionManager.getLeftTopSafeRegion(mCaptionWindowLayout.getContext());
        if (lastToolState == 0 && lastToolStateLandscape == 1) {
            height = CaptionSettingUtil.getHeight() + topToolbarDefaultHeight;
            panelY = CaptionSettingUtil.getY() - topToolbarDefaultHeight;
            if (panelY < leftTopSafeRegion.top) {
                panelY = leftTopSafeRegion.top;
            }
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_landscape", 0);
        } else if (lastToolState == 1 && lastToolStateLandscape == 0) {
            height = CaptionSettingUtil.getHeight() - topToolbarDefaultHeight;
            if (height < getLandPanelHeight() - topToolbarDefaultHeight) {
                height = getLandPanelHeight() - topToolbarDefaultHeight;
            }
            panelY = CaptionSettingUtil.getY() + topToolbarDefaultHeight;
            CaptionKeyUtils.setInt(mContext, "panel_hide_tool_landscape", 1);
        } else {
            MvLog.info(TAG, "No need to change.");
        }
        CaptionKeyUtils.setInt(mContext, "window_y_landscape", panelY);
        CaptionKeyUtils.setInt(mContext, "window_height_landscape", height);
    }

    /**
     * check if auto change to ball state
     *
     * @param stateBeforeChange whether the state before rotate screen is hide
     */
    private void checkIfAutoPanelToBall(int stateBeforeChange) {
        // Resets the panel width for the new orientation, then after layout centres it
        // horizontally, places it vertically from the ball's rectangle, saves the position and
        // restores the toolbar state held before rotation.
        MvLog.debug(TAG, "checkIfAutoPanelToBall, lastToolState is " + stateBeforeChange);
        mCaptionWindowLayout.setWidthPropForScreenRotate();
        CaptionBaseLayout captionBaseLayout = mCaptionWindowLayout.getCaptionBaseLayout();
        ViewGroup.LayoutParams layoutParams = captionBaseLayout.getLayoutParams();
        // The width below is set on FrameLayout params; any other params type logs and stops here.
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            MvLog.error(TAG, "please set layout to FrameLayout");
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
        int ballPadding =
                mCaptionWindowLayout.getResources().getDimensionPixelSize(R.dimen.ball_window_padding);
        // Width is the original window width minus the ball padding on both sides.
        lp.width = mCaptionWindowLayout.getOriginalWidth() - (ballPadding * 2);
        captionBaseLayout.setLayoutParams(lp);
        mCaptionWindowLayout.post(
                () -> {
                    // Centred x: a screen 1080 wide and a window 1000 wide give x 40.
                    int x =
                            (ScreenUtils.getScreenWidth(mContext)
                                            - mCaptionWindowLayout.getWidth())
                                    / 2;
                    Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
                    Rect leftTopSafeRegion =
                            FloatBallPositionManager.getLeftTopSafeRegion(
                                    mCaptionWindowLayout.getContext());
                    // If the ball's top lies below the lowest top that keeps the window in the
                    // safe region, the window is placed so its saved height ends at the ball's
                    // bottom, but not above the safe top. Otherwise it starts at the ball's top.
                    // Example: safe bottom 2300 and window 800 give a limit of 1500; a ball at
                    // 1600 to 1700 with saved height 600 gives y 1100.
                    int maxWandowTopPos = leftTopSafeRegion.bottom - mCaptionWindowLayout.getHeight();
                    int minWandowTopPos =
                            rect.bottom - CaptionSettingUtil.getHeight();
                    int y;
                    if (rect.top > maxWandowTopPos) {
                        if (minWandowTopPos < leftTopSafeRegion.top) {
                            y = leftTopSafeRegion.top;
                        } else {
                            y = minWandowTopPos;
                        }
                    } else {
                        y = rect.top;
                    }

                    mCaptionWindowLayout.getXaxisAnimProp().setValue(mCaptionWindowLayout, x);
                    mCaptionWindowLayout.getYaxisAnimProp().setValue(mCaptionWindowLayout, y);
                    CaptionSettingUtil.saveNewPosition(
                            mContext, mCaptionWindowLayout.getFloatBallLayoutParams());

                    // Guide bubbles open before rotation are built again from the new positions.
                    if (this.isShowingPanelHintBubble) {
                        MvLog.info(TAG, "checkIfAutoPanelToBall isShowingHintBubble");
                        showPanelHint();
                    }
                    if (this.isShowingPanelDialogHintBubble) {
                        showPanelMicHint();
                    }
                    // 1 means the toolbar was hidden before rotation, so it is hidden again;
                    // otherwise it is shown and the hide timer restarted.
                    if (stateBeforeChange == 1) {
                        hideAllToolBar();
                    } else {
                        showAllToolBar();
                        startPanelHideDelay();
                    }
                });
    }

    /**
     * Turns the panel into the ball when it has been dragged a third of its width past a screen
     * edge or released fast enough sideways, moving the ball to that edge. Example: width 1000 on
     * a 1080 screen gives a left limit of x ≤ -333 and a right limit of x ≥ 413. Otherwise the
     * hide timer restarts.
     */
    public void hidePanelIfOnTheEdge(float velocityX, float velocityY) {
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int ballPadding =
                ResUtils.getDimensionPixelSize(R.dimen.ball_window_padding);
        final int edgeWidth = mFloatBallLayoutParams.width / 3;
        // Left side: crossing the left limit, or a horizontal speed above AUTO_HIDE_VELOCITY with
        // velocityY negative. The ball enters EXPAND state and takes the left position from
        // getCheckPosition before the panel collapses.
        if (mFloatBallLayoutParams.x <= -edgeWidth
                || (Math.abs(velocityX) > AUTO_HIDE_VELOCITY && (velocityY < 0))) {
            FloatBallStateMachine.getInstance()
                    .onStateChanged(FloatBallStateMachine.FloatBallState.EXPAND);
            int positionX = FloatBallPositionManager.getCheckPosition(mContext, false).x;
            MvLog.debug(TAG, "left positionX = " + positionX);
            FloatBallPositionManager.applyPosition(
                    getContext(), positionX, mFloatBallLayoutParams.y, rect);
            panelToBall();
            return;
        }
        // Right side: the mirror test against the right limit or with velocityY positive, taking
        // the right-hand position from getCheckPosition.
        if (mFloatBallLayoutParams.x >= screenWidth + edgeWidth - mFloatBallLayoutParams.width
                || (Math.abs(velocityX) > AUTO_HIDE_VELOCITY && (velocityY > 0))) {
            FloatBallStateMachine.getInstance()
                    .onStateChanged(FloatBallStateMachine.FloatBallState.EXPAND);
            int positionX = FloatBallPositionManager.getCheckPosition(mContext, true).x;
            MvLog.debug(TAG, "right positionX = " + positionX);
            FloatBallPositionManager.applyPosition(
                    getContext(), positionX, mFloatBallLayoutParams.y, rect);
            panelToBall();
            return;
        }

        startPanelHideDelay();
    }

    /** show or hide panel delay is over */
    @Override
    public void onPanelHideTimeOut() {
        MvLog.debug(TAG, "onPanelHideTimeOut");
        // The maximized panel keeps its toolbar, so a time-out there does nothing.
        if (FloatWindowState.getFloatWindowState() == 3) {
            return;
        }
        int type = CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1);
        // In media mode the time-out hides the toolbar and ends any guide bubble, saving its seen
        // flag.
        if (type == 1) {
            hideAllToolBar();
            onHintShowFinished();
        }
    }

    /** on float ball touch down */
    @Override
    public void onFloatBallTouchDown() {
        super.onFloatBallTouchDown();
    }

    /** on float ball touch moving */
    @Override
    public void onFloatBallTouchMove() {
        super.onFloatBallTouchMove();
    }

    /** on float ball drag finished */
    @Override
    public void onFloatBallDragFinished(PointF startPoint, PointF endPoint) {
        super.onFloatBallDragFinished(startPoint, endPoint);
    }

    /** change keyboard layout when it fold */
    @Override
    public void hideKeyBoard() {
        // Clears the keyboard flag and focus. In mic mode it then shows either the bilingual
        // toolbar or the keyboard button in place of the single-language edit field.
        isKeyboardShowing = false;
        hideSoftKeyBoardWithoutFocus();
        MvLog.debug(TAG, "hideKeyBoard");
        int type = CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1);
        if (type == 2) {
            if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                mCaptionPanelLayout.getBottomMonoEdit().setVisibility(View.INVISIBLE);
                mCaptionPanelLayout.getBottomBilingualTool().setVisibility(View.VISIBLE);
            } else {
                mCaptionPanelLayout.getBottomMonoKeyboard().setVisibility(View.VISIBLE);
                mCaptionPanelLayout.getBottomMonoEdit().setVisibility(View.INVISIBLE);
            }
        }
    }

    /** change keyboard layout when it pop up */
    @Override
    public void keyboardPopup(int changeHeight) {
        // Drag and zoom stay off while the keyboard is up and come back in keyboardFold.
        mPanelDragHelper.setEnabled(false);
        mPanelZoomHelper.setEnabled(false);
        MvLog.debug(TAG, "keyboardPopup, changeHeight = " + changeHeight);
        // In the panel state each reported change moves the window up by that amount and adds it
        // to mLastChangeHeight. Reports of 300 then 50 move it up 350, which keyboardFold later
        // adds back.
        if (FloatWindowState.getFloatWindowState() == 2) {
            mLastChangeHeight += changeHeight;
            if (changeHeight != 0) {
                mFloatBallLayoutParams.y = mFloatBallLayoutParams.y - changeHeight;
                if (mCaptionWindowLayout.isAttachedToWindow()) {
                    mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
                }
                Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
                FloatBallPositionManager.applyPosition(
                        mCaptionWindowLayout.getContext(), rect.left, mFloatBallLayoutParams.y, rect);
            }
        }
        // The observer's bouncing flag is cleared after every popup report, whatever the state.
        mSoftKeyBoardObserver.setKeyboardBouncing(false);
    }

    /** change keyboard layout when it fold */
    @Override
    public void keyboardFold() {
        mPanelDragHelper.setEnabled(true);
        mPanelZoomHelper.setEnabled(true);

        MvLog.debug(TAG, "keyboardFold, mLastChangeHeight = " + mLastChangeHeight);
        // The accumulated shift is undone only in the panel state, then reset to 0. Shifts from
        // other states are neither applied nor undone.
        if (FloatWindowState.getFloatWindowState() == 2) {
            if (mLastChangeHeight != 0) {
                mFloatBallLayoutParams.y = mFloatBallLayoutParams.y + mLastChangeHeight;
                if (mCaptionWindowLayout.isAttachedToWindow()) {
                    mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
                }
                Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
                FloatBallPositionManager.applyPosition(
                        mCaptionWindowLayout.getContext(), rect.left, mFloatBallLayoutParams.y, rect);
            }
            mLastChangeHeight = 0;
        }

        mSoftKeyBoardObserver.setKeyboardBouncing(false);
        // Restores the bottom area for the current dialogue setting: the bilingual toolbar, or the
        // keyboard button with the edit field hidden.
        if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
            mCaptionPanelLayout.getBottomMonoEdit().setVisibility(View.INVISIBLE);
            mCaptionPanelLayout.getBottomBilingualTool().setVisibility(View.VISIBLE);
        } else {
            mCaptionPanelLayout.getBottomMonoKeyboard().setVisibility(View.VISIBLE);
            mCaptionPanelLayout.getBottomMonoEdit().setVisibility(View.INVISIBLE);
        }
        // Focus is released only in the panel state; the maximized panel keeps it.
        if (FloatWindowState.getFloatWindowState() == 2) {
            releasePanelFocus();
        }
    }

    /**
     * get user all caption text and user input for share
     *
     * @return shareable text for ui
     */
    public String getAllText() {
        // Text comes entirely from the show helper, which holds the caption list.
        return mCaptionHelper.getAllCaptionForShare();
    }

    /**
     * clean all caption adapter content, reset caption
     */
    public void clearAllText() {
        mCaptionHelper.cleanAllCaptionText();
    }

    /**
     * speaker stopped or user typed, stop speaker and translator
     */
    public void onCancelUserSpeak() {
        // Delegates to the panel, which owns the speaker and translator controls.
        mCaptionPanelLayout.onCancelUserSpeak();
    }

    /**
     * show tools on middle and bottom
     */
    public void showBottomButton() {
        mCaptionPanelLayout.showBottomButton();
    }

    /**
     * hide tools on middle and bottom
     */
    public void hideBottomButton() {
        mCaptionPanelLayout.hideBottomButton();
    }

    /**
     * show the bilingual layout
     */
    public void handleStartBilingual() {
        MvLog.info(TAG, "handleStartBilingual");
        // Sets up the bilingual layout: language chooser on, middle and bottom tools off, panel
        // switched to dialogue-translate status.
        mCaptionPanelLayout.showLangChoose();
        mCaptionPanelLayout.hideBottomButton();
        mCaptionPanelLayout.setDialogTranslateStatus();
    }

    /**
     * change dialogue tip content to hear for tone language
     */
    public void showBilingualListen() {
        MvLog.info(TAG, "showBilingualListen");
        mCaptionHelper.showBilingualListen();
    }

    /**
     * bilingual setting changed, update the panel ui
     */
    public void handleBilingualChange() {
        MvLog.info(TAG, "handleBilingualChange");
        // Only mic mode with bilingualism on shows the bilingual controls and tips. Mic mode
        // without it tears them down and cancels any speech. Other modes just leave translate
        // status.
        int modeType = CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1);
        if (modeType == 2) {
            if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                removeCaptionCenterTips();
                mCaptionPanelLayout.showLangChoose();
                mCaptionPanelLayout.hideBottomButton();
                mCaptionPanelLayout.setDialogTranslateStatus();
                mCaptionPanelLayout.showBilingualTips();
            } else {
                mCaptionPanelLayout.hideLangChoose();
                onCancelUserSpeak();
                mCaptionPanelLayout.hideTranslateDividerAndBottom();
                mCaptionPanelLayout.setNotDialogTranslateStatus();
            }
        } else {
            mCaptionPanelLayout.setNotDialogTranslateStatus();
        }
    }

    /**
     * refresh the bottom tools state
     */
    public void handleBottomState() {
        MvLog.info(TAG, "handleBottomState");
        mCaptionPanelLayout.refreshBottomToolsState();
    }

    /**
     * reset bilingual layout
     */
    public void handleEndBilingual() {
        MvLog.info(TAG, "handleEndBilingual");
        mCaptionPanelLayout.setNotDialogTranslateStatus();
    }

    @Override
    public void onKeyBoardAnimStart(boolean isShow) {
        MvLog.info(TAG, "onKeyBoardAnimStart, isVisible " + isShow);
        // The flag is inverted on the way in, so the body of hideSoftKeyboardInMaxWindow runs when
        // an animation with isShow true starts.
        hideSoftKeyboardInMaxWindow(!isShow);
    }

    @Override
    public void onKeyBoardHeightChange(int diff) {
        // Height changes are handled as popups, moving the panel by the difference.
        keyboardPopup(diff);
    }

    /** change max window layout when keyboard animation ends */
    @Override
    public void onKeyBoardAnimEnd(boolean isShow) {
        MvLog.info(TAG, "onKeyBoardAnimEnd, isVisible " + isShow);
        showSoftKeyboardInMaxWindow(isShow);
    }

    private void hideSoftKeyboardInMaxWindow(boolean isShow) {
        MvLog.info(TAG, "hideSoftKeyboardInMaxWindow");
        // Acts only in the maximized state: resets the drag region, swaps the edit field for the
        // keyboard button and removes the bottom bar's margin.
        if (FloatWindowState.getFloatWindowState() == 3) {
            if (!isShow) {
                updateDragRegion();
                mCaptionPanelLayout.getBottomMonoEdit().setVisibility(View.INVISIBLE);
                mCaptionPanelLayout.getBottomMonoKeyboard().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams)
                                mCaptionPanelLayout.getCaptionBottomBar().getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mCaptionPanelLayout.getCaptionBottomBar().setLayoutParams(layoutParams);
            }
        }
    }

    private void showSoftKeyboardInMaxWindow(boolean isShow) {
        MvLog.debug(TAG, "showSoftKeyboardInMaxWindow");
        int softkeyHeight = 0;
        // The visible keyboard height is read from the input method manager; it stays 0 if the
        // service is not an InputMethodManager.
        Object inputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager instanceof InputMethodManager) {
            softkeyHeight =
                    InputMethodManagerEx.getInputMethodWindowVisibleHeight(
                            (InputMethodManager)
                                    mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        }
        MvLog.info(TAG, "isNavigationBarExist  " + ActivityUtil.isNavigationBarExist(mContext));
        if (FloatWindowState.getFloatWindowState() == 3) {
            if (isShow) {
                // With a navigation bar its height is added, so the bottom bar's bottom margin
                // clears both. A 900 keyboard and a 130 bar give a margin of 1030.
                if (ActivityUtil.isNavigationBarExist(mContext)) {
                    softkeyHeight += ScreenUtils.getNavigationBarHeight(getContext());
                }
                if (mCaptionPanelLayout.getCaptionBottomBar().getLayoutParams()
                        instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams)
                                    mCaptionPanelLayout.getCaptionBottomBar().getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, softkeyHeight);
                    mCaptionPanelLayout.getCaptionBottomBar().setLayoutParams(layoutParams);
                }
                // The drag region is reduced to 14dp, giving the content more room above the
                // keyboard.
                int contentTopBarMarginHeight = DimenUtils.dp2px(mContext, BOTTOM_SPACING_HEIGHT);
                ViewGroup.LayoutParams layoutParams =
                        mCaptionPanelLayout.getDragRegion().getLayoutParams();
                layoutParams.height = contentTopBarMarginHeight;
                mCaptionPanelLayout.getDragRegion().setLayoutParams(layoutParams);
            }
        }
    }

    /** show hint of caption window panel when window is static state */
    public void handleFirstAddAnimationEnd() {
        // The panel guide is offered only outside face-to-face and in media mode.
        if (!CaptionStateUtil.getInstance().isIsInFaceToFace()
                && CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
            checkNeedShowPanelPopupHint();
        }
    }

    private void checkNeedShowPanelPopupHint() {
        // The seen flag defaults to false, so the first panel shows the guide. It is posted so the
        // panel is laid out before positions are read; once seen, the hide timer starts instead.
        boolean isShowFlag = CaptionKeyUtils.getBoolean(mContext, "show_guide_tips_panel", false);
        MvLog.info(TAG, "checkNeedShowPopupHint = " + isShowFlag);
        if (!isShowFlag) {
            MvLog.info(TAG, "checkNeedShowPopupHint");
            mCaptionPanelLayout.post(
                    new Runnable() {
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

    private void checkNeedShowPanelMicPopupHint() {
        // Same flow for the mic guide under its own seen key.
        boolean isShowFlag = CaptionKeyUtils.getBoolean(mContext, "show_guide_tips_dialog", false);
        MvLog.info(TAG, "checkNeedShowPopupHint = " + isShowFlag);
        if (!isShowFlag) {
            MvLog.info(TAG, "checkNeedShowPopupHint");
            mCaptionPanelLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            MvLog.info(TAG, "showHint");
                            showPanelMicHint();
                        }
                    });
        } else {
            startPanelHideDelay();
        }
    }

    private void checkNeedShowFloatBallPopupHint() {
        // Same flow for the ball guide; once it has been seen, the ball goes straight to its
        // normal actions.
        boolean isShowFlag = CaptionKeyUtils.getBoolean(mContext, "show_guide_tips_ball", false);
        MvLog.info(TAG, "checkNeedShowFloatBallPopupHint = " + isShowFlag);
        if (!isShowFlag) {
            MvLog.info(TAG, "checkNeedShowBallPopupHint");
            mCaptionPanelLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            MvLog.info(TAG, "showBallHint");
                            showFloatBallHint();
                        }
                    });
        } else {
            takeFloatBallNormalActions();
        }
    }

    private void showPanelHint() {
        if (mFloatHintLayout == null) {
            return;
        }
        // The hint window is added on demand with full-screen params. If the add fails, the method
        // returns before the showing flag is set, so onHintShowFinished does nothing for it.
        if (!mFloatHintLayout.isAttachedToWindow()) {
            try {
                getWindowManager().addView(mFloatHintLayout, generateHintLayoutParams());
            } catch (WindowManager.BadTokenException | IllegalStateException exception) {
                MvLog.error(TAG, "add view failed");
                return;
            }
        }
        mFloatHintLayout.setVisibility(View.VISIBLE);
        // Bubble state 1 is used for the panel bubbles. Registering this class as end listener
        // brings onHintShowFinished, which removes the window.
        mFloatHintLayout.setBubbleState(1);
        mFloatHintLayout.setOnHintShowEndListener(this);
        mFloatHintLayout.setAndShowHints(constructPanelHintStack());
        isShowingPanelHintBubble = true;
    }

    private void showPanelMicHint() {
        if (mFloatHintLayout == null) {
            return;
        }
        if (!mFloatHintLayout.isAttachedToWindow()) {
            try {
                getWindowManager().addView(mFloatHintLayout, generateHintLayoutParams());
            } catch (WindowManager.BadTokenException | IllegalStateException exception) {
                MvLog.error(TAG, "add view failed");
                return;
            }
        }
        mFloatHintLayout.setVisibility(View.VISIBLE);
        mFloatHintLayout.setBubbleState(1);
        mFloatHintLayout.setOnHintShowEndListener(this);
        mFloatHintLayout.setAndShowHints(constructPanelMicHintStack());
        isShowingPanelDialogHintBubble = true;
    }

    private void showFloatBallHint() {
        if (mFloatHintLayout == null) {
            return;
        }
        if (!mFloatHintLayout.isAttachedToWindow()) {
            try {
                getWindowManager().addView(mFloatHintLayout, generateHintLayoutParams());
            } catch (WindowManager.BadTokenException | IllegalStateException exception) {
                MvLog.error(TAG, "add view failed");
                return;
            }
        }
        // Before the ball guide shows, the ball is set to NORMAL state and the window moved to the
        // ball's rectangle, so the bubble points at a ball that is fully on screen.
        FloatBallStateMachine.getInstance()
                .onStateChanged(FloatBallStateMachine.FloatBallState.NORMAL);
        FloatBallPositionManager.applyConfigChange(mContext);
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        mFloatBallLayoutParams.x = rect.left;
        mFloatBallLayoutParams.y = rect.top;

        if (mFloatWindowLayout.isAttachedToWindow()) {
            MvLog.info(
                    TAG,
                    " WindowManager updateViewLayout FloatBallOverlay"
                            + " x: "
                            + mFloatBallLayoutParams.x
                            + "y: "
                            + mFloatBallLayoutParams.y);
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }

        mFloatHintLayout.setVisibility(View.VISIBLE);
        mFloatHintLayout.setOnHintShowEndListener(this);
        // Old bubble data is cleared and bubble state 2 used for the ball guides.
        mFloatHintLayout.clearData();
        mFloatHintLayout.setBubbleState(2);
        mFloatHintLayout.setAndShowHints(constructFloatBallHintStack());
        isShowingFloatBallHintBubble = true;
    }

    /**
     * Builds one bubble anchored on the more-settings icon, in screen coordinates. Each level adds
     * its offset within the parent: window x 40, base getX 20, panel getX 0 give a panel origin of
     * 60. The panel rectangle is the window size minus the ball padding on both sides.
     */
    private Stack<HintInfo> constructPanelHintStack() {
        // measure(0, 0) measures with unspecified size in both directions, while the height below
        // comes from the current layout.
        mCaptionWindowLayout.measure(0, 0);
        int windowOriginX = getFloatBallLayoutParams().x;
        int windowOriginY = getFloatBallLayoutParams().y;
        int windowWidth = getFloatBallLayoutParams().width;
        int windowHeight = mCaptionWindowLayout.getHeight();
        MvLog.info(TAG, "windowHeight = " + windowHeight);
        int paddingOrigin =
                mContext.getResources().getDimensionPixelSize(R.dimen.ball_window_padding) * 2;
        int baseLayoutPosX = windowOriginX + (int) mCaptionWindowLayout.getCaptionBaseLayout().getX();
        int baseLayoutPosY = windowOriginY + (int) mCaptionWindowLayout.getCaptionBaseLayout().getY();

        MvLog.debug(TAG, "baseX = " + baseLayoutPosX + " baseY = " + baseLayoutPosY);

        int panelOriginX = baseLayoutPosX + (int) mCaptionPanelLayout.getX();
        int panelOriginY = baseLayoutPosY + (int) mCaptionPanelLayout.getY();

        Rect panelRect =
                new Rect(
                        panelOriginX,
                        panelOriginY,
                        windowWidth - paddingOrigin + panelOriginX,
                        windowHeight - paddingOrigin + panelOriginY);

        int topBarOriginX = panelOriginX + (int) mCaptionPanelLayout.getCaptionTopBar().getX();
        int topBarOriginY = panelOriginY + (int) mCaptionPanelLayout.getCaptionTopBar().getY();

        int anchorX = topBarOriginX + (int) mCaptionPanelLayout.getImageViewSettingMore().getX();
        int anchorY = topBarOriginY + (int) mCaptionPanelLayout.getImageViewSettingMore().getY();
        int anchorViewWidth = mCaptionPanelLayout.getImageViewSettingMore().getWidth();
        int anchorViewHeight = mCaptionPanelLayout.getImageViewSettingMore().getHeight();
        Stack<HintInfo> hintStack = new Stack<>();
        Rect anchorViewRect =
                new Rect(
                        anchorX,
                        anchorY,
                        anchorViewWidth + anchorX,
                        anchorViewHeight + anchorY);
        HintInfo infoCard = getMoreSettingAndLangChoose(anchorViewRect, panelRect);
        hintStack.push(infoCard);

        return hintStack;
    }

    /**
     * Same coordinate chain as the panel guide, but anchored on the maximize icon with the
     * click-to-max text.
     */
    private Stack<HintInfo> constructPanelMicHintStack() {
        mCaptionWindowLayout.measure(0, 0);
        int windowOriginX = getFloatBallLayoutParams().x;
        int windowOriginY = getFloatBallLayoutParams().y;
        int windowWidth = getFloatBallLayoutParams().width;
        int windowHeight = mCaptionWindowLayout.getHeight();
        MvLog.info(TAG, "windowHeight = " + windowHeight);
        int paddingOrigin =
                mContext.getResources().getDimensionPixelSize(R.dimen.ball_window_padding) * 2;
        int baseLayoutPosX = windowOriginX + (int) mCaptionWindowLayout.getCaptionBaseLayout().getX();
        int baseLayoutPosY = windowOriginY + (int) mCaptionWindowLayout.getCaptionBaseLayout().getY();

        MvLog.debug(TAG, "baseX = " + baseLayoutPosX + " baseY = " + baseLayoutPosY);

        int panelOriginX = baseLayoutPosX + (int) mCaptionPanelLayout.getX();
        int panelOriginY = baseLayoutPosY + (int) mCaptionPanelLayout.getY();

        Rect panelRect =
                new Rect(
                        panelOriginX,
                        panelOriginY,
                        windowWidth - paddingOrigin + panelOriginX,
                        windowHeight - paddingOrigin + panelOriginY);

        int topBarOriginX = panelOriginX + (int) mCaptionPanelLayout.getCaptionTopBar().getX();
        int topBarOriginY = panelOriginY + (int) mCaptionPanelLayout.getCaptionTopBar().getY();

        int anchorX = topBarOriginX + (int) mCaptionPanelLayout.getImageViewMax().getX();
        int anchorY = topBarOriginY + (int) mCaptionPanelLayout.getImageViewMax().getY();
        int anchorViewWidth = mCaptionPanelLayout.getImageViewMax().getWidth();
        int anchorViewHeight = mCaptionPanelLayout.getImageViewMax().getHeight();
        Stack<HintInfo> hintStack = new Stack<>();
        Rect anchorViewRect =
                new Rect(
                        anchorX,
                        anchorY,
                        anchorViewWidth + anchorX,
                        anchorViewHeight + anchorY);
        HintInfo infoCard = getClickToMax(anchorViewRect, panelRect);
        hintStack.push(infoCard);

        return hintStack;
    }

    /**
     * The triangle direction is 2 and the anchor is the more-settings icon, matching the rectangle
     * built for it.
     */
    private HintInfo getMoreSettingAndLangChoose(Rect anchorViewRect, Rect panelRect) {
        String text = mContext.getString(R.string.more_settings_language_choose);
        return new HintInfo.Builder()
                .setTriangleDirection(2)
                .setAnchorView(mCaptionPanelLayout.getImageViewSettingMore())
                .setAnchorViewRect(anchorViewRect)
                .setPanelRect(panelRect)
                .setText(text)
                .build();
    }

    private HintInfo getClickToMax(Rect anchorViewRect, Rect panelRect) {
        String text = mContext.getString(R.string.click_to_max);
        return new HintInfo.Builder()
                .setTriangleDirection(2)
                .setAnchorView(mCaptionPanelLayout.getImageViewMax())
                .setAnchorViewRect(anchorViewRect)
                .setPanelRect(panelRect)
                .setText(text)
                .build();
    }

    /**
     * Builds two bubbles anchored on the ball's base layout. The target area runs the full screen
     * width from the panel top to the screen bottom, which leaves room for the delete target.
     */
    private Stack<HintInfo> constructFloatBallHintStack() {
        mCaptionWindowLayout.measure(0, 0);
        int floatBallHostX = getFloatBallLayoutParams().x;
        int floatBallHostY = getFloatBallLayoutParams().y;
        MvLog.debug(TAG, "windowX = " + floatBallHostX + " windowY = " + floatBallHostY);

        int windowHeight = mCaptionWindowLayout.getMeasuredHeight();
        MvLog.info(TAG, "windowHeight = " + windowHeight);

        int baseLayoutPosX =
                floatBallHostX + (int) mCaptionWindowLayout.getCaptionBaseLayout().getX();
        int baseLayoutPosY =
                floatBallHostY + (int) mCaptionWindowLayout.getCaptionBaseLayout().getY();
        int baseLayoutWidth = mCaptionWindowLayout.getCaptionBaseLayout().getWidth();
        int baseLayoutHeight = mCaptionWindowLayout.getCaptionBaseLayout().getHeight();
        MvLog.debug(TAG, "baseX = " + baseLayoutPosX + " baseY = " + baseLayoutPosY);
        int panelHeight = baseLayoutPosY + (int) mCaptionPanelLayout.getY();
        Rect panelRect =
                new Rect(
                        0,
                        panelHeight,
                        ScreenUtils.getScreenWidth(mContext),
                        ScreenUtils.getScreenHeight(mContext));
        Rect anchorViewRect =
                new Rect(
                        baseLayoutPosX,
                        baseLayoutPosY,
                        baseLayoutWidth + baseLayoutPosX,
                        baseLayoutHeight + baseLayoutPosY);
        Stack<HintInfo> hintStack = new Stack<>();
        String text = mContext.getString(R.string.ball_to_drag_delete);
        // The drag-to-delete bubble is pushed first with setIsShowDelete; the click-to-open bubble
        // is pushed last and sits on top of the stack.
        HintInfo infoCard =
                new HintInfo.Builder()
                        .setTriangleDirection(2)
                        .setAnchorView(mCaptionWindowLayout.getCaptionBaseLayout())
                        .setAnchorViewRect(anchorViewRect)
                        .setPanelRect(panelRect)
                        .setIsShowDelete(true)
                        .setText(text)
                        .build();
        hintStack.push(infoCard);
        String text1 = mContext.getString(R.string.click_to_open_ai_caption);
        HintInfo infoCard1 =
                new HintInfo.Builder()
                        .setTriangleDirection(2)
                        .setAnchorView(mCaptionWindowLayout.getCaptionBaseLayout())
                        .setAnchorViewRect(anchorViewRect)
                        .setPanelRect(panelRect)
                        .setText(text1)
                        .build();
        hintStack.push(infoCard1);
        return hintStack;
    }

    /**
     * Full-screen overlay for the bubbles, lowered by the top-margin dimension. It lacks
     * FLAG_NOT_FOCUSABLE, so the window can take focus.
     */
    private WindowManager.LayoutParams generateHintLayoutParams() {
        int topMargin =
                getContext().getResources().getDimensionPixelSize(R.dimen.caption_panel_hint_margin_top);
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.RGBA_8888);
        params.x = 0;
        params.y = topMargin;
        params.gravity = Gravity.START | Gravity.TOP;
        params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Uses the wide colour gamut mode when the screen supports it and the default mode
        // otherwise, as the main window does.
        if (getContext().getResources().getConfiguration().isScreenWideColorGamut()) {
            params.setColorMode(1);
        } else {
            params.setColorMode(0);
        }
        return params;
    }

    /**
     * Each bubble flag is handled on its own: clear it, remove the hint window if attached, and
     * save the seen flag so it is not offered again. Panel bubbles restart the panel hide timer
     * and the ball bubble starts the half-hide timer.
     */
    @Override
    public void onHintShowFinished() {
        MvLog.info(TAG, "onHintShowFinished");
        if (isShowingPanelHintBubble) {
            startPanelHideDelay();
            isShowingPanelHintBubble = false;
            if (mFloatHintLayout != null && mFloatHintLayout.isAttachedToWindow()) {
                try {
                    getWindowManager().removeView(mFloatHintLayout);
                } catch (IllegalStateException | IllegalArgumentException exception) {
                    MvLog.error(TAG, "remove view failed");
                }
            }
            CaptionKeyUtils.setBoolean(mContext, "show_guide_tips_panel", true);
        }
        if (isShowingPanelDialogHintBubble) {
            startPanelHideDelay();
            isShowingPanelDialogHintBubble = false;
            if (mFloatHintLayout != null && mFloatHintLayout.isAttachedToWindow()) {
                try {
                    getWindowManager().removeView(mFloatHintLayout);
                } catch (IllegalStateException | IllegalArgumentException exception) {
                    MvLog.error(TAG, "remove view failed");
                }
            }
            CaptionKeyUtils.setBoolean(mContext, "show_guide_tips_dialog", true);
        }
        if (isShowingFloatBallHintBubble) {
            startHalfHideDelay();
            isShowingFloatBallHintBubble = false;
            if (mFloatHintLayout != null && mFloatHintLayout.isAttachedToWindow()) {
                try {
                    getWindowManager().removeView(mFloatHintLayout);
                } catch (IllegalStateException | IllegalArgumentException exception) {
                    MvLog.error(TAG, "remove view failed");
                }
            }
            CaptionKeyUtils.setBoolean(mContext, "show_guide_tips_ball", true);
        }
    }

    /**
     * refresh transliteration mode of the panel
     */
    public void refreshTransliterationMode() {
        mCaptionPanelLayout.refreshTransliterationMode();
    }

    private void takeFloatBallNormalActions() {
        // The half-hide timer starts only when the ball is not already half hidden.
        if (!FloatBallStateMachine.getInstance().isHalfHideMode()) {
            startHalfHideDelay();
        }
    }

    private void initWindowLayoutParams() {
        // The method does nothing when the params already exist, so existing geometry and flags
        // are kept.
        if (mFloatBallLayoutParams != null) {
            return;
        }
        MvLog.debug(TAG, "initWindowLayoutParams");
        // The overlay starts not focusable and not touch modal, so touches outside pass to the app
        // below, and it keeps the screen on and may extend past screen bounds.
        mFloatBallLayoutParams =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.RGBA_8888);
        mFloatBallLayoutParams.gravity = Gravity.START | Gravity.TOP;

        mFloatBallLayoutParams.alpha = 1.0f;
        mFloatBallLayoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);

        // Width is one layout column plus the ball padding on both sides, centred: a 900 column
        // with 20 padding gives 940, and a screen 1080 wide gives x 70.
        int columnWidth = WindowUtils.getColumnWidth();
        MvLog.debug(TAG, "getColumnWidth = " + columnWidth);

        int ballPadding =
                getContext().getResources().getDimensionPixelSize(R.dimen.ball_window_padding);
        columnWidth = columnWidth + (ballPadding * 2);
        int startx = (screenWidth - columnWidth) / 2;

        mFloatBallLayoutParams.width = columnWidth;
        mFloatBallLayoutParams.x = startx;

        int screenHeightNoKeyPad = ScreenUtils.getScreenHeight(mContext);
        // Initial y leaves the panel height and the bottom margin above the screen bottom: a 2400
        // screen at density 3 in portrait gives 2400 - 450 - 450 = 1500. initByOrientation may
        // then change y and height.
        mFloatBallLayoutParams.y =
                screenHeightNoKeyPad
                        - DimenUtils.dp2px(mContext, PANEL_HEIGHT)
                        // 窗口与最底部留出距离
                        - DimenUtils.dp2px(mContext, getPanelMarginBottom());
        initByOrientation();

        if (mContext.getResources().getConfiguration().isScreenWideColorGamut()) {
            mFloatBallLayoutParams.setColorMode(1);
        } else {
            mFloatBallLayoutParams.setColorMode(0);
        }

        WindowManagerFwk.floatWindow(mFloatBallLayoutParams);
        WindowManagerFwk.blurFeature(mFloatBallLayoutParams);
        MvLog.info(
                TAG,
                "initWindowLayoutParams"
                        + " mFloatWindowLayoutParams"
                        + " width: "
                        + mFloatBallLayoutParams.width
                        + ", height: "
                        + mFloatBallLayoutParams.height
                        + ", x: "
                        + mFloatBallLayoutParams.x
                        + ", y: "
                        + mFloatBallLayoutParams.y);
        // Bilingual controls are set up before the first position is saved, so a window created in
        // bilingual mic mode starts with them visible.
        startBilingual();
        CaptionSettingUtil.saveNewPosition(mContext, mFloatBallLayoutParams);
    }

    /**
     * Sets the starting height by orientation and mode. Media mode also resets the toolbar flags
     * to shown, matching a fresh window. Portrait mic mode also moves y to a quarter of the screen
     * height.
     */
    private void initByOrientation() {
        int screenHeightNoKeyPad = ScreenUtils.getScreenHeight(mContext);
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mFloatBallLayoutParams.height = getLandPanelMicHeight();
            } else {
                mFloatBallLayoutParams.height = getLandPanelHeight();
                CaptionKeyUtils.setInt(mContext, "panel_hide_tool", 0);
                CaptionKeyUtils.setInt(mContext, "panel_hide_tool_landscape", 0);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mFloatBallLayoutParams.y = screenHeightNoKeyPad / 4;
                mFloatBallLayoutParams.height = DimenUtils.dp2px(mContext, PANEL_DEFAULT_DIALOGUE_HEIGHT);
            } else {
                mFloatBallLayoutParams.height = getPanelHeight();
                CaptionKeyUtils.setInt(mContext, "panel_hide_tool", 0);
                CaptionKeyUtils.setInt(mContext, "panel_hide_tool_portrait", 0);
            }
        } else {
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
        }
    }

    /**
     * 横屏面板默认高度 = content一行的高度 + 114dp
     *
     * @return the height of the default horizontal layout panel
     */
    private int getLandPanelHeight() {
        // Example: a one-line height of 60 at density 3 gives 60 + 342 = 402.
        return mCaptionWindowLayout.getFloatPanelLayout().getOneLineHeight()
                + DimenUtils.dp2px(mContext, 114);
    }

    /**
     * 竖屏面板默认高度 = content两行的高度 + 114dp
     *
     * @return the height of the default vertical layout panel
     */
    private int getPanelHeight() {
        // Example: a 60 line height at density 3 gives 120 + 342 = 462, the portrait floor used by
        // the toolbar and media resizers.
        return mCaptionWindowLayout.getFloatPanelLayout().getOneLineHeight() * 2
                + DimenUtils.dp2px(mContext, 114);
    }

    /**
     * 横屏时对听窗口高度：平板为内容最大高度 + 174dp，手机为一行内容高度 + 174dp
     *
     * @return the height of panel
     */
    private int getLandPanelMicHeight() {
        int landPanelHeight = 0;
        CaptionPanelLayout panel = mCaptionWindowLayout.getFloatPanelLayout();
        // Tablets size the content area to its maximum height, phones to one line, each plus 174dp
        // of controls.
        if (ScreenUtils.isTablet()) {
            landPanelHeight =
                    panel.getContentMaxHeight()
                            + DimenUtils.dp2px(mContext, 174);
        } else {
            landPanelHeight =
                    panel.getOneLineHeight()
                            + DimenUtils.dp2px(mContext, 174);
        }
        return landPanelHeight;
    }

    /**
     * 对话面板的默认高度
     *
     * @return the height of panel
     */
    private int getPanelMicHeight() {
        // At density 3 this is 1275 pixels.
        return DimenUtils.dp2px(mContext, PANEL_DEFAULT_DIALOGUE_HEIGHT);
    }

    private void startBilingual() {
        // Bilingual controls are shown only when mic mode and dialogue bilingualism are both
        // stored.
        int type = CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1);
        if (type == 2
                && CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
            handleStartBilingual();
        }
    }

    /**
     * Returns dp, not pixels; the caller converts it. An undefined orientation gives 0 and is
     * logged.
     */
    private int getPanelMarginBottom() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return PANEL_MARGIN_BOTTOM_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return PANEL_MARGIN_BOTTOM_PORTRAIT;
        } else {
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
            return 0;
        }
    }

    private void releasePanelFocus() {
        MvLog.info(TAG, "releasePanelFocus");
        // Replaces the whole flags word with the not-focusable set, the same value
        // hideSoftKeyBoardWithoutFocus writes, but does not touch the keyboard.
        mFloatBallLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (mFloatWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }
    }

    private void getPanelFocus() {
        MvLog.info(TAG, "getPanelFocus");
        // Writes the same flags without FLAG_NOT_FOCUSABLE, so the window can take focus for text
        // input.
        mFloatBallLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (mFloatWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }
        if (mFloatWindowLayout.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mFloatWindowLayout, mFloatBallLayoutParams);
        }
    }

    /**
     * show tips when target language is not detected in bilingual
     */
    public void onShowNotRecognizedTips() {
        // The Chinese resource goes in as the source text and the English one as the main text.
        showBilingualWarning(
                ResUtils.getString(R.string.target_language_not_detected_tips_zh),
                ResUtils.getString(R.string.target_language_not_detected_tips_en));
        removeCaptionCenterTips();
    }

    /**
     * show tips when captions are not started
     */
    public void showCaptionCenterTips() {
        // Goes through the show helper, while removal goes straight to the panel.
        mCaptionHelper.showCaptionCenterTips();
    }

    /**
     * remove default tips when captions are started
     */
    public void removeCaptionCenterTips() {
        mCaptionPanelLayout.removeCenterTips();
    }

    /**
     * 显示警告提示
     *
     * @param message 提示内容
     */
    public void showWarning(String message) {
        MvLog.info(TAG, "showWarning");
        removeCaptionCenterTips();
        // Builds a finished, non-speaking warning sentence of type 15 with its show animation,
        // replacing the panel's default warning.
        DialogSentence warnSentence = new DialogSentence(message);
        warnSentence.setFinalString(true);
        warnSentence.setSpeaking(false);
        warnSentence.setType(15);
        warnSentence.setNeedShowAnimator(true);
        mCaptionPanelLayout.updateDefaultWarning(warnSentence);
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * 显示双语警告提示
     *
     * @param message    提示内容
     * @param translated 翻译内容
     */
    public void showBilingualWarning(String message, String translated) {
        MvLog.info(TAG, "showWarning");
        // The translation is the main text and message the source text; the sentence type is 23.
        DialogSentence warnSentence = new DialogSentence(translated);
        warnSentence.setFinalString(true);
        warnSentence.setSpeaking(false);
        warnSentence.setType(23);
        warnSentence.setNeedShowAnimator(true);
        warnSentence.setSrcText(message);
        mCaptionPanelLayout.updateDefaultWarning(warnSentence);
        mCaptionPanelLayout.scrollToBottom();
    }

    /** 删除警告提示 */
    public void removeWarn() {
        MvLog.info(TAG, "removeWarn");
        // Removal goes through the helper, then the list scrolls so the end stays visible.
        mCaptionHelper.removeCaptionWarn();
        mCaptionPanelLayout.scrollToBottom();
    }

    /**
     * Adjust the height of the caption content as needed.
     *
     * @return The height of the calculated content
     */
    public int resizeContentHeight(int contentViewOrignHeight) {
        // Rounds the content height down to whole lines. Portrait keeps at least two lines and
        // landscape at least one, the total stays within the recycler maximum, and the top spacing
        // is added back. Example: 60 lines and 36 spacing: 300 gives 4 lines, so 276; in portrait
        // 100 gives 1 line, raised to 2, so 156.
        int orientation = mContext.getResources().getConfiguration().orientation;
        int lineHeight = mCaptionPanelLayout.getOneLineHeight();

        int topToolsHeight = DimenUtils.dp2px(mContext, TRIPLE_SPACING_HEIGHT);
        int maxHeight = mCaptionPanelLayout.getRlRecycleMaxHeight() - topToolsHeight;

        int lineCount = (contentViewOrignHeight - topToolsHeight) / lineHeight;
        int maxLineCount = maxHeight / lineHeight;

        int newHeight;
        if (lineCount < DOUBLE_LINE_HEIGHT && orientation == Configuration.ORIENTATION_PORTRAIT) {
            newHeight = lineHeight * DOUBLE_LINE_HEIGHT;
        } else if (lineCount < 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newHeight = lineHeight;
        } else {
            newHeight = lineCount * lineHeight;
        }

        // Above the maximum, the height becomes the largest whole number of lines that fits, not
        // the maximum itself.
        if (newHeight > maxHeight) {
            newHeight = maxLineCount * lineHeight;
        }
        newHeight += topToolsHeight;
        return newHeight;
    }

    /** 面板高度调整 */
    public void adjustPanelSize() {
        MvLog.warn(TAG, "adjustPanelSize");
        // Computes the whole-line content height, applies it, and changes the window height by the
        // same difference. For example, old 300 and new 276 shrink the window by 24.
        int viewOrignHeight = mCaptionPanelLayout.getCaptionContentRegion().getHeight();
        int contentViewHeight =
                resizeContentHeight(mCaptionPanelLayout.getCaptionContentRegion().getHeight());
        ViewGroup.LayoutParams layoutParams =
                mCaptionPanelLayout.getCaptionContentRegion().getLayoutParams();
        layoutParams.height = contentViewHeight;
        mCaptionPanelLayout.getCaptionContentRegion().setLayoutParams(layoutParams);
        mCaptionPanelLayout.getCaptionContentRegion().invalidate();

        mFloatBallLayoutParams.height =
                mFloatBallLayoutParams.height
                        + (contentViewHeight - viewOrignHeight);
        // When attached, the inner layouts go to MATCH_PARENT and the content region's explicit
        // height is replaced by MATCH_PARENT, so the new window height alone sizes the content.
        // The geometry is saved only then.
        if (mCaptionWindowLayout.isAttachedToWindow()) {
            CaptionBaseLayout captionBaseLayout = mCaptionWindowLayout.getCaptionBaseLayout();
            if (captionBaseLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) captionBaseLayout.getLayoutParams()).height =
                        ViewGroup.LayoutParams.MATCH_PARENT;
            }
            ViewGroup.LayoutParams paramsLayout = mCaptionPanelLayout.getLayoutParams();
            paramsLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            paramsLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (mCaptionPanelLayout.getCaptionContentRegion().getLayoutParams()
                    instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)
                                mCaptionPanelLayout.getCaptionContentRegion().getLayoutParams())
                        .height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mWindowManager.updateViewLayout(mCaptionWindowLayout, mFloatBallLayoutParams);
            CaptionSettingUtil.saveNewPosition(mContext, mFloatBallLayoutParams);
        }
    }

    /**
     * The delete window is not touchable and not focusable, so it shows the delete target without
     * taking touches from the dragged ball. It spans the screen width in a bottom band three item
     * sizes tall: 100-pixel items on a 2400 screen give y 2100 and height 300.
     */
    private void initDeleteWindowLayoutParams() {
        MvLog.info(TAG, "initDeleteWindowLayoutParams Start");
        mDeleteWindowLayoutParams = new WindowManager.LayoutParams();
        mDeleteWindowLayoutParams.type = mFloatBallLayoutParams.type;
        mDeleteWindowLayoutParams.format = PixelFormat.RGBA_8888;
        mDeleteWindowLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mDeleteWindowLayoutParams.setTitle("FloatBallFastDelete");
        mDeleteWindowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
        mDeleteWindowLayoutParams.x = 0;
        mDeleteWindowLayoutParams.width = ScreenUtils.getScreenWidth(mContext);
        mDeleteWindowLayoutParams.y =
                ScreenUtils.getScreenHeight(mContext) - (THIRD_HEIGHT * itemHeight);
        mDeleteWindowLayoutParams.height = THIRD_HEIGHT * itemHeight;
    }

    @Override
    public void onSettingChange(int modeMedia) {
        // Value 1 shows the single-language tip. Value 2 resizes a media-mode panel to whole lines
        // and scrolls after 100 ms, once the new layout is applied.
        if (modeMedia == 1) {
            mCaptionHelper.showSingleTip();
        }
        if (modeMedia == 2) {
            if (FloatWindowState.isPanel()
                    && CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
                adjustPanelSize();
                new Handler()
                        .postDelayed(
                                () -> {
                                    mCaptionPanelLayout.scrollToBottom();
                                },
                                100);
            }
        }
    }
}
