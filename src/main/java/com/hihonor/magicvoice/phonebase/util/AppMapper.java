/*
 * Maps an app name to a package name by reading the appmapper.json asset, parsing it into
 * AppMapperConfig and scanning its entries in order. Each call rereads and reparses the asset;
 * nothing is cached, and every failure path returns an empty string.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.AppMapperConfig;

import java.util.Iterator;
import java.util.Optional;

/**
 * 处理通过App名称获取其包名的工具类
 */
public class AppMapper {
    private static final String TAG = "AppMapper";

    /**
     * 根据应用名称获取包名
     *
     * @param context       上下文
     * @param appName       应用名
     * @return 包名
     */
    public static String getPackageNameByAppName(Context context, String appName) {
        if (TextUtils.isEmpty(appName)) {
            MvLog.warn(TAG, "appName is empty");
            return "";
        }
        // 从assets中的映射配置读取应用名与包名的对应关系
        String jsonContent = FileUtil.getContentFromAsset(context, "appmapper.json");
        // An unreadable or unparsable asset gives an empty Optional, handled by the null check
        // below.
        Optional<AppMapperConfig> configOpt = JsonUtil.jsonToBean(jsonContent, AppMapperConfig.class);
        AppMapperConfig config = configOpt.orElse(null);
        if (config == null) {
            MvLog.warn(TAG, "app mapper is not initialized");
            return "";
        }
        // Timing starts after parsing, so the logged cost covers only the scan.
        long start = System.currentTimeMillis();

        String result = "";
        if (config.getAppMap() != null) {
            Iterator<AppMapperConfig.AppMapperInfo> it = config.getAppMap().iterator();
            AppMapperConfig.AppMapperInfo info;
            while (it.hasNext()) {
                info = it.next();
                // The first entry whose contains check accepts the name wins; later matches are
                // ignored, and no match leaves the empty string.
                if (info.contains(appName)) {
                    result = info.getPackageName();
                    break;
                }
            }
        }

        MvLog.debug(TAG, "packageName is: " + result + " getPackageNameByAppName time cost is: " + (
                System.currentTimeMillis() - start));
        return result;
    }
}
