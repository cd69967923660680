/*
 * Decides whether the assistant must shut down because the hicar_running_status global setting
 * reports running, and carries out that shutdown. isHiCarRunning reads the setting, and
 * isExitAppCausedByHiCar combines that check with an optional toast and an optional delayed kill.
 * delayKillMagicVoiceProcess schedules the teardown on the shared scheduled pool, where it
 * unregisters HiCarReceiver, clears IaActivityManager and exits the process. HiCarReceiver calls
 * showToast and delayKillMagicVoiceProcess from its broadcast handler, so both paths end in the
 * same teardown.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HiCarBusinessUtil {

    /**
     * TAG
     */
    private static final String TAG = "HiCarBusinessUtil";

    private static final String HICAR_PACKAGE_NAME = "com.hihonor.hicar";

    /**
     * 延迟kill 进程间隔
     */
    private static final long APP_EXIT_DELAY_MILLION_TIME = 3000;

    /**
     * hicar开启状态
     */
    private static final int HICAR_RUNNING_STATUS_ON = 1;

    /**
     * hicar关闭状态
     */
    private static final int HICAR_RUNNING_STATUS_OFF = 0;

    private HiCarBusinessUtil() {
        // 空实现
    }

    /**
     * 判断当前的HiCar是否处于运行状态
     *
     * @return true：运行状态；false：未运行状态
     */
    public static boolean isHiCarRunning() {
        ContentResolver contentResolver =
                IAssistantConfig.getInstance().getAppContext().getContentResolver();
        // When the setting is absent it reads as HICAR_RUNNING_STATUS_OFF, and only the exact
        // value 1 counts as running; a stored 2 or -1 yields false.
        int hicarRunStatus =
                Settings.Global.getInt(contentResolver, "hicar_running_status", HICAR_RUNNING_STATUS_OFF);
        return hicarRunStatus == HICAR_RUNNING_STATUS_ON;
    }

    /**
     * 延时3秒kill 掉悬浮麦进程
     */
    public static void delayKillMagicVoiceProcess() {
        // 延迟后关闭进程
        PlatformAppMgr.Tools.SCHEDULED_THREAD_POOL.delayedExecute(
                new Runnable() {
                    // Runs on the scheduled pool 3000 ms after the call, not on the caller's
                    // thread, in this order: unregister the receiver, clear tracked activities,
                    // then decide whether to exit.
                    @Override
                    public void run() {
                        // 取消Receiver 广播注册
                        HiCarReceiver.unRegisterHiCarReceiver();
                        // 清理Activity，随后杀掉悬浮麦app进程
                        IaActivityManager.getInstance().clear();
                        // If getTargetInstance yields no ActivityManager, or
                        // getRunningAppProcesses returns null, the list is empty and the exit
                        // below is skipped.
                        List<ActivityManager.RunningAppProcessInfo> processInfos =
                                IaUtils.getTargetInstance(
                                        IAssistantConfig.getInstance()
                                                .getAppContext()
                                                .getSystemService(Context.ACTIVITY_SERVICE),
                                        ActivityManager.class)
                                        .map(ActivityManager::getRunningAppProcesses)
                                        .orElse(new ArrayList<>(0));

                        List<String> pkgList = new ArrayList<>(0);

                        // Flattens the package names of every listed process into one list;
                        // duplicates do no harm because the list is only tested with contains.
                        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                            pkgList.addAll(Arrays.asList(process.pkgList));
                        }
                        // The process is force-exited only when the hard-coded app package appears
                        // among the running processes; otherwise the run ends after the cleanup
                        // above.
                        if (pkgList.contains("com.hihonor.magicvoice")) {
                            MvLog.debug(TAG, "kill pid=" + Process.myPid());
                            VaUtils.forceToExitApp();
                        }
                    }
                },
                "delayKillMagicVoiceProcess",
                APP_EXIT_DELAY_MILLION_TIME);
    }

    /**
     * 由于HiCar开启导致的应用关闭
     *
     * @param isNeedToast        是否缺需要Toast            true:表示需要; false:表示不需要
     * @param isNeedKillProcess: 是否需要杀Magicvoice进程，
     *                           true,表示需要杀进程;false:表示不需要kill 进程
     * @return true 程序退出
     */
    public static boolean isExitAppCausedByHiCar(
            boolean isNeedToast, boolean isNeedKillProcess) {
        // When not running, the method returns false with no side effects. When running, it
        // returns true, toasts only if isNeedToast is set, and schedules the kill only if both
        // flags are set; for example (false, true) returns true but neither toasts nor kills.
        if (HiCarBusinessUtil.isHiCarRunning()) {
            MvLog.debug(
                    TAG,
                    "isExitAppCausedByHiCar isNeedKillProcess: "
                            + isNeedKillProcess
                            + " isNeedToast: "
                            + isNeedToast);
            if (isNeedToast) {
                showToast();
                if (isNeedKillProcess) {
                    delayKillMagicVoiceProcess();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 由于HiCar开启导致的应用关闭
     *
     * @return true 程序退出
     */
    public static boolean isExitAppCausedByHiCar() {
        // Shorthand for the full path: a toast, plus a kill 3 seconds later, whenever the setting
        // reports running.
        return isExitAppCausedByHiCar(true, true);
    }

    /**
     * 显示系统Toast
     */
    public static void showToast() {
        ToastUtil.showToast(R.string.va_display_hicar_disrupt_hivoice, Toast.LENGTH_SHORT);
    }
}
