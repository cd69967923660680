/*
 * Counts home-key presses while the main page is shown. It registers for
 * ACTION_CLOSE_SYSTEM_DIALOGS, and each broadcast whose "reason" extra is "homekey" increments
 * DesktopShortcutUtil's counter. Registration is skipped once that counter has reached its
 * maximum. The isRegister flag keeps register and unregister paired for this instance.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.util.DesktopShortcutUtil;

/**
 * 主页面按钮点击广播监听，用于监听主页面Home点击事件
 *
 */
public class MainPageButtonReceiver extends BroadcastReceiver {
    private static final String TAG = "MainPageButtonReceiver";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_HOME_KEY = "homekey";

    /**
     * Prevents a second registerReceiver call and an unregister call when nothing is registered.
     * It is not synchronized, so calls are expected from a single thread.
     */
    private boolean isRegister = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            MvLog.warn(TAG, "null intent");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // The system puts the trigger in the "reason" extra. Other reasons, such as the
            // recent-apps key, are only logged.
            if (SYSTEM_HOME_KEY.equals(reason)) {
                //Home建点击，次数增加
                DesktopShortcutUtil.increaseKeyClickCount();
                MvLog.debug(TAG, "home button is clicked,");
            } else {
                MvLog.debug(TAG, "no need to deal with reason: " + reason);
            }
        }
    }

    /**
     * Home健广播注册
     */
    public void registerButtonReceiverIfNeed(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "registerButtonReceiver context null");
            return;
        }
        // Once the click count has reached its limit the receiver is no longer needed, so it is
        // not registered.
        if (DesktopShortcutUtil.isReachMaxCount()) {
            MvLog.info(TAG, "registerButtonReceiver reach max count");
            return;
        }
        if (isRegister) {
            MvLog.warn(TAG, "registerButtonReceiver have registered");
            return;
        }
        // The permission argument means only senders holding INJECT_EVENTS are delivered to this
        // receiver.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
            "android.permission.INJECT_EVENTS", null);
        isRegister = true;
    }

    /**
     * Home健广播取消
     */
    public void unRegisterButtonReceiver(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "unRegisterButtonReceiver context null");
            return;
        }
        if (!isRegister) {
            MvLog.warn(TAG, "unRegisterButtonReceiver not registered");
            return;
        }
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "unregisterReceiver Exception");
        }
        // Cleared even if unregistering threw, so a later register call is allowed again.
        isRegister = false;
    }
}
