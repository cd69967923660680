/*
 * Hosts the floating voice assistant bubble. onCreate registers the activity, caches history
 * records, starts the JS card client initialization and resolves which intent to show. After
 * system recreation it restores a memory-cached intent, and launches from recents go through
 * StartAssistantManager. showUiView inflates the layout, hands the root view and activity to
 * FloatWindowManager, and finishes if the float view is not added. Lifecycle calls are forwarded
 * to FloatWindowManager, onPause schedules moveToBackRunnable a second later unless the keyguard
 * is locked, touch-downs go to JS card entries, and results for request codes 10 and 11 replay a
 * cached pending intent.
 */
package com.hihonor.magicvoice.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.CommonDirectiveResponse;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.util.CheckSdkTaskExecutor;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.PermissionsActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.chips.ChipDataManager;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.config.ConfigManager;
import com.hihonor.magicvoice.voiceui.floatview.FloatContentView;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.CloudManager;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskDbManager;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FakeFloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.JsViewEntry;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;

import java.util.List;
import java.util.Optional;

/**
 * 悬浮气泡activity
 */
public class MagicFloatActivity extends BaseActivity {
    private static final String TAG = "MagicFActivity";
    /**
     * Static, public and mutable; set to the application context in showUiView, so it stays null
     * until a UI has been shown once.
     */
    public static Context mAppContext;
    private static final String PERMISSION_CLASS_NAME
        = "com.android.permissioncontroller.permission.ui.GrantPermissionsActivity";
    /**
     * Delay in milliseconds before moveToBackRunnable runs after onPause.
     */
    private static final int DELAY_MILLIS = 1000;
    /**
     * Posted on the main handler from onPause and cancelled in onResume and onDestroy. It sends
     * the task to the back only on a flip main screen when the top activity is neither the system
     * permission grant screen nor PermissionsActivity. With no known top activity, it does
     * nothing.
     */
    private final EnhanceRunnable moveToBackRunnable = new EnhanceRunnable(TAG) {
        @Override
        public void doRun() {
            Optional<ComponentName> topComponentNameOptional = DmVaUtils.getTopActivityComponentName();
            if (topComponentNameOptional.isPresent()) {
                String topClassName = topComponentNameOptional.get().getClassName();
                MvLog.info(TAG, "moveToBackRunnable topActivity = %s", topClassName);
                // 小折叠主屏且顶部不是权限界面时，移到后台
                if (FoldScreenManagerFwk.isFlipMain()
                    && !TextUtils.equals(PERMISSION_CLASS_NAME, topClassName)
                    && !TextUtils.equals(PermissionsActivity.class.getName(), topClassName)) {
                    moveTaskToBack(true);
                }
            }
        }
    };
    private ViewGroup rootView;
    /**
     * Start parameters from the latest intent carrying EXTRA_START_PARAMS; may be null and is
     * passed on unchecked to onViewResume and the phone-book handling.
     */
    private StartParams mStartParams;
    private RecentTaskDbManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before anything else; onDestroy removes it.
        IaActivityManager.getInstance().addActivity(this);
        MvLog.info(TAG, "onCreate Bundle isnull ? %s", savedInstanceState == null);
        dbManager = RecentTaskDbManager.getInstance();
        // Records cached here are deleted again in onRestart.
        dbManager.cacheRecordToHistory();
        FloatWindowManager.getInstance().onActivityCreate();
        CardClientInitManager.getInstance().initCardClient();

        Intent informIent = getIntent();
        // 判断是否系统进行Activity重建，以及onCreate方法是否需要跳过执行，本地存储的Intent处理
        if (savedInstanceState != null) {
            // The cache entry is removed in onResume, so it is found only when it was stored and
            // no resume has consumed it yet.
            Intent myCacheIntent = MemoryCacheEnhance.get("EXTRA_START_MAGIC_FLOAT_ACTIVITY_INTENT",
                (Intent) null);
            MvLog.info(TAG, "onCreate cacheIntent isnull ? %s", myCacheIntent == null);
            // 内存缓存的intent为空，系统自身持有的intent不为空
            if (myCacheIntent == null) {
                // Without a cached intent, the system's copy is reused with autoRecord forced off,
                // since showUiView otherwise defaults it to true.
                informIent.putExtra("autoRecord", false);
            } else {
                informIent = myCacheIntent;
            }
        }
        if ((informIent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // 从最近任务启动
            StartAssistantManager startAssistantManager = new StartAssistantManager();
            informIent.putExtra("autoRecord", false);
            informIent.putExtra("EXTRA_FROM_USE_TEMP_WINDOW", false);
            // A status of 2 finishes the activity; any other value shows the bubble with recording
            // and temp window turned off.
            int executeStatus = startAssistantManager.startAssistantUiByActivity(this, informIent);
            MvLog.info(TAG, "onCreate from history executeStatus = " + executeStatus);
            super.onCreate(savedInstanceState);
            if (executeStatus == 2) {
                MvLog.info(TAG, "onCreate from history need finish");
                finish();
            } else {
                showUiView(informIent);
            }
        } else {
            super.onCreate(savedInstanceState);
            // Only the normal launch path hides the task from recents; the recents path leaves
            // that setting alone.
            ActivityUtil.setExcludeFromRecents(getTaskId(), true);
            showUiView(informIent);
            // A phone-book start's text is sent once, when this page is shown and its voice session is ready.
            if (savedInstanceState == null) {
                // Posted to the root view so it runs after showUiView attached the layout, and
                // only on a fresh start, so a recreation does not send the text again. Null start
                // params pass a null intent.
                rootView.post(() -> new CheckSdkTaskExecutor().execute(() -> VaUtils.tryHandlePhoneBookModeText(
                    mStartParams == null ? null : new Intent().putExtras(mStartParams.getExtraStartParams()))));
            }
            // Config, cloud detail and chips are requested only on the normal path, not on a
            // launch from recents.
            ConfigManager.getInstance().requestConfig(this);
            CloudManager.getInstance().requestCloudDetail(this, null, false);
            ChipDataManager.getInstance().init(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MvLog.info(TAG, "onRestart");
        // 下次进入，清除record表的数据
        if (dbManager != null) {
            dbManager.deleteCacheRecord(null, null);
        }
    }

    private void showUiView(Intent intent) {
        initWindowAttributes(getWindow());
        mAppContext = this.getApplicationContext();
        setContentView(R.layout.magic_float_activity_layout);
        rootView = findViewById(R.id.magic_float_act_root);
        FloatWindowManager.getInstance().setRootView(rootView);
        FloatWindowManager.getInstance().setActivity(this);
        // Missing extras default to start mode 0, no record delay and autoRecord true.
        int serviceStartModel = SecureIntentUtil.getSecureIntentInt(intent,
            "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
        int defDelayRecordTime = SecureIntentUtil.getSecureIntentInt(intent,
            "EXTRA_DELAY_RECORD_TIME", 0);
        boolean startRecord = SecureIntentUtil.getSecureIntentBoolean(intent,
            "autoRecord", true);
        mStartParams = intent.getParcelableExtra("EXTRA_START_PARAMS");
        MvLog.info(TAG, "showUiView startRecord = %s, startMode = %s, delayRecordTime = %s", startRecord,
            serviceStartModel, defDelayRecordTime);
        // A false result means the float view was not added, and the activity finishes below.
        boolean isAdded = FloatWindowManager.getInstance()
            .startFloatViewByChips(serviceStartModel, startRecord, defDelayRecordTime);
        KeyguardUtil.addActivityShowInKeyGuard(this);
        MvLog.info(TAG, "showUiView isAdded = %b", isAdded);
        if (!isAdded) {
            finish();
        }
    }

    private void initWindowAttributes(Window window) {
        MvLog.info(TAG, "initWindowAttributes");
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        StartParams startParams = intent.getParcelableExtra("EXTRA_START_PARAMS");
        // An intent without start params keeps the previous mStartParams and triggers no resume.
        if (startParams == null) {
            MvLog.info(TAG, "onNewIntent startParams is null");
            return;
        }
        mStartParams = startParams;
        MvLog.info(TAG, "onNewIntent startParams = %s", startParams);
        // onResumeBack runs only when the start params say the last activity did not finish.
        if (!startParams.isLastActivityFinish()) {
            FloatWindowManager.getInstance().onResumeBack(startParams);
        }
    }

    @Override
    public void onBackPressed() {
        // The float window gets the back press first; default back handling runs only when it is
        // not consumed.
        boolean isConsume = FloatWindowManager.getInstance().onBackPress();
        MvLog.info(TAG, "onBackPressed consume = " + isConsume);
        if (!isConsume) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fake float window is removed once this activity becomes visible.
        FakeFloatWindowManager.getInstance().removeWindow();
        FloatWindowManager.getInstance().onActivityStart();
        AppAdapter.getInstance().onCreate(null);
        MvLog.info(TAG, "onStart");
    }

    @Override
    public void onResume() {
        WakeupReportUtil.reportWakeupConsumeTime(System.currentTimeMillis());
        MvLog.info(TAG, "onResume");
        // Cancels a move-to-back still pending from onPause, so a quick return keeps the task in
        // front.
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(moveToBackRunnable);
        KeyguardUtil.addActivityShowInKeyGuard(this);
        // Dropping the cache means a later recreation takes the no-cache path with autoRecord off.
        MemoryCacheEnhance.remove("EXTRA_START_MAGIC_FLOAT_ACTIVITY_INTENT");
        super.onResume();
        // Clearing FLAG_NOT_FOCUSABLE lets the root view take focus on the next line.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        rootView.requestFocus();
        if (FloatWindowManager.getInstance().getFloatWindowView() != null) {
            FloatWindowManager.getInstance().getFloatWindowView().onViewResume(mStartParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event goes straight to the default dispatch.
        if (ev == null) {
            return super.dispatchTouchEvent(null);
        }
        // Only ACTION_DOWN is forwarded to JS cards; every event, forwarded or not, still gets
        // normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            sendMotionEventToJsCard();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * JS卡片中，底层无法进行屏幕事件监听，需要将ACTION_DOWN事件手动发至JS卡片
     */
    private void sendMotionEventToJsCard() {
        // Forwarding needs a non-empty "YoYo_taskId" in the memory cache; an empty or missing one
        // stops here.
        if (TextUtils.isEmpty(MemoryCacheEnhance.get("YoYo_taskId", ""))) {
            MvLog.warn(TAG, "taskId is null");
            return;
        }

        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        if (floatWindowView == null) {
            MvLog.warn(TAG, "mFloatWindowView is null");
            return;
        }
        Optional<FloatContentView> floatContentViewOptional = floatWindowView.getRealContentView();
        if (!floatContentViewOptional.isPresent()) {
            MvLog.warn(TAG, "floatContentViewOptional is empty");
            return;
        }

        List<ViewEntry> viewEntries = floatContentViewOptional.get().getViewEntryItems();
        // Only enabled JsViewEntry items get the event; disabled or other entries are skipped.
        for (int i = 0; i < viewEntries.size(); i++) {
            ViewEntry viewEntry = viewEntries.get(i);
            if (viewEntry.isEnabled() && viewEntry instanceof JsViewEntry) {
                ((JsViewEntry) viewEntry).sendMotionEvent();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MvLog.info(TAG, "onPause");
        // With the keyguard locked, no move-to-back is scheduled.
        if (!KeyguardUtil.isKeyguardLocked()) {
            PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(moveToBackRunnable, DELAY_MILLIS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatWindowManager.getInstance().onActivityStop(this);
        MvLog.info(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.info(TAG, "onDestroy");
        // Cancelling here keeps the runnable from firing after destruction.
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(moveToBackRunnable);
        IaActivityManager.getInstance().removeActivity(this);
        FloatWindowManager.getInstance().onActivityDestroy(this, getTaskId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.info(TAG, "onConfigurationChanged");
    }

    @Override
    public void finish() {
        MvLog.info(TAG, "finish");
        super.finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The super call gets an empty bundle, so saved view state is never restored into the new
        // instance.
        super.onRestoreInstanceState(new Bundle());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MvLog.info(TAG, "onSaveInstanceState");
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MvLog.info(TAG, "onActivityResult requestCode:%s,resultCode:%s", requestCode, resultCode);
        Intent pendingIntent = null;
        // Only request codes 10 and 11 are handled; others are just logged.
        if (requestCode == 10 || requestCode == 11) {
            // The cached pending intent is removed whatever the result code, so a cancelled result
            // discards it.
            if (MemoryCacheEnhance.hasKey("pendingIntent")) {
                pendingIntent = MemoryCacheEnhance.get("pendingIntent", null);
                MemoryCacheEnhance.remove("pendingIntent");
            }
            if (resultCode == Activity.RESULT_OK) {
                if (pendingIntent != null) {
                    try {
                        // Once a pending intent is started, the method returns without sending the
                        // media resume directive.
                        startActivity(pendingIntent);
                    } catch (ActivityNotFoundException exception) {
                        MvLog.error(TAG, "Can not find activity");
                    }
                    return;
                }
                // An OK result with no pending intent submits a "ResumeCreate"/"Media" directive
                // instead.
                CommonDirectiveResponse commonDirectiveResponse =
                    new CommonDirectiveResponse("ResumeCreate", "Media");
                PlatformAppMgr.SDK.submitIntentionAction(commonDirectiveResponse);
            }
        }
    }
}
