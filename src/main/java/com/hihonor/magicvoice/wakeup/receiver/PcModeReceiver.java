/*
 * One shared receiver listens for the desktop-mode broadcast. On each such broadcast it asks
 * SceneManager to choose and apply the current scene again. The boolean mode extra is read only
 * for logging; the scene choice itself comes from SceneManager and SwitchManager. Callers register
 * and unregister this instance with a context, and a null context makes either call do nothing.
 */
package com.hihonor.magicvoice.wakeup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.magicvoice.wakeup.scene.SceneManager;
import com.hihonor.magicvoice.wakeup.util.Logger;

/**
 * 监听PC模式变化
 */
public class PcModeReceiver extends BroadcastReceiver {
    private static final String TAG = "PcModeReceiver";

    private static final String ACTION_DESKTOP_MODE = "com.android.server.pc.action.desktop_mode";

    private static final String ACTION_DESKTOP_MODE_KEY = "mode";

    /**
     * Private so that the single instance from getInstance is the one registered and unregistered.
     */
    private PcModeReceiver() {
    }

    public static PcModeReceiver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "receive pc mode change");
        if (intent == null) {
            Logger.info(TAG, "null intent");
            return;
        }
        // Compared ignoring case; a null action gives false and the broadcast is ignored.
        if (ACTION_DESKTOP_MODE.equalsIgnoreCase(intent.getAction())) {
            boolean pcMode = intent.getBooleanExtra(ACTION_DESKTOP_MODE_KEY, false);
            Logger.info(TAG, "pc_mode is " + pcMode);
            SceneManager.getInstance().switchScene(context);
        }
    }

    /**
     * 注册监听
     *
     * @param context 上下文
     */
    public void registerReceiver(Context context) {
        Logger.info(TAG, "register pc mode receiver");
        if (context != null) {
            // The filter matches only ACTION_DESKTOP_MODE, so this registration delivers no other
            // action to onReceive.
            context.registerReceiver(this, new IntentFilter(ACTION_DESKTOP_MODE));
        }
    }

    /**
     * 注销监听
     *
     * @param context 上下文
     */
    public void unregisterReceiver(Context context) {
        Logger.info(TAG, "unregister pc mode receiver");
        if (context != null) {
            try {
                // Unregistering a receiver that is not currently registered throws
                // IllegalArgumentException, which is caught here and only logged.
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException exception) {
                Logger.warn(TAG, "unregisterReceiver exception");
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily; JVM class initialisation makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final PcModeReceiver INSTANCE = new PcModeReceiver();
    }
}
