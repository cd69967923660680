/*
 * Shows and removes the floating voice UI for the whole process: a float window view for content
 * and a full-screen background view, both hosted in a root view group that is held weakly. The
 * entry points check the startup page, privacy consent and the overlay permission. They then
 * create the window through createNewFloatWindow, which is declared by IFloatScreenViewManager
 * rather than here, and wire up the chips tips, broadcast receivers and phone and recording
 * listeners. Most UI work is posted to a main-looper Handler by message code, so callers on any
 * thread end up on the main thread. Teardown is one posted message that fades out the background,
 * destroys the view and clears the float flag, the receivers and the listeners.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.contentsensor.FrameworkRegistry;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.AudioRecoderManager;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.PhoneStateChangeManager;
import com.hihonor.magicvoice.phonebase.util.PropertyUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.SystemManagerUtil;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.startup.StartAssistantManager;
import com.hihonor.magicvoice.startup.StartParams;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.activity.FindPhoneActivity;
import com.hihonor.magicvoice.voiceui.common.util.AppBenchmark;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.StatusBarUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.floatview.FloatContentView;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskDbManager;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.presenter.floatmic.FloatContract;
import com.hihonor.magicvoice.voiceui.mainui.view.IassistantMicManager;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;
import com.hihonor.magicvoice.voiceui.util.ChipsUtil;
import com.hihonor.magicvoice.voiceui.util.StreamTtsUtil;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FloatWindowManager implements IFloatScreenViewManager {
    private static final int CONFIRMRUNCMD_DELAY_TIME = 30;
    private static final int DEFAULT_Y = 0;
    private static final int FINGER_DISABLE = 1;
    private static final int FINGER_ENABLE = 0;
    /**
     * Message codes for mHandler. Every code this class posts is first removed from the queue, so
     * at most one message of each code waits at a time, and a newer request replaces an older one.
     */
    private static final int HANDLER_MSG_DELAY_CLICK_MIC_VOICE_BALL = 18;
    private static final int HANDLER_MSG_DELAY_RELEASE_VOICE = 17;
    private static final int HANDLER_MSG_NOTIFY_FLOATWINDOW_ADDED = 23;
    private static final int HANDLER_MSG_REMOVE_FLOAT_CONTENT_VIEW = 19;
    private static final int HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW = 13;
    private static final int HANDLER_MSG_SAY_TIPS_AT_BEGIN = 15;
    private static final int HANDLER_MSG_SHOW_FAKE_FLOAT = 21;
    private static final int HANDLER_MSG_START_SLIDE_COVER_OPEN_WORK = 20;
    private static final int HANDLER_MSG_START_WORK = 14;
    private static final int HANDLER_MSG_UPDATE_VIEW_STATUS_BAR_HIDE = 16;
    /**
     * Heights in dp for the bottom background, turned into pixels by DimenUtils.dp2px in the
     * keyboard listener: 56 dp plus the keyboard height while the keyboard shows, and 90 dp once
     * it hides.
     */
    private static final int INPUT_LAYOUT_BG_HEIGHT = 56;
    /**
     * Threshold for reportWakeUpSlowError, compared with the gap between the stored wake-up start
     * time and the stored float start time. Only a gap larger than this is reported.
     */
    private static final int MAX_TIME = 900;
    private static final int MIC_BOTTOM_BG_HEIGHT = 90;
    private static final int PERFORM_CLICK_POINT_DELAY = 100;
    /**
     * Registered in registerReceiver with a required sender permission, so only a broadcaster
     * holding that permission reaches FloatReceiver with this action.
     */
    public static final String SHUTDOWN_UI_START_ACTION = "com.hihonor.magicvoice.action.DEVICE_SHUTDOWN_SIGNAL";
    private static final int STATUS_BAR_HIDE_DELAY = 100;
    private static final String TAG = "FloatWindowManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FloatWindowManager sFloatWindowManager;
    /**
     * Kept so a new fade request can see whether the other fade is still running and end it first,
     * as addFloatBackgroundView and removeFloatBackgroundView do.
     */
    private Animator mBackgroundFadeInAnimator;
    private Animator mBackgroundFadeOutAnimator;
    /**
     * Root of the inflated background layout. mFloatBackgroundView is found inside it, and the
     * first, second and third views are found inside mFloatBackgroundView.
     */
    protected ViewGroup mBackgroundParent;
    protected View mFirstBackgroundView;
    private WindowManager.LayoutParams mFloatBackgroundParams;
    protected FloatBackgroundView mFloatBackgroundView;
    private FloatReceiver mFloatReceiver;
    protected FloatWindowView mFloatWindowView;
    private OrientationEventListener mOrientationListener;
    private WindowManager.LayoutParams mParams;
    private int mScreenHeight;
    protected View mSecondBackgroundView;
    protected View mThirdBackgroundView;
    private ViewGroup mWindowViewParent;
    /**
     * Weak references, because this process-wide singleton would otherwise keep the activity and
     * its root view alive. Both accessors return an empty Optional once a reference is cleared or
     * was never set.
     */
    protected WeakReference<MagicFloatActivity> magicFloatActivityWeak;
    protected WeakReference<ViewGroup> rootViewWeak;
    /**
     * Read by the voice ball click paths; a click for a freshly created view is dropped while it
     * is false. removeFloatWindowViewMain sets it back to false.
     */
    protected volatile boolean isFloatFlag = false;
    protected boolean mIsSliderOverOpen = false;
    /**
     * True for every start mode except 32, as set in enterFloatViewMode.
     */
    protected boolean mIsShowBackground = false;
    protected boolean isAddBackground = false;
    protected boolean mIsEnterInputStateDirectly = false;
    /**
     * Set only when the fade-in ends under the keyguard and fingerprint authentication has been
     * suspended. handlerMsgRemoveFloatWindowView uses it to resume authentication exactly once.
     */
    private volatile boolean mIsFingerprintDisabled = false;
    /**
     * Used only when PropertyUtil.IS_SUPPORT_HALL is set, as a one-shot token: addFloatWindowView
     * sets it, showFloatWindowView consumes it, and removeFloatWindowViewImmediately clears it.
     */
    private volatile boolean mIsToBeAddedFloatWindow = false;
    @Deprecated
    private final FloatChangeWindowManager changeWindowManager = new FloatChangeWindowManager();
    /**
     * True after a launch through startFloatViewByChips. It goes back to false on a plain
     * enterFloatViewMode(int) and on removal.
     */
    private AtomicBoolean isRequestChipsAtomic = new AtomicBoolean();
    // Runs all float window work posted by the methods below on the main thread
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            MvLog.debug(FloatWindowManager.TAG, "handleMessage, what " + message.what);
            int what = message.what;
            // Any what without a case is dropped.
            switch (what) {
                case HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW:
                    FloatWindowManager.this.handlerMsgRemoveFloatWindowView();
                    return;
                case HANDLER_MSG_START_WORK:
                    FloatWindowManager.this.startWorkMain(message);
                    return;
                case HANDLER_MSG_SAY_TIPS_AT_BEGIN:
                    FloatWindowManager.this.sayTipsAtBeginMain();
                    return;
                case HANDLER_MSG_UPDATE_VIEW_STATUS_BAR_HIDE:
                case HANDLER_MSG_START_SLIDE_COVER_OPEN_WORK:
                case 22:
                default:
                    return;
                case HANDLER_MSG_DELAY_RELEASE_VOICE:
                    FloatWindowManager.this.stopFloatPresenter();
                    return;
                case HANDLER_MSG_DELAY_CLICK_MIC_VOICE_BALL:
                    FloatWindowManager.this.processDelayClickMicVoiceballMsg(message);
                    return;
                case HANDLER_MSG_REMOVE_FLOAT_CONTENT_VIEW:
                    FloatWindowManager.this.handlerMsgRemoveFloatContentView();
                    return;
                case HANDLER_MSG_SHOW_FAKE_FLOAT:
                    FloatWindowManager.this.showFakeFloat();
                    return;
            }
        }
    };
    /**
     * Guards unregisterReceiver, so that it does not unregister a receiver that was never
     * registered.
     */
    private boolean mIsFloatReceiverRegistered = false;
    /**
     * Delay in ms before the voice ball is clicked. startFloatViewByChips sets it,
     * enterFloatViewMode(int) zeroes it, and tryDelayClickMicVoiceball zeroes it after one use.
     */
    private int mDelayRecordTime = 0;
    protected final Context mAppContext = IAssistantConfig.getInstance().getAppContext();
    /**
     * Stays null if the app context does not return a WindowManager for the window service.
     */
    private WindowManager mWindowManager;

    /**
     * Builds mParams for the content overlay. It uses the keyguard dialog type while locked and
     * the application overlay type otherwise, anchors the window at bottom center, and uses
     * MATCH_PARENT (-1) for both sizes. The width then depends on the layout grid: 4 columns keeps
     * the full width, 8 or more columns takes the float column width from ScreenSizeUtil, and any
     * other count keeps MATCH_PARENT.
     */
    private void getFloatViewLayoutParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.mParams = new WindowManager.LayoutParams();
        this.mParams.setTitle("FloatVoiceContentView");
        if (KeyguardUtil.isKeyguardLocked()) {
            this.mParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        } else {
            this.mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        this.mParams.format = PixelFormat.RGBA_8888;
        // Assigned rather than ORed, so the flags start from FLAG_NOT_TOUCH_MODAL alone. Touches
        // outside the window then go to the windows behind it.
        this.mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        this.mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.mParams.x = 0;
        this.mParams.y = 0;
        boolean isKeyguardLocked = KeyguardUtil.isKeyguardLocked();
        MvLog.debug(TAG, "isKeyGuardLocked is " + isKeyguardLocked);
        // Two extra flags are added only while the keyguard is locked.
        // removeContentWindowFlagForLockScreen clears the same two values from the activity
        // window.
        if (isKeyguardLocked) {
            this.mParams.flags |= 524288;
            this.mParams.flags |= 4194304;
        }
        this.mParams.width = -1;
        this.mParams.height = -1;
        int screenColumnCount = ScreenSizeUtil.getScreenColumnCount(this.mAppContext);
        if (screenColumnCount == 4) {
            this.mParams.width = -1;
        } else if (screenColumnCount >= 8) {
            this.mParams.width = ScreenSizeUtil.getFloatColumnWidth(this.mAppContext);
        } else {
            MvLog.debug(TAG, "no lattice param ,do no something");
        }
        MvLog.debug(TAG, "FloatWindowManagerParamsWidth=" + this.mParams.width + "  height=" + this.mParams.height + " FOCUSABLE YES");
        new WindowManagerEx.LayoutParamsEx(this.mParams).setDisplaySideMode(1);
    }

    /**
     * Double-checked locking: the first caller creates a FloatActivityManager under the class
     * lock, and every later call returns that same instance.
     */
    public static FloatWindowManager getInstance() {
        if (sFloatWindowManager == null) {
            synchronized (FloatWindowManager.class) {
                if (sFloatWindowManager == null) {
                    sFloatWindowManager = new FloatActivityManager();
                }
            }
        }
        return sFloatWindowManager;
    }

    /**
     * Gets the WindowManager from the app context and registers an app release listener. On
     * release, the listener sets the stop button state to 1 and sends a ClearMsg voice event with
     * clearDialog set. It then deletes the cache record table and saves the content view's record,
     * but only if the bottom sheet is visible and the startMediaActivity key is absent.
     */
    protected FloatWindowManager() {
        Object systemService = this.mAppContext.getSystemService("window");
        if (systemService instanceof WindowManager) {
            this.mWindowManager = (WindowManager) systemService;
        }
        AppAdapter.getInstance().setAppRelease(new AppAdapter.AppReleaseListener() {
            @Override
            public void onAppRelease() {
                StopBtnStatusManager.setCurrentState(1);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("clearDialog", Boolean.valueOf(true));
                PlatformAppMgr.SDK.updateVoiceEvent(DialogContextUtil.buildVoiceEvent("System", "ClearMsg", jsonObject));
                // With this key in MemoryCache, the release keeps the dialog record and skips the
                // cache deletion below.
                if (MemoryCache.hasKey("startMediaActivity")) {
                    MvLog.info(FloatWindowManager.TAG, "jump media, no need to clear record");
                    return;
                }
                boolean isBottomSheetVisible = FloatWindowManager.this.isBottomSheetVisible();
                MvLog.info(FloatWindowManager.TAG, "onAppRelease, bottomSheetVisible = %s", Boolean.valueOf(isBottomSheetVisible));
                if (FloatWindowManager.this.mFloatWindowView != null && isBottomSheetVisible) {
                    Optional<FloatContentView> realContentView = FloatWindowManager.this.mFloatWindowView.getRealContentView();
                    if (realContentView.isPresent()) {
                        MvLog.info(FloatWindowManager.TAG, "delete cache table and save record");
                        // The cache table is cleared before clearAndSaveRecord(true) runs, so the
                        // saved record is not followed by a stale cache entry.
                        RecentTaskDbManager.getInstance().deleteCacheRecord(null, null);
                        realContentView.get().clearAndSaveRecord(true);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread from HANDLER_MSG_REMOVE_FLOAT_CONTENT_VIEW. It resets the view in
     * place and leaves the window attached.
     */
    private void handlerMsgRemoveFloatContentView() {
        if (this.mFloatWindowView == null) {
            MvLog.info(TAG, "handlerMsgRemoveFloatContentView but mFloatWindowView is null");
            return;
        }
        MvLog.info(TAG, "handlerMsgRemoveFloatContentView");
        this.mFloatWindowView.resetView();
    }

    /**
     * Runs on the main thread from HANDLER_MSG_SHOW_FAKE_FLOAT. It moves the task to the back
     * before showing the fake float, and passes the inverse of the text recognition state to
     * startShow.
     */
    private void showFakeFloat() {
        boolean isTextRecognize = IaUtils.isTextRecognize();
        MvLog.info(TAG, "showFakeFloat, textRecognize = %s", Boolean.valueOf(isTextRecognize));
        moveTaskToBack();
        FakeFloatWindowManager.getInstance().startShow(!isTextRecognize);
    }

    /**
     * Resumes fingerprint authentication only if this manager suspended it, so each suspend is
     * paired with one resume before the window is torn down.
     */
    private void handlerMsgRemoveFloatWindowView() {
        if (this.mIsFingerprintDisabled) {
            FingerprintManagerEx.suspendAuthentication(0);
            this.mIsFingerprintDisabled = false;
        }
        removeFloatWindowViewMain();
    }

    public boolean isFloat() {
        return this.isFloatFlag;
    }

    public WindowManager getWindowManager() {
        return this.mWindowManager;
    }

    public WindowManager.LayoutParams getParams() {
        return this.mParams;
    }

    /**
     * Clears the top fullscreen marker that enterFloatViewMode sets through
     * VaUtils.setTopFullscreen.
     */
    public void onActivityStop(Activity activity) {
        MvLog.info(TAG, "onActivityStop");
        VaUtils.clearTopFullscreen();
    }

    /**
     * Stores the delay and marks the chips request before entering, because the voice ball click
     * that tryDelayClickMicVoiceball makes later reads mDelayRecordTime.
     */
    public boolean startFloatViewByChips(int startMode, boolean autoRecord, int delayRecordTime) {
        MvLog.info(TAG, "startFloatViewByChips, START_PROCESS 2 delay record time " + delayRecordTime);
        this.mDelayRecordTime = delayRecordTime;
        this.isRequestChipsAtomic.set(true);
        return enterFloatViewMode(startMode, autoRecord);
    }

    /**
     * Zeroes the delay and the chips flag so that values left by an earlier chips launch do not
     * carry over. It always enters with autoRecord false and drops the result.
     */
    public void enterFloatViewMode(int startMode) {
        MvLog.info(TAG, "enterFloatViewMode startMode = " + startMode);
        this.mDelayRecordTime = 0;
        this.isRequestChipsAtomic.set(false);
        enterFloatViewMode(startMode, false);
    }

    /**
     * Returns false while the startup privacy page is showing. Otherwise it sets the mode flags
     * and returns the result of addFloatWindowView. For example, startMode 32 with autoRecord true
     * gives mIsSliderOverOpen false, mIsShowBackground false and mIsEnterInputStateDirectly true;
     * startMode 10 gives slider-open true with the background shown. The screen is kept on for
     * every mode except 2.
     */
    public boolean enterFloatViewMode(int startMode, boolean autoRecord) {
        AppBenchmark.launchBenchmark(TAG, "enterFloatViewMode begin");
        MvLog.info(TAG, "enterFloatViewMode ::startModel: " + startMode + "，autoRecord: " + autoRecord);
        if (PrivacyUtil.isOnStartupPage(IAssistantConfig.getInstance().getAppContext())) {
            MvLog.info(TAG, "enterFloatViewMode isOnStartupPage return");
            return false;
        }
        this.mIsSliderOverOpen = startMode == 10;
        this.mIsShowBackground = startMode != 32;
        StatusBarUtil.collapseStatusBar();
        this.mIsEnterInputStateDirectly = autoRecord;
        MvLog.debug(TAG, "enterFloatViewMode:: isChinaArea true");
        if (startMode != 2) {
            ScreenUtil.keepScreenOn(0L);
        }
        VaUtils.setTopFullscreen();
        boolean addFloatWindowView = addFloatWindowView(startMode, new ManualFloatWindowCallback(startMode));
        MvLog.debug(TAG, "refresh Drive Mode Status - Notification");
        AppBenchmark.launchBenchmark(TAG, "enterFloatViewMode end. ret = " + addFloatWindowView);
        return addFloatWindowView;
    }

    public void setIsEnterInputStateDirectly(boolean isEnterInputStateDirectly) {
        this.mIsEnterInputStateDirectly = isEnterInputStateDirectly;
    }

    /**
     * Drops a queued window removal first, so a quick re-entry right after a close is not undone
     * when that removal runs. Without overlay permission it opens the system overlay permission
     * screen for this package in a new task and returns false, and no window is added. Otherwise
     * it marks the process foreground and shows the view.
     */
    private boolean addFloatWindowView(int startMode, FloatWindowCallbackInterface floatWindowCallbackInterface) {
        AppBenchmark.wakeupBenchmark(TAG, "addFloatWindowView");
        SystemManagerUtil.addHiVoiceToPowerSaveWhitelist(this.mAppContext.getPackageName());
        Handler handler = this.mHandler;
        if (handler != null && handler.hasMessages(HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW)) {
            MvLog.debug(TAG, "addFloatWindowView remove msg -> not float window view");
            this.mHandler.removeMessages(HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW);
        }
        IaActivityManager.getInstance().removeActivity(FindPhoneActivity.class);
        removeTranslationActivity();
        if (!Settings.canDrawOverlays(this.mAppContext)) {
            MvLog.info(TAG, "addFloatWindowView can not DrawOverlays");
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + this.mAppContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mAppContext.startActivity(intent);
            return false;
        }
        VaUtils.setProcessForeground(true);
        // On devices where PropertyUtil.IS_SUPPORT_HALL is set, it arms the add token and drops
        // any queued removal and presenter release. A release left by an earlier
        // removeFloatWindowViewImmediately would otherwise stop the new window's presenter.
        if (PropertyUtil.IS_SUPPORT_HALL) {
            this.mIsToBeAddedFloatWindow = true;
            this.mHandler.removeMessages(HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW);
            if (this.mHandler.hasMessages(HANDLER_MSG_DELAY_RELEASE_VOICE)) {
                this.mHandler.removeMessages(HANDLER_MSG_DELAY_RELEASE_VOICE);
            }
        }
        boolean showFlowView = showFlowView(startMode);
        MvLog.info(TAG, "addFloatWindowView ret = %s", Boolean.valueOf(showFlowView));
        return showFlowView;
    }

    /**
     * Precondition: mFloatWindowView must be set, because it is dereferenced without a check. A
     * click for a freshly created view is dropped while the float flag is down. While the
     * synthetic state is 0, only onAiSyntheticProgressing runs, no click is made and the delay is
     * kept. For example, after startFloatViewByChips with 500, the click is posted 500 ms later
     * and the field drops to 0.
     */
    private void tryDelayClickMicVoiceball(boolean isOnInitial, boolean autoRecord, StartParams startParams) {
        MvLog.info(TAG, "try delay click voice ball, isOnInitial = %s, delayTime = %s, isFloatFlag  = %s, autoRecord = %s", Boolean.valueOf(isOnInitial), Integer.valueOf(this.mDelayRecordTime), Boolean.valueOf(this.isFloatFlag), Boolean.valueOf(autoRecord));
        if (isOnInitial && !this.isFloatFlag) {
            return;
        }
        if (this.mFloatWindowView.getSyntheticState() == 0) {
            this.mFloatWindowView.onAiSyntheticProgressing();
            return;
        }
        // A zero delay clicks at once. Otherwise HANDLER_MSG_DELAY_CLICK_MIC_VOICE_BALL carries
        // autoRecord in arg1 and isOnInitial in arg2, replacing any earlier pending click. The
        // delay is used once and then reset to 0, so later clicks are immediate.
        int delayRecordTime = this.mDelayRecordTime;
        if (delayRecordTime == 0) {
            if (isOnInitial) {
                clickVoiceBallAfterViewCreate(startParams);
                return;
            } else {
                IassistantMicManager.getInstance().clickMicVoiceball(false, autoRecord, startParams);
                return;
            }
        }
        if (this.mHandler != null) {
            MvLog.info(TAG, "send click voice ball message, isOnInitial:" + isOnInitial + " delayTime: " + this.mDelayRecordTime);
            this.mHandler.removeMessages(HANDLER_MSG_DELAY_CLICK_MIC_VOICE_BALL);
            Message obtainMessage = this.mHandler.obtainMessage(HANDLER_MSG_DELAY_CLICK_MIC_VOICE_BALL, startParams);
            obtainMessage.arg1 = autoRecord ? 1 : 0;
            obtainMessage.arg2 = isOnInitial ? 1 : 0;
            this.mHandler.sendMessageDelayed(obtainMessage, delayRecordTime);
        }
        this.mDelayRecordTime = 0;
    }

    /**
     * Drops a window removal that is still queued before asking canAddFloatView, so the answer is
     * not undone by a removal that runs afterwards.
     */
    public boolean isNeedReloadFloatView() {
        this.mHandler.removeMessages(HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW);
        return canAddFloatView();
    }

    /**
     * Precondition: startParams must not be null, because it is dereferenced. The method waits up
     * to one second on the latch and then takes one of three branches. If a task is running, it
     * switches to sound status and clicks the ball in the callback. If the mic is listening, it
     * stops recording only for one-shot or close talk. Otherwise it cancels and restarts
     * recognition.
     */
    public void dealWithAppForground(final boolean isOneShotOrCloseTalk, final StartParams startParams, CountDownLatch countDownLatch) {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        // A missing view counts as needing the removal countdown timer.
        if (floatWindowView != null ? floatWindowView.shouldCreateCountDownTimer() : true) {
            FloatWindowCountDownUtil.getInstance().startRemoveFloatWindowTimer();
        }
        if (countDownLatch != null) {
            try {
                // The await result is ignored, so a timeout carries on exactly as a countdown
                // reaching zero would. An interrupt is only logged.
                countDownLatch.await(1000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException unused) {
                MvLog.warn(TAG, "dealWithAppForground await interrupted");
            }
        }
        if (startParams.isTaskDoing()) {
            MvLog.info(TAG, "dealWithAppForground isTaskDoing");
            getInstance().statusChange2Sound(new Runnable() {
                @Override
                public void run() {
                    MvLog.info(FloatWindowManager.TAG, "dealWithAppForground click voice ball startParams = %s", startParams);
                    // The click passes isOnInitial false, so any delay it uses ends in
                    // clickMicVoiceball rather than the initial click. Nothing is clicked unless
                    // auto record was originally requested or the start is one-shot or close talk.
                    if (startParams.isOrgAutoRecord() || isOneShotOrCloseTalk) {
                        FloatWindowManager.this.tryDelayClickMicVoiceball(false, startParams.isOrgAutoRecord(), startParams);
                    }
                }
            });
        } else if (IassistantMicManager.getInstance().isMicInListener()) {
            MvLog.info(TAG, "dealWithAppForground isOneShotOrCloseTalk = %s", Boolean.valueOf(isOneShotOrCloseTalk));
            if (isOneShotOrCloseTalk) {
                PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.STOP_RECORD, new UiPayload()));
            }
        } else {
            stopTaskAndStartRecognize(startParams, countDownLatch);
        }
    }

    /**
     * Marks the AI reply for interception and cancels recognition. Start mode 5 uses the cancel
     * variant that does not stop SCO. It then cancels streamed results and posts AI synthesis
     * status 2. If the mic is in use elsewhere it shows priority tip 2 instead of restarting; the
     * phone idle and VoIP end listeners cancel that tip. It always ends by switching the view to
     * sound status without a callback.
     */
    private void stopTaskAndStartRecognize(StartParams startParams, CountDownLatch countDownLatch) {
        MvLog.info(TAG, "stopTaskAndStartRecognize cancel and restart isAutoRecord = %s, isInMicUsing = %s", Boolean.valueOf(startParams.isAutoRecord()), Boolean.valueOf(startParams.isInMicUsing()));
        VoiceSession.setIsAiNeedIntercept(true);
        if (startParams.getStartMode() == 5) {
            PlatformAppMgr.SDK.cancelRecognizeWithOutStopSco();
        } else {
            PlatformAppMgr.SDK.cancelRecognize();
        }
        PlatformAppMgr.SDK.cancelStreamResult();
        VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(2)));
        if (startParams.isInMicUsing()) {
            showPriorityTips(2);
        } else {
            StartAssistantManager.startRecognize(true, countDownLatch, startParams.getStartMode(), startParams.isAutoRecord(), startParams.isOneShotOrCloseTalk());
        }
        getInstance().statusChange2Sound(null);
    }

    /**
     * Closes three translation screens by class name before the float window is shown.
     */
    private void removeTranslationActivity() {
        IaActivityManager.getInstance().removeActivity("com.hihonor.magicvoice.translation.activity.TranslationActivity");
        IaActivityManager.getInstance().removeActivity("com.hihonor.magicvoice.translation.activity.TranslationContentMagnifyActivity");
        IaActivityManager.getInstance().removeActivity("com.hihonor.magicvoice.translation.activity.TranslationHistoryActivity");
    }

    /**
     * The result reflects only privacy consent. The result of showFloatWindowView is logged, not
     * returned, so true does not mean a window was created.
     */
    private boolean showFlowView(int startMode) {
        boolean hasPrivacyAgreed = PrivacyUtil.hasPrivacyAgreed();
        if (hasPrivacyAgreed) {
            MvLog.info(TAG, "showFlowView, ret = " + showFloatWindowView(startMode));
            return true;
        }
        MvLog.info(TAG, "showFlowView, no hasPrivacyAgreed");
        return false;
    }

    /**
     * On devices with PropertyUtil.IS_SUPPORT_HALL, each add needs a fresh token. For example,
     * addFloatWindowView sets the token, the first call here clears it and creates the window, and
     * a second call without another add logs "already add" and returns false. Other devices always
     * create the window. The return value is true whenever creation was attempted, even if
     * handleNewFloatView reported failure.
     */
    private boolean showFloatWindowView(int startMode) {
        boolean isNeedAddFloatWindow;
        if (PropertyUtil.IS_SUPPORT_HALL) {
            MvLog.debug(TAG, "showFloatWindowView mToBeAddedFloatWindow = " + this.mIsToBeAddedFloatWindow);
            if (!this.mIsToBeAddedFloatWindow) {
                MvLog.error(TAG, "already add");
                isNeedAddFloatWindow = false;
            } else {
                this.mIsToBeAddedFloatWindow = false;
                isNeedAddFloatWindow = true;
            }
        } else {
            isNeedAddFloatWindow = true;
        }
        MvLog.info(TAG, "showFloatWindowView, isNeedAddFloatWindow = " + isNeedAddFloatWindow);
        if (isNeedAddFloatWindow) {
            tryHandleShowFloatWindowView(startMode);
            return true;
        }
        return false;
    }

    /**
     * Removes the window only while isInStartTempState is true; in any other state the call does
     * nothing.
     */
    @Deprecated
    public void removeFloatWindowViewWithAppExit() {
        boolean isInStartTempState = getInstance().isInStartTempState();
        MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExit, but Deprecated inStartTempState = " + isInStartTempState);
        if (isInStartTempState) {
            removeFloatWindowViewWithAppExit(false);
        }
    }

    public void removeFloatWindowViewWithAppExitReal() {
        MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitReal");
        removeFloatWindowViewWithAppExit(false);
    }

    /**
     * With needRetainKit false, the recognize manager and the voice kit SDK (code 3) are released
     * before the window goes. With true they stay alive. In both cases the posted removal, the
     * fullscreen marker, the activity listeners and the fake float window are cleared.
     */
    public void removeFloatWindowViewWithAppExit(boolean needRetainKit) {
        MvLog.info(TAG, "removeFloatWindowViewWithAppExit needRetainKit = " + needRetainKit);
        AppAdapter.getInstance().setFloatBallActive(false);
        if (!needRetainKit) {
            StartRecognizeManager.getInstance().release();
            getInstance().releaseVoiceKitSdk(3);
        }
        removeFloatWindowViewImmediately();
        VaUtils.clearTopFullscreen();
        FrameworkRegistry.getInstance().clearActivityListeners();
        FakeFloatWindowManager.getInstance().removeWindow();
    }

    /**
     * Cancels recognition, business processing and streamed output before removal, but leaves the
     * voice kit SDK running.
     */
    public void removeFloatWindowViewWithFloatToFull() {
        PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
        PlatformAppMgr.SDK.cancelStreamResult();
        removeFloatWindowViewImmediately();
    }

    /**
     * The removal itself is posted. The presenter release is queued before the remove message, and
     * both are sent without delay, so on the main queue the presenter stops before the view is
     * torn down. The hall add token is cleared so that a later showFloatWindowView does not create
     * a window without a new add.
     */
    public void removeFloatWindowViewImmediately() {
        MvLog.info(TAG, "removeFloatWindowViewImmediately");
        if (PropertyUtil.IS_SUPPORT_HALL) {
            this.mIsToBeAddedFloatWindow = false;
        }
        releasePresenter();
        this.mHandler.removeMessages(HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW);
        Message obtainMessage = this.mHandler.obtainMessage(HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW);
        this.mHandler.sendMessage(obtainMessage);
        clearPendingTask();
    }

    /**
     * Posts a reset of the content view, replacing any reset that has not run yet.
     */
    public void removeFloatContentView() {
        this.mHandler.removeMessages(HANDLER_MSG_REMOVE_FLOAT_CONTENT_VIEW);
        Message obtainMessage = this.mHandler.obtainMessage(HANDLER_MSG_REMOVE_FLOAT_CONTENT_VIEW);
        this.mHandler.sendMessage(obtainMessage);
    }

    /**
     * False when there is no view or the view is detached.
     */
    public boolean floatWindowViewIsAttachedToWindow() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        return floatWindowView != null && floatWindowView.isAttachedToWindow();
    }

    // Keeps the float window on screen for at least minShowFloatTime before removing it
    public void removeFloatWindowViewWithAppExitDelayReal(long minShowFloatTime) {
        long shownTime = Optional.ofNullable(this.mFloatWindowView).map(FloatWindowView::getShownTime).orElse(0L);
        long showDuration = System.currentTimeMillis() - shownTime;
        // The wait is measured from the shownTime stamp set in handleNewFloatView. With
        // minShowFloatTime 500: a view shown 200 ms ago is removed 300 ms later, and one shown 800
        // ms ago is removed at once. A view shown 3000 ms ago, or no view (shownTime 0 makes the
        // duration the whole epoch time), falls to the last branch and waits the full 500 ms.
        if (showDuration > 0L && showDuration < minShowFloatTime) {
            long delayTime = minShowFloatTime - showDuration;
            MvLog.info(TAG, "delay " + delayTime + "ms to remove float");
            MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitDelay call real, delayTime = " + delayTime);
            this.mHandler.postDelayed(this::removeFloatWindowViewWithAppExitReal, delayTime);
        } else if (showDuration >= minShowFloatTime && showDuration < 2000L) {
            MvLog.info(TAG, "remove float now");
            MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitDelay call real immediately");
            removeFloatWindowViewWithAppExitReal();
        } else {
            MvLog.warn(TAG, "unexpected time " + shownTime + ", delay " + minShowFloatTime);
            MvLog.info(TAG, "quitApp removeFloatWindowViewWithAppExitDelay call real minShowFloatTime = " + minShowFloatTime);
            this.mHandler.postDelayed(this::removeFloatWindowViewWithAppExitReal, minShowFloatTime);
        }
    }

    /**
     * Queues HANDLER_MSG_DELAY_RELEASE_VOICE with no delay, replacing a pending one. The handler
     * runs stopFloatPresenter on the main thread.
     */
    private void releasePresenter() {
        MvLog.debug(TAG, "releasePresenter");
        this.mHandler.removeMessages(HANDLER_MSG_DELAY_RELEASE_VOICE);
        this.mHandler.sendEmptyMessage(HANDLER_MSG_DELAY_RELEASE_VOICE);
    }

    public FloatWindowView getFloatWindowView() {
        return this.mFloatWindowView;
    }

    /**
     * Does nothing when there is no view.
     */
    public void setStopRobotMsg() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            floatWindowView.sendRobotMsgToUI();
        }
    }

    /**
     * Only posts the request. sayTipsAtBeginMain does the work when the main thread reaches the
     * message, and a second call before then replaces the first.
     */
    public void sayTipsAtBegin() {
        this.mHandler.removeMessages(HANDLER_MSG_SAY_TIPS_AT_BEGIN);
        Message obtainMessage = this.mHandler.obtainMessage(HANDLER_MSG_SAY_TIPS_AT_BEGIN);
        this.mHandler.sendMessage(obtainMessage);
    }

    /**
     * Skips chips for service start mode 100, and for mode 4 unless input state was entered
     * directly. A missing or non-Integer mode does not skip. Chips data is requested only when a
     * view exists, and it is handed only to a presenter that is a FloatPresenter. Empty data is
     * logged and dropped.
     */
    private void sayTipsAtBeginMain() {
        Object startModeValue = VoiceKitContext.getInstance().get("com.hihonor.magicvoice.extra.SERVICE_START_MODE");
        if (startModeValue instanceof Integer) {
            int startMode = ((Integer) startModeValue).intValue();
            if (startMode == 100 || (startMode == 4 && !this.mIsEnterInputStateDirectly)) {
                MvLog.info(TAG, "chips not show, startMode: %s, autoRecurd: %s", Integer.valueOf(startMode), Boolean.valueOf(this.mIsEnterInputStateDirectly));
                return;
            }
        }
        if (this.mFloatWindowView != null) {
            MvLog.debug(TAG, "sayTipsAtBeginMain");
            Optional<ChipsEntry> requestChipsData = ChipsUtil.requestChipsData();
            if (!requestChipsData.isPresent()) {
                MvLog.info(TAG, "getChipsData is empty");
                return;
            }
            FloatContract.Presenter mFloatPresenter = this.mFloatWindowView.getmFloatPresenter();
            if (mFloatPresenter instanceof FloatPresenter) {
                ((FloatPresenter) mFloatPresenter).doShowChips(requestChipsData.get());
            }
        }
    }

    /**
     * Stops the presenter only when both the view and its presenter exist, so a release after
     * teardown does nothing.
     */
    private void stopFloatPresenter() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null && floatWindowView.getmFloatPresenter() != null) {
            this.mFloatWindowView.getmFloatPresenter().stop();
        }
    }

    /**
     * Boxes the flag into the message object, because startWorkMain acts only on a Boolean obj. A
     * second call before the message runs replaces the first.
     */
    public void startWork(boolean z) {
        this.mHandler.removeMessages(HANDLER_MSG_START_WORK);
        this.mHandler.obtainMessage(HANDLER_MSG_START_WORK, Boolean.valueOf(z)).sendToTarget();
    }

    private boolean tryHandleShowFloatWindowView(int startMode) {
        MvLog.info(TAG, "tryHandleShowFloatWindowView");
        return handleNewFloatView(startMode);
    }

    /**
     * sayTipsAtBegin only posts HANDLER_MSG_SAY_TIPS_AT_BEGIN, so the chips request runs after the
     * rest of this setup has finished on the main thread.
     */
    private boolean handleNewFloatView(int startMode) {
        if (!createNewFloatWindow(startMode)) {
            MvLog.debug(TAG, "handleNewFloatView return false");
            return false;
        }
        sayTipsAtBegin();
        // shownTime is stamped here, and removeFloatWindowViewWithAppExitDelayReal measures its
        // minimum display time from this stamp.
        this.mFloatWindowView.setVisibility(View.VISIBLE);
        this.mFloatWindowView.setShownTime(System.currentTimeMillis());
        // The receivers and the phone and recording listeners are attached only once a window
        // exists. removeFloatWindowViewMain detaches all of them.
        registerReceiver();
        setFloatPhoneStateChangeListener();
        setFloatAudioRecordingListener();
        clearPendingTask();
        PlatformAppMgr.DISPATCHER.clearMessageCache("", UiMessageType.CARD_DISPLAY);
        reportWakeUpSlowError();
        AppBenchmark.wakeupBenchmark(TAG, "addFloatWindowViewMain end");
        return true;
    }

    /**
     * Stores the float end time, then converts both gaps with Math.toIntExact, which throws
     * ArithmeticException if a long difference does not fit in an int; in that case nothing is
     * reported. For example, wake-up start 1000, float start 2000 and now 2300 give gaps of 1000
     * and 1300. Since 1000 is above 900, the report is sent with those two values.
     */
    private void reportWakeUpSlowError() {
        long currentTimeMillis = System.currentTimeMillis();
        CommonOperationReport.setFloatEndTime(currentTimeMillis);
        try {
            int floatStartTime = Math.toIntExact(CommonOperationReport.getFloatStartTime() - CommonOperationReport.getWakeUpStartTime());
            int wakeUpStartTime = Math.toIntExact(currentTimeMillis - CommonOperationReport.getWakeUpStartTime());
            if (floatStartTime > MAX_TIME) {
                MvLog.info(TAG, "reportWakeUpSlowError");
                FaultEventReportAbility faultEventReportAbility = FaultEventReportAbility.getInstance();
                faultEventReportAbility.reportWakeUpSlowError(CommonOperationReport.getStartType(), floatStartTime, wakeUpStartTime);
            }
        } catch (ArithmeticException unused) {
            MvLog.warn(TAG, "reportWakeUpSlowError an exception occur");
        }
    }

    /**
     * A busy phone cancels listening and speech through dealWhenPhoneIsBusy. Going idle cancels
     * priority tip 2, the tip that stopTaskAndStartRecognize shows while the mic is in use.
     */
    private void setFloatPhoneStateChangeListener() {
        PhoneStateChangeManager.getInstance().setFloatPhoneStateChangeListener(new PhoneStateChangeManager.PhoneStateChangeListener() {
            @Override
            public void onPhoneStateInBusy() {
                FloatWindowManager.dealWhenPhoneIsBusy("onPhoneStateInBusy");
            }

            @Override
            public void onPhoneStateInIdle() {
                MvLog.info(FloatWindowManager.TAG, "onPhoneStateInIdle");
                if (FloatWindowManager.this.mFloatWindowView != null) {
                    FloatWindowManager.this.mFloatWindowView.cancelPriorityTips(2);
                }
            }
        });
    }

    /**
     * Starting VoIP recording is handled like a busy phone, and ending it cancels priority tip 2.
     * Both do nothing to the view when it is missing.
     */
    private void setFloatAudioRecordingListener() {
        AudioRecoderManager.getInstance().setFloatAudioRecordingListener(new AudioRecoderManager.AudioRecordingListener() {
            @Override
            public void onRecordingInVoip(boolean isInVoip) {
                MvLog.info(FloatWindowManager.TAG, "onRecordingInVoip inVoipInner = %s", Boolean.valueOf(isInVoip));
                if (!isInVoip) {
                    if (FloatWindowManager.this.mFloatWindowView != null) {
                        FloatWindowManager.this.mFloatWindowView.cancelPriorityTips(2);
                        return;
                    }
                    return;
                }
                FloatWindowManager.dealWhenPhoneIsBusy("onRecordingInVoip");
            }
        });
    }

    /**
     * Static and stateless. It cancels recognition only while the mic is listening, but always
     * cancels speech and resets the stream TTS data.
     */
    private static void dealWhenPhoneIsBusy(String from) {
        MvLog.info(TAG, "dealWhenPhoneIsBusy from = %s", from);
        if (IassistantMicManager.getInstance().isMicInListener()) {
            PlatformAppMgr.SDK.cancelRecognize();
        }
        PlatformAppMgr.SDK.cancelSpeak();
        StreamTtsUtil.resetData();
    }

    /**
     * Drops any queued HANDLER_MSG_NOTIFY_FLOATWINDOW_ADDED. It is called both after a window is
     * created and when a removal is requested.
     */
    private void clearPendingTask() {
        MvLog.debug(TAG, "clearPendingTask");
        this.mHandler.removeMessages(HANDLER_MSG_NOTIFY_FLOATWINDOW_ADDED);
    }

    public void updateFloatView(View view, WindowManager.LayoutParams layoutParams) {
    }

    /**
     * Closes the drive mode main screen by class name before a float is added.
     */
    public void removeNotNeedActivityBeforeAddFloat() {
        IaActivityManager.getInstance().removeActivity("com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity");
    }

    /**
     * Precondition: mFloatBackgroundView is set, which addFloatBackgroundView ensures before it
     * calls this. A fade-in that is already running is left alone, so its alpha is not reset. The
     * alpha starts at 0, so if the animator resource is not a ValueAnimator the background stays
     * invisible. Each update moves the background and the bottom layout alpha together.
     */
    private void showBackgroundViewFadeIn() {
        MvLog.debug(TAG, "showBackgroundViewFadeIn");
        Animator animator = this.mBackgroundFadeInAnimator;
        if (animator != null && animator.isRunning()) {
            MvLog.debug(TAG, "showBackgroundViewFadeIn running");
            return;
        }
        this.mFloatBackgroundView.setAlpha(0.0f);
        Animator loadAnimator = AnimatorInflater.loadAnimator(this.mAppContext, R.animator.va_fadein_value);
        if (!(loadAnimator instanceof ValueAnimator)) {
            return;
        }
        ValueAnimator valueAnimator = (ValueAnimator) loadAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                Object animatedValue = animation.getAnimatedValue();
                if (animatedValue instanceof Float) {
                    float floatValue = ((Float) animatedValue).floatValue();
                    if (FloatWindowManager.this.mFloatBackgroundView != null) {
                        FloatWindowManager.this.mFloatBackgroundView.setAlpha(floatValue);
                    }
                    if (FloatWindowManager.this.mFloatWindowView != null) {
                        FloatWindowManager.this.mFloatWindowView.setBottomLayoutAlpha(floatValue);
                        return;
                    }
                    return;
                }
                MvLog.error(FloatWindowManager.TAG, "showBackgroundViewFadeIn ValueAnimator was set up wrong");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Under the keyguard, fingerprint authentication is suspended once the fade-in
                // ends, and the flag records this so teardown can resume it.
                if (KeyguardUtil.isKeyguardLocked()) {
                    MvLog.info(FloatWindowManager.TAG, "FingerprintManagerEx.suspendAuthentication");
                    FingerprintManagerEx.suspendAuthentication(1);
                    FloatWindowManager.this.mIsFingerprintDisabled = true;
                }
                MvLog.info(FloatWindowManager.TAG, "showBackgroundViewFadeIn End");
                InputMethodUtil.hideSoftInputFromWindow(FloatWindowManager.this.mFloatWindowView, 0);
                // The third background view takes the bottom holder height of the window view,
                // which is known once the fade-in ends.
                if (FloatWindowManager.this.mThirdBackgroundView != null && FloatWindowManager.this.mFloatWindowView != null) {
                    int floatBottomHolderHeight = FloatWindowManager.this.mFloatWindowView.getFloatBottomHolderHeight();
                    ViewGroup.LayoutParams layoutParams = FloatWindowManager.this.mThirdBackgroundView.getLayoutParams();
                    layoutParams.height = floatBottomHolderHeight;
                    FloatWindowManager.this.mThirdBackgroundView.setLayoutParams(layoutParams);
                }
            }
        });
        this.mBackgroundFadeInAnimator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * Does nothing without a view. removeFloatWindowViewMain removes this listener again by
     * setting it to null.
     */
    protected void setOnSystemUiVisibilityChangeListener() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView == null) {
            return;
        }
        floatWindowView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only a change to visibility 0 queues the status-bar-hide message, 100 ms later.
                // Repeated changes replace the pending message instead of stacking.
                MvLog.debug(FloatWindowManager.TAG, "onSystemUiVisibilityChange visibility is " + visibility);
                if (visibility != 0) {
                    return;
                }
                FloatWindowManager.this.mHandler.removeMessages(HANDLER_MSG_UPDATE_VIEW_STATUS_BAR_HIDE);
                Message obtainMessage = FloatWindowManager.this.mHandler.obtainMessage(HANDLER_MSG_UPDATE_VIEW_STATUS_BAR_HIDE);
                FloatWindowManager.this.mHandler.sendMessageDelayed(obtainMessage, STATUS_BAR_HIDE_DELAY);
            }
        });
    }

    /**
     * Ends a running fade-out first. Its end callback then runs at once and clears
     * isAddBackground, so the re-add below goes ahead instead of being hidden later. The layout is
     * inflated only once and kept. If the background is already added under the current root, the
     * method returns without another fade-in. isFromCache adds the view as GONE, but the fade-in
     * still runs.
     */
    private void addFloatBackgroundView(boolean isFromCache) {
        MvLog.debug(TAG, "addFloatBackgroundView from LayoutInflater");
        Animator animator = this.mBackgroundFadeOutAnimator;
        if (animator != null && animator.isRunning()) {
            this.mBackgroundFadeOutAnimator.end();
        }
        if (this.mFloatBackgroundView == null) {
            View inflate = LayoutInflater.from(IAssistantConfig.getInstance().getAppContext()).inflate(R.layout.va_float_background_view, (ViewGroup) null);
            if (inflate instanceof ViewGroup) {
                this.mBackgroundParent = (ViewGroup) inflate;
            }
            View findViewById = inflate.findViewById(R.id.va_float_background_real);
            if (findViewById instanceof FloatBackgroundView) {
                this.mFloatBackgroundView = (FloatBackgroundView) findViewById;
            }
            if (this.mFloatBackgroundView == null) {
                return;
            }
            View.OnTouchListener onTouchListener = getOnTouchListener();
            this.mFloatBackgroundView.setOnTouchListener(onTouchListener);
            this.mFirstBackgroundView = this.mFloatBackgroundView.findViewById(R.id.view_first);
            this.mSecondBackgroundView = this.mFloatBackgroundView.findViewById(R.id.view_second);
            this.mThirdBackgroundView = this.mFloatBackgroundView.findViewById(R.id.view_third);
            setBackgroundWithoutContent();
        }
        MvLog.debug(TAG, "mAddBackground:" + this.isAddBackground + ", isFromCache = " + isFromCache);
        Optional<ViewGroup> rootView = getRootView();
        if (this.isAddBackground && isParentRight(rootView.orElse(null), this.mFloatBackgroundView)) {
            return;
        }
        ViewUtil.removeParent(this.mFloatBackgroundView);
        // Detaches the view from any old parent first, because addView rejects a child that
        // already has a parent. It uses full-display window params.
        rootView.ifPresent(viewGroup -> viewGroup.addView(this.mFloatBackgroundView, getFloatViewBackgroundLayoutParams()));
        this.isAddBackground = true;
        if (isFromCache) {
            this.mFloatBackgroundView.setVisibility(View.GONE);
        }
        showBackgroundViewFadeIn();
    }

    /**
     * Acts only on ACTION_DOWN, which it consumes; other actions pass through. With a background
     * view present, a tap exits the app. If the reference was cleared but the touched view is the
     * background, the view is detached and its attached parent window is removed at once.
     */
    private View.OnTouchListener getOnTouchListener() {
        return (view, motionEvent) -> {
            if (motionEvent == null) {
                return false;
            }
            MvLog.debug(TAG, "background touch listener, event = " + String.valueOf(motionEvent));
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (this.mFloatBackgroundView != null) {
                    onClickBackgroundView();
                } else if (view instanceof FloatBackgroundView && this.mWindowManager != null) {
                    MvLog.info(TAG, " remove FloatBackgroundView");
                    ViewUtil.removeParent(view);
                    ViewGroup backgroundParent = this.mBackgroundParent;
                    if (backgroundParent != null && backgroundParent.isAttachedToWindow() && this.mWindowManager != null) {
                        MvLog.info(TAG, " remove FloatBackgroundView real");
                        this.mWindowManager.removeViewImmediate(this.mBackgroundParent);
                    }
                } else {
                    MvLog.info(TAG, "else");
                }
                return true;
            }
            return false;
        };
    }

    /**
     * Compares against the direct parent only. A null root or view gives false, so the caller
     * re-adds.
     */
    private boolean isParentRight(ViewGroup viewGroup, View view) {
        if (view == null || viewGroup == null) {
            MvLog.info(TAG, "isParentRight, parent or child is null");
            return false;
        }
        boolean equals = viewGroup.equals(view.getParent());
        MvLog.info(TAG, "isParentRight, isSame = " + equals);
        return equals;
    }

    /**
     * Records exit type "2" before the real removal, and does nothing when there is no background
     * view.
     */
    public void onClickBackgroundView() {
        MvLog.info(TAG, "onClickBackgroundView");
        if (this.mFloatBackgroundView != null) {
            CommonOperationReport.setExitType("2");
            MvLog.info(TAG, "quitApp onClickBackgroundView call real");
            removeFloatWindowViewWithAppExitReal();
            MvLog.info(TAG, " background touch app exit");
        }
    }

    /**
     * Set when the background is added, and cleared when the fade-out ends in dealBackgroundView.
     */
    public boolean hasBackGroundView() {
        return this.isAddBackground;
    }

    /**
     * Builds new params on every call, sized to the real display size from getRealSize rather than
     * the app area. They use FLAG_NOT_FOCUSABLE, so key input stays with the content window, and
     * the keyguard dialog type while locked.
     */
    private WindowManager.LayoutParams getFloatViewBackgroundLayoutParams() {
        MvLog.debug(TAG, "getFloatViewBackgroundLayoutParams:" + this.mFloatBackgroundParams);
        this.mFloatBackgroundParams = new WindowManager.LayoutParams();
        this.mFloatBackgroundParams.setTitle("FloatVoiceBgView");
        this.mFloatBackgroundParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.mFloatBackgroundParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        this.mFloatBackgroundParams.format = PixelFormat.RGBA_8888;
        this.mFloatBackgroundParams.gravity = Gravity.TOP | Gravity.START;
        this.mFloatBackgroundParams.x = 0;
        this.mFloatBackgroundParams.y = 0;
        Display defaultDisplay = this.mWindowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        this.mFloatBackgroundParams.width = point.x;
        this.mFloatBackgroundParams.height = point.y;
        if (KeyguardUtil.isKeyguardLocked()) {
            this.mFloatBackgroundParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        } else {
            this.mFloatBackgroundParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        MvLog.debug(TAG, "BackgroundLayoutParamsParamsWidthIs " + this.mFloatBackgroundParams.width + ";height=" + this.mFloatBackgroundParams.height + ";yIs " + this.mFloatBackgroundParams.y + "type" + this.mFloatBackgroundParams.type);
        MvLog.debug(TAG, "BackgroundLayoutParamsParamsWidthIs:" + this.mFloatBackgroundParams);
        return this.mFloatBackgroundParams;
    }

    /**
     * Acts only on a Boolean object, as posted by startWork, and only when the view has a
     * presenter. It then starts the presenter and collapses the status bar.
     */
    private void startWorkMain(Message message) {
        Object obj = message.obj;
        if (obj instanceof Boolean) {
            ((Boolean) obj).booleanValue();
            MvLog.debug(TAG, "startWorkMain");
            FloatWindowView floatWindowView = this.mFloatWindowView;
            if (floatWindowView != null && floatWindowView.getmFloatPresenter() != null) {
                MvLog.info(TAG, "float presenter start");
                this.mFloatWindowView.getmFloatPresenter().start();
                StatusBarUtil.collapseStatusBar();
            }
        }
    }

    /**
     * Called only from HANDLER_MSG_REMOVE_FLOAT_WINDOW_VIEW on the main thread. It clears the chips
     * request, the power-save whitelist entry and the countdown timer, and fades out the
     * background. Only an attached float view is reset and destroyed; the float flag, the
     * activities and the listeners are cleared in every case.
     */
    private void removeFloatWindowViewMain() {
        this.isRequestChipsAtomic.set(false);
        MvLog.info(TAG, "removeFloatWindowViewMain");
        SystemManagerUtil.removeHiVoiceFromPowerSaveWhitelist(this.mAppContext.getPackageName());
        FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        // Ends a running fade-in and starts the fade-out only when the background is added and
        // isInStartTempState holds.
        removeFloatBackgroundView(false);
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null && floatWindowView.isAttachedToWindow()) {
            MvLog.info(TAG, "removeFloatWindowViewMain, need remove FloatWindowView");
            // Order matters: the view is reset and its mic stopped before the system UI listener
            // is dropped and the view is destroyed.
            this.mFloatWindowView.reset();
            this.mFloatWindowView.stopMicView();
            this.mFloatWindowView.setOnSystemUiVisibilityChangeListener(null);
            this.mFloatWindowView.destroy(false);
        }
        IaActivityManager.getInstance().removeActivity(MagicVoiceActivity.class);
        this.isFloatFlag = false;
        AppAdapter.getInstance().setFloatBallActive(this.isFloatFlag);
        VaUtils.setProcessForeground(false);
        // Finishes the float activity only if its weak reference still holds it.
        getMagicFloatActivity().ifPresent(MagicFloatActivity::finish);
        unRegisterReceiver();
        PhoneStateChangeManager.getInstance().setFloatPhoneStateChangeListener(null);
        AudioRecoderManager.getInstance().setFloatAudioRecordingListener(null);
        WakeupStateManager.getInstance().setLastUseTime();
    }

    /**
     * Removes the window view parent and the background parent from the WindowManager at once when
     * they are attached, clearing their references. The bottom sheet check runs after that, so a
     * view cleared in the first step reads as not visible. For example, in activity mode with the
     * window parent already removed, visibility reads false and both view references are cleared.
     */
    private void tryRemoveTempWindow() {
        ViewGroup viewGroup = this.mWindowViewParent;
        if (viewGroup != null && viewGroup.isAttachedToWindow() && this.mWindowManager != null) {
            MvLog.info(TAG, "tryRemoveTempWindow, need set windowView null");
            this.mWindowManager.removeViewImmediate(this.mWindowViewParent);
            this.mFloatWindowView = null;
            this.mWindowViewParent = null;
        }
        ViewGroup viewGroup2 = this.mBackgroundParent;
        if (viewGroup2 != null && viewGroup2.isAttachedToWindow() && this.mWindowManager != null) {
            MvLog.info(TAG, "tryRemoveTempWindow, need set backgroundView null");
            this.mWindowManager.removeViewImmediate(this.mBackgroundParent);
            this.mBackgroundParent = null;
            this.mFloatBackgroundView = null;
        }
        boolean isWindowMode = this.changeWindowManager.isWindowMode();
        boolean isActivityMode = this.changeWindowManager.isActivityMode();
        boolean isBottomSheetVisible = isBottomSheetVisible();
        MvLog.info(TAG, "tryRemoveTempWindow, windowMode = %b; activityMode = %b; bottomSheetVisible = %b", Boolean.valueOf(isWindowMode), Boolean.valueOf(isActivityMode), Boolean.valueOf(isBottomSheetVisible));
        if (isWindowMode || (isActivityMode && !isBottomSheetVisible)) {
            this.mFloatBackgroundView = null;
            this.mFloatWindowView = null;
        }
    }

    /**
     * False when there is no view.
     */
    protected boolean isBottomSheetVisible() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView == null) {
            return false;
        }
        return floatWindowView.isBottomSheetVisible();
    }

    public boolean isBottomSheetExpanded() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView == null) {
            return false;
        }
        return floatWindowView.isBottomSheetExpanded();
    }

    /**
     * Empty when setActivity was never called or the activity has been garbage collected.
     */
    public Optional<MagicFloatActivity> getMagicFloatActivity() {
        WeakReference<MagicFloatActivity> activityWeak = this.magicFloatActivityWeak;
        if (activityWeak == null) {
            return Optional.empty();
        }
        MagicFloatActivity magicFloatActivity = activityWeak.get();
        if (magicFloatActivity == null) {
            return Optional.empty();
        }
        return Optional.of(magicFloatActivity);
    }

    protected Optional<ViewGroup> getRootView() {
        WeakReference<ViewGroup> viewGroupWeak = this.rootViewWeak;
        if (viewGroupWeak == null) {
            return Optional.empty();
        }
        ViewGroup viewGroup = viewGroupWeak.get();
        if (viewGroup == null) {
            return Optional.empty();
        }
        return Optional.of(viewGroup);
    }

    /**
     * Ends a running fade-in first, so its end callback (fingerprint suspend, keyboard hide,
     * height update) runs before the fade-out. isUncompleted is passed through to
     * dealBackgroundView.
     */
    public void removeFloatBackgroundView(boolean isUncompleted) {
        MvLog.debug(TAG, "removeFloatBackgroundView::isUncompleted " + isUncompleted);
        Animator animator = this.mBackgroundFadeInAnimator;
        if (animator != null && animator.isRunning()) {
            this.mBackgroundFadeInAnimator.end();
        }
        if (this.mFloatBackgroundView != null && this.isAddBackground && isInStartTempState()) {
            MvLog.debug(TAG, "removeFloatBackgroundView removeView mFloatBackgroundView");
            removeBackgroundViewFadeOut(isUncompleted);
        }
    }

    /**
     * A fade-out that is already running absorbs new requests. If the animator resource is not a
     * ValueAnimator, nothing fades and dealBackgroundView is never reached. The update listener
     * mirrors the fade-in, driving both alphas.
     */
    private void removeBackgroundViewFadeOut(final boolean isUncompleted) {
        MvLog.debug(TAG, "removeBackgroundViewFadeOut");
        Animator animator = this.mBackgroundFadeOutAnimator;
        if (animator != null && animator.isRunning()) {
            MvLog.debug(TAG, "fadeOutValueAnimator is running");
            return;
        }
        Animator loadAnimator = AnimatorInflater.loadAnimator(this.mAppContext, R.animator.va_fadeout_value);
        ValueAnimator valueAnimator = null;
        if (loadAnimator instanceof ValueAnimator) {
            valueAnimator = (ValueAnimator) loadAnimator;
        }
        if (valueAnimator == null) {
            MvLog.debug(TAG, "fadeOutValueAnimator is null");
            return;
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                Object animatedValue = animation.getAnimatedValue();
                if (animatedValue instanceof Float) {
                    float floatValue = ((Float) animatedValue).floatValue();
                    if (FloatWindowManager.this.mFloatBackgroundView != null) {
                        FloatWindowManager.this.mFloatBackgroundView.setAlpha(floatValue);
                    }
                    if (FloatWindowManager.this.mFloatWindowView != null) {
                        FloatWindowManager.this.mFloatWindowView.setBottomLayoutAlpha(floatValue);
                        return;
                    }
                    return;
                }
                MvLog.error(FloatWindowManager.TAG, "removeBackgroundViewFadeOut ValueAnimator was set up wrong");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MvLog.debug(FloatWindowManager.TAG, "fadeOutValueAnimator onAnimationEnd");
                FloatWindowManager.this.dealBackgroundView(isUncompleted);
            }
        });
        this.mBackgroundFadeOutAnimator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * Hides the float window view, not the background, and marks the background as not added. It
     * does this only while the background is still attached, which lets addFloatBackgroundView
     * re-add it.
     */
    private void dealBackgroundView(boolean isUncompleted) {
        if (this.isAddBackground && this.mFloatBackgroundView != null && this.mFloatBackgroundView.isAttachedToWindow()) {
            MvLog.debug(TAG, "dealBackgroundView, removeFloatBackgroundView");
            this.mFloatWindowView.setVisibility(View.GONE);
            this.isAddBackground = false;
        }
    }

    /**
     * Does nothing when there is no background view.
     */
    public void setBackgroundAlpha(float alpha) {
        FloatBackgroundView floatBackgroundView = this.mFloatBackgroundView;
        if (floatBackgroundView != null) {
            floatBackgroundView.setAlpha(alpha);
        }
    }

    /**
     * Delegates to FakeFloatWindowManager with a null third argument, passing the caller's latch
     * through.
     */
    public void performClickPoint(MotionEvent motionEvent, CountDownLatch countDownLatch) {
        MvLog.info(TAG, "performClickPoint");
        FakeFloatWindowManager.getInstance().performClickPoint(motionEvent, countDownLatch, null);
    }

    public void setFloatViewTouchable(boolean isTouchable) {
        FakeFloatWindowManager.getInstance().setFloatViewTouchable(isTouchable);
    }

    public void setFloatViewFocusable(boolean isFocusable) {
        MvLog.info(TAG, "setFloatViewFocusable, isFocusable=" + isFocusable);
        FakeFloatWindowManager.getInstance().setFloatViewFocusable(isFocusable);
    }

    /**
     * Posts the slide cover open request, replacing one that has not run yet.
     */
    public void startSlideCoverOpenWork() {
        this.mHandler.removeMessages(HANDLER_MSG_START_SLIDE_COVER_OPEN_WORK);
        Message obtainMessage = this.mHandler.obtainMessage(HANDLER_MSG_START_SLIDE_COVER_OPEN_WORK);
        this.mHandler.sendMessage(obtainMessage);
    }

    /**
     * Posts the fake float request, so showFakeFloat runs on the main thread.
     */
    public void startShowFakeFloat() {
        this.mHandler.removeMessages(HANDLER_MSG_SHOW_FAKE_FLOAT);
        Message obtainMessage = this.mHandler.obtainMessage(HANDLER_MSG_SHOW_FAKE_FLOAT);
        this.mHandler.sendMessage(obtainMessage);
    }

    /**
     * The receiver is created and registered only once: one object with four filters. The user
     * present filter gets priority Integer.MAX_VALUE. The close system dialogs and shutdown
     * filters require the sender to hold the named permissions. The flip listener registers on
     * every call on flip devices. On notch screens an orientation listener is created once and
     * dropped if it cannot detect orientation.
     */
    private void registerReceiver() {
        MvLog.debug(TAG, "registerReceiver");
        if (this.mFloatReceiver == null) {
            this.mFloatReceiver = new FloatReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(2147483647);
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            IntentFilter intentFilter2 = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            IntentFilter intentFilter3 = new IntentFilter("android.intent.action.SCREEN_OFF");
            IntentFilter intentFilter4 = new IntentFilter(SHUTDOWN_UI_START_ACTION);
            this.mAppContext.registerReceiver(this.mFloatReceiver, intentFilter);
            this.mAppContext.registerReceiver(this.mFloatReceiver, intentFilter2, "android.permission.INJECT_EVENTS", null);
            this.mAppContext.registerReceiver(this.mFloatReceiver, intentFilter3);
            this.mAppContext.registerReceiver(this.mFloatReceiver, intentFilter4, "com.hihonor.magicvoice.permission.SHUTDOWN_SIGNAL_SEND", null);
            MvLog.debug(TAG, "Registered mFloatReceiver");
            this.mIsFloatReceiverRegistered = true;
        }
        if (FoldScreenManagerFwk.isHonorFlipDevice()) {
            FlipStateListener.registerListener();
        }
        if (VaUtils.hasNotchInScreen()) {
            MvLog.debug(TAG, "mOrientationListener = " + this.mOrientationListener);
            if (this.mOrientationListener == null) {
                this.mOrientationListener = new MyOrientationEventListener(IAssistantConfig.getInstance().getAppContext());
                if (this.mOrientationListener.canDetectOrientation()) {
                    MvLog.debug(TAG, "Can detect orientation");
                    this.mOrientationListener.enable();
                } else {
                    MvLog.debug(TAG, "Cannot detect orientation");
                    this.mOrientationListener.disable();
                    this.mOrientationListener = null;
                }
            }
        }
    }

    /**
     * A single unregisterReceiver call removes all four filters, because they share one receiver
     * object. IllegalArgumentException is caught and logged. The flip listener and the orientation
     * listener are also released.
     */
    public void unRegisterReceiver() {
        MvLog.debug(TAG, "unRegisterReceiver");
        FloatReceiver floatReceiver = this.mFloatReceiver;
        if (floatReceiver != null && this.mIsFloatReceiverRegistered) {
            try {
                this.mAppContext.unregisterReceiver(floatReceiver);
            } catch (IllegalArgumentException unused) {
                MvLog.warn(TAG, "unregisterReceiver exception");
            }
            MvLog.debug(TAG, "unRegister mFloatReceiver");
            this.mFloatReceiver = null;
        }
        if (FoldScreenManagerFwk.isHonorFlipDevice()) {
            FlipStateListener.unregisterListener();
        }
        if (this.mOrientationListener != null) {
            this.mOrientationListener.disable();
            this.mOrientationListener = null;
        }
    }

    /**
     * Clears the same two flag values that getFloatViewLayoutParams adds under the keyguard. It
     * does nothing if the activity is gone or has no window.
     */
    public void removeContentWindowFlagForLockScreen() {
        MagicFloatActivity activity = getMagicFloatActivity().orElse(null);
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(524288);
            activity.getWindow().clearFlags(4194304);
        }
    }

    /**
     * Requires the float flag at the moment of the click, so a delayed initial click that arrives
     * after teardown is dropped.
     */
    void clickVoiceBallAfterViewCreate(StartParams startParams) {
        if (!this.isFloatFlag) {
            return;
        }
        MvLog.info(TAG, "click voice ball after float view created.");
        IassistantMicManager.getInstance().clickMicVoiceballOnInitial(startParams);
    }

    public void addFloatContentView(boolean isShowHalfScreen) {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            floatWindowView.addFloatContentView(new FloatWindowView.OnInputSoundStatusChange() {
                @Override
                public void onStatusChanged(boolean z2) {
                    // Shows the second and third background views only when no view page is shown,
                    // full screen has not been triggered, and both views exist. A missing window
                    // view counts as not triggered.
                    if (!FloatWindowManager.getInstance().isViewPageShown() && (FloatWindowManager.this.mFloatWindowView == null || !FloatWindowManager.this.mFloatWindowView.isHasTriggerFullScreen()) && FloatWindowManager.this.mThirdBackgroundView != null && FloatWindowManager.this.mSecondBackgroundView != null) {
                        FloatWindowManager.this.mSecondBackgroundView.setVisibility(View.VISIBLE);
                        FloatWindowManager.this.mThirdBackgroundView.setVisibility(View.VISIBLE);
                    }
                }
            }, isShowHalfScreen);
            // Resizes the bottom background to follow the soft keyboard height
            this.mFloatWindowView.setKeyBordHeightChange((isKeyboardShown, keyboardHeight) -> {
                View thirdBackgroundView = this.mThirdBackgroundView;
                if (thirdBackgroundView == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = thirdBackgroundView.getLayoutParams();
                if (isKeyboardShown) {
                    int height;
                    // For example, where 56 dp converts to 168 px, a keyboard reported with height
                    // 0 gives 168 px and one of 800 px gives 968 px. An equal height returns
                    // without a relayout.
                    if (keyboardHeight == 0) {
                        height = DimenUtils.dp2px(this.mAppContext, INPUT_LAYOUT_BG_HEIGHT);
                    } else {
                        height = DimenUtils.dp2px(this.mAppContext, INPUT_LAYOUT_BG_HEIGHT) + keyboardHeight;
                    }
                    if (height == layoutParams.height) {
                        return;
                    }
                    layoutParams.height = height;
                } else {
                    layoutParams.height = DimenUtils.dp2px(this.mAppContext, MIC_BOTTOM_BG_HEIGHT);
                }
                this.mThirdBackgroundView.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * The runnable is handed to the view's setSoundStatus. With no view it is never run, so
     * callers such as dealWithAppForground do not click the ball.
     */
    public void statusChange2Sound(Runnable runnable) {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            floatWindowView.setSoundStatus(runnable);
        }
    }

    public void hideChipsAndAsr(boolean intentionHandle) {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            floatWindowView.hideChipsAndAsr(intentionHandle);
        }
    }

    public boolean isRequestChips() {
        boolean requestChips = this.isRequestChipsAtomic.get();
        MvLog.info(TAG, "isRequestChips : " + requestChips);
        return requestChips;
    }

    /**
     * Decodes the message built in tryDelayClickMicVoiceball. A non-StartParams object becomes
     * null, arg1 equal to 1 means auto record, and arg2 equal to 1 means the initial click. The
     * initial click still checks the float flag at this point.
     */
    private void processDelayClickMicVoiceballMsg(Message message) {
        StartParams startParams;
        if (message == null) {
            MvLog.error(TAG, "process delay clock mic voice ball message failed.");
            return;
        }
        Object obj = message.obj;
        if (obj instanceof StartParams) {
            startParams = (StartParams) obj;
        } else {
            startParams = null;
        }
        boolean autoRecord = true;
        if (message.arg1 != 1) {
            autoRecord = false;
        }
        boolean isOnInitial = message.arg2 == 1;
        MvLog.info(TAG, "processDelayClickMicVoiceBallMsg, autoRecord = %s, isOnInitial = %s", Boolean.valueOf(autoRecord), Boolean.valueOf(isOnInitial));
        if (isOnInitial) {
            clickVoiceBallAfterViewCreate(startParams);
        } else {
            IassistantMicManager.getInstance().clickMicVoiceball(false, autoRecord, startParams);
        }
    }

    public void setTouchFullscreenText(boolean z) {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            floatWindowView.setTouchFullscreenText(z);
        }
    }

    /**
     * False when there is no view.
     */
    public boolean isInHalfScreenMode() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        return floatWindowView != null && floatWindowView.isInHalfScreenMode();
    }

    /**
     * The inverse of isInStartTempState.
     */
    public boolean isViewPageShown() {
        return !isInStartTempState();
    }

    public boolean isSkillDialogueShown() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        return floatWindowView != null && floatWindowView.isSkillDialogueShown();
    }

    public void doAsrCorrect(String asrText, short questionKey) {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            floatWindowView.doAsrCorrect(asrText, questionKey);
        }
    }

    /**
     * Needs the view, the float window view and mParams. It adds a flag and blur style 1 to
     * mParams through the extension wrapper and clears the view's own background. Blur progress
     * 1.0, the mask colour and blur mode 1 are applied at once if the view is attached. Otherwise
     * a listener applies them on each later attach, since it is never removed.
     */
    public void blurWindow(final View view, final boolean isBlurEnabled) {
        if (view == null || this.mFloatWindowView == null || this.mParams == null) {
            MvLog.error(TAG, "blurWindow blurView is null");
            return;
        }
        MvLog.info(TAG, "blurWindow, " + view);
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(this.mParams);
        layoutParamsEx.addHwFlags(33554432);
        layoutParamsEx.setBlurStyle(1);
        view.setBackground(null);
        WindowManagerEx.setBlurEnabled(view, isBlurEnabled);
        ViewEx.setBlurEnabled(view, isBlurEnabled);
        if (view.isAttachedToWindow()) {
            WindowManagerEx.setBlurProgress(view, 1.0f);
            WindowManagerEx.setMaskColorEnabled(view, isBlurEnabled);
            WindowManagerEx.setBlurMode(view, 1);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attachedView) {
                WindowManagerEx.setBlurProgress(view, 1.0f);
                WindowManagerEx.setMaskColorEnabled(view, isBlurEnabled);
                WindowManagerEx.setBlurMode(view, 1);
            }

            @Override
            public void onViewDetachedFromWindow(View detachedView) {
                MvLog.info(FloatWindowManager.TAG, "onViewDetachedFromWindow");
            }
        });
    }

    /**
     * Only the half screen state and the view page state choose the branch. The three parameters
     * are logged but do not change the result.
     */
    public void refreshBackgroundView(boolean isConfigChanged, boolean isNeedCacheFullScreen, boolean isNeedCacheHalfScreen) {
        boolean isHalfScreen = VoiceSession.isHalfScreen();
        boolean isViewPageShown = isViewPageShown();
        MvLog.debug(TAG, "refreshBackgroundView, halfScreen = " + isHalfScreen + ", viewPageShown = " + isViewPageShown + ", isNeedCacheFullScreen = " + isNeedCacheFullScreen + ", isNeedCacheHalfScreen = " + isNeedCacheHalfScreen);
        if (isHalfScreen || isViewPageShown) {
            updateBackgroundWhenFloatViewShow();
        } else {
            setBackgroundWithoutContent();
        }
    }

    /**
     * Gives the second view its gradient, then hides both the second and third views. The solid
     * background colour is applied to the background view except on the flip main screen.
     */
    protected void updateBackgroundWhenFloatViewShow() {
        View secondBackgroundView = this.mSecondBackgroundView;
        if (secondBackgroundView != null) {
            secondBackgroundView.setBackground(this.mAppContext.getDrawable(R.drawable.bg_float_background_gradient));
            this.mSecondBackgroundView.setVisibility(View.GONE);
        }
        View thirdBackgroundView = this.mThirdBackgroundView;
        if (thirdBackgroundView != null) {
            thirdBackgroundView.setVisibility(View.GONE);
        }
        if (this.mFloatBackgroundView != null && !FoldScreenManagerFwk.isFlipMain()) {
            this.mFloatBackgroundView.setBackgroundColor(this.mAppContext.getResources().getColor(R.color.float_mic_background));
        }
    }

    /**
     * Sets the third view to the gray colour and the second to the gradient, without changing the
     * visibility of either.
     */
    public void setBackgroundWithoutContent() {
        View thirdBackgroundView = this.mThirdBackgroundView;
        if (thirdBackgroundView != null) {
            thirdBackgroundView.setBackgroundColor(this.mAppContext.getResources().getColor(R.color.magic_gary_2));
        }
        View secondBackgroundView = this.mSecondBackgroundView;
        if (secondBackgroundView != null) {
            secondBackgroundView.setBackground(this.mAppContext.getDrawable(R.drawable.bg_float_background_gradient));
        }
    }

    /**
     * Skipped on the flip main screen and when there is no background view.
     */
    public void addBackgroundColor() {
        if (this.mFloatBackgroundView != null && !FoldScreenManagerFwk.isFlipMain()) {
            this.mFloatBackgroundView.setBackgroundColor(this.mAppContext.getResources().getColor(R.color.float_mic_background));
        }
    }

    /**
     * Replaces any earlier reference, so later background adds go under this root.
     */
    public void setRootView(ViewGroup viewGroup) {
        this.rootViewWeak = new WeakReference<>(viewGroup);
    }

    public void setActivity(MagicFloatActivity magicFloatActivity) {
        this.magicFloatActivityWeak = new WeakReference<>(magicFloatActivity);
    }

    /**
     * Removes the fake float window on every back press. It then returns the view's own result, or
     * false when there is no view.
     */
    public boolean onBackPress() {
        FakeFloatWindowManager.getInstance().removeWindow();
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            return floatWindowView.onBackPress();
        }
        MvLog.info(TAG, "onBackPressed but mFloatWindow is null");
        return false;
    }

    public void makeSureVoiceBallBack() {
        if (this.mFloatWindowView != null) {
            MvLog.info(TAG, "makeSureVoiceBallBack");
            this.mFloatWindowView.makeSureVoiceBallBack();
            return;
        }
        MvLog.info(TAG, "makeSureVoiceBallBack, but mFloatWindowView is null");
    }

    public boolean isStreamDisplaying() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            return floatWindowView.isStreamDisplaying();
        }
        MvLog.info(TAG, "mFloatWindowView null, isStreamDisplaying false");
        return false;
    }

    public void stopStreamDisplay() {
        MvLog.info(TAG, "stopStreamDisplay");
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView != null) {
            floatWindowView.stopDialogCardTask();
        }
    }

    /**
     * Returns the field of the shared instance, not of the object it is called on.
     */
    @Deprecated
    public static FloatChangeWindowManager changeWindowManager() {
        return getInstance().changeWindowManager;
    }

    /**
     * Waits 300 ms on the root view's queue, then moves the background into the activity root. The
     * window view follows only after the background has drawn there.
     */
    public void changeViewToActivity() {
        Optional<ViewGroup> rootView = getRootView();
        if (rootView.isPresent()) {
            MvLog.info(TAG, "changeViewToActivity remove from window");
            final ViewGroup viewGroup = rootView.get();
            viewGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindowManager.this.switchBackgroundViewToActivity(viewGroup);
                }
            }, 300L);
        }
    }

    /**
     * Removes the background window from the WindowManager and re-parents the background into the
     * root, then waits for its first draw. The follow-up is posted because ViewTreeObserver throws
     * IllegalStateException if a draw listener is removed while onDraw is being dispatched.
     */
    private void switchBackgroundViewToActivity(final ViewGroup viewGroup) {
        MvLog.info(TAG, "switchBackgroundViewToActivity root post execute");
        if (this.mBackgroundParent != null && this.mBackgroundParent.isAttachedToWindow()) {
            this.mWindowManager.removeViewImmediate(this.mBackgroundParent);
        }
        if (this.mFloatBackgroundView == null) {
            MvLog.warn(TAG, "switchBackgroundViewToActivity but mFloatBackgroundView is null");
            return;
        }
        ViewUtil.removeParent(this.mFloatBackgroundView);
        viewGroup.addView(this.mFloatBackgroundView);
        final ViewTreeObserver.OnDrawListener backgroundDrawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                MvLog.info(FloatWindowManager.TAG, "switchBackgroundViewToActivity onDraw BackgroundView execute");
                ViewTreeObserver.OnDrawListener listener = this;
                PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.this.switchWindowViewToActivity(listener, viewGroup);
                    }
                }, 0L);
            }
        };
        this.mFloatBackgroundView.getViewTreeObserver().addOnDrawListener(backgroundDrawListener);
    }

    /**
     * Removes the background draw listener, then moves the window view out of its WindowManager
     * parent and into the root. After the window view's first draw, it posts the notice to
     * changeWindowManager and removes that listener outside the draw pass.
     */
    private void switchWindowViewToActivity(ViewTreeObserver.OnDrawListener onDrawListener, ViewGroup viewGroup) {
        MvLog.info(TAG, "switchWindowViewToActivity");
        if (this.mFloatBackgroundView != null) {
            this.mFloatBackgroundView.getViewTreeObserver().removeOnDrawListener(onDrawListener);
        }
        if (this.mWindowViewParent != null && this.mWindowViewParent.isAttachedToWindow()) {
            this.mWindowManager.removeViewImmediate(this.mWindowViewParent);
        }
        if (this.mFloatWindowView == null) {
            MvLog.warn(TAG, "switchWindowViewToActivity but mFloatWindowView is null");
            return;
        }
        ViewUtil.removeParent(this.mFloatWindowView);
        viewGroup.addView(this.mFloatWindowView);
        final ViewTreeObserver.OnDrawListener windowDrawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                MvLog.info(FloatWindowManager.TAG, "switchWindowViewToActivity onDraw FloatWindowView execute");
                ViewTreeObserver.OnDrawListener listener = this;
                PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        MvLog.info(FloatWindowManager.TAG, "switchWindowViewToActivity onDraw execute FloatWindowView post");
                        FloatWindowManager.this.changeWindowManager.onActivityStartFinished();
                        FloatWindowManager.this.mFloatWindowView.getViewTreeObserver().removeOnDrawListener(listener);
                    }
                });
            }
        };
        this.mFloatWindowView.getViewTreeObserver().addOnDrawListener(windowDrawListener);
    }

    /**
     * Width of the bottom sheet in pixels. It is 0 when there is no view, no sheet, or the sheet
     * has not been laid out.
     */
    public int getCurrentFloatWindowWidth() {
        FloatWindowView floatWindowView = this.mFloatWindowView;
        if (floatWindowView == null) {
            return 0;
        }
        View bottomSheet = floatWindowView.getBottomSheet();
        if (bottomSheet == null) {
            return 0;
        }
        return bottomSheet.getWidth();
    }

    /**
     * Forwards only non-empty text, and only when a window view and a real content view both
     * exist.
     */
    public void setDisplaySearchText(String searchText) {
        MvLog.info(TAG, "setDisplaySearchText");
        if (this.mFloatWindowView != null && !TextUtils.isEmpty(searchText)) {
            this.mFloatWindowView.getRealContentView().ifPresent(contentView -> contentView.setStreamCardWebsiteData(searchText));
        }
    }
}
