/*
 * Builds and drives a floating voice-assistant window. A RelativeLayout inflates the mic layout
 * and a skill-dialogue overlay, then hosts a tab pager inside a bottom sheet: page 0 is the
 * dialogue content view and the other pages are suggestion lists. One touch listener on the root
 * layout tells taps on the mic from taps on controls and taps on the transparent background, and
 * keeps a touchable rectangle in step for the window. The text input box is inflated lazily, and
 * voice and text modes are swapped by changeInputStatus and changeSoundStatus. The constructor
 * must run initView before initMainView, because the bottom layout and mic manager it creates are
 * used afterwards.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.util.DisplayUtilsFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.common.OperateChips;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBundle;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.phonebase.util.VaConstants;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.startup.StartParams;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.startup.deeplink.DeepLinkModel;
import com.hihonor.magicvoice.startup.deeplink.SchemeManager;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.TouchUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.floatview.FloatContentView;
import com.hihonor.magicvoice.voiceui.floatview.SkillDialogueView;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.ListSkillItem;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.SkillDataManager;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.SkillSuggestionAdapter;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.SkillSuggestionView;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.SkillViewBean;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.chips.ChipsView;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom.MicBottomContentLayout;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom.MicBottomView;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.hihonor.magicvoice.voiceui.mainui.presenter.floatmic.FloatContract;
import com.hihonor.magicvoice.voiceui.mainui.view.IassistantMicManager;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;
import com.hihonor.magicvoice.voiceui.util.TabAnimHelper;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * View side of FloatContract: the presenter created in the constructor, or again in
 * onAttachedToWindow, calls back into the overridden methods such as doShowChips, handleText and
 * notifyVolumeChange, while FloatWindowManager and the hosting activity drive the public lifecycle
 * methods (onViewResume, onResumeBack, onActivityStop, destroy).
 */
public class FloatWindowView extends RelativeLayout implements FloatContract.View {
    static final String TAG = FloatWindowView.class.getSimpleName();
    /**
     * Fully qualified class name compared with the top activity's class in
     * processHwChooserActivityClick; when they match, the background-click decision for the
     * current touch event is replaced by whether the action is ACTION_DOWN.
     */
    private static final String DOUBLE_APP_CHOOSER = "com.hihonor.android.internal.app.HwChooserActivity";
    /**
     * Horizontal margin in dp handed to setHorizontalMargin, which turns it into a scale factor
     * for the bottom sheet; the skill-dialogue scroll listener multiplies it by (1 - scrollY), and
     * onConfigurationChanged reapplies it in full while the skill dialogue is shown.
     */
    private static final float MARGIN_12 = 12;
    /**
     * Added straight to the status-bar height in pixels and used as the bottom sheet's top margin,
     * so it is a pixel value; in phone landscape it is the whole top margin.
     */
    private static final int MARGIN_8 = 8;
    /**
     * onSheetSlide refreshes the background only when the sheet reaches full expansion from a
     * previous offset above this value but below 1, for example 0.97 then 1.0, but not 0.9 then
     * 1.0.
     */
    private static final double SHEET_SLIDE_THRESHOLD = 0.95; // 页面滑动百分比阈值
    private static final float HIDE_KEYBOARD_OFFSET = 0.65f; // 页面下滑到该百分比以下时隐藏键盘
    private static final float FULL_EXPANDED = 1;// 全屏展开
    /**
     * prepareToShowSoftInput stores now plus this many milliseconds under "noRecordLimit", giving
     * a short window after tapping the input box.
     */
    private static final long NO_RECORD_LIMIT = 300;// 不录音的区间值
    /**
     * isClick treats an up event as a click only when it comes less than this many milliseconds
     * after the last down, with no distance check.
     */
    private static final long CLICK_LIMIT = 200;// 点击麦发声, 判定合理时间的区间值 (ms)
    /**
     * Delay after ACTION_DOWN before the posted long-touch check runs; isLongTouch also requires
     * at least this much time since the down.
     */
    private static final long LONG_CLICK_LIMIT = 2000;// 按住麦发声, 判定合理时间的区间值 (ms)
    private static final long INVALID_CLICK_TIME = -1; // 点击麦发声, 时间初始值
    /**
     * Pixel distance on either axis that a move must reach, measured from the down point, before
     * processTouchMoveEvent runs.
     */
    private static final int TOUCH_SLOP = 20; //拖动操作起效判定的阈值
    /**
     * Pixels taken off the bottom edge of the touchable rectangle in both branches of
     * updateTouchableRect.
     */
    private static final int UP_SLOP = 10; //可触达区域底部边界的收缩量
    /**
     * isClickTimeValid accepts a click only when more than this many milliseconds have passed
     * since the last accepted click.
     */
    private static final int CLICK_INTERVAL = 300;// 两次点击麦发声的合理时间间隔
    private static final int DEFAULT_CAPACITY = 2;// 页面默认容量
    /**
     * The plain dialogue page is always added first to the adapter in addFloatContentView, so
     * position 0 is the dialogue tab; leaving it stops recognition and returning to it restores
     * the normal dialogue.
     */
    private static final int DIALOG_TAB_INDEX = 0;// 对话页面角标
    /**
     * Set up in addFloatContentView once the content view exists; recoverBottomView is called when
     * the skill dialogue is dismissed and when a sub dialogue reverts to the normal one, and
     * onActivityDestroy releases it.
     */
    private final BottomViewStateManager mBottomStateManager = new BottomViewStateManager();
    /**
     * Last sheet state this view recorded, not the live state: only EXPANDED and ANCHORED are
     * stored by dealBottomSheet, and COLLAPSED or HIDDEN are stored when they trigger a quit; it
     * is null until the first of these.
     */
    private HwBottomSheet.SheetState mSheetState;
    private Context mContext;
    private MicTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback mViewPagerCallback;
    private RelativeLayout contentViewParent = null;
    private View blur;
    private Map<String, List<OperateChips>> mOperateChipsMap;
    private HwImageView mMenu;
    private PopupMenu mPopupMenu;
    /**
     * Set once dealSheetSlide has asked the window manager to quit; from then on every slide
     * callback returns at once, so the quit is requested a single time.
     */
    private boolean isStartQuit = false;

    /**
     * Cancelled when the root layout reports a touch down and in reset, so a running chips fade-in
     * never outlives a new touch or teardown.
     */
    private AnimatorSet mChipsFadeInAnimators;

    /**
     * Recomputes the touchable rectangle after every global layout; kept in a field so destroy can
     * remove the same instance from the view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * 全屏页面的统一的viewPagerAdapter
     */
    private ViewStateAdapter mViewStateAdapter;
    private MicBottomContentLayout mBottomLayout;
    private View mFloatLayout;
    private FloatContentView mFloatContentView;
    private SkillDialogueView skillDialogueView;
    private AllowTouchHwBottomSheet bottomSheet;
    /**
     * Measured height of the mic bottom bar plus its bottom margin, refreshed on every global
     * layout of that bar; for example, 200 px tall with a 120 px margin gives 320.
     */
    private int mFloatBottomHolderHeight;
    /**
     * Root layout of the float window: mOnTouchListener is attached to it, and when not in
     * intention mode its window position and size define the touchable rectangle.
     */
    private FloatTouchLayout mFloatRootViewLandLayout;
    private View mBottomContainer;

    //用来显示欢迎卡片
    private final Runnable mShowHelloRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFloatContentView != null) {
                mFloatContentView.showWelcomeCard(null);
            }
        }
    };
    //记录上一次sheet滑动的百分比
    private float mLastSlideOffset = -1;
    private ChipsView mChipsView;

    private boolean isNightMode;
    // 触摸过程中悬浮窗是否需要移动
    private boolean mIsNeedMoving;
    // 触摸过程中悬浮窗是否未移动过
    private boolean mIsTouchingWithOutMove;
    // 触摸过程中是否为长按
    private boolean mIsLongTouch;
    /**
     * When set and the screen has a notch, updateView adds the notch size to the horizontal drag
     * offset.
     */
    private boolean mIsNotchMode;
    /**
     * Reused output array for getLocationInWindow, so no array is allocated on every
     * touchable-rectangle update.
     */
    private int[] mTouchableViewPositions = new int[2];
    /**
     * Screen width and height captured once in initView; updateView uses them as the bounds a
     * dragged mic view is clamped to.
     */
    private int[] mScreenSizes = new int[2];
    // 最近点击的时间
    private long mLastClickTime = INVALID_CLICK_TIME;
    /**
     * Raw screen Y of the last down; updateView adds the raw Y change since then to the mic view's
     * Y position at that down.
     */
    private int mLastRawY;
    // 最后一次点击坐标 X,Y
    private float mLastDownX;
    private float mLastDownY;
    // 最后一次按下时布局坐标 X,Y
    private float mLastLayoutX;
    private float mLastLayoutY;
    // 最后一次点击时间
    private long mLastDownTime;
    /**
     * Parent of the inflated input box; onHeightChanged sets its bottom padding so the box sits
     * above the keyboard or navigation bar.
     */
    private View mInputBoxParent;
    private InputView mInputBox;
    private OnInputKeyBordHeightChange keyBordHeightChange;
    /**
     * True in voice mode and false after changeInputStatus; setSoundStatus and triggerNormalDialog
     * switch back to voice only when it is false.
     */
    private boolean soundInput = true;
    private OnInputSoundStatusChange statusChangeListener;
    /**
     * Stub for the text input layout; getInputView inflates it on first use, after which mInputBox
     * is non-null and further calls return the cached box.
     */
    private ViewStub mInputViewSub;
    MicBottomView mMicBottomView;
    private IassistantMicManager mMicManager;
    private FloatViewSoftInputChangeManager mSoftInputChangeManager;
    private View mTouchableView;
    /**
     * Start mode given through setOriginStartModel; addFloatContentView sends 33 to handleDeepLink
     * and 0 (with an initial tab name) or other modes to startWithShortCut, and
     * triggerNormalDialog expands the sheet when it is 32.
     */
    private int mOriginStartModel = 0;
    // 半屏布局
    private boolean mShowHalfScreen = false;
    /**
     * Rectangle handed to the compute-internal-insets listener as the window's touchable region;
     * updateTouchableRect rewrites it in place, so the listener always reads the latest value.
     */
    private Rect mTouchableRects = new Rect();
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Handle returned when the insets listener is registered; reset passes it back to unregister
     * the same listener.
     */
    private Object mOnComputeInternalInsetsLisener;
    private FloatContract.Presenter mFloatPresenter;
    private ViewGroup dragLayout;

    /**
     * Guards against registering eventListener twice on the VOICE_UI bus; set by onViewResume and
     * cleared by destroy and by the handler message.
     */
    private boolean isVoiceUIRegister = false;

    /**
     * Last payload of type "asr" passed to handleText.
     */
    private DisplayAsrPayload lastAsrPayload;

    /**
     * Recomputed on every touch event; when true at the end of onTouch, the event is handled as a
     * click on the background.
     */
    private boolean mIsClickOnBackground;
    /**
     * Main-looper handler that reacts only to message what 1 by unregistering the bus listener;
     * onViewResume removes pending what 1 messages before registering, so a queued unregister
     * cannot undo a later resume.
     */
    private Handler floatWindowHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                MvLog.info(TAG, "do nothing");
                return;
            }
            VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, eventListener);
            isVoiceUIRegister = false;
        }
    };
    /**
     * 麦克风部分事件处理
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) {
                return false;
            }
            // Cleared first so a value left over from a previous event never leaks into this one.
            mIsClickOnBackground = false;
            boolean isTouchOnContentArea = isTouchOnContentArea(event);
            boolean isTouchOnNoneControlArea = isTouchOnNoneControlArea(event);
            int moveX = (int) event.getX();
            int moveY = (int) event.getY();
            // Masking drops the pointer-index bits, so a secondary pointer's down or up compares
            // equal to the plain constants.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Dragging is armed only when the down lands on the mic view and intention
                    // mode is on; otherwise moves are ignored.
                    if (isTouchOnContentArea && isIntentionHandle) {
                        mIsNeedMoving = true;
                    }
                    refreshLastTouchInfo(event);

                    // Marks the gesture as still in place and schedules the long-touch check; any
                    // real drag clears the flag, so the check run later cannot mark a moved
                    // gesture as a long touch.
                    mIsTouchingWithOutMove = true;
                    postLongTouchStateDelayed(LONG_CLICK_LIMIT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Small jitter under the slop never reaches the drag code, so a slightly shaky
                    // tap still counts as a click.
                    if (isMoveEnough(moveX, moveY)) {
                        processTouchMoveEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A click needs a quick release and no long touch; for example, down at 1000
                    // ms and up at 1150 ms is a click, then isClickTimeValid drops it if the last
                    // accepted click was 300 ms or less before.
                    if (!mIsLongTouch && isClick(event)) {
                        MvLog.debug(TAG, "is click, isTouchOnContentArea=" + isTouchOnContentArea);
                        long clickTime = System.currentTimeMillis();
                        if (isClickTimeValid(clickTime)) {
                            if (isTouchOnContentArea) {
                                processClickOnContent();
                            } else {
                                if (isTouchOnNoneControlArea) {
                                    MvLog.debug(TAG, "onTouch, is click, is touch on none control area");
                                } else {
                                    // Only a real ACTION_UP outside every control counts as a
                                    // background click; ACTION_CANCEL never does.
                                    mIsClickOnBackground = action == MotionEvent.ACTION_UP;
                                }
                            }
                            // Recomputed after each accepted click, since a mic click can change
                            // the layout the rectangle is taken from.
                            updateTouchableRect();
                        }
                        resetStateWithActionUp();
                    } else {
                        // Long presses, slow releases and cancels land here; a release over the
                        // mic or a control does nothing more, and one outside them still counts as
                        // a background tap on ACTION_UP.
                        if (isTouchOnContentArea || isTouchOnNoneControlArea) {
                            MvLog.debug(TAG, "onTouch, but on none control area");
                        } else {
                            MvLog.debug(TAG, "onTouch, not non control area, call ClickOnBackground");
                            mIsClickOnBackground = (action == MotionEvent.ACTION_UP);
                        }
                        resetStateWithActionUp();
                        updateTouchableRect();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every action and can override the result above: while the chooser is the
            // top activity, the flag becomes true for ACTION_DOWN and false for every other
            // action, including ACTION_UP.
            processHwChooserActivityClick(action);
            if (mIsClickOnBackground) {
                processClickOnBackground(event);
            }
            return true;
        }
    };

    /**
     * Builds the whole window: inflate the layouts, wire the pager and sheet, then create the
     * presenter once the mic manager exists, and finally register the keyboard, window-flag and
     * insets listeners.
     */
    public FloatWindowView(Context context, boolean canStartRecord, boolean needMicHello) {
        super(context);
        MvLog.debug(TAG, "new FloatWindowView before");
        mContext = context;
        mViewStateAdapter = new ViewStateAdapter();
        // Starts outside intention mode, so the touchable rectangle covers the whole root layout
        // and mic dragging stays off until hideChipsAndAsr turns the mode on.
        isIntentionHandle = false;
        // Default recognition scene; showSkillDialogue overwrites it with the skill type and
        // subDialogToNormalDialog restores "Normal".
        MemoryCacheEnhance.put("recognizeScene", "Normal");
        initView(canStartRecord, needMicHello);
        initMainView();
        // A null configuration makes initBottomSheet add the slide listener; later calls from
        // drawLayoutAgain pass a configuration and skip it, so the listener is added only once.
        initBottomSheet(null);
        // Baseline for the keyboard listener, which compares each callback with this shared flag
        // to tell a real show or hide from a resize.
        PlatformAppMgr.RECOGNIZE.setSoftInputShow(false);
        mFloatPresenter = new FloatPresenter(this, mMicManager, canStartRecord);
        MvLog.debug(TAG, "new FloatWindowView end");
        registerSoftInputListener();
        makeWindowStable();
        setComputeInternalInsetsLisener();
        MvLog.debug(TAG, "new FloatWindowView end");
    }

    /**
     * Delegates to the mic bottom bar and only logs when the bar is missing.
     */
    public void makeSureVoiceBallBack() {
        if (mMicBottomView != null) {
            mMicBottomView.onMakeSureVoiceBallBack();
        } else {
            MvLog.info(TAG, "makeSureVoiceBallBack, but mMicBottomView is null");
        }
    }

    /**
     * Resumes the visible content views, re-pads for the navigation bar, cancels any pending
     * unregister message, registers the bus listener once, clears the "startMediaActivity" cache
     * entry and resumes the chips.
     */
    public void onViewResume(@Nullable StartParams startParams) {
        MvLog.info(TAG, "onViewResume");
        onFloatContentViewResume(startParams);
        fitNavigationBarHeight();
        floatWindowHandler.removeMessages(1);
        if (!isVoiceUIRegister) {
            VaMessageBus.registerListener(VaUnitName.VOICE_UI, eventListener);
            isVoiceUIRegister = true;
        }
        MemoryCache.remove("startMediaActivity");
        chipsVisibleChanged(true, "onViewResume");
    }

    private void onFloatContentViewResume(StartParams startParams) {
        // The skill dialogue's own content view is resumed only when the dialogue is visible on
        // its DIAGLOG_INTO_PIECES page; the main content view is resumed whenever it exists.
        if (skillDialogueView != null && skillDialogueView.isVisible()
                && "DIAGLOG_INTO_PIECES".equals(skillDialogueView.getCurrentTypePage())) {
            MvLog.debug(TAG, "skillDialogueView resume");
            FloatContentView skillDialogFloatContentView = skillDialogueView.getFloatContentView();
            if (skillDialogFloatContentView != null) {
                skillDialogFloatContentView.onViewResume(startParams);
            }
        }
        if (mFloatContentView != null) {
            mFloatContentView.onViewResume(startParams);
        }
    }

    /**
     * Gives every direct child of the bottom layout a bottom margin equal to the shown
     * navigation-bar height in portrait and 0 in phone landscape; setLayoutParams is called even
     * when the params have no margins, which still requests a layout.
     */
    private void fitNavigationBarHeight() {
        if (mBottomLayout == null) {
            MvLog.debug(TAG, "fitNavigationBarHeight，mBottomLayout is null");
            return;
        }
        MvLog.debug(TAG, "fitNavigationBarHeight");
        int navigationBarShowHeight = 0;
        if (!IaUtils.isPhoneLandscape()) {
            navigationBarShowHeight = DisplayUtilsFwk.getVirtualBarShowHeight(getContext());
        }
        MvLog.debug(TAG, "navigationBarShowHeight:" + navigationBarShowHeight);
        for (int i = 0; i < mBottomLayout.getChildCount(); i++) {
            View view = mBottomLayout.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = navigationBarShowHeight;
            }
            view.setLayoutParams(layoutParams);
        }

    }

    /**
     * Returns false only when no skill dialogue is visible and the pager sits on a page after the
     * dialogue tab; a missing pager counts as being in the dialogue.
     */
    public boolean isInDialogue() {
        if (skillDialogueView != null && skillDialogueView.isVisible()) {
            MvLog.debug(TAG, "skillDialogueView is showing");
            return true;
        }
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            MvLog.debug(TAG, "is not in dialogue window");
            return false;
        }
        return true;
    }

    public boolean isInSkillDialog() {
        if (skillDialogueView != null && skillDialogueView.isVisible()) {
            MvLog.debug(TAG, "skillDialogueView is showing");
            return true;
        }
        return false;
    }

    /**
     * 判断bottomSheet是否可见
     *
     * @return true:可见
     */
    public boolean isBottomSheetVisible() {
        if (bottomSheet == null) {
            return false;
        }
        return bottomSheet.getVisibility() == VISIBLE;
    }

    /**
     * Reads the state last recorded by the sheet callbacks, not the sheet itself, so it stays
     * false until an EXPANDED callback has arrived.
     */
    public boolean isBottomSheetExpanded() {
        return mSheetState == HwBottomSheet.SheetState.EXPANDED;
    }

    /**
     * Recording is allowed only when the bottom sheet is missing or not VISIBLE (INVISIBLE or GONE
     * both count).
     */
    public boolean supportStartRecord() {
        if (!isBottomSheetVisible()) {
            MvLog.info(TAG, "supportStartRecord, bottomSheet invisible");
            return true;
        }
        return false;
    }

    /**
     * The main content view is notified first; the skill dialogue's content view is notified only
     * while it is visible on its DIAGLOG_INTO_PIECES page.
     */
    public void notifyRecoverJsCard() {
        MvLog.debug(TAG, "notifyRecoverJsCard");
        if (mFloatContentView != null) {
            mFloatContentView.notifyRecoverJsCard();
        }
        if (skillDialogueView != null && skillDialogueView.isVisible()
                && "DIAGLOG_INTO_PIECES".equals(skillDialogueView.getCurrentTypePage())) {
            MvLog.debug(TAG, "skillDialogueView notifyRecoverJsCard");
            FloatContentView skillDialogFloatContentView = skillDialogueView.getFloatContentView();
            if (skillDialogFloatContentView != null) {
                skillDialogFloatContentView.notifyRecoverJsCard();
            }
        }
    }

    /**
     * Pauses both content views and destroys the presenter but keeps the reference, unlike
     * destroy, which clears it so onAttachedToWindow builds a new one.
     */
    public void clearUIRegister() {
        if (mFloatContentView != null) {
            mFloatContentView.onPause(false);
        }
        if (skillDialogueView != null) {
            skillDialogueView.onPause(false);
        }
        if (mFloatPresenter != null) {
            mFloatPresenter.destroy();
        }

    }
    /**
     * Shows priority tips on the mic bottom bar; type 1 is shown when AI synthesis is in progress
     * and type 2 when VoiceuiUtil reports the mic in use.
     */
    private final FloatBackTipsManager tipsManager = new FloatBackTipsManager();
    public void showPriorityTips(int type) {
        tipsManager.show(type, mMicBottomView);
    }

    // 注销软键盘状态监听
    private void unregisterSoftInputListener() {
        // Stops and drops the manager so the next registerSoftInputListener, for example from
        // onAttachedToWindow, creates and starts a fresh one.
        if (mSoftInputChangeManager != null) {
            mSoftInputChangeManager.stopListen();
            mSoftInputChangeManager = null;
        }
    }

    /**
     * Does nothing when a manager already exists, so the calls from the constructor and from
     * onAttachedToWindow do not stack two listeners.
     */
    private void registerSoftInputListener() {
        if (mSoftInputChangeManager == null) {
            mSoftInputChangeManager = new FloatViewSoftInputChangeManager();
            mSoftInputChangeManager.startListen(this, new FloatViewSoftInputChangeManager.SoftInputListener() {
                // Last keyboard height applied to the layout, held per listener instance so a
                // resize without a show or hide change is only applied when the height really
                // differs.
                private int curHeight = 0;

                @Override
                public void softStatusChange(final boolean isSoftShow, final int height) {
                    // The external height listener hears every callback, even ones that change
                    // nothing here; the input box also has its maximum height capped by the
                    // keyboard height whenever the keyboard is shown.
                    if (keyBordHeightChange != null) {
                        keyBordHeightChange.onKeyBordHeightChanged(isSoftShow, height);
                    }
                    if (isSoftShow) {
                        getInputView().setInputMaxHeight(height);
                    }

                    // The shared flag already matches, so this is a resize, not a show or hide;
                    // for example, a shown keyboard growing from 800 to 900 px only re-pads the
                    // input box.
                    if (PlatformAppMgr.RECOGNIZE.isSoftInputShow() == isSoftShow) {
                        MvLog.debug(TAG, "softStatusChange soft status not change:%s,height:%s,curHeight:%s", isSoftShow,
                                height, curHeight);
                        if (height != curHeight) {
                            onHeightChanged(height);
                            curHeight = height;
                        }
                        return;
                    }

                    // A real show or hide: selection windows in both content views are closed, the
                    // padding is applied, and only then is the shared flag updated and the change
                    // forwarded.
                    if (mFloatContentView != null) {
                        mFloatContentView.clearSelectWindow();
                    }
                    if (skillDialogueView.isVisible() && skillDialogueView.getFloatContentView() != null) {
                        skillDialogueView.getFloatContentView().clearSelectWindow();
                    }

                    onHeightChanged(height);
                    curHeight = height;
                    handleSoftStatusChange(isSoftShow);

                }
            });
        }
    }

    /**
     * Pads the input box parent by the keyboard height, or by the navigation-bar height when the
     * keyboard is gone in portrait, minus 3 px; for example, 0 with a 120 px bar gives 117, and
     * 900 gives 897.
     */
    private void onHeightChanged(int height) {
        if (mInputBoxParent != null) {
            int softHeight = height;
            if (height == 0 && !IaUtils.isPhoneLandscape()) {
                softHeight = DisplayUtilsFwk.getVirtualBarShowHeight(getContext());
                MvLog.debug(TAG, "softStatusChange" + height + ", navigationBarHeight = " + softHeight);
            }
            softHeight = softHeight - 3;
            mInputBoxParent.setPadding(mInputBoxParent.getPaddingStart(), mInputBoxParent.getPaddingTop(),
                    mInputBoxParent.getPaddingEnd(),
                    softHeight);
        }

        // A focus request on the input box is posted, not run inline, so it happens after the
        // padding change has been handled.
        if (height > 0) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mInputBox.requestChildViewFocus();
                }
            });
        }
    }

    /**
     * Looks up the top activity on every touch event and only changes the background-click flag
     * when that activity is the chooser.
     */
    private void processHwChooserActivityClick(int action) {
        String topActivityName = getTopActivityName();
        MvLog.debug(TAG, "topActivityName = " + topActivityName);
        if (!TextUtils.isEmpty(topActivityName)) {
            if (topActivityName.equals(DOUBLE_APP_CHOOSER)) {
                mIsClickOnBackground = action == MotionEvent.ACTION_DOWN;
            }
        }
    }

    /**
     * Returns null when no top activity component is available, which the caller treats like any
     * other name that does not match.
     */
    private String getTopActivityName() {
        Optional<ComponentName> topActivityComponent = DmVaUtils.getTopActivityComponentName();
        return topActivityComponent.isPresent() ? topActivityComponent.get().getClassName() : null;
    }

    /**
     * Sets the shared flag first, then forwards the change to the visible skill dialogue, or
     * otherwise to the main content view.
     */
    private void handleSoftStatusChange(boolean isSoftShow) {
        MvLog.debug(TAG, "handleSoftStatusChange " + isSoftShow);
        PlatformAppMgr.RECOGNIZE.setSoftInputShow(isSoftShow);
        if (mFloatContentView != null && !skillDialogueView.isVisible()) {
            mFloatContentView.handleSoftStatusChange(isSoftShow);
        } else if (skillDialogueView.isVisible()) {
            skillDialogueView.handleSoftStatusChange(isSoftShow);
        }
    }

    /**
     * 从语音切换到文字输入
     */
    private void changeInputStatus() {
        MvLog.debug(TAG, "changeInputStatus");
        soundInput = false;
        if (skillDialogueView.isVisible()) {
            skillDialogueView.setSoundState(false);
        } else {
            if (mFloatContentView != null) {
                mFloatContentView.setSoundState(false);
            }
        }
        FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        if (mInputBox != null) {
            setInputVisibility(VISIBLE, mInputBox, mInputBoxParent);
            mInputBox.requestChildViewFocus();
        }
        if (mVoiceBallAnimationMgt != null) {
            mVoiceBallAnimationMgt.hideVoiceBallView();
        }
        if (mMicBottomView != null) {
            mMicBottomView.setVisibility(GONE);
        }
        if (mInputBox != null) {
            changeChipsPositionShow(false);
            mInputViewSub.setVisibility(VISIBLE);
        }

    }

    /**
     * 从文字输入切换回语音输入
     */
    private void changeSoundStatus() {
        MvLog.info(TAG, "changeSoundStatus");
        soundInput = true;
        if (skillDialogueView.isVisible()) {
            skillDialogueView.setSoundState(true);
        } else {
            if (mFloatContentView != null) {
                mFloatContentView.setSoundState(true);
            }
        }
        makeWindowStable();
        if (mVoiceBallAnimationMgt != null && mMicManager != null) {
            mMicManager.showVoiceBallAndUpdateMicState("changeSoundStatus");
        }
        if (mInputBox != null) {
            setInputVisibility(GONE, mInputBox, mInputBoxParent);
        }
        if (mMicBottomView != null) {
            changeChipsPositionShow(true);
            mMicBottomView.setVisibility(VISIBLE);
        }
        if (mInputBox != null) {
            mInputViewSub.setVisibility(GONE);
        }
    }

    /**
     * Sends STOP_RECORD to the dispatcher and shows priority tip 1 through FloatWindowManager
     * instead of starting a new recording.
     */
    public void onAiSyntheticProgressing() {
        MvLog.debug(TAG, "AI synthetic state is IN_PROGRESS");
        PlatformAppMgr.DISPATCHER
                .onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.STOP_RECORD, new UiPayload()));
        FloatWindowManager.getInstance().showPriorityTips(1);
    }

    /**
     * 输入框和语音输入状态切换时更新窗口flag
     */
    private void makeWindowStable() {
        // The flags are OR-ed into the current value, so bits already set elsewhere are kept; the
        // constructor and changeSoundStatus both call it.
        setSystemUiVisibility(
                getSystemUiVisibility() | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Depends on initView having run: the bottom layout found there is given to the sheet as a
     * priority view group and the mic manager is used by the page callback.
     */
    private void initMainView() {
        // 初始化tab栏
        tabLayout = findViewById(R.id.va_main_tab);
        // 设置tab栏渐变效果
        tabLayout.setHorizontalFadingEdgeEnabled(true);
        tabLayout.setFadingEdgeLength(getContext().getResources().getDimensionPixelSize(R.dimen.cs_16_dp));
        // 初始化viewPage2
        viewPager = findViewById(R.id.va_main_view_pager);
        // 初始化bottomSheet
        bottomSheet = findViewById(R.id.va_main_bottom_sheet);
        // When the sheet becomes VISIBLE, the float activity's task is no longer excluded from
        // recents; other visibility changes leave it alone.
        bottomSheet.setVisibleChangeListener(new AllowTouchHwBottomSheet.OnVisibleChangeListener() {
            @Override
            public void onVisibleChanged(int visibility) {
                MvLog.info(TAG, "bottomSheet onVisibleChanged visibility = %s", visibility);
                if (visibility == android.view.View.VISIBLE) {
                    Optional<MagicFloatActivity> optional = FloatWindowManager.getInstance().getMagicFloatActivity();
                    if (optional.isPresent()) {
                        ActivityUtil.setExcludeFromRecents(optional.get().getTaskId(), false);
                    }
                }
            }
        });
        // 初始化dragLayout
        dragLayout = bottomSheet.getDragLayout();
        mMenu = (HwImageView) findViewById(R.id.va_main_menu);
        mMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MvLog.info(TAG, "mMenu onClick");
                showPopupMenu(mMenu);
            }
        });
        bottomSheet.setPriorityViewGroup(viewPager, mBottomLayout);
        mTabAnimHelper = new TabAnimHelper();
        // Uses ViewPager2's default offscreen limit before the adapter is set; the adapter
        // receives its data later, in addFloatContentView.
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        viewPager.setAdapter(mViewStateAdapter);
        // 切换到非对话页面时停止识别并进入全屏
        mViewPagerCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                boolean hasTriggerFullScreen = false;
                if (mFloatContentView != null) {
                    mFloatContentView.hideSoftInput();
                    mFloatContentView.clearSelectWindow();
                    hasTriggerFullScreen = mFloatContentView.isHasTriggerFullScreen();
                } else {
                    MvLog.info(TAG, "onPageSelected but floatContentView is null");
                }
                MvLog.info(TAG, "onPageSelected, hasTriggerFullScreen = " + hasTriggerFullScreen + ", position = " + position);
                if (position != DIALOG_TAB_INDEX) {
                    FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
                    StartRecognizeManager.getInstance().stopRecognizeJob();
                    if (mMicManager.getMicState() == 2
                            || mMicManager.getMicState() == 3) {
                        mMicManager.updateMicState("onPageSelected", 1, "0");
                    }
                    PlatformAppMgr.SDK.cancelSpeak();
                    PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
                    VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                            new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, StopBtnStatusManager.getMsgStop("2")));
                    VoiceSession.setIsAiNeedIntercept(true);
                    PlatformAppMgr.SDK.cancelStreamResult();
                    if (mFloatContentView != null) {
                        mFloatContentView.clearAndSaveRecord(false);
                    }
                    chipsVisibleChanged(false, "onPageSelected");
                    setChipsVisible(true);
                } else {
                    subDialogToNormalDialog();
                    showHelloCard();
                    chipsVisibleChanged(true, "onPageSelected");
                }

                // Only non-dialogue pages expand the sheet, and only when the content view has not
                // switched to full screen yet; with no content view triggerFullscreenStatus
                // returns early but the sheet is still set to EXPANDED.
                if (!hasTriggerFullScreen && position != DIALOG_TAB_INDEX) {
                    triggerFullscreenStatus("onPageSelected");
                    bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (mFloatContentView != null) {
                    mFloatContentView.clearSelectWindow();
                }
                mTabAnimHelper.tabChangeAnim(tabLayout, position, positionOffset);
            }
        };
        viewPager.registerOnPageChangeCallback(mViewPagerCallback);
        setAccessibilityOrder();
    }

    /**
     * Removing before posting keeps at most one welcome-card runnable queued on the content view.
     */
    private void showHelloCard() {
        if (mFloatContentView != null) {
            mFloatContentView.removeCallbacks(mShowHelloRunnable);
            mFloatContentView.post(mShowHelloRunnable);
        }
    }

    /**
     * The scene and pause button are always reset; the rest runs only when the skill dialogue has
     * a current page type, which is cleared before the bottom view is restored.
     */
    private void subDialogToNormalDialog() {
        MemoryCacheEnhance.put("recognizeScene", "Normal");
        resetBottomPauseState();
        if (skillDialogueView == null || TextUtils.isEmpty(skillDialogueView.getCurrentTypePage())) {
            MvLog.debug(TAG, "skill dialogue is not active");
            return;
        }
        skillDialogueView.clearCurrentTypePage();
        if (mFloatContentView != null) {
            mFloatContentView.subViewVisibilityChanged(false);
            mBottomStateManager.recoverBottomView();
        } else {
            MvLog.info(TAG, "skillDialogueView mFloatContentView is null");
        }
    }

    /**
     * The sheet indicator is kept out of focus and accessibility so it is skipped by screen
     * readers.
     */
    private void setAccessibilityOrder() {
        if (findViewById(R.id.sheet_indicate) != null) {
            findViewById(R.id.sheet_indicate).setFocusable(false);
            findViewById(R.id.sheet_indicate).setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * One-shot: once the content view reports full screen, later calls only log; otherwise the
     * sheet's anchor is turned off before the content view is told to switch.
     */
    public void triggerFullscreenStatus(String from) {
        // mFloatContentView 可能尚未创建
        if (mFloatContentView == null) {
            MvLog.info(TAG, "triggerFullscreenStatus, but contentView is null, from = %s", from);
            return;
        }
        boolean hasTriggerFullScreen = mFloatContentView.isHasTriggerFullScreen();
        MvLog.info(TAG, "triggerFullscreenStatus hasTriggerFullScreen = %s, from = %s", hasTriggerFullScreen, from);
        if (!hasTriggerFullScreen) {
            bottomSheet.setEnableAnchor(false);
            mFloatContentView.notifyChangeToFullStatus();
        }
    }

    /**
     * Inflating with this view as parent but not attached gives the layout correct RelativeLayout
     * params before addView; the float layout is added before the skill-dialogue container, so the
     * dialogue draws on top of it.
     */
    private void initView(boolean canStartRecord, boolean needMicHello) {
        MvLog.debug(TAG, "initView needMicHello = " + needMicHello);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mFloatLayout = inflater.inflate(R.layout.va_float_mic_window, this, false);
        contentViewParent = mFloatLayout.findViewById(R.id.fl_content_parent);
        addView(mFloatLayout);
        addBackgroundColor();
        initSkillDialogue();
        mFloatRootViewLandLayout = findViewById(R.id.float_root_view);

        initColumLayoutWidth(mFloatRootViewLandLayout, null);
        mFloatRootViewLandLayout.setFullSceenListen(new FloatTouchLayout.TouchEventListener() {
            @Override
            public void touchDown() {
                // Any touch on the root layout stops a running chips fade-in so the chips settle
                // at once.
                if (mChipsFadeInAnimators != null) {
                    mChipsFadeInAnimators.cancel();
                }
            }

            @Override
            public void touchFullScreen() {
            }
        });
        initBottom();
        // The mic bar's right button reports the click and opens the recommend page through
        // jumpRecommendPage.
        mMicBottomView.setInputLayoutShown(true);
        mMicBottomView.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MvLog.info(TAG, "mMicBottom rightBottomView onClick");
                CommonOperationReport.clickDialogueButtonReport(1);
                jumpRecommendPage();
            }
        });
        mMicBottomView.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                // The input button does nothing while the chips detail or ASR text is visible; in
                // the skill dialogue it asks for the keyboard there, posts ACTION_KEYBOARD_CLICK
                // and requests focus when the input method is not accepting text, otherwise it
                // goes through doShowSoftInput.
                int visibility = mBottomLayout.findViewById(R.id.bottom_chips_detail).getVisibility();
                if (visibility == VISIBLE || mMicBottomView.isAsrVisibility()) {
                    MvLog.warn(TAG, "switchLanguageLayout mBottomLayout visibility:" + visibility);
                    return;
                }

                FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
                if (skillDialogueView.isVisible()) {
                    getInputView().setNeedShowSoftInput(true);
                    skillDialogueView.showSoftInput(true);
                    VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                            new VaMessage(VaEvent.ACTION_KEYBOARD_CLICK, 1));
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null && !inputMethodManager.isAcceptingText()) {
                        skillDialogueView.requestEditableFocus(true);
                    }
                } else {
                    doShowSoftInput();
                }
            }
        });

        mInputViewSub = findViewById(R.id.viewstub_input_view);
        // Captured once here; updateView clamps drags against these values.
        mScreenSizes[0] = VaUtils.getScreenWidth();
        mScreenSizes[1] = VaUtils.getScreenHeight();

        // 初始不显示识别文字提示部分
        mMicBottomView.clearAsrText();
        initVoiceBallAnimationManager(canStartRecord, needMicHello);
        // Global layout listener kept in a field so destroy can remove the exact instance.
        mLayoutListener = () -> updateTouchableRect();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        // The mic view is both the drag target and, in intention mode, the touchable rectangle.
        mTouchableView = mMicBottomView.getMicView();
        isNightMode = IaUtils.isDarkModeOn();
    }

    /**
     * The container is added after the float layout, so the skill dialogue and its blur cover the
     * main window; setHeight is called with 20 here and again in onConfigurationChanged.
     */
    private void initSkillDialogue() {
        View skillDialogueContainer = LayoutInflater.from(mContext).inflate(R.layout.layout_skill_dialogue, this, false);
        addView(skillDialogueContainer);
        skillDialogueView = skillDialogueContainer.findViewById(R.id.skill_dialogue);
        blur = skillDialogueContainer.findViewById(R.id.blur);
        initColumLayoutWidth(skillDialogueView, null);
        skillDialogueView.setHeight(20);
        skillDialogueView.setDismissListener(() -> {
            // On dismiss, the bottom view, sheet indicator, input text and sheet touch are
            // restored and speech stops; when the content parent is not visible, as after
            // startWithPiecesOutside, records are saved and the window exits; finally the sheet
            // scale returns to 1.
            mBottomStateManager.recoverBottomView();
            blur.setVisibility(GONE);
            bottomSheet.getIndicateView().setVisibility(VISIBLE);
            if (getInputView() != null) {
                getInputView().setInitPrompt(false);
                getInputView().clearText();
            }
            PlatformAppMgr.SDK.cancelSpeak();

            if (viewPager != null && mViewStateAdapter != null) {
                int currentItem = viewPager.getCurrentItem();
                MvLog.info(TAG, "skillDialogueView dismiss currentItem = " + currentItem + ", size = " +
                        ListUtils.size(mViewStateAdapter.getDataSource()));
            } else {
                MvLog.info(TAG, "skillDialogueView viewPager is null");
            }
            bottomSheet.setDisAllowTouch(false);
            boolean needExit = contentViewParent != null && contentViewParent.getVisibility() != VISIBLE;
            MvLog.info(TAG, "skillDialogueView dismiss, needExit = %s", needExit);
            if (needExit) {
                saveRecord();
                FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
            }
            setHorizontalMargin(0);
        });

        skillDialogueView.setScrollChangeListener(scrollY -> {
            // The sheet shrinks and the blur fades as the dialogue scrolls; for example, scrollY
            // 0.25 gives a 9 dp margin and blur alpha 0.75, and scrollY 1 gives no margin and a
            // fully clear blur.
            float scale = 1 - scrollY;
            setHorizontalMargin(MARGIN_12 * scale);
            blur.setAlpha(scale);
        });


    }

    /**
     * Undoes the INVISIBLE set by startWithPiecesOutside and hides the blur, so hiding the skill
     * dialogue afterwards does not trigger the exit in the dismiss listener.
     */
    private void setViewParentVisible() {
        if (contentViewParent != null && contentViewParent.getVisibility() != VISIBLE) {
            blur.setVisibility(GONE);
            contentViewParent.setVisibility(VISIBLE);
        }
    }

    /**
     * contentViewParent 为 INVISIBLE 时显示模糊背景
     */
    public void setViewParentInvisibleWhenGone() {
        if (contentViewParent != null && contentViewParent.getVisibility() == INVISIBLE) {
            MvLog.info(TAG, "trySetViewParentInvisible");
            blur.setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化运动光球动画管理类
     */
    private void initVoiceBallAnimationManager(boolean canStartRecord, boolean needMicHello) {
        View view = mMicBottomView.getMicView();
        mVoiceBallAnimationMgt = new VoiceBallAnimationManager(view);
        mVoiceBallAnimationMgt.setUseXMLSize(true);
        mVoiceBallAnimationMgt.onResume(needMicHello);
        // 初始化IassistantMicManager
        initMicManager(canStartRecord);

        mFloatRootViewLandLayout.setOnTouchListener(mOnTouchListener);
        mVoiceBallAnimationMgt.setAsrListenTextView(mMicBottomView, true);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MvLog.debug(TAG, "initVoiceBallAnimationManager micView onClick");
                    if (getSyntheticState() == 0) {
                        onAiSyntheticProgressing();
                        return;
                    }
                    processClickOnContent();
                }
            });
        }
    }

    /**
     * On every global layout pass, FloatWindowManager is asked to apply its background color.
     */
    private void addBackgroundColor() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FloatWindowManager.getInstance().addBackgroundColor();
            }
        });
    }

    /**
     * When the navigation bar is shown, the mic bar gets a bottom margin of its height; a layout
     * listener keeps mFloatBottomHolderHeight current, and touches on the bottom layout close
     * selection without consuming the event.
     */
    private void initBottom() {
        mMicBottomView = findViewById(R.id.ll_bottom_holder);
        mBottomContainer = findViewById(R.id.va_main_bottom_parent);
        mBottomLayout = findViewById(R.id.va_main_bottom_layout);
        mBottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getRealContentView().ifPresent(contentView -> contentView.clearSelectWindow());
                return false;
            }
        });

        RelativeLayout.LayoutParams layoutParams = null;
        ViewGroup.LayoutParams originParams = mMicBottomView.getLayoutParams();
        if (originParams instanceof RelativeLayout.LayoutParams) {
            if (DisplayUtilsFwk.isNavigationBarShow(getContext())) {
                layoutParams = (RelativeLayout.LayoutParams) originParams;
            }
        }
        if (layoutParams != null) {
            layoutParams.bottomMargin = DisplayUtilsFwk.getNavigationBarHeight(getContext());
            mMicBottomView.setLayoutParams(layoutParams);
        }
        mMicBottomView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ViewGroup.LayoutParams lp = mMicBottomView.getLayoutParams();
            ViewGroup.MarginLayoutParams expandedLP = null;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                expandedLP = (ViewGroup.MarginLayoutParams) lp;
            }
            if (expandedLP != null) {
                mFloatBottomHolderHeight = mMicBottomView.getMeasuredHeight() + expandedLP.bottomMargin;
            }
        });
        if (VoiceuiUtil.isInMicUsing()) {
            showPriorityTips(2);
        }
    }

    /**
     * Must be called before any drag, because updateView reads the x field of these params for
     * logging.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mLayoutParams = params;
    }

    /**
     * 初始化麦操作
     */
    private void initMicManager(boolean canStartRecord) {
        mMicManager = IassistantMicManager.getInstance();
        mMicManager.reset(mMicBottomView.getMicView(), mVoiceBallAnimationMgt,
                () -> {
                    if (shouldCreateCountDownTimer()) {
                        FloatWindowCountDownUtil.getInstance().startRemoveFloatWindowTimer();
                    }
                }, canStartRecord);
    }

    /**
     * Registers a provider that returns mTouchableRects; when no handle comes back the field stays
     * null.
     */
    public final void setComputeInternalInsetsLisener() {
        Optional<Object> listener = TouchUtil.registerOnComputeInternalInsetsListener(this, new TouchUtil.HandlerAdapter() {
            @Override
            public Rect getTouchableRect() {
                return mTouchableRects;
            }
        });

        if (listener.isPresent()) {
            mOnComputeInternalInsetsLisener = listener.get();
        }
    }


    /**
     * Hit test against the mic view using the event's coordinates in the root layout.
     */
    private boolean isTouchOnContentArea(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean isOnContentArea = VaUtils.isContainPoint(mMicBottomView.getMicView(), x, y);
        MvLog.debug(TAG, "mChipsDetail area=" + isOnContentArea);
        return isOnContentArea;
    }

    /**
     * True when the point is over the mic bar or the bottom sheet, whose taps belong to their own
     * controls.
     */
    private boolean isTouchOnNoneControlArea(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean isOnMicBottomView = VaUtils.isContainPoint(mMicBottomView, x, y);
        boolean isOnBottomSheet = VaUtils.isContainPoint(bottomSheet, x, y);
        MvLog.debug(TAG, "isTouchOnNoneControlArea area=" + (isOnMicBottomView || isOnBottomSheet));
        return isOnMicBottomView || isOnBottomSheet;
    }

    /**
     * With a background view, FloatWindowManager handles the tap itself; otherwise a copy of the
     * event is passed on, because the framework may recycle the original after dispatch.
     */
    private void processClickOnBackground(MotionEvent event) {
        MvLog.debug(TAG, "processClickOnBackground");
        if (FloatWindowManager.getInstance().hasBackGroundView()) {
            FloatWindowManager.getInstance().onClickBackgroundView();
        } else {
            // 背景透明区域点击 传递给下层应用
            FloatWindowManager.getInstance().performClickPoint(MotionEvent.obtain(event), null);
        }
    }

    /**
     * Records the down point, raw Y, the mic view's layout position and the time, which isClick,
     * isLongTouch, isMoveEnough and updateView all measure against.
     */
    private void refreshLastTouchInfo(MotionEvent event) {
        mLastDownX = event.getX();
        mLastDownY = event.getY();
        mLastRawY = (int) event.getRawY();
        if (mTouchableView != null) {
            mLastLayoutX = mTouchableView.getX();
            mLastLayoutY = mTouchableView.getY();
        }
        mLastDownTime = System.currentTimeMillis();
    }

    /**
     * mic 文字 和 背景区域的处理
     */
    private void processClickOnContent() {
        if (isAnimRunning()) {
            MvLog.debug(TAG, "unuseful click because <CLICK_INTERVAL");
            return;
        }
        // 麦点击时事件
        if (mMicManager != null) {
            mMicManager.processMicClick(isIntentionHandle);
        }
    }

    /**
     * Pure timing check against the last down: down at 1000 ms and up at 1199 ms is a click, up at
     * 1200 ms is not.
     */
    private boolean isClick(MotionEvent e) {
        MvLog.debug(TAG, "isClick-MotionEvent is " + e.toString());
        long currentTime = System.currentTimeMillis();
        return currentTime - mLastDownTime < CLICK_LIMIT;
    }

    public int getFloatBottomHolderHeight() {
        return mFloatBottomHolderHeight;
    }

    /**
     * The condition is checked when the delayed runnable runs, not when it is posted, so a release
     * or drag before then leaves the flag false.
     */
    private void postLongTouchStateDelayed(long delyaTime) {
        postDelayed(() -> {
            MvLog.debug(TAG, "isLongTouch " + isLongTouch());
            if (isLongTouch()) {
                MvLog.debug(TAG, "run");
                mIsLongTouch = true;
            }
        }, delyaTime);
    }

    private boolean isAnimRunning() {
        return mMicBottomView.isMicAnimRunning();
    }

    /**
     * The first click is always valid; only accepted clicks move mLastClickTime, so clicks at
     * 1000, 1200 and 1350 ms give accept, reject (200 ms gap) and accept (350 ms after 1000).
     */
    private boolean isClickTimeValid(long clickTime) {
        MvLog.debug(TAG, "mLastClickTime:" + mLastClickTime + "time interval" + (clickTime - mLastClickTime));
        boolean timeValid = false;
        if ((mLastClickTime != INVALID_CLICK_TIME && (clickTime - mLastClickTime > CLICK_INTERVAL))
                || mLastClickTime == INVALID_CLICK_TIME) {
            timeValid = true;
        }
        if (timeValid) {
            mLastClickTime = clickTime;
        }
        return timeValid;
    }

    /**
     * A long touch needs no drag since the down and at least LONG_CLICK_LIMIT elapsed.
     */
    private boolean isLongTouch() {
        // 根据点下时间判断是否为长按事件
        long currentTime = System.currentTimeMillis();
        return mIsTouchingWithOutMove && currentTime - mLastDownTime >= LONG_CLICK_LIMIT;
    }

    public void setNotchMode(boolean isNotchMode) {
        mIsNotchMode = isNotchMode;
    }

    public void stopMicView() {
        MvLog.debug(TAG, "stopMicView");
        mMicBottomView.stopMicView();
    }

    public void showMicView(String from) {
        MvLog.debug(TAG, "showMicView");
        mMicManager.showVoiceBallAndUpdateMicState(from);
    }

    public FloatContract.Presenter getmFloatPresenter() {
        return mFloatPresenter;
    }

    /**
     * 设置音量大小
     */
    public void setSoundVolume(int volume) {
        mMicBottomView.setSoundVolume(volume);
    }

    /**
     * 资源释放
     */
    public void reset() {
        MvLog.debug(TAG, "reset::");
        if (mChipsFadeInAnimators != null) {
            mChipsFadeInAnimators.cancel();
        }
        TouchUtil.unRegisterOnComputeInternalInsetsListener(this, mOnComputeInternalInsetsLisener);
    }

    /**
     * 重置与触摸相关的状态
     */
    private void resetStateWithActionUp() {
        mIsTouchingWithOutMove = false;
        mIsLongTouch = false;
        mIsNeedMoving = false;
    }

    /**
     * Either axis is enough; a down at (100, 100) and move to (110, 125) passes on Y with 25 >=
     * 20.
     */
    private boolean isMoveEnough(int moveX, int moveY) {
        return Math.abs(mLastDownX - moveX) >= TOUCH_SLOP || Math.abs(mLastDownY - moveY) >= TOUCH_SLOP;
    }

    /**
     * 设置点击区域
     */
    private void updateTouchableRect() {
        if (mTouchableView == null) {
            return;
        }
        int top;
        int bottom;
        int left;
        int right;
        if (isIntentionHandle) {
            mTouchableView.getLocationInWindow(mTouchableViewPositions);
            top = mTouchableViewPositions[1];
            bottom = top + mTouchableView.getHeight();
            left = mTouchableViewPositions[0];
            right = left + mTouchableView.getWidth();
            mTouchableRects.set(left, top, right, bottom - UP_SLOP);
            MvLog.debug(TAG, "left=" + left + ";top=" + top + ";right=" + right + ";bottom=" + bottom);
        } else {
            mFloatRootViewLandLayout.getLocationInWindow(mTouchableViewPositions);
            top = mTouchableViewPositions[1];
            bottom = mFloatRootViewLandLayout.getHeight();
            left = mTouchableViewPositions[0];
            right = mFloatRootViewLandLayout.getWidth();
            mTouchableRects.set(left, top, right, bottom - UP_SLOP);
            MvLog.debug(TAG, "left=" + left + ";top=" + top + ";right=" + right + ";bottom=" + bottom);
        }
    }

    /**
     * 移动悬浮窗处理
     */
    private void processTouchMoveEvent(MotionEvent event) {
        if (mIsNeedMoving) {
            // move标识
            CommonOperationReport.micClickReport("2");
            mIsTouchingWithOutMove = false;
            updateView(event);
        }
    }

    /**
     * 主动触发悬浮窗销毁动作时的释放
     */
    public void destroy(boolean isFromCLearAllView) {
        MvLog.info(TAG, "destroy isFromCLearAllView = %s", isFromCLearAllView);
        ScreenUtil.keepScreenOff();
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        InputMethodUtil.fixInputMethodManagerLeak(mContext);
        if (mFloatContentView != null) {
            mFloatContentView.onPause(true);
            mFloatContentView.recycle();
        } else {
            MvLog.info(TAG, "destroy mFloatContentView is null");
        }
        if (skillDialogueView != null) {
            skillDialogueView.onOutDestroy();
        }
        VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, eventListener);
        isVoiceUIRegister = false;

        setKeepScreenOn(false);

        if (mSoftInputChangeManager != null) {
            mSoftInputChangeManager.stopListen();
            mSoftInputChangeManager = null;
        }

        if(mFloatPresenter != null){
            mFloatPresenter.destroy();
            mFloatPresenter = null;
        }

        if (mChipsView != null) {
            mChipsView.onDestory("destroy");
        }
    }

    /**
     * 设置悬浮窗显示时间
     */
    public void setShownTime(long shownTime) {
        mShownTime = shownTime;
    }

    /**
     * 获取悬浮窗显示时间
     */
    public long getShownTime() {
        return mShownTime;
    }

    /**
     * 纠错输入
     *
     * @param asrText     初始输入文字
     * @param questionKey 推荐文字的key
     */
    public void doAsrCorrect(String asrText, short questionKey) {
        doShowSoftInput();
        InputView inputView = getInputView();
        if (inputView != null) {
            inputView.showAsrCorrect(asrText, questionKey);
        }
    }

    /**
     * 展示提示问询或纠错问询
     *
     * @param promptText 提示文字
     */
    public void showPrompt(String promptText, short questionKey) {
        doShowSoftInput();
        InputView inputView = getInputView();
        if (inputView != null) {
            inputView.showPromptCorrect(promptText, questionKey);
            final String newPromptText = promptText.replace("[", "\u00A0").replace("]", "\u2006");
            inputView.setInitPrompt(true);
            inputView.setOnSendReportListener(text -> {
                boolean isModifyPromptText = !TextUtils.equals(text, newPromptText);
                CommonOperationReport.sendPromptReport(isModifyPromptText);
                inputView.removeSendReportListener();
            });
        }
    }

    /**
     * The input view is shown first and the mode swap is posted to the main handler so it runs
     * afterwards; the external listener hears false, meaning voice is no longer selected.
     */
    final void doShowSoftInput() {
        MvLog.debug(TAG, "doShowSoftInput");
        prepareToShowSoftInput();
        InputView inputView = getInputView();
        if (inputView != null) {
            inputView.showSoftInput();
            // 调整输入状态
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    changeInputStatus();
                }
            });

            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(false);
            }
        } else {
            MvLog.error(TAG, "inputView is null");
        }
    }

    /**
     * Stops any running recognition before typing: sets the short no-record window, lets the
     * presenter consume its first reading, stops the recognize job, and moves mic state 2 or 3 to
     * 1 with an SDK stop.
     */
    private void prepareToShowSoftInput() {
        // 点击输入时不录音
        long time = System.currentTimeMillis() + NO_RECORD_LIMIT;
        VoiceKitContext.getInstance().setParam("noRecordLimit", time);
        if (mFloatPresenter != null) {
            mFloatPresenter.consumeFirstReading();
        }
        StartRecognizeManager.getInstance().stopRecognizeJob();
        if (mMicManager.getMicState() == 2
                || mMicManager.getMicState() == 3) {
            mMicManager.updateMicState("doShowSoftInput", 1,
                    "0");
            PlatformAppMgr.SDK.stopRecognize();
        }
    }

    private void setInputVisibility(int visible, View inputView, View inputParentView) {
        MvLog.info(TAG, "setInputVisibility visible = %b", visible);
        if (inputView != null) {
            inputView.setVisibility(visible);
        }
        if (inputParentView != null) {
            inputParentView.setVisibility(visible);
        }
    }

    /**
     * Reports 1 until the input box has been inflated, so callers need not inflate it just to read
     * the status.
     */
    public int getAiStatus() {
        return mInputBox == null ? 1 : mInputBox.getAiStatus();
    }

    /**
     * Lazy inflation: the first call inflates the stub, looks up the box, its parent and the chips
     * holder inside the bottom layout, applies the no-keyboard padding and wires the sound, left
     * and send listeners; later calls return the cached box.
     */
    private InputView getInputView() {
        if (mInputBox != null) {
            return mInputBox;
        }
        if (mInputViewSub != null) {
            mInputViewSub.inflate();
            mInputBox = mBottomLayout.findViewById(R.id.input_box);
            mInputBoxParent = mBottomLayout.findViewById(R.id.input_box_parent);
            mInputChipsLayout = mBottomLayout.findViewById(R.id.input_chips_layout);
            onHeightChanged(0);
            mInputBox.setSoundListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeWindowSound();
                }
            });
            mInputBox.setLeftListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MvLog.info(TAG, "leftInputClickListener onClick jump Activity");
                    ModeUtils.startAssistant(getContext(), true);
                    MvLog.info(TAG, "quitApp jump assistant");
                    FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
                }
            });
            mInputBox.setOnSendClickListener(this::sendRobotMsgToUI);
        }
        return mInputBox;
    }

    /**
     * Tells the external listener voice is selected before switching the layout back to voice
     * mode.
     */
    public void changeWindowSound() {

        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(true);
        }

        changeSoundStatus();
    }

    /**
     * 悬浮窗拖动坐标 更新处理
     */
    private void updateView(MotionEvent event) {
        MvLog.debug(TAG, "Origin mLayoutParams.x: " + mLayoutParams.x);
        if (mTouchableView == null) {
            return;
        }

        float maxX = (float) (mScreenSizes[0] - mTouchableView.getWidth());
        int nowRawX = (int) (event.getRawX() - mLastDownX);
        int rawRotationOffsetX;

        // 刘海屏模式下需叠加刘海偏移
        if (VaUtils.hasNotchInScreen() && mIsNotchMode) {
            MvLog.debug(TAG, "hasNotchInScreen");
            // With a notch and notch mode on, the notch size is added to the horizontal offset
            // before clamping.
            rawRotationOffsetX = VaUtils.getNotchSize()[1] + nowRawX;
        } else {
            MvLog.debug(TAG, "No hasNotchInScreen");
            rawRotationOffsetX = nowRawX;
        }
        float viewX = mLastLayoutX + rawRotationOffsetX;
        if (viewX <= 0) {
            viewX = 0;
        } else if (viewX > maxX) {
            viewX = maxX;
        } else {
            MvLog.debug(TAG, "x is in (0,maxX]");
        }
        MvLog.debug(TAG, "Update mLayoutParams.x: " + viewX);

        float maxY = (float) (mScreenSizes[1] - mTouchableView.getHeight());
        float viewY = event.getRawY() - mLastRawY + mLastLayoutY;
        if (viewY <= 0) {
            viewY = 0;
        } else if (viewY > maxY) {
            viewY = maxY;
        } else {
            MvLog.debug(TAG, "y is in (0,maxX]");
        }

        mTouchableView.setX(viewX);
        mTouchableView.setY(viewY);
    }

    /**
     * A visible skill dialogue is hidden and the key consumed; otherwise, when FloatWindowManager
     * quits, the key counts as handled only if the visible sheet collapses.
     */
    public boolean onBackPress() {
        if (skillDialogueView.isVisible()) {
            MvLog.info(TAG, "onBackPress skillDialogueView hide");
            skillDialogueView.hide();
            return true;
        }
        CommonOperationReport.setExitType("2");
        boolean consumeBackKey = !FloatWindowManager.getInstance().onAppQuit(3);
        MvLog.info(TAG, "onBackPress needConsume = %b", consumeBackKey);


        if (!consumeBackKey) {
            return bottomSheet.getVisibility() == VISIBLE && bottomSheet.collapse();
        }

        return consumeBackKey;
    }

    @Override
    public void doShowChips(ChipsEntry chipsEntry) {
        MvLog.debug(TAG, "doShowChips");
        if (chipsEntry == null) {
            return;
        }
        boolean isAsrVisibility = mMicBottomView != null && mMicBottomView.getAsrView() != null
                && mMicBottomView.getAsrView().getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mMicBottomView.getAsrView().getText());
        if (!isAsrVisibility && (MemoryCache.<Boolean>get("CACHE_NEED_SHOW_CHIPS", true))) {
            if (mChipsView == null) {
                mChipsView = new ChipsView(getContext());
            }
            mChipsView.initViewData(getContext(), chipsEntry);
            if (mMicBottomView != null) {
                mMicBottomView.doShowChips(mChipsView, true);
            } else {
                MvLog.warn(TAG, "mMicBottomView is null");
            }
        } else {
            MvLog.info(TAG, "asr already displayed, not show chips");
        }
    }

    @Override
    public void doShowWelcomeCard(WelcomeViewEntry welcomeViewEntry) {
        MvLog.debug(TAG, "doShowWelcomeCard");
        if (mFloatContentView != null) {
            mFloatContentView.showWelcomeCard(welcomeViewEntry);
        }
    }

    @Override
    public void handleText(DisplayAsrPayload displayAsrPayload, boolean isEnter) {
        if (displayAsrPayload == null) {
            MvLog.debug(TAG, "displayAsrPayload is null");
            return;
        }

        final String content = displayAsrPayload.getContent();
        MvLog.devDebugged(TAG, "handleText %s", content);
        if (!TextUtils.isEmpty(content)) {
            setEnterButtonVisiable(true);
        }
        if (TextUtils.equals(displayAsrPayload.getType(), "asr")) {
            if (!TextUtils.isEmpty(content)) {
                setChipsVisible(false);
            }
            mMicBottomView.setAsrText(displayAsrPayload);
            lastAsrPayload = displayAsrPayload;
        } else {
            mMicBottomView.setAsrText(displayAsrPayload);
        }

        if (isEnter && displayAsrPayload.isAsrFinish()) {
            Intent intent = new Intent();
            intent.putExtra("text", content);
            PlatformAppMgr.SDK.displayInputTextImmediately(intent);
            if (mMicBottomView != null) {
                mMicBottomView.setAsrGone();
            }
        }
    }

    @Override
    public void setEnterButtonVisiable(boolean isHandleText) {
        MvLog.debug(TAG, "setEnterButtonVisiable isHandleText" + isHandleText);
        if (isIntentionHandle) {
            MvLog.debug(TAG, "isIntentionHandle is true");
            return;
        }
        if (!isHandleText) {
            mMicBottomView.clearAsrText();
        }
    }

    @Override
    public void displayErrorToast(int toastResId) {
        MvLog.debug(TAG, "displayErrorToast");
        ToastUtil.showToast(toastResId, Toast.LENGTH_LONG);
    }

    /**
     * Only the first call builds the content view, pager pages and tabs; later calls just update
     * the listener and the half-screen flag, which is always applied to the content view at the
     * end.
     */
    public void addFloatContentView(OnInputSoundStatusChange changeListener, boolean isShowHalfScreen) {
        MvLog.info(TAG, "addFloatContentView showHalfScreen = " + isShowHalfScreen + ", mOriginStartModel = " + mOriginStartModel);
        statusChangeListener = changeListener;
        mShowHalfScreen = isShowHalfScreen;
        if (mFloatContentView == null) {
            MvLog.info(TAG, "addFloatContentView mFloatContentView is null will new one");
            mFloatContentView = new FloatContentView(mContext, mLayoutParams, mBottomLayout);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mFloatContentView.setLayoutParams(layoutParams);
            mFloatContentView.setBottomSheet(bottomSheet);
            mBottomStateManager.init(mFloatContentView, bottomSheet, mBottomContainer, mBottomLayout, viewPager);
            mBottomStateManager.onActivityCreate();

            // Page order is dialogue, recommend, then DIAGLOG_INTO_PIECES, TEXT_CREATION, QA and
            // Normal when supported; titleList follows the same order, and gotoTab's fixed indices
            // rely on it.
            List<SkillViewBean> viewAdapter = new ArrayList<>();
            List<String> supportedType = SkillDataManager.getInstance().getSupportedSkillTypes();
            List<String> titleList = new ArrayList<>();
            viewAdapter.add(new SkillViewBean("defDialog", mFloatContentView, null));
            titleList.add(getResources().getString(R.string.va_float_dialog));
            SkillSuggestionView recommendView = new SkillSuggestionView(getContext());
            recommendView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Recommend-page items are routed by skill type, each with its own report codes;
            // Normal switches to the dialogue tab and prefills the prompt, and unknown types are
            // only logged.
            SkillSuggestionAdapter.OnItemClickListener normalTypeListener = (suggestionTxt, skillType, suggestionId, item) -> {
                if (skillType.equals("QA")) {
                    CommonOperationReport.clickSuggestionReport(2, 4, suggestionId);
                    showSkillDialogue(suggestionTxt, "QA", null, null);
                } else if (skillType.equals("TEXT_CREATION")) {
                    CommonOperationReport.clickSuggestionReport(2, 3, suggestionId);
                    showSkillDialogue(suggestionTxt, "TEXT_CREATION", null, null);
                } else if (skillType.equals("Normal")) {
                    CommonOperationReport.clickSuggestionReport(2, 5, suggestionId);
                    setCurrentItem(0);
                    showPrompt(suggestionTxt, (short) 0);
                } else if (skillType.equals("DIAGLOG_INTO_PIECES")) {
                    CommonOperationReport.clickSuggestionReport(2, 6, suggestionId);
                    showSkillDialogue(suggestionTxt, "DIAGLOG_INTO_PIECES", "tab", item);
                } else {
                    MvLog.warn(TAG, "error type : " + skillType);
                }
            };
            viewAdapter.add(new SkillViewBean("defRecommend", null, normalTypeListener));
            titleList.add(getResources().getString(R.string.va_float_commend));

            if (supportedType.contains("DIAGLOG_INTO_PIECES")) {
                SkillSuggestionAdapter.OnItemClickListener roleListener = (prompt, skillType, commendId, item) -> {
                    CommonOperationReport.clickSuggestionReport(6, 6, commendId);
                    showSkillDialogue(prompt, "DIAGLOG_INTO_PIECES", "tab", item);
                };
                viewAdapter.add(new SkillViewBean("DIAGLOG_INTO_PIECES", null, roleListener));
                titleList.add(getResources().getString(R.string.va_float_diaglog_into_pieces));
            }
            if (supportedType.contains("TEXT_CREATION")) {
                SkillSuggestionAdapter.OnItemClickListener creativeListener = (prompt, skillType, commendId, item) -> {
                    CommonOperationReport.clickSuggestionReport(3, 3, commendId);
                    showSkillDialogue(prompt, "TEXT_CREATION", null, null);
                };
                viewAdapter.add(new SkillViewBean("TEXT_CREATION", null, creativeListener));
                titleList.add(getResources().getString(R.string.va_float_creative_writing));
            }
            if (supportedType.contains("QA")) {
                SkillSuggestionAdapter.OnItemClickListener knowledgeListener = (prompt, skillType, commendId, item) -> {
                    CommonOperationReport.clickSuggestionReport(4, 4, commendId);
                    showSkillDialogue(prompt, "QA", null, null);
                };
                viewAdapter.add(new SkillViewBean("QA", null, knowledgeListener));
                titleList.add(getResources().getString(R.string.va_float_knowledge_qa));
            }

            if (supportedType.contains("Normal")) {
                SkillSuggestionAdapter.OnItemClickListener frequentlyListener = (prompt, skillType, commendId, item) -> {
                    CommonOperationReport.clickSuggestionReport(5, 5, commendId);
                    setCurrentItem(0);
                    showPrompt(prompt, (short) 0);
                };
                viewAdapter.add(new SkillViewBean("Normal", null, frequentlyListener));
                titleList.add(getResources().getString(R.string.va_float_computer_assistant));
            }
            mViewStateAdapter.setDataSource(viewAdapter);
            // Each tab gets a custom view whose title comes from titleList at the same position,
            // with padding from resources.
            new TabLayoutMediator(tabLayout, viewPager, true, true,
                    new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(TabLayout.Tab tab, int position) {
                            tab.setCustomView(R.layout.va_float_tab_item);
                            HwTextView textView = tab.getCustomView().findViewById(R.id.va_float_tab_text);
                            ViewGroup tabParent = (ViewGroup) tab.getCustomView().getParent();
                            tabParent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.va_float_tab_right_padding),
                                    getResources().getDimensionPixelSize(R.dimen.va_float_tab_normal_bottom_margin));
                            textView.setText(titleList.get(position));
                        }
                    }).attach();
            // Removing the mediator's selection listener and adding this one lets the pager follow
            // the tab with MicTabLayout's smooth-scroll choice and restyles the selected and
            // unselected tabs.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition(), tabLayout.shouldSmoothScroll());
                    initSelectTab(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    initUnselectTab(tab);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // The first tab is already selected before the listener is added, so it is styled here
            // by hand.
            initSelectTab(tabLayout.getSelectedTab());

            // Start mode 33 goes through handleDeepLink; mode 0 with an initial tab name is
            // handled like 32; any other mode is passed on, and startWithShortCut acts only on 32.
            if (mOriginStartModel == 33) {
                handleDeepLink();
            } else if (mOriginStartModel == 0
                    && !TextUtils.isEmpty(MagicVoiceConfig.getInstance().getInitTabName())) {
                startWithShortCut(32);
            } else {
                startWithShortCut(mOriginStartModel);
            }
        }
        mFloatContentView.setShowHalfScreen(mShowHalfScreen);
    }

    /**
     * 快捷方式启动时，根据初始tab跳转到对应页面
     */
    private void startWithShortCut(int startType) {
        if (startType == 32 && bottomSheet != null && viewPager != null) {
            bottomSheet.setVisibility(VISIBLE);
            CommonOperationReport.setExitFloatMode("2");
            String tabName = MagicVoiceConfig.getInstance().getInitTabName();
            String queryParam = MagicVoiceConfig.getInstance().getParamFromGallery();
            MvLog.info(TAG, "startWithShortCut, initTabName = " + tabName);
            if (TextUtils.isEmpty(queryParam) && skillDialogueView.isVisible()) {
                skillDialogueView.hide();
            }
            gotoTab(tabName, queryParam);
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    MvLog.info(TAG, "startWithShortCut, post refresh background");
                    FloatWindowManager.getInstance().refreshBackgroundView(false, false, false);
                }
            });
            MagicVoiceConfig.getInstance().setInitTabName("");
        }
    }

    /**
     * Maps a tab name to a page: empty opens page 0 fully expanded, Normal opens 0, TEXT_CREATION
     * and QA shift up by one when dialog pieces are supported (3 or 2, 4 or 3),
     * DIAGLOG_INTO_PIECES opens the skill dialogue or falls back to 0, and defRecommend opens 1.
     */
    private void gotoTab(String tabName, String queryParam) {
        boolean suport = SmartMediaUtil.isCloudSupportDialogPieces();
        if (TextUtils.isEmpty(tabName)) {
            if (skillDialogueView != null && skillDialogueView.isVisible()) {
                skillDialogueView.hide();
            }
            setCurrentItem(0);
            triggerFullscreenStatus("startWithShortCut");
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        } else if (TextUtils.equals("Normal", tabName)) {
            if (skillDialogueView != null && skillDialogueView.isVisible()) {
                skillDialogueView.hide();
            }
            setCurrentItem(0);
        } else if (TextUtils.equals("TEXT_CREATION", tabName)) {
            if (suport) {
                setCurrentItem(3);
            } else {
                setCurrentItem(2);
            }
        } else if (TextUtils.equals("QA", tabName)) {
            if (suport) {
                setCurrentItem(4);
            } else {
                setCurrentItem(3);
            }
        } else if (TextUtils.equals("DIAGLOG_INTO_PIECES", tabName)) {
            if (suport) {
                startWithPiecesOutside(queryParam);
            } else {
                if (skillDialogueView != null && skillDialogueView.isVisible()) {
                    skillDialogueView.hide();
                }
                setCurrentItem(0);
            }
        } else if (TextUtils.equals("defRecommend", tabName)) {
            setCurrentItem(1);
        } else {
            MvLog.error(TAG, "incorrect initTabName : " + tabName);
        }
    }

    /**
     * 处理从其他应用deeplink启动
     */
    private void handleDeepLink() {
        if (bottomSheet == null || viewPager == null) {
            return;
        }
        MvLog.info(TAG, "handleDeepLink");
        String action = SchemeManager.getInstance().getAction();
        if (action != null) {
            switch (action) {
                case "/open":
                    String tabName = SchemeManager.getInstance().getDstPage();
                    if (tabName != null) {
                        bottomSheet.setVisibility(VISIBLE);
                        gotoTab(tabName, null);
                    }
                    break;
                case "/skill":
                case "/agent":
                    handleDeepLinkDialog(action);
                    break;
                default:
                    break;
            }
        }
        SchemeManager.getInstance().clearLink();
    }

    /**
     * 处理从其他应用deeplink启动, 根据智能体类型进入对应对话
     */
    private void handleDeepLinkDialog(String action) {
        DeepLinkModel model = SchemeManager.getInstance().getModel();
        if (model == null) {
            return;
        }

        bottomSheet.setVisibility(VISIBLE);
        triggerFullscreenStatus("handleDeepLinkDialog");
        bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        String prompt = "/skill".equals(action) ? model.getQuery() : "";
        String agentType = model.getSysAgentId();
        String serviceName = model.getServiceName();
        if (TextUtils.isEmpty(serviceName)) {
            serviceName = getResources().getString(R.string.app_name_R10);
        }
        MvLog.info(TAG, "handleDeepLinkDialog -> prompt: " + prompt + ", agentType: " + agentType + ", serviceName: " + serviceName);
        if ("Normal".equals(agentType)) {
            setCurrentItem(0);
            post(() -> showPrompt(prompt, (short) 0));
        } else if ("DIAGLOG_INTO_PIECES".equals(agentType)) {
            // When dialog pieces are not supported nothing opens beyond the expanded sheet.
            if (SmartMediaUtil.isCloudSupportDialogPieces()) {
                setCurrentItem(1);
                showSkillDialogue(prompt, agentType, null, null, true);
            }
        } else if ("QA".equals(agentType) || "TEXT_CREATION".equals(agentType)) {
            setCurrentItem(1);
            showSkillDialogue(prompt, agentType, null, null, true);
        } else {
            setCurrentItem(0);
            post(() -> showPrompt(prompt, (short) 0));
        }
    }

    /**
     * 外部启动时直接显示 DIAGLOG_INTO_PIECES 技能对话
     */
    public void startWithPiecesOutside(String queryParam) {
        setCurrentItem(2);
        MvLog.info(TAG, "startWithPiecesOutside, param = %s", queryParam);
        if (contentViewParent != null) {
            contentViewParent.setVisibility(INVISIBLE);
        }
        showSkillDialogue("", "DIAGLOG_INTO_PIECES", queryParam, null);
    }

    /**
     * Restores the plain typeface, smaller text size, secondary color and normal bottom padding on
     * a deselected tab.
     */
    private void initUnselectTab(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        HwTextView textView = customView.findViewById(R.id.va_float_tab_text);
        if (textView == null) {
            return;
        }
        textView.setTypeface(Typeface.SANS_SERIF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.va_float_tab_unselect_text_size));
        textView.setTextColor(getResources().getColor(R.color.magic_color_text_secondary));
        ViewGroup tabParent = (ViewGroup) customView.getParent();
        tabParent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.va_float_tab_right_padding),
                getResources().getDimensionPixelSize(R.dimen.va_float_tab_normal_bottom_margin));
    }

    /**
     * Selected tabs get the medium typeface, larger text, primary color and their own bottom
     * padding.
     */
    private void initSelectTab(TabLayout.Tab tab) {
        if (tab == null) {
            MvLog.info(TAG, "initSelectTab tab is null");
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        HwTextView textView = customView.findViewById(R.id.va_float_tab_text);
        if (textView == null) {
            return;
        }
        textView.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.va_float_tab_select_text_size));
        textView.setTextColor(getResources().getColor(R.color.magic_color_text_primary));
        ViewGroup tabParent = (ViewGroup) tab.getCustomView().getParent();
        tabParent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.va_float_tab_right_padding),
                getResources().getDimensionPixelSize(R.dimen.va_float_tab_select_bottom_margin));

    }

    /**
     * Ordinary entry point, not from a deep link.
     */
    public void showSkillDialogue(String prompt, String typePage, String queryParam, ListSkillItem listSkillItem) {
        showSkillDialogue(prompt, typePage, queryParam, listSkillItem, false);
    }

    /**
     * Pauses the main content view, locks sheet touch and shows the blur at alpha 0 before showing
     * the dialogue; the input view is inflated first. Dialog pieces with a parameter switch to
     * voice and start a request ("103" runs text recognition); other types, or any deep link, open
     * the text input with the prompt.
     */
    public void showSkillDialogue(String prompt, String typePage, String queryParam, ListSkillItem listSkillItem, boolean fromDeepLink) {
        MvLog.info(TAG, "showSkillDialogue, typePage = " + typePage + ", prompt = " + prompt);
        MemoryCacheEnhance.put("recognizeScene", typePage);
        if (mFloatContentView != null) {
            mFloatContentView.onPause(false);
            bottomSheet.setDisAllowTouch(true);
            blur.setAlpha(0f);
            blur.setVisibility(VISIBLE);
            bottomSheet.getIndicateView().setVisibility(INVISIBLE);
            mFloatContentView.subViewVisibilityChanged(true);
        }
        getInputView();
        skillDialogueView.show(mBottomLayout, typePage, prompt, queryParam, fromDeepLink);
        setChipsVisible(false);
        // 带参数进入时直接发起请求
        if (TextUtils.equals(typePage, "DIAGLOG_INTO_PIECES") && !TextUtils.isEmpty(queryParam)) {
            // Old text is cleared before voice mode so a request started from the parameter does
            // not mix with leftover input.
            if (getInputView() != null) {
                getInputView().clearText();
            }
            changeSoundStatus();
            if ("103".equals(queryParam)) {
                skillDialogueView.executeTextRecognize("103");
            } else {
                skillDialogueView.requestFromAtomic(queryParam, listSkillItem);
            }

        }
        // DIAGLOG_INTO_PIECES 非deeplink进入时不展示输入框
        if (!TextUtils.equals(typePage, "DIAGLOG_INTO_PIECES") || fromDeepLink) {
            // The voice ball hides and the prompt is marked as initial, so the send report can
            // tell whether it was changed.
            mMicManager.hideVoiceBallView();
            if (getInputView() != null) {
                getInputView().setInitPrompt(true);
            }
            showEditView(prompt, (short) 0);
        }
        resetBottomPauseState();
    }

    /**
     * Like doShowSoftInput but switches to text mode at once instead of in a posted call, and
     * fills the prompt without calling showSoftInput.
     */
    private void showEditView(String text, short questionKey) {
        prepareToShowSoftInput();
        InputView inputView = getInputView();
        if (inputView != null) {
            inputView.showPromptCorrect(text, questionKey);
        }

        changeInputStatus();
    }

    /**
     * Turns a dp margin into a uniform scale around the sheet's top centre; with a 1080 px width
     * and 12 dp at 3x density (36 px), the scale is 1 - 72/1080, about 0.933, and 0 dp gives 1. A
     * zero width keeps the scale at 1.
     */
    private void setHorizontalMargin(float marginDP) {
        int screenWidth;
        if (FoldScreenManagerFwk.isFlipMain()) {
            screenWidth = ScreenUtils.getScreenWidthOfFlipDevice(getContext());
        } else if (ScreenSizeUtil.getScreenColumnCount(getContext()) == 4) {
            screenWidth = ScreenUtils.getScreenWidth(getContext());
        } else {
            screenWidth = ScreenSizeUtil.getFloatColumnWidth(getContext());
        }
        float scaleRatio = 1f;
        if (screenWidth > 0) {
            scaleRatio = 1f - DimenUtils.dp2px(getContext(), marginDP) * 2f / screenWidth;
        }
        bottomSheet.setPivotX((float) screenWidth / 2);
        bottomSheet.setPivotY(0f);
        bottomSheet.setScaleX(scaleRatio);
        bottomSheet.setScaleY(scaleRatio);
    }

    /**
     * Counts as half screen when the skill dialogue is visible, or on the dialogue tab with a
     * shown content view; the pager must not be null.
     */
    public boolean isInHalfScreenMode() {
        int currentItem = viewPager.getCurrentItem();
        MvLog.info(TAG, "isInHalfScreenMode curItem = " + currentItem);
        if (skillDialogueView.isVisible()) {
            return true;
        }
        if (currentItem != DIALOG_TAB_INDEX) {
            return false;
        }
        if (mFloatContentView == null) {
            return false;
        }
        return mFloatContentView.isShown();
    }

    /**
     * Requires the view to be attached and shown, which also checks its ancestors' visibility.
     */
    public boolean isSkillDialogueShown() {
        if (skillDialogueView == null) {
            return false;
        }
        return skillDialogueView.isAttachedToWindow() && skillDialogueView.isShown();
    }

    public boolean isViewPageShown() {
        if (viewPager == null) {
            return false;
        }
        return viewPager.isAttachedToWindow() && viewPager.isShown();
    }

    /**
     * Turns intention mode on or off for this view and the root layout, hides the ASR line, stops
     * later chips through the cache flag, removes the current chips and the welcome card.
     */
    public void hideChipsAndAsr(boolean intentionHandle) {
        isIntentionHandle = intentionHandle;
        if (mFloatRootViewLandLayout != null) {
            mFloatRootViewLandLayout.setIntentionHandle(intentionHandle);
        }
        MvLog.debug(TAG, "hideChipsAndAsr");
        mMicBottomView.setAsrGone();
        MemoryCache.put("CACHE_NEED_SHOW_CHIPS", false);
        removeChips();
        if (mFloatContentView != null) {
            mFloatContentView.deleteWelcomeCard();
        }
    }

    private boolean isIntentionHandle;

    @Override
    public void setCloudChips(Map<String, List<OperateChips>> operateChipsMap) {
        mOperateChipsMap = operateChipsMap;
    }

    public interface OnInputSoundStatusChange {
        void onStatusChanged(boolean isSoundSelected);
    }

    @Override
    public void notifyVolumeChange(int soundVolume) {
        setSoundVolume(soundVolume);
    }

    /**
     * The auto-remove timer is allowed only on the dialogue tab in voice mode, never while the
     * skill dialogue is visible; a missing pager or content view allows it.
     */
    @Override
    public boolean shouldCreateCountDownTimer() {
        if (skillDialogueView != null && skillDialogueView.isVisible()) {
            MvLog.debug(TAG, "shouldCreateCountDownTimer is skillDialogueView show");
            return false;
        }
        if (viewPager == null) {
            return true;
        }
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != DIALOG_TAB_INDEX) {
            MvLog.debug(TAG, "shouldCreateCountDownTimer currentItem = " + currentItem);
            return false;
        }
        if (mFloatContentView == null) {
            MvLog.debug(TAG, "shouldCreateCountDownTimer FloatContentView is null");
            return true;
        }
        boolean boo = mFloatContentView.isSoundState();
        MvLog.debug(TAG, "shouldCreateCountDownTimer soundState is " + boo);
        return boo;
    }

    @Override
    public boolean consumeFirstReading() {
        if (viewPager == null) {
            MvLog.info(TAG, "consumeFirstReading viewPager is null");
            return false;
        }

        if (viewPager.isShown() || (viewPager.isAttachedToWindow() && viewPager.getVisibility() == View.VISIBLE)) {
            MvLog.info(TAG, "consumeFirstReading viewPager shown");
            return true;
        }

        if (skillDialogueView != null && skillDialogueView.isVisible()) {
            MvLog.info(TAG, "consumeFirstReading skillDialogueView is shown");
            return true;
        }

        if (viewPager != null && viewPager.getCurrentItem() != DIALOG_TAB_INDEX) {
            MvLog.info(TAG, "consumeFirstReading not first item");
            return true;
        }

        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkNightModeIsChange(newConfig);
        if (dragLayout != null) {
            dragLayout.setBackgroundResource(R.drawable.ic_fullscreen_bottom);
        }
        initColumLayoutWidth(mFloatRootViewLandLayout, newConfig);
        initColumLayoutWidth(skillDialogueView, newConfig);
        fitNavigationBarHeight();
        setBottomSheetTopMargin();
        if (!PlatformAppMgr.RECOGNIZE.isSoftInputShow()) {
            onHeightChanged(0);
        }
        if (skillDialogueView != null) {
            skillDialogueView.setHeight(20);
            if (skillDialogueView.isShown()) {
                setHorizontalMargin(MARGIN_12);
            }
        }
        if (bottomSheet != null && IaUtils.isTablet()) {
            bottomSheet.notifyConfigurationChanged(newConfig);
            bottomSheet.setHeightGap(0);
            bottomSheet.requestLayout();
        }
    }

    /**
     * Redraws only when dark mode actually flipped since the last check, then stores the current
     * value.
     */
    private void checkNightModeIsChange(Configuration newConfig) {
        MvLog.debug(TAG, "checkNightModeIsChange");
        boolean today = IaUtils.isDarkModeOn();
        if (isNightMode != today) {
            drawLayoutAgain(newConfig);
        }
        isNightMode = today;
    }

    /**
     * Refreshes every themed piece after a dark-mode change; getInputView inflates the input box
     * if needed so it is themed too, and an open popup menu is dismissed.
     */
    private void drawLayoutAgain(Configuration newConfig) {
        MvLog.debug(TAG, "drawLayoutAgain");
        FloatWindowManager.getInstance().refreshBackgroundView(newConfig != null, false, false);
        initBottomSheet(newConfig);
        mMenu.setColorFilter(mContext.getColor(R.color.magic_selector_color_primary));
        refreshTabLayout();
        if (mFloatContentView != null) {
            mFloatContentView.drawLayoutAgain();
        }
        if (skillDialogueView != null) {
            skillDialogueView.drawLayoutAgain();
        }
        if (mMicBottomView != null) {
            mMicBottomView.drawLayoutAgain();
        }
        getInputView().drawLayoutAgain();
        if (mInputBox != null) {
            mInputBox.setBackground(mContext.getDrawable(R.drawable.bg_bottom_input_background));
        }
        if (mTabAnimHelper != null) {
            mTabAnimHelper.refreshColor();
        }
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        if (mChipsView != null) {
            mChipsView.refreshView();
        }
    }

    /**
     * Stops at the first missing tab instead of skipping it.
     */
    private void refreshTabLayout() {
        if (tabLayout == null) {
            MvLog.error(TAG, "refresh, tabLayout is null");
            return;
        }
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab == null) {
                MvLog.error(TAG, "tab is null, position = " + index);
                return;
            }
            if (index == tabLayout.getSelectedTabPosition()) {
                initSelectTab(tab);
            } else {
                initUnselectTab(tab);
            }
        }
    }

    public void resetView() {
        mMicBottomView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The slide listener is added only when no configuration is passed, which is the constructor's
     * call.
     */
    private void initBottomSheet(Configuration newConfig) {
        if (bottomSheet == null) {
            MvLog.info(TAG, "initBottomSheet is null");
            return;
        }
        setBottomSheetTopMargin();
        bottomSheet.setCoverAlphaColor(0);
        bottomSheet.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bottomSheet.setAnimateWhenCreate(false);
        if (newConfig == null) {
            bottomSheet.addSheetSlideListener(getOnSheetStateChanged());
        }
        MvLog.debug(TAG, "bottom sheet expanded");
    }

    /**
     * 设置BottomSheet的顶部边距，竖屏时加上状态栏高度
     */
    private void setBottomSheetTopMargin() {
        // For example, a 72 px status bar in portrait gives an 80 px top margin; phone landscape
        // uses 8 px alone.
        if (bottomSheet == null) {
            return;
        }
        int bottomSheetMargin;
        boolean flag = IaUtils.isPhoneLandscape();
        if (flag) {
            bottomSheetMargin = MARGIN_8;
        } else {
            int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(getContext());
            bottomSheetMargin = MARGIN_8 + statusBarHeight;
        }
        MvLog.debug(TAG, "setBottomSheetTopMargin: " + bottomSheetMargin);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = bottomSheetMargin;
            bottomSheet.setLayoutParams(layoutParams);
        }
    }

    /**
     * softInputShow remembers that a slide hid the keyboard, so it can be reopened when the sheet
     * returns to full expansion.
     */
    private HwBottomSheet.SheetSlideListener getOnSheetStateChanged() {
        return new HwBottomSheet.SheetSlideListener() {
            private boolean softInputShow = false;

            @Override
            public void onSheetSlide(View v, float percent) {
                boolean hasTriggerFullScreen = mFloatContentView.isHasTriggerFullScreen();
                MvLog.debug(TAG, "onSheetSlide, v = " + percent + ", hasTriggerFullScreen = " +
                        hasTriggerFullScreen + ", mLastSlideOffset = " + mLastSlideOffset);
                // Refreshes the background when the sheet reaches full expansion from just below
                // it.
                if ((percent == FULL_EXPANDED && mLastSlideOffset > SHEET_SLIDE_THRESHOLD) && mLastSlideOffset != FULL_EXPANDED) {
                    FloatWindowManager.getInstance().refreshBackgroundView(false, true, false);
                }

                // Sliding down below 0.65 with the keyboard shown hides it; for example, 0.7 then
                // 0.6.
                if (mLastSlideOffset > percent && (percent < HIDE_KEYBOARD_OFFSET)
                        && mInputBox != null && PlatformAppMgr.RECOGNIZE.isSoftInputShow()) {
                    softInputShow = true;
                    mInputBox.hideSoftInput();
                }
                // Back at full expansion with the keyboard still hidden, it is reopened.
                if (percent == FULL_EXPANDED && softInputShow && !PlatformAppMgr.RECOGNIZE.isSoftInputShow()) {
                    softInputShow = false;
                    getInputView().showKeyboard();
                }
                dealSheetSlide(percent, hasTriggerFullScreen);
            }

            @Override
            public void onSheetStateChanged(View sheet, HwBottomSheet.SheetState sheetState1, HwBottomSheet.SheetState sheetState2) {
                MvLog.info(TAG, "onSheetStateChanged sheetState1 = " + sheetState2 + ", orgSheetState = " + mSheetState);
                dealBottomSheet(sheetState2);

                if ((sheetState2 == HwBottomSheet.SheetState.COLLAPSED || sheetState2 == HwBottomSheet.SheetState.HIDDEN)
                        && (mSheetState == HwBottomSheet.SheetState.EXPANDED || mSheetState == null || mSheetState == HwBottomSheet.SheetState.ANCHORED)) {
                    MvLog.info(TAG, "onSheetStateChanged COLLAPSED");
                    FloatWindowManager.getInstance().quitAppImmediately();
                    mSheetState = sheetState2;
                }
            }

        };
    }

    /**
     * In EXPANDED or ANCHORED, reaching 0 hides the bottom layout and quits unless a finger is
     * still on the sheet; every call records the offset, sets background alpha (not on a flip
     * device's main screen) and closes text selection.
     */
    private void dealSheetSlide(float percent, boolean hasTriggerFullScreen) {
        if (isStartQuit) {
            return;
        }

        if ((mSheetState == HwBottomSheet.SheetState.EXPANDED || mSheetState == HwBottomSheet.SheetState.ANCHORED) && percent <= 0) {
            mBottomLayout.setAlpha(0);
            if (!bottomSheet.isTouching()) {
                FloatWindowManager.getInstance().quitAppImmediately();
                isStartQuit = true;
            }
        }
        mLastSlideOffset = percent;
        if (!FoldScreenManagerFwk.isFlipMain()) {
            FloatWindowManager.getInstance().setBackgroundAlpha(percent);
        }
        if (!hasTriggerFullScreen) {
            FloatWindowManager.getInstance().refreshBackgroundView(false, false, false);
        }
        if (mFloatContentView != null) {
            mFloatContentView.clearSelectWindow();
        }
    }

    /**
     * Dragging from ANCHORED or an unrecorded state hides the mic bar and ball, and the bottom
     * layout too unless the keyboard is shown; the keyboard is hidden only when the recorded state
     * is set and not ANCHORED. Settling in ANCHORED or EXPANDED shows them again.
     */
    private void dealBottomSheet(HwBottomSheet.SheetState sheetState2) {
        setSlideStatus(sheetState2);

        if (mMicBottomView != null) {
            if (sheetState2 == HwBottomSheet.SheetState.DRAGGING && mSheetState != HwBottomSheet.SheetState.COLLAPSED &&
                    mSheetState != HwBottomSheet.SheetState.HIDDEN && mSheetState != HwBottomSheet.SheetState.EXPANDED) {
                mMicBottomView.setAlpha(0);
                mMicBottomView.setFloatBallVisibility(GONE);
                if (mBottomLayout != null && !PlatformAppMgr.RECOGNIZE.isSoftInputShow()) {
                    mBottomLayout.setAlpha(0);
                }
                if (mSheetState != null && mSheetState != HwBottomSheet.SheetState.ANCHORED && mInputBox != null) {
                    mInputBox.hideSoftInput();
                }
            }
            if (sheetState2 == HwBottomSheet.SheetState.ANCHORED || sheetState2 == HwBottomSheet.SheetState.EXPANDED) {
                mMicBottomView.setAlpha(1);
                mMicBottomView.setFloatBallVisibility(VISIBLE);
                if (mBottomLayout != null) {
                    mBottomLayout.setAlpha(1);
                }
            }
        }
        if (sheetState2 == HwBottomSheet.SheetState.EXPANDED) {
            mSheetState = sheetState2;
            MvLog.info(TAG, "onSheetStateChanged, triggerFullScreen");
            triggerFullscreenStatus("sheetExpanded");
        } else if (sheetState2 == HwBottomSheet.SheetState.ANCHORED) {
            mSheetState = sheetState2;
        }
    }

    /**
     * The sheet's scroll status is true only while dragging.
     */
    private void setSlideStatus(HwBottomSheet.SheetState sheetState2) {
        if (sheetState2 == HwBottomSheet.SheetState.DRAGGING) {
            bottomSheet.setScrollStatus(true);
        } else {
            bottomSheet.setScrollStatus(false);
        }
    }

    /**
     * 切回语音输入，并在当前显示的页面上执行runnable
     */
    public void setSoundStatus(Runnable runnable) {
        // In text mode voice is restored first; the runnable goes to the dialogue tab's content
        // view, the pager, the skill dialogue or the main handler, whichever applies, and the
        // keyboard is then hidden on the visible views.
        MvLog.info(TAG, "setSoundStatus");
        if (!soundInput) {
            changeWindowSound();
        }

        if (viewPager != null && skillDialogueView != null && !skillDialogueView.isVisible()) {
            setCurrentItem(0);
            if (mFloatContentView != null) {
                mFloatContentView.post(runnable);
            } else {
                viewPager.post(runnable);
            }
        } else {
            if (skillDialogueView != null) {
                skillDialogueView.post(runnable);
            } else {
                PlatformAppMgr.Tools.MAIN_HANDLER.post(runnable);
            }
        }

        if (mFloatContentView != null) {
            mFloatContentView.hideSoftInput();
        }

        if (skillDialogueView != null && skillDialogueView.isVisible()) {
            skillDialogueView.hideSoftInput();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        MvLog.debug(TAG, "onAttachedToWindow");
        if (mFloatPresenter == null) {
            mFloatPresenter = new FloatPresenter(this, mMicManager, true);
        }
        registerSoftInputListener();
        super.onAttachedToWindow();
        if (mFloatContentView != null && !mFloatContentView.isSoundState()) {
            MvLog.info(TAG, "onAttachedToWindow change sound false");
            changeWindowSound();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MvLog.info(TAG, "onDetachedFromWindow");
        unregisterSoftInputListener();
        onHeightChanged(0);
        if (mFloatContentView != null) {
            mFloatContentView.hideSoftInput();
        }
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    /**
     * Does nothing while the sheet is hidden or without start parameters. Safe mode clears history
     * and opens the normal dialogue; a running task may show tip 1; start mode 32 with a tab
     * either resumes the matching skill dialogue or replaces it; everything else opens the normal
     * dialogue.
     */
    public void onResumeBack(StartParams startParams) {
        checkNightModeIsChange(getResources().getConfiguration());
        if (!isBottomSheetVisible() || startParams == null) {
            MvLog.warn(TAG, "onResumeBack bottomSheet invisible or startScene isnull ? " + (startParams == null));
            return;
        }

        MvLog.info(TAG, "onResumeBack soundInput = %s, startParams = %s", soundInput, startParams);

        if (mFloatContentView != null) {
            mFloatContentView.setShowHalfScreen(true);
        }
        getRealContentView().ifPresent(contentView -> contentView.onResume());
        if (startParams.isNeedSafeMode()) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new EnhanceRunnable("setShowHistory") {
                @Override
                public void doRun() {
                    if (mFloatContentView != null) {
                        mFloatContentView.clearAndSaveRecord(false);
                        mFloatContentView.setShouldShowHistory(false);
                    }
                }
            });
            triggerNormalDialog(startParams);
        } else {
            if (mFloatContentView != null) {
                mFloatContentView.setShouldShowHistory(true);
            }
            if (startParams.isTaskDoing()) {
                boolean isFirstSoundText = StopBtnStatusManager.getCurrentState() == 0;
                MvLog.info(TAG, "onResumeBack is taskDoing, isProgress = %s", isFirstSoundText);
                if (isFirstSoundText) {
                    showPriorityTips(1);
                }
            } else if (startParams.getStartMode() == 32 && !StringUtils.isBlank(startParams.getTabName())) {
                if (skillDialogueView != null && skillDialogueView.isVisible()) {
                    if (StringUtils.compareEquals(startParams.getTabName(), skillDialogueView.getCurrentTypePage())) {
                        if (startParams.isInMicUsing()) {
                            showPriorityTips(2);
                        }
                        skillDialogueView.onResumeBack(startParams);
                        return;
                    } else {
                        setViewParentVisible();
                        skillDialogueView.hide();
                    }
                }
                startWithShortCut(startParams.getStartMode());
            } else {
                triggerNormalDialog(startParams);
            }

        }
    }

    /**
     * Hides any skill dialogue, returns to the dialogue tab, expands fully when the window was
     * started with mode 32, shows tip 2 when the mic is in use, and restores voice mode.
     */
    private void triggerNormalDialog(StartParams startParams) {
        if (skillDialogueView != null && skillDialogueView.isVisible()) {
            setViewParentVisible();
            skillDialogueView.hide();
        }
        if (viewPager.getCurrentItem() != DIALOG_TAB_INDEX) {
            setCurrentItem(0);
        }
        if (mOriginStartModel == 32) {
            triggerFullscreenStatus("onResumeBack");
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        }
        if (startParams.isInMicUsing()) {
            showPriorityTips(2);
        }
        if (!soundInput) {
            changeWindowSound();
        }
    }

    /**
     * Saves both content views' records, releases tip animations and stops the chips.
     */
    public void onActivityStop() {
        MvLog.info(TAG, "onActivityStop");
        saveRecord();
        tipsManager.onReleaseAllAnimator();
        chipsVisibleChanged(false, "onActivityStop");
        if (mFloatContentView != null) {
            mFloatContentView.onActivityStop();
        }
    }

    /**
     * Expects the content view to exist. When full screen has not been triggered, the sheet opens
     * fully and speech, recognition and the timer stop; when the skill dialogue is shown it is
     * hidden in a posted call; in every case page 1 is selected.
     */
    private void jumpRecommendPage() {
        if (bottomSheet == null ||
                skillDialogueView == null || viewPager == null) {
            MvLog.info(TAG, "jumpRecommendPage but params is null");
            return;
        }
        bottomSheet.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().refreshBackgroundView(false, false, false);
            }
        });
        boolean hasFullScreen = mFloatContentView.isHasTriggerFullScreen();
        setViewParentVisible();
        if (!hasFullScreen) {
            MvLog.info(TAG, "jumpRecommendPage not triggerFullScreen, do triggerFullScreen");
            bottomSheet.setVisibility(VISIBLE);
            CommonOperationReport.setExitFloatMode("2");
            triggerFullscreenStatus("clickAiBtn");
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            PlatformAppMgr.SDK.cancelSpeak();
            PlatformAppMgr.SDK.cancelRecognize();
            FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        } else if (skillDialogueView.isShown()) {
            MvLog.info(TAG, "jumpRecommendPage skillDialogueView isShown");
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new EnhanceRunnable("hideSkillDialog") {
                @Override
                public void doRun() {
                    if (skillDialogueView != null) {
                        skillDialogueView.hide();
                    }
                }
            });
        } else {
            MvLog.info(TAG, "jumpRecommendPage just jump");
        }
        setCurrentItem(1);
    }

    /**
     * Runs the jump on the UI thread directly, or posts it there from any other thread.
     */
    public void jumpToTabByType(final String pageType) {
        if (ViewUtil.isUiThread()) {
            runJumpToTabByTypeOnUiThread(pageType);
        } else {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new EnhanceRunnable("jumpToTabByType") {
                @Override
                public void doRun() {
                    runJumpToTabByTypeOnUiThread(pageType);
                }
            });

        }
    }

    /**
     * An unknown type (-1) or the page already shown leaves the pager alone.
     */
    private void runJumpToTabByTypeOnUiThread(String pageType) {
        if (skillDialogueView != null && skillDialogueView.isVisible()) {
            setViewParentVisible();
            skillDialogueView.hide();
        }
        if (mViewStateAdapter != null) {
            int pos = mViewStateAdapter.getDataPosBySkillType(pageType);
            int curItem = viewPager.getCurrentItem();
            MvLog.info(TAG, "runJumpToTabByTypeOnUiThread, pos = %s, curPos = %s, type = %s",
                    pos, curItem, pageType);
            if (pos == -1 || curItem == pos) {
                return;
            }
            setCurrentItem(pos);
        } else {
            MvLog.info(TAG, "runJumpToTabByTypeOnUiThread but mViewStateAdapter is null");
        }
    }

    //全屏切换页面
    public void setCurrentItem(int position) {
        if (tabLayout != null && tabLayout.getTabCount() > position) {
            tabLayout.selectTab(tabLayout.getTabAt(position));
        } else {
            MvLog.error(TAG, "tabLayout : " + tabLayout + " , position:" + position);
        }
    }

    public void setOriginStartModel(int originStartModel) {
        mOriginStartModel = originStartModel;
    }

    /**
     * Inflates the input box if needed, unlike getAiStatus.
     */
    public int getSyntheticState() {
        return getInputView().getAiStatus();
    }

    /**
     * False until the input box exists; otherwise checks the last item in the visible content
     * view.
     */
    public boolean isStreamDisplaying() {
        if (mInputBox == null) {
            MvLog.debug(TAG, "InputBox null, isStreamDisplaying:" + false);
            return false;
        }
        boolean boo = getRealContentView().map(FloatContentView::getLastAddedItem)
                .map(item -> isSynthesisNotShowing(item)).orElse(false);
        MvLog.debug(TAG, "isStreamDisplaying : %b", boo);
        return boo;
    }

    /**
     * True only for a view type 204 entry with extra data whose "extra_key_dialog_synthesis_state"
     * is not 2.
     */
    private boolean isSynthesisNotShowing(ViewEntry viewEntry) {
        if (viewEntry == null) {
            MvLog.debug(TAG, "lastAddedItem is null");
            return false;
        }
        if (viewEntry.getViewType() != 204) {
            MvLog.debug(TAG, "lastViewEntry not stream card");
            return false;
        }
        if (viewEntry.getExtraData() == null) {
            MvLog.debug(TAG, "lastViewEntry extraData is null");
            return false;
        }
        return viewEntry.getExtraData().getInt("extra_key_dialog_synthesis_state") != 2;
    }

    /**
     * Sets the stop-button state to 1 and resets the pause button on the input box (inflating it
     * if needed) and on the mic bar.
     */
    public void resetBottomPauseState() {
        StopBtnStatusManager.setCurrentState(1);
        getInputView().resetPauseBtnState();
        if (mMicBottomView != null) {
            mMicBottomView.resetPauseBtnState();
        }
    }

    public void setKeyBordHeightChange(OnInputKeyBordHeightChange onInputKeyBordHeightChange) {
        keyBordHeightChange = onInputKeyBordHeightChange;
    }

    public View getMicView() {
        return mMicBottomView.getOutView();
    }

    public void setViewPagerUserInputEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setUserInputEnabled(enabled);
        }
    }

    public boolean isHasTriggerFullScreen() {
        if (mFloatContentView != null) {
            return mFloatContentView.isHasTriggerFullScreen();
        }
        return false;
    }

    public SkillDialogueView getSkillDialogueView() {
        return skillDialogueView;
    }

    @Override
    public void setTouchFullscreenText(boolean boo) {
    }

    /**
     * Only when the last item in the visible content view has view type 300, a RobotMsgCard with
     * the stop text is reported and dispatched as CARD_DISPLAY.
     */
    public void sendRobotMsgToUI() {
        Optional<FloatContentView> optionalFloatContentView = getRealContentView();
        if (!optionalFloatContentView.isPresent()) {
            MvLog.info(TAG, "sendRobotMsgToUI but contentView is null");
            return;
        }
        ViewEntry viewEntry = optionalFloatContentView.get().getLastAddedItem();
        if (viewEntry != null && viewEntry.getViewType() == 300) {
            DisplayCardBuilder builder = DisplayCardBuilder.builder();
            builder.setTemplateName("RobotMsgCard");
            final String txt = getContext().getString(R.string.loading_card_stop_return);
            builder.setTemplateText(txt);
            SpecificEventReport.setOutput(txt);
            SpecificEventReport.reportRobotContent();
            DisplayCardPayload displayCardPayload = builder.build();
            VoiceKitMessage message = VoiceKitMessage
                    .buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
        }
    }

    /**
     * The parameter shadows the bottomSheet field. Four columns use the full width, eight or more
     * use the float column width, and other counts leave it alone; the content list is refreshed
     * only when the width changed during a configuration change.
     */
    public void initColumLayoutWidth(View bottomSheet, Configuration newConfig) {
        if (mContext == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int oldWidth = layoutParams.width;
        int screenColumns = ScreenSizeUtil.getScreenColumnCount(mContext);
        if (screenColumns == 4) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
        } else if (screenColumns >= 8) {
            layoutParams.width = ScreenSizeUtil.getFloatColumnWidth(mContext);
        } else {
            MvLog.debug(TAG, "no lattice param ,do no something");
        }
        if (oldWidth != layoutParams.width && newConfig != null) {
            getRealContentView().ifPresent(contentView -> contentView.notifyDataSetChanged());
        }
    }

    /**
     * Fades the bottom layout from outside this class when it exists.
     */
    public void setBottomLayoutAlpha(float alpha) {
        if (mBottomLayout != null) {
            mBottomLayout.setAlpha(alpha);
        }
    }

    public void stopDialogCardTask() {
        Optional<FloatContentView> optionalFloatContentView = getRealContentView();
        if (!optionalFloatContentView.isPresent()) {
            MvLog.info(TAG, "stopDialogCardTask but contentView is null");
            return;
        }
        optionalFloatContentView.get().stopDialogCardTask();
    }

    /**
     * The skill dialogue's content view while it is visible, else the main one; empty when either
     * is missing, including when the skill dialogue view itself is null.
     */
    public Optional<FloatContentView> getRealContentView() {
        if (skillDialogueView == null) {
            return Optional.empty();
        }
        FloatContentView contentView = null;
        if (skillDialogueView.isVisible()) {
            contentView = skillDialogueView.getFloatContentView();
        } else {
            contentView = mFloatContentView;
        }
        if (contentView == null) {
            return Optional.empty();
        } else {
            return Optional.of(contentView);
        }
    }

    /**
     * Saves both the main and the skill-dialogue content views that exist.
     */
    public void saveRecord() {
        if (mFloatContentView != null) {
            mFloatContentView.onClear(false, true);
        }
        if (skillDialogueView != null && skillDialogueView.getFloatContentView() != null) {
            MvLog.info(TAG, "saveRecord");
            skillDialogueView.getFloatContentView().onClear(false, true);
        }
    }

    /**
     * A new menu is built on each tap; any item reports the click, starts the assistant and
     * removes the window.
     */
    private void showPopupMenu(View view) {
        mPopupMenu = new PopupMenu(mContext, view);
        mPopupMenu.getMenuInflater().inflate(R.menu.assistant_start_about, mPopupMenu.getMenu());
        mPopupMenu.setGravity(Gravity.END);
        mPopupMenu.show();
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CommonOperationReport.clickDialogueButtonReport(3);
                ModeUtils.startAssistant(mContext, true);
                MvLog.info(TAG, "quitApp OperateWindow onClick");
                FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
                return true;
            }
        });
    }

    /**
     * Releases the bottom state manager, mic bar and content view, and drops the sheet's
     * visibility listener.
     */
    public void onActivityDestroy() {
        MvLog.info(TAG, "onActivityDestroy contentView is null ? %s", mFloatContentView != null);
        mBottomStateManager.onActivityDestroy();
        if (mMicBottomView != null) {
            mMicBottomView.onDestroy();
        }
        if (mFloatContentView != null) {
            mFloatContentView.onViewDestroy();
        }
        if (bottomSheet != null) {
            bottomSheet.setVisibleChangeListener(null);
        }
    }

    /**
     * Null when no content view is showing or it has no items.
     */
    public ViewEntry getLastViewType() {
        return getRealContentView().map(FloatContentView::getLastAddedItem).orElse(null);
    }

    public View getBottomSheet() {
        return bottomSheet;
    }

    /**
     * Returns at once when no tip is shown; otherwise cancels on the main thread, posting there
     * when called from another thread.
     */
    public void cancelPriorityTips(int flag) {
        if (tipsManager.isNotTipsShow()) {
            MvLog.debug(TAG, "cancelPriorityTips type = %s, but no tips show", flag);
            return;
        }
        MvLog.info(TAG, "cancelPriorityTips type = %s", flag);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            tipsManager.cancel(flag);
        } else {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new EnhanceRunnable("cancelPriorityTips") {
                @Override
                public void doRun() {
                    tipsManager.cancel(flag);
                }
            });
        }
    }

    public void setFloatRootViewAccessibility(int mode) {
        if (mFloatRootViewLandLayout == null) {
            return;
        }
        mFloatRootViewLandLayout.setImportantForAccessibility(mode);
    }

    /**
     * Only acts when the chips are attached: the parent and the chips are shown or hidden together
     * and the chips resumed or stopped to match.
     */
    public void setChipsVisible(boolean visible) {
        if (mChipsView != null && mChipsView.getParent() != null) {
            MvLog.debug(TAG, "setChipsVisible: " + visible);
            ViewParent parent = mChipsView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setVisibility(visible ? VISIBLE : GONE);
                mChipsView.setVisibility(visible ? VISIBLE : GONE);
                chipsVisibleChanged(visible, "setChipsVisible");
            }
        }
    }

    /**
     * Moves the shared chips view between the mic bar and the input layout, always hidden while
     * the skill dialogue is visible; nothing moves once the cache flag has turned chips off.
     */
    private void changeChipsPositionShow(boolean toMicLayout) {
        if (mChipsView != null && MemoryCache.<Boolean>get("CACHE_NEED_SHOW_CHIPS", true)) {
            MvLog.debug(TAG, "changeChipsPosition toMicLayout: " + toMicLayout);
            if (toMicLayout) {
                if (mMicBottomView != null) {
                    mMicBottomView.doShowChips(mChipsView, true);
                    mChipsView.setVisibility(VISIBLE);
                    if (skillDialogueView != null && skillDialogueView.isVisible()) {
                        mMicBottomView.doShowChips(mChipsView, false);
                        mChipsView.setVisibility(GONE);
                    }
                }
                if (mInputChipsLayout != null) {
                    mInputChipsLayout.setVisibility(GONE);
                }
            } else {
                if (mMicBottomView != null) {
                    mMicBottomView.doShowChips(mChipsView, false);
                }
                if (mInputChipsLayout != null) {
                    ViewUtil.addChildViewInParent(mChipsView, mInputChipsLayout);
                    if (skillDialogueView != null && skillDialogueView.isVisible()) {
                        mInputChipsLayout.setVisibility(GONE);
                        mChipsView.setVisibility(GONE);
                    } else {
                        mInputChipsLayout.setVisibility(VISIBLE);
                        mChipsView.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Detaches the chips, hides their former parent, destroys them and clears the field so
     * doShowChips builds a new one.
     */
    private void removeChips() {
        if (mChipsView == null) {
            return;
        }
        ViewUtil.removeParent(mChipsView).ifPresent(group -> group.setVisibility(GONE));
        mChipsView.onDestory("removeChips");
        mChipsView = null;
    }

    /**
     * Null-safe bridge from visibility to the chips' resume or stop calls, with the caller name
     * passed through.
     */
    private void chipsVisibleChanged(boolean visible, String from) {
        if (mChipsView == null) {
            return;
        }
        if (visible) {
            mChipsView.onResume(from);
        } else {
            mChipsView.onStop(from);
        }
    }

    private VoiceBallAnimationManager mVoiceBallAnimationMgt;
    private ViewGroup mInputChipsLayout;
    private long mShownTime;
    private TabAnimHelper mTabAnimHelper;

    /**
     * Handles only AI_SYNTHESIS_STATUS: 2 stops the card task, sends the robot message and becomes
     * 1; a value equal to the current status is ignored; 0 keeps the AI proxy; -1 becomes 1. For
     * example, an empty Integer message yields -1, which becomes 1 unless the status is already
     * -1.
     */
    private VaEventListener eventListener = new VaEventListener() {

        @Override
        public void onReceive(VaMessage vaMessage) {
            if (vaMessage.getHeader().getEvent() == VaEvent.AI_SYNTHESIS_STATUS) {
                int value;
                if (vaMessage.getContent() instanceof VaMessageBundle) {
                    // A bundle gives its message type, falling back to the default stop message;
                    // any other content is read as an Integer, or -1 when absent.
                    value = vaMessage.getContent(VaMessageBundle.class).orElse(StopBtnStatusManager.getMsgDefault()).getMsgType();
                } else {
                    value = vaMessage.getContent(Integer.class).orElse(-1);
                }
                MvLog.debug(TAG, "stop btn onReceive value = " + value);
                if (value == 2) {
                    stopDialogCardTask();
                    sendRobotMsgToUI();
                    value = 1;
                }
                if (value == getAiStatus()) {
                    MvLog.debug(TAG, "stop btn onReceive equal aiStatus return");
                    return;
                }
                AppAdapter.getInstance().setIsKeepAIQAProxy(value == 0);
                if (value == -1) {
                    value = 1;
                }
                // The state is stored first, then pushed to the mic bar and the input box
                // (inflated if needed) so both buttons agree.
                StopBtnStatusManager.setCurrentState(value);
                if (mMicBottomView != null) {
                    mMicBottomView.refreshRightStatus(value);
                }
                getInputView().refreshRightStatus(value);
            }
        }
    };

}
