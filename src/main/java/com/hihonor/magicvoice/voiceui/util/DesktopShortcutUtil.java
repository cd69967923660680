/*
 * Manages the home-screen shortcut that opens the app through its activity alias with a custom
 * action, plus the stored counters that gate prompting for it. createShortcut asks the launcher to
 * pin the shortcut. createShortcut1 builds the same shortcut and pushes it as a dynamic update,
 * but only when a pinned shortcut with that action already exists. isShortcutExist scans the
 * pinned shortcuts for the action. A home/back key counter and an ignored-dialog flag live in the
 * app's shared preferences, and callers use them to decide whether to offer the shortcut.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;

import java.util.List;

public class DesktopShortcutUtil {
    private static final String TAG = "DesktopShortcutUtil";

    /**
     * Stored in APP_SP, so the count survives process restarts.
     */
    private static final String KEY_HOME_BACK_COUNT = "homeOrBackCount"; // 统计 home 或者 back 键的点击次数

    private static final String KEY_IGNORE_DIALOG = "ignoreShortcutDialog"; // 用户是否忽略快捷方式对话框

    /**
     * Also read by callers outside this class. isReachMaxCount compares against it.
     */
    public static final int MAX_SHORTCUT_COUNT = 2; // 最大点击次数

    /**
     * Both builders use the same id, so the shortcut pushed by createShortcut1 carries the id of
     * the pinned one.
     */
    private static final String SHORTCUT_ID = "HiVoice_shortcut";

    private static final String CLASS_NAME =
            "com.hihonor.magicvoice.startup.MagicVoiceActivityAlias";

    public static final String SHORTCUT_ACTION = "com.hihonor.magicvoice.action.shortcut";

    private DesktopShortcutUtil() {
    }

    public static void createShortcut(Context context) {
        if (context == null) {
            return;
        }
        // Cannot be null here, because a null context already returned above.
        ShortcutManager shortcutManager = getShortcutManager(context);

        // 指定快捷方式启动的Activity
        Intent shortcutInfoIntent = new Intent();
        shortcutInfoIntent.setAction(SHORTCUT_ACTION);
        ComponentName componentName = new ComponentName(context, CLASS_NAME);
        shortcutInfoIntent.setComponent(componentName);

        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, SHORTCUT_ID);
        builder.setIntent(shortcutInfoIntent);
        builder.setIcon(Icon.createWithResource(context, R.drawable.ic_hivoice_honor));
        builder.setShortLabel(context.getString(R.string.desktop_name));
        builder.setActivity(componentName);
        ShortcutInfo shortcut = builder.build();
        try {
            // The null second argument means no callback is requested on success. The result and
            // both caught exceptions are only logged; callers get nothing back.
            boolean result = shortcutManager.requestPinShortcut(shortcut, null);
            MvLog.info(TAG, "createShortcut result " + result);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "createShortcut IllegalArgumentException");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "createShortcut IllegalStateException");
        }
    }

    public static void createShortcut1(Context context) {
        if (context == null) {
            return;
        }
        ShortcutManager shortcutManager = getShortcutManager(context);
        // 指定快捷方式启动的Activity
        Intent shortcutInfoIntent = new Intent();
        shortcutInfoIntent.setAction(DesktopShortcutUtil.SHORTCUT_ACTION);
        ComponentName componentName = new ComponentName(context, CLASS_NAME);
        shortcutInfoIntent.setComponent(componentName);
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, DesktopShortcutUtil.SHORTCUT_ID);
        builder.setIntent(shortcutInfoIntent);
        builder.setIcon(Icon.createWithResource(context, R.drawable.ic_hivoice_honor));
        // The label comes from the assistant config's app context, not from the context passed in.
        builder.setShortLabel(IAssistantConfig.getInstance().getAppContext().getResources()
                .getString(R.string.desktop_name));
        builder.setActivity(componentName);
        ShortcutInfo shortcut = builder.build();
        // 仅在快捷方式已存在时更新
        if (DesktopShortcutUtil.isShortcutExist(context)) {
            shortcutManager.pushDynamicShortcut(shortcut);
        }
    }

    /**
     * 判断快捷方式是否存在
     *
     * @param context 上下文
     * @return : 快捷方式是否存在
     */
    public static boolean isShortcutExist(Context context) {
        if (context == null) {
            return false;
        }
        ShortcutManager shortcutManager = getShortcutManager(context);
        List<ShortcutInfo> shortcutList = shortcutManager.getPinnedShortcuts();
        if (shortcutList != null && shortcutList.size() > 0) {
            ShortcutInfo shortcut = null;
            for (ShortcutInfo shortcutInfo : shortcutList) {
                // Matches on the intent action, ignoring case, not on SHORTCUT_ID. If several
                // match, the last one is kept.
                if (SHORTCUT_ACTION.equalsIgnoreCase(shortcutInfo.getIntent().getAction())) {
                    shortcut = shortcutInfo;
                }
            }
            MvLog.info(TAG, "isShortcutExist true");
            if (shortcut != null) {
                return true;
            }
        }
        MvLog.info(TAG, "isShortcutExist false");
        return false;
    }

    private static ShortcutManager getShortcutManager(Context context) {
        return context == null ? null : context.getSystemService(ShortcutManager.class);
    }

    /** 累加 home 或者 back 键的点击次数 */
    public static void increaseKeyClickCount() {
        int count = getKeyClickCount();
        // Example: with a maximum of 2, stored counts 0, 1 and 2 become 1, 2 and 3. From 3 on,
        // nothing changes, so the stored value never goes above 3.
        if (count > MAX_SHORTCUT_COUNT) {
            return;
        }
        count++;
        PlatformAppMgr.Storage.APP_SP.set(KEY_HOME_BACK_COUNT, count);
    }

    /**
     * 获取 home 或者 back 键的点击次数
     *
     * @return : home 或者 back 键的点击次数
     */
    public static int getKeyClickCount() {
        return PlatformAppMgr.Storage.APP_SP.getInt(KEY_HOME_BACK_COUNT, 0);
    }

    /**
     * 判断点击 home 或者 back 键的次数是否已经到达最大
     *
     * @return : 是否到达最大点击次数
     */
    public static boolean isReachMaxCount() {
        // True from a count of 2 onward, one press before increaseKeyClickCount stops counting.
        return getKeyClickCount() >= MAX_SHORTCUT_COUNT;
    }

    /**
     * 设置用户忽略快捷方式对话框的提示
     */
    public static void setUserIgnoreDialog() {
        // Once set, only this write exists here; nothing in this class clears the flag.
        PlatformAppMgr.Storage.APP_SP.set(KEY_IGNORE_DIALOG, true);
    }

    /**
     * 判断用户是否忽略了快捷方式对话框的提示
     *
     * @return : 用户是否忽略了 shortcut 对话框
     */
    public static boolean isUserIgnoreDialog() {
        return PlatformAppMgr.Storage.APP_SP.getBoolean(KEY_IGNORE_DIALOG, false);
    }
}
