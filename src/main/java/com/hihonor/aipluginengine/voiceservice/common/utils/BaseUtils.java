package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;

import java.util.List;
import java.util.Optional;

/**
 * 基础工具类
 */
public class BaseUtils {

    /**
     * Cache for getMyProcessName. An empty value means the name is not yet resolved.
     */
    private static String sProcessName = "";

    /**
     * Value returned by getIntegerFromBundle when the bundle or key is absent, which is 0.
     */
    private static int NO_ENCRYPT = 0;

    private BaseUtils() {
    }

    /**
     * 获取进程名
     *
     * @param context 上下文
     * @param pid     进程id
     * @return String 进程名
     */
    public static String getAppNameByPid(Context context, int pid) {
        // Returns an empty string for a null context or for a pid not found among running
        // processes.
        if (context == null) {
            return "";
        }

        ActivityManager mActivityManager = context.getSystemService(ActivityManager.class);

        // getRunningAppProcesses can return null, and that case also ends in an empty string.
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
                if (runningAppProcessInfo.pid == pid) {
                    return runningAppProcessInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * 获取进程名称
     *
     * @param context 上下文
     * @return String 获取进程名称
     */
    public static String getMyProcessName(Context context) {
        // An empty result is not cached, so the lookup is retried on each call until a name is
        // found.
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = getAppNameByPid(context, Process.myPid());
        }
        return sProcessName;
    }

    /**
     * 得到属性
     *
     * @param key 关键
     * @param def 默认值
     * @return 返回的值
     */
    public static String getProperty(String key, String def) {
        return SystemPropertiesUtils.getProp(key, def);
    }

    /**
     * getTargetInstance
     *
     * @param originalObject  是对象
     * @param targetClassObj  类
     * @param <T>
     * @param <S>
     * @return <T>
     */
    public static <T, S> Optional<T> getTargetInstance(S originalObject, Class<T> targetClassObj) {
        if (originalObject == null || targetClassObj == null) {
            return Optional.empty();
        }

        // Checking isInstance first means cast never throws. A type mismatch gives empty.
        if (!targetClassObj.isInstance(originalObject)) {
            return Optional.empty();
        }
        return Optional.ofNullable(targetClassObj.cast(originalObject));
    }

    /**
     * getStringFromBundle
     *
     * @param bundle  数据包
     * @param key     key
     * @return String 字符串
     */
    public static String getStringFromBundle(Bundle bundle, String key) {
        String result = "";
        // A key that exists but holds null or a non-String value yields null here, not "".
        if (bundle != null && bundle.containsKey(key)) {
            result = bundle.getString(key);
        }
        return result;
    }

    /**
     * getIntegerFromBundle
     *
     * @param bundle  数据包
     * @param key     key
     * @return Integer
     */
    public static int getIntegerFromBundle(Bundle bundle, String key) {
        int result = NO_ENCRYPT;
        if (bundle != null && bundle.containsKey(key)) {
            // A key that exists but holds a non-int value yields getInt's default of 0.
            result = bundle.getInt(key);
        }
        return result;
    }

    /**
     * 查找指定header
     *
     * @param headers 指令列表
     * @param name 查找name
     * @param namespace 查找namespace
     */
    public static HeaderPayload parseHeaderPayload(List<HeaderPayload> headers, String name, String namespace) {
        if (headers == null) {
            return null;
        }
        // The first entry matching both namespace and name wins. Entries with a null header are
        // skipped.
        for (HeaderPayload headerPayload : headers) {
            Header header = headerPayload.getHeader();
            if (header != null && TextUtils.equals(header.getNamespace(), namespace)
                && TextUtils.equals(header.getName(), name)) {
                return headerPayload;
            }
        }

        return null;
    }

    /**
     * 判断当前用户是否为主用户
     * @return 是主用户
     */
    public static boolean isMainUser() {
        // This method always reports the main user.
        return true;
    }
}
