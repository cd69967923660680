/*
 * Exposes a content-provider call method that lets the setup flow set the privacy-agreement and
 * user-experience switches to one boolean value, then reports the change. A nested manager holds
 * the update until the user is unlocked: if the user is already unlocked it runs at once on the
 * calling thread, otherwise it is queued and later posted to a common handler when
 * ACTION_USER_UNLOCKED arrives. The CRUD methods are inert stubs; only call does any work.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 接收OOBE更新的隐私政策同意状态
 * 命令格式：adb shell content call --uri content://com.hihonor.magicvoice.oobe
 * --method updateAgreementState --arg arg --extra key_hivoice_oobe_switch:b:true
 * <p>arg  参数可以随便传 \"hivoice_oobe\"
 * key_hivoice_oobe_switch ：传入用户同意隐私政策状态
 * true ：同意隐私政策
 * false：不同意隐私政策
 */
public class OobeProvider extends ContentProvider {
    static final String AUTHORITY = "com.hihonor.magicvoice.oobe";
    private static final String TAG = "OobeProvider";
    private static final String KEY_HIVOICE_OOBE_SWITCH = "key_hivoice_oobe_switch";
    private static final String CALL_METHOD_UPDATE_PRIVACY_AGREEMENT_STATE = "updateAgreementState";
    private static final String CALL_VALUE_TYPE_UPDATE_AGREEMENT_STATE_RESULT
            = "updateAgreementStateResult";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Built when the provider instance is constructed, so the unlock receiver is registered before
     * onCreate runs.
     */
    private final WaitForUserUnlockManager userUnlockManager = new WaitForUserUnlockManager();

    static {
        MATCHER.addURI(AUTHORITY, "", 0);
    }

    /**
     * @param method 方法名
     * @param arg    参数为随机字符串
     * @param extras 存储的是oobe更新的隐私政策状态
     * @return Bundle
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The superclass result is discarded; a fresh bundle is always returned.
        super.call(method, arg, extras);
        Bundle result = new Bundle();
        // TextUtils.equals tolerates a null method, which falls into the "no method" branch. A
        // null extras bundle returns an empty result with no update.
        if (TextUtils.equals(CALL_METHOD_UPDATE_PRIVACY_AGREEMENT_STATE, method)) {
            if (extras != null) {
                // A missing key reads as false, which revokes agreement.
                boolean isAgreed = extras.getBoolean(KEY_HIVOICE_OOBE_SWITCH);
                updatePrivacyAgreementState(isAgreed, result);
            }
        } else {
            MvLog.info(TAG, "call no method");
        }
        return result;
    }

    /**
     * updatePrivacyAgreementState
     *
     * @param isAgreed 改变的隐私政策状态
     * @param result   result
     */
    private void updatePrivacyAgreementState(boolean isAgreed, Bundle result) {
        MvLog.info(TAG, "Update privacy agreement state isAgreed is " + isAgreed);
        // Both early returns leave the result bundle empty, so the caller sees no success flag.
        if (result == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // 用户解锁后再执行更新
        userUnlockManager.tryPostRunnable(new Runnable() {
            @Override
            public void run() {
                // When the user is already unlocked, this runs before call returns. When it was
                // queued, it fills a bundle that was already returned to the caller.
                MvLog.debug(TAG, "updatePrivacyAgreementState run isAgreed is " + isAgreed);
                updatePrivacy(isAgreed, result, context);
            }
        });
    }

    private void updatePrivacy(boolean isAgreed, Bundle result, Context context) {
        // Both switches are set to the same value, so declining also turns off user experience.
        PrivacyUtil.setPrivacyIsAgreed(context, isAgreed);
        PrivacyUtil.setUserExperienceEnabled(context, isAgreed);
        result.putBoolean(CALL_VALUE_TYPE_UPDATE_AGREEMENT_STATE_RESULT, true);
        reportPrivacyAgreementStateChange(isAgreed);
    }

    /**
     * reportPrivacyAgreementStateChange
     *
     * @param isAgreed 改变的隐私政策状态
     */
    private void reportPrivacyAgreementStateChange(boolean isAgreed) {
        HashMap<String, Object> map = new HashMap<>();
        // Reports "1" for agreed and "0" for declined.
        map.put("motion", isAgreed ? "1"
                : "0");
        MvReport.report(IAssistantConfig.getInstance().getAppContext(),
                991697028, "VAssistant",
                BusinessFlowId.getInstance().getSessionId(), map);
    }

    /**
     * @param uri           uri
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return int
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Data access is unused: delete and update report 0 rows, and getType, insert and query
        // return null.
        return 0;
    }

    /**
     * @param uri uri
     * @return String
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * @param uri    uri
     * @param values values
     * @return Uri
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * @return boolean
     */
    @Override
    public boolean onCreate() {
        // No setup is needed here, because the unlock manager is created by the field initializer.
        return true;
    }

    /**
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return Cursor
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * @param uri           uri
     * @param values        values
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return int
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * 等待收到用户解锁广播，再去做初始化的操作
     */
    private static class WaitForUserUnlockManager {
        private static final String TAG_UNLOCK = "OobeProvider_UNLOCK";
        /**
         * Runnables waiting for unlock; they are read and changed only while holding the manager's
         * monitor.
         */
        private final List<Runnable> runList = new ArrayList<>();
        private BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores any other action delivered to this receiver.
                if (!Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                    return;
                }
                MvLog.debug(TAG_UNLOCK, "onReceive, receive ACTION_USER_UNLOCKED");
                // Locks the same monitor as tryPostRunnable, so a runnable cannot be queued after
                // the list is drained and then be missed.
                synchronized (WaitForUserUnlockManager.this) {
                    MvLog.debug(TAG_UNLOCK, "onReceive, runList size = " + runList.size());
                    hasUnLocked = true;
                    // Posts from a copy and clears afterwards. Runnables run later on the handler
                    // thread, not inside onReceive.
                    List<Runnable> copyList = new ArrayList<>(runList);
                    for (Runnable runnable : copyList) {
                        PlatformAppMgr.Tools.COMMON_HANDLER.post(runnable);
                    }
                    runList.clear();
                    // The null check stops a second unregister if another unlock broadcast
                    // arrives.
                    if (mReceiver != null) {
                        MvLog.debug(TAG_UNLOCK, "onReceive, unregisterReceiver");
                        context.unregisterReceiver(mReceiver);
                        mReceiver = null;
                    }
                }
            }
        };
        /**
         * Volatile so the flag is current across threads, though the reads that matter happen
         * under the monitor.
         */
        private volatile boolean hasUnLocked;

        private WaitForUserUnlockManager() {
            MvLog.debug(TAG_UNLOCK, "WaitForUserUnlockManager constructor");

            Context appContext = IAssistantConfig.getInstance().getAppContext();
            // 先注册用户解锁广播接收器
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
            // The receiver is registered before the unlock state is checked, so an unlock between
            // the two steps is still received.
            appContext.registerReceiver(mReceiver, filter);
            synchronized (this) {
                // Already unlocked: the receiver is not needed and is removed at once.
                hasUnLocked = KeyguardUtil.isUserUnlocked(appContext);
                if (!hasUnLocked) {
                    MvLog.debug(TAG_UNLOCK, "constructor hasUnLocked is false");
                } else {
                    if (mReceiver != null) {
                        MvLog.debug(TAG_UNLOCK, "constructor unregisterReceiver");
                        appContext.unregisterReceiver(mReceiver);
                        mReceiver = null;
                    }
                }
            }
        }

        synchronized void tryPostRunnable(Runnable runnable) {
            if (hasUnLocked) {
                // Run on the caller's thread, so a call() result is filled before it returns.
                MvLog.debug(TAG_UNLOCK, "tryPostRunnable run immediately");
                runnable.run();
            } else {
                MvLog.debug(TAG_UNLOCK, "tryPostRunnable add list");
                // Still locked: the runnable waits for the unlock broadcast, and call returns
                // without the result key.
                runList.add(runnable);
            }
        }
    }
}
