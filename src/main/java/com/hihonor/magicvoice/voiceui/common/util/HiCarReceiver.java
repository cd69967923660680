/*
 * Listens for the started broadcast and, when the running setting confirms it, tears the assistant
 * down: it shows the toast, removes any floating window at once, clears activities and schedules
 * the delayed process kill. registerHiCarReceiver and unRegisterHiCarReceiver attach and detach
 * one shared static receiver instance. The delayed teardown in HiCarBusinessUtil calls the
 * unregister side.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

public class HiCarReceiver {
    /**
     * TAG
     */
    private static final String TAG = "HiCarReceiver";

    private static final String ACTION_HICARD_START = "com.hihonor.hicar.ACTION_HICAR_STARTED";

    private static final String ACTION_HICARD_PERMISSION = "com.hihonor.hicar.HICAR_PERMISSION_SYSTEM";

    /**
     * 接收HiCar广播
     */
    private static BroadcastReceiver hiCarReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    MvLog.info(TAG, "Receive HiCar broadcast:" + action);
                    // Both the action and the current setting must match. A started broadcast
                    // while the setting still reads off falls through to the log below with no
                    // teardown.
                    if (ACTION_HICARD_START.equals(action)) {
                        if (HiCarBusinessUtil.isHiCarRunning()) {
                            HiCarBusinessUtil.showToast();
                            // The floating window is removed immediately instead of waiting out
                            // the delayed kill.
                            if (FloatWindowManager.getInstance().isFloat()) {
                                FloatWindowManager.getInstance().removeFloatWindowViewImmediately();
                            }
                            IaActivityManager.getInstance().clear();
                            HiCarBusinessUtil.delayKillMagicVoiceProcess();
                            return;
                        }
                    }
                    MvLog.info(TAG, "action error or not running");
                }
            };

    private HiCarReceiver() {
        // 空实现
    }

    /**
     * 注册Receiver
     */
    public static void registerHiCarReceiver() {
        MvLog.debug(TAG, "registerHiCarReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HICARD_START);
        Context mContext = IAssistantConfig.getInstance().getAppContext();
        // Passing the permission string limits delivery to senders that hold that permission. The
        // same static instance must later be passed to unregisterReceiver.
        mContext.registerReceiver(hiCarReceiver, intentFilter, ACTION_HICARD_PERMISSION, null);
    }

    /**
     * 取消注册Receiver
     */
    public static void unRegisterHiCarReceiver() {
        MvLog.debug(TAG, "unRegisterHiCarReceiver");
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered or was already removed, so a repeated call only logs.
        try {
            Context mContext = IAssistantConfig.getInstance().getAppContext();
            mContext.unregisterReceiver(hiCarReceiver);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "unregisterReceiver mReceiver Exception");
        }
    }
}
