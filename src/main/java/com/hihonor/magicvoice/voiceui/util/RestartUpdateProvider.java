/*
 * Answers the call method "notes_is_update" with an int "is_update" telling whether an upgrade
 * prompt should be shown. It reads three secure settings: two wake-up switches and a first-launch
 * flag stored under the guide activity's name. Any other method goes to the base
 * ContentProvider.call.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * 升级弹窗检测是否是第一次启动
 */
public class RestartUpdateProvider extends ContentProvider {

    private static final String TAG = "RestartUpdateProvider";

    /**
     * Package-private, so other classes in this package can name the method.
     */
    static final String KEY_METHOD_UPDATE = "notes_is_update";

    private static final String KEY_IS_UPDATE = "is_update";

    @Override
    public boolean onCreate() {
        MvLog.error(TAG, "onCreate");
        return false;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        MvLog.error(TAG, "callmethod" + method + "arg" + arg + "bundle" + extras);
        if (!KEY_METHOD_UPDATE.equals(method)) {
            // Unknown methods get the base class answer and no settings are read.
            return super.call(method, arg, extras);
        }
        Bundle bundle = new Bundle();
        boolean isWakeUp = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(
            "hw_soundtrigger_enabled", 0) == 1;
        boolean isFreeUp = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(
            "hn_freewakeup_enabled", 0) == 1;
        String activityName = "com_hihonor_magicvoice_voiceui_setting_GuideActivity";
        int isFirst = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(activityName, 0);
        MvLog.info(TAG, "isWakeUp" + isWakeUp + "isFreeUp" + isFreeUp + "isFirst 0 is true"
                + isFirst);

        // 未开启按键唤醒并且未开启自由唤醒时，不需要弹窗提示增强升级
        if (!isWakeUp && !isFreeUp) {
            // With both wake features off, the flag is forced to 1 so the prompt is suppressed
            // regardless of the stored value.
            isFirst = 1;
        }

        MvLog.info(TAG, "notes upgrade activity shown :" + isFirst);

        // The flag is inverted: a key wake-up value of 1 with the guide flag at 0 gives is_update
        // 1. A guide flag of 1, or any nonzero value, gives 0.
        bundle.putInt(KEY_IS_UPDATE, isFirst == 0 ? 1 : 0);

        return bundle;
    }

    // 不需要实现的方法
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
