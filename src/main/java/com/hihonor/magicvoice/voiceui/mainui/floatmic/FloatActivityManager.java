/*
 * Runs the float voice window inside MagicFloatActivity rather than as a system overlay.
 * startFloatUiShow launches the activity with the start parameters. createNewFloatWindow then
 * builds the FloatWindowView, background and content views and adds them to the activity's root
 * view. Lifecycle callbacks (create, start, stop, destroy) are filtered so that only the current
 * MagicFloatActivity counts, and they drive cleanup through view fields shared with
 * FloatWindowManager and through FloatActivityQuitManager, which delays the SDK release.
 * hasExecuteActivityStart is set on launch, cleared on destroy, and decides whether the next
 * launch clears the old task.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.startup.StartParams;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.mainui.activity.DisMissKeyGuardActivity;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.MediaCreationHelper;
import com.hihonor.magicvoice.voiceui.setting.feedback.FeedbackCommit;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.Objects;
import java.util.Optional;

class FloatActivityManager extends FloatWindowManager {

    private static final String TAG = "FloatActivityManager";

    /**
     * True from a launch until the activity is destroyed. While it is true, a launch does not add
     * FLAG_ACTIVITY_CLEAR_TASK even if the previous activity has already finished.
     */
    private boolean hasExecuteActivityStart = false;
    private FloatActivityQuitManager quitManager;

    public FloatActivityManager() {
        super();
        quitManager = new FloatActivityQuitManager();
    }

    @Override
    public boolean startFloatUiShow(StartParams startParams, int delayRecordTime) {
        if (startParams == null) {
            MvLog.warn(TAG, "startFloatUiShow");
            return false;
        }

        // The launch uses the application context, so Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from outside an activity context.
        Intent intent = new Intent(IAssistantConfig.getInstance().getAppContext(), MagicFloatActivity.class);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startParams.getStartMode());
        intent.putExtra("EXTRA_DELAY_RECORD_TIME", delayRecordTime);
        intent.putExtra("autoRecord", startParams.isAutoRecord());
        intent.putExtra("EXTRA_START_PARAMS", startParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean needAddFlag = needAddClearFlag();
        if (needAddFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        MvLog.info(TAG, "startFloatUiShow, needClearFlag = %s", needAddFlag);
        MemoryCacheEnhance.put("EXTRA_START_MAGIC_FLOAT_ACTIVITY_INTENT", intent);
        makeSureScreenOn();
        IAssistantConfig.getInstance().getAppContext().startActivity(intent);

        // Set only after startActivity returns, so a second call before the activity is destroyed
        // sees the flag and skips the task clear.
        setHasExecuteActivityStart(true);
        return true;
    }

    private static void makeSureScreenOn() {
        // 保证亮屏
        ScreenUtil.keepScreenOff();
        ScreenUtil.keepScreenOn(0);
        ScreenUtil.keepScreenOff();
    }

    /**
     * 浮窗Activity已结束且尚未执行启动时，需要添加清栈标志
     *
     * @return 需要添加还是不需要添加
     */
    private boolean needAddClearFlag() {
        // With no MagicFloatActivity and no launch pending the result is true. A live activity, or
        // a launch already issued, gives false.
        if (!isActivityFinish()) {
            return false;
        }
        return !isExecuteActivityStart();
    }

    @Override
    public boolean createNewFloatWindow(int startModel) {
        CommonOperationReport.setFloatStartTime(System.currentTimeMillis());
        MvLog.info(TAG, "createFloatWindowView, autoRecord = " + mIsEnterInputStateDirectly
            + ", mStartModel = " + startModel);
        // getIdentifier returns 0 when no such style resource exists.
        int style = mAppContext.getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null);
        // Without the framework theme the app's own material theme supplies what the tab layout needs.
        ContextThemeWrapper contextFloat = new ContextThemeWrapper(mAppContext,
            style != 0 ? style : R.style.Theme_MagicVoice_Float);
        // The third argument is false when startModel is 100, or when it is 4 and the window does
        // not go straight to input. For example, startModel 4 with mIsEnterInputStateDirectly true
        // gives true, and any model other than 4 or 100 gives true.
        FloatWindowView floatWindowView = new FloatWindowView(contextFloat, mIsEnterInputStateDirectly,
            (!(startModel == 100)
                && !((startModel == 4) && !mIsEnterInputStateDirectly)));
        floatWindowView.setOriginStartModel(startModel);
        mFloatWindowView = floatWindowView;
        // 创建浮窗view，在view中根据mIsEnterInputStateDirectly区分是否需要直接进入识别状态
        MvLog.info(TAG, "createNewFloatWindow isShowBackground = %s, isSliderOverOpen = %s",
            mIsShowBackground, mIsSliderOverOpen);
        // There are three background cases. If the slider is already open and a background is
        // requested, only mIsShowBackground is cleared. If no background is requested, the
        // background is added and then updated for the shown float view. Otherwise the background
        // is added without that update.
        if (mIsSliderOverOpen && mIsShowBackground) {
            // 已展开 不需要再次弹出背景
            mIsShowBackground = false;
        } else if (!mIsShowBackground) {
            addFloatBackgroundWindowView(false);
            updateBackgroundWhenFloatViewShow();
        } else { // 仅显示麦克风背景
            isAddBackground = false;
            addFloatBackgroundWindowView(false);
        }
        // 添加子窗口
        addFloatContentView(false);
        // 清除之前所有Activity，避免关闭浮窗回退到其他Activity
        removeNotNeedActivityBeforeAddFloat();
        // The window view fills the root with MATCH_PARENT (-1) in both directions and is centred
        // horizontally. With no root view it is built but not attached, and isFloatFlag is still
        // set below.
        if (getRootView().isPresent()) {
            MvLog.info(TAG, "createFloatWindowView, add floatWindowView");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            getRootView().get().addView(floatWindowView, params);
        }
        isFloatFlag = true;

        AppAdapter.getInstance().setFloatBallActive(true);
        // 退出浮窗模式：用户点击浮窗[x]
        CommonOperationReport.setExitFloatMode("1");
        setFloatViewFocusable(true);
        setOnSystemUiVisibilityChangeListener();
        return true;
    }

    /**
     * Inflates the background layout once and keeps it in shared fields. Later calls reuse the
     * cached views and only reattach mBackgroundParent to the current root.
     */
    private void addFloatBackgroundWindowView(boolean isFromCache) {
        MvLog.info(TAG, "addFloatBackgroundView isFromCache = %b", isFromCache);
        if (mFloatBackgroundView == null) {
            View backgroundParent = LayoutInflater.from(IAssistantConfig.getInstance().getAppContext()).inflate(R.layout.va_float_background_view, null);
            if (backgroundParent instanceof ViewGroup) {
                mBackgroundParent = (ViewGroup) backgroundParent;
            }
            View backgroundView = backgroundParent.findViewById(R.id.va_float_background_real);
            if (backgroundView instanceof FloatBackgroundView) {
                mFloatBackgroundView = (FloatBackgroundView) backgroundView;
            }
            // If the layout holds no FloatBackgroundView, the method returns before touching the
            // root, leaving isAddBackground unchanged.
            if (mFloatBackgroundView == null) {
                return;
            }
            View.OnTouchListener touchListener = getOnTouchListener();
            mFloatBackgroundView.setOnTouchListener(touchListener);
            mFirstBackgroundView = backgroundParent.findViewById(R.id.view_first);
            mSecondBackgroundView = backgroundParent.findViewById(R.id.view_second);
            mThirdBackgroundView = backgroundParent.findViewById(R.id.view_third);
            //独立更新背景,此处抽象为第一、第二、第三部分
            setBackgroundWithoutContent();
        } else {
            MvLog.info(TAG, "addFloatBackgroundView but mFloatBackgroundView not null");
        }
        if (getRootView().isPresent()) {
            MvLog.info(TAG, "addFloatBackgroundView add mBackgroundParent");
            // A view may have only one parent, and addView throws if it still has one, so the
            // cached parent is first detached from any earlier root.
            ViewUtil.removeParent(mBackgroundParent);
            getRootView().get().addView(mBackgroundParent);
        } else {
            MvLog.info(TAG, "addFloatBackgroundView but getRootView is null");
        }
        isAddBackground = true;
        // isFromCache keeps the background attached but hides it; createNewFloatWindow passes
        // false here.
        if (isFromCache) {
            mFloatBackgroundView.setVisibility(View.GONE);
        }
    }

    private View.OnTouchListener getOnTouchListener() {
        // Consumes ACTION_DOWN even when no background view exists, so the rest of that gesture is
        // delivered to this view. Every other action returns false.
        return (view, event) -> {
            if (event == null) {
                return false;
            }
            MvLog.debug(TAG, "getOnTouchListener background touch listener, event = " + event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mFloatBackgroundView != null) {
                        onClickBackgroundView();
                    } else {
                        MvLog.info(TAG, "getOnTouchListener else");
                    }
                    return true;
                default:
                    break;
            }
            return false;
        };
    }

    @Override
    public void clearAllViewReference() {
        MvLog.info(TAG, "clearAllViewReference mFloatWindowView isnull ? %s", mFloatWindowView == null);
        if (mFloatWindowView != null) {
            mFloatWindowView.destroy(true);
        }
        resetViews();

    }

    @Override
    public void onActivityCreate() {
        if (mFloatWindowView != null) {
            MvLog.warn(TAG, "clearAllWhenOnCreate, mFloatWindowView is not null");
            mFloatWindowView.clearUIRegister();
        } else {
            MvLog.info(TAG, "clearAllWhenOnCreate, mFloatWindowView is null");
        }
        resetViews();
    }

    private void resetViews() {
        mFloatWindowView = null;
        mFloatBackgroundView = null;
        mThirdBackgroundView = null;
        mSecondBackgroundView = null;
        mFirstBackgroundView = null;
        mBackgroundParent = null;
        magicFloatActivityWeak = null;
        rootViewWeak = null;
    }

    @Override
    public boolean isActivityFinish() {
        Optional<MagicFloatActivity> floatActivity = getMagicFloatActivity();
        if (!floatActivity.isPresent()) {
            //如果当前没有浮窗
            return true;
        }
        return floatActivity.get().isDestroyed() || floatActivity.get().isFinishing();
    }

    @Override
    public void onActivityDestroy(Activity activity, int taskId) {
        // Destroy callbacks are ignored while a MagicFloatActivity is on top, or when the
        // destroyed activity is not the one currently held. This stops a replaced activity's late
        // onDestroy from tearing down the new window.
        if (isFilterDestroy(activity)) {
            MvLog.info(TAG, "onActivityDestroy but need return, activity is not same");
            return;
        }
        if (mFloatWindowView != null) {
            mFloatWindowView.onActivityDestroy();
        } else {
            MvLog.info(TAG, "onActivityDestroy, but mFloatWindowView is null");
        }
        // The cleanup runs in this order: the start flag is cleared so the next launch can clear
        // the task, the fake window and views are removed, and the window is exited. Then any
        // delayed SDK release is cancelled, the task is hidden from recents and singletons are
        // recycled.
        setHasExecuteActivityStart(false);
        FakeFloatWindowManager.getInstance().removeWindow();
        clearAllViewReference();
        removeFloatWindowViewWithAppExitReal();
        quitManager.reset();
        MvLog.info(TAG, "onDestroy taskId = %d", taskId);
        ActivityUtil.setExcludeFromRecents(taskId, true);
        Singletons.recycleAll("FloatViewOnDestroy");
    }

    private boolean isFilterDestroy(Activity activity) {
        if (VoiceuiUtil.isMagicFloatActivityRunTop()) {
            MvLog.info(TAG, "isFilterDestroy MagicFActivity is font");
            return true;
        }
        if (!isCurrentKitReferenceActivity(activity)) {
            MvLog.info(TAG, "isFilterDestroy MagicFActivity is deprecate");
            return true;
        }
        return false;
    }

    private boolean isCurrentKitReferenceActivity(Activity activity) {
        Optional<MagicFloatActivity> floatActivity = getMagicFloatActivity();
        // With no held activity, any activity is accepted as current, so the destroy and stop
        // filters never reject on this check in that case.
        if (!floatActivity.isPresent()) {
            return true;
        }
        MvLog.debug(TAG, "isCurrentKitReferenceActivity activity = %s, floatActivity = %s", activity.hashCode(), floatActivity.get().hashCode());
        if (Objects.equals(activity, floatActivity.get())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isInStartTempState() {
        // true:临时态浮窗
        // false:正式态浮窗
        return !isBottomSheetVisible();
    }

    @Override
    public boolean canAddFloatView() {
        // Adding is allowed when no window exists or isFloatFlag is false. Otherwise it is allowed
        // only when MagicFloatActivity is not the top activity.
        if (mFloatWindowView == null || !isFloatFlag) {
            MvLog.info(TAG, "canAddFloatView, mFloatFlag=" + isFloatFlag + "; mFloatWindowView=" + mFloatWindowView);
            return true;
        }

        boolean isTopActivity = VaUtils.isMagicFloatActivityRunTop();
        MvLog.info(TAG, "canAddFloatView attachMode activity isTop = %b", isTopActivity);
        return !isTopActivity;
    }

    @Override
    public void onActivityStop(Activity activity) {
        // Stop is ignored while DisMissKeyGuardActivity exists, while a fake float window is
        // shown, while a MagicFloatActivity is on top, or when the stopped activity is not the
        // current one.
        if (isFilterStop(activity)) {
            MvLog.info(TAG, "onActivityStop isFilterStop true");
            return;
        }
        MediaCreationHelper.getInstance().release();
        AppAdapter.getInstance().setFloatBallActive(false);
        VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.FLOAT_BACK_VIEW_END, null));
        super.onActivityStop(activity);
        // 浮窗已stop，移除假象浮窗
        FakeFloatWindowManager.getInstance().removeWindow();
        MvLog.info(TAG, "onActivityStop");
        // Mode 2 is not 3, so onAppQuit takes the back-stack path, and quitManager schedules the
        // SDK release 30 seconds later.
        onAppQuit(2);
        if (mFloatWindowView != null) {
            mFloatWindowView.onActivityStop();
        }
    }

    @Override
    public boolean onAppQuit(int quitMode) {
        MvLog.info(TAG, "onAppQuit, quitMode = %d", quitMode);
        // Only mode 3 goes through quitApp. It returns true, with nothing stopped, when the AI
        // proxy is not kept active; otherwise it schedules the delayed release, runs the
        // move-to-back runnable at once and returns false. Every other mode schedules the delayed
        // release and returns false.
        if(quitMode == 3){
            Runnable moveRunable = new EnhanceRunnable("onAppQuit") {
                @Override
                public void doRun() {
                    MvLog.info(TAG, "onAppQuit, post call move to back");
                    // With true as its argument, moveTaskToBack moves the whole task back
                    // whichever activity sits at its root.
                    getMagicFloatActivity().ifPresent(floatActivity -> {
                        floatActivity.moveTaskToBack(true);
                    });
                }
            };
            return quitManager.quitApp(moveRunable);
        }
        quitManager.quitBackStack();
        return false;
    }

    @Override
    public void quitAppImmediately() {
        quitManager.quitAppImmediately();
    }

    @Override
    public void onActivityStart() {
        MvLog.info(TAG, "onActivityStart");
        // Cancels any SDK release scheduled by an earlier stop, since the activity is visible
        // again.
        quitManager.reset();
        AppAdapter.getInstance().setFloatBallActive(true);
    }

    @Override
    public boolean moveTaskToBack() {
        Optional<MagicFloatActivity> floatActivity = getMagicFloatActivity();
        if (floatActivity.isPresent()) {
            return floatActivity.get().moveTaskToBack(true);
        }
        return false;
    }


    private boolean isFilterStop(Activity activity) {
        if (IaActivityManager.getInstance().isActivityExist(DisMissKeyGuardActivity.class)) {
            MvLog.info(TAG, "DisMissKeyGuardActivity exist");
            return true;
        }
        if (FakeFloatWindowManager.getInstance().isHasShown()) {
            MvLog.info(TAG, "isFilterStop fake ball exist");
            return true;
        }
        if (VoiceuiUtil.isMagicFloatActivityRunTop()) {
            MvLog.info(TAG, "isFilterStop MagicFActivity is font");
            return true;
        }
        if (!isCurrentKitReferenceActivity(activity)) {
            MvLog.info(TAG, "isFilterStop MagicFActivity is deprecate");
            return true;
        }
        return false;
    }

    @Override
    public void onResumeBack(StartParams startParams) {
        MvLog.info(TAG, "onResumeBack");
        if (mFloatWindowView != null) {
            // startParams is used without a null check, so callers must pass a non-null value
            // whenever a window view exists.
            mFloatWindowView.setOriginStartModel(startParams.getStartMode());
            mFloatWindowView.onResumeBack(startParams);
        }
    }

    @Override
    public boolean isInSkillDialog() {
        if (mFloatWindowView != null) {
            return mFloatWindowView.isInSkillDialog();
        }
        return false;
    }

    @Override
    public void showPriorityTips(int priorityTipsType) {
        if (mFloatWindowView != null) {
            mFloatWindowView.showPriorityTips(priorityTipsType);
        }
    }

    @Override
    public void cancelPriorityTips(int priorityTipsType) {
        if (mFloatWindowView != null) {
            mFloatWindowView.cancelPriorityTips(priorityTipsType);
        }
    }

    @Override
    public void removeFloatBackDelayRelease() {
        MvLog.info(TAG, "removeFloatBackDelayRelease quitManager != null ? %s", quitManager != null);
        if (quitManager != null) {
            quitManager.reset();
        }
    }

    @Override
    public void releaseVoiceKitSdk(int backScene) {
        // The SDK is released only when no FeedbackCommit activity is still unstopped; otherwise
        // the call does nothing. The quit manager's delayed release reaches this method with
        // backScene 2.
        boolean activityNotStop = IaActivityManager.getInstance().hasActivityNotStop(FeedbackCommit.class);
        MvLog.info(TAG, "releaseVoiceKitSdk backScene = %s, hasActivityNotStop = %s", backScene, activityNotStop);
        if (!activityNotStop) {
            AppAdapter.getInstance().releaseVoiceKitSdk(backScene);
        }
    }

    private void setHasExecuteActivityStart(boolean hasStart) {
        MvLog.info(TAG, "setHasExecuteActivityStart, hasStart = %s", hasStart);
        hasExecuteActivityStart = hasStart;
    }

    private boolean isExecuteActivityStart() {
        return hasExecuteActivityStart;
    }
}
