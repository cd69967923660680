/*
 * Manages a full-screen overlay window shown while the voice UI runs, which borrows the mic view
 * from FloatWindowManager's float window and places it in its own bottom layout. A release of a
 * touch outside that mic view is replayed underneath: the overlay is made untouchable and
 * unfocusable, a global-layout listener waits until those flags have been applied, and after a
 * delay the saved event is pressed through ScreenUtil. The overlay is then made touchable again
 * and removed with all business stopped. The same wait-for-layout pattern backs the public
 * touchable and focusable toggles. A broadcast receiver, registered only while the overlay is
 * shown, removes it on screen-off, home, recent-apps and the shutdown signal. The singleton's
 * hasShown, mFloatWindowView, mParams and isSimulatingClick are shared by all of these paths.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.SimulatingClickUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FakeFloatWindow Manager
 *
 */
public class FakeFloatWindowManager {
    private static final String TAG = "FakeFloatWindowManager";

    /**
     * Eagerly created singleton; its state lives for the whole process, so a view left in
     * mFloatWindowView stays until a remove path clears it.
     */
    private static final FakeFloatWindowManager INSTANCE = new FakeFloatWindowManager();

    /**
     * Milliseconds waited after a layout pass confirms the not-touchable and not-focusable flags,
     * before the emitter fires.
     */
    private static final int BEFORE_PERFORM_CLICK_WAIT = 500;

    /**
     * Milliseconds between the simulated press finishing and the overlay being made touchable
     * again.
     */
    private static final int PERFORM_CLICK_POINT_DELAY = 100;

    /**
     * Milliseconds between the overlay becoming untouchable and the confirmRunCmd intention being
     * submitted.
     */
    private static final int CONFIRMRUNCMD_DELAY_TIME = 30;

    /**
     * Vertical offset from the bottom edge, since gravity is START | BOTTOM.
     */
    private static final int DEFAULT_Y = 0;

    /**
     * Fetched lazily on the first showFakeFloat and then reused; every updateViewLayout and
     * removeViewImmediate goes through it.
     */
    private WindowManager mWindowManager;

    /**
     * view add into windowManager
     */
    private FakeFloatWindowView mFloatWindowView;

    /**
     * Rebuilt on each showFakeFloat; addContentWindowFlagNotFocusable changes flags on this
     * object, while the other flag setters use the view's current layout params.
     */
    private WindowManager.LayoutParams mParams;

    /**
     * Guards startShow against double showing and decides whether the remove paths do any
     * teardown; set before the view is actually added, so it stays true even if showFakeFloat
     * returns early.
     */
    private boolean hasShown;

    private FakeFloatReceiver mFloatReceiver;

    /**
     * Main-looper handler, so restoring the view after a press and submitting confirmRunCmd both
     * run on the UI thread even when scheduled from the thread pool.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When true at the moment createContentViewObservable subscribes, the overlay is also made
     * fully transparent (alpha 0) while untouchable; setFloatViewTouchable(false) sets it,
     * performClickPoint and setFloatViewTouchable(true) clear it.
     */
    private final AtomicBoolean isSimulatingClick = new AtomicBoolean();

    private FakeFloatWindowManager() {
    }

    public static FakeFloatWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Idempotent entry point: a second call while hasShown is true only logs. isSoundStatus false
     * means the call came from the silent phase, so the float window is switched to its sound
     * state first.
     */
    public void startShow(boolean isSoundStatus) {
        MvLog.info(TAG, "startShow hasShown = %s", hasShown);
        if (hasShown) {
            return;
        }

        // Set before any work so a re-entrant call during the steps below returns at once.
        hasShown = true;
        if (!isSoundStatus) {
            // 静默阶段，出现魔法小窗
            FloatWindowManager.getInstance().statusChange2Sound(null);
        }

        // The receiver is registered before the view so a screen-off or home press arriving during
        // setup still leads to removal.
        registerReceiver();
        showFakeFloat();
    }

    public boolean isHasShown() {
        return hasShown;
    }

    /**
     * remove fakeFloatWindow
     */
    public void removeWindow() {
        // In dev-debug builds a fresh Exception is logged only to record the caller's stack trace;
        // nothing is thrown.
        if (MvLog.isDevDebugged()) {
            MvLog.error(TAG, "removeWindow hasShown = " + hasShown, new Exception());
        }
        // Teardown only when shown: the SDK context is cleared, the receiver dropped and the view
        // removed, and hasShown reset last so a later startShow can show again.
        if (hasShown) {
            PlatformAppMgr.SDK.clearContext();
            unRegisterReceiver();
            resetAndRemoveAllView();
            hasShown = false;
        }
        // Runs even when nothing was shown, so callers can always rely on makeSureVoiceBallBack
        // being invoked.
        FloatWindowManager.getInstance().makeSureVoiceBallBack();
    }

    /**
     * stop the current task before remove fakeFloatWindow
     */
    public void removeWindowWithStopBusiness() {
        if (MvLog.isDevDebugged()) {
            MvLog.error(TAG, "removeWindowWithStopBusiness hasShown = " + hasShown, new Exception());
        }
        if (hasShown) {
            PlatformAppMgr.SDK.clearContext();
            Intent intent = new Intent();
            // Same teardown as removeWindow, plus an explicit stop of all running business through
            // the SDK before the receiver and view go away.
            intent.putExtra("ext_stop_type", "stopAllBusiness");
            PlatformAppMgr.SDK.stopBusiness(intent);
            unRegisterReceiver();
            resetAndRemoveAllView();
            hasShown = false;
        }
        FloatWindowManager.getInstance().makeSureVoiceBallBack();
    }

    /**
     * reset the default state and remove all view
     */
    private void resetAndRemoveAllView() {
        // Only the window view is reset today; hasShown and the receiver are handled by the
        // callers.
        removeFloatWindowViewWithAppExit();
    }

    /**
     * show fakeFloatWindow
     */
    public void showFakeFloat() {
        // A non-null view means an earlier show has not been removed yet; the method returns
        // rather than adding a second overlay, even if that view is detached.
        if (mFloatWindowView != null) {
            MvLog.info(TAG, "showFakeFloat but mFloatWindowView is not null mFloatWindowView isAttach "
                            + "= "
                            + mFloatWindowView.isAttachedToWindow());
            return;
        }

        // The application context is used for both the WindowManager and the view, so neither
        // holds an activity.
        Context context = IAssistantConfig.getInstance().getAppContext();
        // When the service is not a WindowManager the method returns before creating a view,
        // leaving mFloatWindowView null but hasShown already true.
        if (mWindowManager == null) {
            Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
            if (systemService instanceof WindowManager) {
                mWindowManager = (WindowManager) systemService;
            } else {
                MvLog.info(TAG, "showFakeFloat mWindowManager get error");
                return;
            }
        }

        if (mFloatWindowView == null) {
            mFloatWindowView = new FakeFloatWindowView(context);
        }

        // A freshly created view is not attached yet, so this branch is taken only when an
        // existing view was reused.
        if (mFloatWindowView.isAttachedToWindow()) {
            MvLog.info(TAG, "showFakeFloat but fakeView is attachedToWindow");
            return;
        }
        MvLog.info(TAG, "showFakeFloat");
        // Fills mParams, which addView then attaches to the view; later flag changes read them
        // back through getLayoutParams.
        getFloatViewLayoutParams();
        // Every touch on the full-screen overlay goes to mOnTouchListener, which decides whether
        // to replay it underneath.
        mFloatWindowView.setOnTouchListener(mOnTouchListener);
        // After this the view is owned by the window manager until
        // removeFloatWindowViewWithAppExit removes it.
        mWindowManager.addView(mFloatWindowView, mParams);

        // 从悬浮球拿到 mic
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        // The mic view is taken from the float window and put into this overlay's bottom layout;
        // if no float window exists the overlay is shown without a mic.
        if (floatWindowView != null) {
            mFloatWindowView.addBottomLayout(floatWindowView.getMicView());
        } else {
            MvLog.info(TAG, "showFakeFloat but floatWindowView is null");
        }
    }

    /**
     * get layoutParams of float view
     */
    private void getFloatViewLayoutParams() {
        // The metrics are read from the default display and are not used further below.
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);

        mParams = new WindowManager.LayoutParams();
        mParams.setTitle("FakeFloatWindow");
        // On the lock screen the overlay uses the keyguard dialog type so it can appear above the
        // keyguard; otherwise it is an application overlay.
        if (KeyguardUtil.isKeyguardLocked()) {
            mParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it; since the
        // window is MATCH_PARENT, in practice the overlay receives all touches.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // The screen stays on for as long as the overlay is attached.
        mParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.START | Gravity.BOTTOM;
        mParams.x = 0;
        mParams.y = DEFAULT_Y;
        boolean isKeyguardLocked = KeyguardUtil.isKeyguardLocked();
        MvLog.info(TAG, "isKeyGuardLocked is " + isKeyguardLocked);
        // Locked-screen extras: the window shows above the keyguard and asks for it to be
        // dismissed. The lock state is read a second time here, separately from the type choice
        // above.
        if (isKeyguardLocked) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            mParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        }
        // Full width and height, so x and y above have no visible effect on position.
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        MvLog.info(TAG,
            "FloatWindowManagerParamsWidth=" + mParams.width + "  height=" + mParams.height + " FOCUSABLE YES");
        // The platform extension wraps mParams and applies display side mode 1 to them before
        // addView uses the same object.
        WindowManagerEx.LayoutParamsEx ps = new WindowManagerEx.LayoutParamsEx(mParams);
        ps.setDisplaySideMode(1);
    }

    /**
     * judge point is content
     *
     * @param event MotionEvent
     * @return true if the point is inside the mic view
     */
    private boolean isTouchOnContentArea(MotionEvent event) {
        // Without the float window there is no mic view to test, so every touch counts as outside
        // the content area and is replayed on release.
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        if (floatWindowView == null) {
            MvLog.debug(TAG, "isTouchOnContentArea but floatWindowView is null");
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Coordinates are view-relative (getX/getY), not raw screen coordinates, and are passed to
        // VaUtils.isContainPoint together with the mic view.
        boolean area = VaUtils.isContainPoint(floatWindowView.getMicView(), x, y);
        MvLog.debug(TAG, "isTouchOnContentArea area=" + area);
        return area;
    }

    /**
     * remove the float window view by app exit
     * if the view is remove,it can be added into windowManager again later.
     *
     */
    private void removeFloatWindowViewWithAppExit() {
        // Called only through resetAndRemoveAllView, from both remove paths.
        MvLog.info(TAG, "removeFloatWindowViewWithAppExit");
        // The view is nulled only when it was added. A view that exists but was never added stays,
        // and showFakeFloat then returns early on it.
        if (mWindowManager != null && mFloatWindowView != null && mFloatWindowView.getParent() != null) {
            MvLog.info(TAG, "removeFloatWindowViewWithAppExit clear focus");
            // Immediate removal detaches the view synchronously, so a showFakeFloat right after
            // this sees a null view and builds a fresh one.
            mWindowManager.removeViewImmediate(mFloatWindowView);
            mFloatWindowView = null;
        }
    }

    /**
     * perform the target point click
     *
     * @param event MotionEvent
     * @param latchInner counted down after the click, may be null
     * @param runnable run after the click completes, may be null
     */
    public void performClickPoint(MotionEvent event, CountDownLatch latchInner, Runnable runnable) {
        // With no overlay there is nothing to make untouchable, so the press is dropped and
        // neither the latch nor the runnable is triggered.
        if (mFloatWindowView == null) {
            MvLog.info(TAG, "performClickPoint but fakeFloatWindow is null");
            return;
        }

        // Reset so the overlay stays visible (alpha unchanged) while it is untouchable for this
        // press.
        isSimulatingClick.set(false);
        MvLog.info(TAG, "performClickPoint, x=" + event.getRawX() + "; y=" + event.getRawY());
        // 先设置窗口不可触摸、不可获取焦点
        Observable viewNotTouchableObserable = createContentViewObservable();
        // The subscription runs synchronously on the calling thread; the callback fires only after
        // a layout pass confirms the untouchable flags plus the 500 ms wait, or at once if no view
        // is attached.
        Disposable disposable = viewNotTouchableObserable.subscribe(objecto -> {
            // 模拟点击目标位置
            PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                // The press runs on the thread pool because pressSync blocks until the press is
                // delivered, which must not happen on the main thread.
                MvLog.info(TAG, "performClickPoint, post execute pressSync");
                ScreenUtil.pressSync(event);
                // The latch is released right after the press and before the view is restored, so
                // a waiting caller resumes about 100 ms before onPerformClickComplete runs.
                if (latchInner != null) {
                    latchInner.countDown();
                }
                // Back on the main thread 100 ms later the overlay is made touchable again and the
                // caller's runnable runs; for a tap replayed from onTouch that runnable removes
                // the window. End to end this is roughly 500 ms + press + 100 ms.
                mHandler.postDelayed(new EnhanceRunnable("performClickPoint") {
                    @Override
                    public void doRun() {
                        onPerformClickComplete(runnable);
                    }
                }, PERFORM_CLICK_POINT_DELAY);
            }, "pressSync");
        });
        MvLog.info(TAG, "performClickPoint, disposable is " + disposable);
    }

    /**
     * Cold Observable that applies the not-touchable/not-focusable flags on subscribe and emits a
     * single item, then completes, once the window has laid out with them; subscribing twice
     * applies the flags twice.
     */
    private Observable createContentViewObservable() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                // Created per subscription so it captures this emitter and can unregister itself.
                final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The overlay may be removed between updateViewLayout and the
                                // layout pass; the listener then returns without emitting.
                                if (mFloatWindowView == null) {
                                    return;
                                }

                                ViewGroup.LayoutParams layoutParams = mFloatWindowView.getLayoutParams();
                                if (layoutParams instanceof WindowManager.LayoutParams) {
                                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                                    // Layout passes that still show the old flags are ignored;
                                    // only one where both bits are set counts as confirmation.
                                    if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0
                                            && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                                            != 0) {
                                        MvLog.info(TAG, "onGlobalLayout in, layoutListener go to "
                                                + "confirmRunCmd");
                                        // Emission waits a further 500 ms on the main handler. For
                                        // example a layout pass at t=0 lets the subscriber's click
                                        // start at about t=500 ms.
                                        PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MvLog.info(TAG, "onGlobalLayout in, post 500 run");
                                                observableEmitter.onNext("");
                                                observableEmitter.onComplete();
                                            }
                                        }, BEFORE_PERFORM_CLICK_WAIT);
                                        // Removed right after scheduling so a later layout pass
                                        // cannot schedule a second emission.
                                        mFloatWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }
                        };
                // Without an attached view carrying window params nothing needs to change, so the
                // else branch emits at once and callers still proceed.
                if (mFloatWindowView != null
                        && mFloatWindowView.getLayoutParams() instanceof WindowManager.LayoutParams) {
                    MvLog.info(TAG, "createContentViewObservable add not focus and setGlobalLayout");
                    WindowManager.LayoutParams layoutParams =
                            (WindowManager.LayoutParams) mFloatWindowView.getLayoutParams();
                    // These flags are added to the view's own layout params; NOT_FOCUSABLE is not
                    // undone by setFloatViewTouchable, only by setFloatViewFocusable(true).
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    // Registered before updateViewLayout so the layout pass triggered by the
                    // update cannot be missed.
                    mFloatWindowView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    // Focus is dropped so a focused overlay does not keep the input that should
                    // reach the window underneath.
                    if (mFloatWindowView.hasFocus()) {
                        mFloatWindowView.clearFocus();
                    }
                    // Set only when setFloatViewTouchable(false) started the flow;
                    // setFloatViewTouchable restores alpha to 1.
                    if (isSimulatingClick.get()) {
                        // 模拟点击期间设置透明度为0
                        layoutParams.alpha = 0f;
                    }
                    // Pushes the changed params to the window manager, which later causes the
                    // layout pass the listener is waiting for.
                    mWindowManager.updateViewLayout(mFloatWindowView, layoutParams);
                } else {
                    // Emits immediately so callers such as performClickPoint still run their
                    // callback.
                    observableEmitter.onNext("");
                    observableEmitter.onComplete();
                }
            }
        });
    }

    /**
     * set float view touchable
     */
    private void setFloatViewTouchable() {
        // Only FLAG_NOT_TOUCHABLE is cleared and alpha reset to 1; NOT_FOCUSABLE and
        // NOT_TOUCH_MODAL stay as set.
        MvLog.info(TAG, "setFloatViewTouchable");
        if (mFloatWindowView != null) {
            ViewGroup.LayoutParams layoutParams = mFloatWindowView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                MvLog.info(TAG, "setFloatViewTouchable set layoutParams");
                // Bit-clear with the complement removes only this flag and leaves the other bits
                // of flags unchanged.
                params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                params.alpha = 1.0f;
                mWindowManager.updateViewLayout(mFloatWindowView, params);
            }
        }
    }

    /**
     * perform click one point is complete and restore the state of the view
     *
     * @param runnable run after the state is restored, may be null
     */
    final void onPerformClickComplete(Runnable runnable) {
        // Runs on the main thread via mHandler; the view is restored before the runnable so a
        // runnable that removes the window sees a consistent state.
        MvLog.info(TAG, "onPerformClickComplete");
        setFloatViewTouchable();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * set view touchable, or set it not touchable and do confirmRunCmd
     * @param isTouchable whether the view should be touchable
     */
    public void setFloatViewTouchable(boolean isTouchable) {
        MvLog.info(TAG, "setFloatViewTouchable isTouchable : " + isTouchable);
        // Set first on both paths: the untouchable path relies on it to hide the overlay with
        // alpha 0, the touchable path clears it again once the view is restored.
        isSimulatingClick.set(true);
        if (isTouchable) {
            setFloatViewTouchable();
            isSimulatingClick.set(false);
        } else {
            // Makes the overlay untouchable and invisible, then confirms the pending command;
            // isSimulatingClick stays true until a touchable call or a new performClickPoint.
            setFloatViewNotTouchable();
        }
    }

    /**
     * Same wait-for-layout flow as performClickPoint, but instead of pressing it submits the
     * confirm command.
     */
    private void setFloatViewNotTouchable() {
        Observable viewNotTouchableObserable = createContentViewObservable();
        Disposable disposable = viewNotTouchableObserable.subscribe(objecto -> {
            MvLog.info(TAG, "setFloatViewNotTouchable, do confirmRunCmd");
            // After the view is confirmed untouchable and the 500 ms wait, a further 30 ms passes
            // before the intention is submitted on the main thread.
            mHandler.postDelayed(() -> {
                Payload payload = new Payload();
                // The payload carries confirmRunCmd=true, and the action content names
                // confirmRunCmd with the HiVassistant target.
                payload.getJsonObject().addProperty("confirmRunCmd", true);
                PlatformAppMgr.SDK.submitIntentionAction(new SimulatingClickUtil
                        .SimulatingClickActionContent(
                        "confirmRunCmd", "HiVassistant", payload));
            }, CONFIRMRUNCMD_DELAY_TIME);
        });
        MvLog.info(TAG, "disposable is " + disposable);
    }

    /**
     * Only acts while an overlay exists; with a null view the call only logs.
     */
    public void setFloatViewFocusable(boolean isFocusable) {
        MvLog.info(TAG,
                "setFloatViewFocusable, isFocusable=" + isFocusable + "; mFloatWindowView=" + mFloatWindowView);
        if (mFloatWindowView == null) {
            return;
        }
        // Making focusable waits for a layout pass before requesting focus; making unfocusable
        // applies the change at once.
        if (isFocusable) {
            removeContentWindowFlagNotFocusable();
        } else {
            addContentWindowFlagNotFocusable();
        }
    }

    /**
     * set window focusable
     */
    public void removeContentWindowFlagNotFocusable() {
        // Focus is requested only after the window manager has applied the cleared flag, because a
        // view in a not-focusable window cannot take focus.
        MvLog.debug(TAG, "removeContentWindowFlagNotFocusable, set to focusable and request focus");
        Observable viewFocusableObserable = createRequestFocusObservable();
        viewFocusableObserable.subscribe(objecto -> {
            MvLog.debug(TAG, "debug focus, window is focusable, requestFocus");
            // Checked again because the overlay may be removed between subscribing and the layout
            // pass.
            if (mFloatWindowView != null) {
                mFloatWindowView.requestFocus();
            }
        });
    }

    /**
     * Mirror of createContentViewObservable for focus: it clears FLAG_NOT_FOCUSABLE and emits once
     * a layout pass shows it cleared, with no extra delay.
     */
    private Observable createRequestFocusObservable() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                MvLog.debug(TAG, "debug focus, remove FLAG_NOT_FOCUSABLE flag");
                                if (mFloatWindowView == null) {
                                    return;
                                }

                                ViewGroup.LayoutParams layoutParams = mFloatWindowView.getLayoutParams();
                                if (layoutParams instanceof WindowManager.LayoutParams) {
                                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                                    MvLog.debug(TAG, "layoutParams : " + params);
                                    // Passes that still carry the old flag are skipped; the
                                    // listener stays registered until one shows it cleared.
                                    if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                                            == 0) {
                                        MvLog.debug(TAG, "debug focus, remove FLAG_NOT_FOCUSABLE flag, done");
                                        // Emits before unregistering, so the subscriber's
                                        // requestFocus runs inside this layout callback.
                                        observableEmitter.onNext("");
                                        observableEmitter.onComplete();
                                        mFloatWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }
                        };
                // With a view whose params are not window params, neither branch emits and the
                // subscriber never runs; with no view it emits at once and the subscriber finds
                // the view null.
                if (mFloatWindowView != null) {
                    ViewGroup.LayoutParams layoutParams = mFloatWindowView.getLayoutParams();
                    if (layoutParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                        params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        mFloatWindowView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        // Listener registration comes before the update so the resulting layout
                        // pass is observed.
                        mWindowManager.updateViewLayout(mFloatWindowView, params);
                    }
                } else {
                    observableEmitter.onNext("");
                    observableEmitter.onComplete();
                }
            }
        });
    }

    /**
     * Applies NOT_FOCUSABLE synchronously, without waiting for a layout pass, through mParams
     * rather than the view's current params.
     */
    private void addContentWindowFlagNotFocusable() {
        MvLog.debug(TAG, "addContentWindowFlagNotFocusable, window not focusable. mFloatWindowView="
                + mFloatWindowView);
        if (mWindowManager != null && mFloatWindowView != null) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWindowManager.updateViewLayout(mFloatWindowView, mParams);
            // Focus is cleared after the update so the view does not keep focus in a window that
            // can no longer receive it.
            if (mFloatWindowView.hasFocus()) {
                mFloatWindowView.clearFocus();
            }
        }
    }

    /**
     * Synchronized with unRegisterReceiver so a show and a remove on different threads cannot both
     * see a stale mFloatReceiver.
     */
    private synchronized void registerReceiver() {
        MvLog.info(TAG, "registerReceiver");
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A non-null receiver means it is still registered, so calling this again does nothing.
        if (mFloatReceiver == null) {
            mFloatReceiver = new FakeFloatReceiver(this);
            // 设置最高优先级
            IntentFilter unlockFilter = new IntentFilter();
            // Highest priority applies to the unlock filter only; the other filters use default
            // priority.
            unlockFilter.setPriority(Integer.MAX_VALUE);
            unlockFilter.addAction(Intent.ACTION_USER_PRESENT);
            IntentFilter dialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            IntentFilter filter = new IntentFilter("com.hihonor.magicvoice.action.DEVICE_SHUTDOWN_SIGNAL");
            context.registerReceiver(mFloatReceiver, unlockFilter);
            // The same receiver is registered with four filters; the close-system-dialogs and
            // shutdown registrations only accept broadcasts from senders holding the given
            // permissions.
            context.registerReceiver(mFloatReceiver, dialogFilter, "android.permission.INJECT_EVENTS", null);
            context.registerReceiver(mFloatReceiver, screenFilter);
            context.registerReceiver(mFloatReceiver, filter,
                    "com.hihonor.magicvoice.permission.SHUTDOWN_SIGNAL_SEND", null);
            MvLog.info(TAG, "Registered mFloatReceiver");
        }
    }

    /**
     * Controller manages the life cycle of the receiver
     */
    private synchronized void unRegisterReceiver() {
        MvLog.info(TAG, "unRegisterReceiver");
        // A single unregisterReceiver call removes the receiver from all four filters it was
        // registered with.
        if (mFloatReceiver != null) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            // IllegalArgumentException is thrown when the receiver is not registered; it is logged
            // and the field is still cleared below.
            try {
                context.unregisterReceiver(mFloatReceiver);
            } catch (IllegalArgumentException e) {
                MvLog.warn(TAG, "unregisterReceiver exception");
            }
            MvLog.debug(TAG, "unRegister mFloatReceiver");
            // Cleared so the next registerReceiver builds and registers a fresh receiver.
            mFloatReceiver = null;
        }
    }

    /**
     * Handles every touch on the full-screen overlay; the result is true on each path except a
     * null event, so the overlay consumes touches itself.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) {
                return false;
            }

            // Hit-tested on every event, though only the release uses the result; presses inside
            // the mic view are consumed and do nothing here.
            boolean isOnContentArea = isTouchOnContentArea(event);
            // Masking drops the pointer index bits, so ACTION_UP is matched regardless of which
            // pointer data is packed into the action value.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                if (!isOnContentArea) {
                    // 点击窗口外，模拟点击该位置
                    MvLog.info(TAG, "onTouch performClickPoint");
                    // A copy is passed because the framework may recycle the original event after
                    // this listener returns, while the press happens hundreds of milliseconds
                    // later on another thread.
                    performClickPoint(MotionEvent.obtain(event), null, new EnhanceRunnable("onTouch") {
                        @Override
                        public void doRun() {
                            // After the replayed tap the overlay is torn down and all business
                            // stopped, so a tap outside the mic both reaches the app below and
                            // ends the session.
                            removeWindowWithStopBusiness();
                        }
                    });
                }
            }

            return true;
        }
    };

    /**
     * Static nested class holding only a weak reference, so a registered receiver does not keep
     * the manager reachable.
     */
    private static class FakeFloatReceiver extends BroadcastReceiver {
        private static final String TAG_REC = "FakeFloatReceiver";

        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        /**
         * Read on each broadcast; if it has been cleared, only the voice ball is restored.
         */
        private final WeakReference<FakeFloatWindowManager> weakManager;

        public FakeFloatReceiver(FakeFloatWindowManager manager) {
            weakManager = new WeakReference<>(manager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and empty actions are ignored without touching the window.
            if (intent == null) {
                MvLog.error(TAG_REC, "onReceive action is null");
                return;
            }
            String intentAction = intent.getAction();
            MvLog.info(TAG_REC, "onReceive intentAction =" + intentAction);
            if (TextUtils.isEmpty(intentAction)) {
                return;
            }
            // Screen-off always releases; close-system-dialogs releases only for the home and
            // recent-apps reasons; the shutdown signal always releases; any other action only
            // logs.
            if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
                // 息屏
                releaseManager();
            } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra may be missing, in which case it is null, matches neither
                // constant and nothing happens.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                MvLog.info(TAG_REC, "onReceive reason = " + reason);
                // Home键或最近任务键
                if (StringUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)
                        || StringUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    releaseManager();
                }
            } else if ("com.hihonor.magicvoice.action.DEVICE_SHUTDOWN_SIGNAL".equals(intentAction)) {
                // The shutdown branch logs under the manager's tag rather than TAG_REC.
                MvLog.info(TAG, "onReceive SHUTDOWN_UI_START_ACTION");
                releaseManager();
            } else {
                MvLog.debug(TAG, "onReceive no need");
            }
        }

        /**
         * Shared release path for all triggering broadcasts: it stops business and removes the
         * window through the manager when it is still reachable.
         */
        private void releaseManager() {
            FakeFloatWindowManager manager = weakManager.get();
            MvLog.info(TAG_REC, "releaseManager, manager is null ? %s", manager == null);
            if (manager != null) {
                manager.removeWindowWithStopBusiness();
            } else {
                // Without a manager the window cannot be removed here, but the voice ball is still
                // restored, just as both remove methods do.
                FloatWindowManager.getInstance().makeSureVoiceBallBack();
            }
        }
    }
}
