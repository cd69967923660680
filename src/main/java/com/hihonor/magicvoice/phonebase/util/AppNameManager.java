/*
 * Builds a list of app names: the labels of launcher activities found through PackageManager,
 * minus empty labels and labels containing listed punctuation or control characters, plus a fixed
 * set of names from string resources. The fixed names go through addNameIfNotExist, so each is
 * added only when absent, while launcher labels are appended as found. Needs the application
 * context from IAssistantConfig.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理/封装 app name 相关的操作
 */
public class AppNameManager {

    private AppNameManager() {
    }

    /**
     * 获取系统内所有APP名字
     *
     * @return 应用列表
     */
    public static List<String> getAllAppNames() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
        // Starts with zero capacity and grows as labels are added.
        List<String> appNames = new ArrayList<>(0);
        String name = "";
        for (ResolveInfo info : infoList) {
            CharSequence charName = info.loadLabel(packageManager);
            if (charName != null) {
                name = String.valueOf(charName);
            }
            // Labels rejected by isSpecialString, empty ones included, are left out.
            if (isSpecialString(name)) {
                continue;
            }
            // Launcher labels are not checked for duplicates; only the fixed names below are.
            appNames.add(name);
        }
        // 列表新增平台定义应用名
        addNameIfNotExist(appNames, appContext.getString(R.string.phoneservice));
        // These calls run in order and set the order of the appended names; a resource string
        // already in the list, from a launcher label or an earlier call, is not added again.
        addNameIfNotExist(appNames, appContext.getString(R.string.lifeservice));
        addNameIfNotExist(appNames, appContext.getString(R.string.notepad1));
        addNameIfNotExist(appNames, appContext.getString(R.string.notepad2));
        addNameIfNotExist(appNames, appContext.getString(R.string.app_market));
        addNameIfNotExist(appNames, appContext.getString(R.string.flashlight));
        addNameIfNotExist(appNames, appContext.getString(R.string.game_center));
        addNameIfNotExist(appNames, appContext.getString(R.string.dial));
        addNameIfNotExist(appNames, appContext.getString(R.string.dial_panel));
        addNameIfNotExist(appNames, appContext.getString(R.string.dial_contact1));
        addNameIfNotExist(appNames, appContext.getString(R.string.dial_contact2));
        addNameIfNotExist(appNames, appContext.getString(R.string.dial_contact3));
        addNameIfNotExist(appNames, appContext.getString(R.string.dial_contact4));
        addNameIfNotExist(appNames, appContext.getString(R.string.contact));
        addNameIfNotExist(appNames, appContext.getString(R.string.sms));
        addNameIfNotExist(appNames, appContext.getString(R.string.alarm_clock));
        addNameIfNotExist(appNames, appContext.getString(R.string.scanner));
        addNameIfNotExist(appNames, appContext.getString(R.string.alarm_timer));
        addNameIfNotExist(appNames, appContext.getString(R.string.camera));
        addNameIfNotExist(appNames, appContext.getString(R.string.camera_help));
        addNameIfNotExist(appNames, appContext.getString(R.string.vassistant));
        // Clears the query result once all labels are copied; appNames is a separate list.
        infoList.clear();
        return appNames;
    }

    /**
     * 判断字符串是否为特殊字符串
     *
     * @param checkStr 检测字符串
     * @return 若为特殊字符串，则返回 true; 反之为 false
     */
    private static boolean isSpecialString(String checkStr) {
        // Empty labels count as special so that they are filtered out.
        if (TextUtils.isEmpty(checkStr)) {
            return true;
        }
        // Any occurrence of one of these substrings marks the name as special; the array is built
        // anew on each call.
        String[] specialStrings = {
                ",",
                "(",
                ")",
                ":",
                ";",
                "[",
                "]",
                "{",
                "}",
                "!",
                "<",
                ">",
                "|",
                "=",
                "/",
                "\\",
                "*",
                "$",
                "#",
                "\t",
                System.lineSeparator()
        };
        for (String specialString : specialStrings) {
            if (checkStr.contains(specialString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新增app名称
     *
     * @param appNames 已获取的app名称列表
     * @param name 新增的app名称
     */
    private static void addNameIfNotExist(List<String> appNames, String name) {
        // List.contains compares with equals, so matching is exact and case-sensitive, and its
        // cost grows with the list.
        if (!appNames.contains(name)) {
            appNames.add(name);
        }
    }
}
