/*
 * Process-wide Application that runs in every process of the app and adds extra setup for the main
 * process and the interactor process. attachBaseContext runs first: it hands this context to the
 * assistant config and the reporter, and in the main process it queues SoundManager setup.
 * onCreate records the process name, starts storage and a background interactor setting task, then
 * builds three module Applications by reflection and calls their onCreate in order. Only the main
 * process registers message bus units, starts background config and update work and schedules an
 * interactor health check. Configuration changes are forwarded to the modules.
 */
package com.hihonor.magicvoice.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.callcontrol.CallControlUnit;
import com.hihonor.magicvoice.codeboot.SettingInteractor;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.thread.EnhanceThreadPools;
import com.hihonor.magicvoice.fwk.android.report.Reporter;
import com.hihonor.magicvoice.phoneaction.PhoneActionUnit;
import com.hihonor.magicvoice.phonebase.hos.HosManager;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.report.ha.HAReporter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.RegionVassistantConfig;
import com.hihonor.magicvoice.update.AppUpdateManager;
import com.hihonor.magicvoice.voiceui.VoiceUiUnit;
import com.hihonor.magicvoice.voiceui.common.util.HiCarReceiver;
import com.hihonor.magicvoice.voiceui.config.ConfigManager;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.SkillDataManager;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskDbManager;
import com.hihonor.magicvoice.wakeup.WakeupUnit;

import java.util.ArrayList;
import java.util.List;

public class MagicVoiceMainApplication extends Application {

    private static final String TAG = "MagicVoiceApplication";
    private static final String REPORT_INTERACTOR_ERROR = "reportInteractorError";
    /**
     * Delay passed to delayedExecute before reportInteractorError runs, giving the interactor
     * process this long to appear.
     */
    private static final long MAX_REQUEST_TIME = 4000;
    // 所有模块的Application类名以#分割
    private static final String APP_SPLIT_CHAR = "#";
    /**
     * Prepended to each name split from the module list, so every module class must sit in this
     * package.
     */
    private static final String APP_PACKAGE_PATH = "com.hihonor.magicvoice.app.";
    /**
     * 所有模块Application
     */
    private List<IModuleApplication> mModuleApplications;

    @Override
    public void onCreate() {
        MvLog.debug(TAG, "App, onCreate start");
        super.onCreate();
        // The settings cache loads only in the processes it accepts, so it needs this process's name.
        IAssistantConfig.getInstance().setCurrentProcessName(BaseUtils.getAppNameByPid(this, Process.myPid()));
        PlatformAppMgr.Storage.MANAGER.init();
        // Runs on the thread pool, so onCreate does not wait for SettingInteractor. It runs in
        // every process, not only the main one.
        checkInteractorSetting();
        // Created just before loading. Until then the field is null, which onConfigurationChanged
        // checks for.
        mModuleApplications = new ArrayList<>();
        loadModuleApplications();
        // Modules start in list order (Reader, VisibleOperate, Caption) in every process. Each
        // stores its own context, and Caption also seeds its preset sentences.
        for (IModuleApplication iModuleApplication : mModuleApplications) {
            iModuleApplication.onCreate(this);
        }
        MvLog.debug(TAG, "App, onCreate init app end");
        if (isMainProcess()) {
            initMessageBus();
            HiCarReceiver.registerHiCarReceiver();
            // One pool task loads local config and skills first, so the update check starts only
            // after both loads return.
            EnhanceThreadPools.execute(new EnhanceRunnable("checkAppUpdate") {
                @Override
                public void doRun() {
                    initHighPriorityInThread();
                    AppUpdateManager.getInstance(MagicVoiceMainApplication.this).checkAppUpdate();
                }
            });
            // Checked once after MAX_REQUEST_TIME rather than at once, so the interactor process
            // has time to start.
            PlatformAppMgr.Tools.SCHEDULED_THREAD_POOL
                    .delayedExecute(new Runnable() {
                                        @Override
                                        public void run() {
                                            reportInteractorError();
                                        }
                                    }, REPORT_INTERACTOR_ERROR,
                            MAX_REQUEST_TIME);
            HAReporter.create(this);
            HosManager.init(this);
        } else {
            MvLog.debug(TAG, "App, onCreate not main process");
        }
        // Called in every process, but the method acts only in the interactor process.
        initLongPressConfig();
    }

    private void initHighPriorityInThread() {
        // 加载本地配置
        ConfigManager.getInstance().loadLocalConfig(this);
        // 加载Skill数据
        SkillDataManager.getInstance().loadSkills();
    }

    private void initLongPressConfig() {
        // Matches the full process name, so only the ':interactor' process applies region config
        // and handles recent task data.
        if ("com.hihonor.magicvoice:interactor".equals(BaseUtils
                .getAppNameByPid(this, Process.myPid()))) {
            RegionVassistantConfig.doConfigures();
            RecentTaskDbManager.getInstance().handleDbData();
        }
    }

    /**
     * 上报拉不起interactor进程的异常
     */
    private void reportInteractorError() {
        // When no process with that name is running, a launch fault with code 11001 and the
        // current start type is reported. Otherwise only a log line is written.
        if (!DmVaUtils.isProcessExisted(this, "com.hihonor.magicvoice:interactor")) {
            MvLog.debug(TAG, "interactor process no exist");
            FaultEventReportAbility.getInstance().reportLaunchError(CommonOperationReport
                    .getStartType(), 11001, "interactor "
                    + "process no exist");
        } else {
            MvLog.debug(TAG, "App, onCreate not main process");
        }
    }

    /**
     * 初始化SoundManager
     */
    private void initSoundManager() {
        MvLog.debug(TAG, "initSoundManager");
        // Posted to the common handler instead of run inline, so SoundManager.superInit runs after
        // attachBaseContext has returned.
        PlatformAppMgr.Tools.COMMON_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                MvLog.debug(TAG, "initSoundManager post run");
                SoundManager.getInstance().superInit();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same two steps as in attachBaseContext, done again here with this context after each
        // configuration change.
        IAssistantConfig.getInstance().setAppContext(this);
        Reporter.init(this);
        // A change delivered before onCreate has built the list is logged and not forwarded.
        if (mModuleApplications == null) {
            MvLog.warn(TAG, "onConfigurationChanged mModuleApplications is null");
            return;
        }
        for (IModuleApplication iModuleApplication : mModuleApplications) {
            iModuleApplication.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Must come first: getSystemService in isMainProcess needs the base context attached.
        super.attachBaseContext(base);
        MvLog.debug(TAG, "attachBaseContext");
        // attachBaseContext runs before onCreate, so the config already holds a context when
        // onCreate sets the process name.
        IAssistantConfig.getInstance().setAppContext(this);
        Reporter.init(this);
        if (isMainProcess()) {
            initSoundManager();
        }
    }

    private boolean isMainProcess() {
        Object obj = getSystemService(Context.ACTIVITY_SERVICE);
        // A failed lookup, a null process list or no match all give false, so such a process is
        // treated as secondary.
        if (obj instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) obj;
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                    activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    // Main means the entry with our pid whose name equals the package name. A
                    // process such as 'com.hihonor.magicvoice:interactor' has a suffixed name and
                    // fails this test.
                    if (info.pid == pid && info.processName.equals(this.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * load ModuleApplication classes
     */
    private void loadModuleApplications() {
        // After the split and the prefix below this yields
        // "com.hihonor.magicvoice.app.ReaderModuleApplication",
        // "com.hihonor.magicvoice.app.VisibleOperateModuleApplication" and
        // "com.hihonor.magicvoice.app.CaptionModuleApplication".
        String moduleClassPaths = "ReaderModuleApplication" + APP_SPLIT_CHAR + "VisibleOperateModuleApplication"
                + APP_SPLIT_CHAR + "CaptionModuleApplication";
        if (TextUtils.isEmpty(moduleClassPaths)) {
            return;
        }
        // '#' has no special meaning in split's regular expression, so this gives exactly three
        // names.
        String[] classPaths = moduleClassPaths.split(APP_SPLIT_CHAR);
        for (String classPath : classPaths) {
            try {
                String modulePath = APP_PACKAGE_PATH + classPath;
                // A class that is missing or cannot be built through its no-argument constructor
                // is logged and skipped, and the rest still load.
                Class<?> moduleClass = getClassLoader().loadClass(modulePath);
                IModuleApplication iModuleApplication = (IModuleApplication) moduleClass
                        .newInstance();
                mModuleApplications.add(iModuleApplication);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                    e) {
                MvLog.warn(TAG, "loadModuleApps error", e);
            }
        }
    }

    private void initMessageBus() {
        // PhoneActionUnit begin
        PhoneActionUnit phoneActionUnit = new PhoneActionUnit();

        // Set before registration, so the flag is already in place when the bus takes the unit.
        phoneActionUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(phoneActionUnit);

        // Call Control begin
        CallControlUnit callControlUnit = new CallControlUnit();
        VaMessageBus.registerUnit(callControlUnit);
        // Call Control end
        // VoiceUiUnit begin
        VoiceUiUnit voiceUiUnit = new VoiceUiUnit();
        VaMessageBus.registerUnit(voiceUiUnit);
        // Four units in all are registered, only in the main process: phone action, call control,
        // voice UI and wakeup.
        VaMessageBus.registerUnit(new WakeupUnit());
    }

    private void checkInteractorSetting() {
        EnhanceThreadPools.execute(new EnhanceRunnable("settingInteractor") {
            @Override
            public void doRun() {
                SettingInteractor settingInteractor = new SettingInteractor();
                settingInteractor.setInteractorSettingKey();
            }
        });
    }

}
